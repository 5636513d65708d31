/*
 * Describes, for a SmartGWT grid, the rows of a query-type report keyed by operation centre and
 * element code, with requested and received quantities for each month of the year. getInstance
 * lazily builds one shared instance bound to "inf_consol_ins_pedido", which the base constructor
 * receives as both module name and report name. defineDataSourceFields declares only the two key
 * fields. defineListGridFields lays out 29 columns: three frozen identifying columns, twelve pairs
 * of monthly requested and received columns, and two frozen totals, with every quantity column
 * summed per group. defineReplaceFieldItem supplies no form items.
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

public class InformeConsolidadoInsumosPedidosDS extends BaseDataSource{

	/**
	 * Each constant's name, through toString(), is the record attribute name the data source and
	 * grid read, so renaming a constant changes the key the server data must carry. Monthly
	 * constants come in pairs: the _cant suffix feeds the "Cant. Sol." columns and _cantrec the
	 * "Cant. Rec." columns.
	 */
	public static enum Fields{
		id_vigencia,
		id_cen_op,
		prefijo,
		nom_cen_op,
		codigo_elemento,
		digitos_catalogo,
		digitos_linea,
		caracteres,
		desc_catalogo,
		desc_clase,
		desc_linea,
		valor_enero_cant,
		valor_febrero_cant,
		valor_marzo_cant,
		valor_abril_cant,
		valor_mayo_cant,
		valor_junio_cant,
		valor_julio_cant,
		valor_agosto_cant,
		valor_septiembre_cant,
		valor_octubre_cant,
		valor_noviembre_cant,
		valor_diciembre_cant,
		valor_total_cant,
		valor_enero_cantrec,
		valor_febrero_cantrec,
		valor_marzo_cantrec,
		valor_abril_cantrec,
		valor_mayo_cantrec,
		valor_junio_cantrec,
		valor_julio_cantrec,
		valor_agosto_cantrec,
		valor_septiembre_cantrec,
		valor_octubre_cantrec,
		valor_noviembre_cantrec,
		valor_diciembre_cantrec,
		valor_total_cantrec
	}
	
	/**
	 * Stays null until the first getInstance call and is then reused for every later call.
	 */
	private static InformeConsolidadoInsumosPedidosDS instance;
	
	/**
	 * Builds the instance once with TypeDS.QUERY and the same string for module and report name;
	 * later calls skip construction and return that first object.
	 */
	public static InformeConsolidadoInsumosPedidosDS getInstance() {
		if(instance == null)
			instance = new InformeConsolidadoInsumosPedidosDS(TypeDS.QUERY
					, "inf_consol_ins_pedido", "inf_consol_ins_pedido");
		
		return instance;
	}
	
	/**
	 * Public, so code can still build a separate instance with its own type and names besides the
	 * shared one.
	 */
	public InformeConsolidadoInsumosPedidosDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Only the two identifying columns are declared at data source level; every other grid
		// column is bound purely by its name.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField field;
		
		// Together with codigo_elemento this forms a composite primary key, so a record is
		// identified by the pair of operation centre and element code, not by either alone; both
		// halves are required.
		field = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "id_cen_op");
		field.setPrimaryKey(true);
		field.setRequired(true);
		fieldsDS.add(field);
		
		field = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.INTEGER, "codigo_elemento");
		field.setPrimaryKey(true);
		field.setRequired(true);
		fieldsDS.add(field);
		
		// Passing an empty array lets toArray allocate a correctly sized DataSourceField array for
		// the two entries.
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		// A single CellFormat is created per call and shared by the formatters of both total
		// columns.
		CellFormat format = new CellFormat();
		
		ListGridField field;
		
		// The three identifying columns are frozen so they stay visible while the twenty-four
		// monthly columns scroll horizontally.
		field = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación", 250);
		field.setAlign(Alignment.LEFT);		
		field.setFrozen(true);
		fields.add(field);
		
		field = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 120);
		field.setAlign(Alignment.RIGHT);
		field.setFrozen(true);
		fields.add(field);
		
		
		field = new ListGridField(Fields.desc_catalogo.toString(), "Catalogo", 230);		
		field.setFrozen(true);
		field.setAlign(Alignment.LEFT);
		fields.add(field);
		
		// Every monthly column follows this pattern: SUM with showGroupSummary gives a per-group
		// total for the month when the grid is grouped, and includeInRecordSummary false keeps the
		// value out of any row-level summary field. For example, two rows in one group holding 4
		// and 6 in valor_enero_cant show 10 in that group's summary row.
		field = new ListGridField(Fields.valor_enero_cant.toString(), "Enero Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		// The received quantity for a month is added right after the requested one, so the columns
		// alternate requested and received from January to December.
		field = new ListGridField(Fields.valor_enero_cantrec.toString(), "Enero Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		
		fields.add(field);
		field = new ListGridField(Fields.valor_febrero_cant.toString(), "Febrero Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_febrero_cantrec.toString(), "Febrero Cant. Rec.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_marzo_cant.toString(), "Marzo Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_marzo_cantrec.toString(), "Marzo Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_abril_cant.toString(), "Abril Cant. Sol.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_abril_cantrec.toString(), "Abril Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		
		field = new ListGridField(Fields.valor_mayo_cant.toString(), "Mayo Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);

		field = new ListGridField(Fields.valor_mayo_cantrec.toString(), "Mayo Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_junio_cant.toString(), "Junio Cant. Sol.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_junio_cantrec.toString(), "Junio Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);		
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
	
		field = new ListGridField(Fields.valor_julio_cant.toString(), "Julio Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);		
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_julio_cantrec.toString(), "Julio Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);		
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_agosto_cant.toString(), "Agosto Cant. Sol.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);		
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_agosto_cantrec.toString(), "Agosto Cant. Rec.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		
		fields.add(field);
		
		field = new ListGridField(Fields.valor_septiembre_cant.toString(), "Septiembre Cant. Sol.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		
		fields.add(field);				
		
		field = new ListGridField(Fields.valor_septiembre_cantrec.toString(), "Septiembre Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_octubre_cant.toString(), "Octubre Cant. Sol.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);	
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_octubre_cantrec.toString(), "Octubre Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		// Both November columns are 110 pixels wide, ten more than the other months.
		field = new ListGridField(Fields.valor_noviembre_cant.toString(), "Noviembre Cant. Sol.",110);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);	
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_noviembre_cantrec.toString(), "Noviembre Cant. Rec.",110);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_diciembre_cant.toString(), "Diciembre Cant. Sol.",100);		
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);	
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.valor_diciembre_cantrec.toString(), "Diciembre Cant. Rec.",100);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);		
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		// The totals carry the same group SUM as the months and are also frozen; their cells go
		// through the TOKEN_STRONG formatter from the shared CellFormat.
		field = new ListGridField(Fields.valor_total_cant.toString(), "Total Cantidad", 120);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setFrozen(true);
		field.setAlign(Alignment.CENTER);	
		field.setCellFormatter(format.buildCellFormatter(CellFormat.Format.TOKEN_STRONG));
		fields.add(field);

		field = new ListGridField(Fields.valor_total_cantrec.toString(), "Total Cant. Recibida", 120);
		field.setIncludeInRecordSummary(false);
		field.setSummaryFunction(SummaryFunctionType.SUM);
		field.setShowGroupSummary(true);
		field.setFrozen(true);
		field.setAlign(Alignment.CENTER);
		field.setCellFormatter(format.buildCellFormatter(CellFormat.Format.TOKEN_STRONG));
		fields.add(field);
		
		// Column order in the returned array follows insertion order: 3 identifying, 24 monthly,
		// then 2 total columns.
		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Callers of this report receive null rather than an empty array, so they need to handle the
	 * absence of form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No requerido para Informes
		return null;
	}

}
