/*
 * Drives the screen that builds the detail of a consumption exit movement: the header record
 * passed in as the record item selects the movement, grid A lists inventory stock rows and grid B
 * lists the detail rows already saved for that movement. actualizarEstadoItem reacts to the action
 * set by the caller and calls initFields, which fills the header, the hidden filter defaults and
 * grid B's criteria before refreshing both grids. eventoAsignar turns a chosen quantity of a stock
 * row into a new detail row and then updates the stock row. eventoBoton1 closes the movement, and
 * eventoBoton5 opens the shelf detail for one saved row. The header is kept in rec so it can be
 * put back after the record item is switched to a detail row.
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
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioConDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovConSumDS;
import net.oblabex.inventario.client.ds.sum.InvConSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovSalidaCierreConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosTrasladoConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

/**
 * @descripcion Clase que representa el detalle de la Salida de Inventario a Consumo
 *         Proyecto Inventario
 *         Modulo inventario
 */
public class DetMovimientosSalidaConTR extends TransferirTR 
{	
    /**
     * espacioIni, centroOperacion, tipoAlmacenamiento and maeTer are hidden filter items built in
     * generarFilterItems; initFields gives them defaults from the movement header or, for the
     * operations centre, from the application properties.
     */
    private CcTextItem espacioIni;
    private CcTextItem centroOperacion;    
    private CcTextItem tipoAlmacenamiento;
    private CcTextItem maeTer;
    /**
     * Visible element-code picker; its changed handler copies the picked element's line, class and
     * catalogue ids into the hidden linea, clase and catalogo items.
     */
    private CcCodigoElemento codigo;
	private CcTextItem sec;
    private CcTextItem linea;
    private CcTextItem clase;
    private CcTextItem catalogo;
    /**
     * Criteria bound to grid B; initFields adds the movement id, operations centre, validity and
     * movement type so grid B fetches only this movement's detail rows.
     */
    private Criteria criteriaB;
    /**
     * Hidden estado item, checked by default; the user never sees or changes it.
     */
    private CheckboxItem estadoInventario;
    /**
     * Text of the aplica_estante application property, read on INICIALIZAR; only a
     * case-insensitive "true" shows the shelf-detail button.
     */
    private String aplica_estante;
    /**
     * Shelf-detail child screen, created anew each time eventoBoton5 opens it.
     */
    private GenericTransaction detEstanteMovSalidaConTR;
    /**
     * Movement header saved by actualizarEstadoItem; eventoFiltrarTransaction puts it back as the
     * record item after eventoBoton5 has swapped in a detail row.
     */
    public Record rec;
    

	
	/**
	 * @return rec
	 */
	public Record getRec() {
		return rec;
	}

	/**
	 * @param rec el rec a establecer
	 */
	public void setRec(Record rec) {
		this.rec = rec;
	}

	
	public DetMovimientosSalidaConTR() 
    {
        super();
        // Runs after super() because it works on the buttons and grids that the base class returns
        // through getButton1 and getListGridA.
        this.init();
    }
    
    private void init()
    {
    	// Created empty here and filled later by initFields; grid B is bound to this same instance
    	// at the end of init.
    	criteriaB = new Criteria();
        getButton1().setTitle("Guardar Comprobante");
        getButton1().setWidth(170);
        getButton1().setIcon("./icon/start.png");
        // Only button 1 stays visible; button 5 is set up now but shown later, on INICIALIZAR,
        // when aplica_estante is true.
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        getButton5().setVisible(false);
        getButton5().setTitle("Detalle de Estantes");
        getButton5().setWidth(170);
        getButton5().setIcon("./icon/view.png");

        this.setVisibleVolverButton(true);

		this.setTitulo("Detalle de Salida de Consumo");

        this.hideEditLayout( null );
        this.getFiltrarButton().setVisible( true );
        
		// Grid A reads stock rows from InventarioConDS but shows them with the column list defined
		// by DetMovimientosTrasladoConDS.
		getListGridA().setDataSource(InventarioConDS.getInstance());
		getListGridA().setCriteria(getCriteriaFilter());
		getListGridA().setFields(DetMovimientosTrasladoConDS.getInstance().defineListGridFields());
		
		getListGridB().setDataSource(DetMovimientosTrasladoConDS.getInstance());
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(this.defineListGridFieldsB());
    }
    
