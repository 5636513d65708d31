/*
 * Builds the menu from two asynchronous fetches that may answer in either order. Each callback
 * stores its records in its own field and calls construir, which does the work only once both
 * arrays are set. Root records become the top level. Item records are attached as submenus under
 * the item whose id_credencial equals their id_padre, and each list is sorted by orden.
 */
package net.oblabex.client.util.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * The application menu, built once from two data sources: raiz gives the top-level groups and
 * items the entries, each under the id_credencial named by its id_padre, ordered by orden.
 * Choosing an entry with a command opens its screen through ModuleHolder.
 */
public class MainMenu extends Menu {

	/**
	 * Single shared menu: later getInstance calls ignore their data sources and return the first
	 * menu built.
	 */
	private static MainMenu instance;

	private Record[] raices;
	private Record[] entradas;

	public static MainMenu getInstance(DataSource raiz, DataSource items) {
		if (instance == null)
			instance = new MainMenu(raiz, items);
		return instance;
	}

	private MainMenu(DataSource raiz, DataSource items) {
		raiz.fetchData(null, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				// If this fetch fails, raices stays null, so construir never builds and the menu
				// stays empty.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				raices = response.getData();
				construir();
			}
		});
		items.fetchData(null, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				entradas = response.getData();
				construir();
			}
		});
	}

	// Runs when both fetches have answered.
	private void construir() {
		if (raices == null || entradas == null)
			return;
		// Read when construir runs, so ModuleHolder must already hold its command map by the time
		// both fetches have answered.
		final String atributoComando = ModuleHolder.getInstance().getmHolder().getCommandAttributeName();
		ClickHandler abrir = new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				MenuItem item = event.getItem();
				ModuleHolder.getInstance().abrirComando(item.getAttribute(atributoComando), item.getTitle());
			}
		};

		// One item per record; children listed under their parent's id_credencial.
		Map<String, MenuItem> items = new LinkedHashMap<String, MenuItem>();
		// Keyed by id_padre text (null included). Insertion order follows the sorted entries, so
		// each submenu lists its children by orden.
		Map<String, List<MenuItem>> hijos = new LinkedHashMap<String, List<MenuItem>>();
		List<MenuItem> primerNivel = new ArrayList<MenuItem>();
		for (Record r : ordenar(raices))
			primerNivel.add(crearItem(r, atributoComando, abrir, items));
		for (Record r : ordenar(entradas)) {
			MenuItem item = crearItem(r, atributoComando, abrir, items);
			String padre = r.getAttributeAsString("id_padre");
			if (!hijos.containsKey(padre))
				hijos.put(padre, new ArrayList<MenuItem>());
			hijos.get(padre).add(item);
		}
		// Parents are looked up after every item exists, so an entry may sit under a root or under
		// another entry. A child whose id_padre matches no id_credencial is never shown.
		for (Map.Entry<String, List<MenuItem>> e : hijos.entrySet()) {
			MenuItem padre = items.get(e.getKey());
			if (padre == null)
				continue;
			Menu submenu = new Menu();
			submenu.setData(e.getValue().toArray(new MenuItem[e.getValue().size()]));
			padre.setSubmenu(submenu);
		}
		setData(primerNivel.toArray(new MenuItem[primerNivel.size()]));
	}

	private static MenuItem crearItem(Record r, String atributoComando, ClickHandler abrir, Map<String, MenuItem> items) {
		MenuItem item = new MenuItem(r.getAttributeAsString("nombre"));
		String comando = r.getAttributeAsString(atributoComando);
		// Only records with a non-empty command get the handler. The others act as labels or
		// submenu holders.
		if (comando != null && comando.length() > 0) {
			item.setAttribute(atributoComando, comando);
			item.addClickHandler(abrir);
		}
		// A duplicate id_credencial replaces the earlier item here, so its children attach to the
		// item created last.
		items.put(r.getAttributeAsString("id_credencial"), item);
		return item;
	}

	private static Record[] ordenar(Record[] registros) {
		// Sorts a copy, leaving the fetched arrays untouched. Arrays.sort is stable for objects,
		// so equal orden values keep the fetch order.
		Record[] copia = Arrays.copyOf(registros, registros.length);
		Arrays.sort(copia, new Comparator<Record>() {
			public int compare(Record a, Record b) {
				return Double.compare(orden(a), orden(b));
			}
		});
		return copia;
	}

	private static double orden(Record r) {
		String o = r.getAttributeAsString("orden");
		// A missing or empty orden counts as 0. For example, "2.5" sorts between 2 and 3.
		return o == null || o.length() == 0 ? 0 : Double.parseDouble(o);
	}
}
