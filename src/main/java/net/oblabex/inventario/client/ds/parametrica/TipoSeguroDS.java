/*
 * Defines the tipo_seguro records as a hidden integer key, a required description of up to 150
 * characters and a required boolean status. The grid shows description and status. The form
 * replaces only the description, with a text area. getInstance lazily creates and then reuses one
 * shared CRUD instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoSeguroDS extends BaseDataSource {

	public static enum Fields {
		id_tipo_seguro, descripcion, estado
	};

	private static TipoSeguroDS instance;

	public static TipoSeguroDS getInstance() {
		if (instance == null) {
			instance = new TipoSeguroDS(TypeDS.CRUD, "tipo_seguro", "tipo_seguro");
		}
		return instance;
	}

	public TipoSeguroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		// Primary key and hidden, so records are identified by it while neither grid column
		// exposes it.
		f = new DataSourceField(Fields.id_tipo_seguro.toString(), FieldType.INTEGER, "Id Tipo Seguro");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 150);
		f.setRequired(true);
		fieldsDS.add(f);

		// Boolean and required, so a record must carry an explicit true or false status.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Only the description gets a custom item; the other fields are left out of the returned
	 * array.
	 */
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		// The 150-character cap on the text area equals the length declared for the data-source
		// field, so the form accepts no more than the field allows.
		desc.setLength(150);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		
		FormItem items[] = { desc };
		return items;
	}

}
