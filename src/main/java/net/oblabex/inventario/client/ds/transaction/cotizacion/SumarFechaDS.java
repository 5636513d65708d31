/*
 * Declares a CRUD data source bound to the module name "sumar_fecha" and hands out one shared
 * instance of it; the three definition hooks all return null instead of an array.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class SumarFechaDS extends BaseDataSource {
	private static SumarFechaDS instance;

	/**
	 * Builds the instance on the first call with no jasper name and returns that same object on
	 * every later call.
	 */
	public static SumarFechaDS getInstance() {
		if (instance == null) {
			instance = new SumarFechaDS(TypeDS.CRUD, "sumar_fecha", null);
		}
		return instance;
	}

	public SumarFechaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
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
