/*
 * Describes the records of the detalle_asignacion module for the SmartGWT client: the typed data
 * source fields, the grid columns that show them and the form items that edit them. A single
 * shared instance is built lazily by getInstance. Each define method builds a fresh array and keys
 * every entry by a Fields constant name, so columns, formatters and form items match record
 * attributes by string. In the edit form, the parts combo stays disabled until an inventory record
 * is selected in the inventory combo.
 */
package net.oblabex.inventario.client.ds.transaction.tomaFisicaDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEstadoElemento;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;
import net.oblabex.inventario.client.mod.cc.CcPartesInventario;

public class DetalleAsignacionDS extends BaseDataSource {

	/**
	 * Each constant's toString() is used as a record attribute key, so renaming a constant changes
	 * the key in every field, column and formatter below. In this class, anulado and estado are
	 * read only by the grid formatter.
	 */
	public enum Fields {
		id_detalle_asignacion, id_asignacion_toma, id_toma_inventario,
		id_inventario_dv, id_estado_elemento, faltante, fecha_reporte,
		fecha_ini, fecha_fin, observacion, anulado, estado, nombre,
		desc_catalogo, recursos, recursos2, nombre_elemento,
		id_partes_inventario, calificado, nombre_parte_clase, desc_parte_clase,
		id_tipo_almacenamiento, id_mae_ter, completo
	}

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor is public, so
	 * instances made with it do not share this one.
	 */
	private static DetalleAsignacionDS instance = null;

	public static DetalleAsignacionDS getInstance() {
		if (instance == null) {
			instance = new DetalleAsignacionDS(TypeDS.CRUD,
					"detalle_asignacion", null);
		}
		return instance;
	}

	public DetalleAsignacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_detalle_asignacion.toString(),
				FieldType.INTEGER, "ID");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// This field and the three id fields after it are marked required, while the fields after
		// id_partes_inventario may be left empty.
		f = new DataSourceField(Fields.id_asignacion_toma.toString(),
				FieldType.INTEGER, "ID Asignación");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_toma_inventario.toString(),
				FieldType.INTEGER, "ID Toma");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(),
				FieldType.INTEGER, "ID Inventario DV");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_partes_inventario.toString(),
				FieldType.INTEGER, "ID Partes DV");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estado_elemento.toString(),
				FieldType.INTEGER, "ID Estado Elemento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.faltante.toString(), FieldType.BOOLEAN,
				"Faltante");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_reporte.toString(), FieldType.DATE,
				"Fecha Reporte");
		f.setHidden(true);
		fieldsDS.add(f);

		// 999 is the field length, and the observacion text area in defineReplaceFieldItem uses
		// the same length.
		f = new DataSourceField(Fields.observacion.toString(), FieldType.TEXT,
				"Observación", 999);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.calificado.toString(), FieldType.BOOLEAN,
				"Calificado");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(),
				FieldType.INTEGER, "Tipo Almacenamiento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Tercero");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		new CellFormat();

		// Some columns, such as completo, desc_catalogo and nombre_elemento, are not declared
		// among the data source fields above, so they show whatever the fetched records carry
		// under those names.
		f = new ListGridField(Fields.id_inventario_dv.toString(), "Sec Inv.", 70);
		fields.add(f);
		
		f = new ListGridField(Fields.completo.toString(), "Propietario Inv.");
		fields.add(f);

		f = new ListGridField(Fields.desc_catalogo.toString(), "Elemento");
		fields.add(f);

		f = new ListGridField(Fields.desc_parte_clase.toString(),
				"Parte Inventario");
		fields.add(f);

		f = new ListGridField(Fields.nombre_elemento.toString(),
				"Estado Elemento", 100);
		fields.add(f);

		f = new ListGridField(Fields.faltante.toString(), "Faltante", 70);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_reporte.toString(), "Fecha Reporte", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observacion.toString(), "Observación");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 90);
		// The label depends on two attributes rather than the column value, and anulado is checked
		// first. With anulado true and estado true the cell shows "Anulado"; with anulado false
		// and estado true it shows "Abierto"; with both false it shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord r, int rowNum,
					int colNum) {
				if (r.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				}
				if (r.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				}
				return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.calificado.toString(), "Calificado", 90);
		// Replaces the raw boolean with a label: true gives "Calificado" and false gives "Sin
		// Calificar".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord r, int rowNum,
					int colNum) {
				if (r.getAttributeAsBoolean(Fields.calificado.toString())) {
					return "Calificado";
				}
				return "Sin Calificar";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// partes receives inventarios through addItemFiltro and starts disabled, so no part can be
		// picked before an inventory.
		final CcInventarioDV inventarios = new CcInventarioDV();
		final CcPartesInventario partes = new CcPartesInventario();
		partes.addItemFiltro(inventarios);
		partes.setDisabled(true);

		// A click resets both combos and disables partes again, so a part chosen for an earlier
		// inventory is dropped before a new inventory is picked.
		inventarios.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				inventarios.clearValue();
				partes.clearValue();
				partes.disable();
			}
		});

		// partes is enabled only when the change leaves a selected record; a change that ends with
		// no selection keeps partes disabled.
		inventarios.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (inventarios.getSelectedRecord() != null) {
					partes.enable();
				}
			}
		});

		CcEstadoElemento estados = new CcEstadoElemento();

		TextAreaItem desc = new TextAreaItem(Fields.observacion.toString(),
				"Observación");
		desc.setLength(999);
		desc.setColSpan(4);
		desc.setHeight(30);
		desc.setWidth("100%");

		CheckboxItem check = new CheckboxItem(Fields.calificado.toString(),
				"Calificado");
		// New records start unchecked, and the grid formatter shows that as "Sin Calificar".
		check.setDefaultValue(false);

		// Items are returned in this order, with partes last even though it depends on
		// inventarios.
		FormItem array[] = { inventarios, estados, desc, check, partes };
		return array;
	}
}
