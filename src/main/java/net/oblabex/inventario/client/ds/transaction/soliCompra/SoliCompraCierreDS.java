/*
 * Gives one shared CRUD data source instance bound to the module named cierre_entrada_con. Its
 * three definition methods return null, not arrays of fields, columns or form items.
 */
package net.oblabex.inventario.client.ds.transaction.soliCompra;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class SoliCompraCierreDS extends BaseDataSource {
	private static SoliCompraCierreDS instance;

	public SoliCompraCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	/**
	 * Lazy singleton: it is built on the first call and returned unchanged afterwards.
	 */
	public static SoliCompraCierreDS getInstance() {
		if (instance == null) {
			instance = new SoliCompraCierreDS(TypeDS.CRUD,
					"cierre_entrada_con",null);
		}
		return instance;

	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
