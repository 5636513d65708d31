/*
 * Builds the filter form for a consolidated report of ordered supplies and names the Jasper report
 * that the inherited filter flow runs. generarFilterItems creates the year, date-range,
 * operations-centre and element fields, and init then configures them and adds change handlers.
 * The handlers keep both dates inside the chosen year and keep the start date no later than the
 * end date. The data source instance is passed up to FiltroGeneralTR, which owns the filtering
 * itself.
 */
package net.oblabex.inventario.client.mod.report.pedidos;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.InformeConsolidadoInsumosPedidosDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class InformeConsolidadoInsumosPedidosTR extends FiltroGeneralTR {

	private static final String titulo = "Informe Consolidado de Insumos Pedidos";
	private CcTextItem nombre_reporte;
	private CcVigencia anho;
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcCentroOperaciones centroOpe;
	private CcCodigoElemento codigoelemento;

	public InformeConsolidadoInsumosPedidosTR() {
		super(InformeConsolidadoInsumosPedidosDS.getInstance());
		init();
	}

	/**
	 * Dereferences every filter field, so it depends on generarFilterItems having built them
	 * first; otherwise the first setter throws a NullPointerException.
	 */
	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		// The hidden item still carries the report title as a filter value, because it is included
		// in the item array.
		nombre_reporte.setVisible(false);
		anho.setRequired(true);
		anho.setColSpan(4);
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		fecha_ini.updateYearFirstDay();

		/**** Funcionalidad del año ****/
		anho.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Re-dates both fields to the new year while keeping each one's month and day, so
				// the range follows the year selector.
				String year = anho.getValueAsString();

				fecha_ini.setValue(DateToolSH.invertFormat(year + "-" + DateToolSH.getMonth(fecha_ini.getValueAsDate()) + "-"
				        + DateToolSH.getDay(fecha_ini.getValueAsDate())));

				fecha_fin.setValue(DateToolSH.invertFormat(year + "-" + DateToolSH.getMonth(fecha_fin.getValueAsDate()) + "-"
				        + DateToolSH.getDay(fecha_fin.getValueAsDate())));
			}
		});

		/**** Funcionalidad de la fecha Inicial ****/
		fecha_ini.updateYearFirstDay();
		fecha_ini.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Whatever year the user picks, the date is rewritten into the year selected in
				// anho; only the month and day are kept.
				fecha_ini.setValue(DateToolSH.invertFormat(anho.getValueAsString() + "-" + DateToolSH.getMonth(fecha_ini.getValueAsDate()) + "-"
				        + DateToolSH.getDay(fecha_ini.getValueAsDate())));
				// The rewrite can leave no date, for example when the field was cleared, so the
				// range check below is skipped.
				if (fecha_ini.getValueAsDate()==null) {
					return;
				}
				if (fecha_fin.getValueAsDate()!=null && fecha_ini.getValueAsDate().compareTo(fecha_fin.getValueAsDate()) > 0) {
					// On either answer the callback snaps the start date to the end date, so the
					// range can never stay inverted.
					SC.confirm(fecha_ini.getTitle(), "Fecha no puede ser mayor a " + fecha_fin.getValueAsStringOblaBex(), new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							fecha_ini.setValue(fecha_fin.getValueAsDate());
							fecha_ini.focusInItem();
						}
					});
				}
			}
		});

		/**** Funcionalidad de la fecha Final ****/
		fecha_fin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				fecha_fin.setValue(DateToolSH.invertFormat(anho.getValueAsString() + "-" + DateToolSH.getMonth(fecha_fin.getValueAsDate()) + "-"
				        + DateToolSH.getDay(fecha_fin.getValueAsDate())));
				// Both dates are null-checked here, because unlike the start handler this one does
				// not return early.
				if (fecha_fin.getValueAsDate()!=null && fecha_ini.getValueAsDate()!=null && fecha_fin.getValueAsDate().compareTo(fecha_ini.getValueAsDate()) < 0) {
					SC.confirm(fecha_fin.getTitle(), "La fecha no puede ser menor a " + fecha_ini.getValueAsStringOblaBex(), new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							// Resets the end date to the start date, giving a one-day range.
							fecha_fin.setValue(fecha_ini.getValueAsDate());
							fecha_fin.focusInItem();
						}
					});
				}
			}
		});
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		anho = new CcVigencia();
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Pedido", true, true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Pedido", false, true);
		// Defaults the end date to the last day of the year that anho holds when it is created.
		fecha_fin.setValue(DateToolSH.invertFormat(anho.getValueAsString() + "-12-31"));
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
		centroOpe = new CcCentroOperaciones();
		// Preselects the operations centre stored in the application properties under the
		// id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		codigoelemento = new CcCodigoElemento();

		// The order of this array is the order in which the fields are returned to the form.
		FormItem[] array = { nombre_reporte, anho, fecha_ini, fecha_fin, centroOpe, codigoelemento };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only these two items are handed back as the form's date-range fields.
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return InformeConsolidadoInsumosPedidosDS.getInstance().JASPER_NAME.toString();
	}
}
