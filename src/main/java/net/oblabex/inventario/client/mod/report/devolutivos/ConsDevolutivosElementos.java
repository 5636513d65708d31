/*
 * Builds the filter form and result grid for a national consolidated report of returnable items by
 * element, filtered by required vigencia and periodo, operations centre, storage type, third
 * party, element and origin type. Picking an element copies its line, class and catalog ids into
 * three hidden items on blur, and clicking the element clears them. Results are grouped by storage
 * description with group and grid summaries. Two buttons export Excel through buttonFormat, one as
 * the full consolidated report and one as the summarised report.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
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
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class ConsDevolutivosElementos extends FiltroGeneralTR {
	private CcCatalogoElemento codigoElemento;
	private CcTipoOrigen tipo_origen;


	public ConsDevolutivosElementos() {
		super(ConDevolutivosElementosDS.getInstance());
		init();
	}

	/**
	 * Only the first two extra buttons are shown, both as Excel exports. Their handlers are
	 * eventoBoton1 and eventoBoton2 at the end of the class.
	 */
	private void init() {
		getButton1().setVisible(true);
		getButton1().setTitle("Excel consolidado");
		getButton1().setWidth(150);
		getButton1().setIcon("./buttons/xls.png");
		getButton2().setVisible(true);
		getButton2().setTitle("Excel Resumido");
		getButton2().setIcon("./buttons/xls.png");
		getButton2().setWidth(150);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Consolidado Nacional de Devolutivos por Elemento");
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord curr_record) {

	}

	@Override
	protected FormItem[] generarFilterItems() {
		CcVigencia vigencia = new CcVigencia();
		vigencia.setRequired(true);
		CcPeriodo periodo = new CcPeriodo();
		periodo.setRequired(true);
		CcCentroOperaciones	coperaciones=new CcCentroOperaciones();
		CcTipoAlmacenamiento talmacenamiento=new CcTipoAlmacenamiento();
		talmacenamiento.setOnClickClear(true);
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "linea");
		final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "clase");
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "catalogo");
		codigoElemento = new CcCatalogoElemento();
		final CcTercero tercero = new CcTercero();
		centroOpe = new CcCentroOperaciones();
		centroOpe.setValue(
			AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString())
		);
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
			}
		});
		codigoElemento = new CcCatalogoElemento();
		// The ordinal of INVENTARIO_CONSUMO is turned into a string and sent as
		// tipo_inventario_contrario. The value depends on the enum's declaration order, so
		// reordering TipoInventario changes which elements the lookup offers.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		// On leaving the element field, the selected record's ids fill the hidden items. linea is
		// always overwritten, even with null. clase and catalogo change only when the record
		// carries a value. For example, a record with a line and catalog but no class updates
		// linea and catalogo and leaves clase as it was. The click handler below empties them
		// first.
		codigoElemento.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
					if (codigoElemento.getSelectedRecord() != null) {
						linea.setValue(
							codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString())
						);
						String claseStr = codigoElemento.getSelectedRecord()
								.getAttribute(CodigoElementoDS.Fields.id_clase.toString());
						if (claseStr != null) {
							clase.setValue(codigoElemento.getSelectedRecord()
									.getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
						}
						String catalogStr = codigoElemento.getSelectedRecord()
								.getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
						if (catalogStr != null) {
							catalogo.setValue(codigoElemento.getSelectedRecord()
									.getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
						}
					}
			}
		});
		// Clearing on click keeps the ids of a previously chosen element from being sent with a
		// new selection.
		codigoElemento.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		tipo_origen=new CcTipoOrigen();
		return new FormItem[] {vigencia,periodo,coperaciones,talmacenamiento,tercero,codigoElemento,linea,clase,catalogo,tipo_origen};
	}

	@Override
	protected FormItem[] filterFechas() {
		// No date pair is supplied. This report is bounded by the required vigencia and periodo
		// items instead.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Report service name used by the superclass for this screen's Jasper report.
		return "inf_cons_dev_elemento";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// The grid fetches in BASIC mode and shows every record. Rows are grouped by desc_almac,
		// with all groups starting open, and both a per-group and an overall summary row are
		// shown.
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(ConDevolutivosElementosDS.getInstance());
		aux.getListGrid().setFields(ConDevolutivosElementosDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(ConDevolutivosElementosDS.Fields.desc_almac.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		// This sets the record count up to which the grid still allows grouping to 5000. Larger
		// result sets would not be grouped by storage description.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}
	@Override
	protected void eventoBoton1() {
		// Exports the consolidated Excel under the report name cons_nal_dev.
		buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev",null);
	}
	@Override
	protected void eventoBoton2() {
		// Uses the same export path as the first button but with the summarised report
		// cons_nal_dev_resum.
		buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev_resum",null);
	}

}
