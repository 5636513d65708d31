/*
 * Filter screen for the work-order report, backed by InfOrdenTrabajoDS. It has the same items and
 * picker handlers as the cost report, but the third party is labelled Cliente, and the report
 * service name comes from the data source. All buttons are hidden and row selection does nothing,
 * so the report is driven only by the filter values.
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
import net.oblabex.inventario.client.ds.report.InfOrdenTrabajoDS;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class InfOrdenTrabajoTR extends FiltroGeneralTR{

	/**
	 * Not final, so this is not a compile-time constant and is still null while the superclass
	 * constructor runs.
	 */
	private String titulo="Informe de Ordenes de Trabajo";
	private CcTextItem nombre_reporte;
	private CcTextItem centroOperacion;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoServicio id_tipo_servicio;
	private CcOrdenTrabajo numero_orden;
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;
	private CcTercero id_mae_ter;
	
	public  InfOrdenTrabajoTR() {
		super(InfOrdenTrabajoDS.getInstance());
		init();
	}

	/**
	 * Uses items created only by generarFilterItems, so that method has already run inside
	 * super(...).
	 */
	private void init(){
		setTitulo(titulo);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// generarFilterItems read titulo before this field's initializer ran and so set a null
		// default; both calls here put the real title back.
		nombre_reporte.setDefaultValue(titulo);
		nombre_reporte.setValue(titulo);
		nombre_reporte.setVisible(false);
		fechaIni.updateYearFirstDay();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Orden Inicio",true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Orden Fin",false);
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		centroOperacion= new CcTextItem(CentroOperacionDS.Fields.id_cen_op.toString(),"Centro Operaciones");
		centroOperacion.setVisible(false);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		id_tipo_servicio= new CcTipoServicio();
		numero_orden= new CcOrdenTrabajo();
		numero_orden.addItemFiltro(centroOperacion);
		id_orden_trabajo= new CcTextItem("id_orden_trabajo","id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		id_vigencia= new CcTextItem("id_vigencia","id_vigencia");
		id_vigencia.setVisible(false);
		numero_orden.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Clears the hidden ids before copying, so an empty selection leaves them blank
				// rather than stale.
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
				if (numero_orden.getSelectedRecord()!=null){
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord().getAttribute("id_orden_trabajo"));
					id_vigencia.setValue(numero_orden.getSelectedRecord().getAttribute("id_vigencia"));
				}
			}
		});
		numero_orden.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Each click resets the order and both hidden ids, forcing a fresh choice.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
			}
		});
		id_mae_ter= new CcTercero();
		// The same CcTercero item used for "Persona" in the cost report, retitled here.
		id_mae_ter.setTitle("Cliente");
		FormItem filterItems[]= {nombre_reporte, fechaIni, fechaFin,centroOperacion,id_tipo_servicio,numero_orden,id_orden_trabajo,id_vigencia,
				id_mae_ter};
		return filterItems;
	}

	@Override
	protected FormItem[] filterFechas() {
		// The same required date pair, exposed as this screen's date filters.
		FormItem filterItems[]= {fechaIni, fechaFin};
		return filterItems;
	}

	@Override
	protected String defineServicioJasper() {
		return InfOrdenTrabajoDS.getInstance().JASPER_NAME.toString();
	}
}
