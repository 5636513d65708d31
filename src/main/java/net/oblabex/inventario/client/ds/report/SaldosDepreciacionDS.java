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

/**
 * Depreciation balances of the inventory per vigencia and month (id_meses). A fetch lists the
 * balances of a period, none meaning the period is not depreciated yet; an update with id_vigencia,
 * id_meses and a progress_key depreciates the whole inventory for that period.
 */
public class SaldosDepreciacionDS extends BaseDataSource {

	private static SaldosDepreciacionDS instance;

	public static enum Fields {
		id_vigencia, id_meses, id_inventario_dv, codigo_elemento, descripcion, costo_inicial,
		valor_depreciado, depreciacion_acumulada, valor_libros
	};

	/**
	 * Builds the shared instance once with module "saldos_depreciacion" and a null report name.
	 */
	public static SaldosDepreciacionDS getInstance() {
		if (instance == null) {
			instance = new SaldosDepreciacionDS(TypeDS.CRUD, "saldos_depreciacion", null);
		}
		return instance;
	}

	public SaldosDepreciacionDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * A balance is the one of an inventory item in a vigencia and month.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_meses.toString(), FieldType.INTEGER, "Mes");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Secuencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Sec. Inventario", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Codigo", 90);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripcion");
		fields.add(f);

		// Amount columns are formatted as money and summed in summary rows.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Histórico", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.valor_depreciado.toString(), "Depreciación Mes", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.depreciacion_acumulada.toString(), "Depreciación Acumulada", 140);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.valor_libros.toString(), "Valor Libros", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
