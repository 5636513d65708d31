/*
 * Defines vigencia records as a single integer field that serves as the primary key. getInstance
 * lazily creates one shared CRUD instance whose module and report name are both "vigencia".
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class VigenciaDS extends BaseDataSource {

	public static enum Fields {
		vigencia
	};

	private static VigenciaDS instance;

	public static VigenciaDS getInstance() {
		if (instance == null) {
			instance = new VigenciaDS(TypeDS.CRUD, "vigencia", "vigencia");
		}
		return instance;
	}

	public VigenciaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		// The only field is both the key and hidden in the data source, yet defineListGridFields
		// lists it explicitly, so the grid still shows it as its single column.
		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null rather than an array of replacement form items.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
