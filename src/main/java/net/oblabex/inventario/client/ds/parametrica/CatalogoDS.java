/*
 * Describes catalogue items for CRUD use: a schema with a composite key, IVA rules and a label
 * that depends on an application property, plus grid columns and a linked edit form. In the form,
 * picking a línea filters the clase selector by that línea's id. Clicking the línea item resets
 * línea, clase and the suggested vida útil. The "Tiene IVA" checkbox controls the percentage
 * field: when it is checked the field is shown and required. When it is unchecked the field is
 * hidden and cleared.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.RequiredIfFunction;
import com.smartgwt.client.widgets.form.validator.RequiredIfValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcAgrupComercial;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcUnidadMedida;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class CatalogoDS extends BaseDataSource{
	
	public static enum Fields{
		id_catalogo,
		id_clase,
		digitos,
		descripcion,
		marca,
		modelo,
		caracteres,
		digitos_linea,
		desc_corta,
		vida_util,
		stock_min,
		stock_max,
		valor_iva,
		tiene_iva,
		id_unidad_medida,
		id_agrup_comercial,
		id_linea,
		vida_util_clase,
		desc_linea,
		desc_clase,
		tipo_inventario
	}
	
	private static CatalogoDS instance = null;
	
	/**
	 * Lazily creates the single shared instance with "catalogo" as both the module and
	 * jasper_name; later calls return the same object.
	 */
	public static CatalogoDS getInstance(){	
		if(instance == null){		
			instance = new CatalogoDS(TypeDS.CRUD,"catalogo", "catalogo");
		}
		return instance;			
	}
	
	public CatalogoDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}
	
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		// id_catalogo, id_linea and id_clase are all flagged as primary keys. Only id_catalogo is
		// hidden; the other two are required.
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Id Catálogo");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id Línea");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
				
		// Required five-character code, hidden in forms built from the schema; the custom form
		// supplies its own digits-only item of the same length.
		f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT, "Dígitos",5);
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER, "Vida Útil (Años)");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_unidad_medida.toString(), FieldType.INTEGER, "Unidad Medida");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
		f.setRequired(true);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.marca.toString(), FieldType.TEXT, "Marca",150);
		fieldsDS.add(f);
		
		// The modelo column keeps the same name and length either way; only its title changes, to
		// "Código Especifico" when the entidad_cliente property equals "4" and "Modelo" otherwise.
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4")){
			f = new DataSourceField(Fields.modelo.toString(), FieldType.TEXT, "Código Especifico",150);
			fieldsDS.add(f);
		}else{
			f = new DataSourceField(Fields.modelo.toString(), FieldType.TEXT, "Modelo",150);
			fieldsDS.add(f);
		}
		
		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta",20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.stock_min.toString(), FieldType.INTEGER, "Stock Min.");
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.stock_max.toString(), FieldType.INTEGER, "Stock Max.");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.tiene_iva.toString(), FieldType.BOOLEAN, "Tiene IVA");
		f.setRequired(true);
		fieldsDS.add(f);
						
		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor IVA");
		// Bounds are 0 and 100, so for example 16.5 passes while 120 or -1 fails. Together with
		// setRequired, the schema always expects a percentage, and the form validator adds the
		// condition on tiene_iva.
		FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMax(Float.parseFloat("100.00"));
		dsFloat.setMin(Float.parseFloat("0.00"));
		f.setValidators(new Validator[] { dsFloat });
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_agrup_comercial.toString(), FieldType.INTEGER, "Agrup. Comercial");
		fieldsDS.add(f);
		
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	/**
	 * Columns combine schema fields with display-only ones such as digitos_linea, caracteres and
	 * tipo_inventario, which are read straight from the fetched records.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.digitos_linea.toString(), "Línea",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.caracteres.toString(), "Clase",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.digitos.toString(), "Dígitos",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_inventario.toString(), "Tipo Inventario",90);
		f.setCellFormatter(new CellFormatter(){			
			// Any value other than the consumo constant's ordinal as a string displays as
			// Devolutivos, so an unknown code also appears as Devolutivos.
			public String format(Object value, ListGridRecord record,int rowNum, int colNum) {			
				if(value.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+""))
					return "Consumo";
				else
					return "Devolutivos";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.vida_util.toString(), "Vida Útil (Años)",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.marca.toString(), "Marca",90);
		fields.add(f);
		
		f = new ListGridField(Fields.stock_min.toString(), "Stock Min.",60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.stock_max.toString(), "Stock Max.",60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_iva.toString(), "IVA",50);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tiene_iva.toString(), "Tiene IVA",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Builds the edit form. The handlers below share these final items, so their wiring depends on
	 * each item being created before the handlers reference it.
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		final CcUnidadMedida unidad = new CcUnidadMedida();
		final CcAgrupComercial agrup = new CcAgrupComercial();
		
		final CcTextItem vidaUtilSugerido = new CcTextItem(Fields.vida_util.toString(),"Vida Útil (Años)");
		
		final CcLinea linea = new CcLinea();
		final CcClase clase = new CcClase();
		
		// A click empties línea and clase, resets the clase filter to id_linea "0" and clears the
		// suggested vida útil, so no clase from an earlier línea stays selected.
		linea.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				clase.addAttributeFilter(Fields.id_linea.toString(), "0");
				vidaUtilSugerido.clearValue();
			}
		});	
		
		clase.setOnClickClear(true);
		// Filters the clase list by id_linea "0" from the start, until a línea is actually chosen.
		clase.addAttributeFilter(Fields.id_linea.toString(), "0");
				
		linea.addChangedHandler(new ChangedHandler() {				
			public void onChanged(ChangedEvent event) {				
				// With no selected record the filter falls back to "0". Otherwise it uses the
				// chosen record's id_linea (read through LineaDS field names), so clase offers
				// only that línea's classes.
				if(linea.getSelectedRecord() == null){
					clase.addAttributeFilter(Fields.id_linea.toString(), "0");
					return;
				}
				clase.addAttributeFilter(Fields.id_linea.toString(), linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
			}
		});
		
		CcTextItem dig = new CcTextItem(Fields.digitos.toString(),"Dígitos");
		// Five digits at most, matching the schema length for digitos.
		dig.setLength(5);
		dig.setKeyPressFilter("[0-9]");
		
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");
		
		TextAreaItem descorta = new TextAreaItem(Fields.desc_corta.toString(),"Des. Corta");
		descorta.setLength(20);
		descorta.setColSpan(4);
		descorta.setHeight(40);
		descorta.setWidth(330);
		
		CcTextItem stockMin = new CcTextItem(Fields.stock_min.toString(),"Stock Min.");
		stockMin.setKeyPressFilter("[0-9]");
		
		CcTextItem stockMax = new CcTextItem(Fields.stock_max.toString(),"Stock Max.");
		stockMax.setKeyPressFilter("[0-9]");
		
		final BooleanItem iva = new BooleanItem(Fields.tiene_iva.toString(),"Tiene IVA");
		// Redrawing on change makes the form re-run the show condition on valorIva each time the
		// checkbox flips.
		iva.setRedrawOnChange(true);
		iva.setDefaultValue(false);
		
		final RequiredIfValidator ivaValidator = new RequiredIfValidator();
		// The percentage is required only while the checkbox value is exactly TRUE; null or false
		// makes it optional.
		ivaValidator.setExpression(new RequiredIfFunction() {				
			public boolean execute(FormItem formItem, Object value) {
				return Boolean.TRUE.equals(iva.getValue());
			}
		});
		
		final CcTextItem valorIva = new CcTextItem(Fields.valor_iva.toString(),"Porcentaje IVA");
		// Typing allows digits and dots only; the 0–100 range comes from the schema validator on
		// valor_iva.
		valorIva.setKeyPressFilter("[0-9.]");
		valorIva.setValidators(new Validator[] { ivaValidator});
		valorIva.setTextAlign(Alignment.RIGHT);
		valorIva.setShowIfCondition(new FormItemIfFunction() {				
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				// Hidden state also empties the field, so a percentage typed while IVA was checked
				// does not remain after it is unchecked.
				if(!Boolean.TRUE.equals(iva.getValue())){
					item.clearValue();
				}
				return Boolean.TRUE.equals(iva.getValue());
			}
		});
		valorIva.addBlurHandler(new BlurHandler() {				
			// Redrawing on blur re-evaluates the show condition and validators once the user
			// leaves the field.
			public void onBlur(BlurEvent event) {
				valorIva.redraw();
				
			}
		});
		
		// Order sets form layout: clase appears before línea even though clase depends on the
		// línea selection.
		FormItem array[] = new FormItem[]{clase,linea,unidad,agrup,dig,desc,stockMin,stockMax,iva,valorIva,vidaUtilSugerido,descorta}; 
		return array;		
	}	
}
