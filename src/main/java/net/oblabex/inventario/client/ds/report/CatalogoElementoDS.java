/*
 * Exposes the "in_catalogo_elemento" catalogue report as a query data source that also passes that
 * name as the report name to the base class. Only the rownum_ column is declared as a data-source
 * field, and it serves as the key. The grid lists the element code, its descriptive name and the
 * completo column. The enum names many more catalogue, line and class columns, of which the shown
 * methods use four.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CatalogoElementoDS extends BaseDataSource {

	/**
	 * Each field is built from a constant's toString(), so the constant names must match the
	 * record attribute names returned for this data source.
	 */
	public static enum Fields {completo ,codigo,nombre_codigo,

		id_catalogo,id_clase,id_linea,digitos,descripcion,marca,modelo,desc_corta,
		vida_util,stock_min,stock_max,valor_iva,tiene_iva,id_unidad_medida,id_agrup_comercial,
		estado,caracteres,desc_clase,desc_corta_clase,vida_util_clase,tipo_inventario,
		id_tipo_seguro,estado_clase,dig_linea,desc_linea,desc_corta_linea,estado_linea ,rownum_};

	private static CatalogoElementoDS instance;

	public static CatalogoElementoDS getInstance() {
		if (instance == null) {
			instance = new CatalogoElementoDS(TypeDS.QUERY,
					"in_catalogo_elemento","in_catalogo_elemento");
		}
		return instance;
	}

	public CatalogoElementoDS(TypeDS typeDS, String pMod_name, String pJasper_name) {
		super(typeDS, pMod_name, pJasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// A text rownum_ column is the only declared field and the primary key. The other
		// attributes reach the grid by name, without a declared type.
		DataSourceField f = new DataSourceField(Fields.rownum_.toString(),
				FieldType.TEXT, "ID");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		@SuppressWarnings("unused")
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField(Fields.codigo.toString(),
				"Código");
		fields.add(f);
		f = new ListGridField(Fields.nombre_codigo.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(Fields.completo.toString(),
				"Cómpleto");
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
