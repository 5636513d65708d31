/*
 * Builds a filter screen and a nested result view for the general inventory report of returnable
 * items, named by NOMBRE. The filter items are created in generarFilterItems and linked by
 * handlers, so that choosing an operations centre, structure or element code clears or fills the
 * fields that depend on it. The results are shown in three levels: storage-type totals, then
 * third-party totals, then item balances, and every level uses the same criteria filter. The radio
 * choice selects the Jasper service. init dereferences items that only generarFilterItems creates,
 * so that method must have run before the constructor reaches init.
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

public class InfInventarioGeneralDV extends ConsultaTR {

	private static final String CON_PARTES = "Con Partes de Inventario";
	private static final String SIN_PARTES = "Sin Partes de Inventario";
	private static final String CON_PARTES_PLANO = "Con Partes de Inventario (Plano)";
	private static final String SIN_PARTES_PLANO = "Sin Partes de Inventario (Plano)";

	private static final String NOMBRE = "Inventario General de Devolutivos";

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

	public InfInventarioGeneralDV() {
		super();
		this.setTitulo(NOMBRE);
		this.init();
	}

	@Override
	public Canvas visualizarComponent() {
		DetailHolder expa;
		DetailHolder inventarioSaldo = new DetailHolder(InventarioSaldosDVDS.getInstance(), null,
				InventarioSaldosDVDS.getInstance().defineListGridFields());
		inventarioSaldo.setCriteria(this.getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);

		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_mae_ter.toString());

		// Copies every attribute name of the current criteria filter into the child key list,
		// after the fixed keys. With an empty filter, only id_tipo_almacenamiento and id_mae_ter
		// remain.
		for (int i = 0; i < this.getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields.add(this.getCriteriaFilter().getAttributes()[i]);
		}
		// The middle level queries per-third-party balances but shows TerceroDS columns; its
		// child, the balance grid, is keyed by the field list that includes id_mae_ter.
		DetailHolder res = new DetailHolder(InventarioSaldosTerDVDS.getInstance(), null,
				TerceroDS.getInstance().defineListGridFields());
		res.setCriteria(this.getCriteriaFilter());
		res.setChild(moviQueryFields, inventarioSaldo);
		res.setAutoExpand(false);

		// The outer level's key list is the same as the middle one without id_mae_ter, so
		// storage-type rows are not split by third party.
		Collection<String> moviQueryFields2 = new ArrayList<String>();
		moviQueryFields2.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
		for (int i = 0; i < this.getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(this.getCriteriaFilter().getAttributes()[i]);
		}
		expa = new DetailHolder(InventarioSaldosAlmaDVDS.getInstance(), null,
				this.defineListGridFieldsTipoAlmacenamiento());
		expa.setCriteria(this.getCriteriaFilter());
		expa.setChild(moviQueryFields2, res);
		expa.setAutoExpand(false);

		return expa;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		centroOpe = new CcCentroOperaciones();
		// The operations centre starts from the application property id_cen_op_log, so the user's
		// own centre is preselected.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {

			// Structure is filtered by the operations centre and space by structure (see the
			// addItemFiltro calls below). Clearing both keeps a lower choice from outliving a
			// change above it.
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		codigoElemento = new CcCatalogoElemento();
		// Restricts the catalogue lookup to classes whose tipo_inventario equals the ordinal of
		// INVENTARIO_DEVOLUTIVO, passed as text.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				Integer.toString(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()));
		codigoElemento.addBlurHandler(new BlurHandler() {

			// On leaving the lookup, copies the selected record's line, class and catalogue ids
			// into the hidden items. Line is copied even when null; class and catalogue are only
			// overwritten when the record has a value.
			public void onBlur(BlurEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_linea.toString()));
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
		codigoElemento.addClickHandler(new ClickHandler() {
			// Clears the copied ids when the lookup is clicked, so old ids are not kept if the
			// user then picks nothing or a different element.
			public void onClick(ClickEvent event) {

				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();

			}
		});

		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");

		// These items stay in the returned array, so they remain form items even though the user
		// never sees them.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		almacena = new CcTipoAlmacenamiento();

		almacena.setOnClickClear(true);

		tercero = new CcTercero();

		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {

			// Space depends on structure, so it is cleared whenever structure is clicked.
			public void onClick(ClickEvent event) {
				espacio.clearValue();

			}
		});

		estructura.setOnClickClear(true);

		espacio = new CcEspacio();

		estructura.addItemFiltro(this.centroOpe);
		espacio.addItemFiltro(this.estructura);
		valIni = new CcTextItem("valor_ini", "Valor Inicial");
		valFin = new CcTextItem("valor_fin", "Valor Final");
		valExc = new CcTextItem("valor_exacto", "Valor Exacto");
		exacto = new CheckboxItem();
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(CON_PARTES, SIN_PARTES, CON_PARTES_PLANO, SIN_PARTES_PLANO);
		// With no user choice the report runs without inventory parts, matching the fallback in
		// defineServicioJasper.
		combo.setDefaultValue(SIN_PARTES);

		// Hidden item whose default value gives the report name.
		nombreRep = new CcTextItem("nombre_reporte", "InformeGeneralDevolutivos");
		nombreRep.setDefaultValue("InformeGeneralDevolutivos");
		nombreRep.setVisible(false);

		final FormItem[] array = { vigencia, periodo, centroOpe, codigoElemento, almacena, tercero, estructura, espacio,
				linea, clase, catalogo, exacto, this.valExc, this.valIni, this.valFin, combo, nombreRep };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Compares the whole label ignoring case, so "Con Partes de Inventario" does not match the
		// "(Plano)" label. For example, "sin partes de inventario (plano)" gives
		// "in_general_devolutivos_sin_plano".
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(CON_PARTES)) {
			return "in_general_devolutivos";
		}
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(SIN_PARTES)) {
			return "in_general_devolutivos_sin";
		}
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(CON_PARTES_PLANO)) {
			return "in_general_devolutivos_plano";
		}
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(SIN_PARTES_PLANO)) {
			return "in_general_devolutivos_sin_plano";
		}
		// A null or unmatched radio value falls back to the same service as SIN_PARTES.
		return "in_general_devolutivos_sin";
	}

	private void init() {

		exacto.setName("exacto");
		exacto.setTitle("Valor Exacto");

		// All three value fields are money-formatted with the same width, so switching between
		// exact and range mode keeps the layout.
		valIni.setMoney(true);
		valIni.setWidth(150);

		valFin.setMoney(true);
		valFin.setWidth(150);

		valExc.setMoney(true);
		valExc.setWidth(150);

		// Clicking a range bound clears it, so a new amount is typed from empty.
		valIni.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (valIni.getValue() != null) {
					valIni.clearValue();
				}
			}
		});
		valFin.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (valFin.getValue() != null) {
					valFin.clearValue();
				}
			}
		});
		// Leaving a range bound with a value clears the exact value, so exact and range filters
		// are never both filled by the user.
		valIni.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (valIni.getValue() != null) {
					valExc.clearValue();
				}
			}
		});
		valFin.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (valFin.getValue() != null) {
					valExc.clearValue();
				}
			}
		});

		valExc.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				valExc.clearValue();
			}
		});
		// Leaving the exact field with a value clears both range bounds, the reverse of the
		// handlers above.
		valExc.addBlurHandler(new BlurHandler() {
			public void onBlur(BlurEvent event) {
				if (valExc.getValue() != null) {
					valIni.clearValue();
					valFin.clearValue();
				}
			}
		});

		// The checkbox starts checked, which is why the range fields are hidden at the end of init
		// and the exact field is left enabled.
		exacto.setDefaultValue(true);

		exacto.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Checked means exact mode: the range is hidden and cleared and the exact field is
				// enabled. Unchecked reverses this and clears and disables the exact field, so a
				// hidden or disabled field never keeps a value.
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

		// Sets the starting visibility to match the default checked state, because the changed
		// handler only runs when the user changes the checkbox.
		valIni.hide();
		valFin.hide();
	}

	/**
	 * Columns for the outer storage-type level: the description, and whether depreciation applies,
	 * shown as a boolean cell.
	 */
	private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {
		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable.toString(), "Aplica Depreciación");
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

}
