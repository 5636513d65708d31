/*
 * Filter screen for the total-cost report of work orders. The filters are a required date range,
 * service type, work order and person, and the results are rows of CostoOrdenTrabajoDS. Choosing a
 * work order copies its id and vigencia into hidden items, and each click on the picker wipes that
 * choice. Selecting a grid row enables the download button. The button sends the filter values,
 * overridden by the selected row's order, centre and vigencia, to the costo_total_orden_trabajo
 * service as a PDF.
 */
package net.oblabex.inventario.client.mod.report.controlproduc;

import com.smartgwt.client.data.Record;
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
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.CostoOrdenTrabajoDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class InfCostoTotalTR extends FiltroGeneralTR{

	/**
	 * Last selected grid row, or null when none is selected; eventoBoton1 reads its ids.
	 */
	private ListGridRecord record;
	/**
	 * Being final with a constant initializer makes titulo a compile-time constant, so its text is
	 * already available if generarFilterItems reads it from inside the superclass constructor.
	 */
	private final String titulo="Informe de Costo Total";
	private CcTextItem nombre_reporte;
	private CcTextItem centroOperacion;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoServicio id_tipo_servicio;
	private CcOrdenTrabajo numero_orden;
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;
	private CcTercero id_mae_ter;
	
	public  InfCostoTotalTR() {
		super(CostoOrdenTrabajoDS.getInstance());
		init();
	}

	/**
	 * nombre_reporte and fechaIni are assigned only in generarFilterItems, so that method must
	 * already have run during super(...) or these calls fail with NullPointerException.
	 */
	private void init(){
		setTitulo(titulo);
		getButton1().setTitle("Descarga");
		getButton1().setWidth(150);
		getButton1().setIcon("./buttons/pdf.png");
		getButton1().setVisible(true);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
		fechaIni.updateFirstDay();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		record = selectedRecord;
		if(selectedRecord != null){
				getButton1().enable();
				getButton2().enable();
				getButton3().enable();					
				getButton4().enable();
		} else{
				getButton1().disable();
				getButton2().disable();
				getButton3().disable();					
				getButton4().disable();
		}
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
		// The hidden centre item defaults to the id_cen_op_log property and is registered on the
		// order picker through addItemFiltro.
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
				// Clearing first means a cleared picker leaves the hidden ids empty instead of
				// keeping the previous order's values.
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
				// Every click discards the current order and its derived ids, so the user always
				// starts the choice again.
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
			}
		});
		id_mae_ter= new CcTercero();
		id_mae_ter.setTitle("Persona");
		FormItem filterItems[]= {nombre_reporte, fechaIni, fechaFin,centroOperacion,id_tipo_servicio,numero_orden,id_orden_trabajo,id_vigencia,
				id_mae_ter};
		return filterItems;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem filterItems[]= {fechaIni, fechaFin};
		return filterItems;
	}

	@Override
	protected String defineServicioJasper() {
		return CostoOrdenTrabajoDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void eventoBoton1(){
		// Validation enforces the required dates before any request is built.
		if (getFilterForm().validate()){
			Record ro = getFilterForm().getValuesAsRecord();
			// Values from the selected row replace whatever the filter form held under the same
			// keys, so the PDF is for the clicked row rather than the picker's order.
			ro.setAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo.toString(),record.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo.toString()));
			ro.setAttribute(OrdenTrabajoDS.Fields.id_cen_op.toString(), record.getAttribute(OrdenTrabajoDS.Fields.id_cen_op.toString()));
			ro.setAttribute(OrdenTrabajoDS.Fields.id_vigencia.toString(), record.getAttribute(OrdenTrabajoDS.Fields.id_vigencia.toString()));
			// For a row whose id_orden_trabajo is 42, the title becomes "Costo Total Orden Trabajo
			// No.42".
			ro.setAttribute("nombre_reporte", "Costo Total Orden Trabajo No." + record.getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo.toString()));
			jasperService(ConsultaGenerica.FormatJasper.PDF, "costo_total_orden_trabajo", ro);
		}
	}
}
