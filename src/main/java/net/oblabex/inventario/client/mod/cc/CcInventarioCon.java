package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.InventarioConDS;

/**
 * Componente utilizado para Consulta de Inventario Con
 */
public class CcInventarioCon extends CcBasic {

	// Instancia de la clase
	private InventarioConDS consultaDS = InventarioConDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcInventarioCon() {
		// The combo stores id_inventario_con and displays desc_inventario_con. The id is also
		// shown in a 50 px "Sec." column.
		super(InventarioConDS.Fields.id_inventario_con.toString(),
				"Inventario Con");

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
		ListGridField idC = new ListGridField(
				InventarioConDS.Fields.id_inventario_con.toString(), "Sec.",50);
		
		// With no width set, the description gets roughly 300 of the 350 px pick list.
		ListGridField des = new ListGridField(
				InventarioConDS.Fields.desc_inventario_con.toString(), "Descripción");

		// Asignacion de campo a la consulta
		this.setPickListFields(idC,des);

		// Se define el Campo clave para la relacion
		this.setValueField(InventarioConDS.Fields.id_inventario_con.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(InventarioConDS.Fields.desc_inventario_con
				.toString());
		// The sort uses the description, so the Sec. column is not in numeric order.
		this.setSortField(InventarioConDS.Fields.desc_inventario_con.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(350);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
