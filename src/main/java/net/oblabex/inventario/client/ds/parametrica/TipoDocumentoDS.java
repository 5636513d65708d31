/*
 * Defines document types as a CRUD data source with one shared instance and five fields.
 * Description, short description and an integer code are required. The document text is optional
 * and limited to 20 characters. The grid shows every field except the hidden key, with the code
 * right-aligned. No replacement form items are supplied, the result being null.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoDocumentoDS extends BaseDataSource {

	/*
	 * ATRIBUTOS
	 */
	private static TipoDocumentoDS instance; // Implementacion singleton
	public enum Fields{
		/**
		 * Constant names become field names through toString, so each string used below is exactly
		 * one of these names.
		 */
		id_ts_td, descripcion, documento, desccorta, codsiif
	};

	/**
	 * Metodo Static
	 */
	public static TipoDocumentoDS getInstance(){
		if(instance==null){
			// Only the first call constructs the instance; afterwards the same object is returned.
			instance = new TipoDocumentoDS(TypeDS.CRUD, "ts_td", "ts_td");
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public TipoDocumentoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Hidden primary key: identifies each record without showing in the grid.
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Id Tipo Documento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);	

		// Text limits differ per field: 1000 characters for the description, 500 for the short one
		// and 20 for the document.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",1000);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.desccorta.toString(), FieldType.TEXT, "Desc. Corta",500);
		f.setRequired(true);
		fieldsDS.add(f);

		// The document field is the only one here without setRequired, so it may be left empty.
		f = new DataSourceField(Fields.documento.toString(), FieldType.TEXT, "Documento",20);
		fieldsDS.add(f);

		// The code is an integer and required, unlike the text fields' character limits.
		f = new DataSourceField(Fields.codsiif.toString(), FieldType.INTEGER, "Codigo");
		f.setRequired(true);
		fieldsDS.add(f);


		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.desccorta.toString(), "Desc. Corta");
		fields.add(f);

		f = new ListGridField(Fields.documento.toString(), "Documento");
		fields.add(f);

		f = new ListGridField(Fields.codsiif.toString(), "Codigo");
		// Right alignment lines up the integer codes by their last digit.
		f.setAlign(Alignment.RIGHT);
		fields.add(f);


		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No replacement items: null is returned instead of an array.
		return null;
	}

}
