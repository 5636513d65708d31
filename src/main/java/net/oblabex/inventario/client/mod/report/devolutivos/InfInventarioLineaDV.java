/*
 * Builds a report screen for devolutivo inventory balances by line, on top of ConsultaTR.
 * generarFilterItems creates the filter form items and wires handlers that keep dependent items
 * consistent. Choosing a catalog element fills hidden line, class and catalog ids, and clicking
 * the operations centre or the structure clears the choices that depend on it. visualizarComponent
 * turns the current criteria filter into a chain of four nested DetailHolder grids.
 * defineServicioJasper reads the radio group to pick the report service name, so it relies on
 * generarFilterItems having already run.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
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
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosClaseDVDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosLinDVDS;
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
 * The form items are kept as fields because the event handlers and defineServicioJasper read them
 * after generarFilterItems has returned.
 */
public class InfInventarioLineaDV extends ConsultaTR {

	/**
	 * Each of these two strings is both a label shown in the radio group and the value
	 * defineServicioJasper compares against.
	 */
	private static final String CON_PARTES = "Con Partes de Inventario";
	private static final String SIN_PARTES = "Sin Partes de Inventario";
	private static final String NOMBRE = "Informe de Devolutivos por Línea";
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private net.oblabex.client.util.cc.CcTextItem linea;
	private net.oblabex.client.util.cc.CcTextItem clase;
	private net.oblabex.client.util.cc.CcTextItem catalogo;
	private RadioGroupItem combo;
	private net.oblabex.client.util.cc.CcTextItem nombreRep;

	public InfInventarioLineaDV() {
		super();
		setTitulo(NOMBRE);
		init();
	}

	// Nested detail: tercero > linea > clase > saldos
	@Override
	public Canvas visualizarComponent() {
		// The chain is built from the innermost level outwards, because each parent holder needs
		// its child instance when setChild is called. Every level gets the same criteria filter.
		DetailHolder inventarioSaldo = new DetailHolder(InventarioSaldosDVDS.getInstance(), null,
				InventarioSaldosDVDS.getInstance().defineListGridFields());
		inventarioSaldo.setCriteria(getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);

		// These are the field names passed with the saldos child: the storage type, tercero, clase
		// and linea ids, followed by every attribute name in the current criteria. With two
		// criteria attributes this list holds six names.
		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_mae_ter.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_clase.toString());
		moviQueryFields.add(InventarioDVDS.Fields.id_linea.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields.add(getCriteriaFilter().getAttributes()[i]);
		}

		DetailHolder claseInventario = new DetailHolder(InventarioSaldosClaseDVDS.getInstance(), null,
				ClaseDS.getInstance().defineListGridFields());
		claseInventario.setCriteria(getCriteriaFilter());
		claseInventario.setChild(moviQueryFields, inventarioSaldo);
		claseInventario.setAutoExpand(false);

		// The number of ids grows with depth: one id on the tercero-to-linea link, two on
		// linea-to-clase and four on clase-to-saldos. Each list also gets the criteria attribute
		// names.
		Collection<String> moviQueryFields3 = new ArrayList<String>();
		moviQueryFields3.add(TerceroDS.Fields.id_mae_ter.toString());
		moviQueryFields3.add(LineaDS.Fields.id_linea.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields3.add(getCriteriaFilter().getAttributes()[i]);
		}

		DetailHolder lineaInventario = new DetailHolder(InventarioSaldosLinDVDS.getInstance(), null,
				LineaDS.getInstance().defineListGridFields());
		lineaInventario.setCriteria(getCriteriaFilter());
		lineaInventario.setChild(moviQueryFields3, claseInventario);
		lineaInventario.setAutoExpand(false);

		Collection<String> moviQueryFields2 = new ArrayList<String>();
		moviQueryFields2.add(TerceroDS.Fields.id_mae_ter.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(getCriteriaFilter().getAttributes()[i]);
		}

		// The outermost holder uses the tercero grid fields and is the component returned, so the
		// other holders are reached only through it.
		DetailHolder expa = new DetailHolder(InventarioSaldosTerDVDS.getInstance(), null,
				TerceroDS.getInstance().defineListGridFields());
		expa.setCriteria(getCriteriaFilter());
		expa.setChild(moviQueryFields2, lineaInventario);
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
		// Defaults the operations centre to the application property stored under the
		// id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Structure is filtered by the centre and space by the structure (see addItemFiltro
		// below), so clicking the centre clears both to avoid picks that no longer match. The
		// handlers read estructura and espacio at event time, which is why those fields can be
		// assigned later in this method.
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();

			}

		});

		codigoElemento = new CcCatalogoElemento();
		// Limits selectable catalog elements to those whose tipo_inventario equals the
		// INVENTARIO_DEVOLUTIVO ordinal, sent as a string.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "");

		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// Nothing is copied when no record is selected. linea is set even when the
				// record's id_linea is null, while clase and catalogo change only for non-null
				// values. The click handler below clears all three first, so a null leaves the
				// item empty rather than keeping an older id.
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(
							(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString())));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr != null) {
						clase.setValue(
								(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString())));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr != null) {
						catalogo.setValue((codigoElemento.getSelectedRecord().getAttribute(
								CodigoElementoDS.Fields.id_catalogo.toString())));
					}
				}
			}
		});

		// Clears the hidden ids on click, so values from a previously chosen element do not remain
		// if the new selection lacks them.
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		linea = new net.oblabex.client.util.cc.CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new net.oblabex.client.util.cc.CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new net.oblabex.client.util.cc.CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		// These items are hidden, and their values come only from the catalog element blur
		// handler.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);
		tercero = new CcTercero();
		estructura = new CcEstructura();
		// Space depends on structure, so a click on structure resets the space choice.
		estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});
		estructura.setOnClickClear(true);
		espacio = new CcEspacio();
		// Chains the filters from centre to structure to space.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);

		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(CON_PARTES, SIN_PARTES);
		// If the user picks nothing, the report uses the without-parts option.
		combo.setDefaultValue(SIN_PARTES);
		
		// This hidden item holds a fixed report name and is never shown or edited on this screen.
		nombreRep = new net.oblabex.client.util.cc.CcTextItem("nombre_reporte", "InformeDevolutivosPorLinea");
		nombreRep.setDefaultValue("InformeDevolutivosPorLinea");
		nombreRep.setVisible(false);
		

		FormItem[] array = { vigencia, periodo, centroOpe, codigoElemento, almacena, tercero, estructura, espacio,
				linea, clase, catalogo, combo, nombreRep};

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// The comparison ignores case. CON_PARTES selects inf_devolutivos_linea, while SIN_PARTES,
		// a null value or any other text all lead to inf_devolutivos_linea_sin. Because combo is
		// created in generarFilterItems, that method must run before this one.
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(CON_PARTES)) {
			return "inf_devolutivos_linea";
		} else if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(SIN_PARTES)) {
			return "inf_devolutivos_linea_sin";
		}
		return "inf_devolutivos_linea_sin";
	}

	private void init() {
	}

	private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable.toString(), "Aplica Depreciación");
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

}
