/*
 * A Smart GWT screen that lists, edits and closes the detail lines of a minimum-amount contract
 * passed in from a parent screen. In actualizarEstadoItem the action set on the screen decides
 * what happens: reload the contract header and seed its lines, seed lines only if none exist, or
 * show the contract read-only. Each case goes through initFields, which copies the contract's
 * three key values into hidden filter items and re-runs the filter. The editable grid recomputes a
 * row's subtotal when a cell editor closes, and button 4 sends a copy of the contract to the
 * closing data source.
 */
package net.oblabex.inventario.client.mod.transaction.contratoMC;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.JSOHelper;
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

public class DetContratoMCTR extends FiltroGeneralTR{
	
	/**
	 * The detail grid. It is built in defineAdminGrid, and actualizarEstadoItem, eventoBoton4 and
	 * eventoVolverTransaction all depend on it existing first.
	 */
	private ListGridSH aux;
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	/**
	 * The next three items are hidden filter items named after the contract's key fields.
	 * initFields fills them, so every filter run limits the grid to the lines of the current
	 * contract.
	 */
	private CcTextItem contrato;
	private CcTextItem vig;
	private CcTextItem cenOp;
	
	/**
	 * Binds the screen to the detail data source, then init adjusts the buttons that the
	 * superclass has already created.
	 */
	public DetContratoMCTR() {
		super(DetContratoMCDS.getInstance());
		init();
	}
	
