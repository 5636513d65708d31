package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TerceroDatosFuncDS;

/**
 * Componente utilizado para Consulta de Datos Func
 */
public class CcTerceroDatosFunc extends CcBasic {

	// Instancia de la clase
	private TerceroDatosFuncDS consultaDS = TerceroDatosFuncDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcTerceroDatosFunc() {
		// The combo stores id_mae_ter and displays completo. Completo is not one of the pick list
		// columns.
		super(TerceroDatosFuncDS.Fields.id_mae_ter.toString(),
				"Tercero");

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
		ListGridField num_doc = new ListGridField(
				TerceroDatosFuncDS.Fields.num_doc.toString(),70);
		
		// Razon_soc has no width and takes the rest of the 400 px list after the 70 px num_doc.
		ListGridField razon_soc = new ListGridField(
				TerceroDatosFuncDS.Fields.razon_soc.toString());
		
		// Asignacion de campo a la consulta
		this.setPickListFields(num_doc, razon_soc);

		// Se define el Campo clave para la relacion
		this.setValueField(TerceroDatosFuncDS.Fields.id_mae_ter.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(TerceroDatosFuncDS.Fields.completo.toString());
		// Rows are sorted by document number, the first column.
		this.setSortField(TerceroDatosFuncDS.Fields.num_doc.toString());

		// This combo shows no picker icon.
		this.setShowPickerIcon(false);

		// Define el tamano de la consulta
		this.setPickListWidth(400);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
