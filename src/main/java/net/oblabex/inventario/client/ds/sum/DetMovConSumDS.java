/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_mov_con" module.
 * getInstance lazily creates one shared instance through the private constructor, passing the SUM
 * type, the module name and no report name. defineDataSourceFields returns three fields,
 * codigo_elemento as an integer and then cantidad and costo_unitario as floats; the grid and
 * replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetMovConSumDS extends BaseDataSource {
	private static DetMovConSumDS instance = null;
	
	public enum Fields{ 
		//DET_MOV_CON
		cantidad,valor_unitario,codigo_elemento,costo_unitario
	}
	
	/**
	 * Later calls return the instance created by the first one.
	 */
	public static DetMovConSumDS getInstance(){
		if (instance == null) {
			instance = new DetMovConSumDS(TypeDS.SUM, "det_mov_con", null);
		}
		return DetMovConSumDS.instance;
	}
	
	private DetMovConSumDS(TypeDS type,  String mod_name, String jasper_name) 
	{
		super(type, mod_name, jasper_name);
	}
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.FLOAT, "Cantidad Items");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.costo_unitario.toString(), FieldType.FLOAT, "Total");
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
