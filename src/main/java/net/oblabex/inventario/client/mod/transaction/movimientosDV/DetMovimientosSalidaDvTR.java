/*
 * Screen that fills in the detail of an outgoing movement of returnable stock items, with
 * candidate inventory rows in grid A and the rows already attached to the movement in grid B. The
 * movement header comes from getRecordItem; actualizarEstadoItem either refetches it or uses it as
 * is, then initFields renders the header, sets the hidden filter defaults, fills criteriaB with
 * the movement keys and reloads both grids. Assigning an element first adds a detail row and then
 * marks the inventory row en_proceso before refreshing. Button 1 closes the movement through
 * DetMovSalidaCierreDVDS, and pass-all sends the header to AddAllSalidasDS.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosDV;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovDVSumDS;
import net.oblabex.inventario.client.ds.sum.InvDVSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.AddAllSalidasDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovSalidaCierreDVDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

/**
 * Transfer screen whose left grid is the source inventory and whose right grid is the movement
 * detail; most behaviour is driven by hooks that TransferirTR calls.
 */
public class DetMovimientosSalidaDvTR extends TransferirTR{

	/**
	 * Filter items built in generarFilterItems; the hidden ones receive their default values from
	 * the movement header in initFields.
	 */
	private CcTextItem maeTerIni;
    private CcTextItem espacioIni;
    private CcTextItem centroOperacion;
    private CcTextItem tipoAlmacenamiento;
    private CcCodigoElemento codigo;
    private CcTextItem sec;
    private CcTextItem linea;
    private CcTextItem clase;
    private CcTextItem catalogo;
    /**
     * Criteria for grid B, created empty in init and filled with the four movement keys in
     * initFields.
     */
    private Criteria criteriaB;
    /**
     * Hidden filter item for the inventory estado field, defaulting to true.
     */
    private CheckboxItem estadoInventario;
    
    public DetMovimientosSalidaDvTR() {
    	init();
    }
    /**
     * Configures the buttons and both grids; button 1 becomes the save-voucher action, and buttons
     * 2 to 4 are hidden.
     */
    private void init(){
    	this.criteriaB = new Criteria();
    	getButton1().setTitle("Guardar Comprobante");
    	getButton1().setWidth(170);
    	getButton1().setIcon("./icon/start.png");
    	getButton2().setVisible(false);
    	getButton3().setVisible(false);
    	getButton4().setVisible(false);
    	setVisibleVolverButton(true);
    	setTitulo("Detalle de Salida de Devolutivos");
    	// The edit layout is hidden, so this screen only moves records between the grids.
    	hideEditLayout(null);
    	getFiltrarButton().setVisible(true);
    	this.setVisiblePasarTodos(true);
    	getListGridA().setDataSource(InventarioDVDS.getInstance());
    	this.getListGridA().setCriteria(getCriteriaFilter());
    	this.getListGridA().setFields(DetMovimientosTrasladoDvDS.getInstance().defineListGridFields());
    	// Grid B reads detail rows, limited by criteriaB, which stays empty until initFields runs.
    	getListGridB().setDataSource(DetMovimientosTrasladoDvDS.getInstance());
    	getListGridB().setCriteria(criteriaB);
    	getListGridB().setFields(defineListGridFieldsB());
    	this.setVerCantidadElementos(true);
    }
    
    @Override
    protected ListGridSH defineAdminGridA() {
        ListGridSH grillaA = super.defineAdminGridA();
        grillaA.setTituloGrilla("Inventario Origen");
        // Auto-fetch is off, so grid A loads only when eventoFiltrarTransaction fetches it, which
        // initFields does after the filter defaults are set.
        grillaA.setAutoFetchData(false);
        grillaA.setTotalDataSource(InvDVSumDS.getInstance());
        return grillaA;
    }
    
