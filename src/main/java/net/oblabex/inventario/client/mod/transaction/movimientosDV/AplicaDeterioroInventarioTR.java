/*
 * Collects inventory filter criteria and, from its first button, asks in a modal window whether
 * deterioration applies, then submits both to AplicaDeterioroInventarioDS. The form fields are
 * built in generarFilterItems, and inicializar dereferences nombre_reporte and the date items, so
 * those items must already exist when the constructor calls inicializar. When the submission
 * succeeds, eventoFiltrarTransaction is called again.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosDV;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDeterioroDVDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.AplicaDeterioroInventarioDS;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;

public class AplicaDeterioroInventarioTR extends FiltroGeneralTR {
	
	private final String titulo ="Aplicar Deterioro Inventario";
	
	private CcTextItem nombre_reporte;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcCodigoElemento codigo;
	private CcTextItem inventario;
	private CcLinea linea;
	private CcClase clase;
	private CcTextItem catalogo;
	private CcTipoAlmacenamiento tipalm;
	private CcTercero tercero;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTipoOrigen tipoOrigen;
	private CcTextItem estado;
	
	/**
	 * Passes InventarioDeterioroDVDS to the base screen, then adjusts the title, the buttons and
	 * the date rules through inicializar.
	 */
	public AplicaDeterioroInventarioTR() {
		super(InventarioDeterioroDVDS.getInstance());
		this.inicializar();
	}
	
	public void inicializar(){
		setTitulo(this.titulo);
		setTituloForm("Filtros de Generar");
		setDrag(true);

		// Of the four base buttons, only the first stays visible; its action is eventoBoton1.
		getButton1().setVisible(true);
		getButton1().setTitle("Aplicar Deterioro");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/start.png");
		
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// The report name stays in the form values, with the title as its default, but the user
		// never sees or edits it.
		nombre_reporte.setVisible(false);
		
		// Links the two date items so their range can be validated together.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
	}

	/**
	 * Left empty, so selecting a grid row changes nothing on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {}

	@Override
	protected FormItem[] generarFilterItems() {

		this.nombre_reporte = new CcTextItem("nombre_reporte","nombre_reporte");
		this.nombre_reporte.setDefaultValue(titulo);
		
		this.fechaIni = new CcDateItem("fecha_ini", "Fecha Ingreso Inv. Inicio", true);
		this.fechaFin = new CcDateItem("fecha_fin", "Fecha Ingreso Inv. Fin", false);
		// Both dates are required, so eventoBoton1 stops at validate() until a full range is
		// entered.
		this.fechaIni.setRequired(true);
		this.fechaFin.setRequired(true);		
                        
		this.codigo= new CcCodigoElemento();
		this.inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),"Secuencia");
		this.inventario.setWidth(100);
		// Accepts digit keystrokes only, because this field holds the numeric inventory sequence
		// id.
		this.inventario.setKeyPressFilter("[0-9]");
		this.inventario.setTextAlign(Alignment.RIGHT);
		
		linea = new CcLinea();
		clase = new CcClase();
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),"ID Catalogo");
		
		
		// Choosing an element code copies its line, class and catalogue ids into those fields and
		// locks line and class. Clearing the code unlocks them again.
		codigo.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if (codigo.getSelectedRecord()!=null){
					
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					linea.setDisabled(true);
					clase.setDisabled(true);
				}else{
					linea.setDisabled(false);
					clase.setDisabled(false);
				}
			}
		});
		
		// Clicking the code field resets the code and the three fields it fills, so a new search
		// starts from empty values.
		codigo.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				
				 codigo.clearValue();
				 linea.clearValue();
				 clase.clearValue();
				 catalogo.clearValue();
				 
				 linea.setDisabled(false);
				 clase.setDisabled(false);
				 
			}
		});
		
		
		// Clicking the line clears both line and class, and it restores the "0" line filter so
		// class choices no longer follow the old line.
		linea.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				
				clase.addAttributeFilter(
						CatalogoDS.Fields.id_linea.toString(), "0");
				}
		});
		
		clase.setOnClickClear(true);
		// The class list starts filtered by id_linea "0". The linea changed handler later replaces
		// that value with the selected line's id, or resets it to "0" when the selection is
		// cleared.
		clase.addAttributeFilter(CatalogoDS.Fields.id_linea.toString(), "0");
		linea.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				
				if (linea.getSelectedRecord() == null) {
					clase.addAttributeFilter(
							CatalogoDS.Fields.id_linea.toString(), "0");
					return;
				}
				
				clase.addAttributeFilter(
						CatalogoDS.Fields.id_linea.toString(),
						linea.getSelectedRecord().getAttribute(
								LineaDS.Fields.id_linea.toString()));
			}
		});
		
		// The catalogue item is hidden, but it still sends the id copied from the selected code.
		catalogo.setVisible(false);
		
		tipalm = new CcTipoAlmacenamiento();
		tipalm.setOnClickClear(true);
		
		tercero = new CcTercero();
		tercero.setTitle("Responsable");
		
		estructura = new CcEstructura();
		// Clicking the structure empties the space, because spaces are filtered by structure. The
		// handler reads espacio only when it runs, and by then espacio has been assigned below.
		estructura.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});
		espacio = new CcEspacio();
		espacio.addItemFiltro(estructura);
		
		tipoOrigen = new CcTipoOrigen();
		// Hidden field that sends Estado.TRUE's value as the default estado filter.
		estado=new CcTextItem(ConMovimientosEntradaConDS.Fields.estado.toString(), "Estado");
		estado.setVisible(false);
		estado.setDefaultValue(Estado.TRUE.getEstado());
		
		FormItem[] formItems = new FormItem[] {
			                                 		nombre_reporte,
				                                 	fechaIni,
				                                 	fechaFin,
													codigo,
													inventario,
													linea,
													clase,
													catalogo,
													tipalm,
													tercero,
													estructura,
													espacio,
													tipoOrigen,
													estado
		};
		
		return formItems;
	}
	
	
	/**
	 * Returns only the two date items, in start then end order.
	 */
	protected FormItem[] filterFechas(){
		FormItem[] formItems = new FormItem[] {
                fechaIni,
                fechaFin
		};
		return formItems;
	}


	/**
	 * Returns null because this screen has no Jasper report service.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}


	
	/**
	 * Runs only when the filter form validates. It copies the form values into a record and shows
	 * a modal that adds the deterioration choice and the observations before sending the record.
	 */
	protected void eventoBoton1(){
		if(getFilterForm().validate()){
			
			final Record record = getFilterForm().getValuesAsRecord();
			
			// Overwrites the form's date values with the getValueAsStringOblaBex string form, so
			// the request carries that format rather than the raw date values.
			record.setAttribute("fecha_ini", fechaIni.getValueAsStringOblaBex());
			record.setAttribute("fecha_fin", fechaFin.getValueAsStringOblaBex());
			

			WinModal win = new WinModal();
			// A final alias, so that the anonymous actions object can destroy this window.
			final WinModal winParent = win;
			WinModalAcciones acc = new WinModalAcciones() {
			
				// Assigned in defineCuerpoWinModal, so eventoAceptar depends on the body having
				// been built first.
				DynamicForm dyn;
	
				private FormItem aplica_deterioro;
				private TextAreaItem desc;

				
				public void postDraw() {}
				
				@Override
				public boolean permiteCancelar() {
					return true;
				}
				
				@Override
				public void eventoCancelar() {
					winParent.getWindow().destroy();
				}
				
				@Override
		        public void eventoAceptar(WinModal winModal) {					 
					// When validation fails, for example because aplica_deterioro is empty, the
					// window stays open and nothing is sent.
					if (dyn.validate()) {
						
						// Observations are optional, so they are added only when the text area
						// holds a value.
						if(desc.getValueAsString()!=null)
							record.setAttribute(desc.getName(), desc.getValueAsString());
						// Stores the selected key, "1" or "0", under the item name
						// aplica_deterioro.
						record.setAttribute(aplica_deterioro.getName(), aplica_deterioro.getValue());
						
						// addData is asynchronous, so the callback runs after the server responds.
						// The window below is destroyed without waiting for that response.
						AplicaDeterioroInventarioDS.getInstance()
						.addData(record, new DSCallback() {

							@Override
							public void execute(DSResponse response, Object rawData,
									DSRequest request) {
								// The response is shown through WinModalError first, whatever its
								// status. Only a success status refreshes the results.
								WinModalError.mostrarMensaje(response, rawData, request);
								if(response.getStatus()!=DSResponse.STATUS_SUCCESS){
									return;
								}
								eventoFiltrarTransaction();
							}
						});
						
						winParent.getWindow().destroy();
					}
				}
				
				
				@Override
				public String defineTituloWinModal() {
					return "Aplicar Deterioro";
				}

				@Override
				public Canvas defineCuerpoWinModal() {

					// LinkedHashMap keeps the insertion order, so "Aplica Deterioro" is listed
					// before "No Aplica Deterioro".
					LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>(); 
					valueMap.put("1","Aplica Deterioro"); 
					valueMap.put("0","No Aplica Deterioro"); 
					
					aplica_deterioro = BuilSelectItem.buildSelectItemMap(
					"aplica_deterioro", "Aplica Deterioro", valueMap, null);
					aplica_deterioro.setRequired(true);
					
					
					desc= new TextAreaItem("observaciones", "Observaciones");
					// Limits observations to 999 characters. The text area spans all four columns
					// of the form.
					desc.setLength(999);
					desc.setColSpan(4);
					desc.setHeight(200);
					desc.setWidth(500);
					dyn = new DynamicForm();
					dyn.setNumCols(4);
					
					dyn.setFields(new FormItem[]{
							aplica_deterioro,
							desc
							
					});

					return dyn;
				}
			};
			
			// The actions must be attached before iniciarWinModal, which shows the 800 by 350
			// window 5% from the top.
			win.setWinModalAcciones(acc);
			win.setWidth(800);
			win.setHeight(350);
			win.setEspacioTop("5%");
			win.iniciarWinModal();
		}

	}

}
