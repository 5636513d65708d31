/*
 * Defines the client data source for pre-press service lines of a service quotation: the stored
 * fields, the grid columns and an edit form. getInstance lazily creates one shared CRUD instance
 * named in_det_cotiz_pre_prensa. defineReplaceFieldItem builds a service type picker, a
 * payment-unit text item and the quantity, unit value and total items, and keeps them in fields.
 * It wires changed handlers that set valor_total to cantidad times valor_unitario, reading the
 * quantity through parseCantidad.
 */
package net.oblabex.inventario.client.ds.transaction.cotServEdit;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class InDetCotizPrePrensaDS extends BaseDataSource {	
	/**
	 * Attribute keys for the data source, grid and form. numero_cotiza and tipo_servicio are grid
	 * columns only and are not declared in defineDataSourceFields.
	 */
	public enum Fields {
		id,
		id_cotiz_serv_edit,
		id_tipo_servicio,
		unidad_pago,
		cantidad,
		valor_unitario,
		valor_total,
		numero_cotiza,
		tipo_servicio
	}
	
	/**
	 * Shared instance built on the first getInstance call.
	 */
	static private InDetCotizPrePrensaDS instance;
	/**
	 * Form items held as fields so the handlers can read each other; each defineReplaceFieldItem
	 * call replaces them.
	 */
	private CcTextItem unidad_pago,cantidad,valor_unitario,valor_total;
	private CcTipoServicio id_tipo_servicio;
	
	public static InDetCotizPrePrensaDS getInstance() {
		if (instance == null)
		{
			instance = new InDetCotizPrePrensaDS(TypeDS.CRUD, "in_det_cotiz_pre_prensa", null);
		}
		return instance;
	}
	
	public InDetCotizPrePrensaDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}
	
	/**
	 * Stored columns: a hidden integer primary key, then six required fields. unidad_pago is text
	 * up to 500 characters, valor_unitario and valor_total are floats, and the others are integers
	 * of length 20.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(
				Fields.id.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cotiz_serv_edit.toString(),
				FieldType.INTEGER, "Cotización", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_servicio.toString(),
				FieldType.INTEGER, "Tipo Servicio", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.unidad_pago.toString(),
				FieldType.TEXT, "Unidad Pago", 500);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(),
				FieldType.INTEGER, "Cantidad", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_unitario.toString(),
				FieldType.FLOAT, "Valor Unitario", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total.toString(),
				FieldType.FLOAT, "Valor Total", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);		
	}
	
	/**
	 * Grid columns in display order; the unit value and total columns use the MONEY and
	 * TOKEN_STRONG cell formats.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat cellformat = new CellFormat();
		
		f = new ListGridField(Fields.numero_cotiza.toString(), "No. Cotización", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_servicio.toString(), "Tipo Servicio", 210);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.unidad_pago.toString(), "Unidad Pago");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario", 130);
		f.setCellFormatter(cellformat.buildCellFormatter(
				CellFormat.Format.MONEY,
				CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 130);
		f.setCellFormatter(cellformat.buildCellFormatter(
				CellFormat.Format.MONEY,
				CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	public FormItem[] defineReplaceFieldItem() {
		
		// Minimum-1 range validator shared by cantidad, valor_unitario and valor_total; their
		// default of 0 does not meet it.
		final FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMin(1f);
	
		unidad_pago = new CcTextItem(Fields.unidad_pago.toString(),
				"Unidad Pago");
		// Matches the 500-character length of the unidad_pago data source field.
		unidad_pago.setLength(500);
		
		id_tipo_servicio = new CcTipoServicio();
		// Only service types with estado 1 are listed.
		id_tipo_servicio.addAttributeFilter("estado", "1");
		id_tipo_servicio.setOnClickClear(true);
		// Runs on a user change, after valor_unitario and cantidad below have been assigned.
		id_tipo_servicio.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Choosing a service type copies its valor_unitario and recomputes; for example,
				// cantidad 4 and a unit value of 12.5 give 50. A missing, unreadable or
				// non-positive quantity clears cantidad and valor_total instead.
				if (id_tipo_servicio.getSelectedRecord() != null){
					valor_unitario.setValue(id_tipo_servicio.getSelectedRecord().getAttribute("valor_unitario"));
					
					Float val_a = parseCantidad();
					if (val_a != null && val_a > 0) {
					float val_b = Float.parseFloat(valor_unitario.getValueAsString());
					float total_i = val_a * val_b;
					valor_total.setValue(total_i);
					}else {
						cantidad.clearValue();
						valor_total.clearValue();
					}
				}
			}
		});
		
		valor_unitario = new CcTextItem(Fields.valor_unitario.toString(),
				"Valor Unitario");
		valor_unitario.setTextAlign(Alignment.LEFT);
		valor_unitario.setWidth(150);
		valor_unitario.setMoney(true);
		valor_unitario.setValidators(new IsFloatValidator());
		valor_unitario.setKeyPressFilter("[0-9,.-]");
		valor_unitario.setDefaultValue(0);
		valor_unitario.setRequired(true);
		valor_unitario.setValidators(dsFloat); 
		
		valor_total = new CcTextItem(Fields.valor_total.toString(),
				"Valor Total");
		valor_total.setTextAlign(Alignment.LEFT);
		valor_total.setWidth(150);
		valor_total.setMoney(true);
		valor_total.setValidators(dsFloat); 
		valor_total.setKeyPressFilter("[0-9,.-]");
		valor_total.setDefaultValue(0);
		valor_total.setRequired(true);
		valor_total.setDisabled(true);
		valor_total.setShowDisabled(true);
		
		// Recomputes on every unit value edit, with or without a service type selected. Only a
		// null or unparseable quantity clears the total, so a quantity of 0 gives a total of 0.
		valor_unitario.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				Float val_a = parseCantidad();
				if (val_a == null) {
					valor_total.clearValue();
					return;
				}
				float val_b = Float.parseFloat(valor_unitario.getValueAsString());
				float total_i = val_a * val_b;
				valor_total.setValue(total_i);
			}
		});
		
		cantidad = new CcTextItem(Fields.cantidad.toString(),
				"Cantidad");
                cantidad.setTextAlign(Alignment.RIGHT);
                cantidad.setWidth(100);
                cantidad.setKeyPressFilter("[0-9,.-]");
                cantidad.setDefaultValue(0);
                cantidad.setRequired(true);
                cantidad.setValidators(dsFloat); 
				
				// Same recompute as the unit value handler; there is no stock cap here, so any
				// parseable quantity is multiplied as entered.
				cantidad.addChangedHandler(new ChangedHandler() {
					
					@Override
					public void onChanged(ChangedEvent event) {

						Float val_a = parseCantidad();
						if (val_a == null) {
							valor_total.clearValue();
							return;
						}
						float val_b = Float.parseFloat(valor_unitario.getValueAsString());
						float total_i = val_a * val_b;
						valor_total.setValue(total_i);
					}
				});
		
		// Form order: service type, payment unit, quantity, unit value, total.
		FormItem[] array = {id_tipo_servicio,unidad_pago,cantidad,valor_unitario,valor_total};
		return array;
	}

	/**
	 * Returns the quantity as a Float, or null when the item has no value or the trimmed text is
	 * not a number. Commas are not converted, so "2,5" gives null while "3" gives 3.0.
	 */
	private Float parseCantidad() {
		String s = cantidad.getValueAsString();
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
