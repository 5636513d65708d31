/*
 * Defines a query source for a general stock report that shows, per element, the operation centre,
 * model, responsible person, structure and space. It also shows the quantity on hand with its
 * average cost and subtotal. The schema holds one required text field, tipo_des. The title and
 * width of the model column depend on an application property read while the columns are built.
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
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

public class InfGeneralCONDS extends BaseDataSource {

	/**
	 * Shared instance, assigned on the first getInstance call.
	 */
	private static InfGeneralCONDS instance;

	public enum Fields {

		tipo_des, desc_linea_c, digitos, desc_clase_c, caracteres, codigo_elemento, desc_catalogo, descripcion, existencia_inicial, 
		saldo_anterior, entradas, salidas, saldo_actual, valor_unitario, valor_promedio, costo_promedio,
		
		nom_cen_op, completo, desc_espacio, desc_estructura, modelo
	}

	/**
	 * Metodo singleton utilizado para interactuar con la clase
	 * 
	 * @return
	 */
	public static InfGeneralCONDS getInstance() {
		if (instance == null) {
			// Built once as a QUERY source for module inf_gen_con, with null as the report name.
			instance = new InfGeneralCONDS(TypeDS.QUERY, "inf_gen_con", null);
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
	public InfGeneralCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList();
		// Required text field and the schema's only entry; its plural title is Items.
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

		// COUNT gives the number of records in each grid or group summary row. The column is kept
		// out of per-record summaries.
		ListGridField f = new ListGridField(Fields.tipo_des.toString(), "Tipo Almacenamiento", 200);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.COUNT);
		fields.add(f);

		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación");
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// When the entidad_cliente property's value equals the string "4", the model column is
		// titled Código Especifico at width 120; otherwise it is titled Modelo at width 100. Both
		// branches bind to the same modelo attribute, and the alignment below applies to either
		// one.
		if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4"))
			f = new ListGridField(Fields.modelo.toString(), "Código Especifico", 120);
		else
			f = new ListGridField(Fields.modelo.toString(), "Modelo", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.completo.toString(), "Responsable");
		fields.add(f);

		f = new ListGridField(Fields.desc_estructura.toString(), "Estructura", 180);
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio");
		fields.add(f);
		
		// Quantity is taken from saldo_actual, the closing balance, and totalled by SUM in the
		// summary rows.
		f = new ListGridField(Fields.saldo_actual.toString(), "Cantidad", 90);
		f.setAlign(Alignment.RIGHT);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		// The sum of average costs is computed but hidden from both the grid and the group summary
		// rows.
		f = new ListGridField(Fields.valor_promedio.toString(), "Costo Promedio", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGridSummary(false);
		f.setShowGroupSummary(false);
		fields.add(f);
		
		// The subtotal comes from costo_promedio, and its money-formatted SUM is shown in the
		// totals rows.
		f = new ListGridField(Fields.costo_promedio.toString(), "Subtotal", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);

	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No replacement form items; returns null.
		return null;
	}

}
