/*
 * Defines a CRUD data source for the labor-cost lines of a quotation: the stored fields, the grid
 * columns and the edit form items. In the form, picking a labor type fills the third party and
 * monthly salary from the chosen record. The hourly rate is then derived as salary divided by
 * hora_mes, and entering total hours multiplies that rate into the total. The form items live in
 * instance fields so the change handlers can read and update one another. The handlers reference
 * items assigned later in defineReplaceFieldItem, so they rely on that method having finished
 * before any event fires.
 */
package net.oblabex.inventario.client.ds.transaction.cotServEdit;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcTerceroDatosFunc;
import net.oblabex.inventario.client.mod.cc.CcTipoLabor;

public class InDetCotizPrensaDS extends BaseDataSource{
	
	/**
	 * Third-party combo whose value is copied from the selected labor type; it is disabled, so the
	 * user never picks it directly.
	 */
	CcTerceroDatosFunc id_mae_ter;
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static InDetCotizPrensaDS instance;
	
	/**
	 * Hidden item holding hours per month, used as the divisor for the hourly rate.
	 */
	private CcTextItem hora_mes;
	private CcTextItem salario_mes;
	private CcTextItem valor_hora;
	private CcTextItem total_horas;
	private CcTextItem valor_total;
	
	/**
	 * Labor-type combo whose selected record supplies id_mae_ter and salario_mes.
	 */
	private CcTipoLabor id_tipo_labor;
	
	/**
	 * Some of these names, such as numero_cotiza, tipo_labor and completo, appear only as grid
	 * columns and not as data source fields below.
	 */
	public enum Fields {
		id,
		id_cotiz_serv_edit,
		id_tipo_labor, 
		salario_mes,
		valor_hora,
		total_horas,
		valor_total, 
		numero_cotiza, 
		tipo_labor,
		id_mae_ter,
		num_doc,
		razon_soc,
		completo,
		hora_mes;
	}	
	
	/**
	 * The first call builds the instance with CRUD type, module name "in_det_cotiz_prensa" and no
	 * report name; later calls return that same object.
	 */
	public static InDetCotizPrensaDS getInstance() {
        if (instance == null)
        {
        	instance = new InDetCotizPrensaDS(BaseDataSource.TypeDS.CRUD, "in_det_cotiz_prensa", null);
        }
        return instance;
	}

	public InDetCotizPrensaDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// Integer primary key, hidden from generated views.
		DataSourceField f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Both foreign keys are required, while id_mae_ter and hora_mes further down are optional.
		f = new DataSourceField(Fields.id_cotiz_serv_edit.toString(), FieldType.INTEGER, "Cotización", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_labor.toString(), FieldType.INTEGER, "Tipo Labor", 20);
		f.setRequired(true);
		fieldsDS.add(f); 
				
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		fieldsDS.add(f); 
		
