package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Data source class for the general concept employed to register a new block in 
 * the general database. 
 * 
 */
public class BloqueDS extends BaseDataSource{
	
	/**
	 * This enum allows to set/get the field's name to get specify the
	 * column that can be used to set/get some values.
	 */	
	public enum Fields {
		id_bloque , 
		codigo , 
		descripcion ,
		completo_bloque,
		estado,
	}

	/**
	 * The reference that will be use as an unique instance of this class. 
	 */
	private static BloqueDS instance;
	
	/**
	 * Access to the unique instance of the data source class. It create that instance
	 * in case that this method has not called yet.
	 * @return	unique instance of this data source.
	 */
	public static BloqueDS getInstance(){
		// The first call creates the shared instance for the "bloque" module and report template.
		// Later calls return the same object.
		if(BloqueDS.instance == null){
			BloqueDS.instance = new BloqueDS(TypeDS.CRUD, "bloque", "bloque");
		}
		return BloqueDS.instance;
	}

	/**
	 * Constructor of the class, definition done based on the SmartGWT-DS approach.
	 * @param typeDS		set the type of DS. 
	 * @param mod_name		defines module name. 
	 * @param jasper_name	defines jasper report template name.
	 */
	public BloqueDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	/**
	 * The data source fields that are defined for this concept based on the Java 
	 * enumeration provided above.
	 * @return	array of fields belonging to the master data source for blocks. 
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
        DataSourceField f = new DataSourceField(Fields.id_bloque.toString(), FieldType.INTEGER, "Id Bloque");
        // id_bloque is the primary key and is hidden from the user.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);	
        
        // codigo is required and limited to 20 characters. cod in defineReplaceFieldItem uses the
        // same length, so change both together.
        f = new DataSourceField(Fields.codigo.toString(), FieldType.TEXT, "Código",20);
        f.setRequired(true);
        fieldsDS.add(f);
        
        // descripcion is required and limited to 250 characters, matching the text area below.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
        f.setRequired(true);
        fieldsDS.add(f);
        
        // estado is required, so every block must be saved with an explicit state.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);
        
       return fieldsDS.toArray(new DataSourceField[]{});
	}
	
	/**
	 * The way that the corresponding form elements are shown in the master list of this 
	 * data source, based on the Java enumeration provided.
	 * @return	corresponding definition of elements array. 
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellFormat = new CellFormat();
		
		// The grid columns appear in this order: code, description, state. The key column is not
		// listed.
		ListGridField f = new ListGridField(Fields.codigo.toString(),"Código");
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(),"Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	/**
	 * Case in which some other method is going to be used to show the concepts displayed 
	 * inside the master data form to the map provided in the master data source, method
	 * defineDataSourceFields().
	 * @return	corresponding definition of elements array.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// A CcTextItem of length 20 and width 150 pixels replaces the default editor for codigo.
		CcTextItem cod = new CcTextItem(Fields.codigo.toString(), "Código");
		cod.setLength(20);
		cod.setWidth(150);
		
		// A four-column text area 300 pixels wide and 40 high replaces the default editor for
		// descripcion.
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		
		FormItem[] array = {cod,desc};
		
		return array;
	}

}
