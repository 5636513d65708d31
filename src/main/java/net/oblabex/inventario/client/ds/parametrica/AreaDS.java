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
 * CRUD data source for areas under the "area" module, created with no report template name.
 */
public class AreaDS extends BaseDataSource{
	
	/**
	 * This enum allows to set/get the field's name to get specify the
	 * column that can be used to set/get some values.
	 */	
	public enum Fields {
		id_area , 
		descripcion ,
	}
	
	/**
	 * The reference that will be use as an unique instance of this class. 
	 */
	private static AreaDS instance;
	
	/**
	 * Access to the unique instance of the data source class. It create that instance
	 * in case that this method has not called yet.
	 * @return	unique instance of this data source.
	 */
	public static AreaDS getInstance(){
		if(AreaDS.instance == null){
			// Created on the first call with a null report template name. Every later call returns
			// the same instance.
			AreaDS.instance = new AreaDS(TypeDS.CRUD, "area", null);
		}
		return AreaDS.instance;
	}

	/**
	 * Constructor of the class, definition done based on the SmartGWT-DS approach.
	 * @param typeDS		set the type of DS. 
	 * @param mod_name		defines module name. 
	 * @param jasper_name	defines jasper report template name.
	 */
	public AreaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
        DataSourceField f = new DataSourceField(Fields.id_area.toString(), FieldType.INTEGER, "Id Area");
        // id_area is the hidden primary key.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);	
        
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",200);
        // descripcion is required, so an area cannot be saved with an empty description.
        f.setRequired(true);
        fieldsDS.add(f);

       return fieldsDS.toArray(new DataSourceField[]{});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellFormat = new CellFormat();
		
		// The grid shows only the description. The id stays out of the list.
		ListGridField f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		// The text area accepts up to 200 characters and spans four form columns.
		desc.setLength(200);
		desc.setColSpan(4);
		desc.setHeight(40);
		// The width is given as "100%" so the text area stretches across the form instead of using
		// a fixed pixel width.
		desc.setWidth("100%");
		
		FormItem[] array = {desc};
		
		return array;
	}

}
