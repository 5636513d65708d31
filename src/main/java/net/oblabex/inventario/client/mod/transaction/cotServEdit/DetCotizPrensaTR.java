/*
 * Lists and edits the press lines of one service quotation, opened from a parent quotation screen.
 * When the action is ACTUALIZAR and a quotation record is present, actualizarEstadoItem builds a
 * header from that record, copies its id into a hidden edit-form field and into the hidden filter
 * item, then filters the grid; any other case warns and hands control back to the parent. The
 * filter item is assigned only in generarFilterItems, so that method must have run before
 * actualizarEstadoItem.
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
import net.oblabex.inventario.client.ds.transaction.cotServEdit.InDetCotizPrensaDS;

public class DetCotizPrensaTR extends CompoundEditorTR {

	private CcTextItem id_cotiz_serv_edit;

	/**
	 * Constructor
	 */
	public DetCotizPrensaTR() {
		super(InDetCotizPrensaDS.getInstance());
		init();
	}

	private void init() {
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(true);
		setVisibleVolverButton(true);
		setTituloForm("Formulario Detalle de Cotizaci\u00f3n Prensa");
		setTitulo("Detalle de Cotizaci\u00f3n Prensa");
		getButton3().setVisible(true);
	}

	public void actualizarEstadoItem() {

		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0
				&& getRecordItem() != null) {
			// Most entries map a label to a quotation field name, but the date entry holds the
			// date already formatted as text; LinkedHashMap keeps the labels in insertion order.
			LinkedHashMap<String, String> parametros = new LinkedHashMap<String, String>();

			parametros.put("No. Cotizaci\u00f3n",
					InCotizServEditDS.Fields.numero.toString());
			parametros.put("Titulo Libro",
					InCotizServEditDS.Fields.titulo_libro.toString());
			Date temp = getRecordItem().getAttributeAsDate(
					InCotizServEditDS.Fields.fecha.toString());
			parametros.put("Fecha Cotizaci\u00f3n", DateToolSH.formatDate(temp));
			parametros.put("Dirigido",
					InCotizServEditDS.Fields.razon_soc_tercero.toString());
			createHtmlHead(parametros, 2);

			// Item oculto
			FormItem id_cotiz = editForm
					.getField(InDetCotizMateriaPriDS.Fields.id_cotiz_serv_edit
							.toString());
			// Defaults the hidden field to the quotation's id, so a new press line is created
			// under that quotation without the user typing it.
			id_cotiz.setDefaultValue(getRecordItem().getAttributeAsString(
					InCotizServEditDS.Fields.id.toString()));
			id_cotiz.setVisible(false);
			// Hasta aqui el código en items ocultos

			// id_cotizacion
			id_cotiz_serv_edit.setDefaultValue(getRecordItem().getAttribute(
					InCotizServEditDS.Fields.id.toString()));
			// Runs only after the hidden filter item holds the quotation id, so the grid fetches
			// just this quotation's lines.
			eventoFiltrarTransaction();
		} else {
			SC.warn("Error de comunicacion");
			// Any action other than ACTUALIZAR, or a missing record, lands here and goes back to
			// the parent screen.
			invocarPadre();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// This is the only filter item, and both it and the filter form are hidden, so the grid
		// can only be filtered by the id set in code.
		id_cotiz_serv_edit = new CcTextItem(
				InDetCotizMateriaPriDS.Fields.id_cotiz_serv_edit.toString(),
				"Id");
		id_cotiz_serv_edit.setVisible(false);
		FormItem[] item = { id_cotiz_serv_edit };
		return item;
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
	public void eventoVolverTransaction() {
		super.eventoVolverTransaction();
		// Re-filters the parent after the base return so its grid shows current data.
		getPadre().eventoFiltrarTransaction();
	}

}
