package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/** Two grids: A (source) and B (chosen), with Asignar, Pasar todos and Eliminar. */
public abstract class TransferirTR extends ConsultaGenerica {

	public TransferirTR() {
	}

	protected ListGridSH defineAdminGridA() {
		return null;
	}

	protected ListGridSH defineAdminGridB() {
		return null;
	}

	public ListGridSH getAdminGridA() {
		return null;
	}

	public ListGridSH getAdminGridB() {
		return null;
	}

	public ListGrid getListGridA() {
		return null;
	}

	public ListGrid getListGridB() {
		return null;
	}

	protected abstract void eventoAsignar();

	public void eventoPasarTodos() {
	}

	public void eventoEliminar() {
	}

	public abstract void eventoFiltrarTransaction();

	public abstract void actualizarEstadoItem();

	public IButton getPasarBoton() {
		return null;
	}

	public IButton getPasarTodosBoton() {
		return null;
	}

	public IButton getEliminarBoton() {
		return null;
	}

	public void setPermiteEliminar(boolean permite) {
	}

	public boolean isPermiteEliminar() {
		return true;
	}

	public void setVisiblePasarTodos(boolean visible) {
	}

	public void setVerCantidadElementos(boolean ver) {
	}

	public void actualizarCantidadElementos() {
	}
}
