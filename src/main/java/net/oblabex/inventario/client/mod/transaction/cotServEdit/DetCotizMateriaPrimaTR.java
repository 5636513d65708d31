/*
 * Shows and edits the raw-material detail lines of one quotation, opened as a child of the
 * quotation screen. actualizarEstadoItem requires the ACTUALIZAR action and a parent record. With
 * both, it builds a header from that record, ties the hidden edit field and the hidden filter item
 * to the quotation id, and filters; otherwise it warns and returns to the parent.
 */
package net.oblabex.inventario.client.mod.transaction.cotServEdit;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.cotServEdit.InCotizServEditDS;
import net.oblabex.inventario.client.ds.transaction.cotServEdit.InDetCotizMateriaPriDS;

public class DetCotizMateriaPrimaTR extends CompoundEditorTR {
	private CcTextItem id_cotiz_serv_edit;
	
	public DetCotizMateriaPrimaTR() {
		super(InDetCotizMateriaPriDS.getInstance());
		init();
	}
	
	 private void init() {
		 	getFilterForm().setVisible(false);
		 	getFiltrarButton().setVisible(true);
		 	setVisibleVolverButton(true);
		 	setTituloForm("Formulario Detalle de Cotización Materia Prima");
		 	setTitulo("Detalle de Cotización Materia Prima");
		 	getButton3().setVisible(true);
	 }
	 
	 public void actualizarEstadoItem() {
		 if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
			 // Titles map to parent field names, except the date entry, which carries text already
			 // formatted from the parent record.
			 LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			  map.put("No. Cotización", InCotizServEditDS.Fields.numero.toString());
			  map.put("Titulo Libro", InCotizServEditDS.Fields.titulo_libro.toString());
			  
			  Date temp = getRecordItem().getAttributeAsDate(InCotizServEditDS.Fields.fecha.toString());
			  
			  map.put("Fecha Cotización", DateToolSH.formatDate(temp));
			  map.put("Dirigido", InCotizServEditDS.Fields.razon_soc_tercero.toString());
			  createHtmlHead(map, 2);
			  // The quotation id becomes the default of the hidden edit field, so new detail lines
			  // carry the parent quotation's id.
			  FormItem item = editForm.getField(InDetCotizMateriaPriDS.Fields.id_cotiz_serv_edit.toString());
			  item.setDefaultValue(getRecordItem().getAttributeAsString(InCotizServEditDS.Fields.id.toString()));
				item.setVisible(false);
				// The same id is set on the filter item before filtering, which limits the grid to
				// this quotation's lines; id_cotiz_serv_edit exists only once generarFilterItems
				// has run.
				id_cotiz_serv_edit.setDefaultValue(getRecordItem().getAttribute(InCotizServEditDS.Fields.id.toString()));
				eventoFiltrarTransaction();
			} else {
				SC.warn("Error de comunicacion");
				invocarPadre();
			}
	 }
	 
	 protected FormItem[] generarFilterItems() {
		 id_cotiz_serv_edit = new CcTextItem(InDetCotizMateriaPriDS.Fields.id_cotiz_serv_edit.toString(), "Id");
		 id_cotiz_serv_edit.setVisible(false);
		 FormItem[] fi = { id_cotiz_serv_edit };
		return fi;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}
	
	@Override
	public void eventoVolverTransaction() {
		super.eventoVolverTransaction();
		// After returning, the parent screen is refiltered so its list is reloaded after changes
		// made here.
		getPadre().eventoFiltrarTransaction();
	}
}
