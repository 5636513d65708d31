/*
 * Describes a query source for a stock report per element, with columns for storage type, line,
 * class, element code and descriptions. It then lists opening stock, entries, exits, closing stock
 * and three money values. The schema holds one required text field, tipo_des. The grid's summary
 * functions decide which columns produce totals: counts for tipo_des, sums for the quantities, and
 * hidden sums for the unit values.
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

public class InfElementoCONDS extends BaseDataSource {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static InfElementoCONDS instance;

	public enum Fields {

		tipo_des, desc_linea_c, digitos, desc_clase_c, caracteres, codigo_elemento, desc_catalogo, descripcion,

		existencia_inicial, saldo_anterior, entradas, salidas, saldo_actual, valor_unitario, valor_promedio, costo_promedio
	}

	/**
	 * Metodo singleton utilizado para interactuar con la clase
	 * 
	 * @return
	 */
	public static InfElementoCONDS getInstance() {
		if (instance == null) {
			// Built once as a QUERY source for module inf_elemento_con, with null passed as the
			// report name.
			instance = new InfElementoCONDS(TypeDS.QUERY, "inf_elemento_con", null);
		}
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param typeDS
	 * @param mod_name
	 * @param jasper_name
	 */
	public InfElementoCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList();
		// The schema's only field is required and is titled Descripción, although its grid column
		// is titled Tipo Almacenamiento.
		DataSourceField f = new DataSourceField(Fields.tipo_des.toString(), FieldType.TEXT, "Descripción");
		f.setRequired(true);
		f.setPluralTitle("Items");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		// In a summary row, COUNT shows how many records the grid or group holds, so three rows
		// give 3. The field is excluded from per-record summaries.
		ListGridField f = new ListGridField(Fields.tipo_des.toString(), "Tipo Almacenamiento", 200);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.COUNT);
		fields.add(f);

		f = new ListGridField(Fields.desc_linea_c.toString(), "Línea");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_clase_c.toString(), "Clase");
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_catalogo.toString(), "Descripción Elemento");
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// The opening-stock column reads saldo_anterior, not existencia_inicial. This column and
		// the next three total by SUM; for example, entradas of 5 and 7 give 12 in the summary
		// row.
		f = new ListGridField(Fields.saldo_anterior.toString(), "Existencia Ini.", 90);
		f.setAlign(Alignment.RIGHT);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.entradas.toString(), "Entran", 70);
		f.setAlign(Alignment.RIGHT);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.salidas.toString(), "Salen", 70);
		f.setAlign(Alignment.RIGHT);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		f = new ListGridField(Fields.saldo_actual.toString(), "Existencia Fin.", 90);
		f.setAlign(Alignment.RIGHT);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
				 
		// Unit values use the MONEY formatter and keep a SUM function, but grid and group
		// summaries are both turned off, so no sum of unit prices is displayed.
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Ud.", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGridSummary(false);
		f.setShowGroupSummary(false);
		fields.add(f);
		
		// The average unit value follows the same pattern: formatted as money, with its sum hidden
		// in both summary rows.
		f = new ListGridField(Fields.valor_promedio.toString(), "Valor Ud. Prom.", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGridSummary(false);
		f.setShowGroupSummary(false);
		fields.add(f);
		
		// The total average cost leaves grid and group summaries enabled, so its money-formatted
		// SUM is shown in the totals rows.
		f = new ListGridField(Fields.costo_promedio.toString(), "Total Costo Prom.", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);

	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Supplies no replacement form items and hands null back to the caller.
		return null;
	}

}
