/*
 * Defines a CRUD data source for the module name "desagregar_parte", reached through one lazily
 * created shared instance. Only the list grid hook yields content, a single column for the
 * inventory id; the data source field and replacement form hooks return null.
 */
package net.oblabex.inventario.client.ds.transaction.desagregacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DesagregacionCierreDS extends BaseDataSource {
	/**
	 * toString of each constant is used as the field name, so renaming a constant changes the
	 * record attribute the column binds to.
	 */
	public static enum Fields {
		id_inventario_dv,
	}

	private static DesagregacionCierreDS instance;

	/**
	 * First call creates the instance with no jasper name; later calls reuse it, while the public
	 * constructor makes a separate object.
	 */
	public static DesagregacionCierreDS getInstance() {
		if (instance == null) {
			instance = new DesagregacionCierreDS(TypeDS.CRUD,
					"desagregar_parte", null);
		}
		return instance;
	}

	public DesagregacionCierreDS(TypeDS typeDS, String mod_name,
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
		f = new ListGridField(Fields.id_inventario_dv.toString(), "ID INV");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
