/*
 * Lets the user run an inventory depreciation for a chosen vigencia and month, on top of the
 * generic filter screen inherited from FiltroGeneralTR, bound to SaldosDepreciacionDS.
 * generarFilterItems builds the filter form, where picking a codigo elemento fills three hidden id
 * fields. eventoBoton1 asks for confirmation, then fetches SaldosDepreciacionDS with the vigencia
 * and month to see whether that period already has rows. If none exist it sends the update at
 * once; otherwise it asks again before sending the same update. A successful update with returned
 * rows reloads the grid and shows a success message.
 */
package net.oblabex.inventario.client.ds.transaction.saldos;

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
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.SaldosDepreciacionDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class SaldosDepreciacionTR extends FiltroGeneralTR {
	// FILTROS
	private CcPeriodo meses;
	private CcVigencia vigencia;
	private CcCodigoElemento codigoElemento;
	private CcTextItem secInventario;
	/**
	 * Hidden filter items holding the line, class and catalogue ids of the element picked in
	 * codigoElemento; only the handlers in generarFilterItems set or clear them.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;

	public SaldosDepreciacionTR() {
		super(SaldosDepreciacionDS.getInstance());
		init();
	}

	/**
	 * Only the first button stays visible, and it starts the depreciation in eventoBoton1; the
	 * second gets a title but is hidden, as are the third and fourth.
	 */
	private void init() {
		// Modificar los botones al generar el reporte
		getButton1().setVisible(true);
		getButton1().setTitle("Depreciar Inventario");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");

		getButton2().setTitle("Depreciar Elemento Inventario");
		getButton2().setVisible(false);// BTN 2

		getButton3().setVisible(false);// BTN3
		getButton4().setVisible(false);// BTN4

		setTitulo("Depreciación de Inventario");
	}

	/**
	 * Selecting a row in the grid has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {

		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		meses = new CcPeriodo();
		// Month and vigencia are both required because eventoBoton1 sends their values as the two
		// keys of the depreciation request.
		meses.setRequired(true);
		vigencia = new CcVigencia();
		// Renamed so the item's name matches the id_vigencia key used by the data source and the
		// request record.
		vigencia.setName("id_vigencia");
		vigencia.setRequired(true);

		codigoElemento = new CcCodigoElemento();

		secInventario = new CcTextItem(
				InventarioDVDS.Fields.id_inventario_dv.toString(), "Sec. Inventario");
		secInventario.setOnClickClear(true);

		// When an element is selected, its line id is always copied, but class and catalogue are
		// copied only when the record has them, so a null attribute leaves the field as the click
		// handler last left it.
		codigoElemento.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_clase.toString());

					if (claseStr != null) {
						clase
								.setValue(codigoElemento.getSelectedRecord().getAttribute(
										CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr != null) {
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(
								CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}

			}
		});

		// Clearing the three ids on click keeps values from a previous element from surviving when
		// the new one has no class or catalogue.
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		// The copied ids are sent as filter values without being shown; the array order below is
		// the order of the form items.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		// Crear el arreglo de controles para retornar
		FormItem[] array = new FormItem[] { vigencia, meses, codigoElemento,
				secInventario, linea, clase, catalogo };

		return array;
	}

	/**
	 * Returns null; this screen supplies no date filter items of its own.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns null; no report service name is defined for this screen.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Keeps the inherited button 2 behaviour unchanged.
	 */
	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
	}

	@Override
	protected void eventoBoton1() {

		// Nothing is sent unless the user answers yes; the first request only checks whether the
		// chosen vigencia and month already have depreciation rows.
		SC.ask("¿Desea iniciar el proceso de depreciaci"
				+ ((char) 243) + "n para todo el inventario?",
				new BooleanCallback() {
					@Override
					public void execute(Boolean value) {
						if (value) {
							final String vigenciaActual = ServicesPropertiesHandler.getInstance().getVigencia()
									+ "";
							final String mesActual = ServicesPropertiesHandler.getInstance()
									.getPeriodo()
									+ "";
							// The record that carries the vigencia and month for the update, final
							// so both update callbacks can send the same values.
							final Record temp = new Record();

							temp.setAttribute("id_vigencia", vigencia.getValueAsString());
							temp.setAttribute("id_meses", meses.getValueAsString());

							Criteria crit = new Criteria();
							crit.addCriteria("id_vigencia", vigencia.getValueAsString());
							crit.addCriteria("id_meses", meses.getValueAsString());

							// Consultar si el periodo ya fue depreciado
							SaldosDepreciacionDS.getInstance().fetchData(crit,
									new DSCallback() {
										@Override
										public void execute(DSResponse response, Object rawData,
												DSRequest request) {
											// CAPTURAR ERRORES
											// Si hay un error en el periodo no hacer nada y
											// mostrar el error
											WinModalError.mostrarMensaje(response, rawData,
													request);

											// WinModalError shows any error from the response
											// first; a non-zero status means the fetch failed, so
											// the flow stops there.
											if (response.getStatus() != 0) {
												return;
											}

											// Periodo aun no depreciado
											if (response.getData().length == 0) {
												// An empty result means the period has not been
												// depreciated yet, so the update is sent without a
												// second question.
												SaldosDepreciacionDS.getInstance().updateData(temp,
														new DSCallback() {
															@Override
															public void execute(DSResponse response,
																	Object rawData, DSRequest request) {
																// CAPTURAR ERRORES
																// Si hay un error en el periodo no hacer nada y
																// mostrar el error
																WinModalError.mostrarMensaje(response, rawData,request);

																// A failed update stops here after its error has
																// been shown.
																if (response.getStatus() != 0) {
																	return;
																}

																// A response counts as success only when it carries
																// rows; then the grid is filtered again and the
																// message shown, while an empty successful response
																// changes nothing on screen.
																if (response.getData().length != 0) {
																	// CARGAR NUEVAMENTE EL GRID
																	eventoFiltrarTransaction();
																	AlertMessagePanel.getInstance().successfulMessage("El inventario fue depreciado exitosamente!");
																}
															}
														});

											} else {
												// MOSTRAR MENSAJE DE DECISION
												SC
														.ask(
																"El inventario ya fue depreciado este periodo, ¿desea volver a depreciar este periodo?",
																new BooleanCallback() {
																	@Override
																	public void execute(Boolean value) {
																		// Re-depreciating a period needs a second yes;
																		// answering no sends nothing.
																		if (value) {
																			SaldosDepreciacionDS
																					.getInstance()
																					.updateData(
																							temp,
																							new DSCallback() {
																								@Override
																								public void execute(
																										DSResponse response,
																										Object rawData,
																										DSRequest request) {
																									// CAPTURAR ERRORES
																									// Si hay un error en el
																									// periodo no hacer
																									// nada y
																									// mostrar el error
																									WinModalError
																											.mostrarMensaje(
																													response,
																													rawData,
																													request);

																									// A failed re-depreciation stops here after its
																									// error has been shown.
																									if (response
																											.getStatus() != 0) {
																										return;
																									}

																									// Same success handling as the first update: reload
																									// the grid, then confirm.
																									if (response
																											.getData().length != 0) {
																										// CARGAR NUEVAMENTE EL
																										// GRID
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
