/*
 * Moves items from a purchase contract's detail lines into a returnable-goods ("devolutivo")
 * inventory entry movement. Grid A lists the contract lines from DetContratoGenDS and grid B lists
 * the movement's items from DetMovimientosTrasladoDvDS. When the parent hands over a header record
 * and an action, actualizarEstadoItem calls initFields, which builds the header summary, fills the
 * shared criteriaB and the hidden contract filter items, and then reloads both grids through
 * eventoFiltrarTransaction. From there the user can enter a chosen quantity of one contract line
 * (eventoAsignar), enter every line at once (eventoPasarTodos), remove an item (eventoEliminar),
 * register parts for the item last clicked in grid B (eventoBoton2) or close the movement
 * (eventoBoton1); each change that succeeds ends in a reload of the grids or a return to the
 * parent.
 */
package net.oblabex.inventario.client.mod.transaction.ingresoCompras;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Dialog;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovDVSumDS;
import net.oblabex.inventario.client.ds.sum.DetMovimientosContSumDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.DetContratoGenDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.AddAllContDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.DetMovEntradaCierreContDVDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.IngresoComprasDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.DetMovimientosTrasladoDvTR;

public class DetIngresoComprasDvTR extends TransferirTR {
	
	/**
	 * Child screen for registering parts; eventoBoton2 creates a new one each time it runs and
	 * replaces the previous reference.
	 */
	private IngresoPartesInventarioTR partesInventario;
	private ListGrid listGridB;
	/**
	 * Row last selected in grid B, kept by the grid's click handler and handed to the parts screen
	 * by eventoBoton2; it is set back to null when a click leaves nothing selected.
	 */
	Record recb;
	private CcTextItem centroOperacion;
	/**
	 * Element code picker and the only visible filter item; its handlers keep the hidden line,
	 * class and catalogue items in step with it.
	 */
	CcCodigoElemento codigo;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private CcTextItem tipoInventario;
	/**
	 * Single Criteria object given to grid B in init while still empty, so grid B has no movement
	 * keys until initFields adds them; eventoFiltrarTransaction fetches with this same object.
	 */
	private Criteria criteriaB;
	/**
	 * Hidden filter items for the contract number and vigencia, whose default values come from the
	 * header record in initFields.
	 */
	private CcTextItem contrato;
	private CcTextItem vigContrato;
	
	
	

	public DetIngresoComprasDvTR()
	{
		init();
	}
	
	
	/**
	 * Runs once from the constructor and only configures the screen: button titles and icons,
	 * which buttons show, and the data source, criteria and fields of both grids; no data is
	 * fetched here.
	 */
	private void init()
	{
		criteriaB=new Criteria();
		getButton1().setTitle("Guardar Comprobante");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");
	
		getButton2().setTitle("Registrar Partes");
		getButton2().setWidth(170);
		getButton2().setIcon("./icon/view.png");
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		setTitulo("Detalle Ingreso de Compras de Devolutivos");
	    hideEditLayout(null);		
		getFiltrarButton().setVisible(true);
		setVisiblePasarTodos(true);
		getListGridA().setDataSource(DetContratoGenDS.getInstance());
		getListGridA().setCriteria(getCriteriaFilter());
		getListGridA().setFields(defineListGridFieldsA());
		// Grid B displays records from DetMovimientosTrasladoDvDS, while eventoAsignar writes new
		// items through DetMovimientosEntradaDvDS.
		getListGridB().setDataSource(DetMovimientosTrasladoDvDS.getInstance());
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(defineListGridFieldsB());
		 setVerCantidadElementos(true);
	
	}

	/**
	 * Auto-fetch is turned off, so grid A loads only when eventoFiltrarTransaction fetches with
	 * the filter criteria; its totals come from DetMovimientosContSumDS.
	 */
	protected ListGridSH defineAdminGridA()
	{
		ListGridSH grillaA=super.defineAdminGridA();
		grillaA.setTituloGrilla("Elementos del Contrato");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(DetMovimientosContSumDS.getInstance());
		
		return grillaA;
	}
	
