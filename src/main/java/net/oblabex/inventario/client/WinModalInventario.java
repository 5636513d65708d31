package net.oblabex.inventario.client;

import net.oblabex.client.util.winModal.WinModal;

/**
 * Lazily created singleton that builds the modal windows of the module, sized for their content.
 * The caller gives each window its acciones and opens it.
 */
public class WinModalInventario {

	private static WinModalInventario instance;

	public static WinModalInventario getInstance() {
		if (instance == null)
			instance = new WinModalInventario();
		return instance;
	}

	private WinModalInventario() {

	}

	/**
	 * A new modal for the 550x250 grid of operation centres. The close button is left hidden, so
	 * the user has to pick a centre.
	 */
	public WinModal modalSeleccionCompañias() {
		WinModal modal = new WinModal();
		modal.setWidth(600);
		modal.setHeight(380);
		return modal;
	}
}
