/*
 * Defines the CRUD data source for operation centres: the server field list, the list grid columns
 * and the edit form items. In the form, the Aplica Pedido checkbox controls six dependent pickers:
 * storage type, structure, space and three third-party pickers. Those pickers are shown and
 * required only while the checkbox is true, and their values are cleared while it is false.
 * Structure and space form a cascade in which the chosen structure's id filters the space lookup.
 * A few items are kept in fields so that callbacks running after form construction can read them.
 */
package net.oblabex.inventario.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.RequiredIfFunction;
import com.smartgwt.client.widgets.form.validator.RequiredIfValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcDepartamento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcMunicipios;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

@SuppressWarnings("javadoc")
public class CentroOperacionDS extends BaseDataSource {
	public enum Fields {
		id_cen_op,
		id_cia,
		nom_cen_op,
		descr_cen_op,
		activo,
		prefijo,
		id_cen_op_log,
		id_depto,
		codmun,
		aplica_estante,
		aplica_pedido,
		id_mae_ter,
		id_tipo_almacenamiento,
		id_estructura,
		id_espacio,
		id_coordinador,
		id_supervisor,
		line_inv,
		tipo_recurso,
		id_cen_op_ic,
		aplica_orden,
		cdp_rvsp
		;
	}
	private CanvasItem line_inv;
	/**
	 * Read by the shared required-if validator and by every show-if callback, so it must be
	 * assigned before the form evaluates them, which defineReplaceFieldItem does.
	 */
	private BooleanItem aplica_pedido;
	private CcTipoAlmacenamiento almac;
	private CcEstructura estruc;
	private CcEspacio espac;
	/**
	 * Hidden item that holds the centre id; it is passed to the structure picker through
	 * addItemFiltro.
	 */
	private CcTextItem cenOp;
	private BooleanItem aplica_orden;

