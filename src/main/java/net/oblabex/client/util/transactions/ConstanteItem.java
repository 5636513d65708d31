package net.oblabex.client.util.transactions;

/** The action a detail screen is opened with. */
public final class ConstanteItem {
	private ConstanteItem() {
	}

	public enum ACCION {
		/** read only */
		INICIALIZAR,
		/** editable */
		ACTUALIZAR,
		/** just saved by the master: fetch it again by its keys */
		GUARDAR,
		NINGUNA
	}

	public static final ACCION INICIALIZAR = ACCION.INICIALIZAR;
	public static final ACCION ACTUALIZAR = ACCION.ACTUALIZAR;
	public static final ACCION GUARDAR = ACCION.GUARDAR;
	public static final ACCION NINGUNA = ACCION.NINGUNA;
}
