/*
 * A supplier-rating report screen built on the ProvCalifDS data source. The parent editor takes
 * the filter items from generarFilterItems, the date pair from filterFechas and the result grid
 * from defineAdminGrid. Each grid row carries download buttons that send that row's id_prov_calif
 * to the evalu_prov report, while the screen as a whole reports through inf_eval_prov. Row
 * selection decides which toolbar buttons are enabled. The operations centre is fixed to the one
 * stored in the application properties.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.califProv.ProvCalifDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcContrato;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class InfoCalifProv extends CompoundEditorTR {
    private final static String NOMBRE = "Informe de Calificación de Proveedores";
    private CcContrato contrato;
    private CcTercero proveedor;
    private CcCentroOperaciones centroOpe;
    private ListGridSH adminGrid;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;


    public InfoCalifProv() {
        super(ProvCalifDS.getInstance());
        setTitulo(NOMBRE);

        init();
    }

    private void init() {
        getButton2().setVisible(false);
        getButton4().setVisible(false);
        getButton1().setVisible(false);

        DateToolSH.validarRangoFechas(fechaIni, fechaFin);
    }


    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        // Any edit layout is closed first, whatever the new selection is.
        hideEditLayout(null);
        // With no selection there is no record to act on, so buttons 2 to 5 are all disabled.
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

        // Button 5 is enabled only for records whose estado is false; rows with estado true keep
        // it disabled.
        if (!listGridRecord.getAttributeAsBoolean(ProvCalifDS.Fields.estado.toString()))
            getButton5().enable();
        else
            getButton5().disable();


    }

    @Override
    protected FormItem[] generarFilterItems() {
//        fecha registro
        fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
        // Both dates are required, so form validation rejects an open-ended range.
        fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
        fechaIni.setRequired(true);
        fechaFin.setRequired(true);


//       centro Operacion
        centroOpe = new CcCentroOperaciones();
        // Disabled and preset from the id_cen_op_log property held by AppPropertiesHolder, so the
        // user cannot pick another operations centre.
        centroOpe.setDisabled(true);
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

        //     contrato
        contrato = new CcContrato();

 //        tercero
        proveedor = new CcTercero();
        proveedor.setTitle("Proveedor");

        return new FormItem[]{fechaIni, fechaFin, contrato, proveedor, centroOpe};
    }

    @Override
    protected FormItem[] filterFechas() {
        return new FormItem[]{fechaIni, fechaFin};
    }

    @Override
    protected String defineServicioJasper() {
        return "inf_eval_prov";
    }

    @Override
    protected ListGridSH defineAdminGrid() {

        adminGrid = new ListGridSH() {
            @Override
            public boolean validarEstadoPDF( ListGridRecord record) {
                // Answers false for rows whose estado is true and true for the rest; the same flag
                // also disables button 5 in cambiaSelectedRecord.
                if (record.getAttributeAsBoolean(ProvCalifDS.Fields.estado.toString()))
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
                button.addClickHandler(new ClickHandler() {
                    @Override
                    public void onClick(ClickEvent event) {
                        // A fresh record is built holding only the clicked row's id_prov_calif and
                        // a fixed report title. Only those two attributes reach jasperService,
                        // together with the format of the button that was clicked.
                        Record record = new Record();
                        record.setAttribute(ProvCalifDS.Fields.id_prov_calif.toString(), finalRecord.getAttribute(ProvCalifDS.Fields.id_prov_calif.toString()));
                        record.setAttribute("nombre_reporte", "Calificación de proveedores");
                        InfoCalifProv.this.jasperService(format, "evalu_prov", record);
                    }
                });

            }
        });
        return adminGrid;
    }


}
