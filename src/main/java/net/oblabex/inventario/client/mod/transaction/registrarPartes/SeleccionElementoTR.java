/*
 * Search screen over InventarioDVDS, used to pick the inventory element whose parts will be
 * registered. Its filter items are linked. Choosing an element code fills in and locks line and
 * class, and the class picker follows the selected line. Selecting a row whose estado is true
 * enables the single visible button. That button opens a new PartesInventarioTR child with the row
 * and the ACTUALIZAR action. When control comes back with ACTUALIZAR, the list is filtered again
 * to show current data.
 */
package net.oblabex.inventario.client.mod.transaction.registrarPartes;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

/**
 * Transaccion para seleccionar el elemento del inventario
 * al que se le registran partes
 */

public class SeleccionElementoTR extends FiltroGeneralTR {

	//Transaccion hija
	private PartesInventarioTR partesInventario;

	/** Constructor de la clase */
	public SeleccionElementoTR() {
		super(InventarioDVDS.getInstance());
		inicializar();
	}

	/** Metodo para llevar a cabo la inicializacion de la clase */
	private void inicializar()
	{
		setTitulo("Registro de Partes Inventario");

		// Button1 is the only action on this screen. It starts disabled until cambiaSelectedRecord
		// sees an eligible row.
		getButton1().setTitle("Registrar Partes");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/view.png");
		getButton1().disable();

		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		getAdminGrid().setTituloGrilla("Elementos del Inventario");

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord rec) {
		// The button is disabled first, so clearing the selection or picking an inactive row
		// leaves it off, and it is turned on again only for a row whose estado is true.
		getButton1().disable();
		if(rec != null && rec.getAttributeAsBoolean(PartesInventarioDS.Fields.estado.toString())){
			getButton1().enable();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {
		//Inicializacion de los items

		final CcCodigoElemento codigo = new CcCodigoElemento();
		final CcLinea linea = new CcLinea();
		final CcClase clase = new CcClase();
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		// A chosen code already fixes the line, class and catalog. Those values are copied from
		// the code's record and line and class are locked, so they cannot contradict the code.
		// With no record, both are unlocked again.
		codigo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(codigo.getSelectedRecord() != null){
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));

					linea.setDisabled(true);
					clase.setDisabled(true);
				}else{
					linea.setDisabled(false);
					clase.setDisabled(false);
				}
			}
		});

		// Clicking the code resets the whole dependent chain and unlocks line and class, so a new
		// search starts from scratch.
		codigo.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				linea.setDisabled(false);
				clase.setDisabled(false);
			}
		});

		linea.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Class depends on line, so clearing the line also clears the class and points the
				// class filter back at line "0".
				linea.clearValue();
				clase.clearValue();
				clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0"); //Para que no me traiga las clases
			}
		});

		clase.setOnClickClear(true);
		clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0"); //Para que no me traiga las clases

		// The class picker always follows the current line. For example, choosing a line whose
		// id_linea is 5 makes the class filter use "5", and an empty line restores "0".
		linea.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(linea.getSelectedRecord() == null){
					clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0"); //Para que no me traiga las clases
				}else{
					clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
				}
			}
		});

		catalogo.setVisible(false);

		//Propios de Inventario
		CcTercero tercero = new CcTercero();

		CcTipoAlmacenamiento tipalm = new CcTipoAlmacenamiento();
		tipalm.setOnClickClear(true);

		//Agregamos los items que faltan
		CcTextItem inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");
		inventario.setWidth(100);
		// Only digit keystrokes are accepted, because the sequence is numeric.
		inventario.setKeyPressFilter("[0-9]");
		inventario.setTextAlign(Alignment.RIGHT);

		//Retorno el arreglo de items
		FormItem[] items = {codigo, inventario, tipalm, tercero, linea, clase, catalogo};
		return items;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {

		// A new child is created and registered on each click. The row and the ACTUALIZAR action
		// are set before invocarHijo, which is the pair PartesInventarioTR.actualizarEstadoItem
		// checks.
		partesInventario = new PartesInventarioTR();
		addTransaction(partesInventario);

		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(partesInventario);
	}

	@Override
	public void actualizarEstadoItem() {
		// The null check guards the comparison. Only a return with ACTUALIZAR refreshes the list,
		// so other actions leave the current rows as they are.
		if(getAccionItem() != null){
			if(getAccionItem() == ConstanteItem.ACTUALIZAR){
				eventoFiltrarTransaction();
			}
		}
	}

}
