/*
 * Builds the filter form for the individual inventory report on consumption elements and picks
 * which Jasper report service to run from a radio choice. generarFilterItems creates every form
 * item and keeps them in fields. The constructor's init then hides the four generic buttons and
 * the report-name field. Picking an element copies its line, class and catalogue ids into hidden
 * fields, and clicking the element item clears them. defineServicioJasper reads the radio value
 * and also rewrites the hidden report name for two of the three choices.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfInventarioIndividualElementosConDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfInventarioIndividualElementoCon  extends FiltroGeneralTR{

	/**
	 * These three texts are the radio values, and defineServicioJasper compares them ignoring case
	 * to choose the service, so changing one text changes which report runs.
	 */
	private static final String ESPACIO = "Informe por Espacio y Estructura";
	private static final String ESTANTES = "Informe por Estante, Espacio y Estructura"; 
	private static final String COLUMNAS = "Informe Presentación Consolidado";
	private static final String NOMBRE = "Inventario Individual Elementos de Consumo";
	
	private CcTextItem nombre_reporte;
	private RadioGroupItem multiInforme;
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero maeter;
	private CcTextItem linea, clase, catalogo;
	private CcTextItem modelo;

	/**
	 * init dereferences nombre_reporte, which only generarFilterItems assigns, so the items must
	 * already be built when init runs after super.
	 */
	public InfInventarioIndividualElementoCon() {
		super(InfInventarioIndividualElementosConDS.getInstance());
		init();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Stays hidden after init; defineServicioJasper overwrites its value for the space and
		// shelf reports.
		nombre_reporte = new CcTextItem("nombre_reporte","nombre_reporte");
		nombre_reporte.setDefaultValue(NOMBRE);
		
		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		
		periodo = new CcPeriodo();
		periodo.setRequired(true);
	
		centroOpe = new CcCentroOperaciones();

		almacena = new CcTipoAlmacenamiento();

		maeter = new CcTercero();

		codigoElemento = new CcCatalogoElemento();
		// Limits the element lookup to consumption inventory, passing the enum ordinal as a
		// string.
		codigoElemento.addAttributeFilter (ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElemento.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				// Without a selected record the hidden ids keep their earlier values.
				if(codigoElemento.getSelectedRecord() != null)
				{
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
			 		// The class and catalogue ids are only written when the record has them, so a
			 		// null never overwrites an existing value.
			 		if (claseStr!=null){
					clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
			 		String catalogStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
			 		if (catalogStr!=null){
			 	 	catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
			 		}
				}
			}
		});
		
		// Clearing all three ids on click means the next blur refills them from the new selection
		// alone.
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		
		
	
		// These items are hidden but sit in the returned array, so they hold the ids of the chosen
		// element.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
        
        
        
        multiInforme = new RadioGroupItem("tipo","Tipo de Reporte");
        multiInforme.setValueMap(ESPACIO,ESTANTES,COLUMNAS);
        // ESPACIO is preselected, so the first branch of defineServicioJasper runs unless the user
        // picks otherwise.
        multiInforme.setDefaultValue(ESPACIO);
        multiInforme.setVertical(true);
		
        

		modelo = new CcTextItem(CatalogoDS.Fields.modelo.toString(), "Código Especifico");
        modelo.setTextAlign(Alignment.RIGHT);
        modelo.setOnClickClear(true);
        modelo.setWidth(200);

		
		
		
		// Later init and handler code reach these items through the fields, not through this
		// array.
		return new FormItem[]{nombre_reporte,vigencia, periodo, centroOpe, codigoElemento, almacena,
				modelo,
				maeter, linea, clase, catalogo,multiInforme};
		
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null: this report takes no date-range items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// For example, choosing "Informe por Estante, Espacio y Estructura" fails both tests and
		// reaches the last branch. The COLUMNAS branch leaves nombre_reporte as it is.
		if(multiInforme.getValueAsString()!=null &&multiInforme.getValueAsString().equalsIgnoreCase(ESPACIO)){
			nombre_reporte.setValue(NOMBRE);
			return  "inf_individual_elem_con";
		}else if(multiInforme.getValueAsString()!=null &&multiInforme.getValueAsString().equalsIgnoreCase(COLUMNAS)){
			return "inf_individual_elem_con_columnas";
		}else{
			// Reached for ESTANTES and also when no value is set.
			nombre_reporte.setValue("Inventario Individual Elementos de Consumo Estante");
			return  "inf_individual_elem_con_estante";
		}
		
	}
	
	private void init(){
		setTitulo(NOMBRE);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
    	getButton3().setVisible(false);
    	getButton4().setVisible(false);
		nombre_reporte.setVisible(false);

	}
	
	@Override
	public void maximizar() {
    	// The head layout shows only when getPadre is non-null. The filter and results layouts
    	// always show.
    	if (getPadre() != null){
    		showHeadLayout(null);
    	}else{
    		hideHeadLayout(null);
    	}
    	showFilterLayout(null);
    	showResultadosLayout(null);
	}

}
