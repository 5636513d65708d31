package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoLaborDS;

/**
 * Componente utilizado para Consulta de Tipo de Labor
 */
public class CcTipoLabor extends CcBasic {

	// Instancia de la clase
	private TipoLaborDS consultaDS = TipoLaborDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcTipoLabor() {
		// The combo stores id_tipo_labor and displays descripcion.
		super(TipoLaborDS.Fields.id_tipo_labor.toString(),
				"Tipo de Labor");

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
				TipoLaborDS.Fields.descripcion.toString());

		// Estado is shown in a centered 70 px column. No estado filter is added here, so records
		// appear whatever their estado.
		ListGridField est = new ListGridField(
				TipoLaborDS.Fields.estado.toString(), 70);
		
		est.setAlign(Alignment.CENTER);
		
		// Asignacion de campo a la consulta
		this.setPickListFields(car, est);

		// Se define el Campo clave para la relacion
		this.setValueField(TipoLaborDS.Fields.id_tipo_labor.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(TipoLaborDS.Fields.descripcion.toString());
		// The sort is by description.
		this.setSortField(TipoLaborDS.Fields.descripcion.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(300);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
