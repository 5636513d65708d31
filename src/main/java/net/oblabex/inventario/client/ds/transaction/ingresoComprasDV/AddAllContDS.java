/*
 * Defines a CRUD data source for the module name "add_all_det_cont" and shares it through a single
 * lazily built instance. Its list grid hook returns one column for id_movimientos_dv titled "ID
 * Movimientos", and the field and form hooks return null.
 */
package net.oblabex.inventario.client.ds.transaction.ingresoComprasDV;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AddAllContDS extends BaseDataSource {
	/**
	 * The constant name doubles as the field name through toString, so it has to match the record
	 * attribute it displays.
	 */
	public static enum Fields {
		id_movimientos_dv,
	}

	private static AddAllContDS instance;

	/**
	 * Creates the instance on the first call and returns the same object from then on.
	 */
	public static AddAllContDS getInstance() {
		if (instance == null) {
			instance = new AddAllContDS(TypeDS.CRUD,
					"add_all_det_cont", null);
		}
		return instance;
	}

	public AddAllContDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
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
		CellFormat cellFormat = new CellFormat();
		f = new ListGridField(Fields.id_movimientos_dv.toString(), "ID Movimientos");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
