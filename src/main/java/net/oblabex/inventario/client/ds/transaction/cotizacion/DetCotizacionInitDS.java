/*
 * Declares a CRUD data source named "det_cotizacion_init" with no field, column or form
 * definitions: all three hooks return null and there is no Fields enum. It therefore carries only
 * the mod name it passes to BaseDataSource. getInstance creates it once and then returns the same
 * object.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetCotizacionInitDS extends BaseDataSource {


	/********** Attributes **********/

	private static DetCotizacionInitDS instance;

	/** Returns the shared instance */
	static public DetCotizacionInitDS getInstance() {
		if (instance == null)
			instance = new DetCotizacionInitDS(TypeDS.CRUD, "det_cotizacion_init", null);

		return instance;
	}

	/** Constructor */
	public DetCotizacionInitDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		// All three definitions return null, not an empty array.
		return null;
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
