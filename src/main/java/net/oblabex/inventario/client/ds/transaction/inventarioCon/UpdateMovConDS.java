/*
 * Declares a CRUD data source registered under "update_mov_con" with no report name. It defines
 * only four grid columns: movement id, movement type, vigencia and cen op. Its Fields enum also
 * lists observaciones and valor_factura, which no column uses, and it declares no schema fields.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class UpdateMovConDS extends BaseDataSource { 
	
	private static UpdateMovConDS instance;
		
	public enum Fields{
		 id_movimientos_con,id_tipo_movimiento,id_vigencia,id_cen_op,observaciones,valor_factura
	}
	
	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static UpdateMovConDS getInstance(){
        if (instance == null) {
            instance = new UpdateMovConDS(TypeDS.CRUD, "update_mov_con", null);
        }
        return instance;
    }
	
	public UpdateMovConDS(TypeDS typeDS, String mod_name,String jasper_name) {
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
        
        f = new ListGridField(Fields.id_movimientos_con.toString(),"ID Movimientos");
        fields.add(f);
        
        f = new ListGridField(Fields.id_tipo_movimiento.toString(),"Tipo Mov");
        fields.add(f);        
        
        
        f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia");				
    	fields.add(f);  
    	
    	f = new ListGridField(Fields.id_cen_op.toString(), "Cen OP.");				
    	fields.add(f);  
    	
		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
