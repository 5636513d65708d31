package net.oblabex.client.util.winModal;

import java.util.Map;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;

/** Shows the server's message of a failed data source response. */
public class WinModalError {

	/**
	 * Called for every response: a success (status 0) shows nothing; otherwise the message is
	 * "mensaje" of the last data record, else the data when it is a text, the raw text, the validation
	 * errors, or a generic text with the status and the operation.
	 */
	public static void mostrarMensaje(DSResponse response, Object rawData, DSRequest request) {
		if (response.getStatus() == DSResponse.STATUS_SUCCESS)
			return;
		String mensaje = null;
		Object data = response.getAttributeAsObject("data");
		if (data instanceof String)
			mensaje = (String) data;
		else if (data != null) {
			Record[] datos = response.getData();
			if (datos.length > 0)
				mensaje = datos[datos.length - 1].getAttribute("mensaje");
		}
		if (mensaje == null && rawData instanceof String)
			mensaje = (String) rawData;
		Map<?, ?> errores = response.getErrors();
		if (mensaje == null && errores != null && !errores.isEmpty())
			mensaje = errores.toString();
		if (mensaje == null)
			mensaje = "Error " + response.getStatus() + " en " + request.getOperationType() + " de " + request.getDataSource();
		mensaje = mensaje.replace("&amp;lt;", "<").replace("&amp;gt;", ">").replace("&amp;quot;", "\"");
		SC.warn(mensaje);
	}
}
