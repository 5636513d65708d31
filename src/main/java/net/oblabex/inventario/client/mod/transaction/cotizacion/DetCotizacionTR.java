/*
 * Shows and edits the line items of one quotation picked by CotizacionTR, which sets the action
 * item and record item before invoking this view. actualizarEstadoItem branches on that action.
 * GUARDAR refetches the quotation, builds the header and posts it to DetCotizacionInitDS;
 * INICIALIZAR shows the lines read-only; ACTUALIZAR just shows them. initFields fills the header
 * and copies the quotation's keys into hidden filter items, so the grid, which never fetches on
 * its own, loads only this quotation's lines. Button 4 closes the quotation through
 * DetCotizacionCierreDS and returns to the parent.
 */
package net.oblabex.inventario.client.mod.transaction.cotizacion;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.sum.DetCotizacionSumDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.DetCotizacionCierreDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.DetCotizacionDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.DetCotizacionInitDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class DetCotizacionTR extends FiltroGeneralTR {

	private ListGridSH aux;
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	private CcTextItem cotizacion;
	private CcTextItem vig;
	private CcTextItem cenOp;

	public DetCotizacionTR() {
		super(DetCotizacionDS.getInstance());
		this.init();
	}

	private void init() {

		this.getButton1().setVisible(false);
		this.getButton3().setVisible(false);
		this.setVisibleVolverButton(true);

		this.getButton2().setVisible(false);
		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Realizar Cotización");
		this.getButton4().setIcon("./icon/start.png");
		this.getButton4().setWidth(150);

		this.setTituloForm("Nuevo Detalle de Cotización");

		this.setTitulo("Detalle de Cotización");

	}

	/**
	 * The three checks are separate ifs, but at most one can match because each compares the same
	 * action. A null record item skips all of them.
	 */
	public void actualizarEstadoItem() {
		if (this.getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && this.getRecordItem() != null) {
			// The quotation is refetched by its three-part key so that the record item becomes the
			// stored row rather than the form values passed in by the parent.
			Criteria crit = new Criteria(CotizacionDS.Fields.id_cotizacion.toString(), this.getRecordItem().getAttribute(CotizacionDS.Fields.id_cotizacion.toString()));
			crit.addCriteria(CotizacionDS.Fields.id_vigencia.toString(), this.getRecordItem().getAttribute(CotizacionDS.Fields.id_vigencia.toString()));
			crit.addCriteria(CotizacionDS.Fields.id_cen_op.toString(), this.getRecordItem().getAttribute(CotizacionDS.Fields.id_cen_op.toString()));

			CotizacionDS.getInstance().fetchData(crit, new DSCallback(){	
				public void execute(DSResponse response,Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;

					// The first returned row replaces the record item. initFields must run before
					// the init request, because it sets the hidden key filters used by the
					// eventoFiltrarTransaction call that follows.
					setRecordItem(response.getData()[0]);
					initFields();
					Record rec = getRecordItem();
					// The init request is an add on DetCotizacionInitDS carrying the quotation
					// row. The grid is refiltered only after it succeeds, so whatever lines it
					// produces get loaded.
					DetCotizacionInitDS.getInstance().addData(rec, new DSCallback(){
						@Override
						public void execute(DSResponse response,Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
							eventoFiltrarTransaction();
						}					
					});
				}
			});
		}
		if (this.getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && this.getRecordItem() != null) {
			initFields();
			// In the read-only view the "Realizar Cotización" button is hidden and grid editing is
			// switched off.
			this.getButton4().setVisible(false);
			aux.getListGrid().setCanEdit(false);
		}
		if (this.getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && this.getRecordItem() != null)
			initFields();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

		this.hideEditLayout(null);

		if (listGridRecord == null) {
			this.getButton2().disable();
			this.getButton3().disable();
			this.getButton5().disable();
			return;
		}

		this.getButton2().enable();
		this.getButton3().enable();
		this.getButton5().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		cantidad = new CcTextItem("cantidad", "Cantidad");
		cantidad.setOnClickClear(true);

		codigoelemento = new CcCodigoElemento();

		cotizacion = new CcTextItem(CotizacionDS.Fields.id_cotizacion.toString(),"ID Cotización");
		cotizacion.setVisible(false);

		vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(), "ID Vig");
		vig.setVisible(false);

		cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(), "ID cen");
		cenOp.setVisible(false);

		FormItem[] array = new FormItem[] {	codigoelemento, cantidad, cotizacion, vig, cenOp };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Requires generarFilterItems to have already created the hidden cotizacion, vig and cenOp
	 * items, since their defaults are set below.
	 */
	private void initFields() {
		LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
		// The header keeps insertion order. The No Solicitud, No Cotizacion and Proveedor entries
		// hold field names, while the date entry holds text already formatted as dd/MM/yyyy.
		map.put("No Solicitud", CotizacionDS.Fields.id_soli_compra.toString());
		map.put("Fecha Cotización", DateToolSH.formatDate(this.getRecordItem().getAttributeAsDate(CotizacionDS.Fields.fecha_cotizacion.toString()),"dd/MM/yyyy"));
		map.put("No Cotizacion", CotizacionDS.Fields.id_cotizacion.toString());
		map.put("Proveedor", CotizacionDS.Fields.completo.toString());

		String ret = "";
		// Only the exact string "1" in reteiva counts as applying IVA. Null, "0" or any other
		// value gives NO APLICA IVA, and the warning popup then appears for every action except
		// INICIALIZAR.
		if ("1".equals(this.getRecordItem().getAttributeAsString(CotizacionDS.Fields.reteiva.toString()))) {
			ret = "APLICA IVA";
		} else {
			ret = "NO APLICA IVA";
			if (this.getAccionItem().compareTo(ConstanteItem.INICIALIZAR) != 0)
				SC.say("Para el proveedor: " + this.getRecordItem().getAttributeAsString(CotizacionDS.Fields.completo.toString()) + " no aplica IVA, si la parametrización no es correcta comunicarse con Tesorería.");
		}
		map.put("Retención de IVA (proveedor)", ret);

		this.createHtmlHead(map, 2);

		// The hidden filter items take the quotation's keys as defaults so the filter run next
		// asks only for this quotation's lines.
		cotizacion.setDefaultValue(this.getRecordItem().getAttribute(CotizacionDS.Fields.id_cotizacion.toString()));
		vig.setDefaultValue(this.getRecordItem().getAttribute(CotizacionDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(this.getRecordItem().getAttribute(CotizacionDS.Fields.id_cen_op.toString()));

		this.eventoFiltrarTransaction();
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();

		aux.getListGrid().setDataSource(DetCotizacionDS.getInstance());
		aux.getListGrid().setFields(DetCotizacionDS.getInstance().getFieldsLabel());
		// Auto-fetch is off, so rows load only through eventoFiltrarTransaction once initFields
		// has set the keys.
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

		aux.getListGrid().setCanEdit(true);
		aux.getListGrid().setModalEditing(true);
		// A click on a cell starts editing, and leaving the last field of a row moves the editor
		// on to the next row.
		aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
		aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);

		// Recalculates the subtotal (valor * cantidad) when leaving an editor; non-numeric input is ignored
		aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				try {					
					// For example, valor 1500 and cantidad 3 give a subtotal of 4500.0. The inputs
					// come from the edited record, which includes pending edits, and the result is
					// written to the stored record. An empty or null value makes parsing throw and
					// leaves the subtotal unchanged.
					double valor = 0, cantidad = 0, subtotal = 0;
					valor = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetCotizacionDS.Fields.valor.toString()));
					cantidad = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetCotizacionDS.Fields.cantidad.toString()));
					subtotal = valor * cantidad;
					aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetCotizacionDS.Fields.subtotal.toString(), subtotal);
				} catch (Exception e) {

				}
			}
		});

		// The totals shown with the grid come from DetCotizacionSumDS.
		aux.setTotalDataSource(DetCotizacionSumDS.getInstance());

		return aux;
	}

	@Override
	protected void eventoBoton4() {
		// Closing needs at least one line in the grid's loaded records. The record item holding
		// the quotation keys is then sent as an add to DetCotizacionCierreDS.
		if (aux.getListGrid().getRecordList().getLength() != 0) {
			DetCotizacionCierreDS.getInstance().addData(getRecordItem(), new DSCallback() {					
				@Override
				public void execute(DSResponse response,Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
					AlertMessagePanel.getInstance().successfulMessage("La cotización fue creada exitosamente!");
					// The parent is refiltered before control returns to it, so its list shows the
					// quotation's new state.
					getPadre().eventoFiltrarTransaction();
					invocarPadre();						
				}
			});
		} else {
			AlertMessagePanel.getInstance().warningMessage("Debe existir por lo menos un elemento en la cotización.");
		}
	}

	@Override
	public void eventoVolverTransaction() {
		// Unsaved cell edits are dropped before leaving rather than left pending in the grid.
		aux.getListGrid().discardAllEdits();
		super.eventoVolverTransaction();
	}
}
