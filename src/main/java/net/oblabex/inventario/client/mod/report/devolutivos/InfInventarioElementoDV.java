/*
 * Builds a consultation screen for an element inventory report made of a filter form, a
 * three-level drill-down viewer and a choice of Jasper report. generarFilterItems creates the
 * filter items and stores them in fields. init, run from the constructor, then wires value-range
 * behaviour onto those items, so it relies on them already existing. Selecting an element code
 * fills hidden line, class and catalog items, while operations centre, structure and space form a
 * chain of dependent pickers. visualizarComponent nests three DetailHolder levels, each given the
 * current filter criteria. defineServicioJasper maps the with/without parts radio to a report
 * name.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioSaldosDVDS;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosTerDVDS;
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
 * InfInventarioElementoDV
 */
public class InfInventarioElementoDV extends ConsultaTR {
	

   /**
    * Both texts are the radio options and also the keys defineServicioJasper compares against.
    */
   private static final String CON_PARTES = "Con Partes de Inventario";
   private static final String SIN_PARTES = "Sin Partes de Inventario";
   private static final String NOMBRE = "Informe de Devolutivos por Elemento";
   
   /**
    * Items are kept in fields so the event handlers and init can reach them after
    * generarFilterItems returns.
    */
   private CcVigencia vigencia;
   private CcPeriodo periodo;
   private CcCentroOperaciones centroOpe;
   private CcCatalogoElemento codigoElemento;
   private CcTipoAlmacenamiento almacena;
   private CcTercero tercero;
   private CcEstructura estructura;
   private CcEspacio espacio;
   private CcTextItem valIni;
   private CcTextItem valFin;
   private CcTextItem valExc; 
   private CheckboxItem exacto;
   private CcTextItem linea;
   private CcTextItem clase;
   private CcTextItem catalogo;
   private RadioGroupItem combo;
   private CcTextItem nombreRep;

   

   /**
    * Constructor Principal
    */
   public InfInventarioElementoDV() {
	  
      setTitulo(NOMBRE);
      init();
	   
   }
   
	// Funciones que se muestran para el DetailViewer
	/**
	 * Funcion que muestra el componente a visualizar
	 * @return Canvas
	 */
   public Canvas visualizarComponent() {
		
		// Detalle de Saldos Inventario (Capa3)
		DetailHolder inventarioSaldo = new DetailHolder(InventarioSaldosDVDS.getInstance(),null, defineListGridFieldsInventario());
		// The innermost level gets the same criteria as the screen and is reached only as the
		// child of res below.
		inventarioSaldo.setCriteria(this.getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);
		
		// Detalle de Inventario Tercero (Capa2) 
		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_mae_ter.toString());
		moviQueryFields.add(CodigoElementoDS.Fields.id_linea.toString());
		moviQueryFields.add(CodigoElementoDS.Fields.id_clase.toString());
		moviQueryFields.add(CodigoElementoDS.Fields.id_catalogo.toString());
		for ( int i = 0 ; i < this.getCriteriaFilter().getAttributes().length ; i++ )
			moviQueryFields.add(this.getCriteriaFilter().getAttributes()[i]);
		DetailHolder res  = new DetailHolder(InventarioSaldosTerDVDS.getInstance(),null,TerceroDS.getInstance().defineListGridFields());
		res.setCriteria(this.getCriteriaFilter());
		res.setChild(moviQueryFields, inventarioSaldo);
		res.setAutoExpand(false);
		
		
		// The top-level link set is narrower than the second level's: only line, class and catalog
		// plus the criteria attribute names, with no storage type or third party.
		Collection<String> moviQueryFields2 = new ArrayList<String>();
		moviQueryFields2.add(CodigoElementoDS.Fields.id_linea.toString());
		moviQueryFields2.add(CodigoElementoDS.Fields.id_clase.toString());
		moviQueryFields2.add(CodigoElementoDS.Fields.id_catalogo.toString());		
		for ( int i = 0 ; i < this.getCriteriaFilter().getAttributes().length ; i++ )
			moviQueryFields2.add(this.getCriteriaFilter().getAttributes()[i]);
		DetailHolder expa = new DetailHolder(CodigoElementoDS.getInstance(),null,defineListGridFieldsCodigo());
		expa.setCriteria(this.getCriteriaFilter());		
		expa.setChild(moviQueryFields2, res);
		expa.setAutoExpand(false);
		
