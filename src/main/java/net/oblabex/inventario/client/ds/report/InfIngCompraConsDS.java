/*
 * Defines the data source for a report of purchase entries: movement, contract, supplier, date,
 * element, quantity, unit of measure, unit value and subtotal, grouped under an operation centre.
 * The schema declares only nom_cen_op. Two custom cell formatters turn stored codes into labels by
 * comparing them with the ordinals of the TipoInventario and TipoContrato enums. Summary functions
 * count rows by centre and total the quantity and subtotal.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.SummaryFunctionType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfIngCompraConsDS extends BaseDataSource {

	/**
	 * Holds the single instance returned by getInstance.
	 */
	private static InfIngCompraConsDS instance;

	public enum Fields {

		id_tipo_almacenamiento, desc_almac, codigo_elemento, desc_catalogo, cantidad,
		
		valor_unitario, subtotal, completo_prov, id_movimientos_dv, id_movimientos_con,

		id_contrato, tipo_contrato, nom_cen_op, id_movimiento, tipo_elemento, 

		sec, proveedor, fecha_mov, cdp, no_unidad_medida, desc_unidad_medida 
	}

	/**
	 * Metodo singleton utilizado para interactuar con la clase
	 * 
	 * @return
	 */
	public static InfIngCompraConsDS getInstance() {
		if (instance == null) {
			// Created once as a CRUD source for module inf_ing_compra_cons, with a null report
			// name.
			instance = new InfIngCompraConsDS(TypeDS.CRUD, "inf_ing_compra_cons", null);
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
	public InfIngCompraConsDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList();
		// The only schema field is nom_cen_op; it is not marked required.
		DataSourceField f = new DataSourceField(Fields.nom_cen_op.toString(), FieldType.TEXT, "NomCenOp");
		f.setPluralTitle("Items");
		fieldsDS.add(f);		

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		// COUNT on the centre column gives the number of entries in each grid or group summary
		// row.
		ListGridField f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación", 120);
		f.setSummaryFunction(SummaryFunctionType.COUNT);
		fields.add(f);

		f = new ListGridField(Fields.id_movimiento.toString(), "No Movimiento", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_elemento.toString(), "Tipo Elemento", 110);
		// The formatter ignores its value argument and reads tipo_elemento from the record. It
		// returns one label per matching inventory type.
		f.setCellFormatter(new CellFormatter(){
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// A match needs the stored text to equal the constant's ordinal written as a
				// decimal string, so reordering the TipoInventario constants changes which stored
				// value maps to which label.
				if (record.getAttributeAsString(Fields.tipo_elemento.toString()) != null && record.getAttributeAsString(Fields.tipo_elemento.toString()).equals(TipoInventario.INVENTARIO_CONSUMO.ordinal() + ""))
					return "Entrada Consumo";
				if (record.getAttributeAsString(Fields.tipo_elemento.toString()) != null && record.getAttributeAsString(Fields.tipo_elemento.toString()).equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + ""))
					return "Entrada Devolutivos";
				// A null value, or one matching neither ordinal, leaves the cell blank.
				return "";
			}});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.sec.toString(), "Contrato", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_contrato.toString(), "Tipo Contrato", 110);
		// Contract type is decoded the same way, against the ordinals of CONTRATO_GENERAL and
		// CONTRATO_MINIMA_CUANTIA; any other value, or null, shows blank.
		f.setCellFormatter(new CellFormatter(){
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsString(Fields.tipo_contrato.toString()) != null && record.getAttributeAsString(Fields.tipo_contrato.toString()).equals(TipoContrato.CONTRATO_GENERAL.ordinal() + ""))
					return "General";
				if (record.getAttributeAsString(Fields.tipo_contrato.toString()) != null && record.getAttributeAsString(Fields.tipo_contrato.toString()).equals(TipoContrato.CONTRATO_MINIMA_CUANTIA.ordinal() + ""))
					return "Mínima Cuantía";
				return "";
			}});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.cdp.toString(), "No. CDP", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.proveedor.toString(), "Proveedor");
		fields.add(f);
		
		// The movement date is shown as it comes from the record, with no cell formatter.
		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_catalogo.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 100);
		// Quantities total by SUM; for example, rows of 4 and 6 show 10 in the summary row.
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.no_unidad_medida.toString(), "No. Unidad Medida", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_unidad_medida.toString(), "Unidad Medida", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario", 100);
		// Shared MONEY formatter; unit prices show no total in the grid or group summary rows.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGridSummary(false);
		f.setShowGroupSummary(false);
		fields.add(f);
		
		f = new ListGridField(Fields.subtotal.toString(), "Subtotal", 120);
		// The subtotal keeps its SUM visible, so the totals rows show the money-formatted sum of
		// all subtotals.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);

	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// This source supplies no replacement form items and returns null.
		return null;
	}

}
