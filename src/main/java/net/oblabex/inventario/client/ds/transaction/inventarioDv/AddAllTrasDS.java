/*
 * Declares a CRUD data source under the module name "add_all_tras" with no report name. It exposes
 * only id_movimientos_dv, as one grid column. It has no schema fields and no replacement form
 * items, and it is built the same way as AddAllSalidasDS except for the module name.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AddAllTrasDS extends BaseDataSource { 
	
	private static AddAllTrasDS instance;
		
	public enum Fields{
		 id_movimientos_dv
	}
	
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static AddAllTrasDS getInstance(){
        if (instance == null) {
            instance = new AddAllTrasDS(TypeDS.CRUD, "add_all_tras", null);
        }
        return instance;
    }
	
	public AddAllTrasDS(TypeDS typeDS, String mod_name,String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();  
        ListGridField f;
        CellFormat format = new CellFormat();
        
        f = new ListGridField(Fields.id_movimientos_dv.toString(),"ID Movimientos");
        fields.add(f);
        
		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
