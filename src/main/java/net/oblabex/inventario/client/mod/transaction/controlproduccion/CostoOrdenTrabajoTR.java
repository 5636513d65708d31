/*
 * Builds a filter screen that calculates, then downloads, the cost of one work order. The filter
 * form takes a vigencia, the logged-in operation center (preset and disabled) and an open,
 * non-voided work order. Picking the order copies its ids into hidden items. The first button,
 * titled Calcular, validates the form, asks for confirmation and posts the form values to
 * CostoOrdenTrabajoDS. On success it reruns the filter, which also shows the results layout that
 * starts hidden. Selecting a result row stores it in record and enables Descarga, which requests a
 * PDF built from that row's ids.
 */
package net.oblabex.inventario.client.mod.transaction.controlproduccion;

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

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.CostoOrdenTrabajoDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class CostoOrdenTrabajoTR extends FiltroGeneralTR {

	/**
	 * Row last passed to cambiaSelectedRecord, or null when nothing is selected. eventoBoton2
	 * reads its ids, and it is reachable only while button 2 is enabled.
	 */
	private ListGridRecord record;

	private final String titulo = "Costo de la Orden de Trabajo";

	private CcTextItem nombre_reporte;

	private CcVigencia vigencia;

	private CcCentroOperaciones centroOperacion;

	private CcOrdenTrabajo numero_orden;

	/**
	 * Hidden items holding the ids of the chosen order, so that getValuesAsRecord sends them along
	 * with the visible filters.
	 */
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;

	public CostoOrdenTrabajoTR() {
		super(CostoOrdenTrabajoDS.getInstance(), true);
		init();
	}

	/**
	 * Reads nombre_reporte, which is assigned only in generarFilterItems, so the filter items must
	 * already exist when the constructor calls this. Descarga starts disabled until a row is
	 * selected, and the results layout stays hidden until the first filter run.
	 */
	private void init() {
		this.setTitulo(titulo);
		this.getButton1().setTitle("Calcular");
		this.getButton1().setWidth(150);
		this.getButton1().setIcon("./icon/start.png");
		this.getButton1().setVisible(true);

		this.getButton2().setTitle("Descarga");
		this.getButton2().setWidth(150);
		this.getButton2().setIcon("./buttons/pdf.png");
		this.getButton2().setVisible(true);
		this.getButton2().setDisabled(true);

		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
		hideResultadosLayout(null);
	}

	@Override
	public void eventoFiltrarTransaction() {
		// Runs the inherited filter first, then reveals the results layout. Calcular's success
		// callback calls this override too, so the layout opens after a calculation.
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		record = selectedRecord;
		// With no row there is nothing to download, so Descarga is disabled. Any non-null row
		// enables it.
		if (selectedRecord == null) {
			getButton2().disable();
			return;
		}
		getButton2().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		vigencia = new CcVigencia();
		vigencia.setRequired(true);

		centroOperacion = new CcCentroOperaciones();
		centroOperacion.setVisible(true);
		centroOperacion.setRequired(true);
		// The center is locked to the value stored under the id_cen_op_log application property,
		// so lookups and calculations use only that center.
		centroOperacion.setDisabled(true);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance()
				.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		numero_orden = new CcOrdenTrabajo();
		numero_orden.setRequired(true);
		// The order lookup is narrowed by the current vigencia and center, and further to rows
		// with estado 1 and anulado 0.
		numero_orden.addItemFiltro(vigencia);
		numero_orden.addItemFiltro(centroOperacion);
		numero_orden.addAttributeFilter(
				OrdenTrabajoDS.Fields.estado.toString(), "1");
		numero_orden.addAttributeFilter(
				OrdenTrabajoDS.Fields.anulado.toString(), "0");

		id_orden_trabajo = new CcTextItem("id_orden_trabajo",
				"id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		id_vigencia = new CcTextItem("id_vigencia", "id_vigencia");
		id_vigencia.setVisible(false);

		numero_orden.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Clears the hidden ids first, so an emptied or unmatched selection never leaves
				// ids from a previous order.
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();

				if (numero_orden.getSelectedRecord() != null) {
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord()
							.getAttribute("id_orden_trabajo"));
					id_vigencia.setValue(numero_orden.getSelectedRecord()
							.getAttribute("id_vigencia"));
				}
			}
		});
		numero_orden.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Clicking the order item resets it and both hidden ids, so each pick starts from
				// a blank lookup.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
			}
		});

		vigencia.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// A new vigencia can invalidate the chosen order, so the order is cleared.
				numero_orden.clearValue();
			}
		});

		FormItem[] array = { nombre_reporte, vigencia, centroOperacion,
				numero_orden, id_orden_trabajo, id_vigencia };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null; this screen has no date range items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {

		// Nothing is sent unless the required vigencia, center and order pass validation.
		if (this.getFilterForm().validate()) {

			SC.confirm("Este proceso puede tardar varios minutos.",
					new BooleanCallback() {

						@Override
						public void execute(Boolean value) {
							// Boolean.TRUE.equals treats a null answer like No.
							if (Boolean.TRUE.equals(value)) {
								Record rec = getFilterForm().getValuesAsRecord();
								// Tags the request with the progress_key "calcular_costo"
								// alongside the form values.
								rec.setAttribute("progress_key",
										"calcular_costo");

								CostoOrdenTrabajoDS.getInstance().addData(rec,
										new DSCallback() {
											@Override
											public void execute(
													DSResponse response,
													Object rawData,
													DSRequest request) {
												// The response goes to WinModalError first, then the
												// status decides what follows. A failure stops here,
												// without the success alert or a refresh.
												WinModalError.mostrarMensaje(
														response, rawData,
														request);

												if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
													return;
												}

												AlertMessagePanel
														.getInstance()
														.successfulMessage(
																"Calculo de costo exitoso.");

												eventoFiltrarTransaction();
											}
										});
							}
						}
					});

		}
	}

	@Override
	protected void eventoBoton2() {
		if (this.getFilterForm().validate()) {
			// Starts from the form values, then overwrites the ids and nombre_reporte with those
			// of the selected row. Example: a row with id_orden_trabajo 57 yields the name "Costo
			// Total Orden Trabajo No.57".
			Record r = getFilterForm().getValuesAsRecord();
			r.setAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo.toString(),
					record.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo
							.toString()));
			r.setAttribute(OrdenTrabajoDS.Fields.id_cen_op.toString(),
					record.getAttribute(OrdenTrabajoDS.Fields.id_cen_op
							.toString()));
			r.setAttribute(OrdenTrabajoDS.Fields.id_vigencia.toString(),
					record.getAttribute(OrdenTrabajoDS.Fields.id_vigencia
							.toString()));
			r.setAttribute("nombre_reporte",
					"Costo Total Orden Trabajo No."
							+ record.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo
									.toString()));
			jasperService(ConsultaGenerica.FormatJasper.PDF, "costo_total_orden_trabajo", r);
		}
	}
}
