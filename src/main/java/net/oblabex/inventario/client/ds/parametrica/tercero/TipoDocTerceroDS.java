/*
 * Describes the identification document types from the "tipo_identificacion" module as a
 * query-only data source, reached through one lazily created shared instance. Each record has a
 * hidden integer key, a description and an abbreviation, plus an id_tip_ter integer whose name
 * matches the key column of TipoTerceroDS.
 */
package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class TipoDocTerceroDS extends BaseDataSource {

	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * field definitions.
	 */
	private static TipoDocTerceroDS instance;

	public static enum Fields {
		id_tipo_identificacion, descripcion, abreviatura,id_tip_ter;
	}

	public static TipoDocTerceroDS getInstance() {
		if (instance == null) {
			instance = new TipoDocTerceroDS(TypeDS.QUERY,"tipo_identificacion",null);
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private TipoDocTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> allFields = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(
				Fields.id_tipo_identificacion.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		allFields.add(f);

		f = new DataSourceField(Fields.descripcion.toString(),
				FieldType.TEXT, "Descripcion");
		allFields.add(f);

		f = new DataSourceField(Fields.abreviatura.toString(), FieldType.TEXT,
				"Abreviatura");
		allFields.add(f);
		
		f = new DataSourceField(Fields.id_tip_ter.toString(), FieldType.INTEGER,
				"id Tipo Tercero");
		allFields.add(f);
		
		return allFields.toArray(new DataSourceField[] {});
	}

	/**
	 * This method and defineReplaceFieldItem return null rather than an empty array, so no grid
	 * columns or replacement form items are defined here.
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
