/*
 * Holds a single shared SmartGWT data source for movement records, with report-listing grid
 * columns and a form whose items show, hide and filter one another. The form items are stored in
 * fields so that change and click handlers and the private init and hide methods can reach each
 * other. Choosing a movement type calls hideFields to reset everything, filters the concept list
 * by that type and then shows the origin group, the destination group or both. Choosing a concept
 * decides how the destination operation center is set. Choosing a structure filters its space
 * picker, and choosing a storage type runs an asynchronous storekeeper lookup that fills and locks
 * the matching responsible.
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

public class ConMovimientosSalidaConDS extends BaseDataSource {
	
	/**
	 * Created on the first getInstance call and returned on later calls, so every caller shares
	 * one data source.
	 */
	private static ConMovimientosSalidaConDS instance;
	/**
	 * These items are created only inside defineReplaceFieldItem, so the handlers and the init and
	 * hide methods that use them depend on that method having run first.
	 */
	private CcTipoAlmacenamiento almac_ini,almac_fin;
	private CcEstructura estruc_ini;
	private CcEspacio espac_ini,espac_fin;
	private CcEstructura estruc_fin;	
	/**
	 * Left without an access modifier, unlike the other items. The storekeeper lookups on the
	 * storage-type pickers fill and disable these responsible items.
	 */
	CcTercero terIni;
	CcTercero terFin;
	private CcTipoMovimiento mov;
	private CcTipoDocumento tipoDoc;
	private CcCentroOperaciones cenIni, cenFin;
	private CcConceptoMovimiento concepto;
	private CcDateItem fechaDoc;
	/**
	 * Only line is shown and hidden by the movement-type logic; line2 stays visible.
	 */
	private CanvasItem line, line2;
	
	/**
	 * Each constant's name, read through toString(), is used as a record attribute or form item
	 * name, so renaming a constant changes the key that is read or sent.
	 */
	public enum Fields {
		id_movimientos_con,id_vigencia,id_cen_op,id_cen_op_fin,id_tipo_movimiento,
		id_concepto_movimiento,fecha_mov,num_doc,id_ts_td,fecha_doc,id_mae_ter_ini,
		id_mae_ter_fin,id_estructura_ini,id_estructura_fin,id_espacio_ini,id_espacio_fin,
		id_tipo_almacenamiento_ini,id_tipo_almacenamiento_fin,anulado,fecha_anu,
		motivo_anu,id_usuario_anu,estado,linea_inv,linea_sop,observaciones,descr_cen_op,desc_tipo_mov,
		desc_concep_mov,desc_ts_td,completo_ini,completo_fin,desc_espacio_ini,desc_espacio_fin,
		desc_tipo_almac_fin,desc_tipo_almac_ini,url,total_movimiento,tipo_inventario,
		adjunto_comprobante,fecha_comprobante
	}	
	
	/**
	 * Method to obtain the unique instance of this class.
	 * 
	 * @param none
	 * @return ConMovimientosSalidaConDS
	 */
	public static ConMovimientosSalidaConDS getInstance(){
		if (ConMovimientosSalidaConDS.instance == null) {
			
			// Passes the CRUD type, "movimientos_con" as the module name and "inf_movimientos_con"
			// as the report name to BaseDataSource.
			ConMovimientosSalidaConDS.instance = new ConMovimientosSalidaConDS(TypeDS.CRUD, "movimientos_con", "inf_movimientos_con");
		}
		return ConMovimientosSalidaConDS.instance;
	}	
	
	/**
	 * Constructor method.
	 * 
	 * @param typeDS
	 * @param modName
	 * @param jasperName
	 */
	public ConMovimientosSalidaConDS(TypeDS typeDS,String modName, String jasperName) {
		super(typeDS, modName, jasperName);
	}
	
	/**
	 * Method that returns the datasource fields according the business logic.
	 * 
	 * @param none
	 * @return DataSourceField[]
	 */
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}
	
	/**
	 * Method that defines the listgrid fields of the datasource.
	 * 
	 * @param none
	 * @return ListGridField[]
	 */
	public ListGridField[] defineListGridFields() {
		// An ArrayList keeps insertion order, so the grid columns appear in the order they are
		// added below.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		new CellFormat();
		
		f= new ListGridField(Fields.id_vigencia.toString(),"Vigencia",60);
		f.setAlign(Alignment.RIGHT);
				
		fields.add(f);
		
		f= new ListGridField(Fields.id_movimientos_con.toString(),"Sec. Mov",70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.descr_cen_op.toString(),"Centro Operación");
		fields.add(f);
		
		f= new ListGridField(Fields.desc_tipo_mov.toString(),"Tipo Comprobante",150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f= new ListGridField(Fields.desc_concep_mov.toString(),"Concepto Mov.");
		// Hidden columns are still defined and still carry their data, but they start out not
		// displayed.
		f.setHidden(true);
		fields.add(f);
		
		f= new ListGridField(Fields.fecha_mov.toString(),"Fecha Mov.");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f= new ListGridField(Fields.num_doc.toString(),"N° Documento Soporte");
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		f= new ListGridField(Fields.completo_ini.toString(),"Responsable Origen");
		fields.add(f);
		
		f= new ListGridField(Fields.desc_espacio_ini.toString(),"Espacio Origen");
		fields.add(f);
		
		f= new ListGridField(Fields.adjunto_comprobante.toString(),"Documento Firmado",130);
		// Ignores the passed value and reads the attribute itself. Any non-null string gives "Si",
		// an empty string included; only a missing attribute gives "No".
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
						int rowNum, int colNum) {
               if (record.getAttributeAsString(Fields.adjunto_comprobante.toString()) != null) {
                   return "Si";
               }
               else return "No";
            }			
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
				
		f= new ListGridField(Fields.desc_tipo_almac_ini.toString(),"Tipo Almac. Origen",130);
		f.setHidden(true);
		fields.add(f);
		
		f= new ListGridField(Fields.observaciones.toString(),"Observaciones");
		f.setHidden(true);
		fields.add(f);
		    
		f= new ListGridField(Fields.estado.toString(),"Estado",60);
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
						int rowNum, int colNum) {
               // The annulled flag is checked first, so an annulled record shows "Anulado"
               // whatever its estado is. For example, anulado=false with estado=true gives
               // "Abierto", and both false gives "Cerrado".
               if (record.getAttributeAsBoolean(Fields.anulado.toString())) { 
                   return "Anulado"; 
               }
               else if (record.getAttributeAsBoolean(Fields.estado.toString())) { 
                   return "Abierto"; 
               }else {
            	   return "Cerrado";
               }
            }
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Copies the collected columns into an array of the same length and order.
		return fields.toArray(new ListGridField[0]);
	}	
    
	/**
	 * Method that defines the form fields of the datasource.
	 * 
	 * @param none
	 * @return FormItem[]
	 */
    public FormItem[] defineReplaceFieldItem() {
        
    	// Origin storage type. It starts hidden and only becomes visible and required through
    	// initTraslado or initSalida.
    	almac_ini= new CcTipoAlmacenamiento();
    	almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());
        almac_ini.setTitle("Tipo Almacenamiento Origen");
        almac_ini.setVisible(false);
        almac_ini.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// The lookup runs only when a record is actually selected. Clearing the picker
				// fires this handler without a lookup, so the responsible keeps its value.
				if (almac_ini.getSelectedRecord() != null) {
        			Criteria crit = new Criteria();
        			// The origin lookup filters by the logged-in operation center from the
        			// application properties, not by any form value.
        			crit.addCriteria(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        			crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_ini.getValueAsString());
        			// fetchData is asynchronous, so terIni is updated later, when the callback
        			// runs, and not before onChanged returns.
        			AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
        				public void execute(DSResponse response, Object rawData,
        						DSRequest request) {
        					// The response is handed to WinModalError.mostrarMensaje before the
        					// status check, so that call sees failed responses as well.
        					WinModalError.mostrarMensaje(response, rawData,
        							request);
        					if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
        						// Only the first returned storekeeper is used. An empty result
        						// leaves the responsible as it was and still editable.
        						if (response.getData().length != 0) {
        							String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
        							
        							if (maeter != null) {
        								// After it is filled, the responsible is disabled. Only
        								// the enable() call in hideFields turns it back on; the
        								// click handler below clears it but keeps it disabled.
        								terIni.setValue(maeter);
        								terIni.setDisabled(true);
        							}
        						}
        					}
        				}
        			});    		
        		}		
			}
		});
        
        // Clicking the picker clears both the storage type and the responsible linked to it.
        almac_ini.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				almac_ini.clearValue();
				terIni.clearValue();				
			}
		});
        
        almac_fin= new CcTipoAlmacenamiento();
    	almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());
        almac_fin.setTitle("Tipo Almacenamiento Destino");
        almac_fin.setVisible(false);
        almac_fin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if (almac_fin.getSelectedRecord() != null) {
        			Criteria crit = new Criteria();
        			// Unlike the origin lookup, the destination lookup filters by the value
        			// currently in cenFin. That value is set either by the concept handler or by
        			// the user picking a destination center.
        			crit.addCriteria(Fields.id_cen_op.toString(), cenFin.getValueAsString());
        			crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_fin.getValueAsString());
        			AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
        				public void execute(DSResponse response, Object rawData,
        						DSRequest request) {
        					WinModalError.mostrarMensaje(response, rawData,
        							request);
        					if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
        						if (response.getData().length != 0) { 
        							String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
        							
        							if (maeter != null) {
        								terFin.setValue(maeter);
        								terFin.setDisabled(true);
        							}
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
        
        // Structure and space form a chained pair: the space picker is filtered by the selected
        // structure's id.
        estruc_ini = new CcEstructura();
        estruc_ini.setName(Fields.id_estructura_ini.toString());
        estruc_ini.setTitle("Estructura Origen");
        estruc_ini.setVisible(false);
        
        espac_ini = new CcEspacio();
        espac_ini.setName(Fields.id_espacio_ini.toString());
        espac_ini.setTitle("Espacio Origen");
        espac_ini.setVisible(false);
        // The space picker starts disabled and turns on only after a structure is selected in the
        // changed handler below.
        espac_ini.setDisabled(true);
        
        estruc_ini.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				estruc_ini.clearValue();
				espac_ini.clearValue();
				// Clicking the structure resets the space filter to the same "0" value it starts
				// with and disables it again, so no space from the old structure can stay
				// selected.
				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac_ini.disable();
			}
		});
        espac_ini.setOnClickClear(true);
        espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        estruc_ini.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// If no structure is selected, the filter is reset but the space picker's enabled
				// state is left as it was.
				if (estruc_ini.getSelectedRecord() == null) {
					espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
					return;}
				// Filters spaces by the selected structure's id and only then enables the picker.
				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
				espac_ini.enable();
			}
		});
        
        
        // Destination structure and space repeat the origin pair's logic on the destination items.
        estruc_fin = new CcEstructura();
        estruc_fin.setName(Fields.id_estructura_fin.toString());
        estruc_fin.setTitle("Estructura Destino");
        estruc_fin.setVisible(false);
        
        espac_fin = new CcEspacio();
        espac_fin.setName(Fields.id_espacio_fin.toString());
        espac_fin.setTitle("Espacio Destino");
        espac_fin.setVisible(false);
        espac_fin.setDisabled(true);
        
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
				if (estruc_fin.getSelectedRecord() == null) {
					espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
					return;}
				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_fin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
				espac_fin.enable();				
			}
		});
        
        // terIni and terFin are assigned here, after the storage-type handlers that reference them
        // have been registered. This works because those handlers only read the fields when an
        // event fires, which happens after this method has returned.
        terIni= new CcTercero();
        terIni.setName(Fields.id_mae_ter_ini.toString());
        terIni.setTitle("Responsable Origen");     
        terIni.setVisible(false);
        
        terFin= new CcTercero();
        terFin.setName(Fields.id_mae_ter_fin.toString());
        terFin.setTitle("Responsable Destino");
        terFin.setVisible(false);
        mov= new CcTipoMovimiento();
        mov.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// hideFields runs before anything else, so switching from one movement type to
				// another never leaves the previous type's items visible, required or filled.
				hideFields();
				if (mov.getSelectedRecord() == null) {
					concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
					return;}
				// Restricts concepts to the selected movement type's id. When no type is selected,
				// the line above puts back the initial "0" filter.
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), mov.getSelectedRecord().getAttribute(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString()));
				
				// Compares the stored value with the TipoMovimiento constant's ordinal as a
				// string. Reordering that enum's constants therefore changes which stored value
				// selects each branch. A value that matches none of the three leaves every group
				// hidden.
				if (mov.getValueAsString().equals(TipoMovimiento.ENTRADA.ordinal()+"")) {
					initEntrada();					
				} else if (mov.getValueAsString().equals(TipoMovimiento.TRASLADO.ordinal()+"")) {
					initTraslado();	
				} else if (mov.getValueAsString().equals(TipoMovimiento.SALIDA.ordinal()+"")) {
					initSalida();
				}				
			}
		});
        
        // Clicking the type clears it and the concept, puts back the "0" concept filter and hides
        // every dependent item.
        mov.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				mov.clearValue();
				concepto.clearValue();
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
				hideFields();
			}
		});
        
        tipoDoc= new CcTipoDocumento();
        
        fechaDoc= new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
        fechaDoc.setColSpan(4);
        
        // The origin center defaults to the logged-in operation center. It stays hidden except on
        // the regional-transfer path of the concept handler, where it is shown disabled.
        cenIni = new CcCentroOperaciones ();
        cenIni.setRequired(true);
        cenIni.setName(Fields.id_cen_op.toString());
        cenIni.setTitle("Centro Operaciones Origen");
        cenIni.setVisible(false);
        cenIni.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));       

        cenFin = new CcCentroOperaciones ();
        cenFin.setName(Fields.id_cen_op_fin.toString());
        cenFin.setTitle("Centro Operaciones Destino");
        cenFin.setVisible(false);
        // Picking a destination center restricts destination structures to that center and enables
        // the destination storage type, which the regional path disables.
        cenFin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), cenFin.getValueAsString());
				almac_fin.enable();
			}
		});
        cenFin.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clearing the destination center also clears every destination item chained to it
				// and disables the destination storage type again.
				cenFin.clearValue();
				almac_fin.disable();
				almac_fin.clearValue();
				terFin.clearValue();
				estruc_fin.clearValue();
				espac_fin.clearValue();
			}
		});
        
        concepto= new CcConceptoMovimiento();
        concepto.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Each concept change first returns the destination center to hidden and optional
				// and enables the destination storage type. The code below then applies the rules
				// for the concept that was picked.
				cenFin.setRequired(false);
				cenFin.hide();
				almac_fin.enable();
				if (concepto.getSelectedRecord() == null) {
					return;}
				// Reads the traslado_regional flag from the selected concept record to decide
				// between the two branches.
				boolean trasladoRegional = concepto.getSelectedRecord().getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString());
				if (trasladoRegional) {
					// Destination operation center must differ from the logged one
					cenIni.show();
					// The origin center is shown but locked on its default. The destination
					// storage type is disabled until a destination center is picked, because its
					// storekeeper lookup reads cenFin.
					cenIni.disable();
					cenFin.clearValue();
					cenFin.setRequired(true);
					cenFin.show();
					almac_fin.disable();
					// The "id_cen_op_dif" filter is given the logged-in center, so the destination
					// list is built against that center.
					cenFin.addAttributeFilter("id_cen_op_dif", AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));									
				} else {
					// Origin and destination share the logged operation center
					cenFin.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));					
					// Without a regional transfer, destination structures are limited to the
					// logged-in center. This is the only place, apart from the cenFin handler,
					// where initTraslado's destination structures get a center filter.
					estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));					
				}
			}
		});
        // Clearing the concept hides both center pickers and clears the destination items that
        // depend on the chosen center.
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
        
        // Until a movement type is chosen, the concept list is filtered by the "0" placeholder.
        concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
        
        // Free-text notes are limited to 250 characters and span four form columns.
        TextAreaItem desc= new TextAreaItem(Fields.observaciones.toString(),"Observaciones");
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(60);
        desc.setWidth("100%");
        
        // The inventory-data separator starts hidden; the init methods show it and hideFields
        // hides it again.
        line= new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
        line.setVisible(false);
        
        line2= new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
        
        // Hidden items that give new records default values: estado true, anulado false and
        // tipo_inventario "0".
        CheckboxItem estado= new CheckboxItem(Fields.estado.toString(),"Estado");
        estado.setVisible(false);
        estado.setDefaultValue(true);
        
        CheckboxItem anulado= new CheckboxItem(Fields.anulado.toString(),"Anulado");
        anulado.setVisible(false);
        anulado.setDefaultValue(false);
        
        CcTextItem tip= new CcTextItem(Fields.tipo_inventario.toString(),"Tipo Inventario");
        tip.setVisible(false);
        tip.setDefaultValue("0");
        
        FormItem[] array={almac_ini, almac_fin,estruc_ini, espac_ini, estruc_fin, espac_fin, terIni, terFin, mov,tipoDoc,cenIni, cenFin, concepto,fechaDoc,desc,line,line2,estado,anulado,tip};
        
        return array;
    }

	/**
	 * Method that shows the fields of the form according the "entrada" logic.
	 * 
	 */
	private void initEntrada() {
		//Mostrar destino
		System.out.println("Entrada");		
		// For an entry, only the destination group is shown and required, with destination
		// structures limited to the logged-in center.
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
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
	 * Method that shows the fields of the form according the "traslado" logic.
	 * 
	 */
	private void initTraslado() {
		//Mostrar origen y destino
		System.out.println("Translado");
		// For a transfer, both groups are shown and required. Origin structures are filtered by
		// the logged-in center here, while destination structures get their filter from the
		// concept or destination-center handlers.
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
        estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        estruc_ini.show();
        espac_ini.setRequired(true);
        espac_ini.show();
        almac_ini.setRequired(true);
        almac_ini.show();			
	}

	/**
	 * Method that shows the fields of the form according the "salida" logic.
	 * 
	 */
	private void initSalida() {
		//Mostrar origen
		System.out.println("Salida");
		// For an exit, only the origin group is shown and required, with origin structures limited
		// to the logged-in center.
		line.setVisible(true);
        terIni.setRequired(true);
        terIni.show();
        estruc_ini.setRequired(true);
        estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        estruc_ini.show();
        espac_ini.setRequired(true);
        espac_ini.show();
        almac_ini.setRequired(true);
        almac_ini.show();			
	}

	/**
	 * Method that hides the fields of the form.
	 * 
	 */
	private void hideFields() {
		// hideFields undoes everything the three init methods and the chained handlers can set:
		// visibility, required flags, values, filters and enabled states.
		line.setVisible(false);
		
		almac_ini.setRequired(false);
		almac_ini.clearValue();
		almac_ini.hide();
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
		// Structure filters are removed here because each init method adds its own center filter
		// again. Space filters go back to the placeholder and spaces are disabled, since the
		// structure is cleared.
		estruc_ini.removeAllAttributeFilter();
		estruc_ini.hide();
		espac_ini.setRequired(false);
		espac_ini.clearValue();
		// Spaces go back to the "0" placeholder filter and are disabled, matching their state when
		// the form items were built.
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
		// Re-enables the responsible that a storekeeper lookup may have disabled, so a new
		// movement starts with editable responsibles.
		terIni.enable();
		terIni.hide();
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		
		// The concept is cleared here because the concept list is filtered again for the new type,
		// so a concept from another type must not stay selected.
		concepto.clearValue();
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		// The origin center is only hidden, not cleared, so it keeps its logged-in default value.
		cenIni.hide();
	}
}
