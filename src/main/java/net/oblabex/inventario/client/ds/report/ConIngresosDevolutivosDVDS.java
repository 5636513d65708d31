/*
 * Defines the query-type data source for the "cons_ingre_dev" report, reached through a lazily
 * created shared instance. defineDataSourceFields declares just two typed fields.
 * defineListGridFields turns all eight Fields constants into columns in the enum's order, ending
 * with a cost column that is formatted as money and summed. No key field is declared and no form
 * items are supplied.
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

/**
 * Read-only query datasource for the "cons_ingre_dev" report of devolutivo entries, used by the
 * ConIngresosDevolutivosDS screen. Rows are the items that entered through entry movements.
 */
public class ConIngresosDevolutivosDVDS extends BaseDataSource {
	/**
	 * Each constant's name is the row attribute name read by the grid columns and the two data
	 * source fields.
	 */
	public enum Fields {
		nom_cen_op,
		id_movimientos_dv,
		fecha_mov,
		desc_concep_mov,
		codigo_elemento,
		id_inventario_dv,
		descripcion,
		costo_inicial
	}

	private static ConIngresosDevolutivosDVDS instance;

	public static ConIngresosDevolutivosDVDS getInstance() {
		if (instance == null) {
			// The same name is passed as both the module name and the report name.
			instance = new ConIngresosDevolutivosDVDS(TypeDS.QUERY, "cons_ingre_dev", "cons_ingre_dev");
		}
		return instance;
	}

	public ConIngresosDevolutivosDVDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Only the date and the cost get a declared type.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The titles here are the raw attribute names; the grid sets its own readable titles.
		DataSourceField f = new DataSourceField(Fields.fecha_mov.toString(), FieldType.DATE, "fecha_mov");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.FLOAT, "costo_inicial");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat instance, used only by the cost column's formatter.
		CellFormat format = new CellFormat();

		ListGridField f = null;

		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operaci\u00f3n", 150);
		fields.add(f);

		f = new ListGridField(Fields.id_movimientos_dv.toString(), "No. Movimiento", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_concep_mov.toString(), "Concepto", 150);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "C\u00f3digo", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// No width is given, unlike every other column here.
		f = new ListGridField(Fields.descripcion.toString(), "Descripci\u00f3n");
		fields.add(f);

		// The summary row totals the cost of the entries listed.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Hist\u00f3rico", 130);
		f.setAlign(Alignment.RIGHT);
		// The formats go in as a one-element array holding MONEY.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		// SUM adds costo_inicial over the rows: two rows costing 1000.50 and 250 total 1250.50.
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	public FormItem[] defineReplaceFieldItem() {
		// Returns null: this report source supplies no form items.
		return null;
	}
}
