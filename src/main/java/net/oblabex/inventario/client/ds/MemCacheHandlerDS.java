/*
 * Defines a query-type data source with a single field, resultado, which is a hidden text primary
 * key. It defines no grid columns and no replacement form items. One shared instance is created
 * lazily, the first time it is requested, with the module name memCacheHandler.
 */
package net.oblabex.inventario.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

@SuppressWarnings("javadoc")
public class MemCacheHandlerDS extends BaseDataSource {
	public enum Fields {
		resultado
	}
	private static MemCacheHandlerDS instance = null;
	/**
	 * Builds the instance on the first call and returns that same object on every later call. The
	 * constructor stays public, so other instances can still be created directly.
	 */
	public static MemCacheHandlerDS getInstance() {
		if (instance == null) {
			instance = new MemCacheHandlerDS(TypeDS.QUERY, "memCacheHandler", null);
		}
		return instance;
	}
    public MemCacheHandlerDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;
 		f = new DataSourceField(Fields.resultado.toString(),FieldType.TEXT,"Resultado");
 		f.setPrimaryKey(true);
 		f.setHidden(true);
 		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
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
