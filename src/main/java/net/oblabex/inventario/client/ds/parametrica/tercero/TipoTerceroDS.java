/*
 * Describes the third-party types from the "tipo_tercero" module as a query-only data source,
 * shared through a lazily created single instance. Each record has a hidden integer key, a
 * description, a boolean titled for point-of-sale use and an integer titled for requiring a
 * company name.
 */
package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class TipoTerceroDS extends BaseDataSource {

	/**
	 * Stays null until the first getInstance call builds it, and later calls return the same
	 * object.
	 */
	private static TipoTerceroDS instance;

	public static enum Fields {
		id_tip_ter,desc_ter,es_pos,razon_soc;
	}

	public static TipoTerceroDS getInstance() {
		if (instance == null) {
			instance = new TipoTerceroDS(TypeDS.QUERY,"tipo_tercero",null);
		}
		return instance;
	}

	private TipoTerceroDS(TypeDS typeDS, String pMod_name, String pJasper_name) {
		super(typeDS, pMod_name, pJasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> allFields = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(
				Fields.id_tip_ter.toString(), FieldType.INTEGER,"Id");
		// id_tip_ter is the same column name that TipoDocTerceroDS.Fields.id_tip_ter uses to refer
		// to these records.
		f.setPrimaryKey(true);
		f.setHidden(true);
		allFields.add(f);

		f = new DataSourceField(Fields.desc_ter.toString(),
				FieldType.TEXT, "Descripcion");
		allFields.add(f);

		f = new DataSourceField(Fields.es_pos.toString(), FieldType.BOOLEAN,
				"Se usa en POS");
		allFields.add(f);
		
		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.INTEGER,
				"Solicita Razon Social");
		allFields.add(f);
		
		return allFields.toArray(new DataSourceField[] {});
	}

	/**
	 * Like defineReplaceFieldItem, this returns null instead of a field array.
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
