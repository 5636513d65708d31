/*
 * Builds the filter form for the accounting parameters report, and none of its filters is marked
 * required here. The filters are storage group, element code, accounting account, auxiliary,
 * transaction type and two radio choices. As in the consumption report, leaving the element field
 * copies the selected record's line, class and catalogue ids into hidden items, and clicking it
 * clears them. Here, though, no validator ties the element to those ids and the lookup is not
 * limited to one inventory type. There is no date range, and the report runs on
 * "info_parametros_contable".
 */
package net.oblabex.inventario.client.mod.report.contab;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.contab.InfParamContabDS;
import net.oblabex.inventario.client.mod.cc.CcAuxiliarcontab;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCuentaContab;
import net.oblabex.inventario.client.mod.cc.CcGrupoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoTransaccionContab;

public class InfParamContab extends FiltroGeneralTR {

	private CcCatalogoElemento codigoElemento;
	/**
	 * Hidden ids filled from the selected element record and sent with the other filters.
	 */
	private CcTextItem linea, clase, catalogo ;
	private CcCuentaContab contab;
	private CcAuxiliarcontab aux;
	private CcGrupoAlmacenamiento grup;
	private RadioGroupItem tipoInventario, tieneCuenta;
	private CcTipoTransaccionContab tipoTransac;

	public InfParamContab() {
		super(InfParamContabDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Informe Parámetros Contables");
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	/**
	 * Selecting a grid row has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		codigoElemento = new CcCatalogoElemento();
		
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Only a record picked from the list is copied. The line id is always copied,
				// while class and catalogue are copied only when not null.
				if(codigoElemento.getSelectedRecord() != null){
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()) ;
					if(claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr != null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));					
					}
				}
			}
		});
		
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clears the three ids when the field is clicked, so ids from an earlier choice
				// are not sent with a new one.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
	
		
		// The handlers read these fields only when events fire, so creating them after the
		// handlers is fine.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
	
		grup = new CcGrupoAlmacenamiento();
		contab = new CcCuentaContab();
		aux = new CcAuxiliarcontab();
		
		// Sends "1" for consumption inventory and "0" for returnable inventory. The LinkedHashMap
		// keeps that order in the list, and with no default the filter stays empty unless the user
		// picks one.
		tipoInventario = new RadioGroupItem(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inventario");
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "INVENTARIO CONSUMO");
		valueMap.put("0", "INVENTARIO DEVOLUTIVO");
		tipoInventario.setValueMap(valueMap);
		
		// The tiene_cuenta filter sends "1" for items with an account and "0" for items without
		// one. It also has no default, so it can be left out.
		tieneCuenta = new RadioGroupItem("tiene_cuenta", "Cuenta");
		LinkedHashMap<String, String> valueMap2 = new LinkedHashMap<String, String>();
		valueMap2.put("1", "TIENE CUENTA");
		valueMap2.put("0", "NO TIENE CUENTA");
		tieneCuenta.setValueMap(valueMap2);
		
		tipoTransac = new CcTipoTransaccionContab();
		// Spanning four columns gives the transaction type a wider cell in the form.
		tipoTransac.setColSpan(4);
		
		FormItem array[] = {grup, codigoElemento, linea, clase, catalogo, 
				contab, aux, tipoTransac,
				tipoInventario, tieneCuenta
		};

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// This report has no date range items.
		return null;
	}


	@Override
	protected String defineServicioJasper() {
		return "info_parametros_contable";
	}
}
