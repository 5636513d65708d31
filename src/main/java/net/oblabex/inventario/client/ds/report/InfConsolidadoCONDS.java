/*
 * Describes a query data source for a consolidated stock report whose rows carry a catalogue
 * element, an operation centre and a storage type, created once on first use with
 * in_inf_con_consol as both module and report name. defineListGridFields lists the element and its
 * location columns, then four quantity columns for opening balance, entries, exits and current
 * balance, then three money columns. No data source fields are declared.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfConsolidadoCONDS extends BaseDataSource {

	public enum Fields {

		codigo_elemento,
		desc_catalogo,
		saldo_anterior,
		entradas,
		salidas,
		saldo_actual,
		valor_unitario,
		valor_promedio,
		valor_total_promedio,
		cen_op,
		desc_almac
	}

	static private InfConsolidadoCONDS instance;

	public static InfConsolidadoCONDS getInstance() {
		if (instance == null) {
			instance = new InfConsolidadoCONDS(TypeDS.QUERY, "in_inf_con_consol", "in_inf_con_consol");
		}
		return instance;
	}

	public InfConsolidadoCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Columns appear in the order they are added, so the identifying columns come before the
		// quantities and values.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formatea = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_catalogo.toString(), "Descripción Elemento");
		fields.add(f);

		f = new ListGridField(Fields.cen_op.toString(), "Centro Operación", 150);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_almac.toString(),"Tipo Almacenamiento", 180);
		fields.add(f);
		
		// Quantity columns are right aligned but have no formatter, unlike the three cost columns
		// that follow.
		f = new ListGridField(Fields.saldo_anterior.toString(),"Existencia Ini.", 90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.entradas.toString(), "Entradas", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.salidas.toString(), "Salidas", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.saldo_actual.toString(), "Existencia Actual", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// Last cost, average cost and total each build their own MONEY formatter from the same
		// CellFormat instance.
		f = new ListGridField(Fields.valor_unitario.toString(), "Ultimo Costo", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.valor_promedio.toString(), "Costo Promedio", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.valor_total_promedio.toString(), "Total", 110);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
