/*
 * Feeds the query-only "inf_cons_dev_elemento" report, which lists elements by storage type with
 * their quantity and total value. The grid sums the quantity and value columns and shows the value
 * as money. The only declared data-source field is the element code, titled for the totals.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.SummaryFunctionType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ConDevolutivosElementosDS extends BaseDataSource {

	/**
	 * Holds the shared instance that getInstance creates on its first call.
	 */
	public static ConDevolutivosElementosDS instance;

	public static enum Fields {
		id_tipo_almacenamiento, codigo_elemento, desc_catalogo, desc_almac,

		cantidad, valor_total

	};

	public static ConDevolutivosElementosDS getInstance() {
		if (instance == null) {
			instance = new ConDevolutivosElementosDS(TypeDS.QUERY,
					"inf_cons_dev_elemento", null);
		}
		return instance;
	}

	public ConDevolutivosElementosDS(TypeDS pTypeDS, String pMod_name,
			String pJasper_name) {
		super(pTypeDS, pMod_name, pJasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// codigo_elemento is declared only to give it the titles "Totales" and "TOTALES". The
		// other columns arrive as undeclared record attributes.
		DataSourceField f = new DataSourceField(
				Fields.codigo_elemento.toString(), FieldType.TEXT, "Totales");
		f.setPluralTitle("TOTALES");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(Fields.desc_almac.toString(),
				"Tipo Almacenamiento", 180);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(),
				"Código Elemento", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_catalogo.toString(),
				"Descripción Catalogo");
		fields.add(f);

		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 130);
		// SUM adds this column over the records in the grid; for example, rows with cantidad 2 and
		// 3 give a summary of 5.
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 130);
		f.setAlign(Alignment.RIGHT);
		// The MONEY format from CellFormat controls how each valor_total cell is displayed.
		f.setCellFormatter(format
				.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
