package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Base of the screens: the padre/hijo navigation (a master opens a detail and comes back), the
 * record and the action handed to a detail, and the screen's Canvas. A detail's Canvas lives in
 * its master's root, and only one of the two shows at a time.
 */
public abstract class GenericTransaction {
	private String titulo;
	private GenericTransaction padre;
	private Record recordItem;
	private ConstanteItem.ACCION accionItem;
	private final VLayout raiz = new VLayout();
	private final VLayout principal = new VLayout();

	public GenericTransaction() {
		raiz.setWidth100();
		raiz.setHeight100();
		principal.setWidth100();
		principal.setHeight100();
		raiz.addMember(principal);
	}

	/** The layout the screen's parts go into. */
	protected VLayout getPrincipal() {
		return principal;
	}

	public Canvas getComponent() {
		return raiz;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return titulo;
	}

	/** Registers a detail screen: its Canvas joins this screen's root, hidden. */
	public void addTransaction(GenericTransaction hijo) {
		hijo.padre = this;
		if (!raiz.hasMember(hijo.getComponent())) {
			hijo.getComponent().setVisible(false);
			raiz.addMember(hijo.getComponent());
		}
	}

	/** Shows the detail in place of this screen, with this screen's record and action. */
	public void invocarHijo(GenericTransaction hijo) {
		hijo.setRecordItem(getRecordItem());
		hijo.setAccionItem(getAccionItem());
		principal.hide();
		hijo.getComponent().show();
		hijo.maximizar();
		hijo.actualizarEstadoItem();
	}

	/** Goes back to the master screen. */
	public void invocarPadre() {
		if (padre == null)
			return;
		raiz.hide();
		padre.maximizar();
		padre.actualizarEstadoItem();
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

	/** Volver: back to the master. */
	public void eventoVolverTransaction() {
		invocarPadre();
	}

	/** Shows this screen's own parts. */
	public void maximizar() {
		raiz.show();
		principal.show();
	}

	public void setActualizarAlVolver(boolean actualizar) {
	}

	public void setVisibleVolverButton(boolean visible) {
	}

	public void showVolverButton() {
		setVisibleVolverButton(true);
	}
}
