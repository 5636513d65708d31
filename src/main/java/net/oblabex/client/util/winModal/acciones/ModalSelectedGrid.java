/*
 * Lets a WinModal show a grid and return one picked row. The caller sets the grid, title and
 * mandatory flag before the window opens, because defineCuerpoWinModal and every event read those
 * fields.
 */
package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

/**
 * A modal that shows a caller-built grid (its title as a caption) and hands the chosen row to
 * seleccionoRecord(). With a mandatory selection the window cannot be dismissed without a choice.
 */
public abstract class ModalSelectedGrid extends WinModalAcciones {

	private boolean seleccionObligatoria;
	private String tituloSeleccion;
	private ListGrid grillaSeleccion;

	public ModalSelectedGrid() {
	}

	protected abstract void seleccionoRecord(ListGridRecord selectedRecord);

	public void setSeleccionObligatoria(boolean seleccionObligatoria) {
		this.seleccionObligatoria = seleccionObligatoria;
	}

	public void setTitulo(String titulo) {
		this.tituloSeleccion = titulo;
	}

	public void setGrid(ListGrid grid) {
		this.grillaSeleccion = grid;
	}

	@Override
	public void postDraw() {
	}

	@Override
	public boolean permiteCancelar() {
		// Returning false also leaves Cancelar out of the button bar WinModal builds, and makes
		// its close-click handler do nothing.
		return !seleccionObligatoria;
	}

	@Override
	public void eventoCancelar() {
		WinModal.cerrarVentanaDe(grillaSeleccion);
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		ListGridRecord elegido = grillaSeleccion.getSelectedRecord();
		// With no row chosen, a mandatory selection warns and keeps the window open; otherwise
		// Aceptar just closes it without calling seleccionoRecord.
		if (elegido == null) {
			if (seleccionObligatoria)
				SC.warn("Por favor seleccione un registro.");
			else
				winModal.getWindow().destroy();
			return;
		}
		seleccionoRecord(elegido);
		winModal.getWindow().destroy();
	}

	@Override
	public String defineTituloWinModal() {
		return tituloSeleccion;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		VLayout cuerpo = new VLayout(5);
		cuerpo.setLayoutMargin(5);
		// The grid's own title becomes the caption above it, while setTitulo's value is the window
		// title.
		if (grillaSeleccion.getTitle() != null) {
			Label texto = new Label(grillaSeleccion.getTitle());
			texto.setAutoHeight();
			cuerpo.addMember(texto);
		}
		cuerpo.addMember(grillaSeleccion);
		return cuerpo;
	}
}
