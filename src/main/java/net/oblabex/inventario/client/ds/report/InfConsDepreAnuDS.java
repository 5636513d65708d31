/*
 * Defines a query data source for depreciation by item over a period, reached through one lazily
 * created instance with no report name. It declares no data source fields, so only the grid
 * definition describes the columns. The grid shows sequence, code, description and entry date
 * first. These are followed by money columns summed with SUM and by day counts that are shown
 * without any summary.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SummaryFunctionType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfConsDepreAnuDS extends BaseDataSource {

	/**
	 * Shared instance; it is created by the first getInstance call and reused afterwards.
	 */
	private static InfConsDepreAnuDS instance;

	public static enum Fields {
		id_cen_op, id_linea, id_inventario_dv, secuencia, codigo_elemento, descripcion, fecha_ingreso, costo_inicial,
		depreciacion_anterior, dias_depreciado, depreciacion_vigencia, dias_depreciacion_vigencia
	};

	public static InfConsDepreAnuDS getInstance() {
		if (instance == null) {
			instance = new InfConsDepreAnuDS(TypeDS.QUERY, "inf_cons_depre_anu", null);
		}
		return instance;
	}

	public InfConsDepreAnuDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Returns null instead of an array because this query defines grid columns only. Any code
		// that reads these data source fields must accept null.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.secuencia.toString(), "Secuencia");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Codigo");
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripcion");
		f.setAlign(Alignment.LEFT);
		f.setIncludeInRecordSummary(false);
		fields.add(f);

		// The entry date has no date formatter, so it is displayed in the grid's default form for
		// the value it receives.
		f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// Money columns are right aligned, MONEY formatted, kept out of record summaries and
		// summed. For example, initial costs of 1000 and 500 total 1500.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Inicial");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.depreciacion_anterior.toString(), "Depreciacion Anterior");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		// Day counts are right aligned like numbers but have no formatter or summary function, so
		// no total is computed for them.
		f = new ListGridField(Fields.dias_depreciado.toString(), "Dias Depreciado");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.depreciacion_vigencia.toString(), "Depreciacion Vigencia");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.dias_depreciacion_vigencia.toString(), "Dias Depreciacion Vigencia");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null; this data source defines no replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
