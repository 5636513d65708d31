/*
 * Lists inventory items through a set of filters and lets the user open the depreciation
 * acceleration form for one selected item. Picking a row whose estado attribute is true enables
 * button 1. Button 1 passes that row and the INICIALIZAR action to a new AceleracionDepreDVTR. The
 * filter items depend on each other: choosing an element code fills and locks line, class and
 * catalog, and the chosen line narrows the class lookup.
 */
package net.oblabex.inventario.client.mod.transaction.aceleracionDepre;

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

public class SeleccionInventarioTR extends FiltroGeneralTR {

    /**
     * Holds the child form created by the most recent button 1 click.
     */
    private AceleracionDepreDVTR aceleDepre;

    public SeleccionInventarioTR() {
	super(InventarioDVDS.getInstance());
	inicializar();
    }

    private void inicializar() {
	setTitulo("Aceleración Depreciación");
	getButton1().setTitle("Seleccionar Inventario");
	getButton1().setWidth(150);
	getButton1().setIcon("./icon/add.png");
	getButton1().disable();
	getButton2().setVisible(false);
	getButton3().setVisible(false);
	getButton4().setVisible(false);

	getAdminGrid().setTituloGrilla("Elementos del Inventario");
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
	// The button is disabled first, so every selection change, including clearing the selection,
	// leaves it off unless the new row qualifies.
	getButton1().disable();

	if (selectedRecord != null
		&& selectedRecord.getAttributeAsBoolean(PartesInventarioDS.Fields.estado.toString())) {
	    getButton1().enable();
	}
    }

    @Override
    protected FormItem[] generarFilterItems() {
	// Código del componente / Secuencia inventario / Tipo de almacenaje /
	// Responsable / Línea / Clase / Catalogo

	final CcCodigoElemento codigo = new CcCodigoElemento();
	final CcLinea linea = new CcLinea();
	final CcClase clase = new CcClase();
	final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),
		"ID Catalogo");

	// When a code is picked, its line, class and catalog are copied in and line and class are
	// locked so they cannot contradict the code; with no selected code both are unlocked again.
	codigo.addChangedHandler(new ChangedHandler() {

	    @Override
	    public void onChanged(ChangedEvent event) {

		if (codigo.getSelectedRecord() != null) {
		    linea.setValue(codigo.getSelectedRecord().getAttribute(
			    CodigoElementoDS.Fields.id_linea.toString()));
		    clase.setValue(codigo.getSelectedRecord().getAttribute(
			    CodigoElementoDS.Fields.id_clase.toString()));
		    catalogo.setValue(codigo.getSelectedRecord().getAttribute(
			    CodigoElementoDS.Fields.id_catalogo.toString()));
		    linea.setDisabled(true);
		    clase.setDisabled(true);
		} else {
		    linea.setDisabled(false);
		    clase.setDisabled(false);
		}
	    }
	});

	// Each click on the code field resets all four linked items and unlocks line and class before
	// a new choice.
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

	// Clicking the line clears both line and class and resets the class lookup to the "0" line
	// filter.
	linea.addClickHandler(new ClickHandler() {

	    @Override
	    public void onClick(ClickEvent event) {
		linea.clearValue();
		clase.clearValue();
		clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0");
	    }
	});

	clase.setOnClickClear(true);
	// The class lookup starts filtered by line "0" until a real line is chosen.
	clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0");
	linea.addChangedHandler(new ChangedHandler() {
	    @Override
	    public void onChanged(ChangedEvent event) {
		// With no selected line the class filter falls back to "0"; otherwise it uses the selected
		// line's id_linea.
		if (linea.getSelectedRecord() == null) {
		    clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0");
		    return;
		}
		clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), linea.getSelectedRecord()
			.getAttribute(LineaDS.Fields.id_linea.toString()));
	    }
	});

	// The catalog id is hidden and is only filled from the selected element code.
	catalogo.setVisible(false);
	CcTercero tercero = new CcTercero();

	CcTipoAlmacenamiento tipalm = new CcTipoAlmacenamiento();
	tipalm.setOnClickClear(true);

	CcTextItem inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");
	inventario.setWidth(100);
	// Only digit keys are accepted for the inventory sequence.
	inventario.setKeyPressFilter("[0-9]");
	inventario.setTextAlign(Alignment.RIGHT);
	// The array order is the order the filters appear in.
	FormItem array[] = { codigo, inventario, tipalm, tercero, linea, clase, catalogo };
	return array;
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
	// The record and the INICIALIZAR action are set before invocarHijo because the child's
	// actualizarEstadoItem checks for both and otherwise warns and returns to the parent.
	aceleDepre = new AceleracionDepreDVTR();
	addTransaction(aceleDepre);
	setRecordItem(this.getSelectedRecord());
	setAccionItem(ConstanteItem.INICIALIZAR);
	invocarHijo(aceleDepre);
    }
}
