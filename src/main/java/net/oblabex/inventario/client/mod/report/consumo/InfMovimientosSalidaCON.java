/*
 * Queries consumption exit movements and downloads their reports, on top of CompoundEditorTR with
 * ConMovimientosSalidaConDS. generarFilterItems builds the filter form, and init then configures
 * the buttons and wires the state multi-select, so init depends on those items already existing.
 * The state multi-select is translated into two hidden items, estado and anulado. Each grid row's
 * download button builds a record from that row and calls jasperService with a receipt name taken
 * from the row's movement type and the layout radio. defineServicioJasper picks the list report
 * from the consolidated/detailed radio. The work-order, center and structure pickers fill or clear
 * the items that depend on them.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosSalidaConDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class InfMovimientosSalidaCON extends CompoundEditorTR{

	/**
	 * Labels of the download layout radio; choosing ESTANTES appends "_estante" to the receipt
	 * report names, while ESPACIO leaves them unchanged.
	 */
	private static final String ESPACIO = "Comprobante de Salida Consumo";
	private static final String ESTANTES = "Comprobante por Estante";
	private RadioGroupItem multiInforme;
	
	/**
	 * Labels of the list report radio; only DETA switches defineServicioJasper to the detailed
	 * service.
	 */
	private static final String CONSOL = "Informe de Movimientos Consolidado";
	private static final String DETA = "Informe de Movimientos Detallado";
	private RadioGroupItem multiInformeMov;
	private GenericTransaction detallesMovimiento;
	/**
	 * Names here must match the pick-list strings exactly, because the changed handler detects
	 * selections by searching for them as substrings of the item's value string.
	 */
	protected enum Estados
	{
		ABIERTO("Abierto"),
		CERRADO("Cerrado"),
		ANULADO("Anulado");	
		
		private String nombre;
		
		Estados(String nombre)
		{
			this.nombre=nombre;
		}

		public String getNombre() {
			return nombre;
		}

	}
			
	private CcTipoMovimiento tipoMovimiento;
	
	private CcDateItem fechaIni,fechaFin;
	
	private ListGridSH adminGrid;
	
	private SelectItem   estadoCompleto;
	
	private CcTextItem estado,anulado;
	
	private CcCentroOperaciones centroOpe;
	
	private CcTextItem numdoc;
	
	private CcTipoAlmacenamiento almacena;
	
	private CcTercero tercero;
	
	private CcEspacio espacio;
	
	private CcTextItem nombreRep;	
	
	private CcEstructura estructura;
	
	private CcOrdenTrabajo numero_orden;
	
	private CcTextItem id_orden_trabajo;
	
	private CcTextItem id_vigencia_ord;
	
	private CcTextItem id_cen_op_ord;
	
	
	
	
	
	public InfMovimientosSalidaCON(){
		super(ConMovimientosSalidaConDS.getInstance(),false);		
		init();
	}
	
	/**
	 * Dereferences estadoCompleto, fechaIni and fechaFin, which are only assigned in
	 * generarFilterItems, so that method must have run before this one or these calls fail with a
	 * NullPointerException.
	 */
	private void init() {		
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton4().setVisible(false);
		// Button 4 is retitled and given an icon while it stays hidden.
		this.getButton4().setTitle("Detalles Movimiento");
		this.getButton4().setWidth(150);
		this.getButton4().setIcon("./icon/view.png");
		this.getButton5().setVisible(false);
		this.getPdfButton().setVisible(true);
		this.getPdfButton().setWidth(120);
		
		this.setTituloForm("Formulario de Movimientos");
		this.setTitulo("Informe Movimientos de Salida Consumo");
		
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		estadoCompleto.setRedrawOnChange(true);
		
		// Fails when no state is selected, on top of setRequired on the same item.
		final CustomValidator val=new CustomValidator() {
			
			@Override
			protected boolean condition(Object value) {
				
				return estadoCompleto.getValues().length !=0;
			}
		};
		
		estadoCompleto.setValidators(new Validator[]{val});
		
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {

				String s=estadoCompleto.getValueAsString();
				// A cleared selection becomes an empty string, so every contains check fails and
				// the result is anulado FALSE with estado empty.
				if (s == null)
					s = "";
				
				//Si en la lista escoge anulado
				if(s.contains(Estados.ANULADO.getNombre()))
				{
					//Si tambien escoge Abierto o cerrado entonces TODOS true o false
					if(s.contains(Estados.ABIERTO.getNombre())||s.contains(Estados.CERRADO.getNombre()))
					{
						// Anulado selected together with an open or closed state means both
						// anulado values are wanted.
						anulado.setValue(Estado.TODOS.getEstado());
					}else{
						anulado.setValue(Estado.TRUE.getEstado());
					}					
				}else{
					anulado.setValue(Estado.FALSE.getEstado());
				}
				
				//si eligen abierto y cerrado
				if(s.contains(Estados.ABIERTO.getNombre())&&s.contains(Estados.CERRADO.getNombre()))
				{
					// Open and closed both selected, so estado is not restricted.
					estado.setValue(Estado.TODOS.getEstado());	
				}else{					
					if(s.contains(Estados.ABIERTO.getNombre()))
					{
						// Open alone maps to TRUE and closed alone to FALSE.
						estado.setValue(Estado.TRUE.getEstado());
					}else{
						if(s.contains(Estados.CERRADO.getNombre()))
						{
							estado.setValue(Estado.FALSE.getEstado());
						}else{
							// With neither open nor closed selected, estado is left empty.
							estado.setValue("");
						}
					}
				}			
				
			}
		});
		
		//Inicializar en todos
		estadoCompleto.setValues(new String[]{Estados.ABIERTO.getNombre(),Estados.CERRADO.getNombre(),
			Estados.ANULADO.getNombre()});
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
		// The edit layout is hidden on every selection change, including deselection.
		hideEditLayout(null);
		
		//Sin registro seleccionado se deshabilitan los botones
		if (listGridRecord == null) {
			// With no row selected, buttons 2 to 5 are disabled and the method returns before
			// reading any attribute.
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		
		getButton2().enable();
		getButton3().enable();
		getButton4().enable();
		
		//el boton 5 solo se habilita si el registro no tiene estado ni esta anulado
		if (!(listGridRecord.getAttributeAsBoolean(ConMovimientosEntradaConDS.Fields.estado.
				toString())||listGridRecord.getAttributeAsBoolean(
						ConMovimientosEntradaConDS.Fields.anulado.toString())) ) {

			// Button 5 is enabled only when the row's estado and anulado attributes are both
			// false; either one being true disables it.
			getButton5().enable();
		} else {
			getButton5().disable();						
		}
	}
	
	@Override
	protected FormItem[] generarFilterItems() {

		// These labels are the pick-list options, and their text is what the changed handler in
		// init searches for.
		String[] estados = {Estados.ABIERTO.getNombre()
				,Estados.CERRADO.getNombre(),
				Estados.ANULADO.getNombre()
				};
		
		estadoCompleto=BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados,null);
		// Clicking the state item clears all of its selections before the user picks again.
		estadoCompleto.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				
				estadoCompleto.clearValue();
			}
		});
		estadoCompleto.setRequired(true);
		
		// Hidden items that receive the values computed from estadoCompleto in init.
		estado = new CcTextItem(ConMovimientosEntradaConDS.Fields.estado.toString(),"Estado");
		estado.setVisible(false);
		
		anulado = new CcTextItem(ConMovimientosEntradaConDS.Fields.anulado.toString(),"Anulado");
		anulado.setVisible(false);

		
		
		// Both dates are required, and init links them through DateToolSH.validarRangoFechas.
		fechaIni = new CcDateItem("fecha_ini","Fecha Registro Inicio",true);
		fechaFin = new CcDateItem("fecha_fin","Fecha Registro Fin",false);
		
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		
		centroOpe = new CcCentroOperaciones();
		// Starts from the operations center stored in AppPropertiesHolder under the id_cen_op_log
		// key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Estructura is filtered by centroOpe and espacio by estructura, so clicking the center
		// clears both dependents. The handler uses estructura and espacio, which are only assigned
		// further down, but it runs after this method has finished.
		centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				
				estructura.clearValue();
				espacio.clearValue();
				
			}
		});
		
		numdoc = new CcTextItem("num_doc","N\u00b0 Documento");
			
		// Hidden item whose default of 3 is set here and is not shown to the user.
		tipoMovimiento = new CcTipoMovimiento();
		tipoMovimiento.setDefaultValue(3);
		tipoMovimiento.setVisible(false);
		
		almacena = new CcTipoAlmacenamiento();
		almacena.setName("id_tipo_almacenamiento_ini");
		almacena.setOnClickClear(true);
		
		tercero = new CcTercero();
		tercero.setName("id_mae_ter_ini");
		tercero.setTitle("Responsable");		

		estructura = new CcEstructura();
		estructura.setTitle("Estructura Origen");
		estructura.addItemFiltro(centroOpe);
		// Clicking the structure clears the space, which is filtered by it.
		estructura.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
				
			}
		});
				
		espacio = new CcEspacio();
		espacio.setName("id_espacio_ini");	
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio Origen");
		
		// Hidden item carrying InformeMovimientosSalida as its default value.
		nombreRep = new CcTextItem("nombre_reporte","InformeMovimientosSalida");
		nombreRep.setDefaultValue("InformeMovimientosSalida");
		nombreRep.setVisible(false);
		
		multiInforme = new RadioGroupItem("tipo", "Tipo de Descarga/PDF");
		multiInforme.setValueMap(ESPACIO, ESTANTES);
		multiInforme.setDefaultValue(ESPACIO);
		multiInforme.setVertical(true);
		
		multiInformeMov = new RadioGroupItem("tipo_mov", "Mostrar reporte PDF/XLS");
		multiInformeMov.setValueMap(CONSOL,DETA);
		multiInformeMov.setDefaultValue(CONSOL);
		multiInformeMov.setVertical(true);
		
		numero_orden=new CcOrdenTrabajo();
		numero_orden.setVisible(true);
		numero_orden.addItemFiltro(centroOpe);
		
		// Hidden items filled from the selected work order's record by the changed handler below.
		id_orden_trabajo= new CcTextItem("id_orden_trabajo","id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		
		id_vigencia_ord = new CcTextItem("id_vigencia_ord", "id_vigencia_ord");
		id_vigencia_ord.setVisible(false);
		
		id_cen_op_ord = new CcTextItem("id_cen_op_ord","id_cen_op_ord");
		id_cen_op_ord.setVisible(false);
		
		numero_orden.addChangedHandler(new ChangedHandler() {
			

			@Override
			public void onChanged(ChangedEvent event) {
				
				// Cleared first, so a deselected order leaves all three empty instead of keeping
				// the previous order's ids.
				id_orden_trabajo.clearValue();
				id_vigencia_ord.clearValue();
				id_cen_op_ord.clearValue();
				
				if(numero_orden.getSelectedRecord()!=null)
				{
					// Copies the selected order's record attributes: id_vigencia goes into
					// id_vigencia_ord and id_cen_op into id_cen_op_ord.
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord().getAttributeAsString("id_orden_trabajo"));
					id_vigencia_ord.setValue(numero_orden.getSelectedRecord().getAttributeAsString("id_vigencia"));
					id_cen_op_ord.setValue(numero_orden.getSelectedRecord().getAttributeAsString("id_cen_op"));
									
				}
				
			}
		});

		
		numero_orden.addClickHandler(new ClickHandler() {			

			@Override
			public void onClick(ClickEvent event) {
				
				// Clicking the order resets it and its three hidden ids together, so the ids stay
				// consistent with the cleared order.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia_ord.clearValue();
				id_cen_op_ord.clearValue();			
			}
		});
		

		// Returns every filter item, including the hidden ones whose values are set by the
		// handlers above.
		return new FormItem []{fechaIni,fechaFin, centroOpe,numdoc,almacena,tercero,
				estructura,espacio,estadoCompleto,estado,anulado,nombreRep,
				tipoMovimiento , numero_orden,id_orden_trabajo,
				id_vigencia_ord,id_cen_op_ord,multiInformeMov,multiInforme};	
		
		
	}
	
	@Override
	protected FormItem[] filterFechas() {
		// Only the two date items are returned as date filters.
		return new FormItem []{fechaIni,fechaFin};
	}
	
	@Override
	protected String defineServicioJasper() {
		
		// A null value, or any value other than DETA (including CONSOL), selects the consolidated
		// service.
		if(multiInformeMov.getValueAsString()!=null&&multiInformeMov.getValueAsString().equalsIgnoreCase(DETA))
		{		
			return "inf_mov_salida_con_deta";
		}
		
		return "inf_mov_salida_con";
		
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
			
		adminGrid = new ListGridSH() {
			
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				
				//Si el registro tiene estado no se valida el PDF
				if(record.getAttributeAsBoolean(ConMovimientosEntradaConDS.Fields.estado.toString()))
				{
					return false;
				}	
				
				return true;
				
			}
		};
		
		// Shows the per-row download buttons and hides the Excel option.
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		
		adminGrid.setTituloColJasper("Descarga");
				
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {
			
			@Override
			public void jasperRecordConfiguration(ImgButton row, final ConsultaGenerica.FormatJasper f, final Record finalRecord) {							
					
					// The handler reads the layout radio at click time, so the layout selected
					// when the button is clicked is the one used.
					row.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
						
						@Override
						public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
							String tag_est="";
							 
							// For an exit row, ESTANTES gives service
							// comprobante_salida_con_estante and ESPACIO gives
							// comprobante_salida_con.
							if((multiInforme.getValueAsString()!=null)&&multiInforme.getValueAsString().equalsIgnoreCase(ESTANTES))
								 tag_est="_estante";								
							
							
							// The new record carries only the movement id, operations center,
							// vigencia and total from the row, plus the type and report name set
							// below.
							Record r = new Record();
							r.setAttribute(ConMovimientosEntradaConDS.Fields.id_movimientos_con.toString(), 
							finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_movimientos_con.toString()));
							r.setAttribute(ConMovimientosEntradaConDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_cen_op.toString()));
							r.setAttribute(ConMovimientosEntradaConDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_vigencia.toString()));
							r.setAttribute(ConMovimientosEntradaConDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.total_movimiento.toString()));
							// Overwritten by each of the three recognised type branches below.
							r.setAttribute("nombre_reporte", "Movimiento_dv");
												
							// The row's id_tipo_movimiento is compared as text with the ordinal of
							// each TipoMovimiento constant, so it must hold that ordinal in
							// decimal form.
							String s=finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());	
							
							// A row without a movement type does nothing on click, not even the
							// message below.
							if(s!=null)
							{
								if(s.equals(TipoMovimiento.ENTRADA.ordinal()+""))
								{
									r.setAttribute("nombre_reporte", "comprobante_entrada_con"+tag_est);
									
									r.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal()+"");
									
									jasperService(f,"comprobante_entrada_con"+tag_est,r);
								}
								else if(s.equals(TipoMovimiento.TRASLADO.ordinal()+""))
								{
									
									r.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal()+"");
									r.setAttribute("nombre_reporte", "Comprobante_Traslado_con"+tag_est);
									
									jasperService(f,"comprobante_traslado_con"+tag_est,r);
								}
								else if(s.equals(TipoMovimiento.SALIDA.ordinal()+""))
								{
									r.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal()+"");
									r.setAttribute("nombre_reporte", "Comprobante_Salida_con"+tag_est);
									
									jasperService(f,"comprobante_salida_con"+tag_est,r);
								}
								else
								{
									// Any other type value shows this message and calls no
									// service.
									SC.say("Tipo de Movimiento erroneo");
								}
								
								
								
						
							}
							
							
						}
					});
				
			}
		});
				
		return adminGrid;
	}
	
	
}
