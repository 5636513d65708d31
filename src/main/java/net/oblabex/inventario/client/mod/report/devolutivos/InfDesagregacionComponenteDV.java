/*
 * Builds the filter form for a component breakdown report and picks which Jasper report that
 * filter feeds. generarFilterItems creates the items and stores several of them in fields.
 * inicializar, filterFechas and defineServicioJasper then read those same instances, so they rely
 * on the items already existing. The element code drives the line, class and hidden catalog
 * values, and it locks line and class while a code is selected. Line in turn narrows the class
 * list. A radio choice between a summary and a detailed view selects the report name.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfDesagregacionComponenteDVDS;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

/**
 * InfDesagregacionComponenteDV
 */
public class InfDesagregacionComponenteDV extends FiltroGeneralTR{
	/**
	 * The radio value map in generarFilterItems uses the same literal texts, so
	 * defineServicioJasper's comparison against DETALLADO matches the radio's second option.
	 */
	private static final String RESUMIDO = "Resumido";
	private static final String DETALLADO = "Detallado";
	
	
	/**
	 * Serves both as the screen title and as the default value of the hidden nombre_reporte item.
	 */
	private final String titulo = "Informe Desagregación por Componente";
	private CcTextItem nombre_reporte;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private RadioGroupItem tipoInforme;
	
	
	/**
	 * Constructor de Informe desagregación por componentes Devolutivo
	 */
	public InfDesagregacionComponenteDV() {
		super(InfDesagregacionComponenteDVDS.getInstance());
		inicializar();
	}

	/**
	 * Inicializar
	 */
	private void inicializar() {
		setTitulo(titulo);
		// Dereferences nombre_reporte, and fechaIni and fechaFin below, so generarFilterItems must
		// already have assigned them when this runs. Hiding the item keeps its default value, the
		// title.
		nombre_reporte.setVisible(false);
		// ocultar botones
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
		
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		
	}
	
	
	
	/**
	 * Metodo que se llama cuando se cambia el selected record
	 * @param selectedRecord ListGridRecord
	 */
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
	}

	
	/**
	 * Método que define todos los campos del filtro
	 * @return formItems[]
	 */
	protected FormItem[] generarFilterItems(){
		
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		
		fechaIni = new CcDateItem("fecha_ini","Fecha Novedad Inicio", true);
		fechaFin = new CcDateItem("fecha_fin","Fecha Novedad Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

        final CcCodigoElemento codigo = new CcCodigoElemento();
        final CcLinea linea = new CcLinea();       
        final CcClase clase = new CcClase();
        // Plain text item keyed by id_catalogo and hidden further down. It only ever gets a value
        // copied from the selected code record.
        final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),"ID Catalogo");
        
        codigo.addChangedHandler(new ChangedHandler(){
        	public void onChanged(ChangedEvent event) {
				// With a selected record, the record's line, class and catalog ids are copied over
				// and line and class are locked. With no record, line and class are unlocked, but
				// whatever values they hold are left in place.
				if(codigo.getSelectedRecord() != null){
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					// Bloquea linea y clase mientras haya un codigo seleccionado
					linea.setDisabled(true);
					clase.setDisabled(true);
				}else{
					linea.setDisabled(false);
					clase.setDisabled(false);		
				}			
			}
        });
        // Blanks all four items and unlocks line and class, undoing the lock the change handler
        // sets, so a new code starts from an empty state.
        codigo.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				// Pone en blanco todos los valores de codigo, linea, clase y catalogo
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				
				linea.setDisabled(false);
				clase.setDisabled(false);
				
			}
		});
        linea.addClickHandler(new ClickHandler() {			
			
			public void onClick(ClickEvent event) {
				// Clearing line also clears class and resets the class filter to the same "0" used
				// at startup, so the class list no longer reflects the previous line.
				linea.clearValue();
				clase.clearValue();
				clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),"0");
			}
		});
        // Limpia si es que se hace clic
        clase.setOnClickClear(true);
        
        // Starting class filter, in place before any line is picked.
        clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),"0");
        linea.addChangedHandler(new ChangedHandler() {			
			
			public void onChanged(ChangedEvent event) {
				if(linea.getSelectedRecord() == null){
					clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),"0");
				}else{
					// Example: picking a line record whose id_linea is 7 re-filters class by
					// id_linea "7". Clearing line falls back to "0".
					clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(),linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
				}			
				
			}
		});
        //Campos ocultos
        catalogo.setVisible(false);
        // Combobox de tipo almacenamiento
        CcTipoAlmacenamiento tipalm = new CcTipoAlmacenamiento();
        tipalm.setOnClickClear(true);        
        // Nro Secuencia
        final CcTextItem inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),"Secuencia");
        inventario.setWidth(100);
        // Only digit keystrokes are accepted, and the number is right aligned in a 100-wide box.
        inventario.setKeyPressFilter("[0-9]");
        inventario.setTextAlign(Alignment.RIGHT);
		// Tipo de Reporte
		tipoInforme=new RadioGroupItem("tipo","Reporte por");
		tipoInforme.setValueMap(new String[] {"Resumido", "Detallado"});
		// Defaults to Resumido, so defineServicioJasper returns the summary report unless
		// Detallado is chosen.
		tipoInforme.setDefaultValue("Resumido");
		
		
        
        // These are the same instances kept in fields, which filterFechas and defineServicioJasper
        // read later.
        FormItem[]formItems = {nombre_reporte, fechaIni, fechaFin, codigo, inventario , tipalm, linea, clase, catalogo , tipoInforme};
        
        return formItems;
	}
	

	/**
	 * Método que devuelve los campos que siempre deben estar visibles
	 * @return formItems[]
	 */
	protected FormItem[] filterFechas(){
		// Returns the instances created in generarFilterItems, so both entries are null until that
		// method has run.
		FormItem[] formItems = {fechaIni, fechaFin};
		return formItems;
	}
	
	/**
	 * Definicion de Servicio Jasper
	 * @return String
	 */
	protected String defineServicioJasper() {
		// A null value, or anything other than Detallado compared ignoring case, yields the
		// summary report. For example, "detallado" returns "inf_desagrega_comp_dv_deta".
		if(tipoInforme.getValueAsString()!=null && tipoInforme.getValueAsString().equalsIgnoreCase(DETALLADO)){
			return "inf_desagrega_comp_dv_deta";
		}		
		return "inf_desagrega_comp_dv";
	}
	
	
}
