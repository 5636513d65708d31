/*
 * Combo box for choosing a purchase request from SoliCompraDS, listing its id and vigencia. After
 * the data source is bound, attribute filters are added from application state. They cover the
 * operating center, estado and anulado both "0", and the current vigencia.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;

public class CcSolicitudCompra extends CcBasic {

    private SoliCompraDS soliDS = SoliCompraDS.getInstance();

    public CcSolicitudCompra() {
        super(SoliCompraDS.Fields.id_soli_compra.toString(),
                "Solicitud Compra");

        // QUERY sources are bound directly; any other type is replaced by getConsultaDS().
        if (soliDS.TYPE.toString().equals(
                BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(soliDS);
        } else {
            setOptionDataSource(soliDS.getConsultaDS());
        }

        ListGridField car = new ListGridField(
                SoliCompraDS.Fields.id_soli_compra.toString());
        ListGridField vig = new ListGridField(
                SoliCompraDS.Fields.id_vigencia.toString());

        setPickListFields(car, vig);

        setValueField(SoliCompraDS.Fields.id_soli_compra.toString());
        // Display and value field are both id_soli_compra, so the box shows the bare request
        // number; no sort field is set.
        setDisplayField(SoliCompraDS.Fields.id_soli_compra.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);

        // The value is the AppPropertiesHolder property keyed by the id_cen_op_log field name,
        // filtered under id_cen_op.
        addAttributeFilter(
                CentroOperacionDS.Fields.id_cen_op.toString(),
                AppPropertiesHolder.getInstance().getProperty(
                        CentroOperacionDS.Fields.id_cen_op_log.toString()));

        addAttributeFilter(SoliCompraDS.Fields.estado.toString(), "0");
        addAttributeFilter(SoliCompraDS.Fields.anulado.toString(), "0");
        // Appending "" turns the vigencia into a String, so 7 becomes "7".
        addAttributeFilter(SoliCompraDS.Fields.id_vigencia.toString(),
                ServicesPropertiesHandler.getInstance().getVigencia() + "");
    }
}
