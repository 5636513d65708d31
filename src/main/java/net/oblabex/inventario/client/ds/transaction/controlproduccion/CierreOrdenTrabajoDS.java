/*
 * Describes the record that closes a work order, as a CRUD data source on module
 * cierre_orden_trabajo whose only fields are the three parts of the order's key. It defines no
 * grid columns and no replacement form items.
 */
package net.oblabex.inventario.client.ds.transaction.controlproduccion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class CierreOrdenTrabajoDS extends BaseDataSource {

	public static enum Fields {
		id_orden_trabajo, id_vigencia, id_cen_op
	};

	private static CierreOrdenTrabajoDS instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards;
	 * unlike the other data sources here, it passes null as the report name.
	 */
	public static CierreOrdenTrabajoDS getInstance() {
		if (CierreOrdenTrabajoDS.instance == null) {
			CierreOrdenTrabajoDS.instance = new CierreOrdenTrabajoDS(TypeDS.CRUD, 
					"cierre_orden_trabajo", null);
		}
		return CierreOrdenTrabajoDS.instance;
	}
	
	public CierreOrdenTrabajoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_orden_trabajo
				.toString(), FieldType.INTEGER, "id_orden_trabajo");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,
				"id_vigencia");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"id_cen_op");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
