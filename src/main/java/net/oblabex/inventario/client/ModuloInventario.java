/*
 * Drives the inventory module after startup, as a lazily created singleton. iniciarModulo draws
 * the template, then looks up the user's third-party record by the nitocc property; on one or more
 * matches it stores id_username and calls seleccionarCompañia. That method fetches operation
 * centers and stores the chosen one, either directly or through a modal grid. It then fires
 * fetches for the user's profile and the process date. All results are shared through
 * AppPropertiesHolder, and the template is redrawn each time a center is fixed.
 */
package net.oblabex.inventario.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;

import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.ModalSelectedGrid;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.ingreso.FechaProcesoDS;
import net.oblabex.inventario.client.ds.ingreso.MenuDS;
import net.oblabex.inventario.client.ds.ingreso.MenuRootDS;
import net.oblabex.inventario.client.ds.ingreso.UsuarioPerfilDS;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;

public class ModuloInventario implements InterfazModulo {
	/**
	 * Singleton del módulo.
	 */
	private static ModuloInventario instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ModuloInventario getInstance() {
		if (instance == null)
			instance = new ModuloInventario();
		return instance;
	}

	/**
	 * Variables necesarias para el manejo del módulo.
	 */
	private WinModal modalAccesoPublico;

	private PlantillaInventario plantilla;

	private ModuloInventario() {

	}

