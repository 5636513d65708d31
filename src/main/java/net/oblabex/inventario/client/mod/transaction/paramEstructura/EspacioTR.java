package net.oblabex.inventario.client.mod.transaction.paramEstructura;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.EspacioDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraEspacioDS;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructuraEspacio;

public class EspacioTR extends CompoundEditorTR {

	private CcTextItem estructura;
	private CcEspacio espacio;
	private String aplica_estante;
	private EstanteTR estante;

	/**
	 * constructor inicializando dataSource
	 */
	public EspacioTR() {
		// The constructor only builds the screen; the parent record and action are read later in
		// actualizarEstadoItem.
		super(EspacioDS.getInstance());
		init();
	}

	/**
	 * metodo para inicializar los componentes de la clase
	 */
	private void init() {
		setVisibleVolverButton(true);
		getButton3().setVisible(false);
		setTitulo("Espacios de Estructura");
		// Stays hidden until actualizarEstadoItem sees that the parent record has aplica_estante
		// set to "true".
		getButton5().setVisible(false);
		getButton5().setTitle("Estantes Internos");
		getButton5().setWidth(170);
		getButton5().setIcon("./icon/view.png");
	}

	/**
	 * metodo sobreescrito para definir el otros elementos que tienen interaccion con el valor de los items
	 */
	public void actualizarEstadoItem() {
		// Only acts when this screen was opened as a child, and only for the INICIALIZAR action.
		if (getPadre() != null) {
			if (getAccionItem().equals(ConstanteItem.INICIALIZAR)) {

				if (getRecordItem() != null) {
					// SE TOMA LA ESTRUCTURA SELECCIONADA PARA DEFINIR EL TIPO
					// DE ESPACIOS QUE PUEDE TENER
					CcEstructuraEspacio es = (CcEstructuraEspacio) editForm.getField(EstructuraEspacioDS.Fields.id_tipo_espacio.toString());
					// Restricts the space-type lookup to types of the parent's id_tipo_estructura,
					// so only those types can be chosen.
					es.addAttributeFilter(EstructuraEspacioDS.Fields.id_tipo_estructura.toString(), getRecordItem().getAttribute(
							EstructuraEspacioDS.Fields.id_tipo_estructura.toString()));

					// New spaces default to the parent structure, and the field is hidden so the
					// user cannot change it.
					editForm.getField(EspacioDS.Fields.id_estructura.toString()).setDefaultValue(
							getRecordItem().getAttribute(EspacioDS.Fields.id_estructura.toString()));
					editForm.getField(EspacioDS.Fields.id_estructura.toString()).setVisible(false);
					// The hidden filter item carries the structure id, so eventoFiltrarTransaction
					// lists only that structure's spaces.
					estructura.setValue(getRecordItem().getAttribute(EspacioDS.Fields.id_estructura.toString()));
					// A LinkedHashMap keeps the header labels in insertion order; each label maps
					// to the record field it shows.
					LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>();
					map2.put("Estructura", EstructuraDS.Fields.nombre.toString());
					map2.put("Ubicación", EstructuraDS.Fields.municipio.toString());
					map2.put("Centro Operaciones", EstructuraDS.Fields.nom_cen_op.toString());
					createHtmlHead(map2, 2);

					aplica_estante = getRecordItem().getAttribute(CentroOperacionDS.Fields.aplica_estante.toString());

					// The comparison ignores case, so "TRUE" or "True" also shows the shelves
					// button.
					if (aplica_estante.equalsIgnoreCase("true")) {
						getButton5().setVisible(true);
					}

				}
				// Runs even without a record item, and then the hidden structure filter is left
				// unset.
				eventoFiltrarTransaction();
			}
		}
	}

	/**
	 * metodo sobreescrito para generar los componentes para el formulario de filtros
	 */
	protected FormItem[] generarFilterItems() {
		estructura = new CcTextItem(EspacioDS.Fields.id_estructura.toString(), "Estructura");
		estructura.setVisible(false);
		espacio = new CcEspacio();
		FormItem[] filterItems = { estructura, espacio };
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

	/**
	 * metodo sobreescrito para definir la clase de la transaccion que se debe mostrar al seleccionar boton 5
	 */
	protected void eventoBoton5() {
		// A new child is built on each click, and the selected space becomes its record item.
		estante = new EstanteTR();
		addTransaction(estante);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(estante);

	}

}
