/*
 * Builds a filtered, summarised report of returnable inventory balances as a three-level
 * drill-down: third party, then storage type, then the individual balances. generarFilterItems
 * creates the filter form and wires its fields together, so that a parent selection clears
 * dependent children and the exact-value and range inputs exclude each other. init then tunes
 * those same field objects. visualizarComponent nests three DetailHolder views that share one
 * filter criteria. defineServicioJasper picks the printed report from the parts radio choice.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioSaldosDVDS;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosAlmaDVDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosTerDVDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

/**
 * The two radio labels serve both as the values shown in the form and as the keys that
 * defineServicioJasper compares against.
 */
public class InfInventarioResumidoDV extends ConsultaTR {
	private static final String CON_PARTES = "Con Partes de Inventario";
	private static final String SIN_PARTES = "Sin Partes de Inventario";

	private static final String NOMBRE = "Informe de Devolutivos Resumido";
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem valIni;
	private CcTextItem valFin;
	private CcTextItem valExc;
	private CheckboxItem exacto;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private RadioGroupItem combo;
	private CcTextItem nombreRep;

	/**
	 * init dereferences valIni, valFin, valExc and exacto, which generarFilterItems creates, so
	 * those fields must already be built when this constructor reaches init.
	 */
	public InfInventarioResumidoDV() {
		setTitulo(NOMBRE);
		init();
	}

