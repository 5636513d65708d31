/*
 * Registers a singleton CRUD data source for module detalle_asignacion_init with no report name;
 * it defines no fields, grid columns or form items of its own.
 */
package net.oblabex.inventario.client.ds.transaction.tomaFisicaDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetAsignacionInitDS extends BaseDataSource{
	
	private static DetAsignacionInitDS instance = null;

	public static DetAsignacionInitDS getInstance() {

		if(instance == null)
		{
			instance = new DetAsignacionInitDS(TypeDS.CRUD, "detalle_asignacion_init", null);
		}
		return instance;
	}


	public DetAsignacionInitDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}


	/**
	 * Each of the three definition methods returns null rather than an empty array, so whatever
	 * calls them must handle a null result.
	 */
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
