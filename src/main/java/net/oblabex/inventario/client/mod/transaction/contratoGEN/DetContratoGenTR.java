/*
 * Edits the detail lines of one contract, bound to DetContratoMCDS and opened by a parent that
 * supplies the contract as the record item. actualizarEstadoItem branches on the action. GUARDAR
 * refetches the contract from ContratoMCDS, replaces the record item with the first returned row,
 * fills the header and hidden keys, posts the row to DetContratoMCInitDS and refilters.
 * INICIALIZAR only shows the lines read-only. ACTUALIZAR posts to DetContratoMCInitDS only when no
 * detail lines exist yet. Editing a row recomputes its subtotal, and button 4 closes the contract
 * through DetContratoCierreDS and returns to the refreshed parent.
 */
package net.oblabex.inventario.client.mod.transaction.contratoGEN;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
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
     * Grid built in defineAdminGrid; actualizarEstadoItem, eventoBoton4 and
     * eventoVolverTransaction all rely on it having been created.
     */
    private ListGridSH aux;

    private CcCodigoElemento codigoelemento;
    private CcTextItem cantidad;
    /**
     * contrato, vig and cenOp are hidden filter items whose defaults, set in initFields, restrict
     * every grid fetch to the current contract.
     */
    private CcTextItem contrato;
    private CcTextItem vig;
    private CcTextItem cenOp;

    public DetContratoGenTR() {
        super(DetContratoMCDS.getInstance());

        init();
    }

    private void init() {
        // Of the numbered buttons only button 4 is visible, so the enabling in
        // cambiaSelectedRecord affects hidden buttons 2 and 3 and button 5.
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

        // Verifica si la acción actual es GUARDAR y si hay un registro de ítem
        if (this.getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && this.getRecordItem() != null) {

            // id_contrato, id_vigencia and id_cen_op together identify the contract, in this fetch
            // and in the detail fetch of the ACTUALIZAR branch.
            Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
            ContratoMCDS.getInstance().fetchData(crit, new DSCallback() {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    // The message helper sees every response, before the status check drops
                    // failures.
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                        return;
                    }
                    // Inicializa los campos con la información obtenida
                    setRecordItem(response.getData()[0]);
                    // initFields must follow setRecordItem so the header and keys come from the
                    // freshly fetched row; it filters once here and again after a successful add.
                    initFields();

                    // Obtiene el registro del ítem y agrega información al DataSource DetContratoMCInitDS
                    Record rec = getRecordItem();
                    DetContratoMCInitDS.getInstance().addData(rec, new DSCallback() {
                        @Override
                        public void execute(DSResponse response, Object rawData, DSRequest request) {
                            WinModalError.mostrarMensaje(response, rawData, request);
                            if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                                return;
                            }
                            // Realiza la búsqueda nuevamente en el grid con un evento vinculado a un botón
                            eventoFiltrarTransaction();
                        }
                    });
                }
            });
        }

        // Verifica si la acción actual es INICIALIZAR y si hay un registro de ítem
        if (this.getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && this.getRecordItem() != null) {
            // Inicializa los campos con la información obtenida
            initFields();
            // Read-only view: closing the contract is hidden and inline editing is turned off.
            this.getButton4().setVisible(false);
            aux.getListGrid().setCanEdit(false);

        }

        // Verifica si la acción actual es ACTUALIZAR y si hay un registro de ítem
        if (this.getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && this.getRecordItem() != null) {
            // Arma los criterios de búsqueda del contrato
            Criteria crit = new Criteria(ContratoMCDS.Fields.id_contrato.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
            // initFields runs right away, before this fetch answers, so it uses the record item as
            // passed in, unlike GUARDAR, which refetches it first.
            crit.addCriteria(ContratoMCDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
            crit.addCriteria(ContratoMCDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));

            // Realiza una llamada para obtener datos de DetContratoMCDS en función de los criterios especificados
            DetContratoMCDS.getInstance().fetchData(crit, new DSCallback() {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    // Muestra un mensaje de error si la respuesta no es exitosa
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                        return;
                    }
                    // Verifica si la respuesta no contiene datos
                    if (response.getData().length == 0) {
                        // Obtiene el registro del ítem y agrega información al DataSource DetContratoMCInitDS
                        Record rec = getRecordItem();
                        // Reached only when the contract has no detail lines; if lines exist,
                        // nothing is posted and the grid keeps what initFields loaded.
                        DetContratoMCInitDS.getInstance().addData(rec, new DSCallback() {
                            @Override
                            public void execute(DSResponse response, Object rawData, DSRequest request) {
                                // Muestra un mensaje de error si la respuesta no es exitosa
                                WinModalError.mostrarMensaje(response, rawData, request);
                                if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                                    return;
                                }
                                // Realiza la búsqueda nuevamente en el grid con un evento vinculado a un botón
                                eventoFiltrarTransaction();
                            }
                        });
                    }
                }
            });
            // Inicializa los campos con la información obtenida
            initFields();
        }
    }

    /**
     * Also called by the grid's record click handler with its current selection, so any selection
     * change closes the edit layout.
     */
    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        // Llama al método `hideEditLayout` con un valor nulo
        hideEditLayout(null);

        // Maneja el caso en el que `listGridRecord` es nulo
        if (listGridRecord == null) {
            // Deshabilita los botones 2, 3 y 5
            getButton2().disable();
            getButton3().disable();
            getButton5().disable();
        } else {
            // Habilita los botones 2, 3 y 5
            getButton2().enable();
            getButton3().enable();
            getButton5().enable();
        }
    }

    /**
     * codigoelemento and cantidad are the visible filters; the three hidden items carry the
     * contract key.
     */
    protected FormItem[] generarFilterItems() {
        this.cantidad = new CcTextItem("cantidad", "Cantidad");
        cantidad.setOnClickClear(true);

        this.codigoelemento = new CcCodigoElemento();

        // Inicializa contrato
        this.contrato = new CcTextItem(ContratoMCDS.Fields.id_contrato.toString(), "ID Contrato");
        this.contrato.setVisible(false);

        // Inicializa vigencia
        this.vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(), "ID Vig");
        this.vig.setVisible(false);

        // Inicializa centro de operación
        this.cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(), "ID cen");
        this.cenOp.setVisible(false);

        FormItem[] array = {codigoelemento, cantidad, this.contrato, this.vig, this.cenOp};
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
     * Needs a non-null record item; each caller checks for it before calling.
     */
    private void initFields() {
        LinkedHashMap<String, String> listaMas = new LinkedHashMap<String, String>();

        listaMas.put("No Solicitud", ContratoMCDS.Fields.id_soli_compra.toString());

        // The date is formatted here as two-digit day and month and four-digit year; the other
        // entries map labels to field names of the record.
        Date temp = getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString());
        listaMas.put("Fecha Contrato", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        listaMas.put("No Cotizacion", ContratoMCDS.Fields.id_cotizacion.toString());
        listaMas.put("No Contrato", ContratoMCDS.Fields.sec.toString());
        listaMas.put("Proveedor", ContratoMCDS.Fields.completo_prov.toString());

        createHtmlHead(listaMas, 2);

        // Defaults must be set before the filter on the last line so the fetch is limited to this
        // contract.
        contrato.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
        vig.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
        cenOp.setDefaultValue(getRecordItem().getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
        this.eventoFiltrarTransaction();
    }

    protected ListGridSH defineAdminGrid() {
        aux = new ListGridSH();
        aux.getListGrid().setDataSource(DetContratoMCDS.getInstance());
        aux.getListGrid().setFields(DetContratoMCDS.getInstance().getFieldsLabel());
        // Rows load only when initFields calls eventoFiltrarTransaction.
        aux.getListGrid().setAutoFetchData(false);
        aux.getListGrid().setShowRecordComponents(true);
        aux.getListGrid().setShowRecordComponentsByCell(true);

        // Rows render incrementally and load 200 per page, with row numbers and one selectable
        // row.
        aux.getListGrid().setShowAllRecords(false);
        aux.getListGrid().setShowRowNumbers(true);
        aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
        aux.getListGrid().setDataPageSize(200);
        aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {

            @Override
            public void onRecordClick(RecordClickEvent event) {
                cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
            }
        });

        aux.getListGrid().setCanEdit(true);
        // Editing starts on a single click and is modal.
        aux.getListGrid().setModalEditing(true);
        aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
        aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);

        aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {
            @Override
            public void onEditorExit(EditorExitEvent event) {
                // Reads the row's values with pending edits applied, e.g. valor "2500" and
                // cantidad "4" give subtotal 10000.0, stored on the grid record. Missing or
                // non-numeric values throw and are swallowed, leaving the subtotal unchanged.
                try {
                    double valor = 0;
                    double cantidad = 0;
                    double subtotal = 0;
                    valor = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.valor.toString()));
                    cantidad = Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoMCDS.Fields.cantidad.toString()));

                    subtotal = (valor * cantidad);
                    aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetContratoMCDS.Fields.subtotal.toString(), subtotal);

                } catch (Exception e) {

                }
            }
        });

        // Attaches DetContratoMCSumDS as the grid's total data source.
        aux.setTotalDataSource(DetContratoMCSumDS.getInstance());

        return aux;
    }

    @Override
    protected void eventoBoton4() {
        // Counts the rows loaded in the grid; with none, only a warning is shown and no request is
        // sent.
        if(aux.getListGrid().getRecordList().getLength() != 0){
            // Posts the current contract record; on success the parent's list is refiltered before
            // control returns to it.
            DetContratoCierreDS.getInstance().addData(getRecordItem(), new DSCallback() {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                        return;
                    }

                    AlertMessagePanel.getInstance().successfulMessage("El contrato general fue creado exitosamente!");
                    getPadre().eventoFiltrarTransaction();
                    invocarPadre();
                }
            });
        } else {
            AlertMessagePanel.getInstance().warningMessage("Debe existir por lo menos un elemento en el contrato.");
        }
    }

    @Override
    public void eventoVolverTransaction() {
        // Drops unsaved cell edits so they are not still pending the next time this editor is
        // shown.
        aux.getListGrid().discardAllEdits();
        super.eventoVolverTransaction();
    }

}
