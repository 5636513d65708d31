/*
 * Defines the query data source of legal natures, with a hidden integer id_nat_jur key, a text
 * codigo and a text desc_jur. It is reached through getInstance because the constructor is
 * private.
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
 * Query-only data source over "naturaleza_juridica" with no report name: the legal natures a
 * third party can have.
 */
public class NaturalezaJuridicaDS extends BaseDataSource {

	private static NaturalezaJuridicaDS instance;

	public static enum Fields {
		id_nat_jur, codigo, desc_jur;
	}

	/**
	 * Builds the instance on the first call and returns the same one on every later call, so all
	 * callers share it.
	 */
	public static NaturalezaJuridicaDS getInstance() {
		if (instance == null) {
			instance = new NaturalezaJuridicaDS(TypeDS.QUERY,"naturaleza_juridica",null);
		}
		return instance;
	}

	private NaturalezaJuridicaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> allFields = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(
				Fields.id_nat_jur.toString(), FieldType.INTEGER,"Id");
		// The key is hidden so that it identifies rows without being shown as a column.
		f.setPrimaryKey(true);
		f.setHidden(true);
		allFields.add(f);

		f = new DataSourceField(Fields.codigo.toString(),
				FieldType.TEXT, "Codigo");
		allFields.add(f);

		f = new DataSourceField(Fields.desc_jur.toString(), FieldType.TEXT,
				"Descripcion");
		allFields.add(f);

		return allFields.toArray(new DataSourceField[] {});
	}

	/**
	 * Neither grid columns nor replacement form items are defined here; both return null.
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
