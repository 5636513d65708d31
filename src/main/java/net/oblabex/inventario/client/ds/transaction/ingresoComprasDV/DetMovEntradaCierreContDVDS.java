/*
 * Defines a CRUD data source for the module name "cierre_entrada_cont_dv", shared through one
 * lazily created instance. Only a list grid is described, with a single id_movimientos_dv column
 * titled "ID Movimientos"; the data source field and replacement form hooks return null.
 */
package net.oblabex.inventario.client.ds.transaction.ingresoComprasDV;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovEntradaCierreContDVDS extends BaseDataSource {
	/**
	 * toString on the constant supplies the grid field name, so the identifier has to equal the
	 * record attribute it shows.
	 */
	public static enum Fields {
		id_movimientos_dv,
	}

	private static DetMovEntradaCierreContDVDS instance;

	/**
	 * First call creates the instance; later calls return the same object instead of building a
	 * new one.
	 */
	public static DetMovEntradaCierreContDVDS getInstance() {
		if (instance == null) {
			instance = new DetMovEntradaCierreContDVDS(TypeDS.CRUD,
					"cierre_entrada_cont_dv", null);
		}
		return instance;
	}

	public DetMovEntradaCierreContDVDS(TypeDS typeDS, String mod_name,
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