	private void init(){
		getButton1().setVisible(false);
		getButton3().setVisible(false);
		this.setVisibleVolverButton(true);
		getButton2().setVisible(false);
		getButton4().setVisible(true);
		// Button 4 is the only action button shown; eventoBoton4 uses it to close the contract.
		getButton4().setTitle("Realizar Contrato Mín. Ctia.");
		getButton4().setIcon("./icon/start.png");
		getButton4().setWidth(190);
		this.setTituloForm("Nuevo Detalle de Contrato");
		this.setTitulo("Detalle de Contrato");
	}
	
	
	@Override
	public void actualizarEstadoItem() {
		// GUARDAR: the contract is fetched again by its three keys and the first returned record
		// becomes the current item. initFields then refreshes the header and the filter. Only
		// after that is the record added to the init data source, which creates its detail lines,
		// and the grid is filtered once more to show them.
		if (getAccionItem().compareTo(ConstanteItem.GUARDAR)==0 && getRecordItem()!=null){
			Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(),
                    getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(),
                    getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(),
                    getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
            ContratoMCDS.getInstance().fetchData(crit, new DSCallback() {

                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    WinModalError.mostrarMensaje(response, rawData, request);
                    // On failure WinModalError has already shown the response, and the screen
                    // keeps its previous record.
                    if (response.getStatus()!=DSResponse.STATUS_SUCCESS) return;
                    setRecordItem(response.getData()[0]);
                    initFields();
                    Record rec = getRecordItem();
                    DetContratoMCInitDS.getInstance().addData(rec,new DSCallback() {

                        public void execute(DSResponse response, Object rawData, DSRequest request) {
                            WinModalError.mostrarMensaje(response, rawData, request);
                            if (response.getStatus()!=DSResponse.STATUS_SUCCESS) return;
                            eventoFiltrarTransaction();
                        }
                    });
                }
            });
		}
		// INICIALIZAR shows the contract read-only. The close button is hidden and grid editing is
		// switched off, so this case needs aux to have been built.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR)==0 && getRecordItem()!=null){
			initFields();
			getButton4().setVisible(false);
			aux.getListGrid().setCanEdit(false);
		}
		
		// ACTUALIZAR first asks the detail data source whether lines already exist for the
		// contract's keys.
		if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR)==0 && getRecordItem()!=null) {
			Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(),
	                getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
	        crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(),
	                getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
	        crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(),
	                getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
	        DetContratoMCDS.getInstance().fetchData(crit, new DSCallback() {
	
	            public void execute(DSResponse response, Object rawData, DSRequest request) {
	                WinModalError.mostrarMensaje(response, rawData, request);
	                if (response.getStatus()!=DSResponse.STATUS_SUCCESS) return;
	                Record[] dataExist = response.getData();
	                // Only initialize the detail when the contract has none yet
	                if (dataExist.length==0){
	                	Record rec = getRecordItem();
	                	DetContratoMCInitDS.getInstance().addData(rec,new DSCallback() {
	    
	                		public void execute(DSResponse response, Object rawData, DSRequest request) {
	                			WinModalError.mostrarMensaje(response, rawData, request);
	                			if (response.getStatus()!=DSResponse.STATUS_SUCCESS) return;
	                			eventoFiltrarTransaction();
	                		}
	                	});
	                }
	            }
	        });
	        // This runs at once and does not wait for the fetch above. The grid is filtered with
	        // the current record now, and it is filtered again only if the callback seeds new
	        // lines.
	        initFields();
		}
	}
	
	/**
	 * Called from the record click handler with the grid's selected record, which is null when
	 * nothing is selected. It hides the edit layout and enables buttons 2, 3 and 5 only while a
	 * row is selected.
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		hideEditLayout(null);
	    if (listGridRecord==null) {
	        getButton2().disable();
	        getButton3().disable();
	        getButton5().disable();
	    } else {
	        getButton2().enable();
	        getButton3().enable();
	        getButton5().enable();
	    }
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		cantidad = new CcTextItem("cantidad", "Cantidad");
		cantidad.setOnClickClear(true);
		codigoelemento = new CcCodigoElemento();
		contrato = new CcTextItem(ContratoMCDS.Fields.id_contrato.toString(), "ID Contrato");
		contrato.setVisible(false);
		vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(), "ID Vig");
		vig.setVisible(false);
		cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(), "ID cen");
		cenOp.setVisible(false);
		// The order of this array is the order of the filter form. The three hidden key items come
		// last.
		FormItem[] nombreCampos = {codigoelemento, cantidad, contrato, vig, cenOp};
		return nombreCampos;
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
	 * Needs a non-null record item and the filter items from generarFilterItems. Every caller
	 * checks the record first.
	 */
	private void initFields(){
		LinkedHashMap<String, String> fieldList = new LinkedHashMap<String, String>();
		fieldList.put("No Solicitud",ContratoMCDS.Fields.id_soli_compra.toString());
		// The contract date is the only header entry built from the record's value, formatted as
		// day/month/four-digit year. The other entries pass field names.
		Date temp = getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString());
		fieldList.put("Fecha Contrato",DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		fieldList.put("No Cotizacion",ContratoMCDS.Fields.id_cotizacion.toString());
		fieldList.put("No Contrato", ContratoMCDS.Fields.sec.toString());
		fieldList.put("Proveedor",ContratoMCDS.Fields.completo_prov.toString());
		createHtmlHead(fieldList,2);
		// Setting these defaults before eventoFiltrarTransaction makes the filter criteria carry
		// the current contract's id, vigencia and centro de operación.
		contrato.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
		vig.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
		eventoFiltrarTransaction();
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetContratoMCDS.getInstance());
		aux.getListGrid().setFields(DetContratoMCDS.getInstance().getFieldsLabel());
		// Auto-fetch is off, so rows load only through the filter that initFields triggers.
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
		// Editing starts on a single click, and the edit is modal. Leaving the last row moves to
		// the next row instead of ending the edit.
		aux.getListGrid().setCanEdit(true);
		aux.getListGrid().setModalEditing(true);
		aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
		aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);
		aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {
			
			@Override
			public void onEditorExit(EditorExitEvent event) {
	            // Recompute the subtotal from the edited value and quantity
	            try {
	                double valor = 0;
	                double cantidad = 0;
	                double subtotal = 0;
	                // Both values are read from the edited record, so pending unsaved edits are
	                // included. For example, valor "12.5" and cantidad "4" give a subtotal of
	                // 50.0.
	                valor =
	                    Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.valor.toString()));
	                cantidad =
	                    Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.cantidad.toString()));
	                subtotal = valor * cantidad;
	                // The subtotal is written onto the grid's stored record for that row, not into
	                // the pending edits.
	                aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetContratoMCDS.Fields.subtotal.toString(), subtotal);
	            } catch (Exception e) {
	                // Missing or non-numeric values leave the subtotal unchanged
	            }
			}
		});
		// Totals for the grid come from a separate sum data source.
		aux.setTotalDataSource(DetContratoMCSumDS.getInstance());
		return aux;
	}
	
	@Override
	protected void eventoBoton4() {
		// Only the records loaded in the grid are counted. With none, the warning below is shown
		// and nothing is sent.
		if (aux.getListGrid().getRecordList().getLength()!=0){
			// The contract date is replaced by its formatted string on a copy of the record item,
			// which is sent to the closing data source. The shared record itself keeps its date.
			Record envio = new Record();
			JSOHelper.addProperties(envio.getJsObj(), getRecordItem().getJsObj());
			envio.setAttribute(ContratoMCDS.Fields.fecha_contrato.toString(), DateToolSH.formatDate(getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString())));
			DetContratoCierreDS.getInstance().addData(envio, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus()!=DSResponse.STATUS_SUCCESS) return; 
					// On success the parent's list is refreshed before control returns to the
					// parent through invocarPadre.
					AlertMessagePanel.getInstance().successfulMessage("El contrato de mínima cuantía fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		} else {
			AlertMessagePanel.getInstance().warningMessage( "Debe existir por lo menos un elemento en el contrato.");
		}
		
	}
	
	@Override
	public void eventoVolverTransaction() {
    	// Pending cell edits are thrown away before leaving, so unsaved values do not stay in the
    	// grid for the next contract shown.
    	aux.getListGrid().discardAllEdits();
    	super.eventoVolverTransaction();
	}
}
