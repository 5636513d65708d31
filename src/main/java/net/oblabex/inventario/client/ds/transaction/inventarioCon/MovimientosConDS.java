/*
 * Defines the SmartGWT data source for inventory movements: the record schema, the list-grid
 * columns, and the form items used to enter a movement. Choosing a value in the movement-type item
 * resets the form through hideFields and then runs initEntrada, initTraslado or initSalida, which
 * show the origin and destination fields and set which are required. Change and click handlers on
 * the lookups chain those items together: a structure narrows its space, a concept decides the
 * destination operation center, and a storage type looks up a warehouse keeper in AlmacenistaDS to
 * fill the responsible item. The form items are held as instance fields and are created only in
 * defineReplaceFieldItem, so that method must run before any handler or init method fires. Several
 * handlers fetch data asynchronously and write into other items when the response arrives.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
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
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * The three define methods supply the schema, the grid columns and the form items. The item fields
 * below stay null until defineReplaceFieldItem has run, and every handler and init method reads
 * them from there.
 */
public class MovimientosConDS extends BaseDataSource{

	/**
	 * Each constant's name, through toString(), is the attribute name used in records, criteria
	 * and items, so renaming a constant renames the attribute. Some names, such as descr_cen_op,
	 * completo_ini or pdf_estante, get no DataSourceField below and are only read as grid columns.
	 */
	public enum Fields {        
        id_movimientos_con, id_vigencia, id_cen_op, 
        id_cen_op_fin, id_tipo_movimiento, id_concepto_movimiento, 
        fecha_mov, num_doc, id_ts_td, 
        fecha_doc, id_mae_ter_ini, id_mae_ter_fin, 
        id_estructura_ini, id_estructura_fin, id_espacio_ini, 
        id_espacio_fin, id_tipo_almacenamiento_ini, id_tipo_almacenamiento_fin, 
        anulado, fecha_anu, motivo_anu, 
        id_usuario_anu, estado, linea_inv, linea_sop, 
        observaciones, descr_cen_op, desc_tipo_mov, 
        desc_concep_mov, desc_ts_td, completo_ini, 
        completo_fin, desc_espacio_ini, desc_espacio_fin, 
        desc_tipo_almac_fin, desc_tipo_almac_ini, url, 
        total_movimiento, tipo_inventario, valor_factura, 
        tiene_iva, id_usuario, id_area, 
        descripcion, sigla, codigo, 
        id_nivel, aplica_estante, aplica_estante_fin, 
        pdf_estante, blanco_tipoalmac_des, blanco_estruc_des,
        
        id_mae_ter, numero_contrato, hora_ingreso, hora_ingreso_sel, area_ini, 
        area_fin,
        
        numero_orden, 
		id_orden_trabajo,
		id_vigencia_ord,
		adjunto_comprobante,
		fecha_comprobante,
		valor_iva_descontable
		
    };

    private StaticTextItem blanco_tipoalmac_des;
    private StaticTextItem blanco_estruc_des;
    private CcArea area;
    /**
     * Cached by getInstance. The constructor is public, so other instances can still be built
     * separately.
     */
    private static MovimientosConDS instance;
    private CcTipoAlmacenamiento almac_ini;
    private CcTipoAlmacenamiento almac_fin;
    private CcEstructura estruc_ini;
    private CcEspacio espac_ini;
    private CcEstructura estruc_fin;
    private CcEspacio espac_fin;
    private CcTercero terIni;
    private CcTercero terFin;
    private CcArea area_ini;
    private CcArea area_fin;    
    private CcTipoMovimiento mov;
    private CcTipoDocumento tipoDoc;
    private CcCentroOperaciones cenIni, cenFin;
    private CcConceptoMovimiento concepto;
    private CcDateItem fechaDoc;
    private CanvasItem line, line2;
    private CcTextItem numDoc, valorFact;
    private BooleanItem iva;
    private CcTextItem numContrato;
    private TimeItem hora_ingreso_sel;
    private CcTextItem hora_ingreso;
    
    private CcTercero prov;
    
    //campos orden
    private CcOrdenTrabajo numero_orden;
    private CcTextItem id_orden_trabajo;
    private CcTextItem id_vigencia_ord;
    private CcTextItem valor_iva_descontable;
	
    /**
     * Lazily creates the CRUD data source with module name "movimientos_con" and report name
     * "inf_movimientos_con"; later calls return that same object.
     */
    public static MovimientosConDS getInstance(){
        if(instance == null){
            instance = new MovimientosConDS(BaseDataSource.TypeDS.CRUD, "movimientos_con", "inf_movimientos_con");
        } 
        return instance;
    }   

