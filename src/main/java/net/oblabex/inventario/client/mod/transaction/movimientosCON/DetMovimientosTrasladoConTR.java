/*
 * Drives the detail screen of a consumption-inventory transfer movement. The upper grid lists
 * source inventory rows, narrowed by hidden filter items preset from the movement header, and the
 * lower grid lists the detail rows already attached to the movement. actualizarEstadoItem is the
 * entry point: it loads or reuses the header, and initFields fills the filter defaults and the
 * lower grid's criteria before eventoFiltrarTransaction refetches both grids. Moving a source row
 * asks for a quantity and adds one detail row. Other buttons add every row at once, assign a
 * destination shelf to all rows, open a per-row shelf screen or close the movement. The header is
 * kept in rec so it can be restored after the record item is swapped for a detail row.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosCON;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Dialog;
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
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioConDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovConSumDS;
import net.oblabex.inventario.client.ds.sum.InvConSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovTrasladoCierreConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosTrasladoConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.AddAllEstanteTrasDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.AddAllTrasDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcEstante;


/**
 * Builds on TransferirTR's two-grid layout: grid A is the source side, grid B the destination
 * detail, and the inherited record item carries the movement header between parent and child
 * screens.
 */
public class DetMovimientosTrasladoConTR extends TransferirTR{
	
    private CcTextItem espacioIni;
    private CcTextItem centroOperacion;
    private CcTextItem tipoAlmacenamiento;
    private CcTextItem maeTer;
    private CcCodigoElemento codigo;
    private CcTextItem sec;
    private CcTextItem linea;
    private CcTextItem clase;
	private CcTextItem catalogo;
	/**
	 * Criteria for grid B. initFields adds the movement's four key values to it, and every refresh
	 * reuses this same object.
	 */
	private Criteria criteriaB;
	private CheckboxItem estadoInventario;
	
	private CcEstante id_estante_fin;
	/**
	 * Global flag read from application properties. The shelf buttons appear only when it equals
	 * "true", compared ignoring case.
	 */
	private String aplica_estante;
	/**
	 * Per-movement flag read from the header's aplica_estante_fin attribute. A null value keeps
	 * the shelf buttons hidden in the GUARDAR check and the general check.
	 */
	private String aplica_estante_fin;
	
    /**
     * Child screen, created fresh on each press of button 5.
     */
    private GenericTransaction detEstanteMovTrasladoConTR;
	
    /**
     * Copy of the movement header taken in actualizarEstadoItem. eventoFiltrarTransaction puts it
     * back as the record item after eventoBoton5 has replaced it with a detail row.
     */
    public Record rec;
    
    public Record getRec() {
		return rec;
	}

	public void setRec(Record rec) {
		this.rec = rec;
	}

	public DetMovimientosTrasladoConTR(){
        init();
    }
    
	/**
	 * Buttons 4 and 5 are titled here but start hidden; actualizarEstadoItem shows them when the
	 * shelf flags allow. Grid A reads from the inventory data source, yet takes its columns from
	 * the transfer detail data source's field list.
	 */
	private void init(){
		criteriaB= new Criteria();
		getButton1().setTitle("Guardar Comprobante");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		getButton4().setTitle("Asignar Estante Masivo");
		getButton4().setWidth(170);
		getButton4().setIcon("./icon/view.png");
		getButton5().setTitle("Detalle de Estante");
		getButton5().setWidth(170);
		getButton5().setIcon("./icon/view.png");
		this.setVisibleVolverButton(true);
		this.setTitulo("Detalle de Translado de Consumo");
        this.hideEditLayout(null);
        this.getFiltrarButton().setVisible(true);
		this.setVisiblePasarTodos(true);
		
		this.getListGridA().setDataSource(InventarioConDS.getInstance());
		getListGridA().setCriteria(this.getCriteriaFilter());
		getListGridA().setFields(DetMovimientosTrasladoConDS.getInstance().defineListGridFields());
		
		this.getListGridB().setDataSource(DetMovimientosTrasladoConDS.getInstance());
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(defineListGridFieldsB());
	}

