/*
 * A general-contract report screen over ContratoGenDS. It filters by date range, supplier,
 * contract number and quotation number. The operations centre is fixed from the application
 * properties, and a hidden contract-type item pins the query to general contracts. Selecting a row
 * enables the toolbar; button 4, relabelled Detalles Contrato, opens InfoDetContratoGEN as a child
 * transaction for the selected contract. Each grid row can be downloaded through the
 * contrato_general report, while the screen report uses info_contrato_general.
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
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

public class InfoContratoGEN extends CompoundEditorTR {
    private final static String NOMBRE = "Informe Contrato General";
    private CcTextItem noCotizacion;
    private CcTextItem noContrato;
    private CcTercero tercero;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcCentroOperaciones centroOpe;
    private ListGridSH adminGrid;
    private CcTextItem tipoContrato;
    private GenericTransaction detContrato;

    public InfoContratoGEN() {
        super(ContratoGenDS.getInstance());
        setTitulo(NOMBRE);

        init();
    }

    private void init() {
        getButton2().setVisible(false);
        // Buttons 1 and 2 are hidden; button 4 is kept and repurposed to open the contract details
        // handled in eventoBoton4.
        getButton4().setVisible(true);
        getButton4().setTitle("Detalles Contrato");
        getButton4().setIcon("./icon/view.png");
        getButton4().setWidth(150);
        getButton1().setVisible(false);

    }

    @Override
    protected FormItem[] generarFilterItems() {
//       centro Operacion
        centroOpe = new CcCentroOperaciones();
        // Disabled and preset from the id_cen_op_log property, so the user cannot choose another
        // operations centre.
        centroOpe.setDisabled(true);
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        centroOpe.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
            }
        });

        //fecha Inicio
        fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
//        fecha fin
        fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);

//        tercero
        tercero = new CcTercero();
        tercero.setTitle("Porveedor");

//        no_contrato
        noContrato = new CcTextItem("id_contrato", "No Contrato");
        noContrato.setWidth(70);
        // Only digit keystrokes are accepted, here and in the quotation number below.
        noContrato.setKeyPressFilter("[0-9]");
//        no_cotizacion
        noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
        noCotizacion.setWidth(70);
        noCotizacion.setKeyPressFilter("[0-9]");

        tipoContrato = new CcTextItem(ContratoMCDS.Fields.tipo_contrato.toString(), "TC");
        // Hidden but still part of the filter form, carrying CONTRATO_GENERAL's ordinal as a
        // string; reordering the TipoContrato constants would change the value sent.
        tipoContrato.setVisible(false);
        tipoContrato.setDefaultValue(TipoContrato.CONTRATO_GENERAL.ordinal() + "");
        System.out.println(TipoContrato.CONTRATO_GENERAL.ordinal() + "");
        return new FormItem[]{fechaIni, fechaFin,  centroOpe, tercero, noContrato, noCotizacion, tipoContrato};
    }

    @Override
    protected FormItem[] filterFechas() {
        return new FormItem[]{fechaIni, fechaFin};
    }

    @Override
    protected String defineServicioJasper() {
        return "info_contrato_general";
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        hideEditLayout(null);
        // With no selection, buttons 2 to 5 are disabled, including button 4, which opens the
        // details.
        if (listGridRecord == null) {
            getButton2().disable();
            getButton3().disable();
            getButton4().disable();
            getButton5().disable();
            return;
        }
        getButton2().enable();
        getButton3().enable();
        getButton4().enable();

        // Button 5 is disabled when the contract's estado or anulado flag is true, and enabled
        // only when both are false.
        if (listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()) ||
                listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.anulado.toString()))
            getButton5().disable();
        else
            getButton5().enable();
    }

    @Override
    protected void eventoBoton4() {
        // A new InfoDetContratoGEN is created on each click, replacing any earlier one held in
        // detContrato. It is registered with addTransaction, and the record and action are set
        // before invocarHijo is called.
        detContrato = new InfoDetContratoGEN();
        addTransaction(detContrato);
        // Precondition: a row must be selected, since getSelectedRecord() is used here without a
        // null check.
        setRecordItem(getSelectedRecord());
        // Contracts with estado true open the child with ACTUALIZAR; all others open with
        // INICIALIZAR.
        if (getSelectedRecord().getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString())) {
            setAccionItem(ConstanteItem.ACTUALIZAR);
        } else {
            setAccionItem(ConstanteItem.INICIALIZAR);
        }
        invocarHijo(detContrato);
    }

    @Override
    protected ListGridSH defineAdminGrid() {
        adminGrid = new ListGridSH() {
            public boolean validarEstadoPDF(ListGridRecord record) {
                // Rows with estado true answer false and all others answer true; estado also gates
                // button 5 and the child's action in eventoBoton4.
                if (record.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()))
                    return false;
                return true;
            }

        };
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");

        adminGrid.setJasperConfiguration(new JasperRecordComponent() {
            @Override
            public void jasperRecordConfiguration(ImgButton button, final ConsultaGenerica.FormatJasper format, final Record r) {
                final Record finalRecord = r;
                button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
                    @Override
                    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                        // Only the clicked row's contract id, vigencia, operations centre and
                        // total value, plus a fixed report title, are copied into a new record.
                        // That record goes to jasperService with the clicked button's format.
                        Record record = new Record();
                        record.setAttribute(ContratoMCDS.Fields.id_contrato.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
                        record.setAttribute(ContratoMCDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
                        record.setAttribute(ContratoMCDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
                        record.setAttribute(ContratoMCDS.Fields.valor_total.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.valor_total.toString()));
                        record.setAttribute("nombre_reporte", "Contrato General");
                        InfoContratoGEN.this.jasperService(format, "contrato_general", record);
                    }
                });

            }
        });
        return adminGrid;
    }

}
