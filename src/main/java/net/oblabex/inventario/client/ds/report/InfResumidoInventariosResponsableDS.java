/*
 * Defines a grid for a per-responsible inventory summary, where each row shows a responsible
 * party's type, document and name, with the item count and historical cost summed per group.
 * getInstance creates one shared instance for the query module and report that are both named
 * inf_res_inv_resp_dv. The data source declares only a hidden integer primary key, id_mae_ter. The
 * grid shows five of the enum's columns.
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

public class InfResumidoInventariosResponsableDS extends BaseDataSource
{
	public enum Fields
	{
		num_doc, razon_soc, costo_inicial, cant,
		id_vigencia, id_meses, mes,
		id_mae_ter, id_estado_func, funcionario,
		tipo_funcionario, id_tipo_periodo
	}
	/**
	 * Created on the first getInstance call and reused on every call after that.
	 */
	private static InfResumidoInventariosResponsableDS instance;
	public static InfResumidoInventariosResponsableDS getInstance()
	{
		if(instance == null)
			instance = new InfResumidoInventariosResponsableDS(TypeDS.QUERY, "inf_res_inv_resp_dv", "inf_res_inv_resp_dv");
		return instance;	
	}
	public InfResumidoInventariosResponsableDS(TypeDS typeDS, String mod_name, String jasper_name)
	{
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() 
	{
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		DataSourceField f = null;

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		// id_mae_ter is the primary key that identifies records, and it is hidden even though it
		// is the only declared field.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() 
	{
		CellFormat cellformat = new CellFormat();
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		f = new ListGridField(Fields.tipo_funcionario.toString(), "Tipo Responsable", 210);
		fields.add(f);
		
		f = new ListGridField(Fields.num_doc.toString(), "Documento", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.razon_soc.toString(), "Responsable");
		fields.add(f);

		f = new ListGridField(Fields.cant.toString(), "Cantidad Items", 120);
		// The count is left out of record summaries but summed per group through SUM with
		// showGroupSummary, so each group's summary gives the item count of its rows.
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGroupSummary(true);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.costo_inicial.toString(), "Total Costo Histórico ", 180);
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		f.setShowGroupSummary(true);
		f.setAlign(Alignment.RIGHT);
		// Historical cost uses the MONEY formatter, while the count column above shows raw
		// numbers.
		f.setCellFormatter(cellformat.buildCellFormatter(Format.MONEY));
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
