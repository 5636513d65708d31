package net.oblabex.client.util;

/**
 * State filter values sent to the services: TRUE and FALSE as boolean text, TODOS for no
 * restriction on the state.
 */
public enum Estado {
	TODOS("todos"), TRUE("true"), FALSE("false");

	private final String estado;

	private Estado(String estado) {
		this.estado = estado;
	}

	public String getEstado() {
		return estado;
	}
}
