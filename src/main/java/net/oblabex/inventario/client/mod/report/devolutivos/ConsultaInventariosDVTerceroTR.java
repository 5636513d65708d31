/*
 * Builds the filter screen for a report of returnable inventory held by one third party. Period,
 * operations centre, element, storage type, structure and space can narrow it, and a radio chooses
 * a summary or detailed Jasper report. Every filter item is kept in a field because the handlers,
 * init and defineServicioJasper use them after generarFilterItems builds them. The results area
 * stays hidden until the first filter run. The centre, structure and space items form a chain in
 * which each filters the next, and clicking an item higher in the chain clears the items that
 * depend on it.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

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
import net.oblabex.inventario.client.ds.report.ConsultaInventariosDVTerceroDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class ConsultaInventariosDVTerceroTR extends FiltroGeneralTR{
	/**
	 * Used both as the window title and as the default value of the nombre_reporte item sent with
	 * the filters.
	 */
	private final String titulo="Consulta Inventarios Devolutivos ANM/SGR por Tercero";
	

	private CcTextItem nombre_reporte;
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
	private CcTextItem linea ;
	private CcTextItem clase ;
	private CcTextItem catalogo;
	private RadioGroupItem combo;

	public ConsultaInventariosDVTerceroTR(){

		super(ConsultaInventariosDVTerceroDS.getInstance(),true);
		init();
	}
	/**
	 * Calls methods on nombre_reporte, tercero, num_doc, estructura and espacio. These fields must
	 * already have been assigned by generarFilterItems, or this method fails with null references.
	 */
	private void init(){
		setTitulo(titulo);
		setDrag( true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
		// The third party is the only filter made required here, besides vigencia and periodo.
		tercero.setRequired(true);
		num_doc.setVisible(false);
		estructura.setVisible(false);
		espacio.setVisible(false);
		// When the third party changes, the hidden num_doc gets the selected record's num_doc as
		// its default, or "" if no record is selected. Clearing num_doc first lets that default
		// take effect.
		tercero.addChangedHandler( new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				num_doc.clearValue();
				if(tercero.getSelectedRecord()!=null){
					num_doc.setDefaultValue(tercero.getSelectedRecord().getAttributeAsString("num_doc"));
				}else{
					num_doc.setDefaultValue("");
				}
			}
		});
		// Hides the results until a filter is run. eventoFiltrarTransaction shows them after the
		// parent's filtering.
		hideResultadosLayout(null);
	}

	public void eventoFiltrarTransaction(){
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem ("nombre_reporte", "nombre_reporte");		
		nombre_reporte.setDefaultValue(titulo);

		vigencia = new CcVigencia();
		vigencia.setRequired( true);
		periodo = new CcPeriodo();
		periodo.setRequired( true);
		centroOpe = new CcCentroOperaciones();		
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// This handler uses estructura and espacio, which are assigned further down. That works
		// because the handler only runs on a click, after this method has returned.
		centroOpe.addClickHandler( new ClickHandler() {
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});
		codigoElemento = new CcCatalogoElemento();
		// Limits the elements to classes whose tipo_inventario equals the ordinal of
		// INVENTARIO_DEVOLUTIVO.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
		// The blur handler and the click handler below also use linea, clase and catalogo, which
		// are assigned after them. They copy or clear the hidden ids in the same way as the
		// element picker on the consolidated report screen.
		codigoElemento.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if(codigoElemento.getSelectedRecord()!=null){
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if(claseStr!=null){
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr!=null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		codigoElemento.addClickHandler( new ClickHandler() {
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(),"ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(),"ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),"ID Catalogo");

		linea.setVisible(false);clase.setVisible(false);catalogo.setVisible(false);
		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear( true);

		tercero = new CcTercero();
		estructura = new CcEstructura();
		estructura.addClickHandler( new ClickHandler() {
            public void onClick(ClickEvent event) {
               espacio.clearValue();
            }
        });
            // Clicking estructura clears espacio through the handler above, and setOnClickClear is
            // also set on estructura itself.
            estructura.setOnClickClear(true);

		espacio = new CcEspacio();
		// Estructura takes centroOpe as its filter item, and espacio takes estructura, which makes
		// the chain centre → structure → space.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);

		// Defaults to Resumido. Only an explicit Detallado choice changes which report
		// defineServicioJasper returns.
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");           
        combo.setValueMap(RESUMIDO, DETALLADO);
        combo.setDefaultValue(RESUMIDO);

        num_doc = new CcTextItem ("num_doc", "num_doc");
		return new FormItem[]{nombre_reporte,vigencia,periodo,centroOpe,codigoElemento,almacena,tercero,num_doc,estructura,espacio,linea,clase,catalogo,combo};

	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// For example, Detallado gives JASPER_NAME followed by "_detallado". Resumido, null or any
		// other value gives JASPER_NAME unchanged.
		if(combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(DETALLADO)){
			return ConsultaInventariosDVTerceroDS.getInstance().JASPER_NAME.toString()+"_detallado";
		}else{
			return ConsultaInventariosDVTerceroDS.getInstance().JASPER_NAME.toString();
		}		
	}

}
