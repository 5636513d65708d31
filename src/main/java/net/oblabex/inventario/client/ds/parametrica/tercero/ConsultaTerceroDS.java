/*
 * Declares a query-type data source over the "mae_ter" module with the "consulta_tercero" report
 * name, reached through a lazily built shared instance. defineDataSourceFields declares only the
 * key, document, name and status. defineListGridFields lays out eight columns, and five of them
 * (dv, direccion, tel, ciudad and mail) have no data source field, so they carry no declared type.
 * The hidden key has no grid column, and no form items are supplied.
 */
package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source over the third-party master ("mae_ter", as TerceroDS) for the third-party
 * search, with the "consulta_tercero" report. Each row carries the third party with its location
 * and main address; the names of those attributes are in TerceroDuDuDirDS.Fields.
 */
public class ConsultaTerceroDS extends BaseDataSource {

	private static ConsultaTerceroDS instance;

	/**
	 * Each constant's name is the row attribute name, so renaming one changes the name used by
	 * both the data source fields and the grid columns.
	 */
	public static enum Fields {
		id_mae_ter, num_doc, dv, razon_soc, direccion, tel, ciudad, mail, estado_ter
	}

	/**
	 * Builds one shared instance on the first call.
	 */
	public static ConsultaTerceroDS getinstance() {
		if (instance == null) {
			instance = new ConsultaTerceroDS(TypeDS.QUERY, "mae_ter", "consulta_tercero");
		}
		return instance;
	}

	/**
	 * The constructor is public, so instances with other names or types can be built besides the
	 * shared one; TerceroDuDuDirDS builds its own through it.
	 */
	public ConsultaTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Razón Social");
		fieldsDS.add(f);

		// Typed BOOLEAN, matching the BOOLEAN type set on its grid column below.
		f = new DataSourceField(Fields.estado_ter.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f = new ListGridField(Fields.num_doc.toString(), "Documento", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.dv.toString(), "DV", 40);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// No width is given, unlike every other column here.
		f = new ListGridField(Fields.razon_soc.toString(), "Razón Social");
		fields.add(f);

		f = new ListGridField(Fields.direccion.toString(), "Dirección", 180);
		fields.add(f);

		f = new ListGridField(Fields.tel.toString(), "Teléfono", 100);
		fields.add(f);

		f = new ListGridField(Fields.ciudad.toString(), "Ciudad", 120);
		fields.add(f);

		f = new ListGridField(Fields.mail.toString(), "Email", 160);
		fields.add(f);

		f = new ListGridField(Fields.estado_ter.toString(), "Estado", 60);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null: this query source supplies no form items.
		return null;
	}
}
