/*
 * Declares three fields for a SUM-type data source over element detail rows and hands out one
 * shared instance through getInstance. The list-grid and replace-item hooks return no fields of
 * their own.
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
 * Summary data source over the "det_mov_dv" module.
 */
public class DetMovimientosEntradaDVSumDS extends BaseDataSource {
	/**
	 * Stays null until the first getInstance call stores the shared instance here.
	 */
	private static DetMovimientosEntradaDVSumDS instance = null;
	
	public enum Fields{ 
		//DET_MOV_DV
		descripcion,id_det_mov_dv, id_vigencia, valor_unitario, cantidad, codigo_elemento
	}
	
	/**
	 * The constructor is public, so instances other than the shared one can be built.
	 */
	public DetMovimientosEntradaDVSumDS(TypeDS type, String mod_name,String jasper_name) {
		super(type, mod_name, jasper_name);
	}
	
	/**
	 * Created on the first call and shared afterwards.
	 */
	public static DetMovimientosEntradaDVSumDS getInstance(){
		if (instance == null) {
			// The shared instance has no jasper name, so null is passed to the base constructor.
			instance = new DetMovimientosEntradaDVSumDS(TypeDS.SUM, "det_mov_dv", null);
		}
		return DetMovimientosEntradaDVSumDS.instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// The element code is exposed as the integer "Id" column, not the id_det_mov_dv key.
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripcion");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		fieldsDS.add(f);
		
		// Insertion order is kept, so the fields come out as code, description, then unit value.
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
