/*
 * Lists pedido requests and lets a coordinator review, a supervisor authorize, or either of them
 * reject the selected request, depending on the tipo_trans passed to the constructor.
 * generarFilterItems builds the filter form fields, and init then sets the title, the buttons, the
 * state options and the default filters for the chosen mode. Selecting a grid row calls
 * cambiaSelectedRecord, which enables only the actions that row's flags allow. Each action button
 * opens a modal form and sends an update on SoliPedidoDS whose tipo_boton is a state id ("3", "4"
 * or "0"). The list is refiltered once the server replies.
 */
package net.oblabex.inventario.client.mod.transaction.solipedido;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Arrays;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.SoliPedidoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

/**
 * TR para gestionar las solicitudes de pedidos
 *
 */
public class RevAutSoliPedidoTR extends CompoundEditorTR {

	/**
	 * Generic title; init replaces it with titulo2 when tipo_trans is 2 or with titulo3 when it is
	 * 3.
	 */
	private String titulo="Solicitud Pedido por ..."; 
	private String titulo2="Revisi\u00f3n de Pedido por Coordinador"; 
	private String titulo3="Autorizaci\u00f3n de Pedido por Supervisor"; 
	

	/**
	 * Filter form items, all assigned in generarFilterItems; init and the modal forms read them,
	 * so they must exist before init runs.
	 */
	private CcTextItem nombre_reporte;
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcCentroOperaciones centroOpe;
	private CcTercero tercero;
	private CcTipoAlmacenamiento almacena;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem noSolicitud;
	private CcTercero id_coordinador;
	private CcTercero id_supervisor;
	private SelectItem selection;
	/**
	 * Client-only option list for the state picker, filled in init from Estados.
	 */
	private DataSource ds;
	
	/**
	 * Request states as id and display-name pairs; the ids are the codes used in the
	 * estado_general filter and, for Revisado, Autorizado and Rechazado, the tipo_boton values
	 * sent on update.
	 */
	protected enum Estados {
		PENDIENTE("1","Pendiente"), FIRMADO("2","Firmado"), REVISADO("3", "Revisado"), AUTORIZADO("4", "Autorizado"), RECHAZADO("0","Rechazado");

		private String id;
		private String nombre;

		Estados(String id,String nombre) {
			this.id=id;
			this.nombre= nombre;
		}

		
		public String getNombre() {
			return nombre;
		}

		public String getid() {
			return id;
		}

	}
	
	/**
	 * Ids of the states the screen can filter by; also the fallback value for the hidden filter
	 * when nothing is picked.
	 */
	private String[] estados=new String[0];
	/**
	 * Hidden filter item named estado_general that carries the picked state ids as one
	 * comma-separated string.
	 */
	private CcTextItem null_estado_general;	

	/**
	 * 2 means coordinator review and 3 means supervisor authorization; any other value keeps the
	 * generic title and no per-mode buttons or defaults.
	 */
	private int tipo_trans = 1;
	/**
	 * True when the user's profile id appears in the perfilAdmin application property; admins may
	 * pick the coordinator or supervisor freely.
	 */
	boolean tag_perfil_admin=false;
	/**
	 * Logged-in user's document number, used to look up the matching coordinator or supervisor
	 * tercero.
	 */
	String num_doc;
	
	/**
	 * Child detail transaction, created anew on every Detalles click.
	 */
	private GenericTransaction revAutSoliDetPedidoTR;
	
	/**
	 * Last grid row passed to cambiaSelectedRecord; null when nothing is selected.
	 */
	private ListGridRecord record; 
	
	
	/**
	 * The mode has to be stored before init, because init branches on it.
	 */
	public RevAutSoliPedidoTR(int tipo_trans) {
		super(SoliPedidoDS.getInstance());
		this.tipo_trans= tipo_trans;
		init();
	}
	

