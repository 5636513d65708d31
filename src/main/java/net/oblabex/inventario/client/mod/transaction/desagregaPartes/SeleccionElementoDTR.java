/*
 * Entry screen of the part-disaggregation flow. It filters inventory records from InventarioDVDS
 * and opens a PartesInventarioDTR child for the selected row. Button 1 is the only visible action;
 * it starts disabled and cambiaSelectedRecord toggles it from the selected row's estado attribute.
 * eventoBoton1 passes the grid selection as record item with action ACTUALIZAR, which the child's
 * actualizarEstadoItem requires before drawing its header. The filter form links element code,
 * line, class and a hidden catalog id, so picking a code fills in the line and class and locks
 * them.
 */
package net.oblabex.inventario.client.mod.transaction.desagregaPartes;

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

public class SeleccionElementoDTR extends FiltroGeneralTR{
	
	private PartesInventarioDTR partesInventario;
		
	public SeleccionElementoDTR(){
		super(InventarioDVDS.getInstance());
		inicializar();
	}
	
	private void inicializar(){
		this.setTitulo("Desagregación de Partes Inventario");
					
		this.getButton1().setTitle("Ver Partes");
		this.getButton1().setWidth(150);
		this.getButton1().setIcon("./icon/view.png");
		this.getButton1().disable();
		
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
		
	   this.getAdminGrid().setTituloGrilla("Elementos del inventario");
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Disables first, so a deselection or a row whose estado is false leaves the button off.
		// Only a non-null row with estado true turns it back on.
		this.getButton1().disable();
		if (listGridRecord != null && (listGridRecord.getAttributeAsBoolean(PartesInventarioDS.Fields.estado.toString()))) {
			this.getButton1().enable();
		}

	}

	@Override
	protected void eventoBoton1(){
		
		partesInventario = new PartesInventarioDTR();
		addTransaction(partesInventario);
		// The selected grid row, not a previous record item, becomes the record the child reads.
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(partesInventario);
	}
	
	@Override
	protected FormItem[] generarFilterItems(){
		
		final CcCodigoElemento codigo = new CcCodigoElemento();
		final CcLinea linea = new CcLinea();
		final CcClase clase = new CcClase();
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		
		// Choosing a code copies its line, class and catalog ids into the other items and locks
		// line and class. A null selection unlocks them but keeps the copied values.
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
		// Clicking the code clears all four linked items and unlocks line and class, so each new
		// code search starts empty.
		codigo.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				linea.setDisabled(false);
				clase.setDisabled(false);
			}
		});
		
		// Clicking the line clears line and class and resets the class filter to id_linea "0". The
		// catalog id is left as it is.
		linea.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),"0");
			}
		});
		clase.setOnClickClear(true);
		// Until a line is chosen, classes are filtered by id_linea "0".
		clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),"0");
		linea.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {			
				if(linea.getSelectedRecord() == null){
					clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0");
					return;
				}
				clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
			}
		});
		// Hidden item; it only carries the catalog id copied from the selected code.
		catalogo.setVisible(false);
		
		CcTercero tercero = new CcTercero();
		CcTipoAlmacenamiento tipalm = new CcTipoAlmacenamiento();
		tipalm.setOnClickClear(true);
		
		CcTextItem inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),"Secuencia");   
	    inventario.setWidth(100);
	    // Keystrokes other than digits are blocked, so the sequence filter can only hold a number.
	    inventario.setKeyPressFilter("[0-9]");
	    inventario.setTextAlign(Alignment.RIGHT);
	   
		FormItem[] array = {codigo, inventario, tipalm,tercero,linea, clase,catalogo};
		return array;
	}
	
	@Override
	protected FormItem[] filterFechas(){
		return null;
	}
	

}
