/*
 * Defines a query-type data source for a detail report by line, whose grid shows element code and
 * description, a model column, space, opening and closing stock, entries, exits and three money
 * columns. getInstance lazily creates one shared instance. defineListGridFields reads an
 * application property each time it runs to choose the title and width of the model column, while
 * the other two hooks return null. Column keys are the Fields constant names.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

public class InfLineaCONDS extends BaseDataSource{

	private static InfLineaCONDS instance;
	
	/**
	 * Constant names become the attribute keys that the grid columns read.
	 */
	public enum Fields{
		
		
		codigo_elemento,desc_catalogo,
		saldo_anterior, entradas, salidas, saldo_actual,
		valor_unitario, valor_promedio, valor_total_promedio, 
		desc_espacio, modelo
		
	}
	
	
	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static InfLineaCONDS getInstance(){
		if(instance==null){
			instance = new InfLineaCONDS(TypeDS.QUERY, "inf_det_lin_con", null);
		}
		return instance;
	}
	
	public InfLineaCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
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
		
		
		f=new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);	
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f=new ListGridField(Fields.desc_catalogo.toString(), "Descripción Elemento");	
		fields.add(f);
		
		// The property entidad_cliente is compared with the string "4". When it matches, the
		// modelo column is titled "Código Especifico" and is 120 wide; when it does not, for
		// example with "3", it is titled "Modelo" and is 100 wide. Either way the column reads the
		// same modelo attribute.
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4")){
			f = new ListGridField(Fields.modelo.toString(), "Código Especifico", 120);
		}else{
			f = new ListGridField(Fields.modelo.toString(), "Modelo", 100);
		}
        
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
		
		f=new ListGridField(Fields.desc_espacio.toString(), "Espacio", 150);	
		fields.add(f);
		
		// Stock quantity columns are right-aligned with no type set.
		f=new ListGridField(Fields.saldo_anterior.toString(), "Existencia Ini.", 90);	
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.entradas.toString(), "Entradas", 80);	
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.salidas.toString(), "Salidas",80);	
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.saldo_actual.toString(), "Existencia Actual", 90);	
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// Last cost, average cost and total each use a MONEY formatter from the shared CellFormat.
		f=new ListGridField(Fields.valor_unitario.toString(), "Ultimo Costo",100);	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		f=new ListGridField(Fields.valor_promedio.toString(), "Costo Promedio", 100);	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
				
		f=new ListGridField(Fields.valor_total_promedio.toString(), "Total", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		
		// Columns appear in the order they were added.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}

}
