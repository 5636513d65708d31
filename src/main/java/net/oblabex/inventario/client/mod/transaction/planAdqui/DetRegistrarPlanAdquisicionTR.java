/*
 * Lets the user build the detail lines of an acquisition plan by picking catalog entries. Grid A
 * lists catalog rows from CatalogoDS, narrowed by the filter items built in generarFilterItems.
 * Grid B lists the plan's detail rows from DetallePlanAdquisicionDS, limited by criteriaB. A plan
 * record arrives through actualizarEstadoItem, and initFields pins criteriaB to that plan's id and
 * vigencia before eventoFiltrarTransaction refetches both grids. eventoAsignar opens a modal for
 * the selected catalog row and adds a detail row to grid B only when the twelve monthly quantities
 * add up to the total quantity.
 */
package net.oblabex.inventario.client.mod.transaction.planAdqui;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.sum.DetMovConSumDS;
import net.oblabex.inventario.client.ds.sum.InvConSumDS;
import net.oblabex.inventario.client.ds.transaction.planAdqui.DetallePlanAdquisicionDS;
import net.oblabex.inventario.client.ds.transaction.planAdqui.PlanAdquisicionDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogo;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class DetRegistrarPlanAdquisicionTR extends TransferirTR {

	/**
	 * Used both as the window title and as the default value of the hidden nombre_reporte filter
	 * item.
	 */
	private final String titulo = "Resgistrar Plan de Adquisiciones";
	/**
	 * Hidden filter item whose only content is the title; it is created in generarFilterItems and
	 * hidden in init.
	 */
	private CcTextItem nombre_reporte;

	/**
	 * Filter items for line, class, hidden catalog id and element code, which are kept in step by
	 * the handlers wired in generarFilterItems.
	 */
	private CcLinea linea;
	private CcClase clase;
	private CcCatalogo catalogo;
	private CcCodigoElemento codigoElemento;
	/**
	 * Select item that filters grid A by tipo_inventario.
	 */
	private FormItem operador;
	
	/**
	 * Criteria for grid B; it starts empty and gains the plan id and vigencia in initFields.
	 */
	private Criteria criteriaB;
	
	/**
	 * Last non-null record item seen by actualizarEstadoItem; eventoFiltrarTransaction puts it
	 * back as the record item.
	 */
	public Record rec;

	public Record getRec() {
		return rec;
	}
	public void setRec(Record rec) {
		this.rec = rec;
	}

	public DetRegistrarPlanAdquisicionTR() {

		init();

	}
	
	/**
	 * Runs once from the constructor. The five generic buttons are hidden, leaving Volver and
	 * Filtrar. Both grids are bound to their data sources and columns here.
	 */
	private void init() {

		this.setTitulo(titulo);
		this.setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		
		this.setVisibleVolverButton(true);
		
		this.hideEditLayout(null);
		getFiltrarButton().setVisible(true);
		setVisiblePasarTodos(false);
		// Created before grid B is bound, so grid B holds this same object and sees the criteria
		// that initFields adds later.
		criteriaB = new Criteria();

		// Grid A reads from the catalog source using the filter criteria from the filter items;
		// grid B reads plan details using criteriaB.
		this.getListGridA().setDataSource(CatalogoDS.getInstance());
		this.getListGridA().setCriteria(this.getCriteriaFilter());
		this.getListGridA().setFields(defineListGridFieldsA());
		this.getListGridB().setDataSource(DetallePlanAdquisicionDS.getInstance());
		this.getListGridB().setCriteria(criteriaB);
		this.getListGridB().setFields(defineListGridFieldsB());

		// Relies on generarFilterItems having already assigned nombre_reporte; if it has not, this
		// line throws NullPointerException.
		nombre_reporte.setVisible(false);

	}

	/**
	 * Grid A does not fetch on its own, so catalog rows load only through
	 * eventoFiltrarTransaction. Its totals come from InvConSumDS.
	 */
	@Override
	protected ListGridSH defineAdminGridA() {
		ListGridSH grillaA = super.defineAdminGridA();

		grillaA.setTituloGrilla("Catalogo Origen");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(InvConSumDS.getInstance());
		return grillaA;
	}
	/**
	 * Grid B fetches automatically, and its totals come from DetMovConSumDS.
	 */
	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Catalogo Destino");
		grillaB.setAutoFetchData(true);
		grillaB.setTotalDataSource(DetMovConSumDS.getInstance());
		return grillaB;
	}
	
	/**
	 * Reacts to the action set on the transaction item, and does so only when a record item is
	 * present. INICIALIZAR loads the plan, disables both transfer buttons and turns off deletion.
	 * ACTUALIZAR only loads the plan. Any other action leaves the screen as it is apart from
	 * caching the record.
	 */
	public void actualizarEstadoItem() {
			
			// Caching here lets eventoFiltrarTransaction restore the plan record later.
			if(getRecordItem() != null){
				rec = getRecordItem();
			}
			
			
			if(getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null){
				initFields();
				
				getButton1().setVisible(false);
				
				getPasarBoton().disable();
				getPasarTodosBoton().disable();
				
				setPermiteEliminar(false);
			
			}
			
			if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null){
				initFields();
				
			}

	}

	/**
	 * Builds the header shown above the grids, then binds grid B to the plan. Each map entry
	 * except the date pairs a label with a field name; the date entry carries a value already
	 * formatted as dd/MM/yyyy.
	 */
	private void initFields() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		
		map.put("Plan", PlanAdquisicionDS.Fields.id_plan_adquisicion.toString());
		// Read as a date so it can be formatted for the header rather than passed as a field name.
		Date temp =  getRecordItem().getAttributeAsDate(PlanAdquisicionDS.Fields.fecha_log.toString());
		map.put("Fecha Regsitro", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		map.put("Centro Operaciones", PlanAdquisicionDS.Fields.nom_cen_op.toString());
		map.put("Tipo Doc.", PlanAdquisicionDS.Fields.desccorta.toString());
		map.put("Area", PlanAdquisicionDS.Fields.descripcion_area.toString());
		map.put("No. Documento", PlanAdquisicionDS.Fields.num_doc.toString());

		createHtmlHead(map, 2);
		
		//cargar la transaccion traida
		criteriaB.addCriteria(DetallePlanAdquisicionDS.Fields.id_plan_adquisicion.toString(), getRecordItem().getAttribute((DetallePlanAdquisicionDS.Fields.id_plan_adquisicion.toString())));
		criteriaB.addCriteria(DetallePlanAdquisicionDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute((DetallePlanAdquisicionDS.Fields.id_vigencia.toString())));
		// Refetches both grids right away with the new criteria.
		eventoFiltrarTransaction();
	}
	
	
	
	/**
	 * Shared refresh step, called by initFields, by the filter action and after each successful
	 * insert in eventoAsignar. It shows the result layouts, then reloads grid A with the current
	 * filter criteria and grid B with criteriaB.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		// When a record item is present it is replaced with the one cached in rec.
		if(getRecordItem() != null){
			setRecordItem(rec);
		}
		
		showVolverButton();
		showFilterLayout(null);
		showResultadosLayout(null);
		
		// Invalidating the cache before each fetch makes the grid read the rows again, so new
		// filter values and newly added details appear.
		getListGridA().invalidateCache();
		getListGridA().fetchData(this.getCriteriaFilter());

		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
	}
	
	
	/**
	 * Needs a catalog row selected in grid A; without one it only shows a warning. It refuses a
	 * catalog already present in grid B. Otherwise it opens a modal that collects the quantities
	 * and values and, on accept, inserts a new detail row through grid B's data source.
	 */
	protected void eventoAsignar() {
		
		final WinModal win = new WinModal();
		
		if(getListGridA().getSelectedRecord() != null){
		
			final ListGridRecord record = new ListGridRecord();
			
			ListGridRecord recordA = getListGridA().getSelectedRecord();
			
			// Duplicate check: the id_catalogo values are compared ignoring case, and grid B rows
			// with no id_catalogo are skipped. A match shows a warning and stops before the modal
			// opens.
			for(ListGridRecord aux : getListGridB().getRecords()){
				if(aux.getAttributeAsString(DetallePlanAdquisicionDS.Fields.id_catalogo.toString())!=null
						&&
					aux.getAttributeAsString(DetallePlanAdquisicionDS.Fields.id_catalogo.toString()).equalsIgnoreCase(recordA.getAttributeAsString(DetallePlanAdquisicionDS.Fields.id_catalogo.toString()))
						){
				 AlertMessagePanel.getInstance().warningMessage("Catalogo ya adicionado");
				 return;
				}
			}
			

			// Modal callbacks; the form items declared here are created in defineCuerpoWinModal
			// and read back in eventoAceptar.
			WinModalAcciones acc = new WinModalAcciones() {
				
				DynamicForm dyn ;
				// A local CcCatalogo that only displays the selected catalog id; it hides the
				// outer codigoElemento filter item inside this class.
				CcCatalogo codigoElemento;
				CcTextItem cantidad_total;
				CcTextItem valor_unitario;
				CcTextItem valor_total;
				private CanvasItem line;
				
				SpinnerItem cantidad_enero;
				SpinnerItem cantidad_febrero;
				SpinnerItem cantidad_marzo;
				SpinnerItem cantidad_abril;
				SpinnerItem cantidad_mayo;
				SpinnerItem cantidad_junio;
				SpinnerItem cantidad_julio;
				SpinnerItem cantidad_agosto;
				SpinnerItem cantidad_septiembre;
				SpinnerItem cantidad_octubre;
				SpinnerItem cantidad_noviembre;
				SpinnerItem cantidad_diciembre;
			
				
				@Override
				public void postDraw() {
					
				}
				

				@Override
				public boolean permiteCancelar() {
					return true;
				}
				@Override
				public void eventoCancelar() {

					win.getWindow().destroy();
				}
				// Empty spinners are first set to 0 so that each Integer.parseInt below receives a
				// number. The form is then validated, the total must be non-zero, and it must
				// equal the sum of the twelve months. For example, a total of 12 with January 5
				// and July 7 is accepted, while a total of 12 with only January 5 gets the
				// mismatch warning.
				@Override
				public void eventoAceptar(WinModal winModal) {
					
					if(cantidad_enero.getValueAsString() == null){
						cantidad_enero.setValue(0);
					}
					if(cantidad_febrero.getValueAsString() == null){
						cantidad_febrero.setValue(0);
					}
					if(cantidad_marzo.getValueAsString() == null){
						cantidad_marzo.setValue(0);
					}
					if(cantidad_abril.getValueAsString() == null){
						cantidad_abril.setValue(0);
					}
					if(cantidad_mayo.getValueAsString() == null){
						cantidad_mayo.setValue(0);
					}
					if(cantidad_junio.getValueAsString() == null){
						cantidad_junio.setValue(0);
					}
					if(cantidad_julio.getValueAsString() == null){
						cantidad_julio.setValue(0);
					}
					if(cantidad_agosto.getValueAsString() == null){
						cantidad_agosto.setValue(0);
					}
					if(cantidad_septiembre.getValueAsString() == null){
						cantidad_septiembre.setValue(0);
					}
					if(cantidad_octubre.getValueAsString() == null){
						cantidad_octubre.setValue(0);
					}
					if(cantidad_noviembre.getValueAsString() == null){
						cantidad_noviembre.setValue(0);
					}
					if(cantidad_diciembre.getValueAsString() == null){
						cantidad_diciembre.setValue(0);
					}
					
						// Validation covers the required fields and the minimum-zero rule on
						// valor_unitario; cantidad_total only accepts digits as they are typed.
						if (dyn.validate()) {
							int valor_cant = Integer.parseInt(cantidad_total.getValueAsString());
							
							if(valor_cant != 0){
								
								int cant_enero = Integer.parseInt(cantidad_enero.getValueAsString());
								int cant_febrero = Integer.parseInt(cantidad_febrero.getValueAsString());
								int cant_marzo = Integer.parseInt(cantidad_marzo.getValueAsString());
								int cant_abril = Integer.parseInt(cantidad_abril.getValueAsString());
								int cant_mayo = Integer.parseInt(cantidad_mayo.getValueAsString());
								int cant_junio = Integer.parseInt(cantidad_junio.getValueAsString());
								int cant_julio = Integer.parseInt(cantidad_julio.getValueAsString());
								int cant_agosto = Integer.parseInt(cantidad_agosto.getValueAsString());
								int cant_septiembre = Integer.parseInt(cantidad_septiembre.getValueAsString());
								int cant_octubre = Integer.parseInt(cantidad_octubre.getValueAsString());
								int cant_noviembre = Integer.parseInt(cantidad_noviembre.getValueAsString());
								int cant_diciembre = Integer.parseInt(cantidad_diciembre.getValueAsString());
								
								// Sum of the twelve months; each spinner is limited to 0..10000,
								// so the sum stays far below int overflow.
								int cant_mes = cant_enero+cant_febrero+cant_marzo+cant_abril+cant_mayo+cant_junio+cant_julio+
										cant_agosto+cant_septiembre+cant_octubre+cant_noviembre+cant_diciembre;
								
								if(valor_cant == cant_mes){
								
									// Starts from a copy of every attribute of the selected
									// catalog row, and then the plan-specific values are set over
									// it.
									for(String r:getListGridA().getSelectedRecord().getAttributes()){
										record.setAttribute(r, getListGridA().getSelectedRecord().getAttribute(r));
									}
				
									//agregar los campos particulares
									record.setAttribute("id_plan_adquisicion", getRecordItem().getAttribute(DetallePlanAdquisicionDS.Fields.id_plan_adquisicion.toString()));
									record.setAttribute("id_vigencia", getRecordItem().getAttribute(DetallePlanAdquisicionDS.Fields.id_vigencia.toString()));
									record.setAttribute("cantidad_total", cantidad_total.getValueAsString());
									// The money field shows dots as thousands separators and a
									// comma for decimals, so "1.234,50" is sent as "1234.50".
									record.setAttribute("valor_unitario", valor_unitario.getValueAsString().replace(".", "").replace(",", "."));

									record.setAttribute("valor_total", valor_total.getValueAsString().replace(".", "").replace(",", "."));
									
									record.setAttribute("cantidad_enero", cantidad_enero.getValueAsString());
									record.setAttribute("cantidad_febrero", cantidad_febrero.getValueAsString());
									record.setAttribute("cantidad_marzo", cantidad_marzo.getValueAsString());
									record.setAttribute("cantidad_abril", cantidad_abril.getValueAsString());
									record.setAttribute("cantidad_mayo", cantidad_mayo.getValueAsString());
									record.setAttribute("cantidad_junio", cantidad_junio.getValueAsString());
									record.setAttribute("cantidad_julio", cantidad_julio.getValueAsString());
									record.setAttribute("cantidad_agosto", cantidad_agosto.getValueAsString());
									record.setAttribute("cantidad_septiembre", cantidad_septiembre.getValueAsString());
									record.setAttribute("cantidad_octubre", cantidad_octubre.getValueAsString());
									record.setAttribute("cantidad_noviembre", cantidad_noviembre.getValueAsString());
									record.setAttribute("cantidad_diciembre", cantidad_diciembre.getValueAsString());
									
									// The insert goes through grid B's data source. Any server
									// message is shown by WinModalError, and only a successful
									// response triggers a refetch of both grids.
									getListGridB().addData(record, new DSCallback() {
										
										@Override
										public void execute(DSResponse response, Object rawData,
												DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												return;
											}				
											
											eventoFiltrarTransaction();
											
										};
									});
									// The window closes as soon as the insert is sent, without
									// waiting for the server response.
									win.getWindow().destroy();
								}else{
									SC.warn("La cantidad total ("+valor_cant+") debe ser igual a la sumatoria de la distribución mensual.");
								}
							}else{
								SC.warn("La cantidad total debe ser diferente de cero (0).");
							}
							
						}
					
				}

				@Override
				public String defineTituloWinModal() {
					return "Valores de Distribución";
				}
				
				// Builds the modal form: the read-only catalog id, the total quantity, the unit
				// value, a computed total value, and twelve monthly spinners.
				@Override
				public Canvas defineCuerpoWinModal() {
					
					codigoElemento = new CcCatalogo();
					codigoElemento.setValue(getListGridA().getSelectedRecord().getAttribute("id_catalogo"));
					codigoElemento.setDisabled(true);
					codigoElemento.setRequired(true);
					
					// Only digits can be typed, which keeps Integer.parseInt in eventoAceptar from
					// receiving a sign or decimal point.
					cantidad_total = new CcTextItem("cantidad_total", "Cantidad Total");
					cantidad_total.setKeyPressFilter("[0-9]");
					cantidad_total.setTextAlign(Alignment.RIGHT);
					cantidad_total.setWidth(150);
					cantidad_total.setRequired(true);
					
					valor_unitario = new CcTextItem(DetallePlanAdquisicionDS.Fields.valor_unitario.toString(),"Valor Unitario");
					// Validating on every change makes the FloatRangeValidator minimum of 0 show
					// its error right away instead of only on accept.
					valor_unitario.addChangedHandler(new ChangedHandler() {

						@Override
						public void onChanged(ChangedEvent event) {
							valor_unitario.validate();

						}
					});
					FloatRangeValidator val = new FloatRangeValidator();
					val.setMin(0);
					valor_unitario.setValidators(val);
					
					valor_unitario.setWidth(150);
					valor_unitario.setTextAlign(Alignment.RIGHT);
					valor_unitario.setRequired(true);
					valor_unitario.setDefaultValue(0);
					valor_unitario.setMoney(true, 2);
					
					// Disabled because its value is computed by the two blur handlers as quantity
					// times unit value.
					valor_total = new CcTextItem(DetallePlanAdquisicionDS.Fields.valor_total.toString(),"Valor Total");
					valor_total.setDisabled(true);
					valor_total.setWidth(150);
					valor_total.setTextAlign(Alignment.RIGHT);
					valor_total.setRequired(true);
					valor_total.setMoney(true, 2);
					valor_total.setRedrawOnChange(true);
					
					// Recomputes the total value when the quantity field loses focus. A value that
					// fails to parse counts as 0, and if either factor is 0 the total is cleared.
					// For example, quantity 3 and unit value "1.500,00" give 3 × 1500.0 = 4500.0.
					cantidad_total.addBlurHandler(new BlurHandler() {
						@Override
						public void onBlur(BlurEvent event) {
							
							double cant = 0.0;
							String valor_cant = cantidad_total.getValueAsString();
							
							try {
							cant = Double.valueOf(valor_cant);
							} catch (Exception e) {}
							
							double uni = 0.0;
							String valor_uni = valor_unitario.getValueAsString().replace(".", "").replace(",", ".");
							
							try {
							uni = Double.valueOf(valor_uni);
							} catch (Exception e) {}
							 
							if (cant != 0.0 && uni != 0.0) {
								valor_total.setValue(cant * uni);
							}else{
								valor_total.clearValue();
							}
							
						}
					});
					
					// Same computation as the quantity blur handler, run when the unit value field
					// loses focus, so the total follows whichever field changed last.
					valor_unitario.addBlurHandler(new BlurHandler() {
						@Override
						public void onBlur(BlurEvent event) {
							
							double cant = 0.0;
							String valor_cant = cantidad_total.getValueAsString();
							
							try {
							cant = Double.valueOf(valor_cant);
							} catch (Exception e) {}
							
							double uni = 0.0;
							String valor_uni = valor_unitario.getValueAsString();
							
							try {
							// el valor viene con formato de moneda (miles con punto, decimales con coma)
							uni = Double.valueOf(valor_uni.replace(".", "").replace(",", "."));
							} catch (Exception e) {}
							
							if (cant != 0.0 && uni != 0.0) {
								valor_total.setValue(cant * uni);
							}else{
								valor_total.clearValue();
							}
						}
					});
					
					// Separator row with the "Distribución Mensual" title placed between the value
					// fields and the spinners.
					this.line = new LineItem("line", "Distribución Mensual").getLine();
					
					// Every monthly spinner shares the same setup: default 0, range 0..10000,
					// right-aligned and digit-only typing.
					cantidad_enero = new SpinnerItem();
					cantidad_enero.setTitle("Cantidad Enero");
					cantidad_enero.setDefaultValue(0);
					cantidad_enero.setMin(0);
					cantidad_enero.setMax(10000);
					cantidad_enero.setTextAlign(Alignment.RIGHT);
					cantidad_enero.setWidth(100);
					cantidad_enero.setKeyPressFilter("[0-9]");
					
					cantidad_febrero = new SpinnerItem();
					cantidad_febrero.setTitle("Cantidad Febrero");
					cantidad_febrero.setDefaultValue(0);
					cantidad_febrero.setMin(0);
					cantidad_febrero.setMax(10000);
					cantidad_febrero.setTextAlign(Alignment.RIGHT);
					cantidad_febrero.setWidth(100);
					cantidad_febrero.setKeyPressFilter("[0-9]");
					
					cantidad_marzo = new SpinnerItem();
					cantidad_marzo.setTitle("Cantidad Marzo");
					cantidad_marzo.setDefaultValue(0);
					cantidad_marzo.setMin(0);
					cantidad_marzo.setMax(10000);
					cantidad_marzo.setTextAlign(Alignment.RIGHT);
					cantidad_marzo.setWidth(100);
					cantidad_marzo.setKeyPressFilter("[0-9]");
					
					cantidad_abril = new SpinnerItem();
					cantidad_abril.setTitle("Cantidad Abril");
					cantidad_abril.setDefaultValue(0);
					cantidad_abril.setMin(0);
					cantidad_abril.setMax(10000);
					cantidad_abril.setTextAlign(Alignment.RIGHT);
					cantidad_abril.setWidth(100);
					cantidad_abril.setKeyPressFilter("[0-9]");
					
					cantidad_mayo = new SpinnerItem();
					cantidad_mayo.setTitle("Cantidad Mayo");
					cantidad_mayo.setDefaultValue(0);
					cantidad_mayo.setMin(0);
					cantidad_mayo.setMax(10000);
					cantidad_mayo.setTextAlign(Alignment.RIGHT);
					cantidad_mayo.setWidth(100);
					cantidad_mayo.setKeyPressFilter("[0-9]");
					
					cantidad_junio = new SpinnerItem();
					cantidad_junio.setTitle("Cantidad Junio");
					cantidad_junio.setDefaultValue(0);
					cantidad_junio.setMin(0);
					cantidad_junio.setMax(10000);
					cantidad_junio.setTextAlign(Alignment.RIGHT);
					cantidad_junio.setWidth(100);
					cantidad_junio.setKeyPressFilter("[0-9]");
					
					cantidad_julio = new SpinnerItem();
					cantidad_julio.setTitle("Cantidad Julio");
					cantidad_julio.setDefaultValue(0);
					cantidad_julio.setMin(0);
					cantidad_julio.setMax(10000);
					cantidad_julio.setTextAlign(Alignment.RIGHT);
					cantidad_julio.setWidth(100);
					cantidad_julio.setKeyPressFilter("[0-9]");
					
					cantidad_agosto = new SpinnerItem();
					cantidad_agosto.setTitle("Cantidad Agosto");
					cantidad_agosto.setDefaultValue(0);
					cantidad_agosto.setMin(0);
					cantidad_agosto.setMax(10000);
					cantidad_agosto.setTextAlign(Alignment.RIGHT);
					cantidad_agosto.setWidth(100);
					cantidad_agosto.setKeyPressFilter("[0-9]");
					
					cantidad_septiembre = new SpinnerItem();
					cantidad_septiembre.setTitle("Cantidad Septiembre");
					cantidad_septiembre.setDefaultValue(0);
					cantidad_septiembre.setMin(0);
					cantidad_septiembre.setMax(10000);
					cantidad_septiembre.setTextAlign(Alignment.RIGHT);
					cantidad_septiembre.setWidth(100);
					cantidad_septiembre.setKeyPressFilter("[0-9]");
					
					cantidad_octubre = new SpinnerItem();	
					cantidad_octubre.setTitle("Cantidad Octubre");
					cantidad_octubre.setDefaultValue(0);
					cantidad_octubre.setMin(0);
					cantidad_octubre.setMax(10000);
					cantidad_octubre.setTextAlign(Alignment.RIGHT);
					cantidad_octubre.setWidth(100);
					cantidad_octubre.setKeyPressFilter("[0-9]");
					
					cantidad_noviembre = new SpinnerItem();
					cantidad_noviembre.setTitle("Cantidad noviembre");
					cantidad_noviembre.setDefaultValue(0);
					cantidad_noviembre.setMin(0);
					cantidad_noviembre.setMax(10000);
					cantidad_noviembre.setTextAlign(Alignment.RIGHT);
					cantidad_noviembre.setWidth(100);
					cantidad_noviembre.setKeyPressFilter("[0-9]");
					
					cantidad_diciembre = new SpinnerItem();
					cantidad_diciembre.setTitle("Cantidad Diciembre");
					cantidad_diciembre.setDefaultValue(0);
					cantidad_diciembre.setMin(0);
					cantidad_diciembre.setMax(10000);
					cantidad_diciembre.setTextAlign(Alignment.RIGHT);
					cantidad_diciembre.setWidth(100);
					cantidad_diciembre.setKeyPressFilter("[0-9]");
					
					
					// With four columns, each title and field pair takes two columns, so two items
					// share a row. The months are listed so that January to June fill the left
					// side and July to December the right.
					dyn = new DynamicForm();
					dyn.setNumCols(4);
					dyn.setFields(codigoElemento,cantidad_total,valor_unitario,valor_total,
								line, 
								cantidad_enero,cantidad_julio,
								cantidad_febrero,cantidad_agosto,
								cantidad_marzo,cantidad_septiembre,
								cantidad_abril,cantidad_octubre,
								cantidad_mayo,cantidad_noviembre,
								cantidad_junio,cantidad_diciembre
							);
					
					return dyn;
					
				}
			};
			
			
			// Ties the callbacks to the window; iniciarWinModal then builds and shows it with
			// these sizes.
			win.setWinModalAcciones(acc);
			win.setWidth(700);
			win.setHeight(400);
			win.setEspacioTop("5%");
			
			win.iniciarWinModal();

		}else{
			SC.warn("Debe seleccionar un elemento primero");
		}
	}
	
	/**
	 * Builds the filter items for grid A in the order they appear on the form. Class values are
	 * filtered by the chosen line. Choosing an element code fills in its line, class and hidden
	 * catalog id, and clearing it clears all three.
	 */
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		
		linea = new CcLinea();
		clase = new CcClase();
		clase.addItemFiltro(linea);
		catalogo = new CcCatalogo();
		catalogo.setVisible(false);
		codigoElemento = new CcCodigoElemento();
		codigoElemento.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// The selected record supplies the ids; if no record is selected, the dependent
				// fields are cleared so no stale value remains.
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_linea.toString()));
					clase.setValue(codigoElemento.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigoElemento.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_catalogo.toString()));
				} else {
					linea.clearValue();
					clase.clearValue();
					catalogo.clearValue();
				}
			}
		});

		/** Indicar accion a realizar cuando se borre la seleccion actual */
		this.linea.addClickHandler(new ClickHandler() {

			// Clicking the line item clears the line and everything below it, so no class or
			// element code stays from another line.
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				codigoElemento.clearValue();

			}
		});
		// Clicking the class item clears the class, catalog and element code but keeps the chosen
		// line.
		this.clase.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				clase.clearValue();
				catalogo.clearValue();
				codigoElemento.clearValue();

			}
		});
		// Clicking the element code item clears all four cascade items, the same as clicking the
		// line item.
		this.codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
				codigoElemento.clearValue();

			}
		});

		// The chosen key becomes the tipo_inventario filter value; the labels are the only text
		// the user sees.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "Inventario Consumo");
		valueMap.put("0", "Inventario Devolutivos");
		valueMap.put("false", "Inventario Devolutivos/Consumo");
		operador = BuilSelectItem.buildSelectItemMap(CatalogoDS.Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap, null);

		
		// This array order is the order of the items on the filter form.
		FormItem[] array = {nombre_reporte,linea,clase,catalogo,codigoElemento,operador};

		return array;
	}
	
	protected FormItem[] filterFechas() {
		return null;
	}
	
	protected String defineServicioJasper() {
		return null;
	}
	
	/**
	 * Columns for the catalog grid. The inventory type column shows "Consumo" only when the value
	 * equals the ordinal of TipoInventario.INVENTARIO_CONSUMO as text, and "Devolutivos" for any
	 * other value.
	 */
	private ListGridField[] defineListGridFieldsA() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f;

		f = new ListGridField(CatalogoDS.Fields.digitos_linea.toString(), "Línea", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(CatalogoDS.Fields.caracteres.toString(), "Clase", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(CatalogoDS.Fields.digitos.toString(), "Dígitos", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(CatalogoDS.Fields.descripcion.toString(),"Descripción");
		fields.add(f);
		
		f = new ListGridField(CatalogoDS.Fields.tipo_inventario.toString(), "Tipo Inventario", 90);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (value.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+"")){
					return "Consumo";
				}
				else
					return "Devolutivos";
			}
			
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Columns for the plan detail grid; the unit and total values are shown with the MONEY cell
	 * format.
	 */
	private ListGridField[] defineListGridFieldsB() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f;

		f = new ListGridField(DetallePlanAdquisicionDS.Fields.codigo_elemento.toString(), "Código Elemento",
				100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(DetallePlanAdquisicionDS.Fields.desc_catalogo.toString(), "Descripción");
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(DetallePlanAdquisicionDS.Fields.cantidad_total.toString(),"Cantidad Total",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(DetallePlanAdquisicionDS.Fields.valor_unitario.toString(),"Valor Unitario",100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		fields.add(f);

		f = new ListGridField(DetallePlanAdquisicionDS.Fields.valor_total.toString(), "Valor Total",100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

}
