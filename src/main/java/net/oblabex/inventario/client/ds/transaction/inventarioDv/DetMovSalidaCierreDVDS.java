/*
 * Declares a CRUD data source registered as "cierre_salida_dv" with no report name. It defines
 * only one grid column, id_movimientos_dv. It has no schema fields and no replacement form items,
 * and it is built the same way as the entrada and traslado cierre data sources except for the
 * module name.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovSalidaCierreDVDS extends BaseDataSource { 
	
	private static DetMovSalidaCierreDVDS instance;
		
	public enum Fields{
		 id_movimientos_dv
	}
	
	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static DetMovSalidaCierreDVDS getInstance(){
        if (instance == null) {
            instance = new DetMovSalidaCierreDVDS(TypeDS.CRUD, "cierre_salida_dv", null);
        }
        return instance;
    }
	
	public DetMovSalidaCierreDVDS(TypeDS typeDS, String mod_name,String jasper_name) {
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
