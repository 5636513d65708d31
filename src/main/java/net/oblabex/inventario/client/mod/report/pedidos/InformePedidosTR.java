package net.oblabex.inventario.client.mod.report.pedidos;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Arrays;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.SoliPedidoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.transaction.solipedido.RevAutSoliDetPedidoTR;

/**
 * Orders report filter. Button2 is the only visible action. It opens the selected order's detail
 * in a child transaction.
 */
public class InformePedidosTR extends FiltroGeneralTR {

	private String titulo = "Informe de Pedidos";
	private CcTextItem nombre_reporte;
	private static final String RESUMIDO = "Resumido";
	private static final String DETALLADO = "Detallado";
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcCentroOperaciones centroOpe;
	private CcTercero tercero;
	private CcTipoAlmacenamiento almacena;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem noSolicitud;
	private CcTercero id_coordinador, id_supervisor;
	private RadioGroupItem combo;
	private SelectItem selection; // Selection para los estados de las Ordenes
	private DataSource ds; // DataSource para el selection nRO
	
	/** Declaracion de los Estados de las Ordenes **/
	protected enum Estados {
		PENDIENTE("1", "Pendiente"),
		FIRMADO("2", "Firmado"),
		REVISADO("3", "Revisado"),
		AUTORIZADO("4", "Autorizado"),
		RECHAZADO("0", "Rechazado");

		private String id;
		private String nombre;

		private Estados(String id, String nombre) {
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

	private String[] estados = {}; // Arreglo de los numeros de los estados que se Filtraran en el Select.
	private CcTextItem null_estado_general; // Item oculto para tomar el valor del slection y enviarlo como parametro al reporte Jasper
	/**
	 * True only when the user's profile id appears in the perfilAdmin list.
	 */
	boolean tag_perfil_admin=false;
	String num_doc;

	private GenericTransaction revAutSoliDetPedidoTR; // Transaccion hija para consultar el detalle del registro seleccionado
	private ListGridRecord record;

	public InformePedidosTR() {
		super(SoliPedidoDS.getInstance(), true);
		init();
	}

	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);
		/******* Pantalla de DETALLES DE LA ORDEN de la Transaccion Hija (ventana emergente) *******/
		getButton2().setVisible(true);
		getButton2().setTitle("Detalles Solicitud");
		getButton2().setIcon("./icon/view.png");
		getButton2().setWidth(150);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		nombre_reporte.setVisible(false);
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		fecha_ini.updateYearFirstDay();
		hideResultadosLayout(null); // Por defecto ocultamos el area de Resultados
		num_doc = AppPropertiesHolder.getInstance().getProperty("nitocc");
		String id_perfil = AppPropertiesHolder.getInstance().getProperty("id_perfil");
		String perfil_admin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
		// perfilAdmin is a comma-separated list of profile ids, compared ignoring case. For
		// example, "1,5" with id_perfil "5" sets the flag. Entries are not trimmed, so "1, 5"
		// holds " 5", not "5".
		String[] parts = perfil_admin.split(",");
		for (String string : parts) {
			if (id_perfil.equalsIgnoreCase(string)) {
				tag_perfil_admin = true;
				break;
			}
		}
		

		/********************************** Combos Estados *****************************************************/
		ds = new DataSource();  // DataSource para el selection nRO
		DataSourceIntegerField pkField = new DataSourceIntegerField("id");  // Id nRO
		pkField.setPrimaryKey(true);
		DataSourceTextField labelField = new DataSourceTextField("nombre"); // Nombre nRO
		ds.setFields(pkField, labelField);
		ds.setClientOnly(true);
		
		estados = new String[] { "0", "1", "2", "3", "4" }; // Declaracion por defecto los 5 estados dentro del estados[]
		// Arrays.toString gives "[0, 1, 2, 3, 4]", so this stores "0, 1, 2, 3, 4", with spaces.
		null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", "")); // Eliminamos los corchetes que se generan con el .toString

		/********** La forma más fácil de llenar el Select es recorrer el ENUM declarado e ir agregando los registros que se encuentren DECLARADOS dentro del estados[] **********/
		for (Estados est : Estados.values()) {
			// Options follow the enum's declaration order, not id order, so Rechazado ("0") is
			// listed last. Only states whose id is in estados are offered.
			if (Arrays.asList(estados).contains(est.getid())) {
				Record rec = new Record();
				rec.setAttribute("id", est.getid()); 		// Id de cada registro del ENUM
				rec.setAttribute("nombre", est.getNombre());// Nombre de cada registro del ENUM
				ds.addData(rec); // Se agregan registros al DataSource
			}
		}

		// Non-admins stay on the operation centre preset in generarFilterItems.
		if(!tag_perfil_admin){ centroOpe.setDisabled(true); }
		
		// Overwrites the value above with the same ids, this time without spaces.
		null_estado_general.setValue("0,1,2,3,4");
		String defecto[] = new String[20];
		defecto[0] = "0";
		defecto[1] = "1";
		defecto[2] = "2";
		defecto[3] = "3";
		defecto[4] = "4";
		// Preselects all five states. The ids are strings that match the "id" of the records added
		// to ds.
		selection.setValues(defecto); // Seleccionar del SelectItem los elementos que se requieran seleccionar por defecto del array defecto
		selection.setValues(defecto);
		selection.setOptionDataSource(ds); // Populamos el select nRO con el contenido del DataSource
		selection.setValueField("id"); 	 // Ahora si concluiznamos definiendo donde esta el VALUE (id) para cada ITEM del Select nRO y donde estan los DISPLAY (nombre) para cada ITEM del Select nRO
		selection.setDisplayField("nombre"); // Concluimos la Pobladion del selection nRO
		

