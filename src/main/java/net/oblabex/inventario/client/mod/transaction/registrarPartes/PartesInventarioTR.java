/*
 * Screen for viewing and registering the parts of one inventory element chosen on the
 * element-selection screen. The constructor binds it to PartesInventarioDS and hides the free
 * filter, so rows are filtered only by the element id the code sets itself. When
 * actualizarEstadoItem runs with the ACTUALIZAR action and a record, it builds a header from that
 * record and presets the edit form's hidden id and parts-class filters from it. It then copies the
 * element id into the hidden filter item and runs the filter.
 */
package net.oblabex.inventario.client.mod.transaction.registrarPartes;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.mod.cc.CcPartesClase;

/**
 * Transaccion padre para crud de PartesInventario
 */

public class PartesInventarioTR extends CompoundEditorTR {

	//Creacion de los items
	private CcTextItem inventario;

	/** Constructor de la clase */
	public PartesInventarioTR() {
		super(PartesInventarioDS.getInstance(), true);
		inicializar();
	}

	/** Metodo para realizar la inicializacion de la clase */
	private void inicializar()
	{
		// The filter form and button stay hidden because the only filter value comes from the
		// chosen element, not from the user.
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		setVisibleVolverButton(true);
		setTitulo("Registrar Partes");
		getButton3().setVisible(true);
	}

	@Override
	public void actualizarEstadoItem() {

		// Only an ACTUALIZAR action with a record continues, since every step below reads fields
		// of that record.
		if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null){

			// LinkedHashMap keeps insertion order, so the header shows these label-to-field pairs
			// in exactly this order.
			LinkedHashMap<String, String> map = new LinkedHashMap<>();
			map.put("C\u00f3digo", InventarioDVDS.Fields.codigo_elemento.toString());
			map.put("Secuencia Inv.", InventarioDVDS.Fields.id_inventario_dv.toString());
			map.put("Descripci\u00f3n", InventarioDVDS.Fields.descripcion.toString());
			map.put("Tipo Almacenamiento", InventarioDVDS.Fields.desc_tipo_almacenamiento.toString());
			map.put("Responsable", InventarioDVDS.Fields.completo.toString());
			map.put("Espacio", InventarioDVDS.Fields.desc_espacio.toString());
			map.put("Estructura", InventarioDVDS.Fields.desc_estructura.toString());

			createHtmlHead(map, 2);

			// New parts rows get the element's id by default and never show it, which ties each
			// part to the chosen element.
			FormItem id = editForm.getField(PartesInventarioDS.Fields.id_inventario_dv.toString());
			id.setDefaultValue(getRecordItem().getAttributeAsString(PartesInventarioDS.Fields.id_inventario_dv.toString()));
			id.setVisible(false);

			// The parts-class picker is narrowed to the element's class and line, so it only
			// offers parts valid for that kind of element.
			CcPartesClase clase = (CcPartesClase) editForm.getField(PartesInventarioDS.Fields.id_partes_clase.toString());
			clase.addAttributeFilter(InventarioDVDS.Fields.id_clase.toString(), getRecordItem().getAttributeAsString(InventarioDVDS.Fields.id_clase.toString())); 
			clase.addAttributeFilter(InventarioDVDS.Fields.id_linea.toString(), getRecordItem().getAttributeAsString(InventarioDVDS.Fields.id_linea.toString()));

			// inventario is only assigned in generarFilterItems, so this depends on the filter
			// items having been built before this method runs.
			inventario.setDefaultValue(getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));

			eventoFiltrarTransaction();

		}else{
			// Without the expected action or record there is nothing to show, so the user is
			// warned and sent back to the calling screen.
			SC.warn("Error de comunicacion");
			invocarPadre();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		//Inicializacion de los items

		inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Id Inventario");
		inventario.setVisible(false);

		//Retorno el arreglo de items
		FormItem[] items = {inventario};
		return items;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
}