    public MovimientosConDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS,mod_name, jasper_name);
    }   

    /**
     * Builds the schema in insertion order. The primary key is id_movimientos_con, and
     * id_tipo_movimiento, id_concepto_movimiento and fecha_mov are required.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;
        f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,"Vigencia");
        f.setHidden(true);
        fieldsDS.add(f);

        // Hidden primary key. It identifies the record and has no form item in
        // defineReplaceFieldItem.
        f = new DataSourceField(Fields.id_movimientos_con.toString(), FieldType.INTEGER,"Id Movimientos Con");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_concepto_movimiento.toString(), FieldType.INTEGER, "Concepto Movimiento");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.valor_factura.toString(), FieldType.FLOAT, "Valor Factura");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.tiene_iva.toString(), FieldType.BOOLEAN, "Tiene IVA");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor_iva_descontable.toString(), FieldType.FLOAT, "valor_iva_descontable");
        fieldsDS.add(f);
        
        // Hidden but required. No form item named fecha_mov is returned by defineReplaceFieldItem,
        // so its value has to come from somewhere other than these items.
        f = new DataSourceField(Fields.fecha_mov.toString(), FieldType.DATE, "Fecha Movimiento");
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_area.toString(), FieldType.INTEGER, "Area");
        fieldsDS.add(f);

        // The title "hr" matches the separator line item built with the same name in
        // defineReplaceFieldItem; linea_sop below does the same for the second separator.
        f = new DataSourceField(Fields.linea_inv.toString(),FieldType.TEXT, "hr");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación Origen");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_cen_op_fin.toString(), FieldType.INTEGER, "Centro Operación Destino");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_tipo_almacenamiento_ini.toString(), FieldType.INTEGER, "Tipo Almacenamiento Origen");
        fieldsDS.add(f); 

        f = new DataSourceField(Fields.id_tipo_almacenamiento_fin.toString(), FieldType.INTEGER, "Tipo Almacenamiento Destino");
        fieldsDS.add(f);

        // Backs the untitled StaticTextItem of the same name, which spans two columns and is shown
        // only by initSalida.
        f = new DataSourceField(Fields.blanco_tipoalmac_des.toString(), FieldType.TEXT, "blanco_tipoalmac_des");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_mae_ter_ini.toString(), FieldType.INTEGER, "Responsable Origen");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_mae_ter_fin.toString(), FieldType.INTEGER, "Responsable Destino");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_estructura_ini.toString(), FieldType.INTEGER, "Estructura Origen");
        fieldsDS.add(f); 

        f = new DataSourceField(Fields.id_estructura_fin.toString(), FieldType.INTEGER, "Estructura Destino");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.blanco_estruc_des.toString(), FieldType.TEXT, "blanco_estruc_des");
        fieldsDS.add(f);   

        f = new DataSourceField(Fields.id_espacio_ini.toString(), FieldType.INTEGER, "Espacio Origen");        
        fieldsDS.add(f); 		                          

        f = new DataSourceField(Fields.id_espacio_fin.toString(), FieldType.INTEGER, "Espacio Destino");
        fieldsDS.add(f);

        // Dependency fields, shown only by initTraslado and only for some entidad_cliente values.
        f = new DataSourceField(Fields.area_ini.toString(), FieldType.INTEGER, "Dependencia Origen");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.area_fin.toString(), FieldType.INTEGER, "Dependencia Destino");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Proveedor Origen");
        fieldsDS.add(f);        
		
        // The annulment fields are hidden, and no form item in this data source edits them.
        f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación",256);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anu");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.linea_sop.toString(),FieldType.TEXT, "hr");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.numero_contrato.toString(),FieldType.TEXT, "Numero Contrato",50);
        fieldsDS.add(f);       

        f = new DataSourceField(Fields.numero_orden.toString(),FieldType.TEXT, "Orden Trabajo",50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_orden_trabajo.toString(),FieldType.TEXT, "id_orden_trabajo",50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_vigencia_ord.toString(),FieldType.TEXT, "vigencia_ord",50);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N° Documento", 20);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
        fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.hora_ingreso.toString(), FieldType.TEXT, "Hora Ingreso",20);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.hora_ingreso_sel.toString(), FieldType.TEXT, "Hora Ingreso Sel",20);
        fieldsDS.add(f);

        // The schema allows 999 characters, but the Observaciones text area is given length 250.
        f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones",999);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.tipo_inventario.toString(), FieldType.TEXT, "Tipo Inventario");
        fieldsDS.add(f);
        

        return fieldsDS.toArray(new DataSourceField[] {});     
    }

    /**
     * Builds the grid columns. Hidden columns can still be turned on by the user, and columns such
     * as descr_cen_op show values read from the returned records.
     */
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();
        ListGridField f = new ListGridField(Fields.id_vigencia.toString(),"Vigencia",60);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.id_movimientos_con.toString(),"Sec. Mov",60);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.descr_cen_op.toString(),"Centro Operación");
        fields.add(f);

        f = new ListGridField(Fields.desc_tipo_mov.toString(),"Tipo Comprobante",150);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.desc_concep_mov.toString(),"Concepto Mov.");
        f.setHidden(true);
        fields.add(f);        

        f = new ListGridField(Fields.fecha_mov.toString(),"Fecha Mov.");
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

        f = new ListGridField(Fields.desc_tipo_almac_ini.toString(), "Tipo Almac. Origen",130);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.desc_tipo_almac_fin.toString(), "Tipo Almac. Destino",130);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
        f.setHidden(true);
        fields.add(f);
        
       
        // Shows status text instead of the raw boolean, reading two attributes of the row.
        f = new ListGridField(Fields.estado.toString(),"Estado",60);
        f.setCellFormatter(new CellFormatter(){
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // Annulment takes precedence. For example, anulado true with estado true shows
                // "Anulado", anulado false with estado true shows "Abierto", and both false shows
                // "Cerrado".
                if(record.getAttributeAsBoolean(Fields.anulado.toString())){
                    return "Anulado";
                }else{
                    if(record.getAttributeAsBoolean(Fields.estado.toString())){
                    	return "Abierto";    	
                    }else{
                    	return "Cerrado";
                    }
                }
            }
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        // Only a grid column; the schema above defines no field for it.
        f = new ListGridField(Fields.pdf_estante.toString(),"Pdf Estante",70);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        

        return fields.toArray(new ListGridField[] {});       
    }



    /**
     * Creates every form item, stores each in its field, wires the handlers that link them, and
     * returns them all. Only a few items, such as mov, concepto, tipoDoc, numDoc, fechaDoc, the
     * observations area, line2 and the two blank text items, are not hidden here; the init methods
     * show the rest.
     */
    public FormItem[] defineReplaceFieldItem() {
    	
    	// The origin storage type starts hidden, and initTraslado and initSalida show it. The
    	// estado = 1 filter is added to its lookup.
    	almac_ini = new CcTipoAlmacenamiento();
        almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());    
        almac_ini.setTitle("Tipo Almacenamiento Origen");
        almac_ini.setVisible(false);
        almac_ini.addAttributeFilter("estado", "1");
        // When a storage type is picked, the handler queries AlmacenistaDS for the logged
        // operation center (property id_cen_op_log), that storage type and estado 1. It then
        // writes the keeper's id_mae_ter into terIni when the response arrives.
        almac_ini.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(almac_ini.getSelectedRecord() != null){
					Criteria crit = new Criteria();
					// The origin lookup always uses the logged center property, not whatever
					// cenIni holds.
					crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_ini.getValueAsString());
					crit.addCriteria(AlmacenistaDS.Fields.estado.toString(),1);				
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// Called with every response, successful or not, before the status
							// check.
							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus() == com.smartgwt.client.rpc.RPCResponse.STATUS_SUCCESS){
								// Only the first returned record is used. If no keeper matches, or
								// its id_mae_ter is null, terIni keeps its previous value.
								if(response.getData().length != 0){
									String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if(maeter != null){
										terIni.setValue(maeter);
									}
								}
							}
						}
					});									
				}				
			}
		});
        
        // Every click on the item clears both it and terIni, so reopening the picker also drops
        // the responsible that the last choice filled in.
        almac_ini.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {				
				almac_ini.clearValue();
				terIni.clearValue();				
			}
		});

        
        // The destination storage type. initEntrada and initTraslado show it and make it required,
        // and the concept handler disables it for regional transfers until cenFin changes.
        almac_fin = new CcTipoAlmacenamiento();
        almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());    
        almac_fin.setTitle("Tipo Almacenamiento Destino");
        almac_fin.setVisible(false);
        almac_fin.addAttributeFilter("estado", "1");
        
        // An untitled blank item used only for layout. Nothing hides it at creation, and
        // hideFields hides it.
        blanco_tipoalmac_des = new StaticTextItem();
        blanco_tipoalmac_des.setShowTitle(false);
        blanco_tipoalmac_des.setColSpan(2);
        blanco_tipoalmac_des.setName("blanco_tipoalmac_des");
        
        // Same keeper lookup as the origin side, but the center comes from cenFin when it holds a
        // value, and from cenIni otherwise. The result fills terFin.
        almac_fin.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(almac_fin.getSelectedRecord() != null){
					Criteria crit = new Criteria();
					String cenOpFin = "";
					// A null or empty cenFin falls back to cenIni. For example, a regional
					// transfer with cenFin 12 searches center 12, while an empty cenFin with
					// cenIni 3 searches center 3. Non-regional concepts set cenFin to the logged
					// center, so the fallback applies only before a concept is chosen.
					if(cenFin.getValueAsString() != null && !cenFin.getValueAsString().equals("")){
						cenOpFin = cenFin.getValueAsString();
					}else{
						cenOpFin = cenIni.getValueAsString();
					}					
					crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), cenOpFin);
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_fin.getValueAsString());
					crit.addCriteria(AlmacenistaDS.Fields.estado.toString(),1);				
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus() == com.smartgwt.client.rpc.RPCResponse.STATUS_SUCCESS){
								if(response.getData().length != 0){
									String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if(maeter != null){
										terFin.setValue(maeter);
									}
								}
							}
						}
					});									
				}				
			}
		});
        
        // Clearing the destination storage type also clears terFin, so the responsible never
        // outlives the storage type that filled it.
        almac_fin.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {				
				almac_fin.clearValue();
				terFin.clearValue();				
			}
		});
        
        // Origin structure and space. The space stays disabled until a structure is selected,
        // because its lookup depends on that structure's id.
        estruc_ini = new CcEstructura();
        estruc_ini.setName(Fields.id_estructura_ini.toString());    
        estruc_ini.setTitle("Estructura Origen");
        estruc_ini.setVisible(false);
        
        espac_ini = new CcEspacio();
        espac_ini.setName(Fields.id_espacio_ini.toString()); 
        espac_ini.setTitle("Espacio Origen");		
        espac_ini.setVisible(false);
        espac_ini.setDisabled(true);  
       
        // Clicking the structure resets the structure, empties the space, restores the placeholder
        // filter and disables the space again, so a space cannot stay paired with a structure that
        // is no longer chosen.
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

        // Initial placeholder filter. It is the same value that hideFields and the click handler
        // restore.
        espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        // With a selection, spaces are filtered by the structure's id_estructura and enabled; for
        // example, structure id 14 limits espac_ini to id_estructura 14.
        estruc_ini.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // With no selection, the placeholder filter comes back and the handler returns
                // without disabling the space.
                if(estruc_ini.getSelectedRecord() == null){
                	espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                	return;
                }
                
                espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
                		estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));                
                espac_ini.enable();
            }
        });

        // The destination structure and space follow the same pattern as the origin pair. The
        // destination structure's center filter is set by initEntrada, the concept handler or the
        // cenFin handler.
        estruc_fin = new CcEstructura();
        estruc_fin.setName(Fields.id_estructura_fin.toString());    
        estruc_fin.setTitle("Estructura Destino");
        estruc_fin.setVisible(false);
        	
        blanco_estruc_des = new StaticTextItem();
        blanco_estruc_des.setShowTitle(false);
        blanco_estruc_des.setColSpan(2);
        blanco_estruc_des.setName("blanco_estruc_des");
        
        espac_fin = new CcEspacio();
        espac_fin.setName(Fields.id_espacio_fin.toString());  
        espac_fin.setTitle("Espacio Destino");	
        espac_fin.setVisible(false);
        espac_fin.setDisabled(true);
        
        // Same reset as the origin structure click: the destination space is emptied, its filter
        // restored and it is disabled again.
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
        // Filters destination spaces by the selected structure id and enables them; clearing the
        // selection restores the placeholder filter.
        estruc_fin.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if(estruc_fin.getSelectedRecord() == null){
                	espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                	return;
                }                                
                espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
                		estruc_fin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));                                
                espac_fin.enable();
            }
        });        
        
        // Neither dependency item is ever made required. Each clears on click, and they are shown
        // only from initTraslado.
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
       
        // The origin responsible gets no estado_ter filter, unlike terFin and prov below. It is
        // also filled automatically by the almac_ini keeper lookup.
        terIni = new CcTercero();
        terIni.setName(Fields.id_mae_ter_ini.toString());   	
        terIni.setTitle("Responsable Origen");
        terIni.setVisible(false);

        terFin = new CcTercero();
        terFin.setName(Fields.id_mae_ter_fin.toString());    
        terFin.setTitle("Responsable Destino");
        terFin.setVisible(false);   
        // The destination responsible is limited by estado_ter 1 and can be overwritten by the
        // almac_fin keeper lookup.
        terFin.addAttributeFilter("estado_ter", "1");
        
        // The supplier is bound to id_mae_ter and is shown and required only in initEntrada.
        prov = new CcTercero();
        prov.setName(Fields.id_mae_ter.toString());    
        prov.setTitle("Proveedor");
        prov.setVisible(false);
        prov.addAttributeFilter("estado_ter", "1");
        
        // The masked time picker is what the user sees. hora_ingreso is a text item that holds the
        // value under the hora_ingreso field, which has a 20-character limit in the schema.
        hora_ingreso_sel = new TimeItem("hora_ingreso_sel","Hora Ingreso");
        hora_ingreso_sel.setUseMask(true);
        
        hora_ingreso = new CcTextItem(Fields.hora_ingreso.toString(),"hora_regreso");
        hora_ingreso.setWidth(100);
        
        // Copies the picker's display text into hora_ingreso, so the stored value is whatever
        // format the TimeItem displays.
        hora_ingreso_sel.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				// Cleared first, so an emptied time picker leaves hora_ingreso empty instead of
				// keeping the old text.
				hora_ingreso.clearValue();
				if(hora_ingreso_sel.getValue()!=null)
					hora_ingreso.setValue(hora_ingreso_sel.getDisplayValue());				
			}
		});
        
        hora_ingreso_sel.setVisible(false);
        hora_ingreso.setVisible(false);
        
        // The contract number is required only for entries, and it spans four columns.
        numContrato = new CcTextItem(Fields.numero_contrato.toString(),"N° Contrato");
        numContrato.setVisible(false);
        numContrato.setColSpan(4);
        
        // The movement type drives the whole form. Its change handler resets everything, narrows
        // the concept list to the chosen type, and runs the matching init method.
        mov = new CcTipoMovimiento();
        mov.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// hideFields runs before any init method, so each init only needs to show and
				// require its own fields.
				hideFields();
				concepto.clearValue();
				// With no type selected, concepts are reset to the placeholder filter and nothing
				// is shown.
				if(mov.getSelectedRecord() == null ){
					concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
					return;
				}
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), 
						  mov.getSelectedRecord().getAttribute(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString()));
				
				// The value is compared with the constant's ordinal as text, so reordering
				// TipoMovimiento's constants changes which init runs. Any other value leaves the
				// form in the reset state.
				if(mov.getValueAsString().equals(TipoMovimiento.ENTRADA.ordinal() +"")){
					initEntrada();
				}else if(mov.getValueAsString().equals(TipoMovimiento.TRASLADO.ordinal()+"")){
					initTraslado();
				}else if(mov.getValueAsString().equals(TipoMovimiento.SALIDA.ordinal()+"")){					
					initSalida();					
				}
			}
		});
        
        // Clicking the type clears it and the concept and hides everything, so picking a type
        // again always starts from the reset state.
        mov.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				mov.clearValue();
				concepto.clearValue();
				concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");
				hideFields();		
			}
		});              
        
        numDoc =  new CcTextItem(Fields.num_doc.toString(), "N° Documento");        
        tipoDoc = new CcTipoDocumento();        
        // The document date is a text field. Its value starts null, and it is required only by
        // initEntrada and initTraslado.
        fechaDoc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.",false);
        fechaDoc.setColSpan(4);
        fechaDoc.setUseTextField(true);
        // With enforceDate off, the text field accepts typed values that are not parsed into a
        // date.
        fechaDoc.setEnforceDate(false);
        fechaDoc.setValue((String)null);
        
        
        // The origin center is required, but it starts hidden. Its default, the logged center
        // property, is what initSalida reads when it checks whether work orders apply.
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
        
        // Choosing a destination center moves the destination structure filter to that center, and
        // it re-enables the destination storage type that a regional concept disabled.
        cenFin.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				estruc_fin.addAttributeFilter(MovimientosConDS.Fields.id_cen_op.toString(), cenFin.getValueAsString());
				almac_fin.enable();
			}			
		});
        // Clearing the destination center empties the whole destination chain and disables the
        // storage type until a new center is chosen.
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
        
        // Concepts are limited to estado 1, and also to the selected movement type through the
        // id_tipo_movimiento filter, which starts at the placeholder set below.
        concepto = new CcConceptoMovimiento();
        concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.estado.toString(), "1");
        // Each change first restores the non-regional layout (cenFin optional and hidden,
        // almac_fin enabled), then applies the regional rules if the concept's traslado_regional
        // flag is true.
        concepto.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) { 
                cenFin.setRequired(false);
                cenFin.hide();
                almac_fin.enable();
                // With no concept, the handler stops after that reset.
                if(concepto.getSelectedRecord() == null) return;
                boolean trasladoRegional = concepto.getSelectedRecord().getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString()); 
                // For a regional transfer, the origin center is shown but disabled, and the
                // destination center is required. The id_cen_op_dif filter is given the logged
                // center, and the storage type waits until the cenFin handler enables it.
                if(trasladoRegional){ 
                    cenIni.show(); 
                    cenIni.disable();
                    cenFin.clearValue();
                    cenFin.setRequired(true); 
                    cenFin.show(); 
                    almac_fin.disable();
                    cenFin.addAttributeFilter("id_cen_op_dif", 
                    AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                }else{ 
                	// Otherwise the hidden cenFin is set to the logged center, which the almac_fin
                	// keeper lookup then uses, and destination structures are limited to that
                	// center.
                	cenFin.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                	estruc_fin.addAttributeFilter(MovimientosConDS.Fields.id_cen_op.toString(),AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                } 
            }
        });
        // Clearing the concept hides both centers and empties the destination chain, because the
        // concept decided where the destination lies.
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
        // Concepts start on the placeholder type filter until a movement type is chosen.
        concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "0");        

        // Free-text observations, limited to 250 characters here and spanning the full width.
        TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(60);
        desc.setWidth("100%");
        
        // The inventory separator line stays hidden until an init method shows it; the document
        // separator line2 is always visible.
        line = new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
        line.setVisible(false);
        
        line2 = new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
        
        // Hidden defaults for new records: estado true, anulado false and tipo_inventario "1".
        // With these, the grid formatter shows a new record as "Abierto".
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setVisible(false); 
        estado.setDefaultValue(true);

        CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(), "Anulado");
        anulado.setVisible(false);
        anulado.setDefaultValue(false);
        
        // Tipo inventario is hidden and defaults to "1", which gives new records that value.
        CcTextItem tip = new CcTextItem(Fields.tipo_inventario.toString(), "Tipo Inventario");
        tip.setVisible(false);
        tip.setDefaultValue("1");
        
        // Minimum 0 with no maximum. The same validator object is given to both valorFact and
        // valor_iva_descontable.
        FloatRangeValidator val = new FloatRangeValidator();
        val.setMin(0f);
                
        // The invoice amount accepts only digits, dots and commas as keystrokes and defaults to 0.
        // It is shown only by initEntrada and cleared by hideFields.
        valorFact =  new CcTextItem(Fields.valor_factura.toString(), "Valor Factura");
        valorFact.setKeyPressFilter("[0-9.,]");
        valorFact.setMoney(true);
        valorFact.setVisible(false);
        valorFact.setWidth(150);
        valorFact.setDefaultValue(0);
        valorFact.setValidators(new Validator[]{val});
        
		// Redraw on change makes the form re-run the showIf condition of valor_iva_descontable
		// whenever this flag flips.
		iva = new BooleanItem(Fields.tiene_iva.toString(),"Adicionar IVA al Costo");		
		iva.setRedrawOnChange(true);
		iva.setDefaultValue(false);
		iva.setVisible(false);

		// A general area item, shown only by initSalida and cleared by hideFields.
		area = new CcArea();
		area.setVisible(false);
		
		// The work-order picker is shown only by initSalida, and only when the center lookup
		// returns a row.
		numero_orden = new CcOrdenTrabajo();
    	numero_orden.setName("numero_orden");
    	numero_orden.setVisible(false);
    	numero_orden.setColSpan(4);
    	numero_orden.setAttribute("estado", "1");
    	numero_orden.setAttribute("anulado", "0");
    	    	
    	id_orden_trabajo = new CcTextItem("id_orden_trabajo", "id_orden_trabajo");
    	id_orden_trabajo.setVisible(false);
    	
    	id_vigencia_ord = new CcTextItem("id_vigencia_ord", "id_vigencia_ord");
    	id_vigencia_ord.setVisible(false);
    	
    	// Copies the selected order's id_orden_trabajo and id_vigencia into the two hidden text
    	// items. Both are cleared first, so clearing the selection leaves them empty.
    	numero_orden.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				id_orden_trabajo.clearValue();
				id_vigencia_ord.clearValue();
				if(numero_orden.getSelectedRecord() !=null){
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord().getAttributeAsString("id_orden_trabajo"));
					id_vigencia_ord.setValue(numero_orden.getSelectedRecord().getAttributeAsString("id_vigencia"));
				}
			}
			
		});
    	
    	// The click reset keeps the picker and both hidden copies in step.
    	numero_orden.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia_ord.clearValue();
			}
	    });
    	
    	// The deductible VAT amount has the same key filter, zero default and validator as the
    	// invoice amount.
    	valor_iva_descontable =  new CcTextItem("valor_iva_descontable","Valor Iva Descontable");
    	valor_iva_descontable.setKeyPressFilter("[0-9.,]");
    	valor_iva_descontable.setMoney(true);
    	valor_iva_descontable.setVisible(false);
    	valor_iva_descontable.setWidth(150);
    	valor_iva_descontable.setDefaultValue(0);
    	valor_iva_descontable.setValidators(new Validator[]{val});

    	// Checking the VAT flag hides the deductible amount and clears it, so no stale amount is
    	// kept; unchecking it shows the amount again.
    	iva.addChangedHandler(new ChangedHandler(){
    		
			@Override
			public void onChanged(ChangedEvent event) {
				if (iva.getValueAsBoolean()) {
					valor_iva_descontable.hide();
					valor_iva_descontable.clearValue();
				} else {
					valor_iva_descontable.show();
				}
			}
    	});
    	
    	// the deductible VAT value is only shown while VAT is not added to the cost
    	valor_iva_descontable.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (!iva.getValueAsBoolean())
					return true;
				return false;
			}
		});

        // Every item built above is returned, including the hidden ones such as hora_ingreso,
        // id_orden_trabajo and id_vigencia_ord, so their values still belong to the form.
        FormItem[] array = {area, almac_ini, almac_fin, estruc_ini, espac_ini, 
        		estruc_fin, espac_fin, terIni, terFin, mov, tipoDoc, cenIni, 
        		cenFin, concepto, fechaDoc, numDoc, desc, line, line2, 
        		estado, anulado, tip, valorFact, iva, valor_iva_descontable, blanco_tipoalmac_des, 
        		blanco_estruc_des, numContrato, hora_ingreso, hora_ingreso_sel, prov, area_ini, area_fin,
        		numero_orden, id_orden_trabajo, id_vigencia_ord};
        return array;
    }
    
    /**
     * Entry shows only the destination side. Destination structures are filtered by the logged
     * center, and this method requires the document fields, the VAT flag, the supplier and the
     * contract number.
     */
    private void initEntrada(){	
		System.out.println("Movimiento Entrada CON");
		// This center filter is removed again by hideFields on the next type change.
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

		// The document number, type and date are made required here, and each init method sets
		// them again because hideFields does not reset them.
		numDoc.setRequired(true);
		tipoDoc.setRequired(true);
		fechaDoc.setRequired(true);
		valorFact.show();
		valor_iva_descontable.show();
		iva.show();
		iva.setRequired(true);
		
		prov.show();
		prov.setRequired(true);
		hora_ingreso_sel.show();
		
		numContrato.show();
		numContrato.setRequired(true);
		
		// Work-order fields do not apply to entries; hiding them covers any state that hideFields
		// did not.
		numero_orden.hide();
		numero_orden.setRequired(false);
		id_orden_trabajo.hide();
		id_vigencia_ord.hide();
	}
    
    /**
     * Transfer requires both the origin and destination responsible, structure, space and storage
     * type, plus all three document fields. The destination structure filter is left to the
     * concept or cenFin handler.
     */
    private void initTraslado(){			
		System.out.println("Movimiento Traslado CON");
    	line.setVisible(true);
		
		terFin.setRequired(true);
		terFin.show();
		
		estruc_fin.setRequired(true);
		estruc_fin.show();
		
		espac_fin.setRequired(true);
		espac_fin.show();				
		almac_fin.setRequired(true);
		almac_fin.show();
		
		// terIni is also filled automatically once an origin storage type is picked.
		terIni.setRequired(true);
		terIni.show();
		
		// Origin structures are limited to the logged center property.
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(MovimientosConDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		
		espac_ini.setRequired(true);
		espac_ini.show();				
		almac_ini.setRequired(true);
		almac_ini.show();

		// Document fields are required for transfers, as for entries.
		numDoc.setRequired(true);
		tipoDoc.setRequired(true);
		fechaDoc.setRequired(true);
		
		// Compared as text; only the values "8" and "7" show the two dependency items, which stay
		// optional.
		String entidad_cliente  = AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
		if(entidad_cliente.equals("8") || entidad_cliente.equals("7") ){
			area_ini.show();
			area_fin.show();		
		}
		numero_orden.hide();
		numero_orden.setRequired(false);
		id_orden_trabajo.hide();
		id_vigencia_ord.hide();
	}

    /**
     * Exit requires the origin side and the destination responsible but shows no destination
     * storage. Document type and date are optional, and the number is required only for one client
     * entity.
     */
    private void initSalida(){		
    	System.out.println("Movimiento Salida CON");
		line.setVisible(true);
		
		terIni.setRequired(true);
		terIni.show();
		
		terFin.setRequired(true);
		terFin.show();
		
		// Origin structures are limited to the logged center, as in initTraslado.
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(MovimientosConDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		
		espac_ini.setRequired(true);
		espac_ini.show();				
		almac_ini.setRequired(true);
		almac_ini.show();

		numDoc.setRequired(false);
        // The entidad_cliente value is parsed as an int, so a non-numeric value throws
        // NumberFormatException here. Only the value 6 makes the document number required.
        int aplica_emp = Integer.parseInt(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue());
		if(aplica_emp == 6){
			numDoc.setRequired(true);
		}else{
			numDoc.setRequired(false);
		}
		// Document type and date become optional for exits, replacing the required flags that an
		// earlier entry or transfer set.
		tipoDoc.setRequired(false);
		fechaDoc.setRequired(false);
		
		// The blank items and the general area item are shown only for exits.
		blanco_tipoalmac_des.show();
		blanco_estruc_des.show();
		
		area.show();
		
		// Asks CentroOperacionDS whether the origin center has aplica_orden 1. The check runs only
		// when cenIni has a value, and its answer arrives asynchronously.
		if(cenIni.getValue() != null){
			Criteria criteria = new Criteria();
			criteria.addCriteria("id_cen_op", cenIni.getValue().toString());
			criteria.addCriteria("aplica_orden", "1");
			CentroOperacionDS.getInstance().fetchData(criteria, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					Record [] datos = response.getData();
					// Any returned row shows the work-order picker and makes it required; an empty
					// result leaves it hidden and optional.
					if(datos.length > 0){
						numero_orden.show();
						numero_orden.setRequired(true);
					}
				}
			});
		}
	}
    
    /**
     * Returns the form to the state with no movement type. Structure filters are dropped so the
     * next init sets its own center, and spaces are disabled on the placeholder filter. Supplier,
     * contract, entry time and dependency fields are hidden without clearing their values.
     * Document required flags are not reset here; each init method sets them.
     */
    private void hideFields(){
		// Hides the inventory separator; each init method shows it again.
		line.setVisible(false);
		
		almac_ini.setRequired(false);
		almac_ini.clearValue();
		almac_ini.hide();
		
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
		// Removes the center filter set by initTraslado or initSalida, so a later type starts
		// without it.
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
		
		// The responsibles are cleared as well, because the keeper lookups may have filled them
		// for the previous type.
		terIni.setRequired(false);
		terIni.clearValue();
		terIni.enable();
		terIni.hide();
		
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();	
		
		// Both centers are hidden; the concept handler shows them again for regional transfers.
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		cenIni.hide();
		// Amounts are cleared as well as hidden, so an invoice value or deductible VAT from an
		// entry cannot remain on another movement type.
		valorFact.hide();
		valorFact.clearValue();
		valor_iva_descontable.hide();
		valor_iva_descontable.clearValue();
		iva.hide();
		iva.setRequired(false);
		blanco_tipoalmac_des.hide();
		blanco_estruc_des.hide();
		area.clearValue();
		area.hide();
		
		prov.hide();
		prov.setRequired(false);
		hora_ingreso_sel.hide();
		numContrato.hide();
		numContrato.setRequired(false);
		area_ini.hide();
		area_fin.hide();
		
		// Order fields are cleared so an order chosen during an exit does not stay on the next
		// movement.
		numero_orden.hide();
		numero_orden.setRequired(false);
		numero_orden.clearValue();
		id_orden_trabajo.hide();
		id_orden_trabajo.clearValue();
		id_vigencia_ord.hide();
		id_vigencia_ord.clearValue();
	}
}
