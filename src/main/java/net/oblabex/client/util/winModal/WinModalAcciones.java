package net.oblabex.client.util.winModal;

import com.smartgwt.client.widgets.Canvas;

/**
 * Content and behaviour of a WinModal. Subclasses are often anonymous classes inside screens that
 * call the screen's own methods unqualified, so this hierarchy declares no other non-private
 * members (and no widget superclass) that could shadow them.
 */
public abstract class WinModalAcciones {

	/** Runs after the window is shown. */
	public abstract void postDraw();

	/** Whether Cancelar (and the close button) may dismiss the window. */
	public abstract boolean permiteCancelar();

	public abstract void eventoCancelar();

	/** Aceptar; the implementation closes the window when it is done. */
	public abstract void eventoAceptar(WinModal winModal);

	public abstract String defineTituloWinModal();

	/** A new body for each opening. */
	public abstract Canvas defineCuerpoWinModal();
}