    /**
     * Besides the title, no auto-fetch and DetMovDVSumDS totals, keeps the inner ListGrid in
     * listGridB so the click handler can read its selection.
     */
    protected ListGridSH defineAdminGridB()
    {
    	ListGridSH grillaB=super.defineAdminGridB();
    	grillaB.setTituloGrilla("Elementos del Inventario");
    	grillaB.setAutoFetchData(false);
    	grillaB.setTotalDataSource(DetMovDVSumDS.getInstance());
    	listGridB=grillaB.getListGrid();
    	listGridB.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				 // A click with a row selected enables the parts button and stores the row in
				 // recb; delete is enabled only if isPermiteEliminar allows it. A click with
				 // nothing selected disables both buttons whatever the permission.
				 if(listGridB.getSelectedRecord() != null)
			  	  {				 					 
			  			 getButton2().setDisabled(false);
			  			 recb=listGridB.getSelectedRecord();
			  			if(isPermiteEliminar())
			  		    getEliminarBoton().enable();
							  			 
			  	  }				   
				 else{
					 getButton2().setDisabled(true);
					 recb=null;
					 	getEliminarBoton().disable();
					 						
				     }
			}
		});
    	
    	return grillaB;
    }
    
    /**
     * Each of the three actions calls initFields, and only when a header record is present; any
     * other action, or no record, changes nothing. initFields finishes asynchronously, so the
     * button changes below take effect before the data arrives.
     */
    public void actualizarEstadoItem()
    {
        if(getAccionItem().compareTo(ConstanteItem.GUARDAR)==0 && getRecordItem()!=null)
        {             
   		 initFields(); 
        }
	
	// INICIALIZAR gives a read-only view: save and parts are hidden, both transfer buttons are
	// disabled and deleting is not permitted.
	if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR)==0 && getRecordItem()!=null)
	{
		initFields();
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getPasarBoton().disable();
		getPasarTodosBoton().disable();
		setPermiteEliminar(false);
	}
	
	if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR)==0 && getRecordItem()!=null)
	{
		// Under ACTUALIZAR the parts button stays disabled until a row in grid B is clicked.
		initFields();
		getButton2().setDisabled(true);
		
	}
	
	}
    
    
    protected FormItem[] generarFilterItems()
	{
    	 // Only codigo is visible; the other seven items are hidden and carry keys, either derived
    	 // from the chosen code or set from the header record in initFields.
    	 codigo=new CcCodigoElemento();
    	  codigo.addChangedHandler(new ChangedHandler() {
    		
    		public void onChanged(ChangedEvent event) {
    			// Copies the line, class and catalogue ids of the chosen code into the hidden
    			// items, so the filter can match on them together with the code.
    			if(codigo.getSelectedRecord() != null)
		  	   	  {
    				linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
    				clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
    				catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
		  	   	  }
    		}
    	});
    	  codigo.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
    		public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
    			// Clicking the picker clears the code and its three derived ids together, so ids
    			// from an earlier code do not stay in the filter.
    			codigo.clearValue();
    			linea.clearValue();
    			clase.clearValue();
    			catalogo.clearValue();
    		}
    	});
    	  
    	  linea= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
    	  clase= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
    	  catalogo= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), "ID Catalogo");
    	  linea.setVisible(false);
    	  clase.setVisible(false);
    	  catalogo.setVisible(false);
    	  
    	  contrato=new CcTextItem(DetContratoGenDS.Fields.id_contrato.toString(), "Contrato");
    	  contrato.setVisible(false);
    	  
    	  vigContrato= new CcTextItem(DetContratoGenDS.Fields.id_vigencia.toString(), "Vigencia Contrato");
    	  vigContrato.setVisible(false);
    	  
    	  centroOperacion= new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Ope Contrato");
    	  centroOperacion.setVisible(false);
    	  
    	  tipoInventario= new CcTextItem(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inventario");
    	  // The default is the ordinal of INVENTARIO_DEVOLUTIVO turned into a string, so it
    	  // depends on the declaration order of the TipoInventario constants.
    	  tipoInventario.setDefaultValue(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
    	  tipoInventario.setVisible(false);
    	  
    	  FormItem[] array={codigo, linea, clase, catalogo, centroOperacion, contrato, vigContrato, tipoInventario};
    	  return array;
	}
	
	protected FormItem[] filterFechas()
	{
		return null;
	}
	
	
	protected String defineServicioJasper()
	{
		return null;
	}
	
	
	/**
	 * Enters a chosen quantity of the selected contract line. It asks for the amount, adds an
	 * entry item, and only once that insert succeeds raises the line's received count and reloads
	 * the grids.
	 */
	protected void eventoAsignar()
	{
		if(getListGridA().getSelectedRecord()!=null)
		{
			  if(validarAsignar())
			  {
				  
				  final Dialog dia=new Dialog();
				  dia.setWidth(330);
				  // Both counts are read as strings and parsed with Integer.parseInt. A missing or
				  // non-integer value throws here, outside the dialog's try block.
				  final String canRec=getListGridA().getSelectedRecord().getAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString());
				  final String cantidad=getListGridA().getSelectedRecord().getAttribute(DetContratoGenDS.Fields.cantidad.toString());
				  // The pending balance is ordered minus received: for cantidad 10 and
				  // cantidad_recibida 7, saldo is "3", which the dialog offers as its default and
				  // as its upper limit.
				  final String saldo=Integer.parseInt(cantidad) - Integer.parseInt(canRec)+"";
				  // A balance of "0" means the line is fully received. A negative balance passes
				  // this test, but then no entry can satisfy the range check inside the dialog.
				  if(!saldo.equals("0"))
				  {
					  
				  SC.askforValue("Ingreso de Elementos de Devolutivos","¿Que cantidad de objetos desea ingresar? (Min: 1, Max: " + saldo+")" , saldo, new ValueCallback(){  
	          	    	
	          	    	public void execute(String value) {  
	          	    		// SmartGWT passes null when the value dialog is cancelled, and in that
	          	    		// case nothing is sent.
	          	    		if(value != null)
	          	    		{
	          	    			try
	          	    			{
	          	    				final int num=Integer.parseInt(value);
	          	    				// Values below one, anything above saldo, and text that does not parse all
	          	    				// end in the catch below and show the same message.
	          	    				if(num > Integer.parseInt(saldo) || num < 1)
	          	    					throw new Exception();
	          	    			
	          	    			final Record temp=new Record();
	          	    			// temp is a new Record holding a copy of the selected row's
	          	    			// properties, so setting the movement keys on it leaves the grid
	          	    			// row alone; temp2 is the grid row itself and is what gets updated
	          	    			// later.
	          	    			JSOHelper.addProperties(temp.getJsObj(), getListGridA().getSelectedRecord().getJsObj());
	          	    			final Record temp2=getListGridA().getSelectedRecord();
	          	    			// The valor_iva test picks the formula, but the added tax comes
	          	    			// from the iva percentage: for valor 1000 and iva 19, valor_det =
	          	    			// 1000 + 0.19 × 1000 = 1190.
	          	    			double valIva=Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor_iva.toString()));
	          	    			double valor_det=0;
	          	    			if(valIva == 0)
	          	    			{
	          	    				valor_det=Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor.toString()));
	          	    			}
	          	    			else
	          	    			{
	          	    				// valor con el porcentaje de IVA sumado
	          	    				valor_det=Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor.toString())) + (Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.iva.toString()))/100) * Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor.toString()));
	          	    			}
	          	    			// A copy of the contract line record is filled with the movement keys and
	          	    			// sent as the entry detail. The centre and vigencia of the header
	          	    			// are read under the _mov_dv attribute names.
	          	    			temp.setAttribute(DetMovimientosEntradaDvDS.Fields.id_movimientos_dv.toString(), getRecordItem().getAttribute(IngresoComprasDvDS.Fields.id_movimientos_dv.toString()));					
	          	    		    temp.setAttribute(DetMovimientosEntradaDvDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute("id_vigencia_mov_dv"));
	          	    			temp.setAttribute(DetMovimientosEntradaDvDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute("id_cen_op_mov_dv"));
		          	    		temp.setAttribute(DetMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(DetMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString()));					
	          	    			temp.setAttribute(DetMovimientosEntradaDvDS.Fields.valor_unitario.toString(), valor_det);
	          	    			temp.setAttribute(DetMovimientosEntradaDvDS.Fields.anulado.toString(), false);
	          	    		    temp.setAttribute(DetMovimientosEntradaDvDS.Fields.estado.toString(), true);
	          	    		    temp.setAttribute(DetMovimientosEntradaDvDS.Fields.cantidad.toString(), num);
	          	    		    
	          	    		    	// The contract line is updated only inside this callback,
	          	    		    	// after the insert has succeeded, so a failed insert leaves
	          	    		    	// the received count unchanged.
	          	    		    	DetMovimientosEntradaDvDS.getInstance().addData(temp, new DSCallback() {						
										
	          	    		    		public void execute(DSResponse response, Object rawData, DSRequest request) {
	          	    		    			WinModalError.mostrarMensaje(response, rawData, request);
	          	    		    			if(response.getStatus()!=RPCResponse.STATUS_SUCCESS)
	          	    		    				return;
	          	    		    			// The line is sent back with its original cantidad,
	          	    		    			// en_proceso set to true and the received count raised
	          	    		    			// by num: 7 received plus 3 entered stores 10.
	          	    		    			temp2.setAttribute(DetContratoGenDS.Fields.cantidad.toString(), cantidad);
	          	    		    			temp2.setAttribute(DetContratoGenDS.Fields.en_proceso.toString(), true);
	          	    		    			temp2.setAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString(), Integer.parseInt(canRec)+num);
	          	    		    			// Only when this update succeeds are both grids
	          	    		    			// refetched, which shows the new item and the new
	          	    		    			// received count.
	          	    		    			DetContratoGenDS.getInstance().updateData(temp2, new DSCallback() {
												
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData, request);
													if(response.getStatus()!=RPCResponse.STATUS_SUCCESS)
			          	    		    				return;
													eventoFiltrarTransaction();
												}
											});		          	    					      
										}
								});
	          	    			}
	          	    			catch(Exception e)
	          	    			{
	          	    				// Reached for an entry outside 1..saldo, for text that does
	          	    				// not parse, and also when the row's valor_iva, valor or iva
	          	    				// cannot be parsed, so a bad record shows the same message as
	          	    				// bad input. Failures inside the later callbacks are not
	          	    				// caught here.
	          	    				SC.say(value +" no es un valor correcto!");
	          	    			}
	          	    	}
	          	    	}  
				  }, dia);
				  }
				  else
				  {
					  SC.say("Todos los elementos de este detalle ya han sido recibidos");
				  }
					 
			  }
			 else
			 {
				 AlertMessagePanel.getInstance().warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!"); 
			 }
		}
		else
		{
			SC.warn("Debe seleccionar un elemento primero");
		}
	}
	
	/**
	 * Rejects a contract line whose en_proceso flag is true, the flag eventoAsignar sets after
	 * entering items. The field name is taken from DetMovimientosTrasladoDvDS, and eventoAsignar
	 * calls this only after checking that a row is selected.
	 */
	private boolean validarAsignar()
	{
		if(getAdminGridA().getListGrid().getSelectedRecord().getAttributeAsBoolean(DetMovimientosTrasladoDvDS.Fields.en_proceso.toString()))
			return false;	
		return true;
	}
	
	/**
	 * Invalidating each cache before fetching makes both grids go back to the server even when the
	 * criteria have not changed. The parts button is disabled because the reload drops the grid B
	 * selection that enabled it.
	 */
	public void eventoFiltrarTransaction()
	{
		console("eventoFiltrarTransaction");
		showResultadosLayout(null);
		getFilterLayout().show();
		getListGridA().invalidateCache();
        getListGridA().fetchData(getCriteriaFilter());
        getListGridB().invalidateCache();
        getListGridB().fetchData(criteriaB);
        getButton2().setDisabled(true);
	}
	
	/**
	 * Closes the movement through DetMovEntradaCierreContDVDS. With grid B empty it first asks for
	 * confirmation and sends this screen's record item; otherwise it sends the parent's record
	 * item at once. Status 3 counts as success together with STATUS_SUCCESS.
	 */
	protected void eventoBoton1()
	{
		getButton2().setDisabled(true);
		// The emptiness test counts the rows currently loaded in grid B.
		if(getListGridB().getRecordList().getLength()==0)
		{
			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?", new BooleanCallback() {
				
				@Override
				public void execute(Boolean value) {
					if(value)
					{
					   DetMovEntradaCierreContDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
					
					   public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// estado 3: exito con advertencia del servidor
						if(response.getStatus()==3)
						{
							// Relies on the status-3 response carrying at least one record, since
							// the warning is read from the last one.
							Record[] data=response.getData();
							// Status 3 carries its warning text in the MENSAJE attribute of the
							// last returned record. Escaped entities are turned back into
							// characters before display, so "&amp;lt;b&amp;gt;" shows as "<b>".
							String mensaje=(data[data.length-1]).getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
							System.out.println("Esta es la respuesta que se captura del envio: ");
							System.out.println(mensaje);
							mensaje=mensaje.replace("&amp;lt;", "<");
		        			mensaje=mensaje.replace("&amp;gt;", ">");
		        			mensaje=mensaje.replace("&amp;quot;", "\"");
							SC.warn(mensaje);
						}
						else
						{
							WinModalError.mostrarMensaje(response, rawData, request);
						}
						// Any status other than success or 3 stops here, once the error message
						// has been shown.
						if(response.getStatus()!=RPCResponse.STATUS_SUCCESS && response.getStatus()!=3)
		    				return;
		    
		    	AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
		    	// The parent's list is reloaded first, then control goes back to the parent
		    	// screen.
		    	getPadre().eventoFiltrarTransaction();
		    	invocarPadre();
					}
		});
				}
				}
			});
		}
		else
		{
		    // With items present the movement is closed without asking; the response is handled
		    // the same way as in the empty branch.
		    DetMovEntradaCierreContDVDS.getInstance().addData(getPadre().getRecordItem(), new DSCallback() {
					
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						if(response.getStatus()==3)
						{
							Record data[]=response.getData();
							String mensaje=(data[data.length-1]).getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
							System.out.println("Esta es la respuesta que se captura del envio: ");
							System.out.println(mensaje);
							mensaje=mensaje.replace("&amp;lt;", "<");
		        			mensaje=mensaje.replace("&amp;gt;", ">");
		        			mensaje=mensaje.replace("&amp;quot;", "\"");
							SC.warn(mensaje);
						}
						else
						{
							WinModalError.mostrarMensaje(response, rawData, request);
						}
						if(response.getStatus()!=RPCResponse.STATUS_SUCCESS && response.getStatus()!=3)
		    				return;
		    
		    	AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
		    	getPadre().eventoFiltrarTransaction();
		    	invocarPadre();
					}
				});
		}
	}
	
	/**
	 * After the inherited delete, looks up the contract line that matches the header's contract,
	 * vigencia and centre, plus the line, class and catalogue of the row selected in grid B. Here
	 * the contract keys are read under DetContratoGenDS names, while initFields reads the
	 * movement's centre and vigencia under the _mov_dv names.
	 */
	public void eventoEliminar()
	{
		super.eventoEliminar();
		Criteria crit=new Criteria();
    	crit.addCriteria(DetContratoGenDS.Fields.id_contrato.toString(), 
    			getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_contrato.toString()));
    	crit.addCriteria(DetContratoGenDS.Fields.id_vigencia.toString(), 
    			getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_vigencia.toString()));
    	crit.addCriteria(DetContratoGenDS.Fields.id_cen_op.toString(), 
    			getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_cen_op.toString()));
    	crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), getListGridB().getSelectedRecord().getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_linea.toString()));
    	crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), getListGridB().getSelectedRecord().getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_clase.toString()));
    	crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), getListGridB().getSelectedRecord().getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString()));
		
		DetContratoGenDS.getInstance().fetchData(crit, new DSCallback() {
			
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				System.out.println(response.getDataAsRecordList().getLength());
				// Only the first match is used, and its received count drops by exactly one (5
				// becomes 4). With no match nothing is updated and the grids are not reloaded.
				if(response.getDataAsRecordList().getLength()>0)
				{
					Record rec=response.getDataAsRecordList().get(0);
					int cant=Integer.parseInt(rec.getAttributeAsString(DetContratoGenDS.Fields.cantidad_recibida.toString()))-1;
					rec.setAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString(), cant);
					DetContratoGenDS.getInstance().updateData(rec, new DSCallback() {
						
						// Reloads the grids after the update whatever its status, once any message
						// has been shown.
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							eventoFiltrarTransaction();
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Sends the whole header record to AddAllContDS in one request; the grids reload and the
	 * success notice appears only when the status is success.
	 */
	public void eventoPasarTodos()
	{
		Record temp=getRecordItem();
		AddAllContDS.getInstance().addData(temp, new DSCallback() {
		
			
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
			    if(response.getStatus()!=RPCResponse.STATUS_SUCCESS)
			    	return;
				eventoFiltrarTransaction();
				AlertMessagePanel.getInstance().successfulMessage("Todos los elementos fueron ingresados exitosamente.");
			
			}
		});
	}
	
	/**
	 * Uses the four movement keys, with centre and vigencia read from the _mov_dv attributes, to
	 * query DetMovDVSumDS. The returned data is not read, only its status: on failure the screen
	 * reloads the parent and returns to it. On success it builds the header, fills criteriaB and
	 * the contract filter defaults, and reloads the grids.
	 */
	private void initFields()
	{
		console("INICIO - Metodo initFields");
		Criteria crit = new Criteria();
		crit.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString())); 
		crit.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(),
				getRecordItem().getAttribute("id_cen_op_mov_dv"));
		crit.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(),
				getRecordItem().getAttribute("id_vigencia_mov_dv"));
		crit.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
		

		DetMovDVSumDS.getInstance().fetchData(crit, new DSCallback() {
			
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
			    if(response.getStatus()!=RPCResponse.STATUS_SUCCESS)
			    {
			    	getPadre().eventoFiltrarTransaction();
			    	invocarPadre();
			    	return;
			    }
        			
        			// The map keeps insertion order, so the header lists its labels in the order
        			// they are added. Most entries pair a label with a field name, while the date
        			// and invoice entries hold formatted values; createHtmlHead receives both
        			// kinds.
        			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();	
        			map.put("Secuencia Movimiento", MovimientosDvDS.Fields.id_movimientos_dv.toString());
        			// The movement date is shown in the dd/MM/yyyy pattern.
        			Date temp=getRecordItem().getAttributeAsDate(MovimientosDvDS.Fields.fecha_mov.toString());
        			map.put("Fecha Movimiento", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        			map.put("Número Contrato", ContratoMCDS.Fields.sec.toString());
        			map.put("Vigencia Contrato", ContratoMCDS.Fields.id_vigencia.toString());
        			map.put("Tipo Almacenamiento Destino", MovimientosDvDS.Fields.desc_tipo_almac_fin.toString());
        			map.put("Espacio Destino", MovimientosDvDS.Fields.desc_espacio_fin.toString());
                    map.put("Responsable Destino",MovimientosDvDS.Fields.completo_fin.toString());
                    CellFormat format=new CellFormat();
                    // The invoice value is read under the MovimientosConDS field name and
                    // formatted by CellFormat.parseToString.
                    map.put("Valor factura",format.parseToString( getRecordItem().getAttribute(MovimientosConDS.Fields.valor_factura.toString())));
                    
                    createHtmlHead(map, 2);
                    // criteriaB receives the movement keys only here, after the summary fetch has
                    // succeeded, and before eventoFiltrarTransaction fetches grid B with it.
                    criteriaB.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(), 
                			getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
                	criteriaB.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(), 
                			getRecordItem().getAttribute("id_cen_op_mov_dv"));
                	criteriaB.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(), 
                			getRecordItem().getAttribute("id_vigencia_mov_dv"));
                	criteriaB.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), 
                			getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));        	
                	// The hidden contract, vigencia and centre items get their defaults from the
                	// header's contract keys before the grids are reloaded.
                	contrato.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_contrato.toString()));
                	vigContrato.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_vigencia.toString()));
                	centroOperacion.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_cen_op.toString()));
                	
                	eventoFiltrarTransaction();
                   	
		
			}
		});
		
		
		// Logged before the summary fetch returns, because fetchData is asynchronous and the work
		// above runs later in its callback.
		console("FIN - Metodo initFields");
	}
	
	
	/**
	 * Grid B columns: code, sequence, description, space, useful life, depreciated days and net
	 * value, with the numeric columns centred.
	 */
	private ListGridField[] defineListGridFieldsB()
	{
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		CellFormat format= new CellFormat();
		
		ListGridField f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.codigo_elemento.toString(), "Código",75);
	    fields.add(f);
	
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.id_inventario_dv.toString(), "Secuencia",70);
	    fields.add(f);
	    
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.descripcion.toString(), "Descripción");
	    fields.add(f);
	    
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.desc_espacio.toString(), "Espacio",100);
	    fields.add(f);
	    
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.vida_util.toString(), "Vida Útil(Días)",85);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.dias_depreciados.toString(), "Días Depreciados",100);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f=new ListGridField(DetMovimientosTrasladoDvDS.Fields.valor_unitario.toString(), "Valor Neto",70);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
        return  (fields.toArray(new ListGridField[0]));
	}
	
	
	/**
	 * Grid A columns. valor and subtotal use the MONEY cell formatter and are right-aligned; code,
	 * description and subtotal are marked not editable.
	 */
	public ListGridField[] defineListGridFieldsA()
	{
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		CellFormat format= new CellFormat();		
		
		
	    ListGridField f=new ListGridField(DetContratoGenDS.Fields.codigo_elemento.toString(), "Código Elemento",100);
	    f.setAlign(Alignment.CENTER);
	    f.setCanEdit(false);
	    fields.add(f);
	    
	    f=new ListGridField(DetContratoGenDS.Fields.descripcion_catalogo.toString(), "Descripción Elemento");
	    f.setCanEdit(false);
	    fields.add(f);
	    
	    f=new ListGridField(DetContratoGenDS.Fields.cantidad.toString(), "Cantidad");
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f=new ListGridField(DetContratoGenDS.Fields.valor.toString(), "Valor");	    
	    f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
	    f.setAlign(Alignment.RIGHT);
	    fields.add(f);
	   
	    f=new ListGridField(DetContratoGenDS.Fields.cantidad_recibida.toString(), "Cant. Ingresada",90);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f=new ListGridField(DetContratoGenDS.Fields.subtotal.toString(), "SubTotal");
	    f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
	    f.setAlign(Alignment.RIGHT);
	    f.setCanEdit(false);
	    fields.add(f); 
        
       return  (fields.toArray(new ListGridField[0]));
	}
	
	protected void eventoBoton2()
	{
		 // The parts button is enabled only after a row of grid B is clicked, so recb holds that
		 // row here. The record item and action are set to recb and ACTUALIZAR before the child
		 // screen is invoked.
		 partesInventario= new IngresoPartesInventarioTR();
		 addTransaction(partesInventario);
		 setRecordItem(recb);
		 setAccionItem(ConstanteItem.ACTUALIZAR);
		 invocarHijo(partesInventario);
	}
	
	/**
	 * GWT JSNI method whose JavaScript body writes the text to the browser's console.log.
	 */
	public static native void console(String text)
    /*-{
        console.log(text);
    }-*/;
    
	

}
