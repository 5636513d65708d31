/*
 * Builds a filter-and-list screen over SoliPedidoDS on top of CompoundEditorTR, with three extra
 * buttons: "Detalles Solicitud" opens a child SoliDetPedidoTR, "Firmar" signs the selected request
 * and "Rechazar" rejects it with a required observation. generarFilterItems creates the filter
 * fields that init then configures, so init depends on those items already existing. Selecting a
 * row runs cambiaSelectedRecord, which enables each action from the row's estado, firmado,
 * revisado and autorizado flags. Signing and rejecting both send an update with the request keys
 * plus tipo_boton and tipo_trans, then re-run the filter so the list shows the new state.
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
import com.smartgwt.client.util.BooleanCallback;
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

public class SoliPedidoTR extends CompoundEditorTR {

	private final String titulo = "Solicitud de Pedido por Responsable";
	private CcTextItem nombre_reporte;
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcCentroOperaciones centroOpe;
	private CcTercero tercero;
	private CcTipoAlmacenamiento almacena;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem noSolicitud;
	private SelectItem selection;
	private DataSource ds;
	
	
	/**
	 * Status ids and labels used to fill the client-only option list of the Estado picker; an
	 * entry is added only if its id is in estados.
	 */
	protected enum Estados {
		PENDIENTE("1", "Pendiente"),
		FIRMADO("2", "Firmado"),
		REVISADO("3", "Revisado"),
		AUTORIZADO("4", "Autorizado"),
		RECHAZADO("0", "Rechazado");
		private String id;
		private String nombre;
		private Estados(String id, String nombre){
			this.id = id;
			this.nombre = nombre;
		}
		public String getNombre() {
			return nombre;
		}
		public String getid() {
			return id;
		}
	}
	
	/**
	 * Status ids offered in the filter; init sets all five, and the Estado change handler falls
	 * back to them when the picker is emptied.
	 */
	private String[] estados = new String[0];
	/**
	 * Hidden filter item named estado_general that carries the chosen status ids as one
	 * comma-separated string.
	 */
	private CcTextItem null_estado_general;
	/**
	 * Never reassigned in this class, so both the sign and reject updates send tipo_trans 1.
	 */
	private int tipo_trans = 1;
	/**
	 * Set to true in init when the user's id_perfil matches an entry of the perfilAdmin
	 * application property.
	 */
	boolean tag_perfil_admin = false;
	/**
	 * Read from the nitocc property; used to look up the responsible tercero, and used as its raw
	 * value if the lookup finds nothing.
	 */
	String num_doc;


	// Generic Transaction (Hijos)
	private GenericTransaction soliDetPedido;

	// Propietario del Listado del Padre
	private ListGridRecord record;
	
	/**
	 * Constructor
	 */
	public SoliPedidoTR() {
		// The parent is built with the shared SoliPedidoDS instance before init configures buttons
		// and filter items.
		super(SoliPedidoDS.getInstance());
		init();
	}

	/**
	 * Inicializar Transaccion
	 */
	private void init() {
		// Inicio de Atributos del Padre
		this.setTitulo(titulo);
		this.setDrag(true);
		this.getButton2().setVisible(false);

		// mostrar botones
		this.getButton3().setVisible(true);
		this.getButton3().setTitle("Detalles Solicitud");
		this.getButton3().setIcon("./icon/view.png");
		this.getButton3().setWidth(150);

		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Firmar");
		this.getButton4().setIcon("./icon/start.png");
		this.getButton4().setWidth(130);

		this.getButton5().setVisible(true);
		this.getButton5().setTitle("Rechazar");
		this.getButton5().setIcon("./icon/run.png");
		this.getButton5().setWidth(130);

		// filtro
		nombre_reporte.setVisible(false);
		// Both dates must be filled in before the filter can run.
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		fecha_ini.updateYearFirstDay();
		
		// The centro de operaciones is preset in generarFilterItems from the user's properties,
		// and disabling it keeps the user from changing it.
		centroOpe.setDisabled(true);
		// Results stay hidden until eventoFiltrarTransaction shows them at the end of init.
		this.hideResultadosLayout(null);

		//Determina si el perfil del usuario esta entre los perfiles administradores
		num_doc = AppPropertiesHolder.getInstance().getProperty("nitocc");
		String id_perfil = AppPropertiesHolder.getInstance().getProperty("id_perfil");
		String perfil_admin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
		// Entries are compared as they are, without trimming, so with perfilAdmin "1,5" a profile
		// "5" is admin but with "1, 5" it is not.
		String[] parts = perfil_admin.split(",");
		for(String s: parts){
			 if(id_perfil.equalsIgnoreCase(s)){
				 tag_perfil_admin = true;
				 break;
			 }
		}
				
		// Non-admin users are locked to their own tercero; admins can pick any responsible.
		if (!tag_perfil_admin){
			//Si no es perfil administrador, el usuario queda como tercero responsable
			tercero.setDisabled(true);
			tercero.addAttributeFilter("num_doc", num_doc);
			// The lookup is asynchronous, so the final filter call in init runs before this
			// callback; non-admins get a second filter once the tercero is set.
			tercero.fetchData(new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					//Poner el tercero que corresponde al documento.
					Record[] datos = response.getData();
					// With no tercero for the document, the raw document number becomes the value
					// and a warning is shown.
					if (datos.length==0){
						tercero.setValue(num_doc);
						SC.warn("El responsable no se encontro con el documento, favor verificar funcionalidad de ingresos de terceros.");
					}else{
						tercero.setValue(datos[0].getAttributeAsString("id_mae_ter"));
					}
					
					// Fetches again with the new value, then filters so the list is limited to
					// this responsible.
					tercero.fetchData(new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							eventoFiltrarTransaction();
						}
					});
				}
			});
		}

		// Client-only datasource with id and nombre fields that backs the Estado picker.
		ds = new DataSource();  
        DataSourceIntegerField pkField = new DataSourceIntegerField("id");  
        pkField.setPrimaryKey(true);  
        DataSourceTextField labelField = new DataSourceTextField("nombre");  
        ds.setFields(pkField, labelField);
        ds.setClientOnly(true);
        estados = new String[] {"0","1", "2", "3", "4"};
		// Arrays.toString gives "[0, 1, 2, 3, 4]", and removing the brackets leaves "0, 1, 2, 3,
		// 4".
		null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", ""));
		// Since estados holds every enum id, all five states are added as options.
		for (Estados est: Estados.values()) {
			if( Arrays.asList(estados).contains(est.getid()) ){
				Record rec = new Record();
				rec.setAttribute("id", est.getid());
				rec.setAttribute("nombre", est.getNombre());
				ds.addData(rec);
			}
		}
		
		// Replaces the earlier value with the same ids without spaces.
		null_estado_general.setValue("0,1,2,3,4");
		
		// Only the first five slots are filled, the rest stay null; this preselects every status
		// in the picker.
		String[] defecto=new String[20];
		defecto[0]="0";
		defecto[1]="1";
		defecto[2]="2";
		defecto[3]="3";
		defecto[4]="4";
		
		selection.setValues(defecto);
        selection.setOptionDataSource(ds);
        selection.setValueField("id");
        selection.setDisplayField("nombre");

        // First filter run, with all statuses selected and the default dates.
        eventoFiltrarTransaction();
	}
	
	/**
	 * Sobreescribe evento filtrar provocado por el padre , evento encadenado
	 */
	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		// Undoes the hideResultadosLayout call from init so results appear after each filter.
		this.showResultadosLayout(null);
	}

	/**
	 * Cambia el propietario de listado
	 * En caso de no estar definido se deshabilitan los botones.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
		// Atributos
		record = listGridRecord;
		
		// Every button is disabled first, so a null row leaves them all off and each is re-enabled
		// only by its own condition.
		this.getButton2().disable();
		this.getButton3().disable();
		this.getButton4().disable();
		this.getButton5().disable();
		// Habilita o desabilita botones

		if (listGridRecord == null)
			return;

		// Details are available for any selected row.
		this.getButton3().enable();
		// Firmar needs an active request that is not yet signed.
		if ((record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString())) &&
			(!record.getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString()))){

		this.getButton4().enable();
		}
		// Rechazar needs an active request that is neither reviewed nor authorized.
		if ((record.getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString())) &&
			(!record.getAttributeAsBoolean(SoliPedidoDS.Fields.revisado.toString())) &&
			(!record.getAttributeAsBoolean(SoliPedidoDS.Fields.autorizado.toString()))){
		
		this.getButton5().enable();
		}
	}

	/**
	 * define los componentes del filtro
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		// Componentes del formulario
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		// Default value is the screen title; the item is hidden in init.
		nombre_reporte.setDefaultValue(titulo);
		
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Pedido",true,true);
		fecha_fin = new CcDateItem("fecha_fin","Fecha Final Pedido",false,true);
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);

		centroOpe = new CcCentroOperaciones();
		// Preset from the application property keyed by id_cen_op_log.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		//Limpia estructura y espacio al hacer clic en el centro de operaciones
		centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// estructura is filtered by centroOpe and espacio by estructura, so both are
				// cleared to avoid values that belong to a previous centro.
				estructura.clearValue();
				espacio.clearValue();
			}
		});
	
		almacena = new CcTipoAlmacenamiento();
		almacena.setName("id_tipo_almacenamiento");
		almacena.setOnClickClear(true);

		tercero = new CcTercero();
		tercero.setName("id_mae_ter");
		tercero.setTitle("Responsable Regional");

		estructura = new CcEstructura();
		estructura.setTitle("Estructura");
		estructura.addItemFiltro(centroOpe);

		//Limpia el espacio al hacer clic en la estructura
		estructura.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// espacio depends on estructura through addItemFiltro, so it is cleared when
				// estructura is clicked.
				espacio.clearValue();
			}
		});		
		
		
		espacio = new CcEspacio();
		espacio.setName("id_espacio");
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio");

		noSolicitud = new CcTextItem("id_soli_pedido", "No Solicitud");
		noSolicitud.setOnClickClear(true);
		// Only digit keys are accepted in the request number.
		noSolicitud.setKeyPressFilter("[0-9]");
		noSolicitud.setWidth(100);
		noSolicitud.setTextAlign(Alignment.RIGHT);
		
		null_estado_general = new CcTextItem("estado_general", "null_estado_general");
		null_estado_general.setVisible(false);
		
		selection = new SelectItem("select_estado_general", "Estado");
		selection.setMultiple(true);
		selection.setMultipleAppearance(MultipleAppearance.PICKLIST);
		selection.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {	
				// Copies the picker's value string into the hidden estado_general item after
				// clearing it.
				null_estado_general.clearValue();
				null_estado_general.setValue(selection.getValueAsString());
				// An empty selection falls back to every status, e.g. "0, 1, 2, 3, 4", so clearing
				// the picker never filters out all rows.
				if (null_estado_general.getValueAsString() == null || "".equals(null_estado_general.getValueAsString())) {
					null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", ""));}
			}
		});

		// Both the visible picker and its hidden mirror are returned as filter items.
		FormItem[] array= {nombre_reporte, fecha_ini, fecha_fin, centroOpe, almacena, estructura, espacio, noSolicitud, tercero, selection, null_estado_general};

		return array;

	}

	@Override
	protected FormItem[] filterFechas() {
		// The two date items are returned separately for the parent's date handling.
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// No Jasper service name is given for this screen.
		return null;
	}

	/**
	 * Definición del evento para el boton 3 definido como Detalles
	 */
	@Override
	protected void eventoBoton3() {

		// Invocacion de Hija
		soliDetPedido = new SoliDetPedidoTR();
		// Especifica la relacion que contiene al padre e hijo
		this.addTransaction(soliDetPedido);
		// Guarda el registros que contiene los datos del padre
		this.setRecordItem(this.getSelectedRecord());
		// Pre define el tipo de accion con que lo hara el hijo despues que lo invoque
		if ((getSelectedRecord().getAttributeAsBoolean(SoliPedidoDS.Fields.estado.toString())) &&
			(!getSelectedRecord().getAttributeAsBoolean(SoliPedidoDS.Fields.firmado.toString()))){
		// The child gets ACTUALIZAR under the same condition that enables Firmar, otherwise
		// INICIALIZAR; record and action are set before invocarHijo so the child sees them.
		this.setAccionItem(ConstanteItem.ACTUALIZAR);}
		else {this.setAccionItem(ConstanteItem.INICIALIZAR);}
		// dispara el evento mediante el hijo
		this.invocarHijo(soliDetPedido);

	}
	

	/**
	 * Definición del evento para el boton 4 definido como Firmar
	 */
	@Override
	protected void eventoBoton4() {
		// Only the three keys of the selected row are sent; reject sends the same keys.
		Record rec = new Record();
		rec.setAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
		rec.setAttribute(SoliPedidoDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
		rec.setAttribute(SoliPedidoDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
		// tipo_boton "2" marks the update as a signature; the reject path sends "0".
		rec.setAttribute("tipo_boton", "2");
		rec.setAttribute("tipo_trans", tipo_trans);
		
		// Nothing is sent unless the user confirms; a null or false answer is ignored by
		// Boolean.TRUE.equals.
		SC.confirm("AVISO: Esta seguro de Firmar el Pedido.", new BooleanCallback() {  
            public void execute(Boolean value) {  		               
                if (Boolean.TRUE.equals(value)) {            	
                   	SoliPedidoDS.getInstance().updateData(rec, new DSCallback() {
                 		public void execute(DSResponse response, Object rawData, DSRequest request) {
                 			// The response message is shown first, whatever the status.
                 			WinModalError.mostrarMensaje(response, rawData, request);
                 			// On failure the list is still refreshed, but no success message is
                 			// shown.
                 			if(response.getStatus() != DSResponse.STATUS_SUCCESS) {                 				
                 				eventoFiltrarTransaction();
                 				return;
                 			}
                 			AlertMessagePanel.getInstance().successfulMessage("Firmado exitoso.");
            				eventoFiltrarTransaction();
                 		}
                     });

            			}  
            		}
            });
	}
	
	/**
	 * Definición del evento para el boton 5 definido como Rechazar
	 */
	@Override
	protected void eventoBoton5() {
		// Reject dialog: the WinModalAcciones implementation supplies the body, title and
		// accept/cancel handling.
		WinModal win = new WinModal();
		WinModalAcciones acc = new WinModalAcciones() {
			// dyn and observaciones are assigned in defineCuerpoWinModal, so eventoAceptar depends
			// on the body having been built.
			DynamicForm dyn;
			private CcDateItem fecha_proceso;
			private TextAreaItem observaciones;

			@Override
			public void postDraw() {
				
				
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
			public void eventoAceptar(final WinModal winModal) {
				
				// observaciones is required, so the request cannot be rejected without an
				// observation.
				if (!dyn.validate()) {
					return;
				}
				
				
				Record rec = new Record();
				rec.setAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
				rec.setAttribute(SoliPedidoDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
				rec.setAttribute(SoliPedidoDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
				// tipo_boton "0" marks the update as a rejection.
				rec.setAttribute("tipo_boton", "0");			
				rec.setAttribute("tipo_trans", tipo_trans);

				// The observation is sent under its item name, observaciones, only when it has a
				// value.
				if (observaciones.getValueAsString()!=null) rec.setAttribute(observaciones.getName(), observaciones.getValueAsString());
				SoliPedidoDS.getInstance().updateData(rec, new DSCallback() {
               		public void execute(DSResponse response, Object rawData, DSRequest request) {
               			WinModalError.mostrarMensaje(response, rawData, request);
               			if(response.getStatus() != DSResponse.STATUS_SUCCESS) {                 				
               				eventoFiltrarTransaction();
               				return;
               			}
               			AlertMessagePanel.getInstance().successfulMessage("Rechazo exitoso.");
          				eventoFiltrarTransaction();
               		}            
                });
				
				// The window closes right after the update is issued, before its callback; the
				// outcome is reported by WinModalError and the success panel.
				win.getWindow().destroy();
			}

			@Override
			public String defineTituloWinModal() {
				return "Rechazar Pedido";
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				
                // fecha_proceso is shown but disabled and is not added to the update record.
                fecha_proceso = new CcDateItem("fecha_proceso","Fecha Proceso",false);
                fecha_proceso.setDisabled(true);
                
                observaciones = new TextAreaItem("observaciones", "Observaciones");
				// Limits the observation to 4000 characters.
				observaciones.setLength(4000);
				observaciones.setWidth(600);
				observaciones.setColSpan(4);
				observaciones.setRequired(true);
				
				dyn = new DynamicForm();
				dyn.setNumCols(4);
				dyn.setFields(new FormItem[]{fecha_proceso, observaciones});
				
				return dyn;
			}
		};
		// Actions and size are set before iniciarWinModal, which is called last.
		win.setWinModalAcciones(acc);
		win.setWidth(800);
		win.setHeight(350);
		win.setEspacioTop("5%");
		win.iniciarWinModal();
	}
}
