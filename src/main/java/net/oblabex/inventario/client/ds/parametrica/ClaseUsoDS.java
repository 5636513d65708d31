/*
 * Describes in_clase_uso records for SmartGWT: five fields keyed by the Fields enum, a four-column
 * grid and a three-item edit form. getInstance returns one shared CRUD instance, created on its
 * first call. The three define methods each build a fresh array on every call.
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

public class ClaseUsoDS extends BaseDataSource {

	public static enum Fields {
		id_clase_uso, descripcion, abreviatura, estado, fecha_crea
	}

	private static ClaseUsoDS instance;

	/**
	 * Lazily builds the shared instance on the first call with TypeDS.CRUD and "in_clase_uso" for
	 * both names; later calls return the same object.
	 */
	public static ClaseUsoDS getInstance() {

		if (instance == null) {
			instance = new ClaseUsoDS(TypeDS.CRUD, "in_clase_uso", "in_clase_uso");
		}

		return instance;
	}

	public ClaseUsoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The hidden primary key identifies a record. Every other field declared after it is
		// marked required.
		DataSourceField f = new DataSourceField(Fields.id_clase_uso.toString(),
				FieldType.INTEGER, "id_clase_uso");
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

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		ListGridField f = new ListGridField(Fields.descripcion.toString(),
				"Descripción");
		fields.add(f);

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

	@Override
	public FormItem[] defineReplaceFieldItem() {

		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		// 500 matches the length declared for descripcion, so the text area accepts no more
		// characters than the field allows.
		desc.setLength(500);
		desc.setColSpan(4);
		desc.setHeight(60);
		desc.setWidth("100%");

		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		// New records default to active.
		estado.setDefaultValue(Boolean.valueOf(true));

		// This item is built from the literal "fecha_crea" rather than Fields.fecha_crea, so the
		// two spellings must stay identical. Being disabled, it shows the creation date but does
		// not let the user edit it.
		CcDateItem fechafin = new CcDateItem("fecha_crea", "Fecha Creación",
				false);
		fechafin.setDisabled(true);

		FormItem array[] = { desc, estado, fechafin };

		return array;
	}

}