	/**
	 * Método donde se colocan las instrucciones del flujo normal del módulo,
	 * según la lógica de cada uno y la definición de privilegios.
	 */
	public void iniciarModulo(Record info, Record infoAutenticacion) {
		// A new template is built on each call and replaces any earlier one held in plantilla.
		plantilla = new PlantillaInventario();
		// Para inicializar todo el menu
		plantilla.setMenuPrincipal(null);
		// para que salga por defecto no visible el botón de propiedades de la aplicación
		plantilla.setVisiblePropiedadesAplicacion(false);

		// Copies the current ip_address value into the ADICIONALES group under the same key.
		String ip_address = AppPropertiesHolder.getInstance().getProperty(
				"ip_address");
		AppPropertiesHolder.getInstance().putProperty("ip_address",
				ip_address, GruposHolder.ADICIONALES.toString());
		// Drawn before the asynchronous lookup starts, so the template is on screen while the
		// lookup is pending.
		mostrarPlantilla();
		
		Criteria crit = new Criteria();
		crit.addCriteria("num_doc", AppPropertiesHolder.getInstance().getProperty("nitocc"));
		TerceroDS.getInstance().fetchData(crit, new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Any error message is shown first. On a non-success status processing stops,
				// which leaves id_username unset and skips the center selection.
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				Record[] datos = response.getData();
				switch (datos.length) {
				// No match: warns, then reloads the page once the dialog is closed, which restarts
				// the whole flow.
				case 0:
					SC.warn("No se encuentra creado este funcionario en el Maestro de Terceros de Financiera, por favor comuníquese con el administrador para que este inconveniente le sea solucionado.",
							new BooleanCallback() {
								public void execute(Boolean value) {
									Window.Location.reload();
								}
							});
					return;
				case 1:
					// The record's id_mae_ter value is stored as id_username in the ADICIONALES
					// group before the center step.
					AppPropertiesHolder.getInstance().putProperty("id_username",	datos[0].getAttributeAsString(TerceroDS.Fields.id_mae_ter.toString()), GruposHolder.ADICIONALES.toString());
					seleccionarCompañia();
					break;
				// Several matches: the first record is used, just as with a single match.
				default:
					AppPropertiesHolder.getInstance().putProperty("id_username",datos[0].getAttributeAsString("id_mae_ter"), GruposHolder.ADICIONALES.toString());
					seleccionarCompañia();
				}
			}
		});
		
		
	}

	/**
	 * Método para pintar la plantilla principal.
	 */
	protected void mostrarPlantilla() {
		
		// Sets the profile menu before drawing. This runs again after a center is chosen, so the
		// template is drawn more than once.
		plantilla.setMenuPrincipal(getMenuPerfil());
		plantilla.draw();
	}

	/**
	 * Menu built by MainMenu from the MenuRootDS and MenuDS data sources.
	 */
	private Menu getMenuPerfil() {
		return MainMenu.getInstance(MenuRootDS.getInstance(),
				MenuDS.getInstance());
	}

	private void seleccionarCompañia() {
		Criteria crit = new Criteria();
		// The username filter applies only when terceros_por_cenop exists and equals "1";
		// otherwise all operation centers are fetched.
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("terceros_por_cenop")!=null && AppPropertiesHolder.getInstance().getPropiedadAplicacion("terceros_por_cenop").getValue().equals("1"))
			crit.addCriteria("username_cen_op", AppPropertiesHolder.getInstance().getProperty("username"));
		CentroOperacionDS.getInstance().fetchData(crit, new DSCallback() {
			public void execute(DSResponse response, Object rawData,DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				Record[] datos = response.getData();
				switch (datos.length) {
				// No centers: warns and reloads on close. It uses break rather than return, so the
				// profile and date fetches below are still issued.
				case 0:
					SC.warn("Aun no existen centros de operación en el sistema" + "por favor comuníquese con su administrador para que este inconveniente le sea solucionado", new BooleanCallback() {
						public void execute(Boolean value) {
							Window.Location.reload();
						}
					});
					break;
				// One center: taken directly. Its name becomes the title, id_cen_op is stored as
				// id_cen_op_log along with aplica_estante, and the template is redrawn with the
				// menu.
				case 1:
					plantilla.setCompañiaTitulo(datos[0].getAttributeAsString(CentroOperacionDS.Fields.nom_cen_op.toString()));
					AppPropertiesHolder.getInstance().putProperty(CentroOperacionDS.Fields.id_cen_op_log.toString(),datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_cen_op.toString()), GruposHolder.ADICIONALES.toString());
					AppPropertiesHolder.getInstance().putProperty(CentroOperacionDS.Fields.aplica_estante.toString(),datos[0].getAttributeAsString(CentroOperacionDS.Fields.aplica_estante.toString()), GruposHolder.ADICIONALES.toString());
					mostrarPlantilla();
					break;
				// Several centers: a modal grid of prefix and name makes the user pick one, and
				// seleccionoRecord then stores the same values as the single-center case.
				default:
					plantilla.setVariasCompañias(true);
					ModalSelectedGrid gridSelected = new ModalSelectedGrid() {
						@Override
						protected void seleccionoRecord(ListGridRecord selectedRecord) {
							plantilla.setCompañiaTitulo(selectedRecord.getAttributeAsString(CentroOperacionDS.Fields.nom_cen_op.toString()));
							AppPropertiesHolder.getInstance().putProperty(CentroOperacionDS.Fields.id_cen_op_log.toString(), selectedRecord.getAttributeAsString(CentroOperacionDS.Fields.id_cen_op.toString()), GruposHolder.ADICIONALES.toString());
							AppPropertiesHolder.getInstance().putProperty(CentroOperacionDS.Fields.aplica_estante.toString(),selectedRecord.getAttributeAsString(CentroOperacionDS.Fields.aplica_estante.toString()), GruposHolder.ADICIONALES.toString());
							mostrarPlantilla();
						}
					};
					ListGrid grilla = new ListGrid();
					grilla.setWidth(550);
					grilla.setHeight(250);
					// Crear las columnas de la grilla
					ListGridField pref = new ListGridField(CentroOperacionDS.Fields.prefijo.toString(), "Prefijo", 120);
					ListGridField nombre = new ListGridField(CentroOperacionDS.Fields.nom_cen_op.toString(), "Centro Operación");
					nombre.setAlign(Alignment.LEFT);	
					pref.setAlign(Alignment.LEFT);

					// Agregar las columnas a la grilla
					ListGridField array[] = { pref, nombre };

					grilla.setFields(array);

					grilla.setData(datos);
					grilla.setTitle("Por favor seleccione el centro de operación sobre la cual va a trabajar");
					// configuración para armar la ventana modal
					gridSelected.setSeleccionObligatoria(true);
					gridSelected.setTitulo("Centros de Operación");
					gridSelected.setGrid(grilla);

					// crea una ventana modal
					WinModal modal = WinModalInventario.getInstance().modalSeleccionCompañias();
					modal.setWinModalAcciones(gridSelected);
					modal.iniciarWinModal();

				}
				
				//Se asigna automaticamente el perfil por usuario
				Criteria cri_user = new Criteria();
				cri_user.addCriteria("username",AppPropertiesHolder.getInstance().getProperty("username"));
				UsuarioPerfilDS.getInstance().fetchData(cri_user, new DSCallback() {
					public void execute(DSResponse response, Object rawData,DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						Record[] datos = response.getData();
						// The first matching profile wins; with none, id_perfil is set to "0".
						if (datos.length>0) {
							AppPropertiesHolder.getInstance().putProperty("id_perfil",	datos[0].getAttributeAsString("id_perfil"), GruposHolder.ADICIONALES.toString());
						}else{
							AppPropertiesHolder.getInstance().putProperty("id_perfil",	"0", GruposHolder.ADICIONALES.toString());
						}
					}
				});
				
				//Se obtiene la fecha de proceso del modulo para el manejo de inventario 
				FechaProcesoDS.getInstance().fetchData(null, new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						Record[] datos = response.getData();
						if (datos.length>0) {
							AppPropertiesHolder.getInstance().putProperty("fecha_proceso_inv", datos[0].getAttributeAsString("fecha_proceso"));
						}
					}
				});
			}
		});
	}

	

}
