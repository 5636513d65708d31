/*
 * Entry point of the inventory client. onModuleLoad asks AppPropertiesHolder to load the
 * application properties and passes itself, so that continuar can resume once they are available.
 * continuar installs ModuleHolderInventario into ModuleHolder and then calls the inherited run,
 * whose flow reads the define* hooks. Those hooks choose public access with no login form, title
 * or access data source, and hand over ModuloInventario as the module.
 */
package net.oblabex.inventario.client;

import com.google.gwt.core.client.EntryPoint;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.DynamicForm;

import net.oblabex.client.util.entryPoints.IngresoPrincipalEP;
import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;

public class Inventario extends IngresoPrincipalEP implements EntryPoint,
		IaccionesPostCargaPropiedades {
	// Constantes de trabajo para todo el aplicativo
	public final static String FORMATO_DATE = "dd/MM/yyyy";
	public final static DateDisplayFormat DATE_DISPLAY_FORMAT = DateDisplayFormat.TOEUROPEANSHORTDATE;

	// Atributos
	private DynamicForm form;
	private String admin;
	private String modulo;

	public Inventario() {
	}
	
	/**
	 * Only starts the property load, because later steps such as modificarAdicionalesApp read
	 * those properties.
	 */
	public void onModuleLoad() {
		//Lo principal es cargar las propiedades del aplicativo
		AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(this);
	}

	
	public void continuar() {
		//Inicio del holder de model view presenter
		ModuleHolder.getInstance().setmHolder(new ModuleHolderInventario());
		//Llamada a continuar flujo ya con las propiedades cargadas
		run();
		
		
	}

	@Override
	protected void modificarAdicionalesApp(Record parametrosUrl) {
		// Makes sure entidad_cliente always exists in the ADICIONALES group. An absent property
		// yields "0", and an existing one is copied over with its value.
		String entidad = "0";
		//Si la propiedad no existe se usa la entidad "0"
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente")!=null)
			entidad = AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
		
		AppPropertiesHolder.getInstance().putProperty("entidad_cliente", entidad, GruposHolder.ADICIONALES.toString());
	}
	
	

	@Override
	protected TipoIngreso defineTipoIngreso() {
		return TipoIngreso.INGRESO_PUBLICO;
	}

	@Override
	protected DynamicForm defineFormulario() {
		return null;
	}

	@Override
	protected String defineTitulo() {
		return null;
	}

	@Override
	protected DataSource defineDataSourceAcceso() {
		return null;
	}

	@Override
	protected String defineNombreAtributoAcceso() {
		return null;
	}

	@Override
	protected InterfazModulo defineModulo() {
		return ModuloInventario.getInstance();	
	}

	/**
	 * Matches defineDataSourceAcceso returning null: no access data source is declared.
	 */
	@Override
	protected boolean defineUsaDataSource() {
		return false;
	}


}
