package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.transaction.CiTipoDocumentoSoporteDS;

/**
 * Componente utilizado para Consulta de CiTipoDocumentoSoporte
 */
public class CcCiTipoDocumentoSoporte extends CcBasic {

	// Instancia de la clase
	private CiTipoDocumentoSoporteDS consultaDS = CiTipoDocumentoSoporteDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcCiTipoDocumentoSoporte() {
		// The combo stores id and shows descripcion. The single pick list column is that same
		// description.
		super(CiTipoDocumentoSoporteDS.Fields.id.toString(),
				"Tipo Documento Soporte");

		// Se asigna el origen de datos al combo.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			// En caso de ser de consulta no se consulta
			setOptionDataSource(consultaDS);

		} else {
			// Se asigna obtiene el origen de datos, que permite mostrar todos
			// los datos.
			setOptionDataSource(consultaDS.getConsultaDS());

		}

		// Se define los campos que se asocian en la consulta
		ListGridField descripcion = new ListGridField(
				CiTipoDocumentoSoporteDS.Fields.descripcion.toString());

		// Asignacion de campo a la consulta
		this.setPickListFields(descripcion);

		// Se define el Campo clave para la relacion
		this.setValueField(CiTipoDocumentoSoporteDS.Fields.id.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(CiTipoDocumentoSoporteDS.Fields.descripcion
				.toString());

		// The list is sorted by the text the user reads, not by id.
		this.setSortField(CiTipoDocumentoSoporteDS.Fields.descripcion.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(300);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
