/*
 * A search screen over work orders, from which the user opens a child editor to record one
 * person's work on an order. The filter fields are created in generarFilterItems, and init then
 * sets them up, so those fields must already exist when the constructor calls init. Selecting a
 * grid row turns the "Registrar Trabajo" button on or off. Pressing it passes the selected order,
 * with the save action, to a new TrabajoPersonaDetaTR.
 */
package net.oblabex.inventario.client.mod.transaction.controlproduccion;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;
import net.oblabex.inventario.client.mod.cc.CcOrdenTrabajo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class TrabajoPersonaCabTR extends FiltroGeneralTR {

	private ListGridRecord record;
	private GenericTransaction trabajoPersonaDet;
	private static final String titulo = "Registro de Trabajo por Persona";
	private CcTextItem nombre_reporte;
	private CcTextItem centroOperacion;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoServicio id_tipo_servicio;
	private CcOrdenTrabajo numero_orden;
	private CcTextItem id_orden_trabajo;
	private CcTextItem id_vigencia;
	private CcTercero id_mae_ter;

	public TrabajoPersonaCabTR() {
		super(OrdenTrabajoDS.getInstance(), false);
		init();
	}

	/** Inicialización de visualización de datos del form */
	private void init() {
		setTitulo(titulo);
		// The report name field only carries the title as its default value, so the user never
		// sees it.
		nombre_reporte.setVisible(false);
		fechaIni.updateYearFirstDay();
		// Hiding the Excel button and the first three buttons leaves button 4 as the screen's only
		// action.
		getExcelButton().setVisible(false);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(true); // Registrar trabajos
		getButton4().setTitle("Registrar Trabajo");
		getButton4().setIcon("./icon/add.png");
		getButton4().setWidth(150);
	}


	/** Evento del ListGrid sobre el cual se obtiene el primary key */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		this.record = record;
		// With no row selected, the button is disabled, so registering work cannot start without
		// an order.
		if (record == null) {
			getButton4().disable();
		} else {
			// registrar trabajo se habilita si el registro tiene estado TRUE y no esta anulado
			if(record.getAttributeAsBoolean(OrdenTrabajoDS.Fields.estado.toString())){
				if (!record.getAttributeAsBoolean(OrdenTrabajoDS.Fields.anulado.toString()))
					getButton4().enable();
				else
					getButton4().disable();
			} else getButton4().disable();
		}
	}

	/** Filter Item para la busqueda general de informacion */
	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Orden Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Orden Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		//centro de operaciones por defecto
		centroOperacion = new CcTextItem(CentroOperacionDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		//Tipos de Servicio
		id_tipo_servicio = new CcTipoServicio();
		//Numero de Ordenes de trabajo
		numero_orden = new CcOrdenTrabajo();
		numero_orden.addItemFiltro(centroOperacion);
		id_orden_trabajo = new CcTextItem("id_orden_trabajo", "id_orden_trabajo");
		id_orden_trabajo.setVisible(false);
		id_vigencia = new CcTextItem("id_vigencia", "id_vigencia");
		id_vigencia.setVisible(false);
		// Both hidden keys are cleared first, so a picker left with no selected record leaves them
		// empty. Otherwise they hold the chosen order's id and vigencia.
		numero_orden.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
				if (numero_orden.getSelectedRecord() != null){
					id_orden_trabajo.setValue(numero_orden.getSelectedRecord().getAttribute("id_orden_trabajo"));
					id_vigencia.setValue(numero_orden.getSelectedRecord().getAttribute("id_vigencia"));
				}
			}
		});
		// Clicking the picker clears its value and both hidden keys, so keys from the previous
		// order do not remain while a new one is chosen.
		numero_orden.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				numero_orden.clearValue();
				id_orden_trabajo.clearValue();
				id_vigencia.clearValue();
				
			}
		});
		//Nombre del cliente
		id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Cliente");
		// The array order is the order in which the fields are handed to the filter form.
		FormItem[] filterItems = { nombre_reporte, fechaIni, fechaFin, centroOperacion, id_tipo_servicio, numero_orden,
				id_orden_trabajo, id_vigencia, id_mae_ter };
		return filterItems;
	}

	/** Filter Item para filtrar las fechas del reporte jasper */
	@Override
	protected FormItem[] filterFechas() {
		// The order start and end dates, both required, are the range used for date filtering.
		return new FormItem[] { fechaIni, fechaFin };
	}

	/** Servicio del reporte para la generacion de reportes en jasper */
	@Override
	protected String defineServicioJasper() {
		return null;
	}


	/** Abre el detalle para registrar el trabajo sobre la orden seleccionada */
	@Override
	protected void eventoBoton4() {
		// Each press builds a new detail editor and registers it with addTransaction before it is
		// invoked. The selected order goes in through setRecordItem, and the child's
		// actualizarEstadoItem reads it back to prefill the order, vigencia and center keys.
		trabajoPersonaDet = new TrabajoPersonaDetaTR();
		addTransaction(trabajoPersonaDet);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.GUARDAR);
		invocarHijo(trabajoPersonaDet);
	}
}