	/**
	 * Returns the outermost holder. Each level passes its child the key fields plus every filter
	 * attribute name, so a row can be expanded with the parent's keys and the original filter. All
	 * three levels get the same criteria object and start collapsed.
	 */
	@Override
	public Canvas visualizarComponent() {
		// saldos Inventario
		DetailHolder inventarioSaldo = new DetailHolder(
				InventarioSaldosDVDS.getInstance(), null,
				InventarioSaldosDVDS.getInstance().defineListGridFields());
		inventarioSaldo.setCriteria(getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);

		// saldos Tipo Almacenamiento
		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields
				.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento
						.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_mae_ter.toString());
		// Copies every filter attribute name, such as the vigencia or periodo field, into the
		// forwarded list after the two keys. The inner level can then be re-queried under both the
		// storage-type and third-party row and the same filters.
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields.add(getCriteriaFilter().getAttributes()[i]);
		}

		DetailHolder inventarioAlma = new DetailHolder(
				InventarioSaldosAlmaDVDS.getInstance(), null,
				defineListGridFieldsTipoAlmacenamiento());
		inventarioAlma.setCriteria(getCriteriaFilter());
		inventarioAlma.setChild(moviQueryFields, inventarioSaldo);
		inventarioAlma.setAutoExpand(false);

		// saldos tercero
		Collection<String> moviQueryFields2 = new ArrayList<String>();
		// The outer level forwards only the third-party key plus the filter attribute names, so
		// storage-type rows are scoped to the expanded third party.
		moviQueryFields2.add(TerceroDS.Fields.id_mae_ter.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(getCriteriaFilter().getAttributes()[i]);
		}

		DetailHolder expa = new DetailHolder(
				InventarioSaldosTerDVDS.getInstance(), null,
				TerceroDS.getInstance().defineListGridFields());
		expa.setCriteria(getCriteriaFilter());
		expa.setChild(moviQueryFields2, inventarioAlma);
		expa.setAutoExpand(false);

		return expa;
	}

	/**
	 * Order in the returned array is the form order. linea, clase, catalogo and nombreRep are
	 * hidden, but they are still form items, so their values travel with the filter.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		this.vigencia = new CcVigencia();
		this.vigencia.setRequired(true);
		this.periodo = new CcPeriodo();
		this.periodo.setRequired(true);
		this.centroOpe = new CcCentroOperaciones();
		this.centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// estructura is filtered by centroOpe and espacio by estructura, so changing the
		// operations centre must clear both dependents to avoid a stale chain.
		this.centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});
		this.codigoElemento = new CcCatalogoElemento();
		// Limits the element picker to classes whose tipo_inventario equals the ordinal of
		// INVENTARIO_DEVOLUTIVO, passed as a string. If that enum's order changes, the filter
		// value changes with it.
		this.codigoElemento.addAttributeFilter(
				ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "");

		// On leaving the element picker, copies the selected record's line, class and catalogue
		// ids into the hidden filter fields. Nothing is copied if no record was picked. A null
		// class or catalogue id leaves that field untouched.
		this.codigoElemento.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {

					linea.setValue(codigoElemento.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_linea
											.toString()));

					String claseStr = codigoElemento.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_clase
											.toString());
					if (claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_clase
												.toString()));
					}

					String catalogStr = codigoElemento.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_catalogo
											.toString());
					if (catalogStr != null) {
						catalogo.setValue(codigoElemento.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_catalogo
												.toString()));
					}

				}
			}
		});
		// Clicking the picker first clears the three derived ids, so a new choice never mixes with
		// ids from the previous element.
		this.codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		this.linea = new CcTextItem(
				CatalogoDS.Fields.id_linea.toString(), "ID linea");
		this.clase = new CcTextItem(
				CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		this.catalogo = new CcTextItem(
				CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		this.linea.setVisible(false);
		this.clase.setVisible(false);
		this.catalogo.setVisible(false);

		this.almacena = new CcTipoAlmacenamiento();
		this.almacena.setOnClickClear(true);

		this.tercero = new CcTercero();
		this.estructura = new CcEstructura();
		// Picking another structure invalidates any space chosen under the old one.
		this.estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();

			}
		});
		this.estructura.setOnClickClear(true);
		this.espacio = new CcEspacio();
		this.estructura.addItemFiltro(centroOpe);
		this.espacio.addItemFiltro(estructura);

		this.valIni = new CcTextItem("valor_ini", "Valor Inicial");
		this.valFin = new CcTextItem("valor_fin", "Valor Final");
		this.valExc = new CcTextItem("valor_exacto", "Valor Exacto");

		this.exacto = new CheckboxItem();
		// Parametro Global para Mostrar partes del resumen
		this.combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		this.combo.setValueMap(new String[] { CON_PARTES, SIN_PARTES });

		this.combo.setDefaultValue(SIN_PARTES);
		// nombre de reporte estatico
		this.nombreRep = new CcTextItem("nombre_reporte", "InformeResumidoDevolutivos");
		nombreRep.setDefaultValue("InformeResumidoDevolutivos");
		this.nombreRep.setVisible(false);

		FormItem[] array = { vigencia, periodo, centroOpe, codigoElemento,
				almacena, tercero, estructura, espacio, linea, clase, catalogo,
				exacto, valExc, valIni, valFin, combo, nombreRep };
		return array;
	}

	/**
	 * Returns null, so this query supplies no separate date filter items.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns "inf_resumido_dv" only when the radio value equals CON_PARTES, ignoring case. Every
	 * other case gives "inf_resumido_dv_sin", including SIN_PARTES, null or any other text. For
	 * example, "con partes de inventario" selects the report with parts.
	 */
	protected String defineServicioJasper() {
		if (combo.getValueAsString() != null
				&& combo.getValueAsString().equalsIgnoreCase(CON_PARTES)) {
			return "inf_resumido_dv";
		} else {
			if (combo.getValueAsString() != null
					&& combo.getValueAsString().equalsIgnoreCase(SIN_PARTES)) {
				return "inf_resumido_dv_sin";
			}
			return "inf_resumido_dv_sin";
		}

	}

	private void init() {

		this.exacto.setName("exacto");
		this.exacto.setTitle("Valor Exacto");
		// The three amount fields are formatted as money with a fixed width of 150.
		this.valIni.setMoney(true);
		this.valIni.setWidth(150);
		this.valFin.setMoney(true);
		this.valFin.setWidth(150);
		this.valExc.setMoney(true);
		this.valExc.setWidth(150);

		// Clicking a range bound clears its previous value, so each click starts a fresh entry.
		this.valIni.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if (valIni.getValue() != null) {
					valIni.clearValue();
				}
			}
		});

		this.valFin.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if (valFin.getValue() != null) {
					valFin.clearValue();
				}
			}
		});

		// Entering a range bound clears the exact value, so range and exact filters are never sent
		// together.
		this.valIni.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				if (valIni.getValue() != null) {
					valExc.clearValue();
				}
			}
		});

		this.valFin.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				if (valFin.getValue() != null) {
					valExc.clearValue();
				}
			}
		});

		this.valExc.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				valExc.clearValue();
			}
		});

		// The reverse rule: entering an exact value clears both range bounds.
		this.valExc.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				if (valExc.getValue() != null) {
					valIni.clearValue();
					valFin.clearValue();
				}
			}
		});

		// The checkbox starts checked, matching the hidden range fields below. When it is checked,
		// only the exact value is usable.
		this.exacto.setDefaultValue(true);
		this.exacto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Switching mode clears the inputs of the mode being left. Unchecking disables and
				// empties the exact value and reveals the range. Checking hides and empties the
				// range and re-enables the exact value.
				if (exacto.getValueAsBoolean()) {
					valIni.hide();
					valFin.hide();
					valIni.clearValue();
					valFin.clearValue();
					valExc.setDisabled(false);
				} else {
					valExc.clearValue();
					valExc.setDisabled(true);
					valIni.show();
					valFin.show();
				}
			}
		});

		// Hidden here rather than in the changed handler, because that handler only runs on a
		// change and the checkbox starts checked.
		this.valIni.hide();
		this.valFin.hide();
	}

	/**
	 * Columns for the storage-type level: a description and a depreciable flag shown as a boolean.
	 * Both column names come from InventarioSaldosDVDS field names, so they must match the fields
	 * returned by InventarioSaldosAlmaDVDS.
	 */
	private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {

		final Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f;
		final CellFormat cf = new CellFormat();

		f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion
				.toString(), "Descripci\u00f3n");
		fields.add(f);

		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable
				.toString(), "Aplica Depreciación");
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

}
