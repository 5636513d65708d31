/*
 * Lays out a grid of outgoing movements by area, with one row per movement line showing document
 * number, operation center, person, area, date, element code, description, quantity and money
 * values. getInstance creates one shared instance for the query module inf_area_con and passes
 * null as the report name. No data source fields are declared, and no column has a summary
 * function, so the grid only formats and displays the rows.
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
import net.oblabex.client.util.tools.CellFormat.Format;

public class InfSalidasAreaCONDS extends BaseDataSource 
{
	public enum Fields
	{
		num_doc, nom_cen_op, razon_soc, pnombre, papellido, area, fecha_mov, codigo_elemento, descripcion, 
		cantidad, valor_unitario, valor_total
	}
	private static InfSalidasAreaCONDS instance;
	public static InfSalidasAreaCONDS getInstance()
	{
		if(instance == null)
			instance = new InfSalidasAreaCONDS(TypeDS.QUERY, "inf_area_con", null);
		return instance;	
	}
	public InfSalidasAreaCONDS(TypeDS typeDS, String mod_name, String jasper_name)
	{
		super(typeDS, mod_name, jasper_name);		
	}	
	@Override
	public DataSourceField[] defineDataSourceFields() 
	{
		// Returning null declares no data source fields, so the column layout comes entirely from
		// defineListGridFields.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() 
	{
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
			
		f = new ListGridField(Fields.num_doc.toString(), "Número Movimiento", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro de Operación");
		fields.add(f);
		
		f = new ListGridField(Fields.razon_soc.toString(), "Razón Social");
		fields.add(f);
		
		f = new ListGridField(Fields.pnombre.toString(), "Nombre");
		fields.add(f);
		
		f = new ListGridField(Fields.papellido.toString(), "Apellido");
		fields.add(f);
		
		f = new ListGridField(Fields.area.toString(), "Área", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.", 100);
		// Typing the column as DATE makes the grid handle fecha_mov values as dates rather than as
		// plain text.
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		// Description is added before the element code, so the grid's column order differs from
		// the enum order.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción Mov.");
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);
		// TEXT keeps element codes as strings rather than as numbers.
		f.setType(ListGridFieldType.TEXT);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 100);
		f.setType(ListGridFieldType.INTEGER);
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
		
		// This is the unit value column, titled Valor Prom., and both money columns are FLOAT and
		// use the MONEY formatter.
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Prom.", 130);
		f.setType(ListGridFieldType.FLOAT);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		fields.add(f);
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 130);
		f.setType(ListGridFieldType.FLOAT);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		fields.add(f);
		
	
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() 
	{
		// Returning null means no replacement form items are provided.
		return null;
	}

}
