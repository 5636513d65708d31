/*
 * Describes third-party records as a query-typed data source with one shared instance. It defines
 * four fields: a hidden integer key, two required text fields for document number and business
 * name, and a free "completo" text field. The grid shows only that "completo" column. No
 * replacement form items are supplied. getInstance creates the instance on its first call and
 * returns that same object afterwards.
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

public class TerceroDS extends BaseDataSource {

	/**
	 * Atributos
	 */

	private static TerceroDS instance;

	/**
	 * Each constant's name, through toString, becomes the field name, so renaming a constant
	 * renames the field it stands for.
	 */
	public enum Fields {
		id_mae_ter, razon_soc, num_doc, completo
	};

	/**
	 * Constructor
	 */
	private TerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Metodo Static
	 */
	public static TerceroDS getInstance() {
		// Lazy creation: only the first call constructs the object, and every later call returns
		// it unchanged.
		if (instance == null) {
			instance = new TerceroDS(TypeDS.QUERY, "mae_ter", null);
		}
		return instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The id is the primary key but hidden, so it identifies records without appearing as a
		// visible column.
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Document number and business name are both required, capped at 64 and 256 characters
		// respectively.
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Nit/CC", 64);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Razón Social", 256);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Completo");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;

		// Only the combined "completo" value is listed, under the title "Tercero"; id, document
		// number and name stay out of the grid.
		f = new ListGridField(Fields.completo.toString(), "Tercero");
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Supplies no replacement items: the result is null, not an empty array.
		return null;
	}

}
