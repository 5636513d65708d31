/*
 * Registers a shared CRUD source under the module name "det_prov_calif_init", reached through
 * getInstance. All three define methods return null, so it declares no schema fields, grid columns
 * or form items of its own.
 */
package net.oblabex.inventario.client.ds.transaction.califProv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetProvCalifInitDS extends BaseDataSource {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DetProvCalifInitDS instance = null;

    public static DetProvCalifInitDS getInstance() {
        if (instance == null) {
            instance = new DetProvCalifInitDS(TypeDS.CRUD,
                    "det_prov_calif_init",
                    null);
        }
        return instance;
    }

    public DetProvCalifInitDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        return null;
    }

    @Override
    public ListGridField[] defineListGridFields() {
        return null;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}
