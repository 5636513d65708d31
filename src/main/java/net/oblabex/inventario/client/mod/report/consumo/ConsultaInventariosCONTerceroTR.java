/*
 * Builds the filter form for a consumption inventory report by third party and picks between a
 * summary and a detailed Jasper service. generarFilterItems creates the items, chains centre →
 * structure → space filtering and wires handlers that copy the selected element's ids and the
 * third party's document number into hidden items. init hides buttons and items, makes the third
 * party required and registers its change handler, so it relies on the fields that
 * generarFilterItems assigns. The results area stays hidden until eventoFiltrarTransaction runs.
 * defineServicioJasper reads the radio group to append "_detallado" to the base report name.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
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
import net.oblabex.inventario.client.ds.report.ConsultaInventariosCONTerceroDS;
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
 * consulta de inventarios de consumo por tercero. 
 *
 */
public class ConsultaInventariosCONTerceroTR extends FiltroGeneralTR{

	/**
	 * Serves both as the form title in init and as the default value of the hidden nombre_reporte
	 * item.
	 */
	private final String titulo = "Consulta Inventarios Consumo ANM/SGR por Tercero";
	private CcTextItem nombre_reporte;

	/**
	 * The two values of the tipo radio group; defineServicioJasper compares the chosen value with
	 * DETALLADO.
	 */
	private static final String RESUMIDO = "Resumido";
	private static final String DETALLADO = "Detallado";
	
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcTextItem num_doc;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private RadioGroupItem combo; 

	public ConsultaInventariosCONTerceroTR(){
		//Set Data Source del formulario
		super(ConsultaInventariosCONTerceroDS.getInstance());
		init();		
	}

	/**
	 * Every item touched here is assigned only in generarFilterItems, so this method depends on
	 * that call having already run.
	 */
	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);		
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);		
		// Report name, document number, structure and space are hidden; estructura and espacio are
		// still created and chained in generarFilterItems.
		nombre_reporte.setVisible(false);
		// The third party is required.
		tercero.setRequired(true);
		num_doc.setVisible(false);
		estructura.setVisible(false);
		espacio.setVisible(false);
		
		// Each change first clears num_doc, then sets its default to the selected third party's
		// num_doc attribute, or to an empty string when nothing is selected.
		tercero.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				num_doc.clearValue();
				if (tercero.getSelectedRecord() != null)
					num_doc.setDefaultValue(tercero.getSelectedRecord().getAttributeAsString("num_doc"));
				else
					num_doc.setDefaultValue("");
					
			}
		});
		
		// The results area is hidden until the first filter request.
		hideResultadosLayout(null);
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		// Runs the base filter first, then shows the results area that init hid.
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		// Defaults to titulo, so the report name equals the form title.
		nombre_reporte.setDefaultValue(titulo);

		vigencia = new CcVigencia();
		vigencia.setRequired(true);

		periodo = new CcPeriodo();
		periodo.setRequired(true);

		centroOpe = new CcCentroOperaciones();
		// Preselects the operations centre from the id_cen_op_log application property.
		centroOpe.setValue(AppPropertiesHolder.getInstance()
						.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Clicking the centre clears structure and space because their lookups are filtered by the
		// centre.
		centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();			
				espacio.clearValue();				
			}
		});
		
		codigoElemento = new CcCatalogoElemento();
		// Lists only consumption inventory elements, matching the enum ordinal as text.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), 
				TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				
				// On blur with a selected record, the line id is always copied, while the class
				// and catalogue ids are copied only when not null.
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
		
		// Clears the three hidden ids on click, so an element picked earlier does not leave stale
		// ids.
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
	
		// Structures are filtered by the centre and spaces by the structure.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);
		
		String[] criterio = {RESUMIDO, DETALLADO} ;
		// The radio group holds the report detail level, starting at Resumido.
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(criterio);
		combo.setDefaultValue(RESUMIDO);
		
		// num_doc is created visible here and hidden later by init, which also fills its default
		// from the chosen third party.
		num_doc = new CcTextItem("num_doc", "num_doc");
				
		// The array order sets the order of the items on the form.
		FormItem[] array = { 
				nombre_reporte, vigencia , periodo , centroOpe, 
				codigoElemento, almacena, tercero, num_doc, estructura, 
				espacio, linea, clase, catalogo, combo
		};
		
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// No date filter items are used.
		return null;
	}
	
	@Override
	protected String defineServicioJasper() {
		
		// Comparison ignores case and guards against null. With "Detallado" chosen and a
		// JASPER_NAME of X the result is "X_detallado"; with "Resumido" or no value it is X alone.
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(DETALLADO))
			return ConsultaInventariosCONTerceroDS.getInstance().JASPER_NAME.toString() + "_" + "detallado" ;
		else
			return ConsultaInventariosCONTerceroDS.getInstance().JASPER_NAME.toString();
	}
	
	
}
