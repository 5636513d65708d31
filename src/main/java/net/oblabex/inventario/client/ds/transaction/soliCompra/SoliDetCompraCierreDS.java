/*
 * Gives one shared CRUD data source for the module cierre_solicitud. It defines only grid columns,
 * a single column showing the purchase request id. Its data source field and form item definitions
 * return null.
 */
package net.oblabex.inventario.client.ds.transaction.soliCompra;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class SoliDetCompraCierreDS extends BaseDataSource {
	private static SoliDetCompraCierreDS instance;
	
	/**
	 * Holds only the request id, whose constant name is used as the grid column's attribute name.
	 */
	public enum Fields{
		id_soli_compra
		
	}
	
	/**
	 * Lazy singleton: the first call creates the instance with no jasper name, and later calls
	 * reuse it.
	 */
	public static SoliDetCompraCierreDS getInstance() {
		if (instance == null) {
			instance = new SoliDetCompraCierreDS(TypeDS.CRUD,
					"cierre_solicitud" ,null);
		}
		return instance;

	}

	public SoliDetCompraCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		
		// The column has no width or alignment set, so it relies on the grid's defaults.
		ListGridField f = new ListGridField(
				Fields.id_soli_compra.toString(), "ID Sol. Compra");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
