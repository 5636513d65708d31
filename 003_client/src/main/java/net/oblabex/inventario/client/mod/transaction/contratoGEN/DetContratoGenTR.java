/*
 * Shows and edits the item lines of one general contract, opened as a child of the contract list
 * with a contract record and an action already set. actualizarEstadoItem branches on that action.
 * After a save, it reloads the contract by its three keys and asks DetContratoMCInitDS to create
 * the lines. For an existing contract, it only fills the header and the hidden key filters, and
 * the INICIALIZAR case also makes the grid read-only. The editable grid recomputes a line's
 * subtotal whenever an editor closes, and the fourth button sends the contract to
 * DetContratoCierreDS before returning to the parent, which refilters.
 */
package net.oblabex.inventario.client.mod.transaction.contratoGEN;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.sum.DetContratoMCSumDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contrato.DetContratoCierreDS;
import net.oblabex.inventario.client.ds.transaction.contrato.DetContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contrato.DetContratoMCInitDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class DetContratoGenTR extends FiltroGeneralTR {

	/**
	 * Detail grid created in defineAdminGrid; actualizarEstadoItem, eventoBoton4 and
	 * eventoVolverTransaction use it, so none of them may run before the grid exists.
	 */
	private ListGridSH aux;
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	/**
	 * Hidden filter items that initFields fills with the contract's three keys, so the filter
	 * request carries them.
	 */
	private CcTextItem contrato;
	private CcTextItem vig;
	private CcTextItem cenOp;

	public DetContratoGenTR() {
		super(DetContratoMCDS.getInstance());
		init();
	}

	private void init() {
		// Only the back button and the fourth button stay visible; buttons 1, 2 and 3 are hidden.
		this.getButton1().setVisible(false);
		this.getButton3().setVisible(false);

		this.setVisibleVolverButton(true);

		this.getButton2().setVisible(false);

		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Realizar Contrato General");
		this.getButton4().setIcon("./icon/start.png");
		this.getButton4().setWidth(190);

		this.setTituloForm("Nuevo Detalle de Contrato");
		this.setTitulo("Detalle de Contrato");

	}

	@Override
	public void actualizarEstadoItem() {
		// Creado
		if (this.getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && this.getRecordItem() != null) {
			// In the GUARDAR case the record comes from the parent's edit form, so the stored
			// contract row is fetched by id_contrato, id_vigencia and id_cen_op before the header
			// is built.
			Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(), this.getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
			crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(), this.getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
			crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(), this.getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));

			ContratoMCDS.getInstance().fetchData(crit, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					// mostrarMensaje has already reported a non-zero status, so the chain stops
					// without touching the record.
					if (response.getStatus() != 0)
						return;

					// The first returned row replaces the form-based record, so initFields and the
					// init request both work on the stored contract.
					setRecordItem(response.getData()[0]);
					initFields();
					// se crean los detalles del contrato
					Record rec = getRecordItem();
					// The lines are created on the server from the contract record. The grid is
					// filtered again only after that succeeds, because the filter inside
					// initFields ran before the lines existed.
					DetContratoMCInitDS.getInstance().addData(rec, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != 0)
								return;
							eventoFiltrarTransaction();
						}
					});

				}
			});
		}

		// INICIALIZAR opens the lines read-only: the close button is hidden and grid editing is
		// switched off, so no line can be changed and the contract cannot be closed from here.
		if (this.getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && this.getRecordItem() != null) {
			initFields();
			this.getButton4().setVisible(false);
			aux.getListGrid().setCanEdit(false);
		}

		// ACTUALIZAR only loads the header and the lines; the grid stays editable and the close
		// button stays visible.
		if (this.getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && this.getRecordItem() != null) {
			initFields();
		}
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Any open edit layout is hidden first; the buttons are disabled whenever no row is
		// selected.
		this.hideEditLayout(null);
		if (listGridRecord == null) {
			this.getButton2().disable();
			this.getButton3().disable();
			this.getButton5().disable();
		} else {
			this.getButton2().enable();
			this.getButton3().enable();
			this.getButton5().enable();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {

		// Element code and quantity are the visible filters; the three hidden items below carry
		// the contract keys once initFields sets their defaults.
		cantidad = new CcTextItem("cantidad", "Cantidad");
		cantidad.setOnClickClear(true);

		codigoelemento = new CcCodigoElemento();

		contrato = new CcTextItem(ContratoMCDS.Fields.id_contrato.toString(), "ID Contrato");
		contrato.setVisible(false);

		vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(), "ID Vig");
		vig.setVisible(false);

		cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(), "ID cen");
		cenOp.setVisible(false);

		final FormItem[] array = { codigoelemento, cantidad, contrato, vig, cenOp };
		return array;

	}

	@Override
	protected FormItem[] filterFechas() {
		// Neither a date filter nor a report service applies to the lines, so this hook and
		// defineServicioJasper both return null.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	private void initFields() {
		// A LinkedHashMap keeps the labels in the order they are added for createHtmlHead. Most
		// values are ContratoMCDS field names, but the contract date goes in as text already
		// formatted as day/month/four-digit year.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("No Solicitud", ContratoMCDS.Fields.id_soli_compra.toString());
		Date temp = this.getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString());
		map.put("Fecha Contrato", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		map.put("No Cotizacion", ContratoMCDS.Fields.id_cotizacion.toString());
		map.put("No Contrato", ContratoMCDS.Fields.sec.toString());
		map.put("Proveedor", ContratoMCDS.Fields.completo_prov.toString());

		this.createHtmlHead(map, 2);

		// The key defaults must be set before the filter call below, so initFields depends on
		// generarFilterItems having created these items.
		contrato.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
		vig.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));

		this.eventoFiltrarTransaction();
	}

	@Override
	protected ListGridSH defineAdminGrid() {

		// grilla primaria init
		aux = new ListGridSH();
		// Auto-fetch is off because lines can only be loaded once the contract keys are known;
		// loading happens through eventoFiltrarTransaction.
		aux.getListGrid().setDataSource(DetContratoMCDS.getInstance());
		aux.getListGrid().setFields(DetContratoMCDS.getInstance().getFieldsLabel());
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		aux.getListGrid().setDataPageSize(200);
		aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {
			@Override
			public void onRecordClick(RecordClickEvent event) {
				// A row click refreshes the buttons through the same method that handles a change
				// of selection.
				cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
			}
		});

		// INICIO CONFIGS EDICION
		aux.getListGrid().setCanEdit(true);
		// modal editar
		aux.getListGrid().setModalEditing(true);
		// edición con un clic sobre el registro
		aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
		// nuevo recor deespues de uno
		aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);
		// al salir del editor se realiza el subtotal

		aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// Subtotal is valor times cantidad taken from the edited row, pending edits
				// included: valor 2500 and cantidad 4 give 10000.0. A missing or non-numeric value
				// makes parsing throw, and the catch leaves the subtotal unchanged.
				try {
					double valor = 0;
					double cantidad = 0;
					double subtotal = 0;
					valor = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.valor.toString()));
					cantidad = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.cantidad.toString()));
					// The result is written to the grid's stored record, not stored as an edit
					// value of the row.
					subtotal = valor * cantidad;
					// setear valor del subtotal mediante calculos y colo
					// carlos en el registro editado
					aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetContratoMCDS.Fields.subtotal.toString(), subtotal);
				} catch (Exception e) {
					// ERROR MAL INGRESO
				}
			}
		});

		// TOTALES
		aux.setTotalDataSource(DetContratoMCSumDS.getInstance());
		// Totals for this grid come from DetContratoMCSumDS, which is attached just before the
		// grid is returned.
		return aux;
	}

	@Override
	protected void eventoBoton4() {
		// Closing requires at least one loaded line. Only after the close request succeeds is the
		// parent list refreshed and control handed back to it.
		if (aux.getListGrid().getRecordList().getLength() != 0) {
			DetContratoCierreDS.getInstance().addData(getRecordItem(), new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != 0)
						return;
					AlertMessagePanel.getInstance().successfulMessage("El contrato general fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		} else
			AlertMessagePanel.getInstance().warningMessage("Debe existir por lo menos un elemento en el contrato.");
	}

	@Override
	public void eventoVolverTransaction() {
		// Pending edits are discarded before leaving, so unsaved cell values do not survive the
		// return to the parent.
		aux.getListGrid().discardAllEdits();
		super.eventoVolverTransaction();
	}

}
