package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source of the accounting accounts, keyed by their digitos. Besides the name it
 * carries the account's class, group, major account and catalogue ids, and whether it uses an
 * auxiliary.
 */
public class CuentaContabDS extends BaseDataSource {
	
	private static CuentaContabDS instance;
	
	public static enum Fields {digitos,nombre,completo,usa_auxiliar,id_clase_cuenta,id_grupo_cuenta,id_cuenta_mayor,id_catalogo};
	
	/**
	 * Lazily creates one shared QUERY instance for "cuenta_contab" with no report name.
	 */
	public static CuentaContabDS getInstance() {
		if (instance == null) {
			instance = new CuentaContabDS(TypeDS.QUERY, "cuenta_contab",null);
		}
		return instance;
	}
	
	public CuentaContabDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT,"Dígitos");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
		fieldsDS.add(f);
		// completo is the text shown in the closed picker.
		f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Cuenta");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.usa_auxiliar.toString(), FieldType.BOOLEAN, "Auxiliar");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Clase");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_grupo_cuenta.toString(), FieldType.INTEGER, "Grupo");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cuenta_mayor.toString(), FieldType.INTEGER, "Cuenta Mayor");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Catálogo");
		f.setHidden(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
