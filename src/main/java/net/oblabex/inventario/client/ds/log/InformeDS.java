/*
 * Builds one lazily created data source for the "funcionalidades" module and report. Its records
 * hold a hidden integer key and a text description, and it supplies no grid columns or replacement
 * form items.
 */
package net.oblabex.inventario.client.ds.log;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class InformeDS extends BaseDataSource{
	
	public enum Fields{
		id_credencial,nombre,comando;
	}
	
	private static InformeDS instance;
	
	/**
	 * The first call builds the instance, and later calls return that same object, so every caller
	 * shares one data source.
	 */
	public static InformeDS getInstance(){
		if(InformeDS.instance == null){
			InformeDS.instance = new InformeDS(TypeDS.CRUD, "funcionalidades", "funcionalidades");
		}
		return InformeDS.instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private InformeDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
        // Field names come from the enum constants' names, so renaming a constant changes the
        // record key.
        DataSourceField f = new DataSourceField(Fields.id_credencial.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);	
        
        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Descripcion");
        fieldsDS.add(f);	

        return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Returns null rather than an empty array.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