	private static CentroOperacionDS instance = null;
	/**
	 * Lazily creates one shared CRUD instance bound to the centro_operacion module and returns it
	 * on every later call.
	 */
	public static CentroOperacionDS getInstance() {
		if (instance == null) {
			instance = new CentroOperacionDS(TypeDS.CRUD, "centro_operacion", null);
		}
		return instance;
	}
    public CentroOperacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;
 		// The integer id is the primary key; the form carries it in the hidden cenOp item, whose
 		// name matches this field.
 		f = new DataSourceField(Fields.id_cen_op.toString(),FieldType.INTEGER,"Id");
 		f.setPrimaryKey(true);
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_cia.toString(),FieldType.INTEGER,"Id Cia");
 		f.setHidden(true);
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.nom_cen_op.toString(),FieldType.TEXT,"Nombre",100);
 		f.setRequired(true);
 		fieldsDS.add(f);
 		// Stored as an integer, while the form's select item offers the string keys 0, 1 and 2 for
 		// this same field name.
 		f = new DataSourceField(Fields.tipo_recurso.toString(),FieldType.INTEGER,"tipo_recurso");
 		f.setRequired(true);
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.descr_cen_op.toString(),FieldType.TEXT,"Descripción",1000);
 		f.setRequired(true);
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_depto.toString(),FieldType.INTEGER,"Departamento");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.codmun.toString(),FieldType.INTEGER,"Municipio");
 		fieldsDS.add(f);

 		f = new DataSourceField(Fields.activo.toString(),FieldType.BOOLEAN,"Activo");
 		f.setRequired(true);
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.prefijo.toString(),FieldType.TEXT,"Prefijo",10);
 		fieldsDS.add(f);


 		f = new DataSourceField(Fields.id_cen_op_ic.toString(),FieldType.INTEGER,"Id. CenOP IC");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.cdp_rvsp.toString(),FieldType.TEXT, "CDP RVSP",20);
 		fieldsDS.add(f);

 		f = new DataSourceField(Fields.aplica_orden.toString(),FieldType.BOOLEAN, "Aplica Orden");
 		fieldsDS.add(f);


 		f = new DataSourceField(Fields.aplica_estante.toString(),FieldType.BOOLEAN, "Aplica Estante");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.aplica_pedido.toString(),FieldType.BOOLEAN, "Aplica Pedido");
 		fieldsDS.add(f);
 		// Free-text field that the form edits through the line item built in
 		// defineReplaceFieldItem.
 		f = new DataSourceField(Fields.line_inv.toString(),FieldType.TEXT,"Campos Movimiento Inventario");
 		fieldsDS.add(f);

 		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(),FieldType.INTEGER,"id_tipo_almacenamiento");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_mae_ter.toString(),FieldType.INTEGER,"id_mae_ter");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_estructura.toString(),FieldType.INTEGER,"id_estructura");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_espacio.toString(),FieldType.INTEGER,"id_espacio");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_coordinador.toString(),FieldType.INTEGER,"id_mae_ter");
 		fieldsDS.add(f);
 		f = new DataSourceField(Fields.id_supervisor.toString(),FieldType.INTEGER,"id_mae_ter");
 		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;
		f = new ListGridField(Fields.nom_cen_op.toString(),"Nombre");
		fields.add(f);
		f = new ListGridField(Fields.descr_cen_op.toString(),"Descripción");
		fields.add(f);
		f = new ListGridField(Fields.prefijo.toString(),"Prefijo",120);
		fields.add(f);
		f = new ListGridField(Fields.activo.toString(),"Activo",100);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		f = new ListGridField(Fields.aplica_estante.toString(),"Aplica Estante",100);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		f = new ListGridField(Fields.aplica_pedido.toString(),"Aplica Pedido",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.aplica_orden.toString(),"Aplica Orden",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@SuppressWarnings("unused")
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// The name id_cen_op matches the primary key, so an edited record's id stays on the form
		// even though the item is invisible.
		cenOp = new CcTextItem("id_cen_op","id_cen_op");
		cenOp.setVisible(false);

		TextAreaItem nom = new TextAreaItem(Fields.nom_cen_op.toString(),"Nombre");
		nom.setLength(100);
		nom.setHeight(40);
		nom.setWidth(300);
		// LinkedHashMap keeps insertion order, so the drop-down lists the options in the order
		// they are put here; the keys are what gets saved.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "ANM");
		valueMap.put("1", "SGR");
		valueMap.put("2", "RESURSO COMPARTIDO");
		FormItem tipo_recurso = BuilSelectItem.buildSelectItemMap("tipo_recurso", "Tipo Recurso", valueMap, null);
 		tipo_recurso.setRequired(true);
		tipo_recurso.setWidth(100);


		TextAreaItem desc = new TextAreaItem(Fields.descr_cen_op.toString(),"Descripción");
		desc.setLength(1000);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");

		final CcDepartamento depto = new CcDepartamento();
		final CcMunicipios mun = new CcMunicipios();
		// Each department change replaces the municipality picker's depto filter with the
		// department value as a string, so a value of 5 becomes the filter "5". When no record is
		// selected, the previous filter stays in place.
		depto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (depto.getSelectedRecord() != null) {
					mun.addAttributeFilter("depto",  depto.getValue()+"");
				}
			}
		});


 		CcTextItem id_cen_op_ic = new CcTextItem(Fields.id_cen_op_ic.toString(),"Id. CenOP IC");
 		// Only digits can be typed into this item.
 		id_cen_op_ic.setKeyPressFilter("[0-9]");
 		id_cen_op_ic.setWidth(150);
 		CcTextItem cdp_rvsp = new CcTextItem(Fields.cdp_rvsp.toString(),"CDP RVSP");
 		cdp_rvsp.setLength(20);
 		cdp_rvsp.setWidth(250);
 		cdp_rvsp.setTooltip("CDPs de servicios publicos");

 		aplica_orden = new BooleanItem(Fields.aplica_orden.toString(),"Aplica Orden");
 		aplica_orden.setRedrawOnChange(true);
 		aplica_orden.setDefaultValue(false);

		// The line item supplies a canvas item that spans four form columns, so the
		// inventory-movement fields take a full row.
		line_inv = (new LineItem(Fields.line_inv.toString(),"Campos Movimiento Inventario")).getLine();
		line_inv.setColSpan(4);
		line_inv.setVisible(true);
		line_inv.setWidth(600);
		aplica_pedido = new BooleanItem(Fields.aplica_pedido.toString(),"Aplica Pedido");
		// Redraw on change makes the form re-run every show-if condition below as soon as the
		// checkbox flips, so the dependent pickers appear or disappear at once.
		aplica_pedido.setRedrawOnChange(true);
		aplica_pedido.setDefaultValue(false);
		// Los campos de pedido solo son obligatorios cuando aplica pedido
		RequiredIfValidator activoValidator = new RequiredIfValidator();
 		activoValidator.setExpression(new RequiredIfFunction() {
 				public boolean execute(FormItem formItem, Object value) {
 					return Boolean.TRUE.equals(aplica_pedido.getValue());
 				}
 			});
		almac = new CcTipoAlmacenamiento();
		almac.setOnClickClear(true);
		almac.setValidators(activoValidator);
		// Runs on each redraw. When the checkbox is not true, the picker is cleared as well as
		// hidden, so no stale value is submitted, and ticking the box again shows the picker
		// empty. The structure, third-party and space pickers below repeat this same pattern.
		almac.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});
		estruc = new CcEstructura();
		// Passes the hidden centre-id item to the structure picker through addItemFiltro.
		estruc.addItemFiltro(cenOp);
		estruc.setValidators(activoValidator);
		estruc.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});

		CcTercero id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Responsable Regional");
		// The explicit name binds this generic third-party picker to the id_mae_ter field; the
		// next two pickers are bound to id_coordinador and id_supervisor in the same way.
		id_mae_ter.setName("id_mae_ter");
		// Offers only third parties whose estado_ter is 1; the coordinator and supervisor pickers
		// below use the same filter.
		id_mae_ter.addAttributeFilter("estado_ter", "1");
		id_mae_ter.setOnClickClear(true);
		id_mae_ter.setValidators(activoValidator);
		id_mae_ter.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});

		CcTercero id_coordinador = new CcTercero();
		id_coordinador.setTitle("Coordinador de Regional");
		id_coordinador.setName("id_coordinador");
		id_coordinador.addAttributeFilter("estado_ter", "1");
		id_coordinador.setOnClickClear(true);
		id_coordinador.setValidators(activoValidator);
		id_coordinador.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});

		CcTercero id_supervisor = new CcTercero();
		id_supervisor.setName("id_supervisor");
		id_supervisor.setTitle("Supervisor del Contrato de Suministros");
		id_supervisor.addAttributeFilter("estado_ter", "1");
		id_supervisor.setOnClickClear(true);
		id_supervisor.setValidators(activoValidator);
		id_supervisor.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});


		espac = new CcEspacio();
		espac.setOnClickClear(true);
		espac.setValidators(activoValidator);
		espac.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!Boolean.TRUE.equals(aplica_pedido.getValue())) {
					item.clearValue();
				}
				return Boolean.TRUE.equals(aplica_pedido.getValue());
			}
		});
		// Clicking the structure picker clears both structure and space, resets the space filter
		// to id_estructura 0 and disables the space picker. Space can then be chosen only after a
		// new structure selection enables it again.
		estruc.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estruc.clearValue();
				espac.clearValue();
				espac.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac.disable();
			}
		});
		espac.setOnClickClear(true);
		// Applies the zero structure filter up front, so before any structure is chosen the space
		// lookup is limited to id_estructura 0.
		espac.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		estruc.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// With no selected structure, the space filter goes back to 0 and the picker's
				// enabled state is left unchanged. Otherwise the selected structure's id drives
				// the filter; for example, a structure with id_estructura 12 gives the filter
				// "12", and the space picker is enabled.
				if (estruc.getSelectedRecord() == null) {
					espac.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				}else {
					espac.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
							estruc.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
					espac.enable();
				}
			}
		});

		// The array order sets the form's item order, so the hidden id comes first and the
		// dependent pickers follow their checkbox.
		FormItem[] array = { cenOp,
				nom,
				tipo_recurso,
				desc,
				depto,
				mun,
				id_cen_op_ic,
				cdp_rvsp,
				aplica_orden,
				line_inv,
				aplica_pedido,
				almac,
				estruc,
				espac,
				id_mae_ter,
				id_coordinador,
				id_supervisor};
		return array;
	}
}
