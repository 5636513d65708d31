/*
 * Defines a query-type data source that lists inventory items together with their third party,
 * shared through one lazily created instance. getInstance passes the same name as both the module
 * and report arguments. The base class's define methods supply the field lists: a single hidden
 * integer key for the data source and twelve display columns for the grid. Column names come from
 * the Fields constants through toString, so renaming a constant renames the column it binds to.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ConsultaInventariosDVTerceroDS extends BaseDataSource {

	/**
	 * Shared instance; it stays null until the first getInstance call creates it and is reused on
	 * every later call.
	 */
	private static ConsultaInventariosDVTerceroDS instance;

	/**
	 * Each constant name is used as a record attribute name through toString, so it has to match
	 * the column name the query returns for that column to show data.
	 */
	public static enum Fields {
		tipo_recurso, id_vigencia, id_meses, id_inventario_dv,

		id_cen_op, id_espacio, id_mae_ter, id_tipo_almacenamiento,

		estado, costo_actual,

		coordenada_x, coordenada_y,

		dias_depreciados, valor_deterioro, valor_residual,

		valor_valoracion, valor_avaluo, valor_ajuste, ajuste_ch_convergencia,

		costo_inicial, vida_util,

		id_linea, id_clase, id_catalogo,
		// CAMPOS EXTRAS PARA LA CONSULTA
		num_doc, razon_soc, prefijo, nom_cen_op, codigo, codigo_elemento, descripcion, fecha_ingreso, unidad, unidad_medida, tipo_almacenamiento, estructura, espacio, serie, plaqueta, placa, codigo_bar, nombre_parte, tipo_parte
	};

	/**
	 * Creates the object only on the first call, as a QUERY type with one name given as both
	 * module and report name. Later calls return that same object, so every caller shares it.
	 */
	public static ConsultaInventariosDVTerceroDS getInstance() {
		if (instance == null) {
			instance = new ConsultaInventariosDVTerceroDS(TypeDS.QUERY, "consulta_inv_dv_tercero",
					"consulta_inv_dv_tercero");
		}
		return instance;
	}

	public ConsultaInventariosDVTerceroDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// The row identifier is the only field declared on the data source. It is marked primary
		// key so records can be told apart, and hidden so it never appears as a column.
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, Fields.id_inventario_dv.toString());
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		// Formatter factory used for the single money column at the end of the grid.
		CellFormat format = new CellFormat();

		// Grid columns appear in the order they are added here, and the third constructor argument
		// is the column width in pixels.
		f = new ListGridField(Fields.num_doc.toString(), "Tercero", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.tipo_recurso.toString(), "ANM/SGR", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.prefijo.toString(), "Centro Op.", 100);
		fields.add(f);

		f = new ListGridField(Fields.codigo.toString(), "Secuencia", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// Descripción is the only column given no width, so its size is left to the grid.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha de Ingreso", 100);
		f.setAlign(Alignment.CENTER);
		// Entry dates are shown in the European short form, with the day before the month.
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.unidad_medida.toString(), "Medida", 100);
		fields.add(f);

		f = new ListGridField(Fields.tipo_almacenamiento.toString(), "Tipo Almacenamiento", 160);
		fields.add(f);

		f = new ListGridField(Fields.estructura.toString(), "Estructura", 160);
		fields.add(f);

		f = new ListGridField(Fields.espacio.toString(), "Espacio", 160);
		fields.add(f);

		// Labelled Costo Histórico but bound to costo_inicial, and rendered through the MONEY cell
		// formatter.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Histórico", 120);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null rather than an empty array, so this data source defines no replacement form
	 * items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
