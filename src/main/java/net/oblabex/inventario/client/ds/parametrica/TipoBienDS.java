/*
 * Describes tipo_bien records: a hidden integer key, a required description of up to 150
 * characters and a required boolean estado. Both appear in a two-column grid and are edited
 * through a text area and a boolean item that defaults to true. getInstance creates one shared
 * instance with tipo_bien as both the module and the report name.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoBienDS extends BaseDataSource {
	
	private static TipoBienDS instance;
	
	 /**
	  * Each constant's name is the field name used by the data source, the grid and the form.
	  */
	 public enum Fields{
		 id_tipo_bien,
		 descripcion,
		 estado
	 }
	 
	 static public TipoBienDS getInstance() {
		 if (instance == null) {
			 instance =new TipoBienDS(TypeDS.CRUD,
			 					"tipo_bien", "tipo_bien");
			 							 							 
		 }
		 return instance;
	 }


	 public TipoBienDS(TypeDS typeDS, String mod_name, String jasper_name) {
			super(typeDS, mod_name, jasper_name);
		}
 
		public DataSourceField[] defineDataSourceFields()	{
			Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
			DataSourceField f;

			f = new DataSourceField(Fields.id_tipo_bien.toString(),	FieldType.INTEGER, "Id Tipo bien");
			f.setPrimaryKey(true);
			f.setHidden(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.descripcion.toString(),	FieldType.TEXT, "Descripción", 150 );
			f.setRequired(true);
			fieldsDS.add(f);
			
			// Because the form item below defaults to true, a new record meets this required flag
			// even if the user leaves it untouched.
			f = new DataSourceField(Fields.estado.toString(),	FieldType.BOOLEAN, "Estado");
			f.setRequired(true);
			fieldsDS.add(f);
	        
	        
	        
			return fieldsDS.toArray(new DataSourceField[0]);
		}
		
		public ListGridField[] defineListGridFields() {
			Collection<ListGridField> fields = new ArrayList<ListGridField>();
			CellFormat cellformat= new CellFormat();
			ListGridField f;
			f = new ListGridField(Fields.descripcion.toString(),	"Descripción");
			
			fields.add(f);
			
			f = new ListGridField(Fields.estado.toString(),	"Estado");
			fields.add(f);
			return fields.toArray(new ListGridField[0]);
		}

		
		public FormItem[] defineReplaceFieldItem() {
			TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
			// The 150-character limit matches the declared length of the descripcion field.
			desc.setLength(150);
			desc.setColSpan(4);
			desc.setHeight(40);
			desc.setWidth(300);
			
			// The literal "estado" equals Fields.estado.toString(), so this item binds to the same
			// field as the data source and the grid.
			BooleanItem est = new BooleanItem("estado", "Estado");
			est.setDefaultValue(true);
			
			// The items are returned in this order: description first, then estado.
			FormItem[] array = {desc,est};
			return array;
		}
	
}
