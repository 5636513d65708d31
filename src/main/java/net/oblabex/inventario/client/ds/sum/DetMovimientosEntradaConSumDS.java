/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_mov_con" module.
 * getInstance creates one shared instance on its first call, passing the SUM type, the module name
 * and no report name, and returns it on later calls. defineDataSourceFields returns four fields in
 * order: codigo_elemento and cantidad as integers, then valor_unitario and costo_unitario as
 * floats. The grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetMovimientosEntradaConSumDS extends BaseDataSource {
	private static DetMovimientosEntradaConSumDS instance = null;
	
	public enum Fields{ 
		//DET_MOV_CON
		id_det_mov_con, id_vigencia, valor_unitario, cantidad, codigo_elemento, costo_unitario
	}
	
	/**
	 * Public, so code other than getInstance can also create instances with any type and module
	 * name.
	 */
	public DetMovimientosEntradaConSumDS(TypeDS type, String mod_name,String jasper_name) {
		super(type, mod_name, jasper_name);
	}
	
	public static DetMovimientosEntradaConSumDS getInstance(){
		if (instance == null) {
			instance = new DetMovimientosEntradaConSumDS(TypeDS.SUM, "det_mov_con", null);
		}
		return DetMovimientosEntradaConSumDS.instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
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
