/*
 * Defines a query-type data source for a monthly depreciation summary, one row per operations
 * center and storage type, with historical cost, accumulated and monthly depreciation, total
 * accumulated depreciation and book value. getInstance lazily creates one shared instance.
 * defineDataSourceFields declares a single required text field. defineListGridFields gives the
 * storage-type column a COUNT summary and each money column a SUM summary, so a summary row shows
 * how many rows there are and their totals.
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

public class InfResDepreMenDS extends BaseDataSource{

	//inf_res_depre_men
	private static InfResDepreMenDS instance;
	/**
	 * Constant names are the record attribute keys read by the columns below.
	 */
	public enum Fields{
		desc_tipo_almac, costo_inicial,
		depreciacion_acumulada, valor_depreciado, total_depreciacion_acum,
		valor_libros, nom_cen_op
	}
	
	
	/**
	 * Lazily creates the shared instance, with no report name.
	 */
	public static InfResDepreMenDS getInstance(){
		if(instance==null){
			instance = new InfResDepreMenDS(TypeDS.QUERY, "inf_res_depre_men", null);
		}
		return instance;
	}
	
	public InfResDepreMenDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS=new ArrayList<DataSourceField>();	
		DataSourceField f;		
		
		// Only desc_tipo_almac is declared, required and titled Items in the plural.
		f=new DataSourceField(Fields.desc_tipo_almac.toString(),FieldType.TEXT, "Descripción");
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
		
		// The operations center column has no summary function, so its summary cell stays unset.
		f=new ListGridField(Fields.nom_cen_op.toString(), "Centro Operaciones");
		fields.add(f);
		
		// COUNT here counts the rows rather than adding values, and the column is kept out of any
		// record-level summary.
		f=new ListGridField(Fields.desc_tipo_almac.toString(), "Tipo Almacenamiento");		
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.COUNT);		
		fields.add(f);	
		
		// Each money column is right-aligned, drawn through a MONEY formatter, kept out of record
		// summaries and totalled with SUM. For example, rows of 100 and 250 give a summary of 350.
		f=new ListGridField(Fields.costo_inicial.toString(), "Costo Histórico");	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);	
		fields.add(f);	
		
		f=new ListGridField(Fields.depreciacion_acumulada.toString(), "Depreciación Acumulada");	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);	
		fields.add(f);	
		
		f=new ListGridField(Fields.valor_depreciado.toString(), "Depreciación Mes");	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);	
		fields.add(f);	
		
		f=new ListGridField(Fields.total_depreciacion_acum.toString(), "Total Depreciación Acumulada");	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);	
		fields.add(f);	
		
		f=new ListGridField(Fields.valor_libros.toString(), "Valor Libros");	
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);	
		fields.add(f);	
	
		// The order of the add calls sets the column order.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}

}
