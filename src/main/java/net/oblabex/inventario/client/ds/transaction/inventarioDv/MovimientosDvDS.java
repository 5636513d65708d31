/*
 * Defines the SmartGWT data source for inventory movement records: the record schema, the grid
 * columns and the form items that replace the default editors. In the form, choosing a movement
 * type in mov first runs hideFields and then one of initEntrada, initTraslado or initSalida, which
 * show the origin and destination items that type needs and make them required. Choosing a concept
 * decides whether a separate destination operation centre is asked for and limits both
 * storage-type pickers to the concept's storage groups. Choosing a storage type looks up the
 * active almacenista and fills in the matching responsible. Every form item lives in an instance
 * field set by defineReplaceFieldItem, so that method must run before any handler or init/hide
 * method touches them.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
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

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.AlmacenistaDS;
import net.oblabex.inventario.client.ds.parametrica.ConceptoMovimientoDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class MovimientosDvDS extends BaseDataSource {

	/**
	 * Each constant's name is used as a data source field name or a record attribute key. Some
	 * constants, such as descr_cen_op, completo_ini and the other desc_* names, appear only as
	 * grid columns and are not declared in defineDataSourceFields.
	 */
	public enum Fields {
		id_movimientos_dv, id_vigencia, id_cen_op, id_cen_op_fin, id_tipo_movimiento, id_concepto_movimiento, fecha_mov, num_doc, id_ts_td, fecha_doc, id_mae_ter_ini,
		id_mae_ter_fin, id_estructura_ini, id_estructura_fin, id_espacio_ini, id_espacio_fin, id_tipo_almacenamiento_ini, id_tipo_almacenamiento_fin,
		anulado, fecha_anu, motivo_anu, id_usuario_anu, estado, linea_inv, linea_sop, observaciones, descr_cen_op, desc_tipo_mov, desc_concep_mov, desc_ts_td, completo_ini,
		completo_fin, desc_espacio_ini, desc_espacio_fin, desc_tipo_almac_fin, desc_tipo_almac_ini, url, total_movimiento, tipo_inventario, valor_factura, tiene_iva, id_tipo_origen,
		descripcion_tiporg, abreviatura_tiporg, id_mae_ter, numero_contrato, hora_ingreso, hora_ingreso_sel, area_ini, area_fin, adjunto_comprobante, fecha_comprobante
	};

	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static MovimientosDvDS instance;
	/**
	 * The items from here down are created in defineReplaceFieldItem and stay null until it runs.
	 * The handlers, init methods and hideFields reach each other's items through these fields.
	 */
	private CcTipoAlmacenamiento almac_ini;
	private CcTipoAlmacenamiento almac_fin;
	private CcEstructura estruc_ini;
	private CcEspacio espac_ini;
	private CcEstructura estruc_fin;
	private CcEspacio espac_fin;
	private CcArea area_ini;
	private CcArea area_fin;
	private CcTercero terIni;
	private CcTercero terFin;	
	private CcTipoMovimiento mov;
	private CcTipoDocumento tipoDoc;
	private CcCentroOperaciones cenIni;
	private CcCentroOperaciones cenFin;
	private CcConceptoMovimiento concepto;
	private CcDateItem fechaDoc;
	private CanvasItem line;
	private CanvasItem line2;	
	private CcTextItem numDoc;
	private CcTextItem valorFact;
	private BooleanItem iva;
	private CcTipoOrigen id_tipo_origen;
	private CcTextItem numContrato;
	private TimeItem hora_ingreso_sel;
	private CcTextItem hora_ingreso;
	private CcTercero prov;
	

	/**
	 * Creates the instance lazily on the first call, with CRUD type, module name "movimientos_dv"
	 * and report name "inf_movimientos_dv"; every later call returns that same object.
	 */
	public static MovimientosDvDS getInstance() {
		if (instance == null) {
			instance = new MovimientosDvDS(BaseDataSource.TypeDS.CRUD, "movimientos_dv", "inf_movimientos_dv");
		}
		return instance;
	}

	public MovimientosDvDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER, "Id Movimientos DV");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Unlike the other key fields, this one is left visible and is also required, because the
		// user picks it through the mov item.
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_concepto_movimiento.toString(), FieldType.INTEGER, "Concepto Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_factura.toString(), FieldType.FLOAT, "Valor Factura");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tiene_iva.toString(), FieldType.BOOLEAN, "Tiene IVA");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_mov.toString(), FieldType.DATE, "Fecha Movimiento");
		f.setHidden(true);
		f.setRequired(true);
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		// Declares a text field under the same name as the separator built from LineItem in the
		// form, so that item has a matching data source field. linea_sop at 196 does the same for
		// the second separator.
		f = new DataSourceField(Fields.linea_inv.toString(), FieldType.TEXT, "hr");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación Origen");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op_fin.toString(), FieldType.INTEGER, "Centro Operación Destino");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento_ini.toString(), FieldType.INTEGER, "Tipo Almacenamiento Origen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento_fin.toString(), FieldType.INTEGER, "Tipo Almacenamiento Destino");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter_ini.toString(), FieldType.INTEGER, "Responsable Origen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter_fin.toString(), FieldType.INTEGER, "Responsable Destino");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estructura_ini.toString(), FieldType.INTEGER, "Estructura Origen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estructura_fin.toString(), FieldType.INTEGER, "Estructura Destino");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_espacio_ini.toString(), FieldType.INTEGER, "Espacio Origen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_espacio_fin.toString(), FieldType.INTEGER, "Espacio Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.area_ini.toString(), FieldType.INTEGER, "Dependencia Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.area_fin.toString(), FieldType.INTEGER, "Dependencia Destino");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_origen.toString(), FieldType.INTEGER, "Tipo Origen");
		fieldsDS.add(f);

		// Limited to 256 characters and hidden; no form item in this class edits it.
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación", 256);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Proveedor Origen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anu");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.linea_sop.toString(), FieldType.TEXT, "hr");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.numero_contrato.toString(), FieldType.TEXT, "Numero Contrato", 50);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N° Documento", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.hora_ingreso.toString(), FieldType.TEXT, "Hora Ingreso", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.hora_ingreso_sel.toString(), FieldType.TEXT, "Hora Ingreso Sel", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);

		// Receives the hidden tip form item, whose default value is "0".
		f = new DataSourceField(Fields.tipo_inventario.toString(), FieldType.TEXT, "Tipo Inventario");
		fieldsDS.add(f);
		

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		ListGridField f;
		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_movimientos_dv.toString(), "Sec. Mov", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descr_cen_op.toString(), "Centro Operación");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_mov.toString(), "Tipo Comprobante", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_concep_mov.toString(), "Concepto Mov.");
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.");
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.num_doc.toString(), "N° Documento Soporte");
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.completo_ini.toString(), "Responsable Origen");
		fields.add(f);

		f = new ListGridField(Fields.completo_fin.toString(), "Responsable Destino");
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio_ini.toString(), "Espacio Origen");
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio_fin.toString(), "Espacio Destino");
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_almac_ini.toString(), "Tipo Almac. Origen", 130);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_almac_fin.toString(), "Tipo Almac. Destino", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		f.setHidden(true);
		fields.add(f);

		// The formatter ignores the raw estado value and derives the label from two attributes,
		// with anulado checked first. For example, anulado=false and estado=true gives "Abierto";
		// anulado=true gives "Anulado" whatever estado holds.
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		// let the result of a function call appear in a column:
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString()) == true) {
					return "Anulado";
				} else {
					if (record.getAttributeAsBoolean(Fields.estado.toString())) {
						return "Abierto";
					} else {
						return "Cerrado";
					}
				}
			}
		});

		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// cascada ini
		almac_ini = new CcTipoAlmacenamiento();
		almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());
		almac_ini.setTitle("Tipo Almacenamiento Origen");
		almac_ini.setVisible(false);
		// On a traslado, a source type whose permite_traslado flag is false locks the destination
		// to the same type and disables it; any other case clears and re-enables the destination.
		// The handler then queries the active almacenistas for the source type and puts the first
		// one's tercero into terIni.
		almac_ini.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (almac_ini.getSelectedRecord() != null) {
					// Movement types are matched by comparing the item's string value with the
					// enum constant's ordinal, so the TipoMovimiento declaration order has to
					// follow the stored type ids.
					if (mov.getValueAsString().equals(TipoMovimiento.TRASLADO.ordinal() + "")
							&& !almac_ini.getSelectedRecord()
									.getAttributeAsBoolean(TipoAlmacenamientoDS.Fields.permite_traslado.toString())) {
						almac_fin.setValue(almac_ini.getValue());
						almac_fin.disable();
					} else {
						almac_fin.clearValue();
						almac_fin.enable();
					}
					// The origin lookup filters by the logged-in operation centre taken from
					// application properties, not by the value in cenIni.
					Criteria crit = new Criteria();
					crit.addCriteria(Fields.id_cen_op.toString(),
							AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(),
							almac_ini.getValueAsString());
					crit.addCriteria(AlmacenistaDS.Fields.estado.toString(), 1);
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// Every response goes to WinModalError first; only a successful status
							// continues on to the data.
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
								if (response.getData().length == 0) {
									// no hay almacenista activo
								} else {
									// When several almacenistas are active, only the first row
									// returned is used. An empty result or a null id leaves terIni
									// as it was.
									String maeter = response.getData()[0]
											.getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if (maeter != null) {
										terIni.setValue(maeter);
									}
								}
							}
						}
					});
				}
			}
		});
		// Clicking the source type clears it and also unlocks and clears the destination, because
		// the changed handler above may have copied the source value into the destination and
		// disabled it.
		almac_ini.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				almac_fin.clearValue();
				almac_fin.enable();
				almac_ini.clearValue();
				terIni.clearValue();
			}
		});

		// cadena fin
		almac_fin = new CcTipoAlmacenamiento();
		almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());
		almac_fin.setTitle("Tipo Almacenamiento Destino");
		almac_fin.setVisible(false);
		almac_fin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The destination lookup uses cenFin when it holds a non-empty value and falls
				// back to cenIni otherwise. For example, if cenFin is empty and cenIni holds 3,
				// the almacenista query uses centre 3.
				if (almac_fin.getSelectedRecord() != null) {
					Criteria crit = new Criteria();
					String cenOpFin;
					if (cenFin.getValueAsString() != null && !cenFin.getValueAsString().equals("")) {
						cenOpFin = cenFin.getValueAsString();
					} else {
						cenOpFin = cenIni.getValueAsString();
					}
					crit.addCriteria(Fields.id_cen_op.toString(),
							cenOpFin);
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(),
							almac_fin.getValueAsString());
					crit.addCriteria(AlmacenistaDS.Fields.estado.toString(), 1);
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
								if (response.getData().length == 0) {
									// no hay almacenista activo
								} else {
									String maeter = response.getData()[0]
											.getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if (maeter != null) {
										terFin.setValue(maeter);
									}
								}
							}
						}
					});
				}
			}
		});
		// Clicking the destination type clears it together with the responsible that its lookup
		// filled in.
		almac_fin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				almac_fin.clearValue();
				terFin.clearValue();
			}
		});

		// cadena ini
		estruc_ini = new CcEstructura();
		estruc_ini.setName(Fields.id_estructura_ini.toString());
		estruc_ini.setTitle("Estructura Origen");
		estruc_ini.setVisible(false);
		// The space picker starts disabled and filtered by id_estructura "0"; it only opens up
		// once an origin structure is selected.
		espac_ini = new CcEspacio();
		espac_ini.setName(Fields.id_espacio_ini.toString());
		espac_ini.setTitle("Espacio Origen");
		espac_ini.setVisible(false);
		espac_ini.setDisabled(true);

		// Clicking the structure resets the whole origin chain: both values are cleared, the space
		// filter goes back to "0" and the space picker is disabled again.
		estruc_ini.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estruc_ini.clearValue();
				espac_ini.clearValue();

				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac_ini.disable();

			}
		});

		espac_ini.setOnClickClear(true);
		espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");

		// Selecting a structure filters the spaces by that structure's id and enables the picker.
		// A null selection restores the "0" filter but does not disable the picker or clear any
		// space already chosen.
		estruc_ini.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (estruc_ini.getSelectedRecord() == null) {
					espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				} else {
					espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
							estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));

					espac_ini.enable();

				}
			}
		});

		// cadena fin
		estruc_fin = new CcEstructura();
		estruc_fin.setName(Fields.id_estructura_fin.toString());
		estruc_fin.setTitle("Estructura Destino");
		estruc_fin.setVisible(false);
		espac_fin = new CcEspacio();
		espac_fin.setName(Fields.id_espacio_fin.toString());
		espac_fin.setTitle("Espacio Destino");
		espac_fin.setVisible(false);
		espac_fin.setDisabled(true);

		// Same reset as the origin chain, applied to the destination structure and space.
		estruc_fin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estruc_fin.clearValue();
				espac_fin.clearValue();

				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac_fin.disable();
			}
		});

		espac_fin.setOnClickClear(true);
		espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");

		// Mirrors the origin handler for the destination side: the spaces are filtered by the
		// chosen structure id and the picker is enabled.
		estruc_fin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (estruc_fin.getSelectedRecord() == null) {
					espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				} else {
					espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
							estruc_fin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
					espac_fin.enable();
				}
			}
		});
		
		// dependencias
		area_ini = new CcArea();
		area_ini.setName(Fields.area_ini.toString());
		area_ini.setTitle("Dependencia Origen");
		area_ini.setVisible(false);
		area_ini.setOnClickClear(true);

		area_fin = new CcArea();
		area_fin.setName(Fields.area_fin.toString());
		area_fin.setTitle("Dependencia Destino");
		area_fin.setVisible(false);
		area_fin.setOnClickClear(true);
		

		// responsables origen y destino
		terIni = new CcTercero();
		terIni.setName(Fields.id_mae_ter_ini.toString());
		terIni.setTitle("Responsable Origen");
		terIni.setVisible(false);

		terFin = new CcTercero();
		terFin.setName(Fields.id_mae_ter_fin.toString());
		terFin.setTitle("Responsable Destino");
		terFin.setVisible(false);
		terFin.addAttributeFilter("estado_ter", "1");
		
		// proveedor 
		prov = new CcTercero();
		prov.setName(Fields.id_mae_ter.toString());
		prov.setTitle("Proveedor");
		prov.setVisible(false);
		prov.addAttributeFilter("estado_ter", "1");
		
		// hora de ingreso: el valor mostrado se copia al campo de texto
		hora_ingreso_sel = new TimeItem("hora_ingreso_sel", "Hora Ingreso");
		hora_ingreso_sel.setUseMask(true);

		hora_ingreso = new CcTextItem(Fields.hora_ingreso.toString(), "hora_regreso");
		hora_ingreso.setWidth(100);

		hora_ingreso_sel.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The text value is cleared first, so emptying the time picker also empties
				// hora_ingreso instead of keeping the old time.
				hora_ingreso.clearValue();
				if (hora_ingreso_sel.getValue() != null) {
					hora_ingreso.setValue(hora_ingreso_sel.getDisplayValue());
				}
			}
		});

		// hora_ingreso is never shown by any method here, so its value is only ever set through
		// the picker. hora_ingreso_sel is shown by initEntrada alone.
		hora_ingreso_sel.setVisible(false);
		hora_ingreso.setVisible(false);
		
		// campos adicionales
		numContrato = new CcTextItem(Fields.numero_contrato.toString(), "N° Contrato");
		numContrato.setVisible(false);
		numContrato.setColSpan(4);
		
		mov = new CcTipoMovimiento();
		// Changing the type always resets the form with hideFields and clears the concept. The
		// concept list is then limited to the chosen type's id_tipo_movimiento, or to "0" when
		// nothing is selected. Only the three known types trigger an init method; any other value
		// leaves every optional item hidden.
		mov.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				hideFields();
				concepto.clearValue();
				if (mov.getSelectedRecord() == null) {
					concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
				} else {
					concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(),
							mov.getSelectedRecord()
									.getAttribute(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString()));
					if (mov.getValueAsString().equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
						initEntrada();
					} else if (mov.getValueAsString().equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
						initTraslado();
					} else if (mov.getValueAsString().equals(TipoMovimiento.SALIDA.ordinal() + "")) {
						initSalida();
					}
				}
			}
		});
		// Clicking the type resets the type, the concept and every optional item back to their
		// initial state.
		mov.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				mov.clearValue();
				concepto.clearValue();
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
				hideFields();
			}
		});
		
		numDoc = new CcTextItem(Fields.num_doc.toString(), "N° Documento");
		tipoDoc = new CcTipoDocumento();

		// Uses a text entry with enforceDate turned off and starts with no value; initEntrada and
		// initSalida make it required, and initTraslado makes it optional.
		fechaDoc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
		fechaDoc.setColSpan(4);
		fechaDoc.setUseTextField(true);
		fechaDoc.setEnforceDate(false);
		fechaDoc.setValue((String) null);
		
		// Defaults to the logged-in operation centre and is required. It stays hidden unless a
		// regional-transfer concept shows it, and then it is shown disabled.
		cenIni = new CcCentroOperaciones();
		cenIni.setRequired(true);
		cenIni.setName(Fields.id_cen_op.toString());
		cenIni.setTitle("Centro Operaciones Origen");
		cenIni.setVisible(false);
		cenIni.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		cenFin = new CcCentroOperaciones();
		cenFin.setName(Fields.id_cen_op_fin.toString());
		cenFin.setTitle("Centro Operaciones Destino");
		cenFin.setVisible(false);
		
		// Picking a destination centre re-filters the destination structures to that centre and
		// re-enables the destination storage type, which the concept handler disabled for a
		// regional transfer.
		cenFin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// filtro al cambiar de cen_op en el destino (traslado regional)
				estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), cenFin.getValueAsString());
				almac_fin.enable();
			}
		});

		// Clearing the destination centre also disables the destination storage type and empties
		// the destination responsible, structure and space. Those values belonged to the previous
		// centre.
		cenFin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cenFin.clearValue();
				almac_fin.disable();
				almac_fin.clearValue();
				terFin.clearValue();
                estruc_fin.clearValue();
                espac_fin.clearValue();
			}
		});

		concepto = new CcConceptoMovimiento();
		// Only concepts with estado "1" are offered. The id_tipo_movimiento filter added at the
		// end keeps the list on "0" until a movement type is chosen.
		concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.estado.toString(), "1");
		concepto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Every concept change first resets the destination centre to hidden and optional
				// and re-enables the destination storage type. A cleared concept stops the handler
				// right there.
				cenFin.setRequired(false);
				cenFin.hide();
				almac_fin.enable();
				if (concepto.getSelectedRecord() == null) {
					return;
				}
				boolean trasladoRegional = concepto.getSelectedRecord()
						.getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString());
				// For a regional transfer, the origin centre is shown locked and the destination
				// centre becomes visible and required. The destination centre list excludes the
				// logged-in centre through id_cen_op_dif, and the destination storage type waits
				// disabled until a centre is picked.
				if (trasladoRegional) {
					
					cenIni.show();
					cenIni.disable();
					cenFin.clearValue();
					cenFin.setRequired(true);
					cenFin.show();
					almac_fin.disable();
					
					cenFin.addAttributeFilter("id_cen_op_dif", AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
				} else {
					// Otherwise the hidden destination centre is set to the logged-in centre. The
					// destination almacenista lookup at 387 then uses this value, and the
					// destination structures are filtered to the same centre.
					cenFin.setValue(
							AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
					estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(),
							AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

				}
				
				// All storage-type filters are dropped before the group filter is added back. When
				// the concept has no origin group, the list is unfiltered and the current value is
				// kept; the destination side below follows the same rule.
				almac_ini.removeAllAttributeFilter();
				if (concepto.getSelectedRecord()
						.getAttributeAsString(ConceptoMovimientoDS.Fields.id_grupo_almace_origen.toString()) != null) {
					almac_ini.clearValue();
					almac_ini.addAttributeFilter("id_grupo_almacenamiento",
									concepto.getSelectedRecord().getAttributeAsString(
											ConceptoMovimientoDS.Fields.id_grupo_almace_origen.toString()));
				}

				almac_fin.removeAllAttributeFilter();
				if (concepto.getSelectedRecord()
						.getAttributeAsString(ConceptoMovimientoDS.Fields.id_grupo_almace_destino.toString()) != null) {
					almac_fin.clearValue();
					almac_fin.addAttributeFilter("id_grupo_almacenamiento",
									concepto.getSelectedRecord().getAttributeAsString(
											ConceptoMovimientoDS.Fields.id_grupo_almace_destino.toString()));
				}
			}
		});
		// Clicking the concept clears it, hides both centres, makes the destination centre
		// optional and empties the destination storage type, responsible, structure and space.
		concepto.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				concepto.clearValue();
				cenFin.setRequired(false);
				cenFin.hide();
				cenIni.hide();
				almac_fin.clearValue();
				terFin.clearValue();				
                estruc_fin.clearValue();
                espac_fin.clearValue();
			}
		});
		concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");

		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(60);
		desc.setWidth("100%");

		// Both are visual separators made with LineItem. The inventory separator stays hidden
		// until an init method shows it; the supporting-document separator is always visible.
		line = new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
		line.setVisible(false);
		
		line2 = new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
		
		// A new record starts with estado true and anulado false, which the grid formatter shows
		// as "Abierto".
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setVisible(false);
		estado.setDefaultValue(true);

		CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(), "Anulado");
		anulado.setVisible(false);
		anulado.setDefaultValue(false);
		
		CcTextItem tip = new CcTextItem(Fields.tipo_inventario.toString(), "Tipo Inventario");
		tip.setVisible(false);
		tip.setDefaultValue("0");
		
		valorFact = new CcTextItem(Fields.valor_factura.toString(),"Valor Factura");
		// The value is validated on every change, so an out-of-range amount is flagged right away
		// instead of only when the form is saved.
		valorFact.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				valorFact.validate();
				
			}
		});
		valorFact.setVisible(false);
		// Sets a minimum of 0 and no maximum: for example, -1 fails validation while 0 and 1500.5
		// pass.
		FloatRangeValidator val = new FloatRangeValidator();
		val.setMin(0.0F);
		valorFact.setValidators(new Validator[] { val });
		valorFact.setWidth(150);
		
		iva = new BooleanItem(Fields.tiene_iva.toString(),"Tiene IVA");
		iva.setDefaultValue(false);
		iva.setVisible(false);
		
		//Tipo Origen		
		id_tipo_origen = new CcTipoOrigen();
		id_tipo_origen.setVisible(false);
		
		// Returns the items in this order. Each one is also held in a field, or reached as a
		// local, so the handlers and the init/hide methods work on the same instances.
		FormItem[] array = new FormItem[] { 
				almac_ini, 
				almac_fin,
				estruc_ini,
				espac_ini,
				estruc_fin,
				espac_fin,
				terIni,
				terFin,
				mov, 
				tipoDoc, 
				cenIni,
				cenFin,
				concepto,
				fechaDoc,
				desc,
				line,
				line2,
				numDoc,
				estado,
				anulado,
				tip,
				valorFact,
				iva,
				id_tipo_origen,
				numContrato,
				hora_ingreso,
				hora_ingreso_sel,
				prov,
				area_ini,
				area_fin
			};
		return array;
	}

	/**
	 * Shows only the destination side (responsible, structure, space and storage type), with the
	 * structures filtered to the logged-in centre. It requires the supporting-document fields, the
	 * IVA flag, the origin type and the provider, and also shows the invoice value, entry time and
	 * contract number. It assumes hideFields has just run.
	 */
	private void initEntrada() {
		System.out.println("Entrada");
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		line.setVisible(true);
		
		terFin.setRequired(true);
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
		numDoc.setRequired(true);
		tipoDoc.setRequired(true);
		fechaDoc.setRequired(true);		
		valorFact.show();
		iva.show();
		iva.setRequired(true);
		AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
		id_tipo_origen.setRequired(true);
		id_tipo_origen.show();
		prov.show();
		prov.setRequired(true);
		hora_ingreso_sel.show();
		numContrato.show();
		
	}

	/**
	 * Requires both the origin and destination chains, and filters the origin structures to the
	 * logged-in centre. The supporting-document fields become optional and the origin type is
	 * hidden.
	 */
	private void initTraslado() {
		System.out.println("Translado");

		line.setVisible(true);

		terFin.setRequired(true);
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();

		terIni.setRequired(true);
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();

		numDoc.setRequired(false);
		tipoDoc.setRequired(false);
		fechaDoc.setRequired(false);
		
		id_tipo_origen.setRequired(false);
		id_tipo_origen.hide();
		
		// The dependency items are shown only when the entidad_cliente property equals "8" or "7";
		// for any other value they stay hidden from hideFields.
		String entidad_cliente =  AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
		if (entidad_cliente.equals("8") || entidad_cliente.equals("7")) {
			area_ini.show();
			area_fin.show();
		}
		
	}

	/**
	 * Requires the origin chain and both responsibles; the destination storage type, structure and
	 * space stay hidden. The supporting-document fields are required and the origin type is
	 * hidden.
	 */
	private void initSalida() {
		System.out.println("Salida");

		line.setVisible(true);
		
		terIni.setRequired(true);
		terIni.show();

		terFin.setRequired(true);
		terFin.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
		numDoc.setRequired(true);
		tipoDoc.setRequired(true);
		fechaDoc.setRequired(true);
		
		id_tipo_origen.setRequired(false);
		id_tipo_origen.hide();
		
	}

	/**
	 * Puts every type-dependent item back to hidden, optional and empty. The spaces return to
	 * their "0" filter and disabled state, and the structures lose all filters, which the init
	 * methods add back. The supporting-document required flags are not touched here; each init
	 * method sets them itself.
	 */
	private void hideFields() {
		line.setVisible(false);
		almac_ini.setRequired(false);
		almac_ini.clearValue();
		almac_ini.hide();
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
		estruc_ini.removeAllAttributeFilter();
		estruc_ini.hide();
		espac_ini.setRequired(false);
		espac_ini.clearValue();
		espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		espac_ini.disable();
		espac_ini.hide();
		estruc_fin.setRequired(false);		
		estruc_fin.clearValue();
		estruc_fin.removeAllAttributeFilter();
		estruc_fin.hide();
		espac_fin.setRequired(false);
		espac_fin.clearValue();
		espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		espac_fin.disable();
		espac_fin.hide();
		terIni.setRequired(false);
		terIni.clearValue();
		terIni.enable();
		terIni.hide();
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		cenIni.hide();
		
		valorFact.hide();
		iva.hide();
		iva.setRequired(false);
		
		id_tipo_origen.setRequired(false);
		id_tipo_origen.clearValue();
		id_tipo_origen.hide();
		
		prov.hide();
		prov.setRequired(false);
		
		hora_ingreso_sel.hide();
		numContrato.hide();
		
		area_ini.hide();
		area_fin.hide();
	}

}
