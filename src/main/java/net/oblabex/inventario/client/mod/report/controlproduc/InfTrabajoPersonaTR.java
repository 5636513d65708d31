/*
 * Builds the filter form for a per-person work report: a required start and end date, a hidden
 * operations-centre value read from application properties, and lookups for service type, work
 * order, labour type and person. Choosing a work order copies its id_orden_trabajo and id_vigencia
 * into two hidden text items. Clicking the order field clears all three, so the hidden ids never
 * outlive the visible choice. The report is resolved through the data source's JASPER_NAME, and
 * all four extra buttons are hidden.
 */
package net.oblabex.inventario.client.mod.report.controlproduc;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.InfTrabajoPersonaDS;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoLabor;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class InfTrabajoPersonaTR extends FiltroGeneralTR {
	/**
	 * A private final String with a constant initializer is a compile-time constant. Its uses are
	 * fixed at compile time, so it already holds its text even if it is read before this class's
	 * field initializers run.
	 */
	private final String titulo = "Informe de Trabajo por Persona";
	private CcTextItem nombre_reporte;
	private CcTextItem centroOperacion;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoServicio id_tipo_servicio;
	private CcOrdenTrabajo numero_orden;
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;
	private CcTercero id_mae_ter;
	private CcTipoLabor id_tipo_labor;

	public InfTrabajoPersonaTR() {
		super(InfTrabajoPersonaDS.getInstance());
		init();
	}

	/**
	 * This method dereferences nombre_reporte and fechaIni, so generarFilterItems must already
	 * have created them when the constructor reaches this call, or a NullPointerException follows.
	 */
	private void init() {
		setTitulo(titulo);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
		fechaIni.updateYearFirstDay();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord curr_record) {

	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Orden Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Orden Fin", false);
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		centroOperacion = new CcTextItem(CentroOperacionDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);
		// This item stays hidden and takes its default from the property keyed by id_cen_op_log.
		// It is then attached as a filter on the work-order lookup, so the orders offered are
		// narrowed by that value.
		centroOperacion.setDefaultValue(
			AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString())
		);
		id_tipo_servicio = new CcTipoServicio();
		numero_orden = new CcOrdenTrabajo();
		numero_orden.addItemFiltro(centroOperacion);		
		id_orden_trabajo = new CcTextItem("id_orden_trabajo", "id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		id_vigencia = new CcTextItem("id_vigencia", "id_vigencia");
		id_vigencia.setVisible(false);
		numero_orden.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Both ids are cleared before the check. If the new value matches no record, they
				// stay empty instead of keeping the previous order's ids.
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
				if (numero_orden.getSelectedRecord() != null) {
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord().getAttribute("id_orden_trabajo"));
					id_vigencia.setValue(numero_orden.getSelectedRecord().getAttribute("id_vigencia"));
				}

			}
		});
		numero_orden.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the order clears it and both dependent ids together, so the filter
				// starts from an empty order rather than a half-updated one.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
			}
		});
		id_mae_ter=new CcTercero();
		id_mae_ter.setTitle("Persona");
		id_tipo_labor=new CcTipoLabor();
		return new FormItem[] { nombre_reporte, fechaIni, fechaFin, centroOperacion, id_tipo_servicio, numero_orden,
				id_orden_trabajo, id_vigencia, id_tipo_labor, id_mae_ter };
	}

	@Override
	protected FormItem[] filterFechas() {
		return new FormItem[] { fechaIni, fechaFin };
	}

	@Override
	protected String defineServicioJasper() {
		return InfTrabajoPersonaDS.getInstance().JASPER_NAME.toString();
	}

}
