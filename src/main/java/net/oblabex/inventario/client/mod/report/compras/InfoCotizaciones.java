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
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class InfoCotizaciones extends CompoundEditorTR {
    
    private static final String NOMBRE = "Informe de Cotizaciones";
    private CcTextItem noSolicitud,noCotizacion;
    private CcTercero tercero;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcTextItem  diasValidez;
    private CcCentroOperaciones centroOpe;
    private ListGridSH adminGrid ;
    private GenericTransaction infoDetCotizacion;
    
    
    public InfoCotizaciones() {
        super(CotizacionDS.getInstance());
        setTitulo(NOMBRE);
        init();
    }
    
    /**
     * Called by the constructor once super has run, since it changes buttons that the superclass
     * provides. Button 4 becomes the details button, and buttons 1 and 2 are hidden.
     */
    private void init(){
        getButton2().setVisible(Boolean.FALSE);
        getButton4().setVisible(true);
        getButton4().setTitle("Detalles Cotización");
        getButton4().setIcon("./icon/view.png");
        getButton4().setWidth(150);
        getButton1().setVisible(Boolean.FALSE);
    }

    @Override
    protected FormItem[] generarFilterItems() {
        // Preset to the operation center stored in the application properties under the
        // id_cen_op_log field name, and disabled so the filter stays fixed to that center.
        centroOpe = new CcCentroOperaciones();
        centroOpe.setDisabled(true);
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        centroOpe.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
            }
        });
        fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);
        tercero = new CcTercero();
        tercero.setTitle("Porveedor");
        noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
        noCotizacion.setWidth(70);
        // Digit-only key filter. Quotation number, request number and validity days below all
        // accept only numeric keystrokes.
        noCotizacion.setKeyPressFilter("[0-9]");
        noSolicitud = new CcTextItem("id_soli_compra", "No Solicitud");
        noSolicitud.setWidth(70);
        noSolicitud.setKeyPressFilter("[0-9]");
        diasValidez = new CcTextItem("dias_validez", "Días Validez");
        diasValidez.setWidth(70);
        diasValidez.setKeyPressFilter("[0-9]");
        // The array order sets the order of the filter fields on the form.
        FormItem[] array = {fechaIni, fechaFin,centroOpe,tercero,noCotizacion,noSolicitud,diasValidez};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // Returns the two date items built in generarFilterItems; before that method runs, both
        // entries would be null.
        FormItem[] array = {fechaIni, fechaFin};
        return array;
    }

    @Override
    protected String defineServicioJasper() {
        // Service name for the screen-level Jasper report. The per-row download uses
        // comp_cotizaciones instead.
        return "info_general_coti";
    }
    
    
    @Override
    protected void cambiaSelectedRecord(ListGridRecord record) {
      // Hides any open edit layout. With no row selected, buttons 2 through 5 are disabled and the
      // method returns.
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
        // Button 5 is enabled only when both estado and anulado are false. For example, a
        // quotation with anulado true keeps it disabled even if estado is false.
        if (!record.getAttributeAsBoolean(CotizacionDS.Fields.estado.toString()) && !record.getAttributeAsBoolean(CotizacionDS.Fields.anulado.toString())) {
            getButton5().enable();
        } else {
            getButton5().disable();
        }
        
    }
    
    @Override
    protected void eventoBoton4() {
        // Each click builds a fresh detail screen and adds it as a transaction. The current
        // selection becomes the record item before invocarHijo.
        infoDetCotizacion = new InfoDetCotizaciones();
        this.addTransaction(infoDetCotizacion);
        this.setRecordItem(this.getSelectedRecord());
       // A quotation whose estado is true is opened with ACTUALIZAR. All other quotations are
       // opened with INICIALIZAR.
       if (this.getSelectedRecord().getAttributeAsBoolean(CotizacionDS.Fields.estado.toString())) {
            this.setAccionItem(ConstanteItem.ACTUALIZAR);
       } else {
           this.setAccionItem(ConstanteItem.INICIALIZAR);
       }
       this.invocarHijo(infoDetCotizacion);
    }
    
    
    @Override
    protected ListGridSH defineAdminGrid() {
        adminGrid =  new ListGridSH() {
            @Override
            public boolean validarEstadoPDF(ListGridRecord record) {
                // Returns false for a row whose estado is true and true for every other row.
                if (record.getAttributeAsBoolean(CotizacionDS.Fields.estado.toString())) {
                    return false;
                }
                return true;
            }
        };
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");
        // Wires each row's download button with the chosen format f and that row's record, which
        // is captured as final for use by the handler.
        adminGrid.setJasperConfiguration(new JasperRecordComponent() {
            @Override
            public void jasperRecordConfiguration(ImgButton img, final ConsultaGenerica.FormatJasper f, final Record finalRecord) {
                img.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
                    @Override
                    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                        // Parameters sent to the report: the quotation id, vigencia and operation
                        // center of the clicked row, plus a fixed title.
                        Record param = new Record();
                        param.setAttribute(CotizacionDS.Fields.id_cotizacion.toString(),finalRecord.getAttribute(CotizacionDS.Fields.id_cotizacion.toString()));
                        param.setAttribute(CotizacionDS.Fields.id_vigencia.toString(),finalRecord.getAttribute(CotizacionDS.Fields.id_vigencia.toString()));
                        param.setAttribute(CotizacionDS.Fields.id_cen_op.toString(),finalRecord.getAttribute(CotizacionDS.Fields.id_cen_op.toString()));
                        param.setAttribute("nombre_reporte", "Cotización de Compra"); 
                          jasperService(f, "comp_cotizaciones", param);
                        
                    }
                });
            }
        });
        return adminGrid;
    }
    



}
