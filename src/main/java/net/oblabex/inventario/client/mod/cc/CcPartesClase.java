package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PartesClaseDS;

/**
 * Componente utilizado para Consulta de Partes Clase
 */
public class CcPartesClase extends CcBasic {

	// Instancia de la clase
	private PartesClaseDS consultaDS = PartesClaseDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcPartesClase() {
		// The combo stores id_partes_clase and displays descripcion.
		super(PartesClaseDS.Fields.id_partes_clase.toString(),
				"Partes Clase");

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
		ListGridField clase = new ListGridField(
				PartesClaseDS.Fields.desc_clase.toString(), "Clase",250);
		
		// The description column gets about 320 px, since the 600 px list gives 250 to clase and
		// 30 to porcentaje.
		ListGridField des = new ListGridField(
				PartesClaseDS.Fields.descripcion.toString(), "Parte Clase");

		// The "%" column is only 30 px wide, so it fits short values only.
		ListGridField por = new ListGridField(
				PartesClaseDS.Fields.porcentaje.toString(), "%",30);
		
		por.setAlign(Alignment.CENTER);
		
		// Asignacion de campo a la consulta
		this.setPickListFields(clase, des, por);

		// Se define el Campo clave para la relacion
		this.setValueField(PartesClaseDS.Fields.id_partes_clase.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(PartesClaseDS.Fields.descripcion.toString());
		// The sort is by part description, not by clase, so parts of one clase need not sit
		// together.
		this.setSortField(PartesClaseDS.Fields.descripcion.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(600);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