		f = new DataSourceField(Fields.salario_mes.toString(), FieldType.FLOAT, "Salario mes", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_hora.toString(), FieldType.FLOAT, "Valor Hora", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Total hours is an INTEGER field, whereas the money fields are FLOAT.
		f = new DataSourceField(Fields.total_horas.toString(), FieldType.INTEGER, "Total Horas", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.hora_mes.toString(), FieldType.INTEGER, "hora_mes");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellformat = new CellFormat();
	
		// The grid shows display values such as the quote number, labor type name and full
		// third-party name, rather than the stored ids.
		ListGridField f = new ListGridField(Fields.numero_cotiza.toString(), "No. Cotización", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_labor.toString(), "Tipo Labor", 180);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.completo.toString(), "Tercero");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		// All three money columns use the same MONEY plus TOKEN_STRONG formatting built from one
		// CellFormat.
		f = new ListGridField(Fields.salario_mes.toString(), "Salario Mes", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(
				new CellFormat.Format[] { CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_hora.toString(), "Valor Hora", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(
				new CellFormat.Format[] { CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG }));
		f.setAlign(Alignment.RIGHT);

		fields.add(f);
		
		f = new ListGridField(Fields.total_horas.toString(), "Total Horas", 100);
		f.setAlign(Alignment.CENTER);

		fields.add(f);
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(
				new CellFormat.Format[] { CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		//VALIDATOR
		FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMin(1);
		
		//COMBOS
		id_tipo_labor = new CcTipoLabor();
		// Only labor types with estado "1" are offered.
		id_tipo_labor.addAttributeFilter("estado", "1");
		id_tipo_labor.setOnClickClear(true);
		// Clicking clears the selection and every dependent value, so a new pick starts from empty
		// fields.
		id_tipo_labor.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				id_tipo_labor.clearValue();

				id_mae_ter.clearValue();
				salario_mes.clearValue();
				valor_hora.clearValue();
				total_horas.clearValue();
				valor_total.clearValue();

				}
			});

		// Dependents are cleared first and then refilled from the new record. For example, a
		// salary of 1200000 with hora_mes 0 falls back to 240 hours, giving 1200000 / 240 = 5000
		// per hour.
		id_tipo_labor.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {

				id_mae_ter.clearValue();
				salario_mes.clearValue();
				valor_hora.clearValue();
				total_horas.clearValue();
				valor_total.clearValue();

				// The selected record is null when the combo was emptied, and then the dependents
				// simply stay cleared.
				if (id_tipo_labor.getSelectedRecord() != null) {
					
					id_mae_ter.setValue(id_tipo_labor.getSelectedRecord().getAttribute("id_mae_ter"));
					salario_mes.setValue(id_tipo_labor.getSelectedRecord().getAttribute("salario_mes"));;
							
					float val_a = Float.parseFloat(id_tipo_labor.getSelectedRecord().getAttribute("salario_mes"));
					
					// hora_mes is a hidden text item that defaults to 0, so by default the 240
					// fallback applies.
					int horas = Integer.parseInt(hora_mes.getValueAsString());
					
					// fall back to 240 hours per month
					if (horas <= 0) {
						horas = 240;
					}
					
					float total_i = val_a / horas;

					valor_hora.setValue(total_i);
				}
			}
		});
		
		// Only third parties with estado_ter "1" are offered.
		id_mae_ter = new CcTerceroDatosFunc();
		id_mae_ter.addAttributeFilter("estado_ter", "1");
		id_mae_ter.setDisabled(true);

		salario_mes = new CcTextItem(Fields.salario_mes.toString(), "Salario Mes");
		salario_mes.setTextAlign(Alignment.LEFT);
		salario_mes.setWidth(150);
		salario_mes.setMoney(true);
		salario_mes.setValidators(new IsFloatValidator());
		salario_mes.setKeyPressFilter("[0-9,.-]");
		salario_mes.setDefaultValue((Integer) 0);
		salario_mes.setRequired(true);
		// Recomputes the hourly rate from the edited salary. Total hours and the total are cleared
		// because they were based on the old rate.
		salario_mes.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {

				Float sal = parseFloatOrNull(salario_mes.getValueAsString());
				// Empty or non-numeric salary text clears the rate, hours and total together.
				if (sal == null) {
					valor_hora.clearValue();
					total_horas.clearValue();
					valor_total.clearValue();
					return;
				}

				int horas = Integer.parseInt(hora_mes.getValueAsString());
				if (horas <= 0) {
					horas = 240;
				}

				total_horas.clearValue();
				valor_total.clearValue();
				
				// With a zero or negative salary, valor_hora keeps its previous value while hours
				// and total stay cleared.
				if (sal > 0) {
					float total_i = sal / horas;

					valor_hora.setValue(total_i);
				}
			}
		});

		// Hourly rate is computed, not typed: the item is disabled but still shown.
		valor_hora = new CcTextItem(Fields.valor_hora.toString(), "Valor Hora");
		valor_hora.setTextAlign(Alignment.LEFT);
		valor_hora.setWidth(150);
		valor_hora.setMoney(true);
		valor_hora.setValidators(new IsFloatValidator());
		valor_hora.setKeyPressFilter("[0-9,.-]");
		valor_hora.setDefaultValue((Integer) 0);
		valor_hora.setRequired(true);
		valor_hora.setDisabled(true);
		valor_hora.setShowDisabled(true);
		
		// Total hours is the only numeric item here the user types into, apart from the salary.
		total_horas = new CcTextItem(Fields.total_horas.toString(), "Total Horas");
		total_horas.setTextAlign(Alignment.RIGHT);
		total_horas.setWidth(100);
		total_horas.setKeyPressFilter("[0-9,.-]");
		total_horas.setDefaultValue((Integer) 0);
		total_horas.setRequired(true);
		total_horas.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Boxed Float results let null stand for empty or unparseable text.
				Float val_a = parseFloatOrNull(valor_hora.getValueAsString());
				
				Float val_b = parseFloatOrNull(total_horas.getValueAsString());

				// valor_total is valor_hora times total_horas. For example, 10000 * 8 = 80000.
				// When either field is empty or not a number, the total is cleared.
				if (val_a == null || val_b == null) {
					valor_total.clearValue();
					return;
				}
				float total_i = val_a * val_b;

				valor_total.setValue(total_i);
			}
		});

		// Computed and read-only total; it is validated with the min-1 range rule instead of
		// IsFloatValidator.
		valor_total = new CcTextItem(Fields.valor_total.toString(), "Valor Total");
		valor_total.setTextAlign(Alignment.LEFT);
		valor_total.setWidth(150);
		valor_total.setMoney(true);
		valor_total.setValidators(dsFloat);
		valor_total.setKeyPressFilter("[0-9,.-]");
		valor_total.setDefaultValue((Integer) 0);
		valor_total.setRequired(true);
		valor_total.setDisabled(true);
		valor_total.setShowDisabled(true);
		
		// Recomputes the total as rate times hours whenever the hourly rate changes, the same
		// product the total_horas handler computes.
		valor_hora.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				float val_a = Float.parseFloat(valor_hora.getValueAsString());
				
				float val_b = Float.parseFloat(total_horas.getValueAsString());

				float total_i = val_a * val_b;

				valor_total.setValue(total_i);
			}
		});
		
		// Hidden divisor item; its default of 0 makes the handlers use 240 hours per month.
		hora_mes = new CcTextItem("hora_mes", "hora_mes");
		hora_mes.setDefaultValue((Integer) 0);
		hora_mes.setVisible(false);
		
		// Items appear in this order in the form, with the hidden hora_mes last.
		FormItem[] array = { id_tipo_labor,
				id_mae_ter,
				salario_mes,
				valor_hora,
				total_horas,
				valor_total,
				hora_mes
		 };

		return array;
	}
	
	/**
	 * Trims the text and returns null for null or text Float.valueOf rejects. For example, " 8 "
	 * gives 8, while a grouped value such as "1,000" gives null.
	 */
	private static Float parseFloatOrNull(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Float.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
}
