/*
 * Runs a filter screen over inventory depreciation balances and, from its first button, starts a
 * server-side depreciation whose progress is polled into a modal bar. The constructor passes the
 * SaldosDepreciacionDS singleton to the parent filter view, and init relabels the parent's
 * buttons. generarFilterItems builds the filter fields and keeps three hidden id fields in step
 * with the element picker. eventoBoton1 asks for confirmation and fetches balances for the chosen
 * vigencia and month. If some exist it asks again; it then starts a one-second timer that reads
 * progress from MemCacheHandlerDS while updateData performs the run.
 */
package net.oblabex.inventario.client.ds.transaction.saldos;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.inventario.client.ds.MemCacheHandlerDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.SaldosDepreciacionDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class SaldosDepreciacionTR extends FiltroGeneralTR {

	/**
	 * Filter fields are null until generarFilterItems runs, and eventoBoton1 reads vigencia and
	 * meses from them, so the button must not fire before the filter form is built.
	 */
	private CcPeriodo meses;
	private CcVigencia vigencia;
	private CcCodigoElemento codigoElemento;
	private CcTextItem secInventario;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	/**
	 * Last progress text read from the cache record; each timer tick overwrites it and parses it
	 * as an integer percentage.
	 */
	private String valor = "";
	/**
	 * Shared by both run branches; each run assigns a new timer here, and every cancel call in the
	 * callbacks stops whichever timer the field holds at that moment.
	 */
	private Timer t;
	
	public SaldosDepreciacionTR() {
		super(SaldosDepreciacionDS.getInstance());
		init();
	}

	/**
	 * Only button 1 stays visible; button 2 gets a title but is hidden, so eventoBoton2 is not
	 * reachable from this screen as configured.
	 */
	private void init() {
		this.getButton1().setVisible(true);
		this.getButton1().setTitle("Depreciar Inventario");
		this.getButton1().setWidth(170);
		this.getButton1().setIcon("./icon/start.png");
		this.getButton2().setTitle("Depreciar Elemento Inventario");
		this.getButton2().setVisible(false);		
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);		
		this.setTitulo("Depreciaci\u00f3n de Inventario");
	}

	/**
	 * Selecting a grid row has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {

		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(),
				"ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(),
				"ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),
				"ID Catalogo");
		
		// Vigencia and month are required because eventoBoton1 sends both values as fetch criteria
		// and update attributes.
		meses = new CcPeriodo();
		meses.setRequired(true);		
		
		vigencia = new CcVigencia();
		// Named id_vigencia to match the attribute key that eventoBoton1 uses for the criteria and
		// the update record.
		vigencia.setName("id_vigencia");
		vigencia.setRequired(true);		
		
		codigoElemento = new CcCodigoElemento();
		
		secInventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv
				.toString(), "Sec. Inventario");
		secInventario.setOnClickClear(true);

		// When an element is chosen, its line id is always copied, even if null, while class and
		// catalog ids are copied only when present. For example, a record with id_linea 3 and no
		// id_clase sets linea to 3 and leaves clase empty, because the click handler cleared it.
		codigoElemento.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				if (codigoElemento.getSelectedRecord() != null) {

					linea.setValue(codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_linea.toString()));

					String claseStr = codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_clase.toString());

					if (claseStr != null) {
						clase.setValue(codigoElemento
								.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_clase
												.toString()));
					}

					String catalogStr = codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_catalogo
											.toString());
					if (catalogStr != null)
						catalogo.setValue(codigoElemento
								.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_catalogo
												.toString()));

				}

			}

		});

		// Clearing the hidden ids on click keeps the ids of a previously chosen element from
		// mixing with a new choice that lacks class or catalog.
		codigoElemento.addClickHandler(new ClickHandler() {

			
			@Override
			public void onClick(ClickEvent event) {

				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();

			}

		});

		// These ids are still returned with the other items, so they stay part of the filter while
		// hidden.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		// Array order is the order the fields are returned to the parent.
		FormItem[] array = {vigencia,meses,codigoElemento,secInventario,linea,clase,catalogo};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
	}

	/**
	 * Two confirmations can precede the run. The fetch decides between a first run and a repeat
	 * run, and both paths then build the same poll timer and send the same update.
	 */
	@Override
	protected void eventoBoton1() {
		
		SC.ask("\u00bfDesea iniciar el proceso de depreciaci\u00f3n para todo el inventario?",
				new BooleanCallback() {
					public void execute(Boolean value) {
						if (value) {
							
							final String vigenciaActual = ServicesPropertiesHandler.getInstance()
									.getVigencia()+"";
							final String mesActual = ServicesPropertiesHandler.getInstance()
									.getPeriodo()+"";
							// The update record carries the chosen period plus progress_key
							// depreciar, the same key the poll uses to find the progress entry in
							// the memory cache.
							final Record temp = new Record();
							temp.setAttribute("id_vigencia", vigencia.getValueAsString());
							temp.setAttribute("id_meses", meses.getValueAsString());
							temp.setAttribute("progress_key", "depreciar");
							
							// Existing balances for the same vigencia and month indicate the
							// period was already depreciated.
							Criteria crit = new Criteria();
							crit.addCriteria("id_vigencia", vigencia.getValueAsString());
							crit.addCriteria("id_meses", meses.getValueAsString());
						
							
							SaldosDepreciacionDS.getInstance().fetchData(crit, new DSCallback() {
								

								@Override
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									
									// The error window is given the response before the status
									// check, so a failed fetch stops here without starting a run.
									WinModalError.mostrarMensaje(response, rawData, request);
									if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
										return;
									}
									
									// No rows means the period has no balances yet, so the run
									// starts without a second question.
									if(response.getData().length == 0){
										
										//REgistra el primer llamado que se hace a depreciar, 
										//con el fin de poder estar consultando el estado de la depreciacion
										final ListGrid fantasma = new ListGrid();
										// An off-screen grid is used only to fetch the cache
										// entry; it is never drawn.
										fantasma.setDataSource(MemCacheHandlerDS.getInstance());
										final Criteria cri2 = new Criteria();
										cri2.addCriteria("progress_key", "depreciar");
										
										// The bar's maximum is 100, matching the percentage read
										// from resultado.
										final WinModalProgressBar progreso = new WinModalProgressBar();
										progreso.progressBarInit("Depreciaci\u00f3n", "Espere un momento por favor", 100, true, false);
										int i=0;
										
										 t = new Timer() {
											      @Override
											      public void run() {	
											    	 
										    	 	// Invalidating first makes each tick go back to the
										    	 	// data source instead of reusing the previous tick's
										    	 	// rows.
										    	 	fantasma.invalidateCache();
										    	 	fantasma.fetchData(cri2,new DSCallback() {											
												
												
														@Override
														public void execute(DSResponse response,
																Object rawData, DSRequest request) {
															
														 if(response.getStatus() == DSResponse.STATUS_SUCCESS){
															 ListGridRecord[] arr = fantasma.getRecords();
															 if(arr != null && arr.length > 0){
																// This local temp is the first cached progress
																// record and shadows the outer update record.
																Record temp = arr[0];
																if(temp.getAttribute("resultado") != null){
																	valor = temp.getAttributeAsString("resultado");
																	// A resultado of 45 moves the bar to 45 and the
																	// timer keeps running; a non-numeric value makes
																	// parseInt throw a NumberFormatException inside this
																	// callback.
																	progreso.progressBarIncremento("depreciar: "+valor , Integer.parseInt(valor));
																	// At 100 or above the poll stops, reports success
																	// and reruns the filter so the grid shows the new
																	// balances.
																	if(Integer.parseInt(valor) >= 100){
																		t.cancel();
																		AlertMessagePanel.getInstance().successfulMessage("El inventario fue depreciado exitosamente!");
																		eventoFiltrarTransaction();
																	}
																}			
															 }
														 }								
													  }
												 });
											      
											      	}
											    };
										   
								    		// Polling starts before updateData is sent, so
								    		// progress is read every 1000 ms while the server is
								    		// still depreciating. The timer stops once resultado
								    		// reaches 100, or when updateData fails (then the bar closes).
								    		t.scheduleRepeating(1000);
								    		
										
										SaldosDepreciacionDS.getInstance().updateData(temp, new DSCallback() {

											public void execute(DSResponse response,
													Object rawData, DSRequest request) {
												
												WinModalError.mostrarMensaje(response, rawData, request);
												
												 // On failure the poll is stopped and the bar is
												 // pushed to its maximum.
												 if (response.getStatus() != DSResponse.STATUS_SUCCESS) {									
													 t.cancel();
													 progreso.progressBarIncremento("depreciar", 100);
													 return;								
													 }
												 
												 // Success with returned rows also refilters and
												 // reports success, so the message can appear from
												 // either this callback or the timer.
												 if (response.getData().length != 0) {		
													 eventoFiltrarTransaction();
													 AlertMessagePanel.getInstance().successfulMessage("El inventario fue depreciado exitosamente!");						
												}
												
								
											}
									});
										
										
									}else{
										
										// Balances already exist for the period, so the run needs
										// a second confirmation; declining does nothing further.
										SC.ask("El inventario ya fue depreciado este periodo, \u00bfdesea volver a depreciar este periodo?",
												new BooleanCallback() {
													public void execute(Boolean value) {
														if (value) {

															
															//REgistra el primer llamado que se hace a depreciar, 
															//con el fin de poder estar consultando el estado de la depreciacion
															final ListGrid fantasma = new ListGrid();
															fantasma.setDataSource(MemCacheHandlerDS.getInstance());
															final Criteria cri2 = new Criteria();
															cri2.addCriteria("progress_key", "depreciar");
															
															final WinModalProgressBar progreso = new WinModalProgressBar();
															progreso.progressBarInit("Depreciaci\u00f3n", "Espere un momento por favor", 100, true, false);
															int i=0;
															
															 // Same poll as the first-run branch: it reads the
															 // depreciar entry every second and stops at 100.
															 t = new Timer() {
																      public void run() {	
															    	 
																    	 	fantasma.invalidateCache();
																    	 	fantasma.fetchData(cri2,new DSCallback() {											
																		
																		
																				@Override
																				public void execute(DSResponse response,
																						Object rawData, DSRequest request) {
																					
																				 if(response.getStatus() == DSResponse.STATUS_SUCCESS){
																					 ListGridRecord[] arr = fantasma.getRecords();
																					 if(arr != null && arr.length > 0){
																						Record temp = arr[0];
																						if(temp.getAttribute("resultado") != null){
																							valor = temp.getAttributeAsString("resultado");
																							progreso.progressBarIncremento("depreciar: "+valor , Integer.parseInt(valor));
																							if(Integer.parseInt(valor) >= 100){
																								t.cancel();
																								AlertMessagePanel.getInstance().successfulMessage("El inventario fue depreciado exitosamente!");
																								eventoFiltrarTransaction();
																							}
																						}			
																					 }
																				 }								
																			  }
																		 });
																      
																      	}
																    };
															   
													    		t.scheduleRepeating(1000);
															

														// Same update record as the first-run branch, so a
														// repeat run sends the same vigencia, month and
														// progress key.
														SaldosDepreciacionDS.getInstance().updateData(temp, new DSCallback() {

															@Override
															public void execute(DSResponse response,
																	Object rawData, DSRequest request) {
																
																WinModalError.mostrarMensaje(response, rawData, request);
																
																 // A failed repeat run also stops the poll and fills
																 // the bar.
																 if (response.getStatus() != DSResponse.STATUS_SUCCESS) {									
																	 t.cancel();
																	 progreso.progressBarIncremento("depreciar", 100);
																	 return;								
																	 }
																 
																 if (response.getData().length != 0) {		
																	 eventoFiltrarTransaction();
																	 AlertMessagePanel.getInstance().successfulMessage("El inventario fue depreciado exitosamente!");						
																}

															}
													});
												}
											}
										});
										

										
									}

								}
						});
							
							
						
							
							
						}
					}
		});
		
		
	}


}
