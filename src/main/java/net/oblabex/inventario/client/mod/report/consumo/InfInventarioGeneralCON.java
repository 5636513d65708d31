/*
 * Builds the filter form and result grid for the general consumption inventory report on top of
 * FiltroGeneralTR, whose constructor receives InfGeneralCONDS. generarFilterItems creates the
 * pickers and wires handlers: clicking the operations center or structure clears the dependent
 * structure and space values, and leaving the element picker copies the chosen element's line,
 * class and catalog ids into hidden fields. A visible model text filter takes its label from the
 * entidad_cliente application property. defineServicioJasper always returns the same service, so
 * nombreRep keeps the default set at creation.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.types.Alignment;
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
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfGeneralCONDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfInventarioGeneralCON extends FiltroGeneralTR {

	private static final String NOMBRE = "Inventario General de Consumo";

	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private CcTextItem nombreRep;
	private CcTextItem modelo;

	public InfInventarioGeneralCON() {
		super(InfGeneralCONDS.getInstance());
		// init runs after super(...) returns, so the getButton calls see whatever the base
		// constructor set up.
		init();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		centroOpe = new CcCentroOperaciones();
		// Preselects the operations center from the application property keyed by the name of
		// CentroOperacionDS field id_cen_op_log.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Structures depend on the center through addItemFiltro below, so a click drops the
		// structure and space chosen under the old center.
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		codigoElemento = new CcCatalogoElemento();
		// Passes the enum ordinal as text, so the filter value depends on the declaration order of
		// TipoInventario.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		// Copies line, class and catalog of the selected element into the hidden filter fields
		codigoElemento.addBlurHandler(new BlurHandler() {
			public void onBlur(BlurEvent event) {
				// linea is written even when null, while clase and catalogo are only overwritten
				// when present; the click handler below empties all three first.
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(
								CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr != null) {
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(
								CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});

		// Clicking the picker empties the hidden ids, so they stay empty until the next blur
		// refills them from the new selection.
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		// Hidden items named after CatalogoDS fields that carry the selected element's ids as
		// extra filter values.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);
		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});
		estructura.setOnClickClear(true);
		espacio = new CcEspacio();

		// Chains the pickers: structures are filtered by the operations center, and spaces by the
		// structure.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);

		nombreRep = new CcTextItem("nombre_reporte", "InventarioGeneralConsumo");
		nombreRep.setDefaultValue("InventarioGeneralConsumo");
		nombreRep.setVisible(false);

		// Client entity "4" labels the model field as a specific code
		if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("4")) {
			modelo = new CcTextItem(CatalogoDS.Fields.modelo.toString(), "Código Especifico");
		} else {
			modelo = new CcTextItem(CatalogoDS.Fields.modelo.toString(), "Modelo");
		}
		// Right-aligned, 200 wide, and cleared on click, so each click starts a new entry.
		modelo.setTextAlign(Alignment.RIGHT);
		modelo.setOnClickClear(true);
		modelo.setWidth(200);

		// The hidden linea, clase, catalogo and nombreRep items are returned alongside the visible
		// filters.
		return new FormItem[] { vigencia, periodo, centroOpe, codigoElemento, almacena, estructura, espacio, linea,
				clase, catalogo, nombreRep, modelo };
	}

	@Override
	protected FormItem[] filterFechas() {
		// This report has no separate date items, and null is returned rather than an empty array.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// The service name is fixed and does not depend on any form value.
		return "inf_inv_gen_con";
	}

	/**
	 * Sets the window title and hides the four base buttons.
	 */
	private void init() {
		this.setTitulo(NOMBRE);
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// The grid uses the same data source as the constructor. BASIC fetch mode loads the whole
		// result in one request. Rows are grouped by tipo_des with all groups open, and totals are
		// shown per group and for the whole grid.
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfGeneralCONDS.getInstance());
		aux.getListGrid().setFields(InfGeneralCONDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(InfGeneralCONDS.Fields.tipo_des.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		return aux;
	}

}
