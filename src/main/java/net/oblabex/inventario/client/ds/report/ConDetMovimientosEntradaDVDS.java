/*
 * Defines the detail lines of an entry movement (module "det_mov_dv") as an editable data source,
 * together with the grid columns that list them and the form items used to enter them. Picking an
 * element code in the form copies its description and its line, class and catalogue ids from the
 * selected CodigoElementoDS record into a read-only text area and three hidden items. The
 * operations centre comes from application properties. New lines start as not annulled and open,
 * and the grid turns these two flags into one status label.
 */
package net.oblabex.inventario.client.ds.report;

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
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class ConDetMovimientosEntradaDVDS extends BaseDataSource {

	public static enum Fields {
		id_det_mov_dv, id_vigencia, valor_unitario, anulado, estado, cantidad,

		id_movimientos_dv, vig_mov_dv, id_inventario_dv,

		codigo, id_cen_op, id_linea, id_clase, codigo_elemento, descripcion,

		id_catalogo, id_tipo_movimiento, 
		desc_linea, desc_clase};
		
	private static ConDetMovimientosEntradaDVDS instance;
	
	
	//C O M P O N E N T E S
	
	private CcCodigoElemento codigo;
	/**
	 * codigo, linea, clase, catalogo and desc are fields rather than locals because the change
	 * handler on codigo reads them after defineReplaceFieldItem has returned. Each call of that
	 * method replaces them.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private TextAreaItem desc;
	
	public static ConDetMovimientosEntradaDVDS getInstance() {
		if (instance == null) {
			instance = new ConDetMovimientosEntradaDVDS(TypeDS.CRUD, "det_mov_dv",
					null);
		}
		return instance;
	}

	public ConDetMovimientosEntradaDVDS(TypeDS typeDS, String pMod_name,
			String pJasper_name) {
		super(typeDS, pMod_name, pJasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField( Fields.id_det_mov_dv.toString(),
				FieldType.INTEGER, "Id Detalle Movimiento");
		// The key combines id_det_mov_dv, id_vigencia, id_cen_op and id_tipo_movimiento.
		// id_movimientos_dv links the line to its movement but is not part of the key.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField( Fields.id_movimientos_dv.toString(),
				FieldType.INTEGER, "Id Movimiento DV");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,
				"Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"Centro Operaciones");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(),
				FieldType.INTEGER, "Inventario DV");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_movimiento.toString(),
				FieldType.INTEGER, "Tipo Movimiento");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT,
				"Código Elemento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_linea.toString(),
				FieldType.INTEGER, "ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase.toString(),
				FieldType.INTEGER, "Id Clase");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_catalogo.toString(),
				FieldType.INTEGER, "ID Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción Elemento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER,
				"Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_unitario.toString(),
				FieldType.INTEGER, "Valor Unitario");
		f.setRequired(true);
		fieldsDS.add(f);

		// anulado and estado are required booleans. The form supplies them through hidden
		// checkboxes with defaults, so the user never enters them.
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN,
				"Anulado");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		@SuppressWarnings("unused")
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField( Fields.codigo_elemento.toString(),
				"Código");
		fields.add(f);
		f = new ListGridField( Fields.descripcion.toString(),
				"Desc. Catálogo");
		fields.add(f);
		// desc_clase and desc_linea are not declared as data-source fields, so the grid reads them
		// as plain record attributes.
		f = new ListGridField(Fields.desc_clase.toString(),"Desc. Clase");
		fields.add(f);
		f = new ListGridField(Fields.desc_linea.toString(),"Desc. Línea");
		fields.add(f);
		f = new ListGridField(Fields.valor_unitario.toString(),"Valor Unitario");
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(),"Estado", 70);
		// anulado is tested before estado, so an annulled line shows "Anulado" whatever its
		// estado. Otherwise estado true gives "Abierto" and false gives "Cerrado"; for example,
		// anulado false with estado true shows "Abierto". The cell's own value argument is
		// ignored.
		f.setCellFormatter(new CellFormatter() {

			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString())
						)
					return "Anulado";
				else if (record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Abierto";
				else
					return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Disabled, so the description can only be filled from the selected element code and
		// cannot be typed.
		desc = new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);
		desc.setDisabled(true);
		// C O M P O N E N T E S..........
		
		CcTextItem cen = new CcTextItem(Fields.id_cen_op.toString(),
				"Centro operaciones");
		cen.setVisible(false);
		// A hidden item whose default is the id_cen_op_log property from AppPropertiesHolder, so
		// the line is saved under that operations centre without user input.
		cen.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		codigo = new CcCodigoElemento();
		
		// Limits the selectable codes to records whose tipo_inventario attribute is "0".
		codigo.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), "0");
		
		codigo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// When no record is selected the handler does nothing, so desc and the hidden ids
				// keep their earlier values.
				if (codigo.getSelectedRecord() != null) {
					desc.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.desc_catalogo.toString()));
					// linea, clase and catalogo are assigned further down this method. This still
					// works because the handler only runs on a later change event, after they
					// exist.
					linea.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_catalogo.toString()));

				}

			}
		});

		codigo.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the code item empties it and the description so a new search starts
				// blank. The hidden line, class and catalogue ids are replaced only on the next
				// selection.
				codigo.clearValue();
				desc.clearValue();
				
			}
		});
		
		linea = new CcTextItem(Fields.id_linea.toString(),"ID linea");
		clase = new CcTextItem(Fields.id_clase.toString(),
				"ID Clase");
		catalogo = new CcTextItem(Fields.id_catalogo.toString(),"ID Catalogo");
		
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(),
				"Anulado");
		anulado.setVisible(false);
		// anulado defaults to false and estado to true, which the grid formatter shows as
		// "Abierto" for a new line.
		anulado.setDefaultValue(false);
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),"Estado");
		estado.setVisible(false);
		estado.setDefaultValue(true);
		
		CcTextItem cantidad=new CcTextItem(Fields.cantidad.toString(),"Cantidad");
		// Only digit keys are accepted, so no sign or decimal point can be typed into the
		// quantity.
		cantidad.setKeyPressFilter("[0-9]");
		
		final CcTextItem valor=new CcTextItem(Fields.valor_unitario.toString(),"Valor Unitario");
		valor.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Validating on every change flags a negative price at once: "-5" fails the
				// minimum of 0, while "0" and "12.5" pass.
				valor.validate();
				
			}
		});
		FloatRangeValidator val=new FloatRangeValidator();
		val.setMin(0);
		valor.setValidators(new Validator[] { val });
		
		// Items appear on the form in this order, and the hidden ones still hold the values that
		// are saved with the record.
		FormItem[] array = { cen, codigo,  desc, anulado,estado,
					linea,catalogo,clase,cantidad,valor,};
		return array;
	}
}