    @Override
    protected ListGridSH defineAdminGridB() {
        ListGridSH grillaB = super.defineAdminGridB();
        grillaB.setTituloGrilla("Inventario Destino");
        // Grid B fetches by itself with the shared criteriaB; its totals come from DetMovDVSumDS.
        grillaB.setAutoFetchData(true);
        grillaB.setTotalDataSource(DetMovDVSumDS.getInstance());
        return grillaB;
    }
    
    
    /**
     * Reacts to the action set for this item: GUARDAR refetches the header from the server,
     * INICIALIZAR opens it read-only, and ACTUALIZAR reuses the record already held; each path
     * ends in initFields.
     */
    public void actualizarEstadoItem() {
        if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0) {
            if(getRecordItem() != null){
    			Criteria crit = new Criteria();
    			// The header is looked up by the same four keys that initFields later puts into
    			// criteriaB.
    			crit.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
    			crit.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
    			crit.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
    			crit.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
    			MovimientosDvDS.getInstance().fetchData(crit,new DSCallback() {
                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
                        // The first returned row replaces the held header, so initFields works
                        // from the server copy.
                        setRecordItem(response.getData()[0]);
                        initFields();
                    }
                });
    		}
        }
        if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
            if(getRecordItem() != null){
            	initFields();
            	// Read-only mode: the save button is hidden, both pass buttons are disabled and
            	// deleting is turned off.
            	this.getButton1().setVisible(false);
            	getPasarBoton().disable();
    			getPasarTodosBoton().disable();
            	this.setPermiteEliminar(false);
    		}
        }
        if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
            if(getRecordItem() != null){
    			initFields();
    		}
        }
    }
    
    
    
    /**
     * Builds the filter form; only sec and codigo are shown, and the other items carry values
     * taken from the header or derived from the chosen code.
     */
    protected FormItem[] generarFilterItems() {
    	this.centroOperacion = new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Operaciones");
        this.centroOperacion.setVisible(false);
        this.tipoAlmacenamiento = new CcTextItem(InventarioDVDS.Fields.id_tipo_almacenamiento.toString(), "Tipo Almacenamiento");
        this.tipoAlmacenamiento.setVisible(false);
        this.espacioIni = new CcTextItem(InventarioDVDS.Fields.id_espacio.toString(), "Espacio Inicial");
        this.espacioIni.setVisible(false);
        this.maeTerIni = new CcTextItem(InventarioDVDS.Fields.id_mae_ter.toString(), "Responsable Inicial");
        this.maeTerIni.setVisible(false);
        
        this.sec = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");
        this.codigo = new CcCodigoElemento();
        this.codigo.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                if (codigo.getSelectedRecord() != null) {
                    linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
                    clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
                    catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
                }
            }
        });
        // A click on the code item clears the code and its three derived ids, so a new choice
        // starts from empty values.
        this.codigo.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                codigo.clearValue();
                linea.clearValue();
                clase.clearValue();
                catalogo.clearValue();
            }
        });
        this.linea = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
        this.clase = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
        this.catalogo = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
        // Starts checked and stays hidden, so the estado filter value defaults to true.
        estadoInventario = new CheckboxItem(InventarioDVDS.Fields.estado.toString(), "Estado");
        estadoInventario.setDefaultValue(true);
        estadoInventario.setVisible(false);
        // The filter items in the order the form shows them.
        FormItem[] array = {sec, espacioIni ,codigo,linea,clase,catalogo, centroOperacion, tipoAlmacenamiento, estadoInventario, maeTerIni};
        return array;
    }
    protected FormItem[] filterFechas() {
        return null;
    }
    protected String defineServicioJasper() {
        return null;
    }
    /**
     * Attaches the selected grid A row to the movement, or warns when no row is selected or
     * validarAsignar rejects the row.
     */
    protected void eventoAsignar() {
    	if(getListGridA().getSelectedRecord() != null){
    		if(validarAsignar()){
    			// The inventory record itself is reused as the new detail record, stamped with the
    			// movement id and type from the header.
    			Record temp = getListGridA().getSelectedRecord(); 
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.id_movimientos_dv.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoDvDS.Fields.id_movimientos_dv.toString()));
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoDvDS.Fields.id_tipo_movimiento.toString()));
    			// The unit value is copied from the inventory row's nuevo_costo_inicial.
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.valor_unitario.toString(), temp.getAttribute(InventarioDVDS.Fields.nuevo_costo_inicial.toString()));
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.anulado.toString(), false);
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.estado.toString(), true);
    			// Each assignment adds a quantity of one.
    			temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.cantidad.toString(), 1);
    			
    			// The add must succeed before the inventory row is updated; on failure
    			// WinModalError shows the error and nothing else happens.
    			DetMovimientosTrasladoDvDS.getInstance().addData(temp, new DSCallback() {
					
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
			            WinModalError.mostrarMensaje(response, rawData, request);
			            if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
						// The element is flagged en_proceso only after its detail row was added.
						// The flag is set on the row that was selected when the element was added.
						temp.setAttribute(InventarioDVDS.Fields.en_proceso.toString(), true);
						// Saves the en_proceso flag on the inventory row, then reloads both grids
						// so they show the new detail row and the flag.
						InventarioDVDS.getInstance().updateData(temp, new DSCallback() {
							
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								
								WinModalError.mostrarMensaje(response, rawData, request);
					            if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
					            eventoFiltrarTransaction();
							}
						});
						
					}
				});
    		}else{
    			AlertMessagePanel.getInstance().warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
    		}
    	}else{
    		SC.warn("Debe seleccionar un elemento primero");
    	}
    }
    /**
     * Rejects the selected row when its en_proceso attribute is true, which is the flag
     * eventoAsignar sets after adding a detail.
     */
    private boolean validarAsignar(){
    	if(getAdminGridA().getListGrid().getSelectedRecord().getAttributeAsBoolean(DetMovimientosTrasladoDvDS.Fields.en_proceso.toString()))
    		return false;
    	else
    		return true;
    }
    
    @Override
    public void eventoFiltrarTransaction() {
    	getListGridA().invalidateCache();
    	getListGridA().fetchData(getCriteriaFilter());
    	getListGridB().invalidateCache();
    	getListGridB().fetchData(criteriaB);
    }
    
    /**
     * Must run after the header record is set; every branch of actualizarEstadoItem reaches it
     * only when getRecordItem is not null.
     */
    private void initFields(){
    	LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Each entry maps a label to a header field name, except Fecha Movimiento, which holds the
        // date already formatted as dd/MM/yyyy.
        map.put("Secuencia Movimiento",MovimientosDvDS.Fields.id_movimientos_dv.toString());
        Date temp = getRecordItem().getAttributeAsDate(MovimientosDvDS.Fields.fecha_mov.toString());
        map.put("Fecha Movimiento", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("Responsable Origen", MovimientosDvDS.Fields.completo_ini.toString());
        map.put("Espacio Origen", MovimientosDvDS.Fields.desc_espacio_ini.toString());
        map.put("Tipo Almacenamiento Origen", MovimientosDvDS.Fields.desc_tipo_almac_ini.toString());
        map.put("Observaciones", MovimientosDvDS.Fields.observaciones.toString());
        createHtmlHead(map, 2);
        // The origin space and responsible from the header become defaults of the hidden filters,
        // so grid A offers items from that origin.
        espacioIni.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_espacio_ini.toString()));
        maeTerIni.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_mae_ter_ini.toString()));
        // The operation center comes from the application property id_cen_op_log, not from the
        // header.
        centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        tipoAlmacenamiento.setDefaultValue(getRecordItem().getAttribute("id_tipo_almac_ini"));
        // These four keys tie grid B to this movement.
        criteriaB.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
        criteriaB.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
        criteriaB.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
        criteriaB.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
        // Reloads both grids only after the filter defaults and criteriaB are in place.
        eventoFiltrarTransaction();
    }
    
    /**
     * Columns for grid B, with the numeric columns right-aligned.
     */
    private ListGridField[] defineListGridFieldsB() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat format = new CellFormat();
        ListGridField f = null;
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.codigo_elemento.toString(), "Código",75);
        fields.add(f);
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.id_inventario_dv.toString(), "Sec.", 65);
        fields.add(f);
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.desc_espacio.toString(), "Espacio", 100);
        fields.add(f);
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.vida_util.toString(), "Vida Útil", 65);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.dias_depreciados.toString(), "Días Depre.", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        // The value column is named from DetMovimientosEntradaDvDS and formatted as money.
        f = new ListGridField(DetMovimientosEntradaDvDS.Fields.valor_unitario.toString(),"Valor",100);
        f.setAlign(Alignment.RIGHT);
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        fields.add(f);
        return fields.toArray(new ListGridField[0]);
    }
    
    /**
     * Closes the movement; with no detail rows in grid B it asks for confirmation first, otherwise
     * it sends the header at once, and both paths share the same response handling.
     */
    @Override
    protected void eventoBoton1() {
    	if(getListGridB().getRecordList().getLength() == 0){
    		 SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?",new BooleanCallback() {
				
				@Override
				public void execute(Boolean value) {
					if(value){
						 // Sends the header to the closing data source only after the user
						 // confirms.
						 DetMovSalidaCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									// A status of 3 carries a message in the last returned record,
									// which is unescaped and shown as a warning; any other status
									// goes to WinModalError.
									if(response.getStatus() == 3){
										Record[] data = response.getData();
										String mensaje = data[data.length -1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
										System.out.println("Esta es la respuesta que se captura del envio: ");						
										System.out.println(mensaje);
										// Turns doubly escaped entities back into characters, for
										// example "&amp;lt;b&amp;gt;" becomes "<b>"; the three
										// patterns do not overlap, so their order does not matter.
										mensaje = mensaje.replace("&amp;lt;", "<");
							            mensaje = mensaje.replace("&amp;gt;", ">");
							            mensaje = mensaje.replace("&amp;quot;", "\"");
							            System.out.println("Esta es la respuesta seteada");
							            System.out.println(mensaje);
										SC.warn(mensaje);
									}
									else{
										WinModalError.mostrarMensaje(response, rawData, request);
									}
									// Success and status 3 both count as closed: a success notice
									// is shown, the parent screen reloads and control returns to
									// it.
									if(response.getStatus() == DSResponse.STATUS_SUCCESS ||
											response.getStatus() == 3){
										AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
										getPadre().eventoFiltrarTransaction();
										invocarPadre();
									}
								}
							});
						
					}
				}
			});
    	}else{
    		// Same closing request and handling as the confirmed path above, without asking.
    		DetMovSalidaCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
    			
    			@Override
    			public void execute(DSResponse response, Object rawData, DSRequest request) {
    				// Status 3 message path, identical to the one in the confirmation branch.
    				if(response.getStatus() == 3){
    					Record[] data = response.getData();
    					String mensaje = data[data.length -1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
    					System.out.println("Esta es la respuesta que se captura del envio: ");						
    					System.out.println(mensaje);
    					mensaje = mensaje.replace("&amp;lt;", "<");
    		            mensaje = mensaje.replace("&amp;gt;", ">");
    		            mensaje = mensaje.replace("&amp;quot;", "\"");
    		            System.out.println("Esta es la respuesta seteada");
    		            System.out.println(mensaje);
    					SC.warn(mensaje);
    				}
    				else{
    					WinModalError.mostrarMensaje(response, rawData, request);
    				}
					// Both statuses complete the close and return to the parent screen.
					if(response.getStatus() == DSResponse.STATUS_SUCCESS ||
							response.getStatus() == 3){
						AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
						getPadre().eventoFiltrarTransaction();
						invocarPadre();
					}
    			}
    		});
    	}
    }
    
    /**
     * Adds every element at the movement's origin location in a single server request.
     */
    public void eventoPasarTodos() {
    	Record temp = getRecordItem();
    	// The header is stamped with the logged operation center before the question is asked, so
    	// AddAllSalidasDS receives it with the record.
    	temp.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		SC.ask("¿Esta seguro que desea agregar todos los elementos con la ubicación inicial al movimiento de traslado?",new BooleanCallback() {
			
			@Override
			public void execute(Boolean value) {
				if (value) {
					// On success both grids reload and a notice is shown; on failure only the
					// error is displayed.
					AddAllSalidasDS.getInstance().addData(temp, new DSCallback() {
						public void execute(DSResponse response, Object rawData, DSRequest request) {
				            WinModalError.mostrarMensaje(response, rawData, request);	            
				            if (response.getStatus() != DSResponse.STATUS_SUCCESS) return;
				            eventoFiltrarTransaction();
				            AlertMessagePanel.getInstance().successfulMessage("Todos los elementos fueron agregados exitosamente.");
				        }
					});
				}
			}
		});
    }		
}