    protected ListGridSH defineAdminGridA()
    {
        ListGridSH grillaA = super.defineAdminGridA();
        grillaA.setTituloGrilla("Inventario Origen");
        // No automatic fetch: grid A loads only through eventoFiltrarTransaction, after initFields
        // has given the hidden filter items the movement's values.
        grillaA.setAutoFetchData( false );
        grillaA.setTotalDataSource(InvConSumDS.getInstance()); 

        return grillaA;
    }
    
    protected ListGridSH defineAdminGridB()
    {
        ListGridSH grillaB = super.defineAdminGridB();
        grillaB.setTituloGrilla("Inventario Destino");
        grillaB.setAutoFetchData( true );
        grillaB.setTotalDataSource(DetMovConSumDS.getInstance());
        return grillaB;
    }
    
    public void actualizarEstadoItem() 
    {
		// Keeps the latest non-null record item in rec before any action is handled.
		if (getRecordItem() != null){ 
			rec = getRecordItem(); 
		}
	
        // GUARDAR re-reads the header from MovimientosConDS by id, movement type, validity and
        // operations centre; the fetch is asynchronous, and initFields runs only if it succeeds.
        if( getAccionItem().compareTo( ConstanteItem.GUARDAR )==0 )
        {
            if( getRecordItem() != null )
            {
                Criteria crit = new Criteria(MovimientosConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
                crit.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
                crit.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
                crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
                MovimientosConDS.getInstance().fetchData(crit, new DSCallback() {
                    public void execute(DSResponse response, Object rawData, DSRequest request) 
                    {
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() != RPCResponse.STATUS_SUCCESS) return;
                        // Takes the first returned row as the new record item.
                        setRecordItem(response.getData()[0]);
                        initFields();
                    }
                });
            }
        }
        
        // INICIALIZAR opens the movement read-only: the save button is hidden, the pass button
        // disabled and deletion blocked.
        if( getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 ) 
        {          
            if( getRecordItem() != null )
            {
                initFields();
                getButton1().setVisible( false );                
                this.aplica_estante = AppPropertiesHolder.getInstance().getProperty("aplica_estante");
                if(this.aplica_estante.equalsIgnoreCase("true"))
                {
                    getButton5().setVisible(true);
                }
                
                getPasarBoton().disable();
                this.setPermiteEliminar( false );
            }
        }
        
        // ACTUALIZAR only reloads the header, filters and grids, leaving the buttons as they are.
        if( getAccionItem().compareTo( ConstanteItem.ACTUALIZAR )==0 ) 
        {
            if( getRecordItem() != null )
            {
            	initFields();
            }
        }
    }

