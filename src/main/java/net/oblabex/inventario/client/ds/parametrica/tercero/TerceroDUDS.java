package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * CRUD data source of the location ("DU") of a third party: country, department, city and mail,
 * keyed by id_mt_ubi. An add answers the stored row, so a new location's id_mt_ubi can be read
 * from the response.
 */
public class TerceroDUDS extends BaseDataSource {

	/**
	 * copdepto is the column name of the department code here (coddepto elsewhere).
	 */
	public static enum Fields {
		id_mt_ubi, id_mae_ter, id_pais, ciudad, mail, copdepto
	}

	private static TerceroDUDS instance;

	/**
	 * Creates the shared instance on the first call and reuses it afterwards.
	 */
	public static TerceroDUDS getInstance() {
		if (instance == null) {
			instance = new TerceroDUDS(TypeDS.CRUD, "tercero_du", null);
		}
		return instance;
	}

	public TerceroDUDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_mt_ubi.toString(),
				FieldType.INTEGER, "Id Ubicacion");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,
				"Id Tercero");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_pais.toString(), FieldType.INTEGER,
				"Pais");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.copdepto.toString(), FieldType.TEXT,
				"Departamento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.ciudad.toString(), FieldType.TEXT,
				"Ciudad");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.mail.toString(), FieldType.TEXT,
				"Email");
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
