/*
 * Describes cuerpo records for SmartGWT: a hidden key, a code, a description and an estado flag.
 * It also defines three grid columns and an edit form with code and description items. getInstance
 * lazily builds one shared CRUD instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CuerpoDS extends BaseDataSource {

	public static enum Fields {
		id_cuerpo, codigo, descripcion, completo_cuerpo, estado
	}

	private static CuerpoDS instance;

	/**
	 * Creates the shared instance on the first call with TypeDS.CRUD and "cuerpo" for both names;
	 * every later call returns it.
	 */
	public static CuerpoDS getInstance() {
		if (instance == null) {
			instance = new CuerpoDS(TypeDS.CRUD, "cuerpo", "cuerpo");
		}
		return instance;
	}

	public CuerpoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The key is hidden and is not among the grid columns, so rows are identified to users by
		// code and description.
		DataSourceField f = new DataSourceField(Fields.id_cuerpo.toString(),
				FieldType.INTEGER, "Id Cuerpo");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// codigo is limited to 20 characters. The form's CcTextItem sets the same length of 20, so
		// typed input stays within it.
		f = new DataSourceField(Fields.codigo.toString(), FieldType.TEXT,
				"Código", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 250);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		ListGridField f = new ListGridField(Fields.codigo.toString(), "Código");
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		CcTextItem cod = new CcTextItem(Fields.codigo.toString(), "Código");
		cod.setLength(20);
		cod.setWidth(150);

		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		// 250 matches the declared length of descripcion. A colSpan of 4 lets the text area
		// stretch across four form columns.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		FormItem array[] = { cod, desc };
		return array;
	}

}
