package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Query data source of the accounting auxiliaries: a hidden integer key, the code, the name and
 * the completo text shown in the picker.
 */
public class AuxiliarContabDS extends BaseDataSource {
	
	private static AuxiliarContabDS instance;
	
	public static enum Fields {id_auxiliar,cod_aux,nom_aux,completo};
	
	/**
	 * Lazily creates one shared QUERY instance for "auxiliar_contab" with no report name.
	 */
	public static AuxiliarContabDS getInstance() {
		if (instance == null) {
			instance = new AuxiliarContabDS(TypeDS.QUERY, "auxiliar_contab",null);
		}
		return instance;
	}
	
	public AuxiliarContabDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_auxiliar.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.cod_aux.toString(), FieldType.TEXT, "Cod. Aux");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.nom_aux.toString(), FieldType.TEXT, "Nom. Aux");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Auxiliar");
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
