/*
 * Describes the "cdps" records for CRUD use through three definition methods: a data-source
 * schema, a set of grid columns and no replacement form items. The schema keys records on the
 * integer id and declares cdp as an integer. The grid shows cdp, vigencia, fecha_cdp as a date and
 * valor as right-aligned money.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CdpDS extends BaseDataSource{
	
	public static enum Fields{
		cdp,fecha_cdp,valor,vigencia,id,completo
	}
	
	private static CdpDS instance = null;
	
	/**
	 * Lazily builds one shared instance on the first call, with a null jasper_name, and returns
	 * that same object on later calls.
	 */
	public static CdpDS getInstance(){	
		if(instance == null){		
			instance = new CdpDS(TypeDS.CRUD,"cdps",null);
		}
		return instance;			
	}
	
	public CdpDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}
	
	/**
	 * Only id, the primary key, and cdp are typed here; the other grid columns are not declared in
	 * this schema.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "id");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cdp.toString(), FieldType.INTEGER, "CDP");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		f = new ListGridField(Fields.cdp.toString(), "CDP");
		fields.add(f);
		
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
		fields.add(f);	
		
		f = new ListGridField(Fields.fecha_cdp.toString(), "Fecha CDP");
		f.setType(ListGridFieldType.DATE);
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString(), "Valor");
		// Builds a formatter from a one-entry format array, so valor cells are rendered only as
		// money.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));		
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Returning null supplies no replacement form items for this data source.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}	
}
