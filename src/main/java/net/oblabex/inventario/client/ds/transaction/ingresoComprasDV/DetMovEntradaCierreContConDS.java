/*
 * Defines a CRUD data source for the module name "cierre_entrada_cont_con", exposed as one lazily
 * created instance. It describes only a list grid with a single id_movimientos_con column titled
 * "ID Movimientos"; the data source field and replacement form hooks return null.
 */
package net.oblabex.inventario.client.ds.transaction.ingresoComprasDV;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovEntradaCierreContConDS extends BaseDataSource {
	/**
	 * The constant's name, read through toString, is the grid field name, so it must match the
	 * attribute carried by the records.
	 */
	public static enum Fields {
		id_movimientos_con,
	}

	private static DetMovEntradaCierreContConDS instance;

	/**
	 * Builds the shared instance the first time it is asked for, with no jasper name, and returns
	 * that object on every later call.
	 */
	public static DetMovEntradaCierreContConDS getInstance() {
		if (instance == null) {
			instance = new DetMovEntradaCierreContConDS(TypeDS.CRUD,
					"cierre_entrada_cont_con", null);
		}
		return instance;
	}

	public DetMovEntradaCierreContConDS(TypeDS typeDS, String mod_name,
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
		f = new ListGridField(Fields.id_movimientos_con.toString(), "ID Movimientos");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
