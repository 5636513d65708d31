/*
 * Builds the filter form for a consumption-by-line report and names the Jasper service that
 * renders it. The constructor hands InfLineaCONDS to the FiltroGeneralTR base and then hides the
 * base's four buttons. generarFilterItems creates every filter item and wires their handlers:
 * choosing a catalogue element copies its line, class and catalogue ids into hidden items, and
 * clicking the operations centre or the structure clears the items that depend on it. The
 * anonymous handlers read the instance fields only when they fire, so those fields must already
 * have been assigned by generarFilterItems.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.types.Alignment;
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

/**
 * Clase que genera los items de filtrado para la clase de 
 * informe detallado de consumo por línea.
 *
 */
public class InfDetLineaCON extends FiltroGeneralTR {

	/**
	 * Every item field is assigned only in generarFilterItems and stays null until that method
	 * runs.
	 */
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEstructura estructura;
	private CcEspacio espacio;
	/**
	 * These three hidden items hold the ids copied from the selected element record, so they are
	 * returned with the other filter items without being shown.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private CcTextItem nombreRep;

	private CcTextItem modelo;
	
	public InfDetLineaCON(){
		//Set Data Source del formulario
		super(InfLineaCONDS.getInstance());

		// Runs after the base constructor has received the data source, so the base buttons that
		// init hides already exist.
		init();
	}
	

	private void init() {
		setTitulo("Informe de Consumo por Línea");
		
		// Hides all four base buttons.
		getButton1().setVisible(false);

		getButton2().setVisible(false);
		
		getButton3().setVisible(false);

		getButton4().setVisible(false);
		
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		
		centroOpe = new CcCentroOperaciones();
		
		// Preselects the operations centre from the application property keyed by id_cen_op_log.
		centroOpe.setValue(AppPropertiesHolder.getInstance()
				.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));		
		
		// Estructura is filtered by this centre and espacio by estructura, so a new centre clears
		// both to avoid leaving stale choices. The handler reads estructura and espacio only when
		// clicked, after they are assigned further down.
		centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();			
				espacio.clearValue();
			}
		});		
		
		codigoElemento = new CcCatalogoElemento();
		// Restricts the element list to the consumption inventory type, passing the enum ordinal
		// as text.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				
				// On blur, ids are copied only if a record is selected. The line id is copied even
				// when it is null, whereas the class and catalogue ids are set only when present.
				if (codigoElemento.getSelectedRecord() != null) {
					
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if ( claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if ( catalogStr != null ){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		
		// Clicking the element picker empties the three hidden ids first, so a later blur without
		// a selection leaves none of them stale.
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);
		
		tercero = new CcTercero();
		
		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});
		
		estructura.setOnClickClear(true);
		espacio = new CcEspacio();
	
		// Chains the dependent lookups: structures filter on the centre value and spaces filter on
		// the structure value.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);
		
		// Hidden item that always carries the fixed report name "InformeConsumoPorLinea".
		nombreRep = new CcTextItem("nombre_reporte", "InformeConsumoPorLinea");
		nombreRep.setDefaultValue("InformeConsumoPorLinea");
		nombreRep.setVisible(false);
		
		// Para la entidad cliente 4 el campo modelo se rotula como código específico
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4")){
			modelo =new CcTextItem(CatalogoDS.Fields.modelo.toString(),"Código Especifico");
		}
		else {
			modelo =new CcTextItem(CatalogoDS.Fields.modelo.toString(),"Modelo");
		}
		// Right-aligned, 200 wide, and cleared on click whichever label is chosen above.
		modelo.setTextAlign(Alignment.RIGHT);
		modelo.setOnClickClear(true);
		modelo.setWidth(200);
		
		// The array order is the order the items are handed to the base form.
		FormItem[] array = { 
				vigencia, periodo , centroOpe, codigoElemento, 
				almacena, tercero, estructura, espacio, linea,
				clase, catalogo, nombreRep, modelo
		};
		
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null because this report has no date filter items.
		return null;
	}
	
	@Override
	protected String defineServicioJasper() {
		// Fixed Jasper service name for this report.
		return "inf_det_lin_con";
	}
	
	
}
