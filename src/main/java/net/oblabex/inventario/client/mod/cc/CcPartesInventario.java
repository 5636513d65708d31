/*
 * Combo box over PartesInventarioDS for picking an inventory part. The pick list shows the partes
 * clase description and estado, the value is id_partes_inventario, and the box shows the
 * description.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;

public class CcPartesInventario extends CcBasic {

    private PartesInventarioDS consultaDS = PartesInventarioDS.getInstance();

    public CcPartesInventario() {
        super(PartesInventarioDS.Fields.id_partes_inventario.toString(), "Partes Inventario");

        // A source that is not of type QUERY is swapped for its getConsultaDS() query source
        // before it is bound.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField des = new ListGridField(PartesInventarioDS.Fields.desc_partes_clase.toString(), "Descripcion");
        // Estado gets a fixed 70 px, leaving the description about 230 px of the 300-px pick list.
        ListGridField est = new ListGridField(PartesInventarioDS.Fields.estado.toString(), "Estado", 70);

        setPickListFields(des, est);

        setValueField(PartesInventarioDS.Fields.id_partes_inventario.toString());
        setDisplayField(PartesInventarioDS.Fields.desc_partes_clase.toString());
        setSortField(PartesInventarioDS.Fields.desc_partes_clase.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);
    }
}
