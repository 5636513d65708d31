/*
 * Defines the municipality data source: an integer key codmun, the name, a text code and an
 * integer department id. The grid lists only the name and the text code, and no form items are
 * supplied. getInstance lazily creates one shared CRUD instance named "municipios".
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class MunicipiosDS extends BaseDataSource {
	public static enum Fields{	codmun,
		municipio,
		depto,
		codmun_text,
		 }
	private static MunicipiosDS instance = null;

	public static MunicipiosDS getInstance() {
		if(instance == null) {
			// Created on the first call and reused afterwards.
			instance = new MunicipiosDS(TypeDS.CRUD, "municipios", "municipios");
		}
		return instance;
	}

	public MunicipiosDS(final TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f ;
		// Hidden integer key, separate from codmun_text, the text code of up to 20 characters that
		// the grid shows.
		f = new DataSourceField(Fields.codmun.toString(), FieldType.INTEGER, "Id Municipio");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.municipio.toString(), FieldType.TEXT, "Municipio", 100);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.codmun_text.toString(), FieldType.TEXT, "C\u00f3digo Municipio", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		// Required department id stored as an integer; it has no grid column.
		f = new DataSourceField(Fields.depto.toString(), FieldType.INTEGER, "Id Departamento");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		CellFormat cellFormat = new CellFormat();

		f = new ListGridField(Fields.municipio.toString(), "Municipio");
		fields.add(f);
		f = new ListGridField(Fields.codmun_text.toString(), "C\u00f3digo Municipio");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null rather than an array, so this data source supplies no edit form items.
		return null;
	}

}
