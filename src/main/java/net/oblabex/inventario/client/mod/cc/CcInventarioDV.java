/*
 * Combo box over the shared InventarioDVDS instance that lists each inventario DV by its sequence
 * number and description. The stored value is id_inventario_dv and the box shows descripcion, so
 * the Sec. column appears only in the pick list.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;

/**
 * Combo box para seleccionar un inventario DV
 */
public class CcInventarioDV extends CcBasic {

    private InventarioDVDS consultaDS = InventarioDVDS.getInstance();

    public CcInventarioDV() {
        super(InventarioDVDS.Fields.id_inventario_dv.toString(), "Inventario DV");

        // QUERY data sources feed the combo directly; any other type is replaced by its
        // getConsultaDS() query source.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField idC = new ListGridField(InventarioDVDS.Fields.id_inventario_dv.toString(), "Sec.", 50);
        ListGridField des = new ListGridField(InventarioDVDS.Fields.descripcion.toString(), "Descripción");

        setPickListFields(idC, des);

        setValueField(InventarioDVDS.Fields.id_inventario_dv.toString());
        setDisplayField(InventarioDVDS.Fields.descripcion.toString());
        // Rows are sorted by description, not by the Sec. column.
        setSortField(InventarioDVDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(350);
        setWidth(300);

        setOnClickClear(true);
    }
}
