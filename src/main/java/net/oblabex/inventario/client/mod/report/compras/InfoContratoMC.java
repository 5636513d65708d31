/*
 * Builds the minimum-amount contract report: a filter form over ContratoMCDS, a result grid with a
 * download column on each row, and a details button that opens InfoDetContratoMC for the selected
 * contract. The constructor passes the data source to CompoundEditorTR and then reshapes the
 * inherited buttons. The overridden hooks supply the filter items, the date items, the report
 * service name and the grid. generarFilterItems creates the date fields that filterFechas later
 * returns, so it must run first. Row selection decides which buttons are enabled, and eventoBoton4
 * relies on the details button being enabled only while a row is selected.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

public class InfoContratoMC extends CompoundEditorTR {
    
    private static final String NOMBRE = "Informe Contrato de Mínima Cuantía";
    private CcTextItem noCotizacion;
    private CcTextItem noContrato;
    private CcTercero tercero;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcCentroOperaciones centroOpe;
    private ListGridSH adminGrid ;
    private CcTextItem tipoContrato;
    private GenericTransaction infoDetContrato;

    public InfoContratoMC(){
        super(ContratoMCDS.getInstance());
        setTitulo(NOMBRE);
        init();
    }
    
    /**
     * Runs from the constructor after the super call, because it works on buttons obtained from
     * the superclass. It hides buttons 1 and 2 and turns button 4 into the details button.
     */
    private void init(){
        getButton2().setVisible(Boolean.FALSE);
        getButton4().setVisible(true);
        getButton4().setTitle("Detalles Contrato");
        getButton4().setIcon("./icon/view.png");
        getButton4().setWidth(150);
        getButton1().setVisible(Boolean.FALSE);
    }
    
    
    @Override
    protected FormItem[] generarFilterItems() {
        // The operation center is preset from the application property keyed by the id_cen_op_log
        // field name, then disabled, so the user cannot filter by another center.
        centroOpe = new CcCentroOperaciones();
        centroOpe.setDisabled(true);
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        centroOpe.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
            }
        });
        fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio",true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);
        tercero = new CcTercero();
        tercero.setTitle("Porveedor");
        noContrato = new CcTextItem("id_contrato", "No Contrato");
        noContrato.setWidth(70);
        // Only digit keystrokes are accepted, so the contract and quotation number filters can
        // hold only numeric text.
        noContrato.setKeyPressFilter("[0-9]");
        noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
        noCotizacion.setWidth(70);
        noCotizacion.setKeyPressFilter("[0-9]");
        // hidden filter limiting the report to minimum-amount contracts
        tipoContrato = new CcTextItem(ContratoMCDS.Fields.tipo_contrato.toString(), "TC");
        tipoContrato.setVisible(false);
        // The filter value is the enum constant's position as a string, so reordering the
        // TipoContrato constants changes the value this report sends.
        tipoContrato.setDefaultValue(TipoContrato.CONTRATO_MINIMA_CUANTIA.ordinal() +"");
        // The order of this array is the order of the items in the filter form; fechaIni and
        // fechaFin must also be the same objects that filterFechas returns.
        FormItem[] array = {fechaIni, fechaFin,centroOpe,tercero,noContrato,noCotizacion,tipoContrato};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // Returns the date items built in generarFilterItems; they are null if this runs before
        // that method.
        FormItem[] array = {fechaIni, fechaFin};
        return array;
    }

    @Override
    protected String defineServicioJasper() { 
        // Name of the Jasper service for the screen-level report, as distinct from the per-row
        // download, which uses contrato_cuantia_minima.
        return "info_contrato_min_cuant";
    }
    
    @Override
    protected void cambiaSelectedRecord(ListGridRecord record) {
       // Any open edit layout is hidden first. With no selection, buttons 2 through 5 are disabled
       // so that no action runs against a missing record.
       hideEditLayout(null);
        if (record == null) {
            getButton2().disable();
            getButton3().disable();
            getButton4().disable();
            getButton5().disable();
            return;
        }
        getButton2().enable();
        getButton3().enable();
        getButton4().enable();
        // Button 5 is enabled only for a contract whose estado and anulado flags are both false.
        // For example, estado false and anulado false enables it; estado true or anulado true
        // disables it.
        if (!record.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()) && !record.getAttributeAsBoolean(ContratoMCDS.Fields.anulado.toString())) {
            getButton5().enable();
        } else {
            getButton5().disable();
        }
        
        
    }
    
    
    @Override
    protected void eventoBoton4() {
        // A new detail screen is created on each click and registered as a transaction. The
        // selected row is stored as the record item before the child is invoked.
        infoDetContrato = new InfoDetContratoMC();
        this.addTransaction(infoDetContrato);
        this.setRecordItem(this.getSelectedRecord());
       // A contract whose estado is true opens in ACTUALIZAR mode. Any other contract opens in
       // INICIALIZAR mode.
       if (this.getSelectedRecord().getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString())) {
            this.setAccionItem(ConstanteItem.ACTUALIZAR);
       } else {
           this.setAccionItem(ConstanteItem.INICIALIZAR);
       }
       this.invocarHijo(infoDetContrato);
    }
    
    
    @Override
    protected ListGridSH defineAdminGrid() {
        adminGrid =  new ListGridSH() {
            @Override
            public boolean validarEstadoPDF(ListGridRecord record) {
                // Returns false for rows whose estado flag is true, and true for all other rows.
                if (record.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString())) {
                    return false;
                }
                return true;
            }
        };
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");
        // Called for each row's download button with the export format and that row's record. The
        // record is captured as final so the click handler can read it later.
        adminGrid.setJasperConfiguration(new JasperRecordComponent() {
            @Override
            public void jasperRecordConfiguration(ImgButton img, final ConsultaGenerica.FormatJasper f, final Record finalRecord) {
                img.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
                    @Override
                    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                        // Builds the report parameters from the clicked row: contract id,
                        // vigencia, operation center and total value, plus a fixed report title.
                        Record param = new Record();
                        param.setAttribute(ContratoMCDS.Fields.id_contrato.toString(),finalRecord.getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
                        param.setAttribute(ContratoMCDS.Fields.id_vigencia.toString(),finalRecord.getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
                        param.setAttribute(ContratoMCDS.Fields.id_cen_op.toString(),finalRecord.getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
                        param.setAttribute(ContratoMCDS.Fields.valor_total.toString(),finalRecord.getAttribute(ContratoMCDS.Fields.valor_total.toString()));
                        param.setAttribute("nombre_reporte", "Contrato de Mínima Cuantía"); 
                        jasperService(f, "contrato_cuantia_minima", param);
                      
                    }
                });
            }
        });
        return adminGrid;
    }

    
   
}
