/*
 * Builds one lazily created CRUD data source for the "operaciones" module and report. Its records
 * pair a hidden integer key, id_ope_bd, with a text description, des_ope_bd, and it returns null
 * for grid columns and form items.
 */
package net.oblabex.inventario.client.ds.log;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class OpeBdDS extends BaseDataSource{
		
		public enum Fields{
			id_ope_bd,des_ope_bd;
		}
		
		private static OpeBdDS instance;
		
		/**
		 * The first call creates the instance, and later calls return that same object.
		 */
		public static OpeBdDS getInstance(){
			if(OpeBdDS.instance == null){
				OpeBdDS.instance = new OpeBdDS(TypeDS.CRUD, "operaciones", "operaciones");
			}
			return OpeBdDS.instance;
		}

		/**
		 * Private, so getInstance is the only way to obtain an instance.
		 */
		private OpeBdDS(TypeDS typeDS, String mod_name, String jasper_name) {
			super(typeDS, mod_name, jasper_name);
		}

		@Override
		public DataSourceField[] defineDataSourceFields() {

			Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
			
	        DataSourceField f = new DataSourceField(Fields.id_ope_bd.toString(), FieldType.INTEGER, "Id");
	        // Marks id_ope_bd as the record identity and keeps it out of view in bound components.
	        f.setPrimaryKey(true);
	        f.setHidden(true);
	        fieldsDS.add(f);	
	        
	        f = new DataSourceField(Fields.des_ope_bd.toString(), FieldType.TEXT, "Descripcion");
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