		// Only the top level is returned. The rest hang off it through setChild, in the order
		// code, then third-party balances (res), then inventory balances.
		return expa; 	
	
	}	
   

	
	
   
   protected FormItem[] generarFilterItems() {
	
	  // se agrega la busqueda por 'vigencia'
	  vigencia = new CcVigencia();
      vigencia.setRequired(true);
      // se agrega la busqueda por 'periodo'
      periodo = new CcPeriodo();
      periodo.setRequired(true);
      centroOpe = new CcCentroOperaciones();
      // Starts from the application property keyed id_cen_op_log.
      centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
      // Structure is filtered by centre and space by structure (see addItemFiltro below), so
      // changing the centre clears both to avoid mismatched picks.
      centroOpe.addClickHandler(new ClickHandler() {			
			public void onClick(ClickEvent event) {	
				estructura.clearValue();
				espacio.clearValue();	
			}
		});
      // se agrega la busqueda por 'codigo elemento'
      codigoElemento = new CcCatalogoElemento();		
      // añadiendo criteria al filtro de busqueda
      codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
      		TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
      // The handler uses linea, clase and catalogo, which are created later in this method. That
      // works because it runs only on events after the method returns. linea is always
      // overwritten, even with null, while clase and catalogo change only when the record carries
      // a value, otherwise they keep their previous one.
      codigoElemento.addBlurHandler(new BlurHandler() {			
			public void onBlur(BlurEvent event) {			
				if(codigoElemento.getSelectedRecord() != null){ 
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					// clase y catalogo solo se asignan si el registro los trae
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if(claseStr!=null){
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
						
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr!=null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}								
				}					
			}
		});
      // Clears only the three hidden ids, not the code item itself.
      codigoElemento.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				// Pone en blanco los valores de linea, catalogo y clase
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
				
				
			}
		});
      // Campos ocultos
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
      // Space depends on structure, so clicking structure empties space.
      estructura.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				espacio.clearValue();					
			}
		});
      estructura.setOnClickClear(true);
      espacio = new CcEspacio();
      // Sets up the dependency chain centre → structure → space that the click handlers above keep
      // consistent.
      estructura.addItemFiltro(centroOpe);
      espacio.addItemFiltro(estructura);

      // Valor inicial
      valIni = new CcTextItem("valor_ini","Valor Inicial");
      // Valor Final
      valFin = new CcTextItem("valor_fin","Valor Final");
      // valor Exacto
      valExc = new CcTextItem("valor_exacto","Valor Exacto");


      // Checkbox (Valor exacto)
      exacto = new CheckboxItem();

      // opcion de reporte con o sin partes de inventario
      combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
      // Without parts is the default, matching the fallback in defineServicioJasper.
      combo.setValueMap(new String[] {CON_PARTES, SIN_PARTES});
      combo.setDefaultValue(SIN_PARTES);
      // TextItem (Nombre del reporte) - oculto
      nombreRep = new CcTextItem("nombre_reporte", "InformeDevolutivosPorElemtos");
      nombreRep.setDefaultValue("InformeDevolutivosPorElementos");
      nombreRep.setVisible(false);
      // The checkbox sits ahead of the three value items that init shows, hides and enables
      // according to its state.
      FormItem[] array = {vigencia, periodo, centroOpe, codigoElemento, almacena, tercero, estructura, espacio, linea, clase
              , catalogo, exacto, valExc, valIni, valFin, combo, nombreRep};
      return array;
   }

   
   /**
    * No define campos de fecha fijos
    */
   protected FormItem[] filterFechas() { 
	  return null;
   }

   /**
    * Definicion de Servicio Jasper
    * @return String
    */
   protected String defineServicioJasper() {
		String rta = "";
		// A null or unrecognised value falls to the last branch, so without parts is the fallback.
		// For example, "con partes de inventario" in any case matches CON_PARTES and returns
		// "inf_devolutivos_codigo".
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(CON_PARTES)) {
			rta = "inf_devolutivos_codigo";
		} else if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(SIN_PARTES)) {
				rta = "inf_devolutivos_codigo_sin";
			} else {
				rta = "inf_devolutivos_codigo_sin";
			}
		return rta;
   }

   
   /**
    * Dereferences exacto, valIni, valFin and valExc, so generarFilterItems must have created them
    * before the constructor reaches this call.
    */
   private void init() {

      // CheckBox (valor Exacto)
      exacto.setName("exacto");
      exacto.setTitle("Valor Exacto");

      // Modificando el tipo de TextField
      valIni.setMoney(true);
      valIni.setWidth(150);
      valFin.setMoney(true);
      valFin.setWidth(150);
      valExc.setMoney(true);
      valExc.setWidth(150);
      // Aclarado de valores
      valIni.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				// Clicking a filled range end empties it so it can be retyped. Clicking an empty
				// one does nothing.
				if(valIni.getValue() != null){
					valIni.clearValue();
				}										
			}
		});
      valFin.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				if(valFin.getValue() != null){
					valFin.clearValue();
				}				
			}
		});
      valIni.addBlurHandler(new BlurHandler() {
			
			// Leaving a filled range end clears the exact value. The valExc blur handler does the
			// reverse, so range and exact value never stay filled together.
			public void onBlur(BlurEvent event) {
				// Cuando se ingresa un valor inicial se limpia el valor exacto
				if(valIni.getValue() != null){
					valExc.clearValue();				
				}										
			}
		});
      valFin.addBlurHandler(new BlurHandler() {			
			public void onBlur(BlurEvent event) {
				if(valFin.getValue() != null){
					valExc.clearValue();					
				}				
			}
		});
      valExc.addClickHandler(new ClickHandler() {
			
			// Unlike the range ends, this clears on every click, even when already empty.
			public void onClick(ClickEvent event) {
				valExc.clearValue();			
			}
		});
      valExc.addBlurHandler(new BlurHandler() {
			
			public void onBlur(BlurEvent event) {
				// A filled exact value wipes both range ends when focus leaves it.
				if(valExc.getValue() != null){
					valIni.clearValue();
					valFin.clearValue();
				}				
			}
		});

      // Check Box (Valor Exacto)
      exacto.setDefaultValue(true);
      // Checked means exact mode: the range is hidden and emptied and the exact field is enabled.
      // Unchecked empties and disables the exact field and shows the range. For example,
      // unchecking with an exact value of 1000 discards it and reveals two empty range fields.
      exacto.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if(exacto.getValueAsBoolean()){
					valIni.hide();
					valFin.hide();
					valIni.clearValue();
					valFin.clearValue();                 
					valExc.setDisabled(false);
				}else{
					valExc.clearValue();
					valExc.setDisabled(true);
					valIni.show();
					valFin.show();
				}			
			}
		});
      // Estado Inicial:
      valIni.hide();
      // The range starts hidden to match the checkbox default of true, and valExc stays enabled
      // for the same reason.
      valFin.hide();


   }
   
   /**
	 * Metodo encargado de defini los campos que se  muestran en la primera capa de detail Viewer
	 * @return ListGridField[]
	 */
	 public ListGridField[] defineListGridFieldsCodigo(){
		// Top level shows two columns: element code at width 100, and description.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();		
		CellFormat format = new CellFormat();
		
		/** Attributes **/
		ListGridField f;
		f = new ListGridField(CodigoElementoDS.Fields.codigo_elemento.toString(), "Código Elemento", 100);
		fields.add(f);
		f = new ListGridField(CodigoElementoDS.Fields.desc_catalogo.toString(), "Descripción");
		fields.add(f);		
		
		
		// Converting with an empty array yields an array sized to the collection, here two
		// columns.
		return fields.toArray(new ListGridField[] {});		
	 }

	
	/**
	 * Metodo encargado de defini los campos que se  muestran en la tercera capa de detail Viewer
	 * @return ListGridField[]
	 */
	 public ListGridField[] defineListGridFieldsInventario(){
		Collection<ListGridField> fields = new ArrayList<ListGridField>();		
		/** formato de celdas **/
		CellFormat format = new CellFormat();

		/** Attributes **/
		ListGridField f;
		// Six columns for the inventory balance level: the entry date is centred, the initial cost
		// goes through CellFormat's MONEY formatter, and useful life and depreciated days are
		// right aligned.
		f = new ListGridField(InventarioSaldosDVDS.Fields.fecha_ingreso.toString(), "Fecha Ingreso", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(InventarioSaldosDVDS.Fields.costo_inicial.toString(), "Costo Ini.", 85);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY}));
		fields.add(f);
		f = new ListGridField(InventarioSaldosDVDS.Fields.desc_estructura.toString(), "Estructura");
		fields.add(f);
		f = new ListGridField(InventarioSaldosDVDS.Fields.desc_espacio.toString(), "Espacio");
		fields.add(f);	
		f = new ListGridField(InventarioSaldosDVDS.Fields.vida_util.toString(), "Vida Útil", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);		
		f = new ListGridField(InventarioSaldosDVDS.Fields.dias_depreciados.toString(), "Días Depreciados", 90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

			
		return fields.toArray(new ListGridField[] {});		
	 }
	 
}
