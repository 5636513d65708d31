package net.oblabex.inventario.client.ds.ingreso;

/**
 * Query data source of the menu entries under the groups of MenuRootDS. The fields, and so the
 * Fields enum, are those of MenuRootDS; only the module differs.
 */
public class MenuDS extends MenuRootDS {

	private static MenuDS instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MenuDS getInstance() {
		if (instance == null) {
			instance = new MenuDS(TypeDS.QUERY, "menu", null);
		}
		return instance;
	}

	public MenuDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
}
