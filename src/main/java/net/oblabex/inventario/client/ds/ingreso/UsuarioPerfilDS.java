/*
 * Defines a query-type data source over module "usuario_perfil". Its records pair a text username
 * with an integer id_perfil, and they are reached through one lazily built shared instance.
 */
package net.oblabex.inventario.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source of the profile given to each user. ModuloInventario fetches it by username
 * and keeps the id_perfil of the first row.
 */
public class UsuarioPerfilDS extends BaseDataSource {

	/**
	 * The constant names double as field names, because toString on these constants returns their
	 * names.
	 */
	public static enum Fields {
		username, id_perfil
	}

	private static UsuarioPerfilDS instance;

	public static UsuarioPerfilDS getInstance() {
		if (instance == null) {
			instance = new UsuarioPerfilDS(TypeDS.QUERY, "usuario_perfil", null);
		}
		return instance;
	}

	public UsuarioPerfilDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.username.toString(), FieldType.TEXT, "Usuario");
		// username is the key field, so records are told apart by the user name rather than by a
		// numeric id.
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_perfil.toString(), FieldType.INTEGER, "Perfil");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * No grid columns or replacement items are defined; both hooks return null.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
