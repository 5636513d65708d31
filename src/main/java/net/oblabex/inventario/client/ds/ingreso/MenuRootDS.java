package net.oblabex.inventario.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source of the top-level menu groups of the user. MenuDS has the same fields for the
 * entries below them: an entry hangs from the id_credencial named in its id_padre, and comando is
 * the key that ModuleHolderInventario turns into a screen.
 */
public class MenuRootDS extends BaseDataSource {

	public static enum Fields {
		id_credencial, nombre, comando, id_padre, orden
	}

	private static MenuRootDS instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MenuRootDS getInstance() {
		if (instance == null) {
			instance = new MenuRootDS(TypeDS.QUERY, "menu_root", null);
		}
		return instance;
	}

	public MenuRootDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_credencial.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.comando.toString(), FieldType.TEXT, "Comando");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_padre.toString(), FieldType.INTEGER, "Padre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.orden.toString(), FieldType.INTEGER, "Orden");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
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
