/*
 * Defines a SmartGWT client data source, registered as "saldo_inventario_cod_dv", that pairs
 * element codes with line, class and catalog identifiers. getInstance lazily builds one shared
 * instance with the CRUD type and a null report name. The overrides give BaseDataSource a
 * four-field schema, a four-column grid and no replacement form items.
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

public class InventarioSaldosCodigoDVDS extends BaseDataSource {

	/**
	 * Constant names become field names via toString(); most constants are not referenced in this
	 * class.
	 */
	public enum Fields {
		codigo_elemento, id_catalogo, id_linea, id_clase, digitos_catalogo, desc_catalogo, desc_corta_catalogo, vida_util_catalog, stock_min, stock_max, valor_iva, tiene_iva, id_unidad_medida, id_agrup_comercial, estado_catalogo, marca, modelo, caracteres, desc_clase, desc_corta_clase, vida_util_clase, tipo_inventario, id_tipo_seguro, estado_clase, digitos_linea, desc_linea, desc_corta_linea, estado_linea
	}

	private static InventarioSaldosCodigoDVDS instance = null;

	/**
	 * The first call creates the shared instance; later calls return that same object.
	 */
	public static InventarioSaldosCodigoDVDS getInstance() {
		if (instance == null) {
			instance = new InventarioSaldosCodigoDVDS(TypeDS.CRUD, "saldo_inventario_cod_dv", null);
		}
		return instance;
	}

	public InventarioSaldosCodigoDVDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// id_linea is key but not marked required, while codigo_elemento is both key and required;
		// id_clase and id_catalogo must also hold values to pass validation.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// id_linea (hidden) and codigo_elemento together form the primary key, so rows are told apart by line and element code.
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id Linea");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Id Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT, "Código Elemento");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Only codigo_elemento is also a schema field; the digit and character columns show record
		// values read directly by name.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento");
		fields.add(f);

		f = new ListGridField(Fields.digitos_catalogo.toString(), "Digitos Catalogo");
		fields.add(f);

		f = new ListGridField(Fields.digitos_linea.toString(), "Digitos Línea");
		fields.add(f);

		f = new ListGridField(Fields.caracteres.toString(), "Caracteres Clase");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, not an empty array, so this data source defines no replacement items.
		return null;
	}

}
