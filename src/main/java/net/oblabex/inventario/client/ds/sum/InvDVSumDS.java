/*
 * Declares a summary data source over the "inventario_dv" module, built once and shared through
 * getInstance with the SUM type and no report name; its two fields, both titled "Total", are an
 * integer and a float, and it defines no grid columns or replacement form items.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Summary data source over the "inventario_dv" module, with no jasper name. It totals the
 * inventory grids that show the DetMovimientosTrasladoDvDS columns ("Código", "Valor").
 */
public class InvDVSumDS extends BaseDataSource {
	private static InvDVSumDS instance = null;
	
	public enum Fields{ 
		//INVENTARIO_DV
		codigo_elemento, nuevo_costo_inicial
	}
	
	public static InvDVSumDS getInstance(){
		// The first call builds the instance, and every later call returns that same one.
		if (instance == null) {
			instance = new InvDVSumDS(TypeDS.SUM, "inventario_dv", null);
		}
		return InvDVSumDS.instance;
	}
	
	private InvDVSumDS(TypeDS type,  String mod_name, String jasper_name) 
	{
		super(type, mod_name, jasper_name);
	}
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nuevo_costo_inicial.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);
		
		// The zero-length array only gives the type; toArray allocates one of the right size.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Null here means this data source declares no list-grid columns of its own.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}
