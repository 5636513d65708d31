/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "inventario_con" module.
 * getInstance lazily creates one shared instance through the private constructor, passing the SUM
 * type, the module name and no report name. defineDataSourceFields returns five fields in order:
 * codigo_elemento as an integer, then saldo, valor_unitario, valor_promedio and valor_total_prom
 * as floats. The grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class InvConSumDS extends BaseDataSource {
	private static InvConSumDS instance = null;
	
	public enum Fields{ 
		//INVENTARIO_CON
		saldo,valor_unitario, valor_promedio, codigo_elemento, valor_total_prom
	}
	
	/**
	 * Later calls return the object built by the first one.
	 */
	public static InvConSumDS getInstance(){
		if (instance == null) {
			instance = new InvConSumDS(TypeDS.SUM, "inventario_con", null);
		}
		return InvConSumDS.instance;
	}
	
	private InvConSumDS(TypeDS type,  String mod_name, String jasper_name) 
	{
		super(type, mod_name, jasper_name);
	}
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		
		// codigo_elemento is the only integer field; every value added after it is a float.
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.saldo.toString(), FieldType.FLOAT, "Cantidad Items");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_promedio.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_total_prom.toString(), FieldType.FLOAT, "Total");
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
