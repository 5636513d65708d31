/*
 * Declares a data source in QUERY mode, named "solicitud_anular_con", whose records are identified
 * by the four hidden integer keys listed in Fields. It defines no grid columns and no replacement
 * form items, so only its key fields describe it.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class SolicitudAnularCONDS extends BaseDataSource {

	public enum Fields {
		id_movimientos_con, id_vigencia, id_cen_op, id_tipo_movimiento
	}

	private static SolicitudAnularCONDS instance;

	/**
	 * Lazily creates one shared QUERY instance on the first call and returns it on every later
	 * call.
	 */
	public static SolicitudAnularCONDS getInstance() {
		if (instance == null) {
			instance = new SolicitudAnularCONDS(BaseDataSource.TypeDS.QUERY, "solicitud_anular_con", null);
		}
		return instance;
	}

	public SolicitudAnularCONDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// All four fields are marked as primary key and hidden, so a record is identified by the
		// combination of the four values and none of them is shown.
		f = new DataSourceField(Fields.id_movimientos_con.toString(), FieldType.INTEGER, "id_movimientos_con");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "id_vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "id_cen_op");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "id_tipo_movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		// No columns are defined here. The result is null rather than an empty array, and any
		// caller must handle that.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// Likewise returns null, so no replacement form items are supplied.
		return null;
	}

}
