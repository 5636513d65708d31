/*
 * Builds a filter-and-report screen for devolutivo inventory balances of one responsible. The
 * filter form collects year, period, operations centre, element, storage type, responsible,
 * structure, space and a value condition, and visualizarComponent shows the results as three
 * nested drill-down grids. Each filter run also fetches storage-level balances for the chosen
 * year, period and responsible, and enables the Paz y Salvo button only when that fetch returns no
 * rows. That button asks for an area and requests a PDF by rewriting the hidden nombreRep and
 * nombre_area items, which the next filter run resets. The filter items are fields shared by all
 * methods, and init dereferences them, so generarFilterItems must have created them before the
 * constructor calls init.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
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
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioSaldosDVDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosAlmaDVDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosClaseDVDS;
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
 * @wbp.parser.entryPoint
 */
public class InfInventarioIndividualDV extends ConsultaTR {

	private final static String NOMBRE = "Informe de Devolutivos Individual";

	// Filter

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
	private CcTextItem nombreRep;
	private CcTextItem nombre_area;

	/**
	 * The button starts disabled on every screen, and only a completed filter run with an empty
	 * balance result can enable it.
	 */
	public InfInventarioIndividualDV() {
		setTitulo(NOMBRE);
		init();
		getButton1().setVisible(true);
		getButton1().disable();
		getButton1().setTitle("Paz y Salvo");
		getButton1().setWidth(150);
		getButton1().setIcon("./buttons/pdf.png");

		
   // Each handler below disables the button when an input to the balance check changes, so a stale
   // result can't be used for a different period, year or responsible.
   periodo.addChangedHandler(new ChangedHandler() {
	
	@Override
	public void onChanged(ChangedEvent event) {
		getButton1().disable();
	}
});

   vigencia.addChangedHandler(new ChangedHandler() {
	
	@Override
	public void onChanged(ChangedEvent event) {
		// A different year can change the balances, so the earlier check no longer holds.
		getButton1().disable();
	}
});

   tercero.addChangedHandler(new ChangedHandler() {
	
	@Override
	public void onChanged(ChangedEvent event) {
		// The earlier check only covers the responsible it was run for.
		getButton1().disable();
	}
});

   tercero.addClickHandler(new ClickHandler() {
	
	@Override
	public void onClick(ClickEvent event) {
		// A click empties the responsible (CcTercero clears on click) and fires no changed event.
		getButton1().disable();
	}
});


	}



