/*
 * Declares a CRUD data source over the "tercero_du_dir" module with no report name, reached
 * through a lazily built shared instance. Each address row links to its location through id_mt_ubi
 * and carries a type, the address text, a phone, a department code and two flags. Only data source
 * fields are defined; both the grid layout and the form items come back null.
 */
package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * CRUD data source of the addresses of a third-party location (TerceroDUDS), keyed by
 * id_ubi_dir. The third-party screens keep one main address: id_tip_dir 2, principal and active.
 */
public class TerceroDuDirDS extends BaseDataSource {

	public static enum Fields {
		/**
		 * The department code is named coddepto here, where TerceroDUDS names it copdepto.
		 */
		id_ubi_dir, id_mt_ubi, id_tip_dir, direccion, tel, coddepto, estado, principal
	}

	private static TerceroDuDirDS instance;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static TerceroDuDirDS getInstance() {
		if (instance == null) {
			instance = new TerceroDuDirDS(TypeDS.CRUD, "tercero_du_dir", null);
		}
		return instance;
	}

	public TerceroDuDirDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_ubi_dir.toString(),
				FieldType.INTEGER, "Id Direccion");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// id_mt_ubi holds the key of the parent TerceroDUDS row; it is neither hidden nor
		// required.
		f = new DataSourceField(Fields.id_mt_ubi.toString(), FieldType.INTEGER,
				"Id Ubicacion");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tip_dir.toString(), FieldType.INTEGER,
				"Tipo Direccion");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.direccion.toString(), FieldType.TEXT,
				"Direccion");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tel.toString(), FieldType.TEXT,
				"Telefono");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.coddepto.toString(), FieldType.TEXT,
				"Departamento");
		fieldsDS.add(f);

		// estado and principal are BOOLEAN flags, so each takes true or false.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.principal.toString(), FieldType.BOOLEAN,
				"Principal");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// No grid columns of its own.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
