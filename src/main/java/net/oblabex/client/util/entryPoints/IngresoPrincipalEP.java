package net.oblabex.client.util.entryPoints;

import java.util.List;
import java.util.Map;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;

import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Base of an application's entry point. The subclass defines the kind of entry and the module;
 * run() reads the URL parameters and starts the module.
 */
public abstract class IngresoPrincipalEP {

	protected enum TipoIngreso {
		/** No login: the module starts at once. */
		INGRESO_PUBLICO
	}

	protected abstract TipoIngreso defineTipoIngreso();

	protected abstract DynamicForm defineFormulario();

	protected abstract String defineTitulo();

	protected abstract DataSource defineDataSourceAcceso();

	protected abstract String defineNombreAtributoAcceso();

	protected abstract InterfazModulo defineModulo();

	protected abstract boolean defineUsaDataSource();

	/** Hook to add request "adicionales" before the module starts. */
	protected void modificarAdicionalesApp(Record parametrosUrl) {
	}

	/** URL parameters go to parametrosUrl and to the default property group, then the module starts. */
	protected void run() {
		Record parametrosUrl = new Record();
		Map<String, List<String>> parametros = com.google.gwt.user.client.Window.Location.getParameterMap();
		for (Map.Entry<String, List<String>> e : parametros.entrySet()) {
			String valor = e.getValue().isEmpty() ? null : e.getValue().get(0);
			parametrosUrl.setAttribute(e.getKey(), valor);
			AppPropertiesHolder.getInstance().putProperty(e.getKey(), valor);
		}
		modificarAdicionalesApp(parametrosUrl);

		if (defineTipoIngreso() == TipoIngreso.INGRESO_PUBLICO)
			defineModulo().iniciarModulo(parametrosUrl, null);
	}
}