		// Runs the filter once on opening. The override below then shows the results.
		eventoFiltrarTransaction(); // Simula el click sobre el filtrar
	}
	
	
	/** Sobreescrito para mostrar el RESULTADOSLAYOUT despues de filtrar **/
	@Override
	  public void eventoFiltrarTransaction() {
	   super.eventoFiltrarTransaction(); // Simula el click sobre el filtrar
	   // Must come after the filter, because init hid the results area.
	   showResultadosLayout(null); // Con este comando le decimos que muestre el layout de resultados
	  }
	
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		record = listGridRecord; // Guardamos el registro seleccionado de forma local
		// Every button is disabled first, so clearing the selection leaves Detalles off. Only
		// button2 is re-enabled for a real row.
		getButton1().disable();
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();
		getButton5().disable();

		if (listGridRecord == null) {
			return;
		}
		getButton2().enable(); // habilitamos el boton Detalles
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Pedido", true, true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Pedido", false, true);
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
		centroOpe = new CcCentroOperaciones();
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Estructura is filtered by the operation centre and espacio by estructura, so changing a
		// parent clears its children. The handler only runs on click, after estructura and espacio
		// have been assigned.
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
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
		estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});

		espacio = new CcEspacio();
		espacio.setName("id_espacio");
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio");
		noSolicitud = new CcTextItem("id_soli_pedido", "No Solicitud");
		noSolicitud.setOnClickClear(true);
		// Only digits can be typed into the request number.
		noSolicitud.setKeyPressFilter("[0-9]");
		noSolicitud.setWidth(100);
		noSolicitud.setTextAlign(Alignment.RIGHT);

		id_coordinador = new CcTercero();
		id_coordinador.setTitle("Coordinador de Regional");
		id_coordinador.setName("id_coordinador");
		id_supervisor = new CcTercero();
		id_supervisor.setName("id_supervisor");
		id_supervisor.setTitle("Supervisor del Contrato de Suministros");

		/*********************************** Ejecutamos el Selection para los Estados de la Ordenes ****************************************************/
		null_estado_general = new CcTextItem("estado_general", "null_estado_general"); // Item oculto para tomar el valor del slection y enviarlo al reporte Jasper
		// Hidden item sent as estado_general. It holds the joined state ids, while the visible
		// select uses a different name.
		null_estado_general.setVisible(false);

		selection = new SelectItem("select_estado_general", "Estado"); // SelectItem donde el usuario selecciona del desplegable los Filtros para los Estados
		selection.setMultiple(true);
		selection.setMultipleAppearance(MultipleAppearance.PICKLIST);
		selection.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				null_estado_general.clearValue();
				null_estado_general.setValue(selection.getValueAsString());

				// An empty selection falls back to every id in estados, so no selection means all
				// states rather than none.
				if (null_estado_general.getValueAsString() == null || "".equals(null_estado_general.getValueAsString())) 
					null_estado_general.setValue(Arrays.toString(estados).replace("[", "").replace("]", ""));
				
			}
		});
		
		// Chooses between the summary and the detailed Jasper report in defineServicioJasper.
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(RESUMIDO, DETALLADO);
		combo.setDefaultValue(RESUMIDO);
		FormItem[] array = { nombre_reporte, fecha_ini, fecha_fin, centroOpe, almacena, estructura, espacio, noSolicitud, tercero, id_coordinador, id_supervisor, selection, null_estado_general, combo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Only "Detallado", in any case, picks the detailed report, e.g. JASPER_NAME plus
		// "_detallado". A null or any other value gives the summary. nombre_reporte is set to
		// match the chosen variant.
		if (combo.getValueAsString() != null) {
			if (combo.getValueAsString().equalsIgnoreCase(DETALLADO)) {
				nombre_reporte.setValue(titulo + " Detallado");
				return SoliPedidoDS.getInstance().JASPER_NAME.toString() + "_detallado";
			} else {
				nombre_reporte.setValue(titulo + " Resumido");
				return SoliPedidoDS.getInstance().JASPER_NAME.toString();
			}
		}
		nombre_reporte.setValue(titulo + " Resumido");
		return SoliPedidoDS.getInstance().JASPER_NAME.toString();
	}
	

	// Con este evento hacemos que ocurran las siguientes acciones
	// 1.- Creemos una TR Hija
	// 2.- Agregemos la TR Hija
	// 3.- Configuremos la TR Hija, osea seteamos todos los registros y sus atributos IMPORTANTE CON setRecordItem, es como que cargariamos los datos del row dentro de la nueva TR Hija
	// 4.- Invocamos la TR Hija
	@Override
	protected void eventoBoton2() {
		// A new child is created on every click. The selected row is passed with setRecordItem and
		// the action is set before invocarHijo, so the child starts with that row loaded.
		revAutSoliDetPedidoTR = new RevAutSoliDetPedidoTR();
		addTransaction(revAutSoliDetPedidoTR);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(revAutSoliDetPedidoTR);
	}

}
