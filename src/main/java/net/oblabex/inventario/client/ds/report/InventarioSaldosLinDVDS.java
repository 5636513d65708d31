/*
 * Defines a SmartGWT client data source, registered as "saldo_inventario_lin_dv", for inventory
 * records with cost, entry date, description and status. A lazily created shared instance hands
 * BaseDataSource the CRUD type and module name. The define methods then supply the schema, the
 * grid columns and a single description form item. Every field name comes from the Fields enum.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InventarioSaldosLinDVDS extends BaseDataSource {

	/**
	 * toString() on each constant yields the field name verbatim, so constant names must match the
	 * record attribute names; many are unused here.
	 */
	public enum Fields {
		id_inventario_dv, costo_inicial, fecha_ingreso, descripcion, vida_util, dias_depreciados, estado, id_linea, desc_linea, id_clase, desc_clase, id_catalogo, desc_catalogo, id_espacio, desc_espacio, id_mae_ter, num_doc, razon_soc, completo, id_tipo_almacenamiento, desc_tipo_almacenamiento, depreciable, id_cen_op, nom_cen_op, codigo_elemento, en_proceso, desc_estructura,

	}

	private static InventarioSaldosLinDVDS instance = null;

	/**
	 * Creates the instance once, with a null report name, and returns that same object on every
	 * later call.
	 */
	public static InventarioSaldosLinDVDS getInstance() {
		if (instance == null) {
			instance = new InventarioSaldosLinDVDS(TypeDS.CRUD, "saldo_inventario_lin_dv", null);
		}
		return instance;
	}

	public InventarioSaldosLinDVDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds the schema in order: a hidden key, ten required integers, a required entry date, an
	 * optional 250-character description and a required boolean status.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Records are identified by id_inventario_dv alone, which is the value used to match
		// updates and removals.
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario DV");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "ID Centro de Operaciones");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "ID Espacio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "ID Mae Ter");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "ID Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "ID Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);

		// Stored as an integer; the grid's MONEY formatter changes only how the value is shown.
		f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.INTEGER, "Costo Inicial");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER, "Vida Útil");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dias_depreciados.toString(), FieldType.INTEGER, "Dias Depreciados. ");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "ID Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE, "Fecha Ingreso");
		f.setRequired(true);
		fieldsDS.add(f);

		// The length here and the TextAreaItem length below are both 250 and should be kept equal.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		f.setRequired(false);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Eight columns in display order; codigo_elemento, desc_estructura and desc_espacio are not
	 * declared in the schema, so their cells show the values fetched records carry under those
	 * names.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 75);
		fields.add(f);

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 70);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.costo_inicial.toString(), "Costo Ini.");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.desc_estructura.toString(), "Estructura", 120);
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 70);
		fields.add(f);

		// The BOOLEAN column type renders estado as a check value instead of text.
		f = new ListGridField(Fields.estado.toString(), "Estado", 50);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		FormItem[] array = { desc };
		return array;
	}

}
