/*
 * Defines a query-type report data source whose grid shows, per element, its storage type, code,
 * description, space, structure, unit, quantity, unit value and subtotal. getInstance lazily
 * creates one shared instance. defineListGridFields builds the columns in display order, while the
 * data-source-field and replace-item hooks return null. Each column key is the name of a Fields
 * constant, so it has to match the attribute name in the returned records.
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

public class InfInventarioIndividualElementosConDS extends BaseDataSource{

	private static InfInventarioIndividualElementosConDS instance;
	
	/**
	 * The constant names, read through toString, are the record attribute keys; not every constant
	 * backs a grid column here.
	 */
	public enum Fields{
		valor_promedio, saldo_actual, costo_promedio,
		id_vigencia, id_meses, mes, id_cen_op,
		desc_elemento, id_tipo_almacenamiento,
		id_mae_ter, descripcion_tipo_alma, num_doc, razon_soc,
		codigo_elemento, desc_corta_catalogo, descripcion_espacio, nombre_estructura, nombre_unidad
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one configuration.
	 */
	public static InfInventarioIndividualElementosConDS getInstance(){
		if(instance==null){
			instance = new InfInventarioIndividualElementosConDS(TypeDS.QUERY, "inf_elem_ind_con", null);
		}
		return instance;
	}
	
	public InfInventarioIndividualElementosConDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat builds the formatters for both money columns below.
		CellFormat format = new CellFormat();
		
		ListGridField f;
		
		f = new ListGridField(Fields.descripcion_tipo_alma.toString(), "Tipo Almacenamiento", 150);		
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 120);	
		f.setAlign(Alignment.CENTER);
		fields.add(f);
			
		// This column gets no fixed width, unlike the columns around it.
		f = new ListGridField(Fields.desc_elemento.toString(), "Descripción");
		fields.add(f);
		
        f=new ListGridField(Fields.descripcion_espacio.toString(), "Espacio");
		fields.add(f);
		
		f=new ListGridField(Fields.nombre_estructura.toString(), "Estructura");
		fields.add(f);
				
		f=new ListGridField(Fields.nombre_unidad.toString(), "Unidad de Medida", 120);
		f.setAlign(Alignment.CENTER);	
		fields.add(f);
		
		f=new ListGridField(Fields.saldo_actual.toString(), "Cantidad", 70);	
		f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f=new ListGridField(Fields.valor_promedio.toString(), "Valor Unitario", 100);	
        // Unit value and subtotal are drawn through the MONEY formatter and right-aligned so that
        // the amounts line up.
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
		fields.add(f);
        
        f=new ListGridField(Fields.costo_promedio.toString(), "Subtotal", 100);	
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// The list keeps insertion order, so the order of the add calls above is the left-to-right
		// column order.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
