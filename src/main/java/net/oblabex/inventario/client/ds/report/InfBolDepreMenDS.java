/*
 * Defines a query data source for a depreciation summary by line and class, created once through
 * getInstance with no report name. Its data source declares a single required text field,
 * desc_clase. The grid lists line, class and storage type, followed by five money columns. Each
 * money column is formatted as currency and totalled with SUM, and the class column is counted, so
 * any summary row the grid shows puts an item count beside the amount totals.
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

public class InfBolDepreMenDS extends BaseDataSource {

	/**
	 * Lazily created shared instance; it is null until getInstance first runs.
	 */
	private static InfBolDepreMenDS instance;

	public static enum Fields {
		desc_tipo_almac, costo_inicial, depreciacion_acumulada , valor_depreciado , total_depreciacion_acum , valor_libros , nom_cen_op,
		id_linea , id_clase , desc_clase , desc_linea
	};

	public static InfBolDepreMenDS getInstance() {
		if (instance == null) {
			// Passes null as the report name argument, unlike the data sources in this package
			// that pass a name there.
			instance = new InfBolDepreMenDS(TypeDS.QUERY, "inf_bol_depre_men", null);
		}
		return instance;
	}

	public InfBolDepreMenDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// desc_clase is the only declared data source field. It is required and is given the
		// plural title Items.
		f = new DataSourceField(Fields.desc_clase.toString(), FieldType.TEXT, "Descripción");
		f.setRequired(true);
		f.setPluralTitle("Items");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		// This one factory builds a separate MONEY formatter for each currency column below.
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.desc_linea.toString(), "Línea");
		fields.add(f);

		f = new ListGridField(Fields.desc_clase.toString(), "Clase");
		// Kept out of per-record summaries. Its COUNT summary counts records, so three class rows
		// in a group give 3.
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.COUNT);
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_almac.toString(), "Tipo Almacenamiento");
		fields.add(f);

		// The five money columns share one pattern: right aligned, MONEY formatted, left out of
		// record summaries and totalled with SUM. For example, costs of 100 and 250 total 350.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Histórico");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.depreciacion_acumulada.toString(), "Depreciación Acumulada");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.valor_depreciado.toString(), "Depreciación Mes");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.total_depreciacion_acum.toString(), "Total Depreciación Acumulada");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		// Valor Libros is the last column. A new money column added after it needs all four of the
		// calls above to match its neighbours.
		f = new ListGridField(Fields.valor_libros.toString(), "Valor Libros");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null, so this data source defines no replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
