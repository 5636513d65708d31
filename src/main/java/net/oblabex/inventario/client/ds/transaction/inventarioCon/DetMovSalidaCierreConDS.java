/*
 * Declares a CRUD data source under module name "cierre_salida_con" with no report name, reached
 * through a single instance that getInstance creates lazily and then reuses. It gives the grid a
 * single column, id_movimientos_con, while defineDataSourceFields and defineReplaceFieldItem
 * return null, so it declares no typed record fields and no form editors of its own.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovSalidaCierreConDS extends BaseDataSource {

	public static enum Fields {
		
		id_movimientos_con
		
	}
	
	public static DetMovSalidaCierreConDS getInstance() {
		
		if(instance == null) {
			
			instance = new DetMovSalidaCierreConDS(TypeDS.CRUD, "cierre_salida_con", null);
			
		}
		
		return instance;
		
	}
	
	private static DetMovSalidaCierreConDS instance;
	
	public DetMovSalidaCierreConDS(TypeDS typeDS, String mod_name, String jasper_name) {
		
		super(typeDS, mod_name, jasper_name);
		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		// Returns null, not an empty array, so there is no array of record fields at all.
		return null;
		
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		new CellFormat();
		
		ListGridField f;
		
		// This single column has neither a width nor an alignment set.
		f = new ListGridField( Fields.id_movimientos_con.toString(), "ID Movimientos");											
		fields.add(f);	
		
		
		return fields.toArray(new ListGridField[0]);
		
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// Returns null, so this data source supplies no replacement form items.
		return null;
		
	}

}
