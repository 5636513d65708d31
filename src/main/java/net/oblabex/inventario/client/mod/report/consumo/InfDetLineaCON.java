/*
 * Builds the per-line consumption report screen on FiltroGeneralTR, with InfLineaCONDS as data
 * source and inf_det_lin_con as report service. generarFilterItems creates the filter items. These
 * include an element picker limited to consumption inventory, whose handlers keep hidden line,
 * class and catalogue ids in step with the chosen element, and a centre, structure and space chain
 * in which each click clears the items further down. init shows only button 1, as an Excel export.
 * eventoBoton1 copies the set filter values into a Record, converting most ids to Integer, and
 * requests the inf_det_lin_con_pv report in XLS.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfLineaCONDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfDetLineaCON extends FiltroGeneralTR{
	
	private CcVigencia vigencia;
	
	private CcPeriodo periodo;
	
	private CcCentroOperaciones centroOpe;
	
	private CcCatalogoElemento codigoElemento;
	
	private CcTipoAlmacenamiento almacena;
	
	private CcTercero tercero;
	
	private CcEstructura estructura;
	
	private CcEspacio espacio;
	
	private CcTextItem linea;
	
	private CcTextItem clase;
	
	private CcTextItem catalogo;

	private CcTextItem nombreRep;
	
	private CcTextItem modelo;

	public InfDetLineaCON() {
		
		super(InfLineaCONDS.getInstance());
		
		this.init();
		
	}
	
	private void init(){
		
		this.setTitulo("Informe de Consumo por Línea");
		
		// Button 1 is the only visible inherited button; its action is the eventoBoton1 override
		// below.
		this.getButton1().setVisible(true);
		this.getButton1().setTitle("Excel con PV");
		this.getButton1().setWidth(220);
		this.getButton1().setDisabled(false);
		this.getButton1().setIcon("./buttons/xls.png");
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);	
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		this.vigencia = new CcVigencia();
		this.vigencia.setRequired(true);
		this.periodo = new CcPeriodo();
		this.periodo.setRequired(true);
		this.centroOpe = new CcCentroOperaciones();
		this.centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Clicking the centre empties structure and space, which are chained to the centre further
		// down.
		this.centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});
		
		this.codigoElemento = new CcCatalogoElemento();
		// As in the consolidated report, the filter value is the ordinal of INVENTARIO_CONSUMO, so
		// it depends on the order of the TipoInventario constants.
		this.codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				 TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		// Runs at blur time, once linea, clase and catalogo are assigned. The line id is always
		// copied from a selected record, while class and catalogue are set only when present.
		this.codigoElemento.addBlurHandler(new BlurHandler(){
			@Override
			public void onBlur(BlurEvent event) {
				if(codigoElemento.getSelectedRecord() != null){					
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
		// Empties the hidden ids on click, so ids of an earlier element do not remain.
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
		
		this.linea.setVisible(false);
		this.clase.setVisible(false);
		this.catalogo.setVisible(false);
		
		this.almacena = new CcTipoAlmacenamiento();
		this.almacena.setOnClickClear(true);
		
		this.tercero = new CcTercero();
		
		this.estructura = new CcEstructura();
		// Clicking the structure empties space, the item chained below it.
		this.estructura.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
			
		});
		this.estructura.setOnClickClear(true);
		this.espacio = new CcEspacio();
		
		
		// The centre is passed to estructura and estructura to espacio, matching the order in
		// which the click handlers clear values.
		this.estructura.addItemFiltro(this.centroOpe);
		this.espacio.addItemFiltro(this.estructura);
		
		nombreRep = new CcTextItem("nombre_reporte","InformeConsumoPorLinea");		
		nombreRep.setDefaultValue("InformeConsumoPorLinea");
		nombreRep.setVisible(false);
	    // Only the title depends on entidad_cliente: when its value is 4 the label is Código
	    // Especifico, otherwise Modelo, and the item name is the CatalogoDS modelo field either
	    // way.
	    if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4")){
	        this.modelo = new CcTextItem(CatalogoDS.Fields.modelo.toString(), "Código Especifico");
        }else{
            this.modelo = new CcTextItem(CatalogoDS.Fields.modelo.toString(), "Modelo");
        }
		this.modelo.setTextAlign(Alignment.RIGHT);
	    this.modelo.setOnClickClear(true);
        this.modelo.setWidth(200);
		FormItem [] array = {this.vigencia, this.periodo,this.centroOpe,this.codigoElemento,this.almacena,
			this.tercero,this.estructura, this.espacio, this.linea,this.clase,this.catalogo,nombreRep,
				this.modelo};
		
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Default report name; button 1 uses the separate inf_det_lin_con_pv report.
		return "inf_det_lin_con" ;
	}
	
	@Override
	protected void eventoBoton1() {
		
		// Each filter goes into the record only when its value is not null, so unset items are
		// left out; for example, a centre value of 12 becomes id_cen_op with the Integer 12.
		Record rec = new Record();
		
		if(this.vigencia.getValueAsString() != null){
			// Integer.valueOf throws NumberFormatException if the value is not a whole number,
			// which stops the export.
			rec.setAttribute("vigencia", Integer.valueOf(this.vigencia.getValueAsString()));
		}
		if(this.periodo.getValueAsString() != null){
			rec.setAttribute("id_meses", Integer.valueOf(this.periodo.getValueAsString()));
		}
		if(this.centroOpe.getValueAsString() != null){
			rec.setAttribute("id_cen_op", Integer.valueOf(this.centroOpe.getValueAsString()));
		}
		if(this.codigoElemento.getValueAsString() != null){
			// The element value is sent as a string under rownum_; the storage type, space,
			// catalogue and modelo values also stay strings.
			rec.setAttribute("rownum_", this.codigoElemento.getValueAsString());
		}
		if(this.almacena.getValueAsString() != null){
			rec.setAttribute("id_tipo_almacenamiento", this.almacena.getValueAsString());
		}
		if(this.tercero.getValueAsString() != null){
			rec.setAttribute("id_mae_ter", Integer.valueOf(this.tercero.getValueAsString()));
		}
		if(this.estructura.getValueAsString() != null){
			rec.setAttribute("id_estructura", Integer.valueOf(this.estructura.getValueAsString()));
		}
		if(this.espacio.getValueAsString() != null){
			rec.setAttribute("id_espacio", this.espacio.getValueAsString());
		}
		if(this.linea.getValueAsString() != null){
			rec.setAttribute("id_linea", Integer.valueOf(this.linea.getValueAsString()));
		}
		if(this.clase.getValueAsString() != null){
			rec.setAttribute("id_clase", Integer.valueOf(this.clase.getValueAsString()));
		}
		if(this.catalogo.getValueAsString() != null){
			rec.setAttribute("id_catalogo", this.catalogo.getValueAsString());
		}
        if(this.modelo.getValueAsString() != null){
            rec.setAttribute("modelo", this.modelo.getValueAsString());
        }
		// Requests the inf_det_lin_con_pv report in XLS format, with this record as its
		// parameters.
		this.jasperService(ConsultaGenerica.FormatJasper.XLS, "inf_det_lin_con_pv", rec);		
	}


}
