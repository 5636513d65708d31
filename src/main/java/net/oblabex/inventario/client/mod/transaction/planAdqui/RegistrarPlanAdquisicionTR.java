/*
 * Lists acquisition plans filtered by registration date range, operations centre, area, plan
 * number and document type, and lets the user open a plan's details or annul it. Selection changes
 * enable or disable the buttons. Button 4 opens DetRegistrarPlanAdquisicionTR as a child with the
 * selected plan as the record item. Button 5 asks for confirmation and a reason, marks the record
 * annulled through PlanAdquisicionDS.updateData, and reloads the list on success. The hidden
 * nombre_reporte filter carries the screen title as its default value.
 */
package net.oblabex.inventario.client.mod.transaction.planAdqui;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.transaction.planAdqui.PlanAdquisicionDS;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class RegistrarPlanAdquisicionTR extends CompoundEditorTR {

	private final String titulo = "Resgistrar Plan de Adquisiciones";
	private CcTextItem nombre_reporte;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	CcCentroOperaciones id_cen_op;
	CcArea id_area;
	CcTextItem id_plan_adquisicion;
	CcTipoDocumento id_ts_td;

	private GenericTransaction detRegistrarPlanAdquisicionTR;

	public RegistrarPlanAdquisicionTR() {
		super(PlanAdquisicionDS.getInstance());
		inicializar();
	}

	/**
	 * metodo para inicializar los botones y el titulo de la transaccion
	 */
	public void inicializar() {
		setTitulo(titulo);
		setDrag(true);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Plan");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");

		getButton5().setVisible(true);

		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		// Relies on nombre_reporte having already been built by generarFilterItems; if it were
		// still null this line would throw.
		nombre_reporte.setVisible(false);

	}

	// desabilitar botones al seleccionar un registro en el record//

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		// With no row, buttons 2 to 5 are disabled. With a row, button 5 follows the anulado flag
		// so an annulled plan cannot be annulled twice, while button 3 is left as it was.
		hideEditLayout(null);
		if (record == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
		} else {
			getButton2().enable();
			getButton4().enable();
			if (record.getAttributeAsBoolean(PlanAdquisicionDS.Fields.anulado.toString()))
				getButton5().disable();
			else
				getButton5().enable();
		}
	}

	/**
	 * metodo sobreescrito para generar los componentes para el formulario de filtros
	 */
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro", false);
		// Both dates are required, so filtering needs a complete range; filterFechas returns these
		// same two items.
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		id_cen_op = new CcCentroOperaciones();
		id_area = new CcArea();
		id_plan_adquisicion = new CcTextItem(PlanAdquisicionDS.Fields.id_plan_adquisicion.toString(), "No. Plan");
		id_plan_adquisicion.setLength(20);
		// Only digits can be typed, up to 20 characters.
		id_plan_adquisicion.setKeyPressFilter("[0-9]");
		id_plan_adquisicion.setWidth(150);
		id_ts_td = new CcTipoDocumento();
		FormItem[] filterItems = { nombre_reporte, fechaIni, fechaFin, id_cen_op, id_area, id_plan_adquisicion, id_ts_td };
		return filterItems;
	}

	/**
	 * metodo sobreescrito para generar los items para el filtro de fecha
	 */
	protected FormItem[] filterFechas() {
		FormItem[] fechasItems = { fechaIni, fechaFin };
		return fechasItems;
	}

	/**
	 * metodo sobreescrito para definir el nombre del jasper
	 */
	protected String defineServicioJasper() {
		return PlanAdquisicionDS.getInstance().JASPER_NAME.toString();
	}

	/**
	 * metodo para controlar el evento del boton 4-> Permite mostrar el detalle del plan
	 */
	protected void eventoBoton4() {
		String vigencia = getSelectedRecord().getAttributeAsString(PlanAdquisicionDS.Fields.id_vigencia.toString());
		String vigActual = String.valueOf(ServicesPropertiesHandler.getInstance().getVigencia());
		// A plan from another vigencia is blocked unless it is annulled. For example, record
		// vigencia 7, current 8 and anulado false gives the warning, while anulado true opens the
		// detail anyway. Both sides are compared as strings, so the current value is turned into a
		// string with String.valueOf first.
		if (!vigencia.equals(vigActual) && !getSelectedRecord().getAttributeAsBoolean(PlanAdquisicionDS.Fields.anulado.toString())) {
			SC.warn("El Plan corresponde a una vigencia diferente de la actual, por lo que ya no puede ser modificado.");
		} else {
			detRegistrarPlanAdquisicionTR = new DetRegistrarPlanAdquisicionTR();

			addTransaction(detRegistrarPlanAdquisicionTR);

			setRecordItem(getSelectedRecord());
			// The action handed to the child depends on anulado: INICIALIZAR for annulled plans,
			// ACTUALIZAR otherwise.
			if (getSelectedRecord().getAttributeAsBoolean(PlanAdquisicionDS.Fields.anulado.toString()))
				setAccionItem(ConstanteItem.INICIALIZAR);
			else
				setAccionItem(ConstanteItem.ACTUALIZAR);

			invocarHijo(detRegistrarPlanAdquisicionTR);
		}
	}

	/**
	 * metodo para controlar el evento del boton 5-> Permite anular el plan seleccionado indicando el motivo
	 */
	protected void eventoBoton5() {
		// Final so the nested callbacks can read and change it after the dialogs close.
		final Record record = getSelectedRecord();
		String id_plan_adquisicion = record.getAttributeAsString(PlanAdquisicionDS.Fields.id_plan_adquisicion.toString());
		SC.ask("¿Seguro que desea ANULAR el Plan de Adquisiciones Nº "+id_plan_adquisicion+"?" , new BooleanCallback() {

			@Override
			public void execute(Boolean value) {
				// Null counts as no, so only an explicit yes opens the reason window.
				if (value != null && value) {

					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
					item.setWidth(250);
					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Plan", item) {

						@Override
						public void postDraw() {
						}

						@Override
						protected void razon(String valueAsString) {

							// The typed reason is stored on the selected record itself with
							// anulado set to "1", and that record is then sent as the update.
							record.setAttribute(PlanAdquisicionDS.Fields.anulado.toString(), "1");
							record.setAttribute(PlanAdquisicionDS.Fields.motivo_anu.toString(), valueAsString);

							PlanAdquisicionDS.getInstance().updateData(record, new DSCallback() {

								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									// The server message is shown before the status check, so a
									// failure is reported and then stops here. Only success marks
									// the screen to refresh on return and reloads the list.
									WinModalError.mostrarMensaje(response, rawData, request);
									if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
										return;
									}
									RegistrarPlanAdquisicionTR.this.setActualizarAlVolver(true);
									RegistrarPlanAdquisicionTR.this.eventoFiltrarTransaction();

								}

							});

						}
					};

					modalAnular.setWinModalAcciones(anular);
					modalAnular.iniciarWinModal();
				}
			}
		});
	}

}
