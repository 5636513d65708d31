/*
 * Shows the detail lines of one quotation in a read-only grid that is filtered to that quotation.
 * When actualizarEstadoItem runs, initFields builds a header from the current record item, puts
 * that record's quotation id into a hidden filter item and then runs the filter. Auto-fetch is
 * off, so the grid loads its rows only at that point. Row clicks pass the selected record to
 * cambiaSelectedRecord, and going back drops any pending grid edits before the parent handles the
 * return.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.sum.DetCotizacionSumDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.DetCotizacionDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class InfoDetCotizaciones extends FiltroGeneralTR {

	/**
	 * Kept as a field so that eventoVolverTransaction can reach the same grid that defineAdminGrid
	 * built.
	 */
	private ListGridSH aux;	
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	private CcTextItem cotizacion;
	
	public InfoDetCotizaciones() {
		super(DetCotizacionDS.getInstance());
		init();		
	}
	private void init() {
		getButton1().setVisible(false);
		getButton3().setVisible(false);
		setVisibleVolverButton(true);
		getButton2().setVisible(false);
		setTitulo("Detalle de Cotización");
	}
	/**
	 * Calls initFields before hiding button 4, so the header and the quotation filter are set
	 * first. A record item must be present, because initFields reads from it.
	 */
	public void actualizarEstadoItem() {
		initFields();
		getButton4().setVisible(false);
	}
	/**
	 * The edit layout is hidden in both cases. A null record disables buttons 2, 3 and 5 and
	 * returns early; any other record enables all three.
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
		cantidad = new CcTextItem("cantidad", "Cantidad");
		codigoelemento = new CcCodigoElemento();
			
		// The item is named after the quotation id field, so the filter matches the detail rows of
		// one quotation. It is hidden because initFields fills it from the record item, not from
		// user input.
		cotizacion = new CcTextItem(CotizacionDS.Fields.id_cotizacion.toString(), "ID Cotización");
		cotizacion.setVisible(false);

		FormItem[] campos = { codigoelemento, cantidad, cotizacion };
		return campos;
	}
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	protected String defineServicioJasper() {
		return null;
	}
	private void initFields() {
		// The LinkedHashMap keeps insertion order, which sets the order of the header entries. The
		// date is the one entry stored as a value already formatted as dd/MM/yyyy; the others are
		// stored as field names.
		LinkedHashMap<String, String> campos = new LinkedHashMap<String, String>();
		campos.put("No Solicitud", CotizacionDS.Fields.id_soli_compra.toString());
		Date temp = getRecordItem().getAttributeAsDate(CotizacionDS.Fields.fecha_cotizacion.toString());
		campos.put("Fecha Cotización", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		campos.put("No Cotizacion", CotizacionDS.Fields.id_cotizacion.toString());
		campos.put("Proveedor", CotizacionDS.Fields.completo.toString());
		createHtmlHead(campos, 2);
		
		// This must be set before eventoFiltrarTransaction runs, so that the filter carries the
		// quotation id.
		cotizacion.setDefaultValue(getRecordItem().getAttribute(CotizacionDS.Fields.id_cotizacion.toString()));
		eventoFiltrarTransaction();
	}
	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetCotizacionDS.getInstance());
		aux.getListGrid().setFields(DetCotizacionDS.getInstance().getFieldsLabel());
		// With auto-fetch off, rows arrive only through the filter call in initFields.
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		aux.getListGrid().setDataPageSize(200);
		aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {

					public void onRecordClick(RecordClickEvent event) {
						cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
					}
				});
		// Totals for the grid come from a separate summary data source.
		aux.setTotalDataSource(DetCotizacionSumDS.getInstance());
		return aux;
	}
	@Override
	public void eventoVolverTransaction() {
		// Pending edits are discarded before the superclass handles the return.
		aux.getListGrid().discardAllEdits();
		super.eventoVolverTransaction();
	}
}
