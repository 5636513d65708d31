/*
 * Describes the query-type records of module mae_ter_datosfunc. These have a hidden integer key,
 * required num_doc and razon_soc texts, a completo text and a required float asignacion_basica.
 * The grid shows only completo. The constructor is private, so getInstance, which builds the one
 * instance with TypeDS.QUERY and no report name, is the only way to obtain it.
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

public class TerceroDatosFuncDS extends BaseDataSource {
	private static TerceroDatosFuncDS instance;
	
	/**
	 * estado_ter, num_doc_dat and id_dp are listed here but are not declared as data source
	 * fields.
	 */
	public enum Fields {
		id_mae_ter, razon_soc, num_doc, completo, estado_ter, num_doc_dat, id_dp, asignacion_basica
	}

	public static TerceroDatosFuncDS getInstance() {
		if (instance == null) {
			instance = new TerceroDatosFuncDS(TypeDS.QUERY,
					"mae_ter_datosfunc", null);

		}
		return instance;
	}

	private TerceroDatosFuncDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT,
				"Nit/CC", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT,
				"Razón Social", 256);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT,
				"Completo");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.asignacion_basica.toString(),
				FieldType.FLOAT, "asignacion_basica");
		f.setRequired(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellformat = new CellFormat();
		ListGridField f;
		// This is the only grid column, titled "Tercero". It is given no width, so it uses the
		// default sizing.
		f = new ListGridField(Fields.completo.toString(), "Tercero");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		// Returns null rather than an empty array, so callers receive no form items from this
		// source.
		return null;
	}
}
