/*
 * Defines a CRUD data source over module mae_ter for third parties. It has an integer id key, a
 * document number, a business name and a boolean status. The grid shows the document right aligned
 * at width 100, the business name, and the status at width 150. The form replacement returns an
 * empty array, not null.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class IntercerosDS extends BaseDataSource {

	/**
	 * completo is not used in this class.
	 */
	public enum Fields {
		id_mae_ter,
		num_doc,
		razon_soc,
		completo,
		estado_ter
	}
	
	private static IntercerosDS instance;
	
	public static IntercerosDS getInstance() {
		if (instance == null) {
			// CRUD type, module name mae_ter and no jasper name.
			instance = new IntercerosDS(TypeDS.CRUD,"mae_ter",null);
		}
		return instance;
	}

	public IntercerosDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Primary key; unlike the other data sources here it is not marked hidden.
		DataSourceField f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
		fieldsDS.add(f);
		
		// Titled "Contratista" here, while the grid column for the same field is titled "Razon
		// Social".
		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Contratista");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado_ter.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		CellFormat format = new CellFormat();
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// Document number, right aligned in a 100-wide column.
		ListGridField f = new ListGridField(Fields.num_doc.toString(), "Documento",100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.razon_soc.toString(), "Razon Social");
		fields.add(f);
		f = new ListGridField(Fields.estado_ter.toString(), "Estado Tercero",150);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Empty array, so there are no replacement form items.
		FormItem[] array = {};
		return array;
	}
	
	
}
