/*
 * Describes concepto_movimiento records for SmartGWT in three parts: the record fields, the
 * columns a list grid shows and the items an edit form offers. Each define method builds its own
 * fresh array from the names in the Fields enum. A record key, a grid column and a form item refer
 * to the same value only when they use the same enum constant. getInstance hands out one shared
 * CRUD instance, built the first time it is asked for.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;

public class ConceptoMovimientoDS extends BaseDataSource {

	/**
	 * Each constant's name is the exact field key through toString(), so renaming a constant
	 * changes the key. desc_tipo_mov and desc_corta_tipo_mov get no DataSourceField in this class,
	 * and desc_tipo_mov is used only as a grid column.
	 */
	public static enum Fields {
		id_concepto_movimiento, descripcion, desc_corta, id_tipo_movimiento, traslado_regional, estado, desc_tipo_mov, desc_corta_tipo_mov
	}

	private static ConceptoMovimientoDS instance;

	/**
	 * Lazily creates the shared instance on the first call, using TypeDS.CRUD and
	 * "concepto_movimiento" for both name arguments. Every later call returns that same object.
	 */
	public static ConceptoMovimientoDS getInstance() {
		if (instance == null) {
			instance = new ConceptoMovimientoDS(TypeDS.CRUD,
					"concepto_movimiento", "concepto_movimiento");
		}
		return instance;
	}

	public ConceptoMovimientoDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The integer key is the primary key and is hidden, so it identifies records without being
		// offered as an ordinary field.
		DataSourceField f = new DataSourceField(
				Fields.id_concepto_movimiento.toString(), FieldType.INTEGER,
				"Id Concepto Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_movimiento.toString(),
				FieldType.INTEGER, "Id Tipo Movimiento", 250);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 250);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT,
				"Desc. Corta", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.traslado_regional.toString(),
				FieldType.BOOLEAN, "Traslado Regional");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		// The grid still lists the key explicitly, as a centred Código column 60 pixels wide, even
		// though the DataSourceField is hidden.
		ListGridField f = new ListGridField(
				Fields.id_concepto_movimiento.toString(), "Código", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.desc_corta.toString(), "Descripción Corta");
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_mov.toString(),
				"Tipo de Movimiento");
		fields.add(f);

		f = new ListGridField(Fields.traslado_regional.toString(),
				"Traslado Regional", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		// tip_mov sits between the description and the two checkboxes, because the array below
		// lists the items in that order.
		CcTipoMovimiento tip_mov = new CcTipoMovimiento();

		CheckboxItem traslado = new CheckboxItem(
				Fields.traslado_regional.toString(), "Traslado Regional");
		// A new concept starts as not a regional transfer (false) and as active (estado true).
		traslado.setDefaultValue(Boolean.valueOf(false));

		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		estado.setDefaultValue(Boolean.valueOf(true));

		FormItem array[] = { desc, tip_mov, traslado, estado };
		return array;
	}

}
