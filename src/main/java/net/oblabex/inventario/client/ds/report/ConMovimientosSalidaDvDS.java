/*
 * Defines a shared data source for inventory movement records that builds the grid columns used to
 * list them and the form items used to edit them. defineReplaceFieldItem creates the form items
 * and wires their change and click handlers. Choosing a movement type first resets every location
 * group through hideFields, then shows origin fields, destination fields or both through
 * initEntrada, initSalida or initTraslado. Choosing a concept decides whether a destination
 * operations center is asked for, choosing a structure enables and filters its space item, and
 * choosing a storage type looks up its warehouse keeper and fills the matching responsible item.
 * The handlers read the item fields stored on this instance, so they only work after
 * defineReplaceFieldItem has run, and a second call repoints those fields at the new items.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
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
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class ConMovimientosSalidaDvDS extends BaseDataSource {
	
	/**
	 * Created on the first call to getInstance and returned by every later call.
	 */
	private static ConMovimientosSalidaDvDS instance = null;

	/**
	 * Items come in pairs: the ini items hold origin data and the fin items hold destination data,
	 * as their titles show. Each storage-type item's change handler fills terIni or terFin.
	 */
	private CcTipoAlmacenamiento 	almac_ini;
	private CcTipoAlmacenamiento 	almac_fin;
	private CcEstructura 			estruc_ini;
	private CcEspacio 				espac_ini;
	private CcEstructura 			estruc_fin;
	private CcEspacio 				espac_fin;
	/**
	 * Responsible items have package access. A storage-type lookup sets their value and disables
	 * them, and they are enabled again only in hideFields.
	 */
	CcTercero 			terIni;
	CcTercero 			terFin;

	/**
	 * The selected movement type decides which location groups are shown and filters the concepto
	 * item by id_tipo_movimiento.
	 */
	private CcTipoMovimiento 		mov;
	private CcTipoDocumento 		tipoDoc;
	private CcCentroOperaciones		cenIni;
	private CcCentroOperaciones		cenFin;
	private CcConceptoMovimiento 	concepto;

	/**
	 * Document date item, spanning four columns of the form.
	 */
	private CcDateItem  			fechaDoc;

	/**
	 * line separates the inventory section and is visible only after a movement type is chosen.
	 * line2 separates the supporting document section and is never hidden.
	 */
	private CanvasItem line;
	private CanvasItem line2;
	
	/**
	 * Each constant's toString() is used as a grid field name, a form item name or a record
	 * attribute key, so renaming a constant changes the key that is read or sent.
	 */
	public static enum Fields {
		
		id_movimientos_dv,
		id_vigencia,
		id_cen_op,
		id_cen_op_fin,
		id_tipo_movimiento,
		id_concepto_movimiento,
		fecha_mov,
		num_doc,
		id_ts_td,
		fecha_doc,
		id_mae_ter_ini,
		id_mae_ter_fin,
		id_estructura_ini,
		id_estructura_fin,
		id_espacio_ini,
		id_espacio_fin,
		id_tipo_almacenamiento_ini,
		id_tipo_almacenamiento_fin,
		anulado,
		fecha_anu,
		motivo_anu,
		id_usuario_anu,
		estado,
		linea_inv,
		linea_sop,
		observaciones,
		descr_cen_op,
		desc_tipo_mov,
		desc_concep_mov,
		desc_ts_td,
		completo_ini,
		completo_fin,
		desc_espacio_ini,
		desc_espacio_fin,
		desc_tipo_almac_fin,
		desc_tipo_almac_ini,
		url,
		total_movimiento,
		tipo_inventario,
		excel_depre,
		fecha_comprobante,
		adjunto_comprobante;
	}

	/**
	 * Devuelve el Singleton de ConMovimientosSalidaDvDS
	 * 
	 */
	public static ConMovimientosSalidaDvDS getInstance() {
		// Built on first use with the CRUD type, the fetch name and the report name. Later calls
		// reuse this object and its form items.
		if (instance == null) {
			
			instance = new ConMovimientosSalidaDvDS(BaseDataSource.TypeDS.CRUD,
					"movimientos_dv", "inf_movimientos_dv");
		}
		return instance;
	}

	/**
	 * DS para la consulta de movimientos
	 * 
	 * @param typeDS
	 *            CRUD
	 * @param mod_name
	 *            Nombre del fetch
	 * @param jasper_name
	 *            nombre del reporte
	 * 
	 */
	public ConMovimientosSalidaDvDS(BaseDataSource.TypeDS typeDS,
			String mod_name, String jasper_name) {
		// All three values are passed unchanged to BaseDataSource.
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// lista de los campos que se muestran en el ListGridField
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		new CellFormat();
		
		// Columns are added in display order. Columns marked setHidden(true) are still built but
		// start out hidden in the grid.
		ListGridField f = new ListGridField(Fields.id_vigencia.toString(),
				"Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);


		f = new ListGridField(Fields.id_movimientos_dv.toString(),
				"Sec. Mov", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// No width is given here, unlike most columns.
		f = new ListGridField(Fields.descr_cen_op.toString(),
				"Centro Operación");

		fields.add(f);


		
		f = new ListGridField(Fields.desc_tipo_mov.toString(),
				"Tipo Comprobante", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		

		f = new ListGridField(Fields.desc_concep_mov.toString(),
				"Concepto Mov.");
		f.setHidden(true);
		fields.add(f);
		

		f = new ListGridField(Fields.fecha_mov.toString(),
				"Fecha Mov.");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		
		f = new ListGridField(Fields.num_doc.toString(),
				"N° Documento Soporte");
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.completo_ini.toString(),
				"Responsable Origen");  
		fields.add(f);		
		
		

		f = new ListGridField(Fields.desc_espacio_ini.toString(),
				"Espacio Origen");  
		fields.add(f);	
		
		// The formatter reads the attribute from the record instead of using the value argument.
		// Any non-null attachment shows "Si" and a null one shows "No".
		f = new ListGridField(Fields.adjunto_comprobante.toString(),
				"Documento Firmado",130);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
					String adjunto =  record.getAttributeAsString(Fields.adjunto_comprobante.toString());
					if(adjunto!=null){
						return "Si";
					}else{
						return "No";
					}
			}
		
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_almac_ini.toString(),
				"Tipo Almac. Origen",130); 
		f.setHidden(true);
		fields.add(f);	
		
		f = new ListGridField(Fields.observaciones.toString(),
				"Observaciones");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(),
				"Estado",60);
		// The anulado flag is checked first. For example, a record with anulado true and estado
		// true shows "Anulado". With anulado false, estado true shows "Abierto" and estado false
		// shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())){
					return "Anulado";
				}else if (record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);


		f = new ListGridField(Fields.excel_depre.toString(),
				"XLS Depre.",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		
		// The collection is copied into an array in the order the columns were added.
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Este metodo sera usado para construir el Replace
	 * 
	 */
	public FormItem[] defineReplaceFieldItem() {

		// The handlers defined below close over this instance's fields. Some of them refer to
		// items that are created further down, such as terIni, concepto and cenFin. This works
		// because the handlers only run on user events, after every item has been assigned.
		almac_ini = new CcTipoAlmacenamiento();
		almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());
		almac_ini.setTitle("Tipo Almacenamiento Origen");	
		almac_ini.setVisible(false);
		almac_ini.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// The lookup runs only when a storage type is actually selected. Clearing the
				// value does nothing here.
				if(almac_ini.getSelectedRecord()!=null){
					// busca el almacenista del tipo de almacenamiento en el centro de operacion actual
					Criteria crit = new Criteria();
					// The origin lookup uses the logged-in operations center from
					// AppPropertiesHolder, not the value of cenIni.
					crit.addCriteria(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().
							getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_ini.getValueAsString());
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							// Every response is passed to WinModalError.mostrarMensaje before its
							// status is checked.
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() == DSResponse.STATUS_SUCCESS
									&& response.getData().length != 0) {
								// Only the first warehouse keeper returned is used. An empty
								// result, or a null id_mae_ter, leaves terIni unchanged and
								// editable.
								String maeter = response.getData()[0]
										.getAttribute(AlmacenistaDS.Fields.id_mae_ter
												.toString());
								if (maeter != null) {
									terIni.setValue(maeter);
									terIni.setDisabled(true);
								}
							}
						}
					});
				}
			}
		});

		// A click clears both the type and the responsible. A responsible that was disabled by an
		// earlier lookup stays disabled.
		almac_ini.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				almac_ini.clearValue();
				terIni.clearValue();

				
			}
		});

		almac_fin = new CcTipoAlmacenamiento();
		almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());
		almac_fin.setTitle("Tipo Almacenamiento Destino");		
		almac_fin.setVisible(false);
		almac_fin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(almac_fin.getSelectedRecord()!=null){
					// busca el almacenista del tipo de almacenamiento en el centro de operacion destino
					Criteria crit = new Criteria();
					// The destination lookup uses the value of cenFin. The concepto or cenFin
					// handlers set that value before almac_fin is enabled.
					crit.addCriteria(Fields.id_cen_op.toString(), cenFin.getValueAsString());
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_fin.getValueAsString());
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() == DSResponse.STATUS_SUCCESS
									&& response.getData().length != 0) {
								String maeter = response.getData()[0]
										.getAttribute(AlmacenistaDS.Fields.id_mae_ter
												.toString());
								if (maeter != null) {
									terFin.setValue(maeter);
									terFin.setDisabled(true);
								}
							}
						}
					});
				}
			}
		});

		almac_fin.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				almac_fin.clearValue();
				terFin.clearValue();
			}
		});

		estruc_ini = new CcEstructura();
		estruc_ini.setName(Fields.id_estructura_ini.toString());
		estruc_ini.setTitle("Estructura Origen");
		estruc_ini.setVisible(false);

		// The space starts out disabled and filtered on id_estructura "0". It stays that way until
		// a structure is chosen.
		espac_ini = new CcEspacio();
		espac_ini.setName(Fields.id_espacio_ini.toString());
		espac_ini.setTitle("Espacio Origen");
		espac_ini.setVisible(false);
		espac_ini.setDisabled(true);
		
		// A click resets the structure and its space, restores the "0" filter and disables the
		// space again.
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
		estruc_ini.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// When no record is selected, the filter goes back to "0" and the enabled state is
				// left as it was.
				if(estruc_ini.getSelectedRecord()==null){
					espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");	
					return;
				}
				// The space filter follows the chosen structure. For example, picking a structure
				// whose id_estructura is 12 filters spaces on 12 and enables the space item.
				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_ini.getSelectedRecord().
						getAttribute(EstructuraDS.Fields.id_estructura.toString()));	
				espac_ini.enable();

				
			}
		});
		
		
		estruc_fin = new CcEstructura();
		estruc_fin.setName(Fields.id_estructura_fin.toString());
		estruc_fin.setTitle("Estructura Destino");
		estruc_fin.setVisible(false);
		
		espac_fin = new CcEspacio();
		espac_fin.setName(Fields.id_espacio_fin.toString());
		espac_fin.setTitle("Espacio Destino");
		espac_fin.setVisible(false);
		espac_fin.setDisabled(true);
		
		// This is the destination counterpart of the origin reset above.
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
		estruc_fin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// This mirrors the origin handler: no selection restores the "0" filter, and a
				// selection filters on that structure's id and enables espac_fin.
				if(estruc_fin.getSelectedRecord()==null){
					espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");	
					return;
				}
				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_fin.getSelectedRecord().
						getAttribute(EstructuraDS.Fields.id_estructura.toString()));	
				espac_fin.enable();
				
			}
		});
		
		// Both responsible items start hidden. The init methods show them and make them required.
		terIni = new CcTercero();
		terIni.setName(Fields.id_mae_ter_ini.toString());	
		terIni.setTitle("Responsable Origen");
		terIni.setVisible(false);
		terFin = new CcTercero();
		terFin.setName(Fields.id_mae_ter_fin.toString());
		terFin.setTitle("Responsable Destino");
		terFin.setVisible(false);
	
		mov = new CcTipoMovimiento();
		mov.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// hideFields runs first, so switching types drops whatever the previous type
				// showed. For example, going from a transfer to an exit hides and clears every
				// destination field.
				hideFields();
				concepto.clearValue();
				// With no type selected, the concept filter goes back to "0" and nothing is shown.
				if(mov.getSelectedRecord()==null){
					concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(),
						 "0");	
					return;
				}
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(),
					 mov.getSelectedRecord().getAttribute(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString()));	
				// The item value must equal the constant's ordinal written as a decimal string, so
				// reordering the TipoMovimiento constants changes which init method runs. A value
				// matching none of the three leaves every group hidden.
				if(mov.getValueAsString().equals(TipoMovimiento.ENTRADA.ordinal()+"")){
					initEntrada();
				}else if(mov.getValueAsString().equals(TipoMovimiento.TRASLADO.ordinal()+"")){
					initTraslado();
				}else if(mov.getValueAsString().equals(TipoMovimiento.SALIDA.ordinal()+"")){
					initSalida();
				}

				
			}
		});
		// A click clears the type and the concept and hides every location group, the same as a
		// cleared selection.
		mov.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
			mov.clearValue();
			concepto.clearValue();
			concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(),
				 "0");	
			hideFields();
				
			}
		});

		tipoDoc = new CcTipoDocumento();

		fechaDoc = new CcDateItem(Fields.fecha_doc.toString(),
				"Fecha Doc.", false);
		fechaDoc.setColSpan(4);

		// The origin center is required and defaults to the logged-in center. It stays hidden
		// unless a regional-transfer concept is chosen, and then it is shown but disabled.
		cenIni= new CcCentroOperaciones();
		cenIni.setRequired(true);
		cenIni.setName(Fields.id_cen_op.toString());
		cenIni.setTitle("Centro Operaciones Origen");
		cenIni.setVisible(false);
		cenIni.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		cenFin= new CcCentroOperaciones();
		cenFin.setName(Fields.id_cen_op_fin.toString());
		cenFin.setTitle("Centro Operaciones Destino");
		cenFin.setVisible(false);
		
		// Choosing a destination center limits destination structures to that center and enables
		// almac_fin, which a regional concept had disabled.
		cenFin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), cenFin.getValueAsString());
				almac_fin.enable();
				
			}
		});
		
		// A click clears the whole destination chain and disables almac_fin until a center is
		// chosen again.
		cenFin.addClickHandler (new ClickHandler() {
			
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
		concepto.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Each change first undoes the regional setup: cenFin is hidden and optional, and
				// almac_fin is enabled.
				cenFin.setRequired(false);
				cenFin.hide();
				almac_fin.enable();
				if(concepto.getSelectedRecord()==null){
					return;
				}
				boolean trasladoRegional = concepto.getSelectedRecord().getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString());

				// A regional concept asks for a destination center. It shows that center empty and
				// required, disables almac_fin until a center is picked, and passes the logged-in
				// center under the id_cen_op_dif filter key.
				if(trasladoRegional){
					cenIni.show();
					cenIni.disable();
					cenFin.clearValue();
					cenFin.setRequired(true);
					cenFin.show();
					almac_fin.disable();
					cenFin.addAttributeFilter("id_cen_op_dif",AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));								
				}else{
					// For any other concept, the hidden destination center takes the logged-in
					// center, and destination structures are filtered by it.
					cenFin.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
					estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().
							getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
				}	
			}
		});
		// A click clears the concept, hides both centers and clears the destination storage,
		// responsible, structure and space.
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
		// Until a movement type is chosen, concepts are filtered on id_tipo_movimiento "0".
		concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(),
				 "0");
		
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(),
				"Observaciones");
		// Observaciones takes up to 250 characters and fills the full row width.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(60);
		desc.setWidth("100%");
		
		line = new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
		
		line.setVisible(false);
		
		line2 = new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();

		// These hidden items hold the default values estado true, anulado false and
		// tipo_inventario "0" without being shown.
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");	
		estado.setVisible(false);
		estado.setDefaultValue(true);
		
		CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(),
				"Anulado");	
		anulado.setVisible(false);
		anulado.setDefaultValue(false);
		
		CcTextItem tip = new CcTextItem (Fields.tipo_inventario.toString(),
				"Tipo Inventario");
	
		tip.setVisible(false);
		tip.setDefaultValue("0");
		// The inline index comments mark array positions. Keep them in step if items are inserted
		// or reordered.
		FormItem[] array = { almac_ini, almac_fin/* 0-1 */, estruc_ini, espac_ini/* 2-3
											 */,
				estruc_fin, espac_fin /* 4-5 */,terIni, terFin /* 6-7 */, mov, tipoDoc /* 8-9 */
				, cenIni, cenFin /* 10-11 */, concepto, fechaDoc /* 12-13 */, desc /* 14 */,line, line2, estado, anulado, tip
		};
	
		return array;
	}

	/**
	 * Entry shows and requires only the destination group, with destination structures limited to
	 * the logged-in center.
	 */
	private void initEntrada(){
		System.out.println("Entrada");
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().
				getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		line.setVisible(true);
		terFin.setRequired(true);
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
	}
	/**
	 * Transfer shows and requires both groups. Origin structures are limited to the logged-in
	 * center, while destination structures are filtered by the concepto or cenFin handlers.
	 */
	private void initTraslado(){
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
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().
				getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}
	/**
	 * Exit shows and requires only the origin group, with origin structures limited to the
	 * logged-in center.
	 */
	private void initSalida(){
		System.out.println("Salida");
		line.setVisible(true);
		terIni.setRequired(true);
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().
				getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}
	
	/**
	 * Returns every location item to its starting state: optional, empty and hidden. Structures
	 * lose all filters, spaces go back to the "0" filter and are disabled, and responsibles are
	 * re-enabled, undoing any lock from a storage-type lookup. cenFin is cleared, while cenIni is
	 * only hidden and keeps its value. mov and concepto are left untouched.
	 */
	private void hideFields(){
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

		

	}


}
