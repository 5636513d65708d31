package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * CRUD data source for commercial groupings. The module name and the report template name are both
 * "agrup_comercial".
 */
public class AgrupComercialDS extends BaseDataSource{
	
	/**
	 * This enum allows to set/get the field's name to get specify the
	 * column that can be used to set/get some values.
	 */	
	public enum Fields {
		id_agrup_comercial , 
		descripcion ,
		estado,
	}
	
	/**
	 * The reference that will be use as an unique instance of this class. 
	 */
	private static AgrupComercialDS instance;
	
	/**
	 * Access to the unique instance of the data source class. It create that instance
	 * in case that this method has not called yet.
	 * @return	unique instance of this data source.
	 */
	public static AgrupComercialDS getInstance(){
		// The first call creates the instance with TypeDS.CRUD. Later calls return the same
		// object.
		if(AgrupComercialDS.instance == null){
			AgrupComercialDS.instance = new AgrupComercialDS(TypeDS.CRUD, "agrup_comercial" , "agrup_comercial");
		}
		return AgrupComercialDS.instance;
	}

	/**
	 * Constructor of the class, definition done based on the SmartGWT-DS approach.
	 * @param typeDS		set the type of DS. 
	 * @param mod_name		defines module name. 
	 * @param jasper_name	defines jasper report template name.
	 */
	public AgrupComercialDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
        DataSourceField f = new DataSourceField(Fields.id_agrup_comercial.toString(), FieldType.INTEGER, "Id Agrup. Comercial");
        // The id identifies the record but stays hidden from users.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);	
        
        // descripcion is capped at 250 characters. The text area in defineReplaceFieldItem uses
        // the same length, so change both together.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
        f.setRequired(true);
        fieldsDS.add(f);
        
        // estado is a required boolean, so a record cannot be saved without a state.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);
        
       return fieldsDS.toArray(new DataSourceField[]{});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellFormat = new CellFormat();
		
		// The grid lists only descripcion and estado. The id column is left out.
		ListGridField f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(),"Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// A four-column text area replaces the default editor for descripcion, so longer
		// descriptions stay readable in the form.
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		
		FormItem[] array = {desc};
		return array;
	}

}
