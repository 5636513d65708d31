/*
 * Uploads one file without leaving the page. defineCuerpoWinModal builds a multipart form that
 * posts into a hidden named frame, eventoAceptar validates and submits it, and the frame's load
 * event calls respuesta, which parses the answer. The enviado flag links the two halves, so a
 * frame load is read only after a submit. On success the stored name goes into campoDestino, and
 * the window then closes or, with multiCarga, clears for another file.
 */
package net.oblabex.client.util.winModal.acciones;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.RootPanel;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.Encoding;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.UploadItem;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

/**
 * Upload of one file: the multipart form is posted into a hidden frame to
 * service_url + "file/add.json" + adicionales + funcionalidad + file_name; the answer read from
 * the frame gives the stored name, which goes into the target item.
 */
public class WinModalFileUpload extends WinModalAcciones {

	private static final String CAMPO_ARCHIVO = "archivo";
	/**
	 * Counter shared by every instance, so each frame gets a distinct name and each form posts
	 * into its own frame.
	 */
	private static int frames = 0;

	private final String funcionalidad;
	private final FormItem campoDestino;
	private final String nombreArchivo;
	private boolean multiCarga;
	private String[] extensionesValidas;
	private boolean bloquearTexto;
	private DynamicForm formCarga;
	private NamedFrame marco;
	private WinModal winCarga;
	/**
	 * Set by a submit and cleared on cancel, on the next frame load or by habilitarNuevaCarga; any
	 * frame load while it is false is ignored.
	 */
	private boolean enviado;

	public WinModalFileUpload(String funcionalidad, FormItem campoDestino, String nombreArchivo) {
		this.funcionalidad = funcionalidad;
		this.campoDestino = campoDestino;
		this.nombreArchivo = nombreArchivo;
	}

	/** true keeps the window open after an upload so further files can be sent. */
	public void setMultiCarga(boolean multiCarga) {
		this.multiCarga = multiCarga;
	}

	/** Allowed extensions without the dot (any when not set). */
	public void setValidExtensions(String[] extensiones) {
		this.extensionesValidas = extensiones;
	}

	/** true disables the target item once a file is stored. */
	public void setBloquedar_text(boolean bloquear) {
		this.bloquearTexto = bloquear;
	}

	/** Forgets a pending upload so a new file can be chosen. */
	public void habilitarNuevaCarga() {
		enviado = false;
		winCarga = null;
	}

	@Override
	public void postDraw() {
	}

	@Override
	public boolean permiteCancelar() {
		return true;
	}

	@Override
	public void eventoCancelar() {
		enviado = false;
		WinModal.cerrarVentanaDe(formCarga);
	}

	@Override
	public String defineTituloWinModal() {
		return "Cargar archivo";
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		// The frame is created once per instance and stays in the page, so reopening the window
		// reuses it while the form is rebuilt each time.
		if (marco == null) {
			marco = new NamedFrame("carga_archivo_" + (frames++));
			marco.setVisible(false);
			marco.addLoadHandler(new LoadHandler() {
				public void onLoad(LoadEvent event) {
					respuesta();
				}
			});
			RootPanel.get().add(marco);
		}
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		formCarga = new DynamicForm();
		formCarga.setPadding(10);
		formCarga.setEncoding(Encoding.MULTIPART);
		formCarga.setCanSubmit(true);
		formCarga.setTarget(marco.getName());
		// funcionalidad and the file name are URL-encoded query values appended after
		// getAdicionales(); setTarget with the frame's name sends the server's answer into the
		// frame instead of the page.
		formCarga.setAction(sph.getJsonUrlModule(DSOperationType.ADD, "file") + sph.getAdicionales()
				+ "&funcionalidad=" + URL.encodeQueryString(funcionalidad) + "&file_name=" + URL.encodeQueryString(nombreArchivo));
		UploadItem archivo = new UploadItem(CAMPO_ARCHIVO, "Archivo");
		archivo.setRequired(true);
		archivo.setWidth(250);
		formCarga.setFields(archivo);
		return formCarga;
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		if (!formCarga.validate())
			return;
		// The check is a suffix test on the lower-cased path. With extensions {"pdf","PNG"},
		// "Foto.Png" becomes "foto.png", matches ".png" and passes; "doc.txt" fails and the
		// warning lists "pdf, PNG".
		String ruta = formCarga.getValueAsString(CAMPO_ARCHIVO).toLowerCase();
		if (extensionesValidas != null && extensionesValidas.length > 0) {
			boolean valida = false;
			String lista = "";
			for (String ext : extensionesValidas) {
				valida |= ruta.endsWith("." + ext.toLowerCase());
				lista += (lista.length() > 0 ? ", " : "") + ext;
			}
			if (!valida) {
				SC.warn("El archivo debe tener extensión: " + lista);
				return;
			}
		}
		// The WinModal is kept because respuesta runs later, from the frame's load, and needs it
		// to close the window.
		winCarga = winModal;
		enviado = true;
		formCarga.submitForm();
	}

	// The frame loaded the server's answer: {"response":{"status":s,"data":[{"file_name" | "mensaje"}]}}.
	private void respuesta() {
		if (!enviado)
			return;
		enviado = false;
		Document doc = IFrameElement.as(marco.getElement()).getContentDocument();
		String texto = doc == null || doc.getBody() == null ? "" : doc.getBody().getInnerText();
		String nombre = null;
		String mensaje = texto;
		try {
			JSONObject resp = JSONParser.parseStrict(texto).isObject().get("response").isObject();
			JSONArray data = resp.get("data") == null ? null : resp.get("data").isArray();
			JSONObject ultimo = data == null || data.size() == 0 ? null : data.get(data.size() - 1).isObject();
			int status = (int) resp.get("status").isNumber().doubleValue();
			// A status of zero or more with a last data record reads file_name; otherwise that
			// record's mensaje, when it is a string, replaces the raw text in the warning.
			if (ultimo != null && status >= 0)
				nombre = texto(ultimo.get("file_name"));
			else if (ultimo != null && texto(ultimo.get("mensaje")) != null)
				mensaje = texto(ultimo.get("mensaje"));
		} catch (RuntimeException e) {
			// not the JSON answer (e.g. a server error page): its text is shown
		}
		if (nombre == null) {
			SC.warn("No se pudo cargar el archivo: " + mensaje);
			return;
		}
		campoDestino.setValue(nombre);
		if (bloquearTexto)
			campoDestino.setDisabled(true);
		// multiCarga keeps the window and clears the file field for the next upload; otherwise the
		// saved window is destroyed if it still exists.
		if (multiCarga)
			formCarga.clearValues();
		else if (winCarga.getWindow().isCreated())
			winCarga.getWindow().destroy();
	}

	private static String texto(JSONValue v) {
		// Gives null for a missing or non-string value, so a numeric file_name counts as absent.
		return v == null || v.isString() == null ? null : v.isString().stringValue();
	}
}
