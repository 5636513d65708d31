/*
 * Describes a CRUD data source named "saldo_inventario_alma_dv", with no report name, for
 * inventory records identified by id_inventario_dv. defineDataSourceFields declares the stored
 * fields and marks which are required. defineListGridFields shows a narrower set of eight columns,
 * and defineReplaceFieldItem supplies a text area for descripcion. getInstance keeps one shared
 * instance built on first use.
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

public class InventarioSaldosAlmaDVDS extends BaseDataSource {

	/**
	 * Constants name record attributes through toString(); some of them, such as codigo_elemento,
	 * desc_espacio and desc_estructura, appear only as grid columns and are not declared as data
	 * source fields.
	 */
	public static enum Fields {

		id_inventario_dv, costo_inicial, fecha_ingreso, descripcion, vida_util, dias_depreciados, estado,

		id_linea, desc_linea, id_clase, desc_clase, id_catalogo, desc_catalogo, id_espacio, desc_espacio,

		id_mae_ter, num_doc, razon_soc, completo, id_tipo_almacenamiento, desc_tipo_almacenamiento,
		
		depreciable, id_cen_op, nom_cen_op, codigo_elemento, en_proceso, desc_estructura;
	}

	private static InventarioSaldosAlmaDVDS instance;

	/**
	 * Lazily creates the shared instance; the null third argument means no report name reaches the
	 * base constructor.
	 */
	public static InventarioSaldosAlmaDVDS getInstance() {
		if (instance == null)
			instance = new InventarioSaldosAlmaDVDS(TypeDS.CRUD,
					"saldo_inventario_alma_dv", null);	
		
		return instance;
	}

	public InventarioSaldosAlmaDVDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

		// Although hidden at data source level, this key is still listed as a grid column, titled
		// "Secuencia".
		field = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario DV");
		field.setPrimaryKey(true);
		field.setHidden(true);
		fieldsDS.add(field);

		// Every declared field from here on except descripcion is marked required, so forms bound
		// to this data source treat those values as mandatory.
		field = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "ID Centro de Operaciones");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "ID Espacio");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "ID Mae Ter");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "ID Clase");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "ID Catalogo");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.costo_inicial.toString(), FieldType.INTEGER, "Costo Inicial");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER, "Vida Útil");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.dias_depreciados.toString(), FieldType.INTEGER, "Dias Depreciados. ");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "ID Tipo Almacenamiento");
		field.setRequired(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE, "Fecha Ingreso");
		field.setRequired(true);
		fieldsDS.add(field);

		// The 250 length matches the TextAreaItem limit set in defineReplaceFieldItem, so the
		// field and its editor accept the same maximum.
		field = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		field.setRequired(false);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		field.setRequired(true);
		fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();
		
		
		ListGridField field;

		// Only eight columns are shown; the ids of line, class, catalogue, third party and storage
		// type stay out of the grid.
		field = new ListGridField(Fields.codigo_elemento.toString(), "C\u00f3digo", 75);
		fields.add(field);

		field = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 70);
		fields.add(field);
		
		field = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(field);
		
		field = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso", 90);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		// No width is given here or for descripcion, so the grid sizes these columns itself; the
		// MONEY formatter renders the integer cost as a money amount.
		field = new ListGridField(Fields.costo_inicial.toString(), "Costo Ini.");
		field.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(field);
		
		field = new ListGridField(Fields.desc_estructura.toString(), "Estructura", 120);
		fields.add(field);
		
		field = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 70);
		fields.add(field);
		
		// Setting the BOOLEAN type makes the grid render estado as a boolean value rather than raw
		// true or false text.
		field = new ListGridField(Fields.estado.toString(), "Estado", 50);
		field.setType(ListGridFieldType.BOOLEAN);
		field.setAlign(Alignment.CENTER);
		
		fields.add(field);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		
		TextAreaItem desc = new TextAreaItem(Fields.descripcion
				.toString(), "Descripción");
		// Length 250 mirrors the data source field; colSpan 4 with the 300 by 40 pixel size lets
		// the description span several form columns.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		
		
		// A one-element array is returned, unlike the report data source, which returns null.
		FormItem[] array = {desc};
		return array;
	}
}