	/**
	 * Grid A does not fetch on its own, so source rows load only once eventoFiltrarTransaction
	 * runs with the filter defaults in place. Its totals come from InvConSumDS.
	 */
	@Override
	protected ListGridSH defineAdminGridA() {		
		ListGridSH grillaA=super.defineAdminGridA();
		grillaA.setTituloGrilla("Inventario Origen");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(InvConSumDS.getInstance());
		
		return grillaA;
	}
	
	/**
	 * Grid B fetches on its own with whatever criteriaB holds at that moment. Its totals come from
	 * DetMovConSumDS.
	 */
	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH grillaB=super.defineAdminGridB();
		grillaB.setTituloGrilla("Inventario Destino");
		grillaB.setAutoFetchData(true);		
		grillaB.setTotalDataSource(DetMovConSumDS.getInstance());
		
		return grillaB;
	}
	
	/**
	 * Reacts to the action the parent set. GUARDAR re-reads the header from the server,
	 * INICIALIZAR opens the movement read-only, and ACTUALIZAR only loads the header fields and
	 * grids.
	 */
	public void actualizarEstadoItem() {
		if(getRecordItem()!=null){
			rec=getRecordItem();
		}
        // The fetch is asynchronous, so the checks below run on the record held before the reply
        // arrives. The callback then repeats the shelf check on the fetched header.
        if(getAccionItem().compareTo(ConstanteItem.GUARDAR)==0 && getRecordItem()!=null){
        	Criteria crit = new Criteria();
        	crit.addCriteria(MovimientosConDS.Fields.id_movimientos_con.toString(),getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
        	crit.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
    		crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
    		crit.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
    		MovimientosConDS.getInstance().fetchData(crit,new DSCallback(){
    			@Override
    			public void execute(DSResponse response, Object rawData,	DSRequest request) {
    				WinModalError.mostrarMensaje(response, rawData, request);
    				if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
    					return;
    				}
    				// Takes the first returned row as the new header, since the four keys are
    				// expected to match one movement.
    				setRecordItem(response.getData()[0]);
    				
    				initFields();
    				aplica_estante = AppPropertiesHolder.getInstance().getProperty("aplica_estante");
    				aplica_estante_fin = getRecordItem().getAttribute(MovimientosConDS.Fields.aplica_estante_fin.toString());
    				if(aplica_estante_fin!=null&&aplica_estante.equalsIgnoreCase("true")&&aplica_estante_fin.equalsIgnoreCase("true")){
    					getButton5().setVisible(true);
    					getButton4().setVisible(true);
    				}
    			}});
        }
        // Runs for every action and reads aplica_estante_fin from the current record item. Both
        // flags must equal true, ignoring case, for buttons 4 and 5 to be shown.
        aplica_estante = AppPropertiesHolder.getInstance().getProperty("aplica_estante");
        aplica_estante_fin = getRecordItem().getAttribute(MovimientosConDS.Fields.aplica_estante_fin.toString());
        if(aplica_estante_fin!=null&&aplica_estante.equalsIgnoreCase("true")&&aplica_estante_fin.equalsIgnoreCase("true")){
       	 getButton5().setVisible(true);
       	 getButton4().setVisible(true);
        }
        // Read-only mode: hides save and disables moving rows and deleting. Here the global flag
        // alone decides whether the shelf buttons appear.
        if(getAccionItem().compareTo(ConstanteItem.INICIALIZAR)==0&&getRecordItem()!=null){
            initFields();
            this.getButton1().setVisible(false);
            this.getPasarBoton().disable();
            this.getPasarTodosBoton().disable();
            this.setPermiteEliminar(false);
            aplica_estante = AppPropertiesHolder.getInstance().getProperty("aplica_estante");
            if(aplica_estante.equalsIgnoreCase("true")){
            	 getButton5().setVisible(true);
            	 getButton4().setVisible(true);
            }
        }
        if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR)==0&&getRecordItem()!=null){
        	initFields();
        }
	}
	
	/**
	 * The hidden items get their defaults in initFields, which binds the source filter to the
	 * movement's origin. Only the sequence and the code are shown to the user.
	 */
	protected FormItem[] generarFilterItems() {
        centroOperacion= new CcTextItem(InventarioConDS.Fields.id_cen_op.toString(), "Centro Operaciones");
        centroOperacion.setVisible(false);
        tipoAlmacenamiento= new CcTextItem(InventarioConDS.Fields.id_tipo_almacenamiento.toString(), "Tipo Almacenamiento");
        tipoAlmacenamiento.setVisible(false);
        maeTer= new CcTextItem(InventarioConDS.Fields.id_mae_ter.toString(), "Tercero");
        maeTer.setVisible(false);
        espacioIni= new CcTextItem(InventarioConDS.Fields.id_espacio.toString(), "Espacio Inicial");
        espacioIni.setVisible(false);
        sec= new CcTextItem(InventarioConDS.Fields.id_inventario_con.toString(), "Secuencia");
        codigo= new CcCodigoElemento();
        // Copies the line, class and catalogue ids of the chosen code into hidden items so they
        // filter alongside it. linea, clase and catalogo are assigned below, before any change
        // event can fire.
        codigo.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(codigo.getSelectedRecord()!=null){
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
				}
				
			}
		});
        // Clicking the code clears it and its three derived ids, so a stale line or class never
        // stays in the filter.
        codigo.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				
			}
		});
        linea= new CcTextItem(LineaDS.Fields.id_linea.toString(), "ID linea");
        clase= new CcTextItem(ClaseDS.Fields.id_clase.toString(), "ID Clase");
        catalogo= new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
        
        // Hidden and defaulted to true, so the estado value enters the filter without any user
        // input.
        estadoInventario= new CheckboxItem(InventarioConDS.Fields.estado.toString(), "Estado");
        estadoInventario.setDefaultValue(true);
        estadoInventario.setVisible(false);
        
        FormItem[] array={ sec, espacioIni, codigo, linea, clase, catalogo, centroOperacion,tipoAlmacenamiento, estadoInventario, maeTer };
        return array;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}
	
	/**
	 * Moves part of the selected source row into the movement. It asks for a quantity, adds a
	 * detail row, then calls the inventory update with the selected row and refreshes both grids.
	 */
	protected void eventoAsignar(){
		Record listA=this.getListGridA().getSelectedRecord();
		final Record temp = listA;
		if (listA!=null) {
			if(validarAsignar()){

				Dialog dia=new Dialog();
				dia.setWidth(330);
				// Concatenation turns the saldo attribute into text. A saldo of "0" is refused
				// below without asking for a quantity.
				final String saldo=listA.getAttribute(InventarioConDS.Fields.saldo.toString())+"";
				if(!saldo.equals("0")){
					// The dialog offers the whole saldo as its suggested value.
					SC.askforValue("Traslado de Inventario Consumo", "¿Que cantidad de objetos desea trasladar? (Min: 1, Max: "+saldo+")", saldo, new ValueCallback() {
						
						@Override
						public void execute(String value) {
							// A null value means the dialog was cancelled, and nothing happens.
							if (value != null) {
								try {
									float num, numf = 0;
									int numi = 0;
									String entidad_cliente = AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
									// Entities 6 and 7 accept fractional quantities
									if (entidad_cliente.equals("6") || entidad_cliente.equals("7")) {
										numf = Float.parseFloat(value);
										// Accepts 0 < n ≤ saldo. For example, with saldo 10 the
										// input 2.5 passes, while 0 or 10.5 throws and reaches the
										// catch message.
										if(numf <= 0 || numf > Float.parseFloat(saldo))
											throw new Exception();
									} else {
										// Whole numbers only, from 1 to saldo inclusive. A
										// fractional input such as 2.5 fails parseInt, and so does
										// a saldo text such as 10.5; both end in the catch.
										numi = Integer.parseInt(value);
										if(numi <= 0 || numi > Integer.parseInt(saldo))
											throw new Exception();
									}
									// Only one branch sets its variable, so the sum equals the
									// entered quantity; integer input 4 gives num 4.0.
									num = numf + numi;
									Record detMov = new Record();
									// This float hides the saldo string for the rest of the block.
									// The detail row stores saldo minus quantity, so saldo 10 and
									// quantity 4 give 6.
									float saldo = Float.parseFloat(temp.getAttribute(InventarioConDS.Fields.saldo.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoConDS.Fields.id_movimientos_con.toString()));
									// The centre of operations comes from the logged-in property,
									// not from the source row.
									detMov.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoConDS.Fields.id_tipo_movimiento.toString()));
									
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_inventario_con.toString(), temp.getAttribute(InventarioConDS.Fields.id_inventario_con.toString()));
									// The unit value and both average values are all taken from
									// the source row's current average cost.
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_unitario.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.saldo.toString(), saldo-num);
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_promedio_ant.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_promedio.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
									
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_linea.toString(), temp.getAttribute(InventarioConDS.Fields.id_linea.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_clase.toString(), temp.getAttribute(InventarioConDS.Fields.id_clase.toString()));
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.id_catalogo.toString(), temp.getAttribute(InventarioConDS.Fields.id_catalogo.toString()));
									    
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.anulado.toString(), false);
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.estado.toString(), true);
		
									detMov.setAttribute(DetMovimientosTrasladoConDS.Fields.cantidad.toString(), num);
		
									// The update on the source row runs only after the detail row
									// is stored, and the refresh only after both succeed. A
									// failure at either step stops the chain once WinModalError
									// has reported it.
									DetMovimientosTrasladoConDS.getInstance().addData(detMov, new DSCallback() {
										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
												return;
											// temp2 is the same selected row, and this method
											// makes no changes to it before it is sent.
											Record temp2 = temp;
											InventarioConDS.getInstance().updateData(temp2, new DSCallback() {
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData, request);
													if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
														return;
		
		
													eventoFiltrarTransaction();
												}
											});
										}
									});	
								} catch (Exception e) {
									// Any parse error or out-of-range quantity lands here. Errors
									// raised later inside the asynchronous callbacks are not
									// caught by this block.
									SC.say(value + " no es un valor correcto!");
								}
							}
						}

					}, dia);
				}else{
					SC.say("Todos los elementos de este detalle ya han sido trasladados");
				}
				
			}else{
				AlertMessagePanel.getInstance().warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
			}
		}else{
			SC.warn("Debe seleccionar un elemento primero");
		}
	}
	
	/**
	 * Gate checked before a quantity is asked for; it returns true for every row.
	 */
	private boolean validarAsignar(){
		return true;
	}

	/**
	 * Restores the header saved in rec before refetching, because eventoBoton5 leaves a detail row
	 * as the record item. Both grid caches are dropped so that rows changed on the server
	 * reappear.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		if(getRecordItem()!=null){
			setRecordItem(rec);
		}
		this.showVolverButton();
		this.showFilterLayout(null);
		this.showResultadosLayout(null);
		getListGridA().invalidateCache();
		getListGridA().fetchData(this.getCriteriaFilter());
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
	}
	
	/**
	 * Builds the header panel, presets the hidden source filters from the header and extends
	 * criteriaB with the movement keys, then refreshes both grids.
	 */
	private void initFields(){
		// Labels map to header field names, except the date, which goes in as text already
		// formatted day/month/year.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("Secuencia Movimiento", MovimientosConDS.Fields.id_movimientos_con.toString());        	
		Date temp = getRecordItem().getAttributeAsDate(MovimientosConDS.Fields.fecha_mov.toString());
		map.put("Fecha Movimiento", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("Responsable Origen", MovimientosConDS.Fields.completo_ini.toString());
        map.put("Responsable Destino", MovimientosConDS.Fields.completo_fin.toString());
        map.put("Espacio Origen", MovimientosConDS.Fields.desc_espacio_ini.toString());
        map.put("Espacio Destino", MovimientosConDS.Fields.desc_espacio_fin.toString());
        map.put("Tipo Almacenamiento Origen", MovimientosConDS.Fields.desc_tipo_almac_ini.toString());
        map.put("Tipo Almacenamiento Destino", MovimientosConDS.Fields.desc_tipo_almac_fin.toString());
        map.put("Observaciones", MovimientosConDS.Fields.observaciones.toString());
        this.createHtmlHead(map, 2);
        
        // The origin space, storage type and holder defaults all come from the header's _ini
        // attributes. The centre of operations comes from the logged-in property.
        espacioIni.setDefaultValue(getRecordItem().getAttribute(MovimientosConDS.Fields.id_espacio_ini.toString()));
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		tipoAlmacenamiento.setDefaultValue(getRecordItem().getAttribute("id_tipo_almac_ini"));
		maeTer.setDefaultValue(getRecordItem().getAttribute("id_mae_ter_ini"));
		
		// addCriteria is applied to the same criteriaB on every call, keyed by movement, centre,
		// period and type.
		criteriaB.addCriteria(MovimientosConDS.Fields.id_movimientos_con.toString(),getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
		criteriaB.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
		criteriaB.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
		criteriaB.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
		
       eventoFiltrarTransaction();
	}

	/**
	 * Columns of grid B. Both value columns are right-aligned and use the money formatter.
	 */
	private ListGridField[] defineListGridFieldsB() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		f=new ListGridField(DetMovimientosTrasladoConDS.Fields.codigo_elemento.toString(), "Código", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(DetMovimientosTrasladoConDS.Fields.id_inventario_con.toString(), "Secuencia", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(DetMovimientosTrasladoConDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f=new ListGridField(DetMovimientosTrasladoConDS.Fields.desc_espacio.toString(), "Espacio");
		fields.add(f);
		f=new ListGridField(DetMovimientosTrasladoConDS.Fields.cantidad.toString(), "Cantidad", 120);
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.valor_unitario.toString(), "Valor Unitario", 120);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.costo_unitario.toString(), "Valor Neto", 70);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Closes the movement by adding the header to the closing data source. When grid B has no
	 * loaded detail rows, the user must confirm first.
	 */
	protected void eventoBoton1() {
		if(this.getListGridB().getRecordList().getLength()==0){
			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?", new BooleanCallback() {
				
				@Override
				public void execute(Boolean value) {
					if(value){
						DetMovTrasladoCierreConDS.getInstance().addData(getRecordItem(), new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								// On failure the grids are refreshed and the screen stays open. On
								// success the parent list is refreshed and control returns to it.
								if (response.getStatus() != RPCResponse.STATUS_SUCCESS){
									eventoFiltrarTransaction();
									return;
								}
								AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
								getPadre().eventoFiltrarTransaction();
								invocarPadre();
							}
						});
					}
				}
			});
		}else{
			DetMovTrasladoCierreConDS.getInstance().addData(getRecordItem(), new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != RPCResponse.STATUS_SUCCESS){
						eventoFiltrarTransaction();
						return;
					}
					AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		}
		
		
	}

	
	/**
	 * Adds every source row at the origin location through one server request built from the
	 * header.
	 */
	public void eventoPasarTodos(){
		final Record temp =getRecordItem();
		// Writes the logged-in centre of operations into the held header record itself, so the
		// value stays on that record after this call.
		temp.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		SC.ask("¿Esta seguro que desea agregar todos los elementos con la ubicación inicial al movimiento de traslado?", new BooleanCallback() {
			
			@Override
			public void execute(Boolean value) {
				if(value){
					AddAllTrasDS.getInstance().addData(temp, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != RPCResponse.STATUS_SUCCESS){
								return;
							}
							eventoFiltrarTransaction();
							AlertMessagePanel.getInstance().successfulMessage("Todos los elementos fueron agregados exitosamente.");
						}
					});
				}
			}
		});
	}
	
	@Override
	public void eventoEliminar() {
		super.eventoEliminar();
	}
		
	/**
	 * Opens the shelf detail screen for the selected detail row and passes the row as the record
	 * item. An estado of true opens the screen for update; false opens it for initialization.
	 */
	protected void eventoBoton5() {
		if(this.getListGridB().getSelectedRecord()!=null){
	        detEstanteMovTrasladoConTR = new DetEstanteMovTrasladoConTR();
	        addTransaction(detEstanteMovTrasladoConTR);
	        // This replaces the header as the record item; eventoFiltrarTransaction later restores
	        // it from rec.
	        setRecordItem(this.getListGridB().getSelectedRecord());
	        if(this.getListGridB().getSelectedRecord().getAttributeAsBoolean(DetMovimientosEntradaConDS.Fields.estado.toString())){
	        	setAccionItem(ConstanteItem.ACTUALIZAR);
	        }else{
	        	setAccionItem(ConstanteItem.INICIALIZAR);
	        }
	        invocarHijo(detEstanteMovTrasladoConTR);
		}else{
			SC.warn("No se ha seleccionado un detalle.");
		}
	}
	
	/**
	 * Assigns one destination shelf to all detail rows at once, and only when grid B holds data.
	 */
	protected void eventoBoton4() {
    	
    	if(this.getListGridB().getDataAsRecordList().getLength()>0){
    		final Record temp = getRecordItem();
    		temp.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        	WinModal modalestantemas = new WinModal();
        	modalestantemas.setHeight(200);
        	CcEstante id_estante = new CcEstante();
        	id_estante.setName("razon");
        	id_estante.setTitle("Estante Destino");
        	// The shelf picker lists only shelves of the movement's destination space, taken from
        	// id_espacio_fin.
        	id_estante.addAttributeFilter("id_espacio", temp.getAttributeAsString("id_espacio_fin"));
        	// Single-field modal action built around the shelf picker; its postDraw does nothing.
        	AccionesWinModalCampoUnico trasestante = new AccionesWinModalCampoUnico("Traslado Estante Consumo", id_estante){


    			public void postDraw() {
    			}

        		// When called with a non-null value, stores the picker's current value (not the
        		// argument) as id_estante_fin on the header. It then sends the header to the mass
        		// shelf data source and refreshes the grids on success.
        		protected void razon (String valueAsString){
        			if(valueAsString!=null){
        				temp.setAttribute("id_estante_fin", id_estante.getValueAsString());
        				AddAllEstanteTrasDS.getInstance().addData(temp, new DSCallback() {
        					@Override
        					public void execute(DSResponse response, Object rawData, DSRequest request) {
        						WinModalError.mostrarMensaje(response, rawData, request);
        						if (response.getStatus() != RPCResponse.STATUS_SUCCESS){
        							return;
        						}
        						eventoFiltrarTransaction();
        						AlertMessagePanel.getInstance().successfulMessage("Se Asigno Estante a todos los elementos exitosamente.");
        					}
        				});
        			}
        		}
        	};
        	modalestantemas.setWinModalAcciones(trasestante);
        	modalestantemas.iniciarWinModal();
            
        }
    	else{
    		SC.warn("No Hay Elementos en el Inventario de Destino. Por Favor Agregue al menos uno.");
    		
    	}
    
    }

	public static native void console(String text)
;
	
}
