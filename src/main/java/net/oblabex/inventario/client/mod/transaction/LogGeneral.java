/*
 * Read-only filter view of LogDS records: all four action buttons are hidden and selecting a row
 * does nothing. Users narrow the log by date range, informe, tercero, database operation,
 * operations center and observation text. The date items are built in generarFilterItems and
 * returned again by filterFechas, so filterFechas relies on generarFilterItems having run first.
 * defineAdminGrid supplies a grid whose rows expand to show the observacion field.
 */
package net.oblabex.inventario.client.mod.transaction;

import com.smartgwt.client.types.ExpansionMode;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.log.LogDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcInformes;
import net.oblabex.inventario.client.mod.cc.CcOpeBd;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class LogGeneral extends FiltroGeneralTR {

    /**
     * Held as fields so that filterFechas can return the same item instances built in
     * generarFilterItems.
     */
    private CcDateItem fecha_ini, fecha_fin;
    private CcInformes funcionalidades;
    private TextItem observaciones;
    private CcOpeBd operacion;
    private CcTercero tercero;
    private CcCentroOperaciones cenOp;

    public LogGeneral() {
        super(LogDS.getInstance());
        init();
    }

    private void init() {

        setTitulo("Log General");

        getButton1().setVisible(false);
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
    }

    /**
     * Left empty, because no button on this screen depends on the selected row.
     */
    @Override
    protected void cambiaSelectedRecord(ListGridRecord lgr) {
    }

    @Override
    protected FormItem[] generarFilterItems() {
        fecha_ini = new CcDateItem("fecha_ini", "Fecha inicial", Boolean.TRUE, Boolean.TRUE);
        fecha_fin = new CcDateItem("fecha_fin", "Fecha final", Boolean.FALSE, Boolean.TRUE);
        funcionalidades = new CcInformes();
        // Item name is set explicitly to comando_informe.
        funcionalidades.setName("comando_informe");
        funcionalidades.setOnClickClear(true);
        tercero = new CcTercero();
        tercero.setOnClickClear(true);
        operacion = new CcOpeBd();
        operacion.setOnClickClear(true);
        cenOp = new CcCentroOperaciones();
        cenOp.setOnClickClear(true);
        observaciones = new TextItem("observacion", "Observación");
        observaciones.setWidth(300);

        FormItem[] array = new FormItem[]{
            fecha_ini, fecha_fin, funcionalidades, tercero, operacion, cenOp, observaciones
        };
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // Returns the instances created in generarFilterItems; before that method runs, both
        // entries would be null.
        FormItem[] array = new FormItem[]{
            fecha_ini, fecha_fin
        };
        return array;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }

    @Override
    protected ListGridSH defineAdminGrid() {
        ListGridSH aux = new ListGridSH();
        aux.getListGrid().setDataSource(LogDS.getInstance());
        aux.getListGrid().setFields(LogDS.getInstance().getFieldsLabel());
        aux.getListGrid().setCanExpandRecords(true);
        // In DETAIL_FIELD mode, expanding a row shows the value of the detail field set on the
        // next line.
        aux.getListGrid().setExpansionMode(ExpansionMode.DETAIL_FIELD);
        aux.getListGrid().setDetailField(LogDS.Fields.observacion.toString());
        return aux;
    }
}
