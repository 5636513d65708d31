/*
 * Shows the detail lines of one purchase request and is opened from the request list.
 * actualizarEstadoItem calls initFields, which builds a header from the record item and presets
 * the request id in two places: a hidden edit-form field and a hidden filter item. It then runs
 * the filter, so the grid shows only that request's lines.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliDetCompraDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class InfoSoliDetCompras extends CompoundEditorTR {
	
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	private CcTextItem soliCompra;
	
	public InfoSoliDetCompras() {
		super(SoliDetCompraDS.getInstance());
		init();		
	}
	private void init() {
		// Button 3 is made visible here, but actualizarEstadoItem hides it again along with
		// buttons 1 and 4.
		getButton3().setVisible(true);
		setVisibleVolverButton(true);
		getButton2().setVisible(false);
		setTitulo("Detalle de Solicitud");
	}
	public void actualizarEstadoItem() {
		initFields();
		getButton1().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}
	/**
	 * The edit layout is hidden first. A null record disables buttons 2, 3 and 5; any other record
	 * enables all three.
	 */
	protected void cambiaSelectedRecord(ListGridRecord recordAr) {
		hideEditLayout(null);
		if (recordAr == null) {
			getButton2().disable();
			getButton3().disable();
			getButton5().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
		getButton5().enable();
	}
	
	/**
	 * Crea los items que se usan como filtros en el hilo negro del "Administrador".
	 * 
	 * @return FormItem[]
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		cantidad = new CcTextItem(SoliDetCompraDS.Fields.cantidad.toString(), "Cantidad");
		codigoelemento = new CcCodigoElemento();
			
		// Hidden filter keyed by the request id field. initFields fills it so that only this
		// request's lines match.
		soliCompra = new CcTextItem(SoliCompraDS.Fields.id_soli_compra.toString(), "ID Soli");
		soliCompra.setVisible(false);

		FormItem[] campos = { codigoelemento, cantidad, soliCompra };
		return campos;
	}
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	@Override
	protected String defineServicioJasper() {
		return null;
	}
	private void initFields() {
		// Each entry pairs a header label with a field name of the request data source, kept in
		// insertion order.
		LinkedHashMap<String, String> campos = new LinkedHashMap<String, String>();
		campos.put("No Solicitud", SoliCompraDS.Fields.id_soli_compra.toString());
		campos.put("Vigencia", SoliCompraDS.Fields.id_vigencia.toString());
		campos.put("Centro Operación", SoliCompraDS.Fields.nom_cen_op.toString());
		campos.put("Área", SoliCompraDS.Fields.descripcion_area.toString());
		campos.put("Solicitante", SoliCompraDS.Fields.completo.toString());
		createHtmlHead(campos, 2);
		
		// The edit form must contain an id_soli_compra field. Its default comes from the record
		// item, and it is hidden so the user never enters it.
		FormItem soli = editForm.getField(SoliCompraDS.Fields.id_soli_compra.toString());
		soli.setDefaultValue(getRecordItem().getAttributeAsString(SoliDetCompraDS.Fields.id_soli_compra.toString()));
		soli.setVisible(false);
		
		// This must be set before eventoFiltrarTransaction runs, so that the filter carries this
		// request's id.
		soliCompra.setDefaultValue(getRecordItem().getAttribute(SoliCompraDS.Fields.id_soli_compra.toString()));
		eventoFiltrarTransaction();
	}
}
