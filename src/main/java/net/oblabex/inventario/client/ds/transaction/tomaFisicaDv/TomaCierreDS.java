/*
 * Declares the cierre_toma module with a single id_toma_inventario attribute, which is the only
 * grid column. It defines no data source fields and no replacement form items; both of those
 * methods return null.
 */
package net.oblabex.inventario.client.ds.transaction.tomaFisicaDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TomaCierreDS extends BaseDataSource {

	public enum Fields {
		
		id_toma_inventario
		
	}

	private static TomaCierreDS instance = null;

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static TomaCierreDS getInstance() {

		if (instance == null) {
			instance = new TomaCierreDS(TypeDS.CRUD,
					"cierre_toma", null);
		}
		return instance;
	}

	public TomaCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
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
		new CellFormat();
		
		f = new ListGridField(Fields.id_toma_inventario.toString(), "ID Toma");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
