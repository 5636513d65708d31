/*
 * Declares a CRUD data source under the module name "add_all_estante_tras" with no report name.
 * Its only definitions are two grid columns, id_det_estante_mov_con and id_estante_fin; it has no
 * schema fields and no replacement form items.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AddAllEstanteTrasDS extends BaseDataSource { 
	
	private static AddAllEstanteTrasDS instance;
		
	public enum Fields{
		 id_det_estante_mov_con,id_estante_fin
	}
	
	/**
	 * Creates the shared instance on the first call and hands back the same object on every later
	 * call.
	 */
	public static AddAllEstanteTrasDS getInstance(){
        if (instance == null) {
            instance = new AddAllEstanteTrasDS(TypeDS.CRUD, "add_all_estante_tras", null);
        }
        return instance;
    }
	
	public AddAllEstanteTrasDS(TypeDS typeDS, String mod_name,String jasper_name) {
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
        
        f = new ListGridField(Fields.id_det_estante_mov_con.toString(),"ID Detalle Estante");
        fields.add(f);
        
        f = new ListGridField(Fields.id_estante_fin.toString(),"ID Estante Fin");
        fields.add(f);        
        
		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
