/*
 * Defines a QUERY data source for module "usuario" with four text fields: username as the key,
 * document, first name and surname. getInstance lazily creates one shared instance, and
 * defineListGridFields repeats the same four fields as grid columns. These field names match the
 * user fields of UsuarioCenOPTRDS.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source of the system users that AsignacionUsuCenOp lists in grid A. The selected row
 * is copied into the assignment added to UsuarioCenOPTRDS.
 */
public class UsuarioTRDS extends BaseDataSource {

	public enum Fields {
		username,
		num_doc,
		nombre,
		apellido
	}

	private static UsuarioTRDS instance;

	public static UsuarioTRDS getInstance() {
		if (instance == null) {
			// Built once with a null report name; later calls reuse it.
			instance = new UsuarioTRDS(TypeDS.QUERY,"usuario",null);
		}
		return instance;
	}

	public UsuarioTRDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.username.toString(), FieldType.TEXT,"Usuario");
		// The text username is the only primary key, so each row is identified by username alone.
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.apellido.toString(), FieldType.TEXT, "Apellido");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * AsignacionUsuCenOp sets these columns on grid A directly, so the result is never null.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// Usuario is fixed at 120 and Documento at 100, while Nombre and Apellido get no width.
		ListGridField f = new ListGridField(Fields.username.toString(), "Usuario",120);
		fields.add(f);

		f = new ListGridField(Fields.num_doc.toString(), "Documento",100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);

		f = new ListGridField(Fields.apellido.toString(), "Apellido");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// This data source supplies no replacement form items.
		return null;
	}
}
