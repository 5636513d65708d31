/*
 * Builds the filter screen for the Revelaciones Estado de Elementos report;
 * ConDevolutivosElementosDS backs both the superclass and its grid. The filter items take
 * vigencia, periodo, an operations centre, storage type, tercero and an element, and three hidden
 * id items are kept in step with the element picker. A radio group picks between a detailed layout
 * and a line-class summary, which defineServicioJasper turns into the Jasper report name.
 * defineAdminGrid supplies a grid that loads all matching rows and groups them by storage
 * description with group and grid summaries.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.ConDevolutivosElementosDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class RevelacionesEstadoElementosTR extends FiltroGeneralTR {

	private static final String EST = "Estado de Elementos";
	private static final String RES = "Resumido Linea-Clase";

	private CcCatalogoElemento codigoElemento;
	private RadioGroupItem combo;

	public RevelacionesEstadoElementosTR() {
		super(ConDevolutivosElementosDS.getInstance());
		init();
	}

	private void init() {
		// All four numbered buttons are hidden, and no eventoBoton handler is overridden in this
		// class.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Revelaciones Estado de Elementos");

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		CcVigencia vigencia = new CcVigencia();
		// vigencia and periodo are required, so form validation fails while either is empty.
		vigencia.setRequired(true);
		CcPeriodo periodo = new CcPeriodo();
		periodo.setRequired(true);
		CcCentroOperaciones coperaciones = new CcCentroOperaciones();
		CcTipoAlmacenamiento talmacenamiento = new CcTipoAlmacenamiento();
		talmacenamiento.setOnClickClear(true);
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		// These hidden items hold the selected element's line, class and catalogue ids; they are
		// final so the anonymous handlers below can write to them.
		final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "linea");
		final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "clase");
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "catalogo");
		codigoElemento = new CcCatalogoElemento();
		CcTercero tercero = new CcTercero();
		centroOpe = new CcCentroOperaciones();
		// Starts with the operations centre stored under the id_cen_op_log application property.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			}
		});

		codigoElemento = new CcCatalogoElemento();
		// The filter value is the ordinal of INVENTARIO_CONSUMO as text, so it depends on the
		// declaration order of TipoInventario.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Copies ids only when a record is selected. linea is always overwritten, possibly
				// with null, while clase and catalogo change only for non-null values. After the
				// click handler has cleared them, an element without a catalogue id leaves
				// catalogo empty.
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr != null) {
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking the picker resets the three hidden ids before a new element is chosen.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		// The radio group is named tipo: EST selects the detailed report and RES the line-class
		// summary, with EST as the default.
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(EST, RES);
		combo.setDefaultValue(EST);

		// linea, clase and catalogo stay in the array although hidden, so they remain filter
		// items.
		FormItem[] array = { vigencia, periodo, coperaciones, talmacenamiento, tercero, codigoElemento, linea, clase, catalogo, combo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {

		// A case-insensitive match on RES picks inf_reve_estado_inv_dv_lincla; EST, null or any
		// other value returns inf_reve_estado_inv_dv.
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(RES)) {
			return "inf_reve_estado_inv_dv_lincla";
		} else {
			return "inf_reve_estado_inv_dv";
		}
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Uses the same data source and labelled fields as the superclass, without row numbers.
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(ConDevolutivosElementosDS.getInstance());
		aux.getListGrid().setFields(ConDevolutivosElementosDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);

		// BASIC fetch loads every matching record in one request, and showAllRecords renders all
		// rows. The summaries are therefore computed over the whole result rather than over a
		// partial page.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		// Rows are grouped by desc_almac with every group open. Each group gets its own summary
		// row, and the grid gets one more for all rows.
		aux.getListGrid().setGroupByField(ConDevolutivosElementosDS.Fields.desc_almac.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		// Grouping applies only while the record count is at most 5000; larger results are shown
		// ungrouped.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}

}
