/*
 * Builds the consolidated consumption report screen on FiltroGeneralTR, with the
 * InfConsolidadoCONDS singleton as data source and its JASPER_NAME as report service. The
 * constructor passes the data source to the parent, then init hides the four inherited buttons.
 * generarFilterItems creates required vigencia and periodo pickers, two required operation-centre
 * pickers and two required storage-type pickers, an element picker limited to consumption
 * inventory, and hidden line, class, catalogue and report-name items. The element picker's click
 * handler empties the hidden ids, and its blur handler refills them from the selected record, so
 * they follow the latest element choice.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfConsolidadoCONDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfConsolidadoCON extends FiltroGeneralTR{
		
	private CcVigencia vigencia;
	
	private CcPeriodo periodo;
	
	private CcCatalogoElemento codigoElemento;
	
	private CcCentroOperaciones centroOpe_ini;
	
	private CcTipoAlmacenamiento almacena_ini;
	
	private CcCentroOperaciones centroOpe_fin;
	
	private CcTipoAlmacenamiento almacena_fin;
	
	private CcTextItem linea;
	
	private CcTextItem clase;
	
	private CcTextItem catalogo;
	
	private CcTextItem nombreRep;	
	
	public InfConsolidadoCON() {
		
		super(InfConsolidadoCONDS.getInstance(), true);
		
		this.init();
		
	}
	
	private void init(){
		
		this.setTitulo("Informe de Consumo Consolidado");
		
		// None of the four inherited buttons is shown here, unlike the per-line report, which
		// keeps button 1 as an export.
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);	
	}

	/**
	 * Left empty, so choosing a record has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		this.vigencia = new CcVigencia();
		this.vigencia.setRequired(true);
		this.periodo = new CcPeriodo();
		this.periodo.setRequired(true);
		this.codigoElemento = new CcCatalogoElemento();
		// The filter value is the ordinal of INVENTARIO_CONSUMO as a string, so reordering the
		// TipoInventario constants changes which tipo_inventario the picker offers.
		this.codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				 TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		// The handler reads linea, clase and catalogo only when a blur fires, after this method
		// has assigned them below; with no selected record nothing changes.
		this.codigoElemento.addBlurHandler(new BlurHandler(){
			@Override
			public void onBlur(BlurEvent event) {
				if(codigoElemento.getSelectedRecord() != null){
					// The line id is written even when the record lacks it, while class and
					// catalogue below are overwritten only when present and otherwise keep their
					// value.
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if(claseStr != null){
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr != null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}	
				}
			}			
		});
		// Clicking the element picker empties the three hidden ids, so ids from an earlier element
		// are not kept while a new one is chosen.
		this.codigoElemento.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();				
			}
		});
		
		this.linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(),"ID linea");
		this.clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(),"ID Clase");
		this.catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),"ID Catalogo");
		
		// These items are hidden from the user but remain part of the returned item array.
		this.linea.setVisible(false);
		this.clase.setVisible(false);
		this.catalogo.setVisible(false);
		
		// Both centre pickers start at the app property keyed by the id_cen_op_log field name. The
		// names id_cen_op and id_cen_op_fin, like the _ini and _fin storage names, keep the values
		// of same-class pickers apart.
		this.centroOpe_ini = new CcCentroOperaciones();
		this.centroOpe_ini.setValue(AppPropertiesHolder.getInstance().
				getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		this.centroOpe_ini.setTitle("Centro Operaciones");
		this.centroOpe_ini.setName("id_cen_op");
		this.centroOpe_ini.setRequired(true);
		
		this.almacena_ini = new CcTipoAlmacenamiento();
		this.almacena_ini.setOnClickClear(true);
		this.almacena_ini.setTitle("Tipo Almacenamiento");
		this.almacena_ini.setName("id_tipo_almacenamiento_ini");
		this.almacena_ini.setRequired(true);
		
		
		this.centroOpe_fin = new CcCentroOperaciones();
		this.centroOpe_fin.setValue(AppPropertiesHolder.getInstance().
				getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		this.centroOpe_fin.setTitle("Centro Operaciones Comp.");
		this.centroOpe_fin.setName("id_cen_op_fin");
		this.centroOpe_fin.setRequired(true);
		
		this.almacena_fin = new CcTipoAlmacenamiento();
		this.almacena_fin.setOnClickClear(true);
		this.almacena_fin.setTitle("Tipo Almacenamiento  Comp.");
		this.almacena_fin.setName("id_tipo_almacenamiento_fin");
		this.almacena_fin.setRequired(true);
		
		// Hidden item whose default value is the fixed report name InformeConsumoPorLinea.
		nombreRep = new CcTextItem("nombre_reporte","InformeConsumoPorLinea");		
		nombreRep.setDefaultValue("InformeConsumoPorLinea");
		nombreRep.setVisible(false);		
		
		FormItem [] array = {this.vigencia, this.periodo,this.centroOpe_ini,
				this.centroOpe_fin,this.almacena_ini, this.almacena_fin,
				this.codigoElemento,this.linea,this.clase,this.catalogo,nombreRep};
		
		
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null, so this screen supplies no date filter items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return InfConsolidadoCONDS.getInstance().JASPER_NAME.toString();
	}

	
	

}
