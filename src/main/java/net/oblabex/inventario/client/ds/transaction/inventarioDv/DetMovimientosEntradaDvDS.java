/*
 * Defines the entry form for detail rows of the "det_mov_dv" module, together with its server
 * fields and its grid. defineReplaceFieldItem builds the items and stores five of them in instance
 * fields, and the blur, click and validator callbacks read those fields when a user event fires,
 * not when they are registered. Picking an element code copies its line, class and catalog ids
 * into hidden items and its catalog description into a disabled text area. A click clears those
 * copies, and a custom validator rejects the code while the line id is empty.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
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
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class DetMovimientosEntradaDvDS extends BaseDataSource{
	
	/**
	 * This is created lazily by getInstance and shared by all callers.
	 */
	private static DetMovimientosEntradaDvDS instance;
	
	/**
	 * These five items are assigned by defineReplaceFieldItem and read later by its callbacks. If
	 * that method runs again, callbacks attached to earlier items act on the newly created ones.
	 */
	private CcCodigoElemento codigoElemento;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private TextAreaItem desc;
	
	/**
	 * The constant names double as attribute keys. desc_linea and desc_clase are used only by grid
	 * columns, not by declared fields.
	 */
	public enum  Fields{
		id_det_mov_dv,
		id_vigencia,
		valor_unitario,
		anulado,
		estado,
		cantidad,
		id_movimientos_dv, 
		vig_mov_dv,
		id_inventario_dv,
		codigo,
		id_cen_op,
		id_linea,
		id_clase,
		codigo_elemento,
		descripcion,
		id_catalogo,
		id_tipo_movimiento,
		desc_linea,
		desc_clase,
		valor_neto;
		
	}
	
	public static DetMovimientosEntradaDvDS getInstance(){
		if(instance == null)
			instance = new DetMovimientosEntradaDvDS(TypeDS.CRUD, "det_mov_dv",null);
		
		return instance;
			
	}

	public DetMovimientosEntradaDvDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_det_mov_dv.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// id_det_mov_dv, id_movimientos_dv, id_vigencia, id_cen_op and id_tipo_movimiento are all
		// flagged as primary keys, so the key is composite.
		f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER, "Id Movimiento DV");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaciones");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Inventario DV");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT, "Código Elemento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "ID Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción Elemento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// valor_neto is the only field declared without setRequired.
		f = new DataSourceField(Fields.valor_neto.toString(), FieldType.FLOAT, "Valor Neto");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();
		
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Desc. Catálogo");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_clase.toString(), "Desc. Clase");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_linea.toString(), "Desc. Línea");
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 110);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario", 110);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 70);
		// The status text gives priority to anulado. A record with anulado=true shows "Anulado"
		// whatever estado holds, anulado=false with estado=true shows "Abierto", and both false
		// shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {
		@Override
		public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
			if (record.getAttributeAsBoolean(Fields.anulado.toString()))
				return "Anulado";
			else if (record.getAttributeAsBoolean(Fields.estado.toString()))
				return "Abierto";
			else
				return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);
		// The description is filled from the catalog by the blur handler and is disabled for
		// editing.
		desc.setDisabled(true);
		
		CcTextItem cen = new CcTextItem(Fields.id_cen_op.toString(),"Centro operaciones");
		cen.setVisible(false);
		// The default operations centre comes from the application properties, under the key named
		// by CentroOperacionDS.Fields.id_cen_op_log.
		cen.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		codigoElemento = new CcCodigoElemento();
		// The lookup is restricted to element codes whose class tipo_inventario equals the ordinal
		// of INVENTARIO_DEVOLUTIVO, as a string. Reordering that enum changes the filter value.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
		// Copies line, class and catalog of the selected element into the hidden fields
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// When no record is selected, nothing is copied and the hidden items keep whatever
				// the click handler left.
				if(codigoElemento.getSelectedRecord() != null){
					// The line id is copied as is, but class, catalog and description are only
					// overwritten when the selected record carries them. Description is written
					// only together with the catalog.
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if(claseStr != null)
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
						
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr != null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
						desc.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.desc_catalogo.toString()));
					}
				}
			}
		});
		
		// A click on the code item clears the copied ids and the description. Until a later blur
		// with a selection refills linea, the validator below fails.
		codigoElemento.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
				desc.clearValue();
			}
		});
		
		// The validator ignores the code value itself and passes only when the hidden line id
		// holds a value. That value exists only after the blur handler copied it from a selected
		// record.
		Validator val = new CustomValidator(){
			@Override
			protected boolean condition(Object value) {
				if(linea.getValue() == null)
					return false;
				return true;
			}
		};	
		
		val.setErrorMessage("Catálogo Invalido!");
		codigoElemento.setValidators(val);
		
		// These items are created after the callbacks that read them are registered. That works
		// because the callbacks run only on later user events.
		linea = new CcTextItem(Fields.id_linea.toString(),"ID linea");
		
		clase = new CcTextItem(Fields.id_clase.toString(),"ID Clase");
		
		catalogo = new CcTextItem(Fields.id_catalogo.toString(),"ID Catalogo");
		
		// The three id items are hidden, so their values come only from the blur handler.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(), "Anulado");
		anulado.setVisible(false);
		// Defaults of anulado=false and estado=true make a new row display "Abierto" in the grid
		// formatter.
		anulado.setDefaultValue(false);
		
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setVisible(false);
		estado.setDefaultValue(true);
				
		CcTextItem cantidad = new CcTextItem(Fields.cantidad.toString(),"Cantidad");
		// The key filter admits only digits while typing, so no sign and no decimal point can be
		// entered.
		cantidad.setKeyPressFilter("[0-9]");
		
		final CcTextItem valor = new CcTextItem(Fields.valor_unitario.toString(),"Valor Unitario");
		valor.addChangedHandler(new ChangedHandler() {
					
			@Override
			public void onChanged(ChangedEvent event) {
				// Validating on each change shows a range error immediately, without waiting for
				// the form to be saved.
				valor.validate();	
			}
		});
		// The minimum is 0 and no maximum is set: 0 passes, while -1 fails.
		FloatRangeValidator val2 = new FloatRangeValidator();
		val2.setMin(0);
		valor.setValidators(val2);
		
		final CcTextItem valorNeto = new CcTextItem(Fields.valor_neto.toString(),"Valor Neto");
		valorNeto.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				valorNeto.validate();
			}
		});
		FloatRangeValidator valNeto2 = new FloatRangeValidator();
		valNeto2.setMin(0);
		valorNeto.setValidators(valNeto2);
		// The tooltip describes valor_neto as the unit value without IVA.
		valorNeto.setTooltip("Valor Unitario sin IVA");
		
		// The array order is the order the items are laid out in the form.
		FormItem[] array = {cen,codigoElemento,desc,anulado,estado,linea,catalogo,clase,cantidad,valor,valorNeto};
		
		return array;
	}

}
