/*
 * Describes the periodo_tiempo module: a hidden integer key and a required description of up to
 * 200 characters. The description is the only grid column and is edited in a full-width text area.
 * getInstance creates one shared instance on first use, passing null as the third constructor
 * argument.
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

public class PeriodoTiempoDS extends BaseDataSource {

	/**
	 * Filled by the first getInstance call and returned unchanged afterwards.
	 */
	private static PeriodoTiempoDS instance = null;

	public static enum Fields {
		id_periodo_tiempo, descripcion
	}

	public static PeriodoTiempoDS getInstance() {
		if (PeriodoTiempoDS.instance == null) {
			// Only the module name is given; jasper_name is null for this data source.
			PeriodoTiempoDS.instance = new PeriodoTiempoDS(TypeDS.CRUD, "periodo_tiempo", null);
		}
		return PeriodoTiempoDS.instance;
	}

	public PeriodoTiempoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		f = new DataSourceField(Fields.id_periodo_tiempo.toString(), FieldType.INTEGER, "Id Periodo Tiempo");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// The form's text area for this field allows the same 200 characters declared
		// here.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 200);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;
		// The key stays hidden, so the description is the only thing the grid lists.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Spans four form columns at full width and is 40 pixels high, the same layout as the
		// observations area in PartesInventarioDS.
		final TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(200);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");

		FormItem[] array = { desc };
		return array;

	}

}
