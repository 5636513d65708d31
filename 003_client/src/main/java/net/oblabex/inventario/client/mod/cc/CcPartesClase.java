/*
 * Builds a combo box for picking a partes clase record from the shared PartesClaseDS instance. The
 * constructor chooses the data source and lays out a three-column pick list. It stores
 * id_partes_clase as the value and shows descripcion in the box.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PartesClaseDS;

public class CcPartesClase extends CcBasic {

    private PartesClaseDS consultaDS = PartesClaseDS.getInstance();

    public CcPartesClase() {
        super(PartesClaseDS.Fields.id_partes_clase.toString(), "Partes Clase");

        // A data source whose TYPE is QUERY is bound as it is; any other type is replaced by the
        // query source that getConsultaDS() returns.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        // The fixed widths of 150 and 25 px leave about 225 px of the 400-px pick list for the
        // description column.
        ListGridField clase = new ListGridField(PartesClaseDS.Fields.desc_clase.toString(), "Clase", 150);
        ListGridField des = new ListGridField(PartesClaseDS.Fields.descripcion.toString(), "Parte Clase");
        ListGridField por = new ListGridField(PartesClaseDS.Fields.porcentaje.toString(), "%", 25);

        setPickListFields(clase, des, por);

        setValueField(PartesClaseDS.Fields.id_partes_clase.toString());
        setDisplayField(PartesClaseDS.Fields.descripcion.toString());
        setSortField(PartesClaseDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(400);
        setWidth(300);

        setOnClickClear(true);
    }
}
