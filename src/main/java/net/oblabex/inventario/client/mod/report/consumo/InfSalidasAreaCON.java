/*
 * Builds the filter form for the consumption-by-area report: a required date range and a required
 * element code limited to consumption inventory. When focus leaves the element field, the selected
 * record's line, class and catalogue ids are copied into three hidden items. A click on the field
 * clears those items. A validator on the element field rejects it while the hidden line id is
 * empty. The two date items are also returned by filterFechas, and the report runs on the
 * "inf_area_con" service.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfSalidasAreaCONDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfSalidasAreaCON extends FiltroGeneralTR {

	/**
	 * These fields are assigned in generarFilterItems and read later by the event handlers and by
	 * filterFechas.
	 */
	private CcDateItem fechaIni, fechaFin;
	private CcCatalogoElemento codigoElemento;
	private CcTextItem linea, clase, catalogo, linea2, clase2;
	

	public InfSalidasAreaCON() {
		super(InfSalidasAreaCONDS.getInstance(), true);
		init();
	}
	

	private void init() {

		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Informe de Consumo por Área");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
	}


	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}


	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);		
		// Both ends of the date range must be filled.
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		
		codigoElemento = new CcCatalogoElemento();
		// Limits the element lookup to tipo_inventario equal to the ordinal of INVENTARIO_CONSUMO,
		// sent as text, so reordering the TipoInventario constants changes the value sent.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		codigoElemento.setRequired(true);

		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Nothing is copied unless a record was picked from the list. The line id is
				// copied even when it is null; class and catalogue are copied only when present.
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
				// Clicking the field empties all three hidden ids, so a new choice starts clean
				// and the blur handler fills them again.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
	
		// The check fails while the hidden line id is empty, so the element passes only after a
		// selected record has filled it on blur. Text typed without picking a record shows
		// "Catálogo Invalido!".
		Validator val = new CustomValidator() {

			@Override
			protected boolean condition(Object o) {
				if(linea.getValue() == null) {
					return false;
				} 
				return true;
			}
		};
		val.setErrorMessage("Catálogo Invalido!");

		codigoElemento.setValidators(val);

		// The handlers above read these fields only when their events fire, so creating the items
		// after attaching the handlers still works.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "Linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "Catalogo");

		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		// Hidden report name that is fixed for this screen and sent with the filters.
		CcTextItem nombreReporte = new CcTextItem("nombre_reporte", "");
		nombreReporte.setVisible(false);
		nombreReporte.setDefaultValue("InformedeConsumoporArea");
		
		FormItem array[] = {fechaIni, fechaFin, 
				codigoElemento, linea, clase, catalogo, nombreReporte
		};

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		
		// The same date items already placed in the filter form are handed back here as the date
		// range pair.
		FormItem[] array = {fechaIni, fechaFin};
		return array;
	}


	@Override
	protected String defineServicioJasper() {
		return "inf_area_con";
	}
}
