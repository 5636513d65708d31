/*
 * Lazily created singleton CRUD source for the "det_contrato_init" module that defines nothing of
 * its own. All three definition methods return null, so any schema, columns or form items must
 * come from elsewhere.
 */
package net.oblabex.inventario.client.ds.transaction.contratoGen;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetContratoGenInitDS extends BaseDataSource {

	private static DetContratoGenInitDS instance;

	public static DetContratoGenInitDS getInstance(){
		// Created on first call with no report name and reused afterwards.
		if (instance==null)
			instance=new DetContratoGenInitDS(TypeDS.CRUD,"det_contrato_init",null);		
		return instance;
	}

	public DetContratoGenInitDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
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
