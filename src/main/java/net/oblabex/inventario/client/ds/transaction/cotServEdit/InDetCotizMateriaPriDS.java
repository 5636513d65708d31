/*
 * Defines the client data source for raw-material lines of a service quotation: the stored fields,
 * the grid columns, and an edit form that recomputes the line total. getInstance lazily builds one
 * shared CRUD instance named in_det_cotiz_materia_pri. defineReplaceFieldItem creates the material
 * picker and the cantidad, valor_uni and valor_total items, and keeps them in instance fields. It
 * then wires changed handlers so that each edit caps cantidad at the selected material's saldo and
 * sets valor_total to valor_uni times cantidad.
 */
package net.oblabex.inventario.client.ds.transaction.cotServEdit;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.util.SC;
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
import net.oblabex.inventario.client.mod.cc.CcInventarioCon;

public class InDetCotizMateriaPriDS extends BaseDataSource {	
	/**
	 * Attribute keys used by the data source, the grid and the form. numero_cotiza and
	 * descripcion_inv appear only as grid columns and are not declared in defineDataSourceFields.
	 */
	public enum Fields {
		id,
		id_cotiz_serv_edit,
		id_inventario_con,
		cantidad,
		valor_uni,
		valor_total,
		descripcion_inv,
		numero_cotiza
	}
	
	/**
	 * Shared instance returned by getInstance; it is created on the first call and is not
	 * reassigned afterwards.
	 */
	static private InDetCotizMateriaPriDS instance;
	/**
	 * The picker and the three text items are held as fields so that each changed handler can read
	 * and update the others; every call to defineReplaceFieldItem replaces them with new items.
	 */
	private net.oblabex.inventario.client.mod.cc.CcInventarioCon id_inventario_con;
	private CcTextItem valor_uni,cantidad,valor_total;

	public static InDetCotizMateriaPriDS getInstance() {
		if (instance == null)
			instance = new InDetCotizMateriaPriDS(TypeDS.CRUD, "in_det_cotiz_materia_pri", null);
		return instance;
	}
	
	public InDetCotizMateriaPriDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}
	
	/**
	 * Declares the stored columns: a hidden integer primary key plus five required fields of
	 * length 20; valor_uni and valor_total are floats and the rest are integers.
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
		
		f = new DataSourceField(Fields.id_inventario_con.toString(),
				FieldType.INTEGER, "Materia prima", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_uni.toString(),
				FieldType.FLOAT, "Valor Unitario", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(),
				FieldType.INTEGER, "Cantidad", 20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_total.toString(),
				FieldType.FLOAT, "Valor Total", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);		
	}
	
	/**
	 * Grid columns in display order; both money columns share one CellFormat that renders them
	 * with the MONEY and TOKEN_STRONG formats, right-aligned.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat cellformat = new CellFormat();
		
		f = new ListGridField(Fields.numero_cotiza.toString(), "No. Cotización", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_inv.toString(), "Descripción Material");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_uni.toString(), "Valor Unitario", 130);
		f.setCellFormatter(cellformat.buildCellFormatter(
				CellFormat.Format.MONEY,
				CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 120);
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
	
	/**
	 * Reads a quantity typed with either decimal separator. Null or blank gives 0, and a comma
	 * becomes a point, so "2,5" yields 2.5; text that is still not a number makes Float.parseFloat
	 * throw NumberFormatException.
	 */
	private float parseCantidad(String value) {
		if (value == null || value.trim().isEmpty())
			return 0;
		return Float.parseFloat(value.trim().replace(',', '.'));
	}
	
	public FormItem[] defineReplaceFieldItem() {

		// One range validator with a minimum of 1 is shared by cantidad, valor_uni and
		// valor_total; their default of 0 is below it, so each needs at least 1 to validate.
		final FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMin(1f);
		
		id_inventario_con = new CcInventarioCon();
		id_inventario_con.setName("id_inventario_con");
		id_inventario_con.setTitle("Material");
		// Only inventory records whose id_tipo_almacenamiento is 2 are offered.
		id_inventario_con.addAttributeFilter("id_tipo_almacenamiento", "2");
		id_inventario_con.setOnClickClear(true);
		// This handler reads valor_uni and cantidad, which are assigned later in this method; that
		// works only because the handler runs on a user change, after the method has returned.
		id_inventario_con.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Picking a material copies its valor_unitario into valor_uni, then checks the
				// quantity against that material's saldo.
				if (id_inventario_con.getSelectedRecord() != null ) {
					valor_uni.setValue(id_inventario_con.getSelectedRecord().getAttribute("valor_unitario"));
					
					
////saber cuanto debes pedir
					float saldo = Float.parseFloat(id_inventario_con.getSelectedRecord().getAttribute("saldo"));
					
					float val_a = Float.parseFloat(valor_uni.getValueAsString());
					float val_b = parseCantidad(cantidad.getValueAsString());
					// Only a positive quantity is kept. For example, saldo 10, cantidad 15 and a
					// unit value of 2.5 cap cantidad to 10 with a notice and set valor_total to
					// 25; a zero or blank quantity clears both cantidad and valor_total.
					if (val_b > 0) {
						if (val_b > saldo) {
							val_b =  saldo;
							cantidad.setValue(val_b);
							SC.say("Cantidad mayor al saldo("+saldo+") del material selecionado");
						}
						float total_i = val_a * val_b;
						valor_total.setValue(total_i);
					}
					else {
						cantidad.clearValue();
						valor_total.clearValue();
					}
				}
			}
		});
		
		valor_uni = new CcTextItem(Fields.valor_uni.toString(),
				"Valor Unitario");
		valor_uni.setTextAlign(Alignment.LEFT);
		valor_uni.setWidth(150);
		valor_uni.setMoney(true);
		valor_uni.setValidators(new IsFloatValidator());
		valor_uni.setKeyPressFilter("[0-9,.-]");
		valor_uni.setDefaultValue(0);
		valor_uni.setRequired(true);
		valor_uni.setValidators(dsFloat); 
		
		valor_total = new CcTextItem(Fields.valor_total.toString(),
				"Valor Total");
		valor_total.setTextAlign(Alignment.LEFT);
		valor_total.setWidth(150);
		valor_total.setMoney(true);
		valor_total.setValidators(dsFloat); 
		valor_total.setKeyPressFilter("[0-9,.-]");
		valor_total.setDefaultValue(0);
		valor_total.setRequired(true);
		// valor_total is displayed but not editable; only the handlers set it.
		valor_total.setDisabled(true);
		valor_total.setShowDisabled(true);
		
		// Changing the unit value recomputes the total with the same saldo cap. Unlike the
		// material handler there is no positive check, so a blank cantidad yields a total of 0
		// instead of clearing it.
		valor_uni.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// no material selected yet: nothing to check against
				if (id_inventario_con.getSelectedRecord() == null) {
					return;
				}
				float saldo = Float.parseFloat(id_inventario_con.getSelectedRecord().getAttribute("saldo"));
				float val_a = Float.parseFloat(valor_uni.getValueAsString());
				float val_b = parseCantidad(cantidad.getValueAsString());
				if (val_b > saldo) {
					val_b =  saldo;
					cantidad.setValue(val_b);
					SC.say("Cantidad mayor al saldo("+saldo+") del material selecionado");
				}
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
				
				// Applies the same cap and recompute as the unit value handler when the quantity
				// is edited; when capping, it writes the saldo back into cantidad itself.
				cantidad.addChangedHandler(new ChangedHandler() {
					
					@Override
					public void onChanged(ChangedEvent event) {
						// no material selected yet: nothing to check against
						if (id_inventario_con.getSelectedRecord() == null) {
							return;
						}
						float saldo = Float.parseFloat(id_inventario_con.getSelectedRecord().getAttribute("saldo"));
						float val_a = Float.parseFloat(valor_uni.getValueAsString());
						float val_b = parseCantidad(cantidad.getValueAsString());
						if (val_b > saldo) {
							val_b =  saldo;
							cantidad.setValue(val_b);
							SC.say("Cantidad mayor al saldo("+saldo+") del material selecionado");
						}
						float total_i = val_a * val_b;
						valor_total.setValue(total_i);
					}
				});
				
				// Order of the items in the form: material, quantity, unit value, total.
				FormItem[] array = {id_inventario_con,cantidad,valor_uni,valor_total};
				return array;
	}
}
