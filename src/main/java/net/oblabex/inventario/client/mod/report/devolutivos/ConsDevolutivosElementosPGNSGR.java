/*
 * Offers the same returnable-items-by-element filters as the national consolidated report, as an
 * export-only screen: the usual filter, PDF and Excel buttons are hidden. A single button produces
 * the consolidated Excel under its own report name. The results layout is hidden when the screen
 * is built, and hidden again whenever filtering is triggered, so data only leaves through the
 * export. Choosing an element fills hidden line, class and catalog ids on blur, and clicking it
 * clears them.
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

public class ConsDevolutivosElementosPGNSGR extends FiltroGeneralTR {
	private CcCatalogoElemento codigoElemento;
	private CcTipoOrigen tipo_origen;


	public ConsDevolutivosElementosPGNSGR() {
		super(ConDevolutivosElementosDS.getInstance(), true);
		init();
	}

	private void init() {
		// The standard filter, PDF and Excel buttons are hidden, along with buttons 2 to 4. Button
		// 1 is the only action left on this screen.
		getFiltrarButton().setVisible(false);
		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		getButton1().setVisible(true);
		getButton1().setTitle("Excel consolidado");
		getButton1().setWidth(150);
		getButton1().setIcon("./buttons/xls.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Consolidado Nacional de Devolutivos por Elemento ANM/SGR");
		setDrag(true);
        // The results area starts hidden. Together with the override below, no grid results are
        // shown here.
        hideResultadosLayout(null);
	}

    /**
     * Filtering is replaced by hiding the results again instead of running a query, so pressing
     * filter never reveals the grid.
     */
    @Override
    public void eventoFiltrarTransaction() {
        hideResultadosLayout(null);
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
		// The element lookup excludes, by ordinal string, the consumption inventory type. Any
		// change to the order of TipoInventario's constants shifts this filter.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		// On blur, linea takes the selected record's line id even when it is null. clase and
		// catalogo are set only when non-null, so a record without a class leaves clase unchanged.
		// The click handler below resets all three before a new choice.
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
		// Resets the hidden ids when the element field is clicked, so a new selection never
		// carries the previous element's line, class or catalog.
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
		// No date items. The period comes from the required vigencia and periodo lookups.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_cons_dev_elemento";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// The grid is configured like the non-export screen: BASIC fetch, all records shown,
		// grouped by desc_almac with groups open, and group and grid summaries.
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
		// Grouping stays available only up to 5000 records.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}
	@Override
	protected void eventoBoton1() {
		// The only export on this screen. It produces the Excel report cons_nal_dev_pgnsgr through
		// buttonFormat, with null as the third argument.
		buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev_pgnsgr",null);
	}

}
