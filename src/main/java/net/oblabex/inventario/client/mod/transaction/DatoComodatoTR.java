/*
 * Filter screen over InventarioDVDS that lists inventory elements and opens a comodato
 * registration for the selected one. Selecting a grid row turns on the single visible button only
 * when the row's estado is true. Pressing that button builds an InventarioComodatoTR, stores the
 * selected record with action ACTUALIZAR and invokes the editor as a child. When the action item
 * is ACTUALIZAR, actualizarEstadoItem reruns the filter. The filter form links its code, line,
 * class and catalog items, so choosing an element code fills in the line and class and locks them.
 */
package net.oblabex.inventario.client.mod.transaction;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.parametrica.PartesClaseDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

public class DatoComodatoTR extends FiltroGeneralTR {

    /**
     * Child editor, created anew on every press of button 1; each press replaces the previous
     * instance.
     */
    private InventarioComodatoTR inventarioComodato;

    public DatoComodatoTR() {
        super(InventarioDVDS.getInstance());
        inicializar();
    }

    private void inicializar() {
        setTitulo("Registro de Datos de Comodato");

        getButton1().setTitle("Registrar Comodato");
        getButton1().setWidth(150);
        getButton1().setIcon("./icon/view.png");
        getButton1().disable();

        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);

        getAdminGrid().setTituloGrilla("Elementos del Inventario");
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord lgr) {
        // Disabled first, so that deselecting a row, or picking one whose estado is false, leaves
        // the button off; it is enabled only for a non-null row with estado true.
        getButton1().disable();
        if (lgr != null && lgr.getAttributeAsBoolean(PartesInventarioDS.Fields.estado.toString())) {
            getButton1().enable();
        }
    }

    @Override
    protected FormItem[] generarFilterItems() {
        final CcCodigoElemento codigo = new CcCodigoElemento();

        final CcLinea linea = new CcLinea();
        final CcClase clase = new CcClase();
        final CcTextItem catalogo = new CcTextItem(PartesClaseDS.Fields.id_catalogo.toString(), "ID Catalogo");
        // Picking an element code copies its id_linea, id_clase and id_catalogo into the other
        // items and locks linea and clase, so they cannot disagree with the code; clearing the
        // code unlocks them.
        codigo.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (codigo.getSelectedRecord() != null) {
                    linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
                    clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
                    catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
                    linea.setDisabled(true);
                    clase.setDisabled(true);
                } else {
                    linea.setDisabled(false);
                    clase.setDisabled(false);
                }
            }
        });
        // Clicking the code field resets the whole code, line, class and catalog group and unlocks
        // line and class, so the chain starts over.
        codigo.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                codigo.clearValue();
                linea.clearValue();
                clase.clearValue();
                catalogo.clearValue();
                linea.setDisabled(false);
                clase.setDisabled(false);
            }
        });

        linea.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                linea.clearValue();
                clase.clearValue();
                // With the line cleared, clase goes back to the same "0" id_linea filter it starts
                // with.
                clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(), "0");
            }
        });
        clase.setOnClickClear(true);
        // Initial class filter, used before any line is chosen; the linea changed handler below
        // replaces it.
        clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(), "0");
        linea.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (linea.getSelectedRecord() == null) {
                    clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(), "0");
                } else {
                    // Limits class choices to the selected line: a line record whose id_linea is 3
                    // filters clase on id_linea 3.
                    clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(), linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
                }
            }
        });
        // Hidden, yet kept in the returned array, so the catalog id copied from the element code
        // stays in the form.
        catalogo.setVisible(false);

        final CcTercero tercero = new CcTercero();
        final CcTipoAlmacenamiento tipalm = new CcTipoAlmacenamiento();
        tipalm.setOnClickClear(true);

        final CcTextItem inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");
        inventario.setWidth(100);
        // Only digit key presses are accepted for the sequence id.
        inventario.setKeyPressFilter("[0-9]");
        inventario.setTextAlign(Alignment.RIGHT);

        // Items are handed to the base filter form in this order, with catalogo last.
        FormItem[] array = new FormItem[]{codigo, inventario, tipalm, tercero, linea, clase, catalogo};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // No date items for this screen.
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }

    @Override
    protected void eventoBoton1() {
        inventarioComodato = new InventarioComodatoTR();
        addTransaction(inventarioComodato);
        // Record and action are set before invocarHijo. InventarioComodatoTR.actualizarEstadoItem
        // needs action ACTUALIZAR and a non-null record item; otherwise it warns and returns to
        // its parent.
        setRecordItem(getSelectedRecord());
        setAccionItem(ConstanteItem.ACTUALIZAR);
        invocarHijo(inventarioComodato);
    }

    @Override
    public void actualizarEstadoItem() {
        // The null check comes first; only the ACTUALIZAR action triggers a refilter, which
        // reloads the element grid.
        if (getAccionItem() != null && getAccionItem() == ConstanteItem.ACTUALIZAR) {
            eventoFiltrarTransaction();
        }
    }
}
