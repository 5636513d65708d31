/*
 * Runs the list screen for minimum-amount contracts, with a filter form, a grid offering per-row
 * contract downloads, and buttons that open a contract's detail or annul it. Saving a new contract
 * runs the post-CRUD hook, which opens a DetContratoMCTR with action GUARDAR on the form values.
 * Button 4 opens one for the selected row with ACTUALIZAR or INICIALIZAR. Before each call to
 * invocarHijo the child is registered with addTransaction and the record item and action are set,
 * because the detail screen reads them. Annulment marks the selected record and sends it through
 * the grid's removeData.
 */
package net.oblabex.inventario.client.mod.transaction.contratoMC;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

public class ContratoMCTR extends CompoundEditorTR {
    
    private final static String NOMBRE = "Registrar Contrato de Mínima Cuantía";
    
    private CcTextItem noCotizacion;
    private CcTextItem noContrato;
    private CcTercero tercero;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcCentroOperaciones centroOpe;
    private ListGridSH adminGrid;    
    private CcTextItem tipoContrato;
    private CcTextItem noProceso; 
    
    /**
     * Holds the detail screen most recently opened; each opening creates a new instance.
     */
    private GenericTransaction detContrato;
    
    public ContratoMCTR() {
        super(ContratoMCDS.getInstance());
        this.setTitulo(NOMBRE);
        init();
    }
    
    /**
     * Hides the Excel button and button 2, turns button 4 into the detail viewer and button 5 into
     * annulment.
     */
    private void init() {
        this.getExcelButton().setVisible(false);
        this.getButton2().setVisible(false);
        this.getButton4().setVisible(true);
        this.getButton4().setTitle("Detalles Contrato");
        this.getButton4().setIcon("./icon/view.png");
        this.getButton4().setWidth(150);
        this.getButton5().setVisible(true);
        this.getButton5().setTitle("Anular");
        this.getButton5().setIcon("./buttons/cancel.png");
        this.setTituloForm("Registrar Nuevo Contrato Mínima Cuantía");
        // Tras guardar el contrato se abre su detalle
        PostSecuencia post = new PostSecuencia() {
            @Override
            public void accionesPostSecuencia() {
                detContrato = new DetContratoMCTR();
                addTransaction(detContrato);
                // The record comes from the edit form, not the server, which is why the detail
                // screen refetches the contract under GUARDAR; record and action must be set
                // before invocarHijo.
                setRecordItem(editForm.getValuesAsRecord());
                setAccionItem(ConstanteItem.GUARDAR);
                invocarHijo(detContrato);
            }
        };
        this.setAccionesPostCRUD(post);
    }

