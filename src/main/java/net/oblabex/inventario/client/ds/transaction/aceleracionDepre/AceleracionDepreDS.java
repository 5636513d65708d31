/*
 * Describes the record used to accelerate the depreciation of an inventory item. getInstance hands
 * out one shared instance, registered as a CRUD source under the module name
 * "acelerar_depreciacion" with no report name. Its schema holds an integer key and a required
 * float value, and it defines no grid columns or form items of its own.
 */
package net.oblabex.inventario.client.ds.transaction.aceleracionDepre;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class AceleracionDepreDS  extends BaseDataSource {
	
	/**
	 * Stays null until the first getInstance call builds it; every later call returns that same
	 * object.
	 */
	private static AceleracionDepreDS instance=null;
	/** 
	 * Lista de campos usados en el DS de la aceleración de depreciación
	 */
	public enum Fields{
		id_inventario_dv,
		valor_depre
	};
	
	public static AceleracionDepreDS getInstance() {
		if (instance == null){
			instance = new AceleracionDepreDS(TypeDS.CRUD,
												"acelerar_depreciacion",
												null);
		}
		return instance;
	}
	
	
	public AceleracionDepreDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	/**
	 * Field names come from Fields.toString(), which for an enum constant is its name, so renaming
	 * a constant renames the field, e.g. "valor_depre".
	 */
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;	
		
		/** Lista campos involucrados **/
		//ID de la inventario de depreciación. Primary Key
		f=new DataSourceField(Fields.id_inventario_dv.toString(),FieldType.INTEGER,"Id Inventario DV");
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        
        //Valor de la depreciación
        f=new DataSourceField(Fields.valor_depre.toString(),FieldType.FLOAT,"Valor depreciación");
        f.setRequired(true);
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
