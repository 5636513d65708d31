/*
 * Describes the tipo_movimiento records to the SmartGWT client: a hidden integer key, a required
 * description of up to 150 characters, an optional short description of up to 20 and a required
 * integer status. The Fields enum supplies every field name, so the data-source fields and grid
 * columns bind to the same keys. getInstance lazily builds one shared CRUD instance that uses the
 * same module and report name.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoMovimientoDS extends BaseDataSource {

	public static enum Fields {
		id_tipo_movimiento, descripcion, desc_corta, estado
	};

	private static TipoMovimientoDS instance;

	/**
	 * Creates the instance on the first call and returns the cached one afterwards; the
	 * constructor stays public, so callers can still build separate instances with other names.
	 */
	public static TipoMovimientoDS getInstance() {
		if (instance == null) {
			instance = new TipoMovimientoDS(TypeDS.CRUD, "tipo_movimiento", "tipo_movimiento");
		}
		return instance;
	}

	public TipoMovimientoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		// The key is marked hidden and is left out of defineListGridFields, so records carry it
		// but the grid never shows it.
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Id Tipo Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 150);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta", 20);
		fieldsDS.add(f);

		// Status is an integer here, while several sibling sources in this package declare it as a
		// boolean.
		f = new DataSourceField(Fields.estado.toString(), FieldType.INTEGER, "Estado");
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

		f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
