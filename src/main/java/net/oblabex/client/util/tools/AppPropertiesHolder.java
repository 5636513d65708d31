/*
 * Keeps, in one shared instance, the application properties read from a JSON file beside the host
 * page and runtime string properties filed by group. cargarPropiedadesAplicacion fetches the file,
 * copies its "propiedades" object into the application map and its "sesion" object into the
 * default group, and only then calls the caller's continuation. Runtime keys live in at most one
 * group, so getProperty can search the groups in turn. verAplicacionPropiedades reads all three
 * maps into a grid for inspection.
 */
package net.oblabex.client.util.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;

/**
 * Application properties (loaded once from propiedades.json) and runtime properties kept by group.
 * Keys put without a group go to the default group.
 */
public class AppPropertiesHolder {

	/** An application property; callers only read its value. */
	public static class PropiedadAplicacion {
		private final String value;

		public PropiedadAplicacion(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Group used by the two-argument putProperty, which also receives every "sesion" value from
	 * the file.
	 */
	private static final String GRUPO_DEFECTO = "defecto";

	private static AppPropertiesHolder instance;

	/**
	 * Insertion-ordered maps keep the order of the JSON file and of later puts, which becomes the
	 * row order of the inspection window.
	 */
	private final Map<String, PropiedadAplicacion> aplicacion = new LinkedHashMap<String, PropiedadAplicacion>();
	/**
	 * Group name to its key/value map; a key sits in one group at most.
	 */
	private final Map<String, Map<String, String>> grupos = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> titulosAlternos = new LinkedHashMap<String, String>();

	public static AppPropertiesHolder getInstance() {
		if (instance == null)
			instance = new AppPropertiesHolder();
		return instance;
	}

	private AppPropertiesHolder() {
	}

	/** Loads propiedades.json next to the host page, then calls acciones.continuar(). */
	public void cargarPropiedadesAplicacion(final IaccionesPostCargaPropiedades acciones) {
		// The file is resolved against the host page's base URL, so it must be served next to the
		// page.
		final String url = GWT.getHostPageBaseURL() + "propiedades.json";
		RequestBuilder rb = new RequestBuilder(RequestBuilder.GET, url);
		try {
			rb.sendRequest(null, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					// Any status but 200 warns and returns without calling continuar, so the
					// caller's next step does not run.
					if (response.getStatusCode() != 200) {
						SC.warn("No se pudieron cargar las propiedades de la aplicación (" + url + ": " + response.getStatusCode() + ")");
						return;
					}
					JSONObject raiz = JSONParser.parseStrict(response.getText()).isObject();
					// A missing or non-object "propiedades" or "sesion" entry is skipped and the
					// load goes on.
					JSONObject propiedades = raiz.get("propiedades") == null ? null : raiz.get("propiedades").isObject();
					if (propiedades != null)
						for (String k : propiedades.keySet())
							aplicacion.put(k, new PropiedadAplicacion(texto(propiedades.get(k))));
					JSONObject sesion = raiz.get("sesion") == null ? null : raiz.get("sesion").isObject();
					// putProperty moves each session key out of any group that held it before.
					if (sesion != null)
						for (String k : sesion.keySet())
							putProperty(k, texto(sesion.get(k)));
					// Reached only after both maps are filled.
					acciones.continuar();
				}

				// A network failure ends like a bad status: a warning and no continuation.
				public void onError(Request request, Throwable exception) {
					SC.warn("No se pudieron cargar las propiedades de la aplicación: " + exception.getMessage());
				}
			});
		} catch (RequestException e) {
			// A request that cannot be sent also ends with a warning and no continuation.
			SC.warn("No se pudieron cargar las propiedades de la aplicación: " + e.getMessage());
		}
	}

	// JSON strings give their text, null gives null, numbers and booleans their literal.
	private static String texto(JSONValue v) {
		// Example: "abc" gives abc, 12.5 gives 12.5, true gives true, and a JSON null or an absent
		// value gives null.
		if (v == null || v.isNull() != null)
			return null;
		return v.isString() != null ? v.isString().stringValue() : v.toString();
	}

	/** The application property, or null when the key is absent. */
	public PropiedadAplicacion getPropiedadAplicacion(String key) {
		return aplicacion.get(key);
	}

	/** A runtime property from any group, or null. */
	public String getProperty(String key) {
		// Groups are searched in creation order and the first holding the key answers; a key
		// stored with a null value is still found and returns null.
		for (Map<String, String> grupo : grupos.values())
			if (grupo.containsKey(key))
				return grupo.get(key);
		return null;
	}

	public void putProperty(String key, String value) {
		putProperty(key, value, GRUPO_DEFECTO);
	}

	/** Stores the key in the named group; a key held by another group moves here. */
	public void putProperty(String key, String value, String grupo) {
		// Removing from every group first keeps each key in a single group: putting "x" in A and
		// then in B leaves it only in B.
		for (Map<String, String> g : grupos.values())
			g.remove(key);
		getGrupo(grupo).put(key, value);
	}

	/** The properties of a group (created empty when absent). */
	public Map<String, String> getGrupo(String grupo) {
		// Callers receive the live map, so their changes show in getProperty.
		Map<String, String> g = grupos.get(grupo);
		if (g == null) {
			g = new LinkedHashMap<String, String>();
			grupos.put(grupo, g);
		}
		return g;
	}

	/** Registers an alternate title for a key; repeated calls just overwrite it. */
	public void setKeyTituloAlterno(String key, String alterno) {
		// These are listed by the inspection window under the group name titulo_alterno.
		titulosAlternos.put(key, alterno);
	}

	/** Shows a window listing the application properties, every group and the alternate titles. */
	public void verAplicacionPropiedades() {
		List<ListGridRecord> filas = new ArrayList<ListGridRecord>();
		// Rows come in three blocks: application properties under "aplicacion", each runtime group
		// under its own name, then the alternate titles.
		for (Map.Entry<String, PropiedadAplicacion> e : aplicacion.entrySet())
			filas.add(fila("aplicacion", e.getKey(), e.getValue().getValue()));
		for (Map.Entry<String, Map<String, String>> g : grupos.entrySet())
			for (Map.Entry<String, String> e : g.getValue().entrySet())
				filas.add(fila(g.getKey(), e.getKey(), e.getValue()));
		for (Map.Entry<String, String> e : titulosAlternos.entrySet())
			filas.add(fila("titulo_alterno", e.getKey(), e.getValue()));

		ListGrid grilla = new ListGrid();
		grilla.setWidth100();
		grilla.setHeight100();
		grilla.setFields(new ListGridField("grupo", "Grupo", 120), new ListGridField("clave", "Clave", 180),
				new ListGridField("valor", "Valor"));
		grilla.setData(filas.toArray(new ListGridRecord[filas.size()]));

		// The modal window is destroyed on close, so each call builds a new grid from the maps as
		// they are at that moment.
		final Window ventana = new Window();
		ventana.setTitle("Propiedades Aplicación");
		ventana.setWidth(600);
		ventana.setHeight(400);
		ventana.setIsModal(true);
		ventana.setShowModalMask(true);
		ventana.setShowMinimizeButton(false);
		ventana.setAutoCenter(true);
		ventana.addItem(grilla);
		ventana.addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				ventana.destroy();
			}
		});
		ventana.show();
	}

	private static ListGridRecord fila(String grupo, String clave, String valor) {
		ListGridRecord r = new ListGridRecord();
		r.setAttribute("grupo", grupo);
		r.setAttribute("clave", clave);
		r.setAttribute("valor", valor);
		return r;
	}
}
