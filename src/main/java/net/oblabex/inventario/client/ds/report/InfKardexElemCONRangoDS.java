/*
 * Defines a query-type kardex data source for an element over a range, registered with both a
 * module name and a report name. getInstance lazily creates one shared instance.
 * defineDataSourceFields declares a single required text field, and defineListGridFields lays out
 * movement columns: code, movement number, concept, date, a derived status, quantities and money
 * values. The status column builds its text from two boolean attributes of each record rather than
 * from its own value, so both keys must be present in the returned records.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfKardexElemCONRangoDS extends BaseDataSource{

	private static InfKardexElemCONRangoDS instance;
	
	/**
	 * Constant names are used as attribute keys; anulado has no column of its own and is read only
	 * by the status formatter.
	 */
	public enum Fields{
		
		tipo_des, desc_linea_c, digitos, desc_clase_c,
		caracteres, codigo_elemento, desc_catalogo, descripcion,
		
		existencia_inicial,saldo_anterior,entradas,salidas,saldo_actual,
		valor_unitario,valor_promedio,costo_promedio,
		
		id_movimientos_con, desc_concepto, fecha, saldo, estado, anulado
		
	}
	
	
	/**
	 * Unlike the sibling data sources, this one passes a non-null report name, the same string as
	 * its module name.
	 */
	public static InfKardexElemCONRangoDS getInstance(){
		if(instance==null){
			instance = new InfKardexElemCONRangoDS(TypeDS.QUERY,
					"inf_kardex_ele_con_rango", "inf_kardex_ele_con_rango");
		}
		return instance;
	}
	
	public InfKardexElemCONRangoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		// Only tipo_des is declared; it is marked required and titled in the plural as Items.
		Collection<DataSourceField> fieldsDS=new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		f=new DataSourceField(Fields.tipo_des.toString(),FieldType.TEXT, "Descripción");
		f.setRequired(true);
		f.setPluralTitle("Items");
		fieldsDS.add(f);
	
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		ListGridField f;
		
		
		f=new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 120);	
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f=new ListGridField(Fields.id_movimientos_con.toString(), "N° Mov.", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f=new ListGridField(Fields.desc_concepto.toString(), "Concepto Mov.");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha.toString(), "Fecha Mov.", 110);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
        fields.add(f);
		
        f = new ListGridField(Fields.estado.toString(), "Estado", 80);
        // The cell value is ignored and the text comes from the record. anulado is checked first,
        // so a voided movement reads "Anulado" whatever its estado is. For example, anulado false
        // with estado true gives "Abierto", and anulado false with estado false gives "Cerrado".
        f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
		        if(record.getAttributeAsBoolean(Fields.anulado.toString())){
		            return "Anulado";
		        }else if(record.getAttributeAsBoolean(Fields.estado.toString())){
		            return "Abierto";
		        }else{
		            return "Cerrado";
		        }	
			}
       });
		
       f.setAlign(Alignment.CENTER);
       fields.add(f);
			
		
		// Entries, exits and balance are typed INTEGER and right-aligned so that they read as
		// whole-number quantities.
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
		
		// Average value and cost are typed FLOAT and drawn through the MONEY formatter built from
		// the shared CellFormat.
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
	    
		// Insertion order of the list sets the column order.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