    @Override
    protected FormItem[] generarFilterItems() {
        // Preset from the application property named by id_cen_op_log and disabled, so every
        // filter carries that operations centre and the user cannot change it.
        centroOpe = new CcCentroOperaciones();
        centroOpe.setDisabled(true);
        centroOpe.setValue(AppPropertiesHolder.getInstance().
                getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        centroOpe.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
            }
        });
       fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
       fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);       
       tercero = new CcTercero();
       tercero.setTitle("Proveedor");
       noContrato = new CcTextItem ("sec", "No Contrato");
       noContrato.setWidth(70);
       // Only digit keystrokes are accepted in the contract number; the cotización number below
       // has the same rule.
       noContrato.setKeyPressFilter("[0-9]");
       noContrato.setOnClickClear(true);
       noProceso = new CcTextItem ("num_proceso", "No Fuente");
       noProceso.setWidth(70); 
       noProceso.setOnClickClear(true);
       noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
       noCotizacion.setWidth(70);
       noCotizacion.setKeyPressFilter("[0-9]");
       noCotizacion.setOnClickClear(true);
       tipoContrato = new CcTextItem(ContratoMCDS.Fields.tipo_contrato.toString(), "TC"); 
       tipoContrato.setVisible(false);
       // The hidden filter value is the enum ordinal as text, so reordering TipoContrato changes
       // the type sent with every filter.
       tipoContrato.setDefaultValue(TipoContrato.CONTRATO_MINIMA_CUANTIA.ordinal()+"");
       /**
        * Título del informe que se enviará con el filtro.
        */
       CcTextItem nombreRepo = new CcTextItem("nombre_reporte","");
       nombreRepo.setDefaultValue("Informe de Contratos de Mínima Cuantía");
       nombreRepo.setVisible(false);
       FormItem [] array = {fechaIni, fechaFin, centroOpe, tercero, noContrato, noProceso, noCotizacion, tipoContrato, nombreRepo};
       return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // Returns the items built in generarFilterItems, so that method must run first.
        FormItem[] array = {fechaIni, fechaFin};
       return array; 
    }


    @Override
    protected String defineServicioJasper() {
        // Report service used for the list-level report.
        return "info_contrato_min_cuant";
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
       hideEditLayout(null);              
        if (listGridRecord == null){
            this.getButton2().disable();
            this.getButton3().disable();
            this.getButton4().disable();
            this.getButton5().disable();
        }else{
            this.getButton2().enable();
            this.getButton3().enable();
            this.getButton4().enable();
            if(listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()) || 
                    listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.anulado.toString())){
                this.getButton5().disable();
            }else{
                this.getButton5().enable();
            }
        }        
    }
    
    @Override
    protected void eventoBoton5() {
        // The contract's sec number is only shown in the confirmation text.
        String NoMov = getSelectedRecord().getAttributeAsString(ContratoMCDS.Fields.sec.toString());
        SC.ask("¿Esta seguro que desea ANULAR el Contrato de Mímina Cuantía Nº " + NoMov + " y TODOS sus detalles?", new BooleanCallback() {                           
            public void execute(Boolean value) {
                // A closed dialog gives null, which is treated the same as no.
                if(value != null && value) {
                    WinModal modalAnular = new WinModal();
                    modalAnular.setHeight(200);
                    TextAreaItem item= new TextAreaItem("razon","Motivo Anulación");
                    item.setWidth(250);
                    AccionesWinModalCampoUnico anular= new AccionesWinModalCampoUnico("Anular Contrato",item) {  

                        @Override
                        public void postDraw() {  }

                        @Override
                        protected void razon(String valueAsString) {
                            // Marks the selected record as annulled, not active, with the typed
                            // reason, and sends it as a remove request; the grid is filtered again
                            // whether or not the request succeeds.
                            Record r = getSelectedRecord();
                            r.setAttribute(ContratoMCDS.Fields.anulado.toString(), true);
                            r.setAttribute(ContratoMCDS.Fields.estado.toString(), false);
                            r.setAttribute(ContratoMCDS.Fields.motivo_anu.toString(), valueAsString);
                            getListGrid().removeData(r, new DSCallback() {
                                @Override
                                public void execute(DSResponse response, Object rawData, DSRequest request) {
                                    WinModalError.mostrarMensaje(response, rawData, request);
                                    if(response.getStatus() != RPCResponse.STATUS_SUCCESS) {
                                        eventoFiltrarTransaction();
                                        return;
                                    }
                                    // Only a successful annulment sets the flag to refresh on
                                    // return.
                                    setActualizarAlVolver(true);
                                    eventoFiltrarTransaction();
                                }
                            });
                            
                        }
                    };
                    modalAnular.setWinModalAcciones(anular);
                    modalAnular.iniciarWinModal();
                }  
            }  
        });  
    }
    
    @Override
    protected void eventoBoton4() {
        // A new detail screen is created and registered on each click.
        detContrato = new DetContratoMCTR();
        addTransaction(detContrato);
        setRecordItem(getSelectedRecord());
        // estado true opens the detail with ACTUALIZAR, which stays editable; otherwise
        // INICIALIZAR opens it read-only without the close button.
        if(getSelectedRecord().getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString())){
            setAccionItem(ConstanteItem.ACTUALIZAR);
        }else setAccionItem(ConstanteItem.INICIALIZAR);
        invocarHijo(detContrato);
    }

    @Override
    protected ListGridSH defineAdminGrid() {  
        // Returns true only for records whose estado is false, and false for active contracts.
        adminGrid = new ListGridSH(){
            @Override
            public boolean validarEstadoPDF (ListGridRecord record){
                if(record.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString())){
                    return false;
                }else return true;
            }
        };        
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");
        /**
         * Botones de descarga del contrato de cada registro.
         */
        adminGrid.setJasperConfiguration(new JasperRecordComponent() {  
            @Override
            public void jasperRecordConfiguration(ImgButton button, final ConsultaGenerica.FormatJasper format, Record record) { 
                // Copies kept final so the click handler can use this row's record and format.
                final Record finalRecord = record;
                final ConsultaGenerica.FormatJasper formatoJasper = format;
                button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

                    @Override
                    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {    
                        // Sends only the three contract keys, valor_total and a fixed title to the
                        // contrato_cuantia_minima report, in the format tied to the clicked
                        // button.
                        Record record = new Record();
                        record.setAttribute(ContratoMCDS.Fields.id_contrato.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
                        record.setAttribute(ContratoMCDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
                        record.setAttribute(ContratoMCDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
                        record.setAttribute(ContratoMCDS.Fields.valor_total.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.valor_total.toString()));
                        record.setAttribute("nombre_reporte", "Contrato de Mínima Cuantía");
                        jasperService(formatoJasper, "contrato_cuantia_minima", record);
                    }
                }); 

            }  
        }); 
        return adminGrid;
    }  
}
