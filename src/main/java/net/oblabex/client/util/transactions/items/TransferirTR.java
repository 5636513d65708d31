package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Two grids: A (source) and B (chosen), with Asignar (A to B, eventoAsignar), Pasar todos (shown
 * only where enabled) and Eliminar (removes the selected row of B). The subclasses give both grids
 * their source, columns and criteria; Filtrar runs the subclass's eventoFiltrarTransaction.
 */
public abstract class TransferirTR extends ConsultaGenerica {

	private final ListGridSH adminGridA;
	private final ListGridSH adminGridB;
	private final IButton pasar = boton("Asignar", "icon/run.png");
	private final IButton pasarTodos = boton("Pasar todos", "icon/run.png");
	private final IButton eliminar = boton("Eliminar", "buttons/cancel.png");
	private final Label cantidad = new Label();
	private boolean permiteEliminar = true;
	private boolean verCantidad = false;

	public TransferirTR() {
		adminGridA = defineAdminGridA();
		adminGridB = defineAdminGridB();
		pasarTodos.setVisible(false);
		VLayout acciones = new VLayout(5);
		acciones.setWidth(110);
		acciones.setAlign(Alignment.CENTER);
		acciones.setDefaultLayoutAlign(Alignment.CENTER);
		acciones.addMember(pasar);
		acciones.addMember(pasarTodos);
		acciones.addMember(eliminar);
		cantidad.setHeight(20);
		cantidad.setWidth100();
		cantidad.setVisible(false);
		VLayout ladoB = new VLayout(3);
		ladoB.setWidth("50%");
		ladoB.setHeight100();
		ladoB.addMember(adminGridB);
		ladoB.addMember(cantidad);
		adminGridA.setWidth("50%");
		HLayout grillas = new HLayout(5);
		grillas.setWidth100();
		grillas.setHeight100();
		grillas.addMember(adminGridA);
		grillas.addMember(acciones);
		grillas.addMember(ladoB);
		getResultadosLayout().addMember(grillas);

		pasar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoAsignar();
			}
		});
		pasarTodos.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoPasarTodos();
			}
		});
		eliminar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoEliminar();
			}
		});
		adminGridB.getListGrid().addDataArrivedHandler(new DataArrivedHandler() {
			public void onDataArrived(DataArrivedEvent event) {
				actualizarCantidadElementos();
			}
		});
	}

	private static IButton boton(String titulo, String icono) {
		IButton boton = new IButton(titulo);
		boton.setWidth(105);
		boton.setIcon(icono);
		return boton;
	}

	/** Grid A; called once, while the screen is built. */
	protected ListGridSH defineAdminGridA() {
		return new ListGridSH();
	}

	/** Grid B; called once, while the screen is built. */
	protected ListGridSH defineAdminGridB() {
		return new ListGridSH();
	}

	public ListGridSH getAdminGridA() {
		return adminGridA;
	}

	public ListGridSH getAdminGridB() {
		return adminGridB;
	}

	public ListGrid getListGridA() {
		return adminGridA.getListGrid();
	}

	public ListGrid getListGridB() {
		return adminGridB.getListGrid();
	}

	/** Asignar: moves the selected row of grid A into grid B. */
	protected abstract void eventoAsignar();

	/** Pasar todos: every row of grid A into grid B. */
	public void eventoPasarTodos() {
	}

	/** Eliminar: the selected row of grid B is removed through grid B's source, when permitted. */
	public void eventoEliminar() {
		if (!permiteEliminar)
			return;
		ListGridRecord registro = getListGridB().getSelectedRecord();
		if (registro == null) {
			SC.warn("Debe seleccionar un elemento primero");
			return;
		}
		getListGridB().removeData(registro, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				AlertMessagePanel.getInstance().successfulMessage("Elemento eliminado exitosamente!");
				eventoFiltrarTransaction();
			}
		});
	}

	public abstract void eventoFiltrarTransaction();

	public abstract void actualizarEstadoItem();

	public IButton getPasarBoton() {
		return pasar;
	}

	public IButton getPasarTodosBoton() {
		return pasarTodos;
	}

	public IButton getEliminarBoton() {
		return eliminar;
	}

	/** Whether rows of grid B may be removed; the Eliminar button follows it. */
	public void setPermiteEliminar(boolean permite) {
		permiteEliminar = permite;
		eliminar.setDisabled(!permite);
	}

	public boolean isPermiteEliminar() {
		return permiteEliminar;
	}

	public void setVisiblePasarTodos(boolean visible) {
		pasarTodos.setVisible(visible);
	}

	/** Shows the number of rows of grid B under it. */
	public void setVerCantidadElementos(boolean ver) {
		verCantidad = ver;
		cantidad.setVisible(ver);
		actualizarCantidadElementos();
	}

	public void actualizarCantidadElementos() {
		if (!verCantidad)
			return;
		cantidad.setContents("<b>Cantidad de elementos:</b> " + getListGridB().getRecordList().getLength());
	}
}
