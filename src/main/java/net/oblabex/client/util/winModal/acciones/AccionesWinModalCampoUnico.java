package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

/**
 * A modal that asks for one required value: Aceptar hands it to razon() and closes the window.
 * postDraw() is left to the subclass.
 */
public abstract class AccionesWinModalCampoUnico extends WinModalAcciones {

	private final String tituloCampoUnico;
	private final FormItem campoUnico;
	private DynamicForm formCampoUnico;

	public AccionesWinModalCampoUnico(String titulo, FormItem campo) {
		this.tituloCampoUnico = titulo;
		this.campoUnico = campo;
	}

	/** Receives the value entered (as text). */
	protected abstract void razon(String valueAsString);

	@Override
	public boolean permiteCancelar() {
		return true;
	}

	@Override
	public void eventoCancelar() {
		WinModal.cerrarVentanaDe(formCampoUnico);
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		if (!formCampoUnico.validate())
			return;
		razon(formCampoUnico.getValueAsString(campoUnico.getName()));
		winModal.getWindow().destroy();
	}

	@Override
	public String defineTituloWinModal() {
		return tituloCampoUnico;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		campoUnico.setRequired(true);
		formCampoUnico = new DynamicForm();
		formCampoUnico.setPadding(10);
		formCampoUnico.setFields(campoUnico);
		return formCampoUnico;
	}
}
