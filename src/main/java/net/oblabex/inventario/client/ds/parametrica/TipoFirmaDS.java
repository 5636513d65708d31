/*
 * Defines signature types as a CRUD data source with one shared instance and two fields. Those are
 * a hidden integer key and a required description of up to 250 characters. The grid shows only the
 * description, and the editing form replaces it with a four-column text area of matching length.
 */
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

public class TipoFirmaDS extends BaseDataSource {
	/*
	* ATRIBUTOS
	*/
	private static TipoFirmaDS instance; // Implementacion singleton
	/**
	 * Constant names serve as field names through toString.
	 */
	public enum Fields{
		id_tipo_firma, descripcion
	};

	/**
	 * Metodo Static
	 */
	public static TipoFirmaDS getInstance(){
		if(instance==null){
			// Built on the first call only; every later call returns this instance.
			instance = new TipoFirmaDS(TypeDS.CRUD,"tipo_firma","tipo_firma");
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public TipoFirmaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
	DataSourceField f;

	// Primary key, hidden from view.
	f = new DataSourceField(Fields.id_tipo_firma.toString(), FieldType.INTEGER, "Id Tipo Firma");
	f.setPrimaryKey(true);
	f.setHidden(true);
	fieldsDS.add(f);	
	
	// Required, at most 250 characters.
	f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
	f.setRequired(true);
	fieldsDS.add(f);
	
	return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
	
		// Only the description is listed, since the key is hidden.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		

		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		// Length 250 matches the field limit.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
	
		// Single-item array holding the description area.
		FormItem[] array = {desc};
		return array;
	}

}
