/*
 * Lists and edits the shelves of one space, opened as a child from EspacioTR's fifth button.
 * generarFilterItems builds a hidden space filter and shelf type, block, body and row selectors.
 * When the parent invokes it with INICIALIZAR and a record, actualizarEstadoItem copies that
 * record's id_espacio into the hidden filter and the edit form default, builds the header and runs
 * the filter. It defines no date filter and no report.
 */
package net.oblabex.inventario.client.mod.transaction.paramEstructura;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.EspacioDS;
import net.oblabex.inventario.client.ds.parametrica.EstanteDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcBloque;
import net.oblabex.inventario.client.mod.cc.CcCuerpo;
import net.oblabex.inventario.client.mod.cc.CcFila;
import net.oblabex.inventario.client.mod.cc.CcTipoEstante;

public class EstanteTR extends CompoundEditorTR {

	private CcTextItem espacio;
	private CcTipoEstante tipo_estante;
	private CcBloque id_bloque;
	private CcCuerpo id_cuerpo;
	private CcFila id_fila;

	public EstanteTR() {
		super(EstanteDS.getInstance());
		init();
	}

	private void init() {
		setVisibleVolverButton(true);
		getButton3().setVisible(false);
		setTitulo("Estantes de Espacios");
	}

	/**
	 * metodo sobreescrito para definir el otros elementos que tienen interaccion con el valor de los items
	 */
	public void actualizarEstadoItem() {
		// Only runs when opened under a parent with the INICIALIZAR action; opened on its own,
		// nothing here fixes the space.
		if (getPadre() != null) {
			if (getAccionItem().equals(ConstanteItem.INICIALIZAR)) {

				if (getRecordItem() != null) {
					// The hidden filter value limits the later eventoFiltrarTransaction to this
					// space's shelves, and it needs espacio from generarFilterItems to exist
					// already.
					espacio.setValue(getRecordItem().getAttribute(EstanteDS.Fields.id_espacio.toString()));

					// New shelves take the parent space by default, and the field is hidden so it
					// cannot be changed in the form.
					editForm.getField(EstanteDS.Fields.id_espacio.toString()).setDefaultValue(
							getRecordItem().getAttribute(EstanteDS.Fields.id_espacio.toString()));
					editForm.getField(EstanteDS.Fields.id_espacio.toString()).setVisible(false);

					LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>();
					map2.put("Estructura", EstructuraDS.Fields.nombre.toString());
					map2.put("Espacio", EspacioDS.Fields.descripcion.toString());

					createHtmlHead(map2, 2);

				}
				// Filtering still runs when no record was passed, and in that case the space
				// filter is not set here.
				eventoFiltrarTransaction();
			}
		}
	}

	/**
	 * metodo sobreescrito para generar los componentes para el formulario de filtros
	 */
	protected FormItem[] generarFilterItems() {
		espacio = new CcTextItem(EstanteDS.Fields.id_espacio.toString(), "id_espacio");
		espacio.setVisible(false);
		tipo_estante = new CcTipoEstante();
		id_bloque = new CcBloque();
		id_cuerpo = new CcCuerpo();
		id_fila = new CcFila();
		FormItem[] filterItems = { espacio, tipo_estante, id_bloque, id_cuerpo, id_fila };
		return filterItems;
	}

	/**
	 * metodo sobreescrito para generar los items para el filtro de fecha
	 */
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * metodo sobreescrito para definir el nombre del jasper
	 */
	protected String defineServicioJasper() {

		return null;
	}

}
