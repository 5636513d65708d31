/*
 * Defines a CRUD data source for module "usuario_cen_op" whose records link a user, by username,
 * document and names, to an operation centre id, with a boolean estado and a hidden integer key.
 * getInstance builds one shared instance on the first call; the constructor stays public, so
 * separate instances can also be made. The grid shows only document, names and estado, so
 * id_cen_op and username travel in each record without a column.
 */
package net.oblabex.inventario.client.ds.transaction;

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
 * CRUD data source of the users assigned to an operation centre (grid B of AsignacionUsuCenOp).
 * An assignment is the user row of UsuarioTRDS plus id_cen_op, username and estado; it is removed
 * by its id_usuario_cen_op.
 */
public class UsuarioCenOPTRDS extends BaseDataSource {

	/**
	 * Each constant's toString() is its name, which is used as the field name below, so renaming a
	 * constant renames the record attribute.
	 */
	public enum Fields {
		id_usuario_cen_op,
		id_cen_op,
		username,
		num_doc,
		nombre,
		apellido,
		estado
	}

	private static UsuarioCenOPTRDS instance;

	public static UsuarioCenOPTRDS getInstance() {
		// The null check means only the first call constructs; every later call returns that same
		// object.
		if (instance == null) {
			instance = new UsuarioCenOPTRDS(TypeDS.CRUD,"usuario_cen_op",null);
		}
		return instance;
	}

	public UsuarioCenOPTRDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// A new assignment carries no id; the server gives it one.
		DataSourceField f = new DataSourceField(Fields.id_usuario_cen_op.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// id_cen_op is a plain field, not part of the key, so many assignment rows can share one
		// centre.
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaci\u00f3n");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.username.toString(), FieldType.TEXT, "Usuario");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.apellido.toString(), FieldType.TEXT, "Apellido");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// Document is typed TEXT but right-aligned like a number.
		ListGridField f = new ListGridField(Fields.num_doc.toString(), "Documento",100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);

		f = new ListGridField(Fields.apellido.toString(), "Apellido");
		fields.add(f);

		// Typing the column BOOLEAN matches the BOOLEAN estado field declared above.
		f = new ListGridField(Fields.estado.toString(), "Estado",70);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No replacement form items are supplied.
		return null;
	}
}
