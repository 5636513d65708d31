package net.oblabex.client.util.entryPoints;

import java.util.List;
import java.util.Map;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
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
		INGRESO_PUBLICO,
		/** A login form (defineFormulario) is shown first. */
		INGRESO_FORMULARIO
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
		else
			mostrarFormulario();
	}

	// Login entry: the form values are checked against the access data source when one is used.
	private void mostrarFormulario() {
		final DynamicForm form = defineFormulario();
		final Window ventana = new Window();
		ventana.setTitle(defineTitulo());
		ventana.setIsModal(true);
		ventana.setShowCloseButton(false);
		ventana.setShowMinimizeButton(false);
		ventana.setAutoSize(true);
		ventana.setAutoCenter(true);
		ventana.addItem(form);
		ventana.addItem(new IButton("Ingresar", new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (!form.validate())
					return;
				final Record valores = new Record(form.getValues());
				if (!defineUsaDataSource()) {
					ventana.destroy();
					defineModulo().iniciarModulo(valores, null);
					return;
				}
				defineDataSourceAcceso().fetchData(form.getValuesAsCriteria(), new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						Record[] datos = response.getData();
						if (response.getStatus() == 0 && datos != null && datos.length > 0
								&& datos[0].getAttribute(defineNombreAtributoAcceso()) != null) {
							ventana.destroy();
							defineModulo().iniciarModulo(valores, datos[0]);
						} else
							SC.warn("Acceso denegado");
					}
				});
			}
		}));
		ventana.show();
	}
}
