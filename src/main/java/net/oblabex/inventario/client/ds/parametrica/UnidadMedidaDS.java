/*
 * Defines units of measure: a hidden integer key, a required unit name of up to 150 characters, a
 * required description of up to 250, and an optional short description and boolean status. The
 * grid shows all four visible fields in that order. The form replaces only the description, with a
 * text area. getInstance lazily creates one shared CRUD instance whose module and report name are
 * both "unidad_medida".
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

public class UnidadMedidaDS extends BaseDataSource {

	public static enum Fields {
		id_unidad_medida, unidad, descripcion, desc_corta, estado
	};

	private static UnidadMedidaDS instance;

	public static UnidadMedidaDS getInstance() {
		if (instance == null) {
			instance = new UnidadMedidaDS(TypeDS.CRUD, "unidad_medida",
					"unidad_medida");
		}
		return instance;
	}

	public UnidadMedidaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		f = new DataSourceField(Fields.id_unidad_medida.toString(),
				FieldType.INTEGER, "Id Unidad Medida");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.unidad.toString(), FieldType.TEXT,
				"Unidad", 150);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 250);
		f.setRequired(true);
		fieldsDS.add(f);

		// The short description and the status have no setRequired call, so records may leave them
		// empty, unlike in TipoSeguroDS, where status is required.
		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT,
				"Desc. Corta", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		// No widths are given, so every column uses the grid's default sizing.
		f = new ListGridField(Fields.unidad.toString(), "Unidad");
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		// The text area limits entry to 150 characters and is 300 pixels wide and 40 high,
		// spanning four form columns.
		desc.setLength(150);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		FormItem items[] = { desc };
		return items;
	}

}
