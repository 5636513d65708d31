package net.oblabex.inventario.client.mod.transaction.controlproduccion;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.TrabajoPersonaDS;
import net.oblabex.inventario.client.mod.cc.CcTipoLabor;

/**
 * Esta clase es la logica de negocio para el transaction TrabajoPersona, el
 * cual esta encargado de administrar la visualizacion del registro de trabajo
 * por persona sobre una orden de trabajo
 */
public class TrabajoPersonaDetaTR extends CompoundEditorTR {

	private CcTextItem ordenTrabajo, vig, cenOp;
	private CcTipoLabor id_tipo_labor;

	public TrabajoPersonaDetaTR() {
		super(TrabajoPersonaDS.getInstance());
		init();
	}

	/** Inicialización de visualización de datos del form */
	private void init() {
		setTituloForm("Registro de Trabajo por Persona.");
		setTitulo("Trabajo por Persona");
		setVisibleVolverButton(true);
		getButton1().setVisible(true);
		getButton2().setVisible(true);
		getButton3().setVisible(true);
	}

	@Override
	public void actualizarEstadoItem() {
		// initFields reads the parent record item, so nothing is set up until one is present.
		if (getRecordItem() != null) {
			initFields();
		}
	}

	/** Se establece la información que se mostrara sobre el formulario generado */
	private void initFields() {
		// LinkedHashMap keeps insertion order, so the header labels appear in the order they are
		// put.
		LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("Orden No.", OrdenTrabajoDS.Fields.id_orden_trabajo.toString());
		fields.put("Vigencia", OrdenTrabajoDS.Fields.id_vigencia.toString());
		fields.put("Centro Operación", OrdenTrabajoDS.Fields.nom_cen_op.toString());
		fields.put("Titulo del Libro", OrdenTrabajoDS.Fields.titulo_libro.toString());
		createHtmlHead(fields, 2);

		// The order keys are copied from the parent record into hidden edit fields so that each
		// new work row is linked to that order.
		FormItem id_orden_trabajo = editForm.getField(OrdenTrabajoDS.Fields.id_orden_trabajo.toString());
		id_orden_trabajo.setDefaultValue(getRecordItem().getAttribute(TrabajoPersonaDS.Fields.id_orden_trabajo.toString()));
		id_orden_trabajo.setVisible(false);
		
		FormItem id_vigencia = editForm.getField(OrdenTrabajoDS.Fields.id_vigencia.toString());
		id_vigencia.setDefaultValue(getRecordItem().getAttribute(TrabajoPersonaDS.Fields.id_vigencia.toString()));
		id_vigencia.setVisible(false);
		
		FormItem id_cen_op = editForm.getField(OrdenTrabajoDS.Fields.id_cen_op.toString());
		id_cen_op.setDefaultValue(getRecordItem().getAttribute(TrabajoPersonaDS.Fields.id_cen_op.toString()));
		id_cen_op.setVisible(false);
	
		FormItem id_mae_ter = editForm.getField(TrabajoPersonaDS.Fields.id_mae_ter.toString());
		// The worker defaults to the id_username application property and is disabled so it cannot
		// be changed in the form.
		id_mae_ter.setDefaultValue(AppPropertiesHolder.getInstance().getProperty("id_username"));
		id_mae_ter.setDisabled(true);
		
		// Filter values must be set before eventoFiltrarTransaction so the grid only lists work
		// for this order, vigencia and center.
		ordenTrabajo.setDefaultValue(getRecordItem().getAttribute(OrdenTrabajoDS.Fields.id_orden_trabajo.toString()));
		vig.setDefaultValue(getRecordItem().getAttribute(OrdenTrabajoDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(getRecordItem().getAttribute(OrdenTrabajoDS.Fields.id_cen_op.toString()));
		eventoFiltrarTransaction();
	}

	/**
	 * Grid selection has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {}

	/**
	 * Table/listGrid/FilterItem: son los mismos datos para realizar las acciones sobre el formulario, mas no el listGrid general
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		// Filter items are named after TrabajoPersonaDS fields and hidden; initFields fills them
		// from the parent order.
		ordenTrabajo = new CcTextItem(TrabajoPersonaDS.Fields.id_orden_trabajo.toString(), "ID Orden");
		ordenTrabajo.setVisible(false);
		vig = new CcTextItem(TrabajoPersonaDS.Fields.id_vigencia.toString(), "ID Vig");
		vig.setVisible(false);
		cenOp = new CcTextItem(TrabajoPersonaDS.Fields.id_cen_op.toString(), "ID cen");
		cenOp.setVisible(false);
		id_tipo_labor = new CcTipoLabor();
		FormItem[] fi = { ordenTrabajo, vig, cenOp, id_tipo_labor };
		return fi;
	}

	/** Filter Item para filtrar las fechas del reporte jasper */
	@Override
	protected FormItem[] filterFechas() {
		// Returns null: this detail has no date filter.
		return null;
	}

	/** Servicio del reporte para la generacion de reportes en jasper */
	@Override
	protected String defineServicioJasper() {
		return null;
	}
}
