/*
 * Builds the filter screen for a report of incoming returnable inventory within a registration
 * date range. The user can narrow it by operations centre and movement concept, and choose a
 * consolidated or detailed layout. The radio choice selects which Jasper service
 * defineServicioJasper returns. The two date items are also returned by filterFechas as the
 * screen's date filter.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.ConIngresosDevolutivosDVDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;

public class ConIngresosDevolutivosDS extends FiltroGeneralTR {

    /**
     * These strings are the radio group's values and also the keys that defineServicioJasper
     * compares against.
     */
    private static final String CONSOLIDADO = "Consolidado";
    private static final String DETALLADO = "Detallado";
    private static final String NOMBRE_INFORME = "Informe Consolidado de Ingresos Devolutivos ";
    
	private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcCentroOperaciones cenOperacion;
    private CcConceptoMovimiento concepto;
    private RadioGroupItem tipoInforme;

	public ConIngresosDevolutivosDS() {
        super(ConIngresosDevolutivosDVDS.getInstance(), true);
        init();
	}

    private void init() {
        this.getButton1().setVisible(false);
        this.getButton2().setVisible(false);
        this.getButton3().setVisible(false);
        this.getButton4().setVisible(false);
        this.setTitulo("Informe Consolidado de Ingresos Devolutivos");
        // Relies on fechaIni and fechaFin already existing. The filter items must be built by
        // generarFilterItems before init runs, or both arguments are null.
        DateToolSH.validarRangoFechas(fechaIni, fechaFin);
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
    }

    @Override
    protected FormItem[] generarFilterItems() {
        fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

        // Both dates are required, so the report always runs over a closed range.
        fechaIni.setRequired(true);
        fechaFin.setRequired(true);

        cenOperacion = new CcCentroOperaciones();
        // The operations centre starts with the value of the id_cen_op_log application property.
        // Clicking the item clears it so another centre can be chosen.
        cenOperacion.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        cenOperacion.addClickHandler( new ClickHandler() {
            public void onClick(ClickEvent event) {
               cenOperacion.clearValue();
            }
        });
        concepto = new CcConceptoMovimiento();
        concepto.setRequired( false);
        concepto.setOnClickClear(true);
        
        // Defaults to Consolidado, so a report run without touching the radio uses the
        // consolidated service.
        tipoInforme = new RadioGroupItem("tipo", "Reporte por");               
        tipoInforme.setValueMap(CONSOLIDADO, DETALLADO);
        tipoInforme.setDefaultValue(CONSOLIDADO);

        // A hidden item that sends the fixed value InformeConsolidadoIngresosDV along with the
        // filters.
        CcTextItem nombreReporte = new CcTextItem ("nombre_reporte", "");
        nombreReporte.setVisible(false);
        nombreReporte.setDefaultValue("InformeConsolidadoIngresosDV");

        return new FormItem[]{fechaIni, fechaFin,cenOperacion, concepto, tipoInforme, nombreReporte};
    }

    @Override
    protected FormItem[] filterFechas() {        
        return new FormItem[]{fechaIni, fechaFin};
    }

    @Override
    protected String defineServicioJasper() {
    	// The comparison ignores case. For example, "detallado" gives cons_ingre_dev_detallado,
    	// while null or any unknown value falls back to cons_ingre_dev.
    	if (tipoInforme.getValueAsString()!= null && tipoInforme.getValueAsString().equalsIgnoreCase(CONSOLIDADO))
    		return "cons_ingre_dev";
    	else if (tipoInforme.getValueAsString()!= null && tipoInforme.getValueAsString().equalsIgnoreCase(DETALLADO))
    		return "cons_ingre_dev_detallado";
    	else
    		return "cons_ingre_dev";
    }
    
    
}
