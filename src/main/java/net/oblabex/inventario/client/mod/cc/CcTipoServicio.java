package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoServicioDS;

/**
 * Componente utilizado para Consulta de Tipo de Servicio
 */
public class CcTipoServicio extends CcBasic {

	// Instancia de la clase
	private TipoServicioDS consultaDS = TipoServicioDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcTipoServicio() {
		// The combo stores id_tipo_servicio and displays descripcion.
		super(TipoServicioDS.Fields.id_tipo_servicio.toString(),
				"Tipo de Servicio");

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
		ListGridField car = new ListGridField(
				TipoServicioDS.Fields.descripcion.toString());

		// Estado is shown in a centered 70 px column. No estado filter is added here, so records
		// appear whatever their estado.
		ListGridField est = new ListGridField(
				TipoServicioDS.Fields.estado.toString(), 70);
		
		est.setAlign(Alignment.CENTER);
		
		// Asignacion de campo a la consulta
		this.setPickListFields(car, est);

		// Se define el Campo clave para la relacion
		this.setValueField(TipoServicioDS.Fields.id_tipo_servicio.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(TipoServicioDS.Fields.descripcion.toString());
		// The sort is by description, which is also the displayed text.
		this.setSortField(TipoServicioDS.Fields.descripcion.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(300);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
