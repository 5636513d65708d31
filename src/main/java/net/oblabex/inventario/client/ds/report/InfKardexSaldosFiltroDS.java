/*
 * Defines a query-type data source for kardex balance filtering that declares only a hidden
 * integer primary key. getInstance lazily creates one shared instance, and both the grid-column
 * and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class InfKardexSaldosFiltroDS extends BaseDataSource {

	private static InfKardexSaldosFiltroDS instance;
	
	public enum Fields {
		/**
		 * Only id_kardex_sal_filtro is declared as a field; sal_ant and sal_act serve as attribute
		 * names.
		 */
		id_kardex_sal_filtro, sal_ant, sal_act  
	}
	
	public static InfKardexSaldosFiltroDS getInstance() {
		if(instance==null){
			instance=new InfKardexSaldosFiltroDS(TypeDS.QUERY, "inf_kardex_sal_filtro",null);
		}
		return instance;
	}
	
	
	public InfKardexSaldosFiltroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		// The key is hidden, so it identifies records without being shown.
		f = new DataSourceField(Fields.id_kardex_sal_filtro.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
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
