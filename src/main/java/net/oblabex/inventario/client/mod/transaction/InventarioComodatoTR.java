/*
 * Compound editor over InventarioComodatoDS that records comodato data for one inventory item
 * taken from the record item. Its filter form and filter button are hidden, and the only filter
 * item is a hidden inventario id. actualizarEstadoItem fills that id from the record item, builds
 * a header from the item's details and runs the filter. generarFilterItems must run before
 * actualizarEstadoItem, because inventario is created there. Buttons 1 and 2 switch whether
 * id_tipo_comodato can be edited.
 */
package net.oblabex.inventario.client.mod.transaction;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.transaction.InventarioComodatoDS;

public class InventarioComodatoTR extends CompoundEditorTR {

    private CcTextItem inventario;

    public InventarioComodatoTR() {

        super(InventarioComodatoDS.getInstance());

        inicializar();
    }

    private void inicializar() {

        getFilterForm().setVisible(false);
        getFiltrarButton().setVisible(false);
        setVisibleVolverButton(true);

        setTitulo("Registrar Comodato");

        getButton3().setVisible(true);
    }

    @Override
    public void actualizarEstadoItem() {
        // Needs action ACTUALIZAR and a record item; any other state shows a warning and goes back
        // through invocarPadre.
        if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
            // LinkedHashMap keeps insertion order, so the header labels follow the order of these
            // puts; each label maps to an InventarioDVDS field name.
            LinkedHashMap<String, String> items = new LinkedHashMap<>();
            items.put("Código", InventarioDVDS.Fields.codigo_elemento.toString());
            items.put("Secuencia Inv.", InventarioDVDS.Fields.id_inventario_dv.toString());
            items.put("Descripción", InventarioDVDS.Fields.descripcion.toString());
            items.put("Tipo Almacenamiento", InventarioDVDS.Fields.desc_tipo_almacenamiento.toString());
            items.put("Responsable", InventarioDVDS.Fields.completo.toString());
            items.put("Espacio", InventarioDVDS.Fields.desc_espacio.toString());
            items.put("Estructura", InventarioDVDS.Fields.desc_estructura.toString());
            createHtmlHead(items, 2);

            FormItem idInventario = editForm.getField(PartesInventarioDS.Fields.id_inventario_dv.toString());
            // The edit form's id_inventario_dv is given the selected item's id as its default and
            // then hidden.
            idInventario.setDefaultValue(getRecordItem().getAttributeAsString(PartesInventarioDS.Fields.id_inventario_dv.toString()));
            idInventario.setVisible(false);
            // Sets the hidden filter item to the same id before eventoFiltrarTransaction runs
            // below.
            inventario.setDefaultValue(getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));

            eventoFiltrarTransaction();
        } else {
            SC.warn("Error de comunicacion");
            invocarPadre();
        }
    }

    @Override
    protected FormItem[] generarFilterItems() {
        inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Id Inventario");
        inventario.setVisible(false);

        return new FormItem[]{inventario};
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }

    @Override
    protected void eventoBoton2() {
        super.eventoBoton2();
        // Applied after super.eventoBoton2(); button 1 turns the field back on after its own super
        // call.
        editForm.getField(InventarioComodatoDS.Fields.id_tipo_comodato.toString()).setDisabled(true);
    }

    @Override
    protected void eventoBoton1() {
        super.eventoBoton1();
        editForm.getField(InventarioComodatoDS.Fields.id_tipo_comodato.toString()).setDisabled(false);
    }
}
