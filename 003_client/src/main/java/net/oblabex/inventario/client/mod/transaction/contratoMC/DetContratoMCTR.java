/*
 * Runs the detail screen of one minimum-amount contract: an editable grid of contract lines,
 * limited to that contract by hidden filter fields. The parent screen sets the record item and the
 * action before it opens this screen, and actualizarEstadoItem branches on that action. GUARDAR
 * refetches the contract, seeds its lines through DetContratoMCInitDS and filters again.
 * INICIALIZAR shows the lines read-only without the close button, and ACTUALIZAR only loads them.
 * Button 4 posts a copy of the contract to DetContratoCierreDS, then refreshes the parent and
 * returns to it.
 */
package net.oblabex.inventario.client.mod.transaction.contratoMC;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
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

public class DetContratoMCTR extends FiltroGeneralTR {   
    
    /**
     * Grid created in defineAdminGrid; actualizarEstadoItem, eventoBoton4 and
     * eventoVolverTransaction dereference it, so they rely on defineAdminGrid having run first.
     */
    private ListGridSH aux;
    private CcCodigoElemento codigoelemento;
    private CcTextItem cantidad;
    /**
     * Hidden filter items that carry the contract's three key fields; initFields sets their
     * defaults so every filter request is scoped to the current contract.
     */
    private CcTextItem contrato;
    private CcTextItem vig; 
    private CcTextItem cenOp;
    
    public DetContratoMCTR(){
        super(DetContratoMCDS.getInstance());
        init();
    }
    
    /**
     * Hides buttons 1, 2 and 3, shows the back button, and turns button 4 into the action that
     * closes the contract.
     */
    private void init(){
        this.getButton1().setVisible(false);
        this.getButton3().setVisible(false);
        this.setVisibleVolverButton(true);
        this.getButton2().setVisible(false);
        this.getButton4().setVisible(true);
        this.getButton4().setTitle("Realizar Contrato Mín. Ctia.");
        this.getButton4().setIcon("./icon/start.png");
        this.getButton4().setWidth(190);
        this.setTituloForm("Nuevo Detalle de Contrato");
        this.setTitulo("Detalle de Contrato");
    }
    