    /**
     * Only sec and codigo are visible; the other items are hidden and get their values from
     * initFields or from the code picker. All are returned in the array order below.
     */
    protected FormItem[] generarFilterItems() 
    {
		centroOperacion = new CcTextItem(InventarioConDS.Fields.id_cen_op.toString(),"Centro Operaciones" );
		centroOperacion.setVisible(false);
		tipoAlmacenamiento = new CcTextItem(InventarioConDS.Fields.id_tipo_almacenamiento.toString(), "Tipo Almacenamiento");
		tipoAlmacenamiento.setVisible(false);
		maeTer = new CcTextItem(InventarioConDS.Fields.id_mae_ter.toString(), "Tercero");
		maeTer.setVisible(false);
		espacioIni = new CcTextItem(InventarioConDS.Fields.id_espacio.toString(), "Espacio Inicial");
        espacioIni.setVisible(false);
        sec = new CcTextItem(InventarioConDS.Fields.id_inventario_con.toString(), "Secuencia");
        codigo = new CcCodigoElemento();
        codigo.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) 
			{
				// Nothing is copied when no element record is selected, so the previous ids stay
				// in place.
				if (codigo.getSelectedRecord() != null) {
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
				}
			}
		});
        
        codigo.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) 
			{
				// Clicking the picker resets it and the three hidden ids, so values from an
				// earlier pick are cleared before a new one.
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
			}
		});
        
        linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
        estadoInventario = new CheckboxItem (InventarioConDS.Fields.estado.toString(), "Estado");
        estadoInventario.setDefaultValue(true);
        estadoInventario.setVisible(false);
        FormItem[] array = new FormItem[]{
        		sec,espacioIni,codigo,
        		linea,clase,catalogo,
        		centroOperacion,tipoAlmacenamiento,
        		estadoInventario, 
        		maeTer
        };
        return array;
    }
    
    protected FormItem[] filterFechas()
    {
    	// Returns null: this screen defines no date filter items.
    	return null;
    }

	protected String defineServicioJasper() 
    {
		// Returns null: no report service name is defined for this screen.
		return null;
    }

    protected void eventoAsignar()
    {
        // Steps: a stock row must be selected, its balance must not be "0", and then the user is
        // asked for a quantity.
        if( getListGridA().getSelectedRecord() != null )
        {
        	if (validarAsignar()) {
        		// The dialog only sets the width of the value prompt below.
        		Dialog dia = new Dialog();
        		dia.setWidth(330);
        		// The balance as text serves as the prompt's default and its upper limit; a
        		// missing attribute yields the text "null", which then fails parsing and reaches
        		// the catch.
        		final String saldo = getListGridA().getSelectedRecord().getAttribute(InventarioConDS.Fields.saldo.toString())+"";
        		// Compared as text, so only a balance written exactly as "0" takes the no-stock
        		// branch.
        		if (!saldo.equals("0")) {
        			SC.askforValue("Salida de Inventario Consumo", "¿Que cantidad de objetos desea entregar? (Min: 1, Max: "+saldo+")", saldo, new ValueCallback() {
        			    public void execute(final String value) 
        			    {
        			       // A null value means the prompt was cancelled, and nothing happens.
        			       if (value != null) 
        			       {
        			    	   // Everything from parsing to sending the add sits in this try;
        			    	   // errors from the server calls arrive later in the callbacks and
        			    	   // are shown by WinModalError, not here.
        			    	   try 
        			    	   {
        				    	   final double num = Double.parseDouble(value);
        				    	   // A quantity above the offered balance, or zero or negative,
        				    	   // throws on purpose so it reaches the same catch as unparseable
        				    	   // input and shows the same message.
        				    	   if (num>Double.parseDouble(saldo) || num<=0) {
        				    		   throw new Exception();
        				    	   }
        			    		   Record temp = getListGridA().getSelectedRecord();
        			    		   // The balance is read again before the row is edited and kept
        			    		   // so it can be restored on the inventory row after the detail
        			    		   // is saved.
        			    		   final double saldoActual = Double.parseDouble(temp.getAttribute(InventarioConDS.Fields.saldo.toString()));
        			    		   // The selected stock row itself becomes the new detail record.
        			    		   // It takes the movement id and type from the header, a unit
        			    		   // value and both averages from valor_promedio, estado true,
        			    		   // anulado false, the quantity and the remaining balance.
        			    		   // Example: balance 10 and entry 3 give cantidad 3 and saldo 7.
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoConDS.Fields.id_movimientos_con.toString()));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(DetMovimientosTrasladoConDS.Fields.id_tipo_movimiento.toString()));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_unitario.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.saldo.toString(), (saldoActual-num));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_promedio_ant.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.valor_promedio.toString(), temp.getAttribute(InventarioConDS.Fields.valor_promedio.toString()));
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.anulado.toString(), false);
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.estado.toString(), true);
        			    		   temp.setAttribute(DetMovimientosTrasladoConDS.Fields.cantidad.toString(), num);
        			    		   // Two chained asynchronous calls: the inventory row is updated
        			    		   // only after the detail add succeeds, and the grids refresh
        			    		   // only after both succeed.
        			    		   DetMovimientosTrasladoConDS.getInstance().addData(temp, new DSCallback() {
									public void execute(DSResponse response,
											Object rawData, DSRequest request) 
									{
										WinModalError.mostrarMensaje(response, rawData, request);
										if (response.getStatus() != RPCResponse.STATUS_SUCCESS) return;
			        			    	// Sets the inventory saldo attribute back to the balance
			        			    	// read before the add (10 in the example) before the row
			        			    	// is sent to InventarioConDS.
			        			    	temp.setAttribute(InventarioConDS.Fields.saldo.toString(), saldoActual);
	        			    		    InventarioConDS.getInstance().updateData(temp, new DSCallback() {
											
											public void execute(DSResponse response, Object rawData,
													DSRequest request) 
											{
												WinModalError.mostrarMensaje(response, rawData, request);
												if (response.getStatus() != RPCResponse.STATUS_SUCCESS) return;
												eventoFiltrarTransaction();
											}
										});
									}
        			    		});        			    		   
        			    	   }catch(Exception e) {
        			    		   // Reached by non-numeric input or a quantity above the balance or not above 0.
        			    		   // Nothing has been sent to the server at this point.
        			    		   e.printStackTrace();
        			    		   SC.say(value+" no es un valor correcto!");
        			    	   }
        			          }
        			       	}
        			    }, dia);
        			} else {
        				SC.say("Todos los elementos de este detalle ya han sido sacados del inventario");
        			}
        		} else {
        			AlertMessagePanel.getInstance().warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
        		}
        	} else 
        {            SC.warn( "Debe seleccionar un elemento primero"  );
        }
  }
	
	private boolean validarAsignar() 
    {
		return true;
	}

	public void eventoFiltrarTransaction() 
    {
		// Puts back the header saved in rec, because eventoBoton5 leaves a detail row as the
		// record item, while initFields and eventoAsignar read the header's keys from it.
		if (getRecordItem() != null) {
			setRecordItem(rec);
		}
		this.showVolverButton();
        this.showFilterLayout( null );
        this.showResultadosLayout( null );
        // Both caches are dropped before fetching, so each grid shows the rows just added or
        // updated on the server.
        getListGridA().invalidateCache();
		getListGridA().fetchData( getCriteriaFilter() );
		getListGridB().invalidateCache();
		getListGridB().fetchData( criteriaB );
	}
	
	/**
	 * Needs a non-null record item and the filter items built by generarFilterItems. Each call
	 * adds the four movement keys to criteriaB again.
	 */
	private void initFields() 
	{
	    LinkedHashMap< String, String > map = new LinkedHashMap< String, String >();
	    // Labels map to field names for createHtmlHead, except the date entry, which already holds
	    // the date formatted as dd/MM/yyyy.
	    map.put( "Secuencia Movimiento", MovimientosConDS.Fields.id_movimientos_con.toString() );
	    Date temp = getRecordItem().getAttributeAsDate(MovimientosConDS.Fields.fecha_mov.toString());
	    map.put( "Fecha Movimiento",  DateToolSH.formatDate(temp,"dd/MM/yyyy") );
	    map.put( "Responsable Origen", MovimientosConDS.Fields.completo_ini.toString() );
	    map.put( "Espacio Origen", MovimientosConDS.Fields.desc_espacio_ini.toString() );
	    map.put( "Tipo Almacenamiento Origen", MovimientosConDS.Fields.desc_tipo_almac_ini.toString() );
	    map.put( "Observaciones", MovimientosConDS.Fields.observaciones.toString() );
	    createHtmlHead( map, 2 );
	    
		espacioIni.setDefaultValue(getRecordItem().getAttribute(MovimientosConDS.Fields.id_espacio_ini.toString()));
        // The operations centre comes from the application property named by CentroOperacionDS's
        // id_cen_op_log field, not from the header.
        centroOperacion.setDefaultValue( AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        // These two read the header's starting storage type and third party by literal attribute
        // names.
        tipoAlmacenamiento.setDefaultValue( getRecordItem().getAttribute( "id_tipo_almac_ini" ));
        maeTer.setDefaultValue( getRecordItem().getAttribute( "id_mae_ter_ini" ));
        criteriaB.addCriteria(MovimientosConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
        criteriaB.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
        criteriaB.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
        criteriaB.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));        
        // Ends with a refresh, so every initFields call refetches both grids.
        eventoFiltrarTransaction();
	}

	
	 /**
	  * Column list for grid B: code, sequence, description, space and quantity, plus two amounts
	  * that CellFormat formats as money and aligns right.
	  */
	 private ListGridField[] defineListGridFieldsB() 
	    {
			java.util.Collection<ListGridField> fields = new ArrayList<ListGridField>();
			ListGridField f;
			CellFormat format = new CellFormat();
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.codigo_elemento.toString(), "Código", 75 );
			fields.add( f );
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.id_inventario_con.toString(), "Secuencia", 70 );
			fields.add( f );

			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.descripcion.toString(), "Descripción" );
			fields.add( f ); 
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.desc_espacio.toString(), "Espacio", 120);
			fields.add( f );
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.cantidad.toString(), "Cantidad", 70);
			f.setAlign( Alignment.RIGHT );
			fields.add( f );
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.valor_unitario.toString(), "Valor Unitario", 120 );
			f.setAlign( Alignment.RIGHT );
			f.setCellFormatter( format.buildCellFormatter( CellFormat.Format.MONEY ) );
			fields.add( f );
			
			f = new ListGridField( DetMovimientosTrasladoConDS.Fields.costo_unitario.toString(), "Valor Neto", 70 );
			f.setAlign( Alignment.RIGHT );
			f.setCellFormatter( format.buildCellFormatter( CellFormat.Format.MONEY ) );
			fields.add( f );
			
	        return fields.toArray(new ListGridField[]{});
	    }
	 
	 /**
	  * Closes the movement by adding the header record through DetMovSalidaCierreConDS; when grid
	  * B has no rows loaded, the user must confirm first.
	  */
	 protected void eventoBoton1()
	 {
		if (getListGridB().getRecordList().getLength() == 0) {

			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?",new BooleanCallback() {
				
				public void execute(Boolean value) 
				{
					if (value) {
						DetMovSalidaCierreConDS.getInstance().addData(getRecordItem(), new DSCallback() {
							
							public void execute(DSResponse response, Object rawData,DSRequest request) 
							{
								WinModalError.mostrarMensaje(response, rawData, request);
								// On failure the screen stays and both grids are refetched; on
								// success the parent screen is refreshed and control returns to
								// it.
								if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
									eventoFiltrarTransaction();
									return;
								}
								AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
								getPadre().eventoFiltrarTransaction();
								invocarPadre();
							}
						});
					}
				}});
		} else {
			// Same close call and callback as the confirmed branch above, without the question.
			DetMovSalidaCierreConDS.getInstance().addData(getRecordItem(), new DSCallback() {
						
					public void execute(DSResponse response, Object rawData,
								DSRequest request) 
					{
				
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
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
	 protected void eventoBoton5()
	 {
		 if (getListGridB().getSelectedRecord() != null) {
			detEstanteMovSalidaConTR = new DetEstanteMovSalidaConTR();
			
			// The child is registered, and then the record item is switched to the selected detail
			// row for the child; rec keeps the header for the return.
			addTransaction( detEstanteMovSalidaConTR );
			setRecordItem( getListGridB().getSelectedRecord() );
			// Rows with estado true open in ACTUALIZAR and others in INICIALIZAR; the flag is read
			// under DetMovimientosEntradaConDS's field name.
			if ( getListGridB().getSelectedRecord().getAttributeAsBoolean(DetMovimientosEntradaConDS.Fields.estado.toString()).booleanValue()) {
				setAccionItem( ConstanteItem.ACTUALIZAR );
			} else {
				setAccionItem( ConstanteItem.INICIALIZAR );
			}
			invocarHijo( detEstanteMovSalidaConTR );

		 } else {
			 SC.warn("No se ha seleccionado un detalle.");
		 }
	 }
}
