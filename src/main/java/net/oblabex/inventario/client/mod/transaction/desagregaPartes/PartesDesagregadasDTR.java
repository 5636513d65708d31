/*
 * Shows a read-only list of the disaggregated parts of one inventory record over the
 * InventarioDVDesagregaDS data source, and is opened as a child of PartesInventarioDTR. The four
 * action buttons and the filter form are hidden, so only the back button remains.
 * actualizarEstadoItem draws a two-column header from the current record item and seeds a hidden
 * filter item with its id_inventario_dv. That step relies on generarFilterItems having already
 * created the item.
 */
package net.oblabex.inventario.client.mod.transaction.desagregaPartes;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDesagregaDS;

public class PartesDesagregadasDTR extends FiltroGeneralTR {
	
	/**
	 * Hidden filter item for the parent inventory id. It is assigned in generarFilterItems and
	 * read in actualizarEstadoItem.
	 */
	private CcTextItem inventario;
	

	public PartesDesagregadasDTR() {
		super(InventarioDVDesagregaDS.getInstance());
		inicializar();
	}
	
	private void inicializar() {
		
		setTitulo("Partes desagregadas");
		
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		getFilterForm().hide();
		setVisibleVolverButton(true);
		
		getAdminGrid().setTituloGrilla("Elementos del Inventario");//Nombre de la grilla (recuadro)
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		// Filtro oculto con la secuencia del inventario padre
		inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),"Secuencia");
		inventario.setWidth(100);
		inventario.setVisible(false);
	   
		FormItem[] array = { inventario};
		
		return array;
	}
	
	
	public void actualizarEstadoItem() {

		// Proceeds only when the action is ACTUALIZAR or NINGUNA and a record item exists. Any
		// other action, or a null record, shows a warning and hands control back through
		// invocarPadre.
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0  || getAccionItem().compareTo(ConstanteItem.NINGUNA) == 0) {
			if (getRecordItem() != null) {

				// The LinkedHashMap keeps insertion order, so the order of these puts fixes the
				// order of the label/field pairs in the header.
				LinkedHashMap<String, String> mapCampos = new LinkedHashMap<String, String>();
				mapCampos.put("C\u00f3digo", InventarioDVDS.Fields.codigo_elemento.toString());
				mapCampos.put("Secuencia Inv. Padre", InventarioDVDS.Fields.id_inventario_dv.toString());
				mapCampos.put("Descripci\u00f3n", InventarioDVDS.Fields.descripcion.toString());
				mapCampos.put("Tipo Almacenamiento", InventarioDVDS.Fields.desc_tipo_almacenamiento.toString());
				mapCampos.put("Responsable", InventarioDVDS.Fields.completo.toString());
				mapCampos.put("Espacio", InventarioDVDS.Fields.desc_espacio.toString());
				mapCampos.put("Estructura", InventarioDVDS.Fields.desc_estructura.toString());

				this.createHtmlHead(mapCampos, 2);
				// The parent inventory id becomes the default value of the hidden filter item.
				inventario.setDefaultValue(getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));

			} else {

				SC.warn("Error de comunicacion");
				this.invocarPadre();

			}
		} else {

			SC.warn("Error de comunicacion");
			this.invocarPadre();
		}

	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

}