    public void actualizarEstadoItem() { 
        // The three action checks are independent ifs, each requiring a record item; with no
        // record item nothing happens.
        if(getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null) {
            Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
            // The record item may hold only the form values of a just-saved contract, so it is
            // replaced by the server row matching id_contrato, id_vigencia and id_cen_op before
            // the header is built.
            ContratoMCDS.getInstance().fetchData(crit, new DSCallback(){
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if(response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                        return;
                    }
                    // Takes the first returned row, so the fetch must return at least one row.
                    setRecordItem(response.getData()[0]);
                    initFields();
                    Record rec = getRecordItem();  
                    // initFields has already filtered once; the seeded lines exist only after this
                    // add succeeds, so the grid is filtered again inside the callback to show
                    // them.
                    DetContratoMCInitDS.getInstance().addData(rec, new DSCallback() {
                        @Override
                        public void execute(DSResponse response, Object rawData, DSRequest request) {
                            WinModalError.mostrarMensaje(response, rawData, request);
                            if(response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                                return;
                            } 
                            eventoFiltrarTransaction();
                        }
                    });                    
                }
            });  
        } if(getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
            // Read-only view: the close button is hidden and grid editing is switched off.
            initFields();
            this.getButton4().setVisible(false);
            aux.getListGrid().setCanEdit(false);
        } if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
            initFields();
        }
    }
     /**
      * Closes any open edit form, then enables buttons 2, 3 and 5 only while a row is selected.
      */
     protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        hideEditLayout(null);
        if (listGridRecord == null){
            this.getButton2().disable();
            this.getButton3().disable();
            this.getButton5().disable();
        }else{
            this.getButton2().enable();
            this.getButton3().enable();
            this.getButton5().enable();
        }            
    }

    @Override
    protected FormItem[] generarFilterItems() {
        // Only codigoelemento and cantidad are visible; the last three items stay hidden and act
        // purely as filter keys.
        cantidad = new CcTextItem("cantidad", "Cantidad");
        cantidad.setOnClickClear(true);
        codigoelemento = new CcCodigoElemento();
        contrato = new CcTextItem(ContratoMCDS.Fields.id_contrato.toString(),"ID Contrato");
        contrato.setVisible(false);
        vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(),"ID Vig");
        vig.setVisible(false);
        cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(),"ID cen");
        cenOp.setVisible(false);
        FormItem[] array = {codigoelemento, cantidad, contrato, vig, cenOp};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // No date range filter on this screen.
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        // No report service is defined for this grid.
        return null;
    }
    
    /**
     * Builds the header from label/value pairs; Fecha Contrato holds the date already formatted as
     * dd/MM/yyyy, while the other entries hold field names.
     */
    private void initFields(){
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("No Solicitud", ContratoMCDS.Fields.id_soli_compra.toString());
        Date temp = getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString());
        map.put("Fecha Contrato", DateToolSH.formatDate(temp,"dd/MM/yyyy"));
        map.put("No Cotizacion", ContratoMCDS.Fields.id_cotizacion.toString());
        map.put("No Contrato", ContratoMCDS.Fields.sec.toString());
        map.put("Proveedor", ContratoMCDS.Fields.completo_prov.toString());
        createHtmlHead(map,2);         
        // The hidden defaults must be set before eventoFiltrarTransaction below, otherwise the
        // filter would not be limited to this contract.
        contrato.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
        vig.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
        cenOp.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
        eventoFiltrarTransaction();
    }

    @Override
    protected ListGridSH defineAdminGrid() {
        // Auto fetch is off, so the grid stays empty until initFields filters it; rows are paged
        // 200 at a time with single selection.
        aux = new ListGridSH();
        aux.getListGrid().setDataSource(DetContratoMCDS.getInstance());
        aux.getListGrid().setFields(DetContratoMCDS.getInstance().getFieldsLabel()); 
        aux.getListGrid().setAutoFetchData(false);
        aux.getListGrid().setShowRecordComponents(true);  
        aux.getListGrid().setShowRecordComponentsByCell(true);
        aux.getListGrid().setShowAllRecords(false);
        aux.getListGrid().setShowRowNumbers(true);
        aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
        aux.getListGrid().setDataPageSize(200);         
        aux.getListGrid().addRecordClickHandler(new RecordClickHandler(){
            @Override
            public void onRecordClick(RecordClickEvent event) {
                cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());             
            }            
        }); 
        // Editing starts on a single click in a modal editor; at the end of the list it moves to
        // the next row.
        aux.getListGrid().setCanEdit(true);
        aux.getListGrid().setModalEditing(true);
        aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
        aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);
        // Recalcula el subtotal (valor * cantidad) al salir del editor
        aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                try{
                    double valor = 0;
                    double cantidad = 0;
                    double subtotal = 0;
                    // Example: valor "1500" and cantidad "3" give subtotal 4500.0, which is
                    // written on the grid record rather than the pending edit values; a missing or
                    // non-numeric value ends in the catch and leaves subtotal unchanged.
                    valor = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.valor.toString()));
                    cantidad = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.cantidad.toString()));
                    subtotal = valor * cantidad;
                    aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetContratoMCDS.Fields.subtotal.toString(), subtotal);
                }catch(Exception e){}
            }
        });
        // Totals row taken from DetContratoMCSumDS.
        aux.setTotalDataSource(DetContratoMCSumDS.getInstance());
        return aux;  
    }
    
    @Override
    protected void eventoBoton4 (){
        // Counts only the rows loaded in the grid, so closing needs at least one line shown.
        if (aux.getListGrid().getRecordList().getLength()!= 0){
            // fecha_contrato is overwritten with a formatted string on a copy of the record item
            // before sending. The shared record itself keeps its date.
            Record envio = new Record();
            JSOHelper.addProperties(envio.getJsObj(), getRecordItem().getJsObj());
            envio.setAttribute(ContratoMCDS.Fields.fecha_contrato.toString(),DateToolSH.formatDate(getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString())));
            // On success it refreshes the parent's grid before returning, so the closed contract
            // shows its new state; on failure the error is shown and the screen stays open.
            DetContratoCierreDS.getInstance().addData(envio, new DSCallback() {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if(response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                        return;
                    }
                    AlertMessagePanel.getInstance().successfulMessage("El contrato de mínima cuantía fue creado exitosamente!");
                    getPadre().eventoFiltrarTransaction();
                    invocarPadre();
                }
            });
        }else {
            AlertMessagePanel.getInstance().warningMessage("Debe existir por lo menos un elemento en el contrato.");
        }
    }
    @Override
    public void eventoVolverTransaction() {  
        // Drops unsaved cell edits so they are not kept when the screen is left.
        aux.getListGrid().discardAllEdits();
        super.eventoVolverTransaction(); 
    } 
}
