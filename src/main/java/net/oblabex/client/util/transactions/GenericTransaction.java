package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;

/**
 * Base of the screens: the padre/hijo navigation (a master opens a detail and comes back), the
 * record and the action handed to a detail, and the screen's Canvas.
 */
public abstract class GenericTransaction {
	private String titulo;
	private GenericTransaction padre;
	private Record recordItem;
	private ConstanteItem.ACCION accionItem;

	public GenericTransaction() {
	}

	public Canvas getComponent() {
		return null;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void addTransaction(GenericTransaction hijo) {
		hijo.padre = this;
	}

	public void invocarHijo(GenericTransaction hijo) {
	}

	public void invocarPadre() {
	}

	public GenericTransaction getPadre() {
		return padre;
	}

	public void setRecordItem(Record record) {
		this.recordItem = record;
	}

	public Record getRecordItem() {
		return recordItem;
	}

	public void setAccionItem(ConstanteItem.ACCION accion) {
		this.accionItem = accion;
	}

	public ConstanteItem.ACCION getAccionItem() {
		return accionItem;
	}

	public void actualizarEstadoItem() {
	}

	public void eventoFiltrarTransaction() {
	}

	public void eventoVolverTransaction() {
	}

	public void maximizar() {
	}

	public void setActualizarAlVolver(boolean actualizar) {
	}

	public void setVisibleVolverButton(boolean visible) {
	}

	public void showVolverButton() {
	}
}
