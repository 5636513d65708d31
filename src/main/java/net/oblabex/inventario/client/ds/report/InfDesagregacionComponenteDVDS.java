/*
 * Defines a query data source for disaggregated components, pairing each child inventory record
 * with the parent record it came from. getInstance creates one shared instance and passes the same
 * name as both the module and report arguments. The data source fields mark both the child and
 * parent ids as primary key, make the line, class, cost and date fields required, and limit
 * descriptions to 250 characters. The grid lists the parent's sequence, code and description
 * first, then the dates, then the child's code, new sequence and description, and finally two cost
 * columns formatted as money.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfDesagregacionComponenteDVDS extends BaseDataSource {

	/**
	 * Shared instance; it is null until the first getInstance call.
	 */
	private static InfDesagregacionComponenteDVDS instance;

	/**
	 * Constants ending in _padre name attributes of the parent record. The rest describe the child
	 * component, with codigo_hijo as the child's code.
	 */
	public static enum Fields {
		id_inventario_dv_padre, codigo_padre, descripcion_padre, fecha_ingreso_padre,
		id_linea_padre, id_clase_padre, id_catalogo_padre, desc_linea_padre,

		id_inventario_dv, costo_inicial, costo_actual, fecha_ingreso, descripcion,
		vida_util, dias_depreciados, estado, id_linea, desc_linea, id_clase, desc_clase,

		id_catalogo, desc_catalogo,

		id_espacio, desc_espacio,

		id_mae_ter, num_doc, razon_soc,

		completo, id_tipo_almacenamiento, desc_tipo_almacenamiento,
		depreciable, id_cen_op, nom_cen_op,

		codigo_hijo, en_proceso, desc_estructura,
		coordenada_x, coordenada_y, fecha_desagregacion, desc_parte_clase
	};

	/**
	 * Creates the instance only on the first call; every later call returns that same object.
	 */
	public static InfDesagregacionComponenteDVDS getInstance() {
		if (instance == null) {
			instance = new InfDesagregacionComponenteDVDS(TypeDS.QUERY, "inf_desagrega_comp_dv", "inf_desagrega_comp_dv");
		}
		return instance;
	}

	public InfDesagregacionComponenteDVDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// Both ids are flagged as primary key, so a record is identified by the child id and the
		// parent id together.
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario DV");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv_padre.toString(), FieldType.INTEGER, "Id Inventario DV Padre");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		// Line and class are required for the child here and, just below, for the parent as well.
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "ID Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_linea_padre.toString(), FieldType.INTEGER, "ID Linea Padre");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase_padre.toString(), FieldType.INTEGER, "ID Clase Padre");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.INTEGER, "Costo Inicial");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.INTEGER, "Costo Inicial");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_actual.toString(), FieldType.INTEGER, "Costo Actual");
		f.setRequired(true);
		fieldsDS.add(f);

		// Dates are typed DATE so their values are handled as dates rather than text. Both the
		// child and the parent entry dates are required.
		f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE, "Fecha Ingreso");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_ingreso_padre.toString(), FieldType.DATE, "Fecha Ingreso Padre");
		f.setRequired(true);
		fieldsDS.add(f);

		// Descriptions are optional text with a length of 250. The same limit applies to the
		// child, parent and part class descriptions.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		f.setRequired(false);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion_padre.toString(), FieldType.TEXT, "Descripción Padre", 250);
		f.setRequired(false);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.desc_parte_clase.toString(), FieldType.TEXT, "Descripción Parte Clase", 250);
		f.setRequired(false);
		fieldsDS.add(f);

		// The disaggregation date is required, like the entry dates.
		f = new DataSourceField(Fields.fecha_desagregacion.toString(), FieldType.DATE, "Fecha Desagregacion");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		CellFormat format = new CellFormat();

		// The parent's id is shown under Secuencia Padre, which pairs with the child's id shown
		// later as Secuencia Nueva.
		f = new ListGridField(Fields.id_inventario_dv_padre.toString(), "Secuencia Padre", 100);
		fields.add(f);

		f = new ListGridField(Fields.codigo_padre.toString(), "Código Padre", 75);
		fields.add(f);

		f = new ListGridField(Fields.descripcion_padre.toString(), "Descripción Padre");
		fields.add(f);
		
		// Both date columns are centred and, with no date formatter, use the grid's default
		// display.
		f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_desagregacion.toString(), "Fecha Desagregación", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// The child's code and new sequence come after the dates, so each row reads parent first
		// and child second.
		f = new ListGridField(Fields.codigo_hijo.toString(), "Código", 75);
		fields.add(f);

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia Nueva", 100);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_parte_clase.toString(), "Desc Parte Clase");
		fields.add(f);

		// The cost columns use the MONEY formatter but, unlike the money columns in the other
		// reports, set no alignment or summary function.
		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Inicial", 70);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.costo_actual.toString(), "Costo Actual", 70);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null; this data source defines no replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
