/*
 * Top-level list of structures, filtered by structure type, structure, operations centre and
 * department, with a report named by EstructuraDS's jasper name. Its fourth button opens EspacioTR
 * for the selected row. That row becomes the record item and INICIALIZAR becomes the action.
 * EspacioTR reads id_estructura, id_tipo_estructura and aplica_estante from it to filter the
 * spaces and to decide whether to offer shelves.
 */
package net.oblabex.inventario.client.mod.transaction.paramEstructura;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcDepartamento;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTipoEstructura;

public class EstructuraTR extends CompoundEditorTR {

	private GenericTransaction espacios;

	// ---components
	private CcTipoEstructura id_tipo_estructura;
	private CcEstructura estructura;
	private CcCentroOperaciones id_cen_op;
	private CcDepartamento id_depto;

	public EstructuraTR() {
		super(EstructuraDS.getInstance(), false);
		init();
	}

	private void init() {
		getButton3().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Espacios Internos");
		getButton4().setWidth(170);
		getButton4().setIcon("./icon/view.png");

		showVolverButton();
		
		setUrlAdmin(true);		
		setTitulo("Estructuras");
	}

	/**
	 * metodo sobreescrito para generar los componentes para el formulario de filtros
	 */
	protected FormItem[] generarFilterItems() {
		id_tipo_estructura = new CcTipoEstructura();
		estructura = new CcEstructura();
		id_cen_op = new CcCentroOperaciones();
		id_depto = new CcDepartamento();
		FormItem[] filterItems = { id_tipo_estructura, estructura, id_cen_op, id_depto };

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

		// Unlike the space and shelf screens, which return null, this screen names a report.
		return EstructuraDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void eventoBoton4() {
		// A new child is built on each click, and the record item and action are set before
		// invocarHijo so the child finds them when it initializes.
		espacios = new EspacioTR();

		addTransaction(espacios);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(espacios);
	}

}
