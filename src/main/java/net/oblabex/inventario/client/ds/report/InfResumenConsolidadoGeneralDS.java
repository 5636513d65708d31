/*
 * Describes the columns of a consolidated summary report with money columns for two groups, PGN
 * and SGR, and a final total column. getInstance builds one shared instance for the query module
 * and report named inf_res_consol_gen. The three overridden methods supply BaseDataSource with the
 * data source fields, the grid fields and the replacement form items. Only the digitos field is
 * declared at data source level, while the grid lists the account columns followed by summed money
 * columns.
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
import net.oblabex.client.util.tools.CellFormat.Format;

public class InfResumenConsolidadoGeneralDS extends BaseDataSource
{
	/**
	 * Each constant becomes a field name through toString(), so it must match a column name of the
	 * query result exactly, and renaming a constant renames the field it binds to.
	 */
	public enum Fields
	{
		tag_entidad	,
		digitos,
		nom_cuenta,
		//PGN
		costo_historico_pgn,
		costo_inicial_pgn,
		valor_valoracion_pgn,
		ajuste_ch_convergencia_pgn,
		depreciacion_acumulada_pgn,
		valor_libros_pgn,
		//Deterioros PGN
		valor_deterioro_pgn,
		//SGR
		costo_historico_sgr,
		costo_inicial_sgr,
		valor_valoracion_sgr,
		ajuste_ch_convergencia_sgr,
		depreciacion_acumulada_sgr,
		valor_libros_sgr,
		//Deterioros SGR
		valor_deterioro_sgr,
		//Totales
		costo_inicial,
		valor_valoracion,
		ajuste_ch_convergencia,
		depreciacion_acumulada,
		valor_libros,
		valor_deterioro,

		total
	}
	/**
	 * Filled on the first getInstance call, after which the same object is returned while it stays
	 * non-null.
	 */
	public static InfResumenConsolidadoGeneralDS instance;
	public static InfResumenConsolidadoGeneralDS getInstance()
	{
		if(instance == null)
			instance = new InfResumenConsolidadoGeneralDS(TypeDS.QUERY, "inf_res_consol_gen", "inf_res_consol_gen");
		return instance;	
	}
	public InfResumenConsolidadoGeneralDS(TypeDS typeDS, String mod_name, String jasper_name)
	{
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() 
	{
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		DataSourceField f = null;
		// Only digitos is declared as a data source field, typed as text, and the other result
		// columns exist only as grid fields.
		f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT, "digitos");
		f.setPluralTitle("TOTALES");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() 
	{
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// This one CellFormat instance builds the MONEY formatter for every money column below.
		CellFormat format = new CellFormat();

		ListGridField f = null;	
		
		// Grid columns appear in the order they are added to the list, not in enum order.
		f = new ListGridField(Fields.digitos.toString(), "Dígitos", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// No width is given for this column, unlike every other column in this grid.
		f = new ListGridField(Fields.nom_cuenta.toString(), "Cuenta");
		fields.add(f);

		f = new ListGridField(Fields.costo_historico_pgn.toString(), "Costo Historico PGN", 120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		// SUM sets the column's summary value to the total of its rows, so rows of 100 and 250
		// give 350.
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.depreciacion_acumulada_pgn.toString(), "Depre. Acum. PGN", 120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_libros_pgn.toString(), "Valor en Libros PGN", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		f = new ListGridField(Fields.costo_historico_sgr.toString(), "Costo Historico SGR", 120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);	
		
		f = new ListGridField(Fields.depreciacion_acumulada_sgr.toString(), "Depre. Acum. SGR", 120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_libros_sgr.toString(), "Valor en Libros SGR", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
	
		
		//Totales
		f = new ListGridField(Fields.total.toString(), "Total", 130);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() 
	{
		// Returning null means this data source supplies no replacement form items.
		return null;
	}
}
