/*
 * Defines the data source, grid columns and edit form for transaction types, each an integer id
 * plus a required name, under module name tipo_transac, with one shared instance from getInstance.
 */
package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoTransacDS extends BaseDataSource {
	
	private static TipoTransacDS instance;
	
	public static enum Fields {id_tipo_transac,nombre};
	
	public static TipoTransacDS getInstance() {
		if (instance == null) {
			instance = new TipoTransacDS(TypeDS.CRUD, "tipo_transac",null);
		}
		return instance;
	}
	
	public TipoTransacDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// Hidden integer primary key. The form built in defineReplaceFieldItem offers no item for
		// it, only for the name.
		DataSourceField f = new DataSourceField(Fields.id_tipo_transac.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 100);
		f.setRequired(true);
		
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField(Fields.id_tipo_transac.toString(),"ID", 100);
		fields.add(f);
		f = new ListGridField(Fields.nombre.toString(),"Nombre");
		fields.add(f);
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.nombre.toString(),"Nombre");
		// Length 100 matches the length declared for nombre in defineDataSourceFields, so the text
		// area takes no more characters than the field holds.
		desc.setLength(100);
		// Spans four form columns at full width with a height of 40.
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");
		FormItem[] array = new FormItem[]{desc};
		return array;
	}

}
