/*
 * Declares a CRUD data source named "cierre_cotizacion" whose only definition is one grid column,
 * id_cotizacion. It defines no data source fields and no replacement form items; both of those
 * hooks return null. One shared instance comes from getInstance.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetCotizacionCierreDS extends BaseDataSource {
	

	
	/** Enumeration of the datasource fields */
	public static enum Fields {
		id_cotizacion,
	}

	/********** Attributes **********/

	private static DetCotizacionCierreDS instance;

	/** Returns the shared instance */
	static public DetCotizacionCierreDS getInstance() {
		// Created on the first call with no report name, then reused.
		if (instance == null)
			instance = new DetCotizacionCierreDS(TypeDS.CRUD, "cierre_cotizacion", null);

		return instance;
	}

	/** Constructor */
	public DetCotizacionCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Returns null rather than an empty array.
		return null;

	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		// The only column, titled "ID Cotización", with no width set.
		f = new ListGridField(Fields.id_cotizacion.toString(), "ID Cotización");
		fields.add(f);
	
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
