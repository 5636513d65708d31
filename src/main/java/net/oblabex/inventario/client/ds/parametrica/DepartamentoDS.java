/*
 * Describes departamento records for SmartGWT: a hidden integer key, the department name, a
 * country id and a department code. Every field except the key is required. The grid lists only
 * name and code, and defineReplaceFieldItem supplies no form items. getInstance lazily builds one
 * shared CRUD instance.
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

public class DepartamentoDS extends BaseDataSource {

	public static enum Fields {
		id_depto, descripcion, coddepto, id_pais
	}

	private static DepartamentoDS instance;

	/**
	 * Creates the shared instance on the first call with TypeDS.CRUD and "departamento" for both
	 * names; every later call returns it.
	 */
	public static DepartamentoDS getInstance() {
		if (instance == null) {
			instance = new DepartamentoDS(TypeDS.CRUD, "departamento",
					"departamento");
		}
		return instance;
	}

	public DepartamentoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_depto.toString(),
				FieldType.INTEGER, "Id Departamento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Department names are limited to 30 characters.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Departamento", 30);
		f.setRequired(true);
		fieldsDS.add(f);

		// id_pais is required in the record but is not a grid column, so rows show the department
		// without its country.
		f = new DataSourceField(Fields.id_pais.toString(), FieldType.INTEGER,
				"Id Pais", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.coddepto.toString(), FieldType.TEXT,
				"Código Departamento", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		
		ListGridField f = new ListGridField(Fields.descripcion.toString(), "Departamento");
		fields.add(f);

		f = new ListGridField(Fields.coddepto.toString(), "Código Departamento");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		return null;
	}

}