	/**
	 * Sets up the screen for the chosen mode, resolves the admin flag, fills the state options and
	 * runs a first filter.
	 */
	private void init() {		
		switch (tipo_trans) {
		case 2:
			titulo= titulo2;
			break;
		case 3:
			titulo= titulo3;			
			break;
		}
		
		setTitulo(titulo);
		// generarFilterItems set this default from the generic title, so it is set again with the
		// title picked for the mode.
		nombre_reporte.setDefaultValue(titulo);
		
		setDrag(true);

		// Icono y nombre de boton 2
		getButton2().setVisible(true);
		// Buttons 3 to 5 start disabled; cambiaSelectedRecord enables them per row.
		getButton2().setTitle("Detalles Solicitud");
		getButton2().setIcon("./icon/view.png");
		getButton2().setWidth(150);
		
		// Icono y nombre de boton 3
		getButton3().setTitle("Revisar");
		getButton3().setWidth(120);
		getButton3().setDisabled(true);
		getButton3().setIcon("./icon/start.png");
		
		// Icono y nombre de boton 4
		getButton4().setTitle("Autorizar");
		getButton4().setWidth(120);
		getButton4().setDisabled(true);
		getButton4().setIcon("./icon/start.png");
		
		// Icono y nombre de boton 5
		getButton5().setTitle("Rechazar");
		getButton5().setWidth(120);
		getButton5().setDisabled(true);
		getButton5().setIcon("./icon/run.png");

		nombre_reporte.setVisible(false);
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		fecha_ini.updateYearFirstDay();	
		
		centroOpe.setDisabled(true);
		
		// Results stay hidden until the first eventoFiltrarTransaction, which shows them again.
		hideResultadosLayout(null);
		
	    num_doc = AppPropertiesHolder.getInstance().getProperty("nitocc");
	    String id_perfil = AppPropertiesHolder.getInstance().getProperty("id_perfil");
	    String perfil_admin=AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
	    
	    // The property is a comma list matched without trimming, so with "1,5" a profile "5" is
	    // admin, but with "1, 5" the entry is " 5" and does not match.
	    String [] parts= perfil_admin.split(",");
	    
	    for (String string : parts) {
	    	if (id_perfil.equalsIgnoreCase(string)) {
	    		tag_perfil_admin =true;
	    		break;	    		
	    	}
		}	    
		    
        // Builds the option source with an integer primary key "id" and a text label "nombre",
        // matching the value and display fields set on selection.
        ds= new DataSource();
		DataSourceIntegerField pkField = new DataSourceIntegerField("id");
		pkField.setPrimaryKey(true);
		DataSourceTextField labelField = new DataSourceTextField("nombre");
		ds.setFields(new DataSourceField[]{pkField, labelField});
		ds.setClientOnly(true);
		
	    // Arrays.toString gives "[0, 1, 2, 3, 4]"; removing the brackets leaves "0, 1, 2, 3, 4" as
	    // the default hidden filter value.
	    estados= new String [] {"0","1","2","3","4"};
		
	    // Carga Arreglo (Estados cargados en el arreglo estados)
	    
		null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", ""));
		
		// Carga Datasource de Select Item
		for (Estados est : Estados.values()) {
			// Only enum states whose id is in estados become options; with all five ids listed,
			// every state is offered.
			if (Arrays.asList(estados).contains(est.getid())) {
	            final Record rec = new Record();
	            rec.setAttribute("id", est.getid());
	            rec.setAttribute("nombre", est.getNombre());                				
				ds.addData(rec);
			}
		}
		
		// Default picks for the state selector; only the first two slots are set, and only in
		// modes 2 and 3.
		String defecto[]= new String [20];
		
		switch (tipo_trans) {
		case 2:
			 
			// Review mode shows Detalles, Revisar and Rechazar and hides the Autorizar button.
			getButton1().setVisible(false);
			getButton2().setVisible(true);
			getButton3().setVisible(true);
			getButton4().setVisible(false);
			getButton5().setVisible(true);
			
			
			
			// Coordinators by default see Firmado and Revisado requests; the picker shows the same
			// two states as preselected.
			null_estado_general.setValue("2,3");
			
			defecto[0]="2";
			defecto[1]="3";

			// Non-admins are locked to the coordinator whose tercero matches their document
			// number.
			if (!tag_perfil_admin) {

			    id_coordinador.setDisabled(true);
			    id_coordinador.addAttributeFilter("num_doc", num_doc);
			    // Asynchronous lookup; the outer eventoFiltrarTransaction at the end of init runs
			    // before this reply arrives.
			    id_coordinador.fetchData(new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						Record [] datos= response.getData();
						// With no match the raw document number is used as the filter value and
						// the user is warned to fix the setup.
						if (datos.length==0) {
						    id_coordinador.setValue(num_doc);
						    SC.warn("El coordinador no se encontro con el documento, favor verificar parametrizaci\u00f3n.");
						} else {
						    id_coordinador.setValue(datos[0].getAttributeAsString("id_mae_ter"));
						}
					    // Reloads the item with its new value before refiltering, so the list ends
					    // up filtered by the resolved coordinator.
					    id_coordinador.fetchData(new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								eventoFiltrarTransaction();
							}
						});
					}
				});
			}
			
		   break;
		case 3:
			
			getButton1().setVisible(false);
			getButton2().setVisible(true);
			getButton3().setVisible(false);
			getButton4().setVisible(true);
			getButton5().setVisible(true);
			
			// Supervisors by default see Revisado and Autorizado requests.
			null_estado_general.setValue("3,4");
			
			defecto[0]="3";
			defecto[1]="4";
			
			if (!tag_perfil_admin) {
			    id_supervisor.setDisabled(true);
			    id_supervisor.addAttributeFilter("num_doc", num_doc);
			    id_supervisor.fetchData(new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						Record [] datos= response.getData();
						// In this mode the list is refiltered only when a supervisor is found;
						// when none is found, only the warning is shown.
						if (datos.length==0) {
						    id_supervisor.setValue(num_doc);
						    SC.warn("El supervisor no se encontro con el documento, favor verificar parametrizaci\u00f3n.");
						} else {
						    id_supervisor.setValue(datos[0].getAttributeAsString("id_mae_ter"));
							id_supervisor.fetchData(new DSCallback() {
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {									
									eventoFiltrarTransaction();
								}
							});							
						    
						}
					}
				});
			}
			
		   break;
		default:
		   break;
		}
		
		// Sets the default picks before the option source is attached; slots left null carry no
		// state.
		selection.setValues(defecto);
		
		selection.setOptionDataSource(ds);	
		selection.setValueField("id");
		selection.setDisplayField("nombre");

		// First filter with the defaults; in non-admin mode a second filter follows from the
		// lookup callback.
		eventoFiltrarTransaction();
		
	}
		
	
	
	/**
	 * Runs the inherited filter and then shows the results area hidden in init.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}
	


	/**
	 * All action buttons are disabled first, so a row switch never keeps buttons from the previous
	 * row; Detalles needs only a selected row.
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		record=listGridRecord;
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();
		getButton5().disable();

		if(listGridRecord== null){
			return;
		}
		
		
		
		getButton2().enable();
		
		
		switch (tipo_trans) {
		case 2:
			
			// Revisar needs an active, signed, not yet reviewed request; for example estado=true,
			// firmado=true, revisado=false enables it.
			if (record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString()) &&
				record.getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString())
				&&
				!record.getAttributeAsBoolean(SoliPedidoDS.Fields.revisado.toString())					
				)
				
			{
				getButton3().enable(); 
			}

			// In review mode a request can be rejected until it is authorized, even after review:
			// estado=true, firmado=true, revisado=true, autorizado=false still enables Rechazar.
			if (record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString()) &&
				record.getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString())
				&&
				!record.getAttributeAsBoolean(SoliPedidoDS.Fields.autorizado.toString())					
				)
				
			{
				getButton5().enable();
			}
			
		   break;
		   
		case 3:
			
			// Autorizar needs an active request that is signed and reviewed but not yet
			// authorized.
			if (record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString()) &&
				record.getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString())
				&&
				record.getAttributeAsBoolean(SoliPedidoDS.Fields.revisado.toString())					
				&&
				!record.getAttributeAsBoolean(SoliPedidoDS.Fields.autorizado.toString())					
				)	

			{
				getButton4().enable(); 
			}

			// In authorization mode rejection needs only estado, firmado and revisado, so an
			// already authorized request can still be rejected.
			if (record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString()) &&
					record.getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString())
					&&
					record.getAttributeAsBoolean(SoliPedidoDS.Fields.revisado.toString())				
					)
					
				{
					getButton5().enable(); 
				}
							

		   break;
		   
		}

	}
	
	
	/**
	 * Builds every filter field and wires the dependencies between them; the returned array lists
	 * the form items.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		
		
		nombre_reporte= new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fecha_ini= new CcDateItem("fecha_ini", "Fecha Inicial Pedido",true,true);
		fecha_fin= new CcDateItem("fecha_fin", "Fecha Final Pedido",false,true);
		// Links the two dates so that their range is validated together.
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
		
		centroOpe = new CcCentroOperaciones();
		// Starts at the operation center in the app properties; init then disables it, so users
		// cannot change it.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Estructura is filtered by the operation center and Espacio by Estructura, so a click
		// here clears both dependent values.
		centroOpe.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();				
			}
		});

		almacena= new CcTipoAlmacenamiento();
		almacena.setName("id_tipo_almacenamiento");
		almacena.setOnClickClear(true);
		
		tercero= new CcTercero();
		tercero.setName("id_mae_ter");
		tercero.setTitle("Responsable Regional");
		
		estructura= new CcEstructura();
		estructura.setTitle("Estructura");
		estructura.addItemFiltro(centroOpe);
		estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();				
			}
		});
		
		espacio= new CcEspacio();
		espacio.setName("id_espacio");
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio");
		
		noSolicitud= new CcTextItem("id_soli_pedido", "No Solicitud");
		noSolicitud.setOnClickClear(true);
		// Only digit keys are accepted in the request-number filter.
		noSolicitud.setKeyPressFilter("[0-9]");
		noSolicitud.setWidth(100);
		noSolicitud.setTextAlign(Alignment.RIGHT);
		
		id_coordinador= new CcTercero();
		id_coordinador.setTitle("Coordinador de Regional");
		id_coordinador.setName("id_coordinador");

		id_supervisor= new CcTercero();
		id_supervisor.setName("id_supervisor");
		id_supervisor.setTitle("Supervisor del Contrato de Suministros");

		// Named estado_general, so the filter sends the comma list rather than the raw
		// multi-select value.
		null_estado_general= new CcTextItem("estado_general", "null_estado_general");
		null_estado_general.setVisible(false);
		
		selection = new SelectItem("select_estado_general","Estado");  
	    selection.setMultiple(true);  
	    selection.setMultipleAppearance(MultipleAppearance.PICKLIST);  

	    // Sin estados seleccionados se filtra por todos los estados
	    selection.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				
			    // Copies the picks into the hidden item; an empty selection falls back to every id
			    // in estados, so picking nothing filters by all states.
			    null_estado_general.clearValue();
			    null_estado_general.setValue(selection.getValueAsString());
			    if(null_estado_general.getValueAsString()==null || null_estado_general.getValueAsString().isEmpty()) {
			    	null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", ""));
			    }
			}
		});

		
	    
		FormItem[] array = { 
				nombre_reporte, fecha_ini, fecha_fin, centroOpe, almacena, estructura,espacio,
				noSolicitud,tercero, id_coordinador, id_supervisor,selection,null_estado_general};
		return array;
	}
	
	/**
	 * Only the two date items are returned here.
	 */
	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fecha_ini,fecha_fin};
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	
	/**
	 * Ver detalle de la Solicitud restringido
	 */	
	@Override
	protected void eventoBoton2() {
		// The record and action are set before invocarHijo, so the child opens on the selected
		// request in INICIALIZAR mode.
		revAutSoliDetPedidoTR = new RevAutSoliDetPedidoTR();
		addTransaction(revAutSoliDetPedidoTR);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(revAutSoliDetPedidoTR);		
	}
	
	
	/**
	 * Review action: a modal with a locked process date, the coordinator and observations, then an
	 * update with tipo_boton "3" (Revisado).
	 */
	protected void eventoBoton3() {
		WinModal win= new WinModal();
		WinModalAcciones acc = new WinModalAcciones() {

			DynamicForm dyn;
		    private CcDateItem fecha_proceso;
		    private TextAreaItem observaciones;
			private CcTercero coordinador;
			
			@Override
			public void postDraw() {
				// No se Hace nada
			}
			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();				
			}

			@Override
			 public void eventoAceptar(WinModal winModal) {
				// Nothing is sent unless the modal form validates; the coordinator is required.
				if (dyn.validate()) {
					Record rec= new Record();					

					// Identifies the request by id_soli_pedido, id_cen_op and id_vigencia taken
					// from the current grid selection.
					rec.setAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
					
					// tipo_boton and tipo_trans tell the update which action and which screen mode
					// sent it.
					rec.setAttribute("tipo_boton", "3");
					rec.setAttribute("tipo_trans", tipo_trans);

					
					
					rec.setAttribute("id_coordinador", coordinador.getValue());
					
					// Observations are added only when text was entered.
					if (observaciones.getValueAsString()!=null) {
						rec.setAttribute(observaciones.getName(), observaciones.getValueAsString());
					}
					
					// On reply, server errors are shown, success gets a banner, and the list is
					// refiltered either way so the row's flags and buttons update.
					SoliPedidoDS.getInstance().updateData(rec, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus()==DSResponse.STATUS_SUCCESS) {
					            AlertMessagePanel.getInstance().successfulMessage("Revisado exitoso.");
							}
							eventoFiltrarTransaction();
						}
					});
					
					// The window closes right after the update is sent, without waiting for the
					// reply.
					win.getWindow().destroy();
				}
			}
			
			
			 public String defineTituloWinModal() {
			     return "Revisar Solicitud Pedido";
			 }

			 public Canvas defineCuerpoWinModal() {	
				 
				
				 
			    fecha_proceso = new CcDateItem("fecha_proceso", "Fecha Proceso", false);
			    fecha_proceso.setDisabled(true);
			    
			   
			    
			    observaciones=new TextAreaItem("observaciones","Observaciones");
			    observaciones.setLength(4000);
			    observaciones.setWidth(600);
			    observaciones.setColSpan(4);
			    
			    coordinador= new CcTercero();
			    coordinador.setTitle("Coordinador de Regional");
			    coordinador.setName("id_coordinador");
			    coordinador.setAutoFetchData(true);
			    coordinador.setRequired(true);
			    
			    
			    // Non-admins get a disabled coordinator copied from the filter only when that item
			    // resolved a record; otherwise the field is cleared.
			    if (!tag_perfil_admin) {
			    	coordinador.setDisabled(true);
			    	if (id_coordinador.getSelectedRecord()!=null) {
			    		coordinador.setValue(id_coordinador.getValue());
			    	} else {
			    		coordinador.clearValue();
			    	}
			    } else {
			    	// Admins start with the coordinator stored on the selected request and may
			    	// change it.
			    	coordinador.setValue(getSelectedRecord().getAttribute("id_coordinador"));
			    }
			    
			    
			    dyn = new DynamicForm();
			    dyn.setNumCols(4);

			    FormItem [] items= {
			             fecha_proceso,
			             coordinador,
			             observaciones
			           };
			    dyn.setFields(items);
			    return dyn;
			 }
			
			};
			win.setWinModalAcciones(acc);
			win.setWidth(800);
			win.setHeight(350);
			win.setEspacioTop("5%");
			
		    win.iniciarWinModal();
		
	}

	/**
	 * Authorization action, built like Revisar but with the supervisor field and tipo_boton "4"
	 * (Autorizado).
	 */
	protected void eventoBoton4() {
		WinModal win= new WinModal();
		WinModalAcciones acc = new WinModalAcciones() {

			DynamicForm dyn;
		    private CcDateItem fecha_proceso;
		    private TextAreaItem observaciones;
		    private CcTercero supervisor; 
			
			@Override
			public void postDraw() {
				// No se Hace nada
			}
			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();				
			}

			@Override
			 public void eventoAceptar(WinModal winModal) {
				if (dyn.validate()) {
					Record rec= new Record();					

					rec.setAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
					
					// "4" is the Autorizado state id; the supervisor chosen in the modal goes in
					// id_supervisor.
					rec.setAttribute("tipo_boton", "4");
					rec.setAttribute("tipo_trans", tipo_trans);

					rec.setAttribute("id_supervisor", supervisor.getValue());
										
					if (observaciones.getValueAsString()!=null) {
						rec.setAttribute(observaciones.getName(), observaciones.getValueAsString());
					}
					
					SoliPedidoDS.getInstance().updateData(rec, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus()==DSResponse.STATUS_SUCCESS) {
					            AlertMessagePanel.getInstance().successfulMessage("Autorizado exitoso.");
							}
							eventoFiltrarTransaction();
						}
					});
					
					win.getWindow().destroy();
				}
			}
			
			
			 public String defineTituloWinModal() {
			     return "Autorizar Solicitud Pedido";
			 }

			 public Canvas defineCuerpoWinModal() {	
				 
				 
				 
			    fecha_proceso = new CcDateItem("fecha_proceso", "Fecha Proceso", false);
			    fecha_proceso.setDisabled(true);
			    
			    observaciones=new TextAreaItem("observaciones","Observaciones");
			    observaciones.setLength(4000);
			    observaciones.setWidth(600);
			    observaciones.setColSpan(4);
			    
			    supervisor= new CcTercero();
			    supervisor.setName("id_supervisor");
			    supervisor.setTitle("Supervisor del Contrato de Suministros");
			    supervisor.setAutoFetchData(true);
			    supervisor.setRequired(true);
			    
			    // Same locking rule as the coordinator: non-admins take the filter's supervisor if
			    // one was resolved.
			    if (!tag_perfil_admin) {
			    	supervisor.setDisabled(true);
			    	if (id_supervisor.getSelectedRecord()!=null) {
			    		supervisor.setValue(id_supervisor.getValue());
			    	} else {
			    		supervisor.clearValue();
			    	}
			    } else {
			    	supervisor.setValue(getSelectedRecord().getAttribute("id_supervisor"));
			    }
			    
			    
			    dyn = new DynamicForm();
			    dyn.setNumCols(4);

			    
			    
			    FormItem [] items= {
			             fecha_proceso,
			             supervisor,
			             observaciones
			           };
			    dyn.setFields(items);
			    return dyn;
			 }
			
			};
			win.setWinModalAcciones(acc);
			win.setWidth(800);
			win.setHeight(350);
			win.setEspacioTop("5%");
			
		    win.iniciarWinModal();
		
	}

	/**
	 * Rechazar la Solicitud seleccionada
	 */	
	protected void eventoBoton5() {
		// Rejection action, sending tipo_boton "0" (Rechazado); it has no person field.
		WinModal win= new WinModal();
		WinModalAcciones acc = new WinModalAcciones() {

			DynamicForm dyn;
		    private CcDateItem fecha_proceso;
		    private TextAreaItem observaciones;
			
			@Override
			public void postDraw() {
				// No se Hace nada
			}
			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();				
			}

			@Override
			 public void eventoAceptar(WinModal winModal) {
				if (dyn.validate()) {
					Record rec= new Record();					

					rec.setAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
					rec.setAttribute(SoliPedidoDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
					
					// "0" is the Rechazado state id, and it is used in both screen modes.
					rec.setAttribute("tipo_boton", "0");
					rec.setAttribute("tipo_trans", tipo_trans);
					
					
					if (observaciones.getValueAsString()!=null) {
						rec.setAttribute(observaciones.getName(), observaciones.getValueAsString());
					}
					
					SoliPedidoDS.getInstance().updateData(rec, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus()==DSResponse.STATUS_SUCCESS) {
					            AlertMessagePanel.getInstance().successfulMessage("Rechazo exitoso.");
							}
							eventoFiltrarTransaction();
						}
					});
					
					win.getWindow().destroy();
				}
			}
			
			
			 public String defineTituloWinModal() {
			     return "Rechazar Pedido";
			 }

			 public Canvas defineCuerpoWinModal() {	
				 
			    fecha_proceso = new CcDateItem("fecha_proceso", "Fecha Proceso", false);
			    fecha_proceso.setDisabled(true);
			    
			    observaciones=new TextAreaItem("observaciones","Observaciones");
			    observaciones.setLength(4000);
			    observaciones.setWidth(600);
			    observaciones.setColSpan(4);
			    // A rejection needs an observation, so the form will not validate until some text
			    // is entered.
			    observaciones.setRequired(true);
			    
			    dyn = new DynamicForm();
			    dyn.setNumCols(4);

			    
			    FormItem [] items= {
			             fecha_proceso,
			             observaciones
			           };
			    dyn.setFields(items);
			    return dyn;
			 }
			
			};
			win.setWinModalAcciones(acc);
			win.setWidth(800);
			win.setHeight(350);
			win.setEspacioTop("5%");
			
		    win.iniciarWinModal();
		
	}

	
}
