/*
 * Backs the closing of a supplier rating as a shared CRUD source under "cierre_prov_calif",
 * obtained through getInstance. It returns null for both its schema fields and its form items. Its
 * only grid column shows id_prov_calif, the single constant of its Fields enum.
 */
package net.oblabex.inventario.client.ds.transaction.califProv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetProvCalifCierreDS extends BaseDataSource {

    private static DetProvCalifCierreDS instance = null;

    /**
     * Lista de campos usados en el DS de cierre de calificación de proveedores
     */
    public enum Fields {
        id_prov_calif,
    }

    ;

    public static DetProvCalifCierreDS getInstance() {
        if (instance == null) {
            instance = new DetProvCalifCierreDS(TypeDS.CRUD,
                    "cierre_prov_calif",
                    null);
        }
        return instance;
    }

    public DetProvCalifCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        return null;
    }

    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();

        ListGridField f = null;

        // The column name is the enum constant name "id_prov_calif", the same key name
        // DetProvCalifDS uses for its rating header id.
        f = new ListGridField(Fields.id_prov_calif.toString(), "ID Prov");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}
