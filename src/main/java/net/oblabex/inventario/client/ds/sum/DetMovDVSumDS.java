/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_mov_dv" module.
 * getInstance lazily creates one shared instance through the private constructor, with the SUM
 * type, the module name and no report name. defineDataSourceFields returns two fields in order,
 * codigo_elemento as an integer and valor_unitario as a float; the grid and replace-item hooks
 * return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetMovDVSumDS extends BaseDataSource {
	private static DetMovDVSumDS instance = null;
	
	public enum Fields{ 
		//DET_MOV_DV
		valor_unitario,codigo_elemento
	}
	
	public static DetMovDVSumDS getInstance(){
		if (instance == null) {
			instance = new DetMovDVSumDS(TypeDS.SUM, "det_mov_dv", null);
		}
		return DetMovDVSumDS.instance;
	}
	
	private DetMovDVSumDS(TypeDS type,  String mod_name, String jasper_name) 
	{
		super(type, mod_name, jasper_name);
	}
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);
		
		
		// The array keeps add order, so codigo_elemento is element 0 and valor_unitario is element
		// 1.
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