	@Override
	public void eventoFiltrarTransaction() {
		// Filtering always restores the individual report name and drops any area left from an
		// earlier Paz y Salvo run, because eventoBoton1 overwrites both hidden items. After this
		// runs nombre_area is empty, not its "General" default.
		nombreRep.setValue("InformeIndividualDevolutivos");
		nombre_area.clearValue();
		
		super.eventoFiltrarTransaction();
		
		// Without a responsible, no balance check runs and the button stays disabled.
		getButton1().disable();
		// The responsible is optional (see generarFilterItems), and getValueAsString gives null
		// when none is chosen.
		if(tercero.getValueAsString()!= null){
		
			Criteria cri = new Criteria();
			cri.addCriteria("vigencia", vigencia.getValueAsString());
			cri.addCriteria("id_meses", periodo.getValueAsString());
			cri.addCriteria("id_mae_ter", tercero.getValueAsString());
			// Paz y Salvo is only enabled when the responsible has no balances
			InventarioSaldosAlmaDVDS.getInstance().fetchData(cri, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					// The reply arrives asynchronously, after this method has returned; one
					// returned row, for example, keeps the button disabled.
					if (response.getData().length == 0) {
						getButton1().enable();
					} else {
						getButton1().disable();
					}
								
				}
			});
		
	}
	
}

	public Canvas visualizarComponent() {

		// The bottom drill level lists individual balances with the data source's own columns.
		final DetailHolder inventarioSaldo = new DetailHolder(
				InventarioSaldosDVDS.getInstance(), null,
				InventarioSaldosDVDS.getInstance().defineListGridFields());
		inventarioSaldo.setCriteria(getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);

		Collection<String> moviQueryFields = new ArrayList<String>();
		// With filter attributes vigencia and id_meses, this list becomes id_tipo_almacenamiento,
		// id_clase, vigencia, id_meses; the list for the upper link below lacks id_clase and has
		// three entries.
		moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento
				.toString());
		moviQueryFields.add(ClaseDS.Fields.id_clase
				.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields.add(getCriteriaFilter().getAttributes()[i]);
		}
		// The middle level groups balances by class and shows ClaseDS columns; it takes the bottom
		// level as its child.
		final DetailHolder res = new DetailHolder(
				InventarioSaldosClaseDVDS.getInstance(), null, ClaseDS
						.getInstance().defineListGridFields());
		res.setCriteria(getCriteriaFilter());
		res.setChild(moviQueryFields, inventarioSaldo);
		res.setAutoExpand(false);

		Collection<String> moviQueryFields2 = new ArrayList<String>();
		moviQueryFields2.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento
				.toString());
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(getCriteriaFilter().getAttributes()[i]);
		}

		
		// The top level groups by storage type and uses the two columns from
		// defineListGridFieldsTipoAlmacenamiento.
		final DetailHolder expa = new DetailHolder(
				InventarioSaldosAlmaDVDS.getInstance(), null,
				defineListGridFieldsTipoAlmacenamiento());
		expa.setCriteria(getCriteriaFilter());
		expa.setChild(moviQueryFields2, res);
		expa.setAutoExpand(false);

		// Only the top holder is returned; the other two are reached through its child links, and
		// none expands on its own.
		return expa;
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	protected FormItem[] generarFilterItems() {
		// Year and period are required because the Paz y Salvo balance check sends both.
		vigencia = new CcVigencia();
		vigencia.setRequired(true);

		periodo = new CcPeriodo();
		periodo.setRequired(true);

		centroOpe = new CcCentroOperaciones();
		// The operations centre starts from the application property for the logged centre.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Structure is filtered by the centre and space by the structure (see addItemFiltro
		// below), so a new centre invalidates both. The handler reads estructura and espacio only
		// at click time, after this method has created them.
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		codigoElemento = new CcCatalogoElemento();
		// Restricts the element lookup to classes whose tipo_inventario equals the devolutivo
		// ordinal, sent as a string.
		codigoElemento.addAttributeFilter(
				ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO
						.ordinal() + "");

		codigoElemento.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
						
				// Copies line, class and catalogue of the picked element into the hidden items.
				// The line is set even when null, while class and catalogue keep their earlier
				// values when the record lacks them.
				if (codigoElemento.getSelectedRecord()!=null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));

					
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
		
		// Clicking the element clears the derived codes, so they never describe a previous
		// element.
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
				
			}
		});

		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		
		// Hidden, yet still listed in the returned array, so their values go out with the filter.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);

		tercero = new CcTercero();
		// Not required, so the report can run for every responsible; the Paz y Salvo check then
		// stays off.
		tercero.setRequired(false);
		
		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}

		});
		estructura.setOnClickClear(true);

		espacio = new CcEspacio();

		// Builds the dependency chain centre, structure, space that the click handlers above keep
		// consistent.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);

		valIni = new CcTextItem("valor_ini", "Valor Inicial");
		valFin = new CcTextItem("valor_fin", "Valor Final");
		valExc = new CcTextItem("valor_exacto", "Valor Exacto");

		exacto = new CheckboxItem();
		// Hidden report-name item; eventoFiltrarTransaction and eventoBoton1 switch it between the
		// two report names.
		nombreRep = new CcTextItem("nombre_reporte", "InformeIndividualDevolutivos");
		nombreRep.setDefaultValue("InformeIndividualDevolutivos");
		nombreRep.setVisible(false);
		
		nombre_area = new CcTextItem("nombre_area","nombre_area");
		nombre_area.setDefaultValue("General");
		nombre_area.setVisible(false);
		
		
		// The array order sets the order of the filter form.
		FormItem[] array = { vigencia, periodo, centroOpe, codigoElemento, almacena,
				tercero, estructura, espacio, linea, clase, catalogo, exacto, valExc, valIni, valFin, nombreRep, nombre_area };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {

		// This screen has no date filter items.
		return null;
	}

	/**
	 * Name of the report service for this screen.
	 */
	protected String defineServicioJasper() {
		return "inf_devolutivo_individual";
	}

	private void init() {
		
		// Runs once from the constructor to configure the value fields and make exact value and
		// range mutually exclusive.
		exacto.setName("exacto");
		exacto.setTitle("Valor Exacto");
		
		
		valIni.setMoney(true);
		valIni.setWidth(150);
		valFin.setMoney(true);
		valFin.setWidth(150);
		valExc.setMoney(true);
		valExc.setWidth(150);
		
		
		valIni.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clicking a value field empties it for new input.
				if (valIni.getValue()!= null) {
					valIni.clearValue();
				}
				
			}
		});
		
		valFin.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				if (valFin.getValue()!= null) {
					valFin.clearValue();
				}			
			}
		});
		
		// Leaving either range bound with a value clears the exact value, and the reverse handler
		// below clears both bounds.
		valIni.addBlurHandler(new BlurHandler() {			
			@Override
			public void onBlur(BlurEvent event) {
				if (valIni.getValue() != null) {
					valExc.clearValue();
				}
			}
		});
		
		valFin.addBlurHandler(new BlurHandler() {			
			@Override
			public void onBlur(BlurEvent event) {
				if (valFin.getValue() != null) {
					valExc.clearValue();
				}
			}
		});
		
		valExc.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				valExc.clearValue();	
			}
		});
		
		valExc.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				if (valExc.getValue() != null) {
					valIni.clearValue();
					valFin.clearValue();
				}
			}
		});
	
		// The checkbox starts checked, which matches the range fields being hidden at the end of
		// init and valExc staying enabled.
		exacto.setDefaultValue(true);
		exacto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// Checked shows only the exact value; unchecked disables it and shows the range.
				// The side being hidden is always cleared, so no stale value reaches the filter.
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
		
		valIni.hide();
		valFin.hide();

	}

	/**
	 * Two columns for the storage-type level: description, and a depreciation flag shown as a
	 * boolean.
	 */
	private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cF = new CellFormat();

	
		ListGridField f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion.toString(), "Descripci\u00f3n");
		fields.add(f);

		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable.toString(),
				"Aplica Depreciaci\u00f3n");
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Opens a modal with one text area for the responsible's area, used as the Paz y Salvo
	 * report's area.
	 */
	protected void eventoBoton1() {
		final WinModal modalAnular = new WinModal();
		modalAnular.setHeight(200);		
		final TextAreaItem item = new TextAreaItem("nombre_area", "\u00c1rea del Tercero");
		
		item.setWidth(250);
		final AccionesWinModalCampoUnico nombre = new AccionesWinModalCampoUnico("Paz y Salvo", item) {
			
			@Override
			protected void razon(String valueAsString) {
				nombreRep.setValue("Paz y Salvo Inventarios");
				nombre_area.setValue(item.getValueAsString());
				// Requests the in_paz_y_salvo report as a PDF with the current filter items,
				// including the two just changed.
				buttonFormat(ConsultaGenerica.FormatJasper.PDF, "in_paz_y_salvo", null);
				
				
			}
			
			@Override
			public void postDraw() {
			}
		};
		modalAnular.setWinModalAcciones(nombre);
		modalAnular.iniciarWinModal();
		
			
	}
}
