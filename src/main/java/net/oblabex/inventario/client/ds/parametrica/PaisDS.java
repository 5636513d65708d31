/*
 * Read-only QUERY data source for "pais" records, with an integer key id_pais and a text
 * descripcion and no report name. It defines no grid columns and no form items, since both methods
 * return null. getInstance lazily creates the shared instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class PaisDS extends BaseDataSource {
	public static PaisDS instance;

	public static enum Fields {

		id_pais,
		descripcion
	}

	public static PaisDS getInstance() {
		if (instance == null) {
			// A null report name is passed, unlike the CRUD data sources, which pass their module
			// name again.
			instance = new PaisDS(BaseDataSource.TypeDS.QUERY, "pais", null);
		}
		return instance;
	}

	/**
	 * Private, so code outside the class obtains the object through getInstance.
	 */
	private PaisDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The key is not hidden here, unlike the key fields of the CRUD data sources.
		f = new DataSourceField(Fields.id_pais.toString(), FieldType.INTEGER, "id_pais");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripcion");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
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
