/*
 * Describes the meses module as records with a hidden integer id and a required period text of up
 * to 250 characters. The period is shown as the only grid column. It supplies no replacement form
 * items, and getInstance hands out one shared instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class PeriodoDS extends BaseDataSource {

	private static PeriodoDS instance = null;

	public static enum Fields {
		id_meses, periodo
	}

	public static PeriodoDS getInstance() {
		if (PeriodoDS.instance == null) {
			// Created on the first call with TypeDS.CRUD and "meses" for both names, then reused.
			PeriodoDS.instance = new PeriodoDS(TypeDS.CRUD, "meses", "meses");
		}
		return PeriodoDS.instance;
	}

	public PeriodoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		f = new DataSourceField(Fields.id_meses.toString(), FieldType.INTEGER, "Id Meses");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The only editable field, required and capped at 250 characters.
		f = new DataSourceField(Fields.periodo.toString(), FieldType.TEXT, "Período",250);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;
		f = new ListGridField(Fields.periodo.toString(), "Período");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, so this data source supplies no custom form items.
		return null;
	}

}
