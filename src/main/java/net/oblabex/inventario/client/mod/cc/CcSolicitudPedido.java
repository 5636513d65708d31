/*
 * Combo box for choosing a pedido request from SoliPedidoDS, listing its number, vigencia and
 * operating-center prefix. The value is id_soli_pedido while the box shows completo_soli.
 * Attribute filters limit the list to the configured operating center and the current vigencia.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.SoliPedidoDS;

/**
 * Combo Solicitud Pedido
 */
public class CcSolicitudPedido extends CcBasic {

    private SoliPedidoDS soliDS = SoliPedidoDS.getInstance();

    public CcSolicitudPedido() {
        super(SoliPedidoDS.Fields.id_soli_pedido.toString(), "Solicitud Pedido");

        // QUERY sources are bound directly; any other type is replaced by getConsultaDS().
        if (soliDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(soliDS);
        } else {
            setOptionDataSource(soliDS.getConsultaDS());
        }

        ListGridField car = new ListGridField(SoliPedidoDS.Fields.id_soli_pedido.toString(), "No. Solicitud", 100);
        ListGridField vig = new ListGridField(SoliPedidoDS.Fields.id_vigencia.toString(), "Vigencia", 80);
        ListGridField prefijo = new ListGridField(SoliPedidoDS.Fields.prefijo.toString(), "Centro Operación");
        // Only the two numeric columns are centered; the prefix column keeps the default alignment
        // and gets about 120 px of the 300-px list after 100 + 80.
        car.setAlign(Alignment.CENTER);
        vig.setAlign(Alignment.CENTER);

        setPickListFields(car, vig, prefijo);

        setValueField(SoliPedidoDS.Fields.id_soli_pedido.toString());
        // completo_soli is not one of the pick list columns; it only supplies the text shown in
        // the box.
        setDisplayField(SoliPedidoDS.Fields.completo_soli.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);

        addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(),
                AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        // Unlike CcSolicitudCompra, no estado or anulado filter is added here.
        addAttributeFilter(SoliPedidoDS.Fields.id_vigencia.toString(), ServicesPropertiesHandler.getInstance().getVigencia() + "");
    }
}
