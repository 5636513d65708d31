/*
 * Defines the in_tipo_origen records: a hidden integer key, a required description of up to 500
 * characters, a required abbreviation of up to 20, a required creation date and a required boolean
 * status. The grid shows the four visible fields, and the form replaces three of them with custom
 * items: a wide text area, a status checkbox and a creation date shown read-only. All bindings use
 * the Fields enum names, except the date item, which uses the literal "fecha_crea".
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoOrigenDS extends BaseDataSource {

	public static enum Fields {
		id_tipo_origen, descripcion, abreviatura, estado, fecha_crea
	};

	private static TipoOrigenDS instance;

	/**
	 * Lazily creates one shared CRUD instance, with the same string as module and report name, and
	 * reuses it on later calls.
	 */
	public static TipoOrigenDS getInstance() {
		if (instance == null) {
			instance = new TipoOrigenDS(TypeDS.CRUD, "in_tipo_origen",
					"in_tipo_origen");
		}
		return instance;
	}

	public TipoOrigenDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		f = new DataSourceField(Fields.id_tipo_origen.toString(),
				FieldType.INTEGER, "id_tipo_origen");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.abreviatura.toString(), FieldType.TEXT,
				"Abreviatura", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		// The date is required in the data source, yet the form shows it through a disabled item,
		// so a user cannot enter or change it there.
		f = new DataSourceField(Fields.fecha_crea.toString(), FieldType.DATE,
				"Fecha Creación");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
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

		// Fixed pixel widths of 300, 150 and 200 go to the abbreviation, status and date columns,
		// while the description column gets no width.
		f = new ListGridField(Fields.abreviatura.toString(), "Abreviatura", 300);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 150);
		fields.add(f);

		f = new ListGridField(Fields.fecha_crea.toString(), "Fecha Creación",
				200);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		// The text area caps input at 500 characters, the data-source field's declared length.
		desc.setLength(500);
		// The item spans four form columns and fills their full width, at 60 pixels high, so
		// longer descriptions can wrap.
		desc.setColSpan(4);
		desc.setHeight(60);
		desc.setWidth("100%");
		
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		// New records start with the status box ticked unless the user clears it.
		estado.setDefaultValue(true);
		
		// The literal name matches Fields.fecha_crea.toString(), so the item binds to the same
		// field as the data-source definition.
		CcDateItem fechafin = new CcDateItem("fecha_crea", "Fecha Creación",
				false);
		
		fechafin.setDisabled(true);

		FormItem items[] = { desc,estado, fechafin };
		return items;
	}
}
