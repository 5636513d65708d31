/*
 * Builds an editor screen that lists work orders filtered by date range, service type, order,
 * client and the logged-in operation center. It adds download and close actions for the selected
 * row. cambiaSelectedRecord keeps that row in record and decides which buttons are usable.
 * Descarga sends the row's ids to a PDF report. Cerrar confirms, posts the same ids to
 * CierreOrdenTrabajoDS and reruns the filter on success. The filter items are created in
 * generarFilterItems, which must run before init because init dereferences nombre_reporte and
 * fechaIni.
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

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.CierreOrdenTrabajoDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class OrdenTrabajoTR extends CompoundEditorTR {

	/**
	 * Selected row, or null. Descarga and Cerrar read its ids.
	 */
	private ListGridRecord record;

	private String titulo = "Registro Orden de Trabajo";

	private CcTextItem nombre_reporte;
	private ListGridSH adminGrid;

	private CcTextItem centroOperacion;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoServicio id_tipo_servicio;
	private CcOrdenTrabajo numero_orden;
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;
	private CcTercero id_mae_ter;

	public OrdenTrabajoTR() {
		super(OrdenTrabajoDS.getInstance(), false);
		init();
	}

	/**
	 * Button 4 becomes Descarga and button 5 Cerrar. fechaIni's start value comes from
	 * updateYearFirstDay, which can run only once the item exists.
	 */
	private void init() {
		this.setTitulo(titulo);

		this.getButton4().setTitle("Descarga");
		this.getButton4().setWidth(150);
		this.getButton4().setIcon("./buttons/pdf.png");
		this.getButton4().setVisible(true);

		this.getButton5().setTitle("Cerrar");
		this.getButton5().setWidth(150);
		this.getButton5().setIcon("./icon/start.png");
		this.getButton5().setVisible(true);

		nombre_reporte.setVisible(false);
		nombre_reporte.setDefaultValue(titulo);
		fechaIni.updateYearFirstDay();

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		record = selectedRecord;
		// With no row, buttons 2 to 5 are disabled. Button 1 is left in its current state.
		if (selectedRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		// siempre editar
		getButton1().enable();

		// All five buttons are enabled, then 2 and 5 are disabled again unless estado is true and
		// anulado is false. Example: a row with estado true and anulado true keeps only 1, 3 and 4
		// usable.
		getButton2().enable();
		getButton3().enable();
		getButton4().enable();
		getButton5().enable();

		if (selectedRecord.getAttributeAsBoolean(OrdenTrabajoDS.Fields.estado
				.toString())) {
			if (!selectedRecord
					.getAttributeAsBoolean(OrdenTrabajoDS.Fields.anulado
							.toString())) {
				getButton2().enable();
				getButton5().enable();
			} else {
				getButton2().disable();
				getButton5().disable();
			}
		} else {
			getButton2().disable();
			getButton5().disable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		//nombre_reporte sin visible
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		//fecha ini
		fechaIni = new CcDateItem("fecha_ini", "Fecha Orden Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Orden Fin", false);
		// Ties the two date items together through DateToolSH so the range is validated as a pair.
		// Both dates are required.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		//cen op
		centroOperacion = new CcTextItem(
				CentroOperacionDS.Fields.id_cen_op.toString(),
				"Centro Operaciones");
		// Hidden item preset to the logged center. It limits the order lookup and is sent with the
		// filter values.
		centroOperacion.setVisible(false);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance()
				.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		//tipo servicio
		id_tipo_servicio = new CcTipoServicio();

		//orden trabajo
		numero_orden = new CcOrdenTrabajo();
		// Unlike the cost screen, this lookup is filtered by center only, with no estado or
		// anulado conditions.
		numero_orden.addItemFiltro(centroOperacion);

		//id orden ot
		id_orden_trabajo = new CcTextItem("id_orden_trabajo",
				"id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		//id vigencia ot
		id_vigencia = new CcTextItem("id_vigencia", "id_vigencia");
		id_vigencia.setVisible(false);
		//handlers orden trabajo
		numero_orden.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Clears the hidden ids first, so a cleared selection does not keep the previous
				// order's ids.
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
				// Clicking resets the order and its hidden ids before a new pick.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();

			}
		});
		//cliente
		id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Cliente");

		FormItem[] array = { nombre_reporte, fechaIni, fechaFin, centroOperacion,
				id_tipo_servicio, numero_orden, id_orden_trabajo, id_vigencia,id_mae_ter };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns fechaIni and fechaFin as this screen's date range.
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected ListGridSH defineAdminGrid() {

		adminGrid = new ListGridSH() {

			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				return true;
			}

		};
		// Hides the grid's own report buttons column and Excel export. Report downloads go through
		// button 4.
		adminGrid.setVisibleColJasperButtons(false);
		adminGrid.setVisibleEXCEL(false);

		return adminGrid;
	}

	@Override
	protected void eventoBoton4() {
		if (this.getFilterForm().validate()) {
			// Same construction as the cost download, naming the report after the order. Example:
			// id_orden_trabajo 12 becomes "Formato Orden Trabajo No.12".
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
			r.setAttribute(
					"nombre_reporte",
					"Formato Orden Trabajo No."
							+ record.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo
									.toString()));
			jasperService(ConsultaGenerica.FormatJasper.PDF, "formato_orden_trabajo", r);
		}

	}

	@Override
	protected void eventoBoton5() {

		// The order number shown in the prompt comes from getSelectedRecord(). The request itself
		// is built from record.
		String orden = getSelectedRecord().getAttributeAsString(
				OrdenTrabajoDS.Fields.id_orden_trabajo.toString());

		SC.ask("¿Esta seguro que desea CERRAR la Orden Nº " + orden
				+ " y TODOS sus detalles?", new BooleanCallback() {

			@Override
			public void execute(Boolean value) {
				// Checks for null before unboxing, so a dismissed dialog counts as No.
				if (value != null && value) {
					// Builds a fresh record rather than reading the form: only the order, center
					// and vigencia ids plus the progress_key "cierre_orden_trabajo" are sent.
					Record rec = new Record();
					rec.setAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo
							.toString(), record
							.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo
									.toString()));
					rec.setAttribute(OrdenTrabajoDS.Fields.id_cen_op.toString(),
							record.getAttribute(OrdenTrabajoDS.Fields.id_cen_op
									.toString()));
					rec.setAttribute(OrdenTrabajoDS.Fields.id_vigencia
							.toString(), record
							.getAttribute(OrdenTrabajoDS.Fields.id_vigencia
									.toString()));

					rec.setAttribute("progress_key", "cierre_orden_trabajo");

					CierreOrdenTrabajoDS.getInstance().addData(rec,
							new DSCallback() {

								@Override
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									// Shows the server response, then stops on any non-success
									// status. On success it shows a confirmation and reruns the
									// filter so the list is reloaded.
									WinModalError.mostrarMensaje(response,
											rawData, request);
									if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
										return;
									}
									AlertMessagePanel.getInstance()
											.successfulMessage(
													"Cierre de Orden exitoso.");
									eventoFiltrarTransaction();
								}
							});
				}
			}
		});

	}

}
