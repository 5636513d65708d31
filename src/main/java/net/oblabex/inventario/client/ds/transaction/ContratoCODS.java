/*
 * Defines a query data source over module contrato_co for contracts. It declares only three data
 * source fields: the hidden integer key, an integer id_anhos and a required contract date. The
 * grid and form definitions both return null.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ContratoCODS extends BaseDataSource {

	/**
	 * Only the first, second and fourth names here are declared as fields below; the rest are not
	 * used in this class.
	 */
	public enum Fields {
		id_contrato_co,no_contrato,fecha_contrato,id_anhos,id_seleccion_ep,
		id_tipo_contrato,id_contratista,estado,valor,num_doc,nombre_razon,
		completo_contra,tipo,proceso,cant_in,id_cdps_in,cdps_in
	}
	
	private static ContratoCODS instance;
	
	public static ContratoCODS getInstance() {
		if (instance == null) {
			instance = new ContratoCODS(TypeDS.QUERY,"contrato_co",null);
		}
		return instance;
	}
	

	public ContratoCODS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Hidden primary key whose title is the field name itself.
		DataSourceField f = new DataSourceField(Fields.id_contrato_co.toString(), FieldType.INTEGER,"id_contrato_co");
		f.setPrimaryKey(true); f.setHidden(true); fieldsDS.add(f);

		f = new DataSourceField(Fields.id_anhos.toString(), FieldType.INTEGER,"id_anhos"); fieldsDS.add(f);
		
		// Required date field.
		f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE,"Fecha Contrato");
		f.setRequired(true); fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Returns null for both grid fields and form items.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
	
}
