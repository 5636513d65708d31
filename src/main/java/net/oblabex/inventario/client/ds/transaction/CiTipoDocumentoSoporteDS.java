/*
 * Defines a query data source for the support document types. Each has a hidden integer id, a
 * required description of up to 500 characters and a boolean status. The grid shows the
 * description and status. No replacement form items are given, since defineReplaceFieldItem
 * returns null.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CiTipoDocumentoSoporteDS extends BaseDataSource {

	
	
	
	private static CiTipoDocumentoSoporteDS instance;

	public enum Fields {
		id,descripcion,estado;
		
	}
	
	public static CiTipoDocumentoSoporteDS getInstance() {
		if (instance == null) {
			// QUERY type, module name ci_tipo_documento_soporte and no jasper name.
			instance = new CiTipoDocumentoSoporteDS(TypeDS.QUERY,"ci_tipo_documento_soporte",null);
		}
		return instance;
	}

	public CiTipoDocumentoSoporteDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Hidden primary key.
		DataSourceField f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true); f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Boolean status, optional; the grid shows it in a column 200 wide.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
	
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		
		ListGridField f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado", 200);
		fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}

	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, not an empty array as IntercerosDS does.
		return null;
	}
	
	
	
}
