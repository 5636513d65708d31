/*
 * Defines a Smart GWT data source for records of work done by a person on a production order,
 * along with its grid columns and edit-form items. getInstance lazily builds one CRUD instance for
 * callers to reuse. defineDataSourceFields declares the stored fields, and defineListGridFields
 * declares the grid columns, which include the tipo_labor and completo_persona values that are not
 * declared as data source fields. defineReplaceFieldItem builds the form items and stores them in
 * instance fields. Two time pickers copy their text into hidden fields and recompute the hours
 * worked into the cantidad item.
 */
package net.oblabex.inventario.client.ds.transaction.controlproduccion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoLabor;

public class TrabajoPersonaDS extends BaseDataSource {
	/**
	 * Cached singleton, created on the first call to getInstance and returned on every later call.
	 */
	private static TrabajoPersonaDS instance;
	/**
	 * The form items are instance fields so the anonymous change handlers can read and write each
	 * other's values.
	 */
	private CcTextItem hora_ini;
	private TimeItem hora_ini_sel;
	private CcTextItem hora_fin;
	private TimeItem hora_fin_sel;
	private CcTipoLabor id_tipo_labor;
	private CcTercero id_mae_ter;
	
	/**
	 * Assigned only near the end of defineReplaceFieldItem, after the handlers that use it are
	 * registered; the handlers run on user edits, and by then this item is set.
	 */
	CcTextItem cantidad;
	/**
	 * Last hours value computed by either change handler; both handlers share it.
	 */
	double val = 0;

	/**
	 * The enum constant names are used as field keys in the data source, the grid and the form, so
	 * renaming a constant changes the key.
	 */
	public enum Fields {
		id_trabajo_persona,
		id_orden_trabajo,
		id_vigencia,
		id_cen_op,
		id_tipo_labor,
		id_mae_ter,
		fecha_trabajo,
		cantidad_horas,
		hora_ini,
		hora_ini_sel,
		hora_fin,
		hora_fin_sel,
		observaciones,
		fecha_log,
		id_usuario,
		
		tipo_labor,
		num_doc_persona,
		razon_soc_persona,
		completo_persona,
		num_doc_crea,
		razon_soc_crea,
		
	}

	public static TrabajoPersonaDS getInstance() {
		if (instance == null) {
			// Uses the same name, in_trabajo_persona, as both the module name and the report name.
			instance = new TrabajoPersonaDS(TypeDS.CRUD, "in_trabajo_persona", "in_trabajo_persona");
		}
		return instance;
	}

	public TrabajoPersonaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f;

		f = new DataSourceField(Fields.id_trabajo_persona.toString(), FieldType.INTEGER, "id_trabajo_persona");
		// Hidden primary key, so it identifies records without appearing in generated editors.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_orden_trabajo.toString(), FieldType.INTEGER, "id_orden_trabajo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_labor.toString(), FieldType.INTEGER, "id_tipo_labor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_trabajo.toString(), FieldType.DATE, "fecha_trabajo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad_horas.toString(), FieldType.FLOAT, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);

		// The four time fields are required text of length 20, holding the picker's display text
		// rather than a time value.
		f = new DataSourceField(Fields.hora_ini.toString(), FieldType.TEXT, "hora_ini", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.hora_ini_sel.toString(), FieldType.TEXT, "hora_ini_sel", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.hora_fin.toString(), FieldType.TEXT, "hora_fin", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.hora_fin_sel.toString(), FieldType.TEXT, "hora_fin_sel", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		// Optional, and its length of 500 matches the text area built in defineReplaceFieldItem.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones", 500);
		fieldsDS.add(f);

		
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_orden_trabajo.toString(), "Orden No.", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// These two columns read values that must arrive in the fetched records, because no data
		// source field declares them.
		f = new ListGridField(Fields.tipo_labor.toString(), "Tipo Labor", 120);
		fields.add(f);

		f = new ListGridField(Fields.completo_persona.toString(), "Persona");
		fields.add(f);

		f = new ListGridField(Fields.fecha_trabajo.toString(), "Fecha Trabajo", 90);
		f.setAlign(Alignment.CENTER);
		// Shows the date in European short form, day before month.
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.cantidad_horas.toString(), "Cantidad", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.hora_ini.toString(), "Hora Inicio", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.hora_fin.toString(), "Hora Fin", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	

	public FormItem[] defineReplaceFieldItem(){
		
		id_tipo_labor = new CcTipoLabor();
		id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Persona");
		CcDateItem fecha_trabajo = new CcDateItem(Fields.fecha_trabajo.toString(), "Fecha Trabajo", false);
		
		// The time pickers copy their text into hidden fields and recompute the hours worked
		hora_ini_sel = new TimeItem("hora_ini_sel", "Hora Inicio(24H)");
		hora_ini_sel.setUseMask(true);
		hora_ini = new CcTextItem(Fields.hora_ini.toString(),"hora_ini");
		hora_ini.setWidth(100);
		hora_ini_sel.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clears the old start and hours first, so clearing the picker leaves both blank
				// instead of holding stale values.
				hora_ini.clearValue();
				cantidad.clearValue();
				if(hora_ini_sel.getValue() != null){
					hora_ini.setValue(hora_ini_sel.getDisplayValue());
					// Hours are recomputed only once both times are filled, e.g. start 08:00 and
					// end 12:30 are passed as text to cantHorasTime.
					if(hora_ini.getValue()!=null && hora_fin.getValue()!=null){
						val = DateToolSH.cantHorasTime(hora_ini.getValueAsString(),hora_fin.getValueAsString());
						cantidad.setValue(val);
					}
				}
			}
		});
		
		hora_fin_sel = new TimeItem("hora_fin_sel", "Hora Fin(24H)");
		hora_fin_sel.setUseMask(true);
		hora_fin = new CcTextItem(Fields.hora_fin.toString(),"hora_regreso");
		hora_fin.setWidth(100);
		hora_fin_sel.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Mirrors the start handler: it clears the end time and hours, then recomputes
				// only when both times are present.
				hora_fin.clearValue();
				cantidad.clearValue();
				if(hora_fin_sel.getValue() != null){
					hora_fin.setValue(hora_fin_sel.getDisplayValue());
					if(hora_ini.getValue()!=null && hora_fin.getValue()!=null){
						val = DateToolSH.cantHorasTime(hora_ini.getValueAsString(),hora_fin.getValueAsString());
						cantidad.setValue(val);
					}
				}				
			}
		});
		
		// The text items stay in the form so their values are saved under hora_ini and hora_fin,
		// while the user edits through the visible time pickers.
		hora_ini.setVisible(false);
		hora_fin.setVisible(false);
		
		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setLength(500);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");
		
		// Named cantidad_horas to match the stored FLOAT field, so a computed or typed value is
		// saved there.
		cantidad = new CcTextItem("cantidad_horas", "Cantidad Horas");
		cantidad.setWidth(100);
		cantidad.setTextAlign(Alignment.CENTER);
		// Only digits and dots can be typed, so the user can also enter hours by hand, for example
		// 7.5.
		cantidad.setKeyPressFilter("[0-9.]");
		
		// Each hidden text item is placed next to its time picker, and the hours item is last.
		FormItem[] array = { hora_ini, hora_ini_sel, hora_fin, hora_fin_sel, id_tipo_labor, id_mae_ter, fecha_trabajo, observaciones, cantidad};
		return array;
	}
	
	
	
}
