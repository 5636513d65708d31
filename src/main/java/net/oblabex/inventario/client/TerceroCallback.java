/*
 * Handles the response of a TerceroDS lookup with the same checks as the inline callback in
 * ModuloInventario. Errors are shown and a failed status stops processing. No match warns and
 * reloads on close, while one or more matches store the first record's id_mae_ter as id_username
 * in the ADICIONALES group. Unlike the inline version, it does not continue to the operation
 * center step. The Inventario instance is kept in a field.
 */
package net.oblabex.inventario.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;

import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;

class TerceroCallback implements DSCallback {
	final Inventario inventario;

	TerceroCallback(Inventario inventario) {
		this.inventario = inventario;
	}

	@Override
	public void execute(DSResponse response, Object rawData, DSRequest request) {
		WinModalError.mostrarMensaje(response, rawData, request);
		if (response.getStatus() != DSResponse.STATUS_SUCCESS)
			return;
		Record[] datos = response.getData();
		switch (datos.length) {
		case 0:
			SC.warn("No se encuentra creado este funcionario en el Maestro de Terceros de Financiera, por favor comuníquese con el administrador para que este inconveniente le sea solucionado.",
					new BooleanCallback() {
						public void execute(Boolean value) {
							Window.Location.reload();
						}
					});
			return;
		case 1:
			AppPropertiesHolder.getInstance().putProperty("id_username",	datos[0].getAttributeAsString(TerceroDS.Fields.id_mae_ter.toString()), GruposHolder.ADICIONALES.toString());
			break;
		// With several matches, only the first record is used.
		default:
			AppPropertiesHolder.getInstance().putProperty("id_username",datos[0].getAttributeAsString("id_mae_ter"), GruposHolder.ADICIONALES.toString());
		}
	}
}
