/*
 * Defines a query-type kardex data source for a single element, with no report name. getInstance
 * lazily creates one shared instance. defineListGridFields lays out movement columns for code,
 * movement number, concept, date, entries, exits, balance and two money values, while the other
 * two hooks return null. Column keys are the Fields constant names, so they must match the
 * attribute names of the returned records.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfKardexElemenCONDS extends BaseDataSource{

	private static InfKardexElemenCONDS instance;
	
	/**
	 * The constants in the first two groups, apart from codigo_elemento and the valor and costo
	 * promedio pair, get no grid column here.
	 */
	public enum Fields{
		
		tipo_des, desc_linea_c, digitos, desc_clase_c,
		caracteres, codigo_elemento, desc_catalogo, descripcion,
		
		existencia_inicial,saldo_anterior,entradas,salidas,saldo_actual,
		valor_unitario,valor_promedio,costo_promedio,
		
		id_movimientos_con, desc_concepto, fecha, saldo
	}
	
	
	/**
	 * Lazily creates the shared instance the first time it is asked for and hands back that same
	 * object afterwards.
	 */
	public static InfKardexElemenCONDS getInstance(){
		if(instance==null){
			instance = new InfKardexElemenCONDS(TypeDS.QUERY, "inf_kardex_ele_con", null);
		}
		return instance;
	}
	
	public InfKardexElemenCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		ListGridField f;
		
		
		// The widths here are narrower than in the range variant, which has an added status
		// column.
		f=new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);	
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f=new ListGridField(Fields.id_movimientos_con.toString(), "N° Mov.", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f=new ListGridField(Fields.desc_concepto.toString(), "Concepto Mov.");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha.toString(), "Fecha Mov.", 100);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
        fields.add(f);
			
		
		// The quantity columns are typed INTEGER and right-aligned.
		f=new ListGridField(Fields.entradas.toString(), "Entradas", 100);
		f.setType(ListGridFieldType.INTEGER);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.salidas.toString(), "Salidas", 100);
		f.setType(ListGridFieldType.INTEGER);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.saldo.toString(), "Saldo", 100);
		f.setType(ListGridFieldType.INTEGER);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// Both money columns use FLOAT type and a MONEY formatter built from the one CellFormat
		// created above.
		f=new ListGridField(Fields.valor_promedio.toString(), "Valor Prom.", 130);
		f.setType(ListGridFieldType.FLOAT);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		f=new ListGridField(Fields.costo_promedio.toString(), "Costo Prom.", 130);
		f.setType(ListGridFieldType.FLOAT);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
	    
		// The order of the add calls is the order of the columns.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
