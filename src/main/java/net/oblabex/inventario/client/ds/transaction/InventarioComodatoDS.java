/*
 * Describes a comodato record that links an inventory item to an outside entity, for a CRUD data
 * source named "inventario_comodato". defineDataSourceFields declares nine of the enum's names as
 * typed fields, with a two-part primary key. defineListGridFields builds the grid columns, and
 * defineReplaceFieldItem builds the editing widgets. The grid formatter and the select item both
 * map the type codes "1" and "2" to the same two labels, so the two places must change together.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class InventarioComodatoDS extends BaseDataSource {

	/**
	 * Holds every attribute name used here. Only some of these names are declared as data source
	 * fields; descripcion and completo are read only as grid columns from fetched records.
	 */
	public enum Fields {
		id_inventario_dv, id_tipo_comodato, id_mae_ter, numero_contrato, fecha_inicio, fecha_termina, observaciones, id_usuario, fecha_log, costo_inicial, fecha_ingreso, codigo, fecha_mod, descripcion, vida_util, dias_depreciados, estado_inventario, en_proceso, num_doc, razon_soc, completo, codigo_elemento
	}

	private static InventarioComodatoDS instance;

	/**
	 * Lazily builds one shared instance on the first call and returns that same object on later
	 * calls, so every caller of getInstance shares one data source.
	 */
	public static InventarioComodatoDS getInstance() {

		if (instance == null) {
			instance = new InventarioComodatoDS(BaseDataSource.TypeDS.CRUD, "inventario_comodato", null);
		}
		return instance;
	}

	public InventarioComodatoDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		// id_inventario_dv and id_tipo_comodato together form the primary key, so one inventory
		// item can have one row for each comodato type code.
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "id_inventario_dv");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_comodato.toString(), FieldType.INTEGER, "id_tipo_comodato");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.numero_contrato.toString(), FieldType.TEXT, "numero_contrato", 50);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "fecha_inicio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_termina.toString(), FieldType.DATE, "fecha_termina");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones", 4000);
		fieldsDS.add(f);

		// id_usuario and fecha_log are hidden and have no item in defineReplaceFieldItem, so users
		// never edit them through this form.
		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "id_usuario");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_log.toString(), FieldType.DATE, "fecha_log");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia Inv.", 90);
		fields.add(f);

		// descripcion is not declared in defineDataSourceFields, so this column shows a value only
		// when the fetched records carry that attribute.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción", 230);
		fields.add(f);

		f = new ListGridField(Fields.id_tipo_comodato.toString(), "Tipo Comodato", 120);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Turns the stored code into a label. "1" shows "Entidad que recibe", and another
				// code such as "2" shows "Entidad que entrega", matching the select item's value
				// map below.
				if (record.getAttributeAsString(Fields.id_tipo_comodato.toString()).equals("1")) {
					return "Entidad que recibe";
				} else {
					return "Entidad que entrega";
				}
			}
		});
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Entidad", 200);
		fields.add(f);

		f = new ListGridField(Fields.numero_contrato.toString(), "No. Contrato", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_termina.toString(), "Fecha Termina", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	public FormItem[] defineReplaceFieldItem() {
		// LinkedHashMap keeps insertion order, so the dropdown lists code "1" before code "2".
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "Entidad que recibe");
		valueMap.put("2", "Entidad que entrega");
		FormItem id_tipo_comodato = BuilSelectItem.buildSelectItemMap(Fields.id_tipo_comodato.toString(),
				"Tipo Comodato", valueMap, null);
		id_tipo_comodato.setWidth(150);

		CcTercero id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Entidad");

		CcTextItem numero_contrato = new CcTextItem(Fields.numero_contrato.toString(), "No. Contrato");
		numero_contrato.setWidth(150);
		numero_contrato.setOnClickClear(true);
		numero_contrato.setColSpan(4);

		CcDateItem fecha_inicio = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", true);
		CcDateItem fecha_termina = new CcDateItem(Fields.fecha_termina.toString(), "Fecha Termina", false);
		// The end date is typed as text, is not forced to a valid date, and starts empty; this
		// fits fecha_termina being the only date field that is not required.
		fecha_termina.setUseTextField(true);
		fecha_termina.setEnforceDate(false);
		fecha_termina.setValue((String) null);
		// Runs only after both date items are built and configured, and receives the start item
		// first and the end item second, so the range rule is attached to the final widgets.
		DateToolSH.validarRangoFechas(fecha_inicio, fecha_termina);

		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setWidth(600);
		observaciones.setHeight(100);
		observaciones.setColSpan(4);

		// The items are returned in this order. The two key fields that come from the data source,
		// id_inventario_dv and the hidden audit fields, have no item here.
		FormItem[] array = { id_tipo_comodato, id_mae_ter, numero_contrato, fecha_inicio, fecha_termina, observaciones };

		return array;
	}

}
