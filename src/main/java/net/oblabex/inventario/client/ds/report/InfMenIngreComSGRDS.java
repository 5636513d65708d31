/*
 * Defines a query-type report data source whose module name and report name are both
 * "inf_men_ingre_comp_sgr", with one shared instance built on first request. The Fields enum
 * supplies the names used by both the data source fields and the grid columns. A column lines up
 * with a typed data field only when both use the same constant. Five typed fields are declared
 * here, while the grid shows twelve columns, four of which (valor_bien, por_sgr, valor_sgr,
 * fecha_mov) have a matching field. No replacement form items are supplied.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfMenIngreComSGRDS extends BaseDataSource {
	/**
	 * Each constant becomes a field name through toString(), so renaming a constant changes the
	 * attribute name looked up in every record.
	 */
	public enum Fields {
		id_contrato,
		id_vigencia_cont,
		id_cen_op_cont,
		id_movimientos_dv,
		id_vigencia_mov,
		id_cen_op_mov,
		id_tipo_movimiento,
		cuenta,
		nombre_cuenta,
		codigo_elemento,
		secuencia,
		descripcion_elemento,
		proyecto,
		contrato,
		no_contrato,
		anho_cont,
		valor_bien,
		por_sgr,
		valor_sgr,
		fecha_mov,
		nom_cen_op,
		prefijo,
		id_cen_op,
		id_tipo_almacenamiento,
		id_mae_ter,
		id_tipo_origen,
		id_catalogo,
		id_contrato_co
	}

	/**
	 * Holds the instance handed out by getInstance; it stays null until the first call.
	 */
	public static InfMenIngreComSGRDS instance;

	/**
	 * Creates the instance on the first call, then returns that same object on every later call.
	 */
	public static InfMenIngreComSGRDS getInstance() {
		if (instance == null) {
			instance = new InfMenIngreComSGRDS(TypeDS.QUERY,"inf_men_ingre_comp_sgr", "inf_men_ingre_comp_sgr");
		}
		return instance;
	}

	public InfMenIngreComSGRDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds a new array on each call. The third constructor argument is the field title. The
	 * money and percentage fields are typed INTEGER and fecha_mov is typed DATE.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;

		f = new DataSourceField(Fields.id_contrato.toString(), FieldType.TEXT, "id_inventario_dv");
		fieldsDS.add(f);	

		f = new DataSourceField(Fields.valor_bien.toString(), FieldType.INTEGER, "valor_bien");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.por_sgr.toString(), FieldType.INTEGER, "por_sgr");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_sgr.toString(), FieldType.INTEGER, "valor_sgr");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_mov.toString(), FieldType.DATE, "fecha_mov");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	/**
	 * Returns twelve columns in display order, with widths in pixels. descripcion_elemento is the
	 * only column given no explicit width.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		// This one CellFormat instance builds both of the money formatters below.
		CellFormat format = new CellFormat();

		ListGridField f = null;

		f = new ListGridField(Fields.cuenta.toString(), "C\u00f3digo Contable", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.nombre_cuenta.toString(), "Descripci\u00f3n C\u00f3digo Contable", 200);
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "C\u00f3digo del Elemento", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.secuencia.toString(), "Secuencia", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.descripcion_elemento.toString(), "Descripci\u00f3n del Elemento");
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.proyecto.toString(), "Proyecto", 200);
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.contrato.toString(), "No. Contrato", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.valor_bien.toString(), "Valor del Bien", 130);
		f.setAlign(Alignment.RIGHT);
		// The MONEY formatter from CellFormat renders the cell, and right alignment keeps the
		// amounts lined up by their last digit.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		fields.add(f);

		// The percentage is shown as it comes, with no formatter.
		f = new ListGridField(Fields.por_sgr.toString(), "% SGR", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.valor_sgr.toString(), "Valor de SGR", 130);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		fields.add(f);

		// Unlike the dates in the other reports, this date column is given no date formatter.
		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha de Compra", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.prefijo.toString(), "Ubicaci\u00f3n", 100);
		f.setAlign(Alignment.LEFT);
		fields.add(f);		


		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Callers receive null rather than an empty array.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
