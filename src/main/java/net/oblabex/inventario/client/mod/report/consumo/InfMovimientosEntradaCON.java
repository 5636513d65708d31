/*
 * Lists consumption entry movements filtered by dates, operations centre, storage type,
 * responsible party, destination structure and space, and state, with a Jasper report for the list
 * and one per row. generarFilterItems builds the items. init hides unused buttons, links the date
 * pair through DateToolSH, and keeps the hidden estado and anulado items in step with the state
 * multi-select. Two radio groups choose the output: multiInformeMov picks the list report in
 * defineServicioJasper, and multiInforme adds a per-shelf suffix to the per-row voucher built in
 * defineAdminGrid, where the row's movement type picks the voucher.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosEntradaConDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class InfMovimientosEntradaCON extends CompoundEditorTR {
	
	
	private static final String ESPACIO = "Comprobante de Entrada Consumo";
	private static final String ESTANTES = "Comprobante por Estante";
	private RadioGroupItem multiInforme;
	private static final String CONSOL = "Informe de Movimientos Consolidado";
	private static final String DETA = "Informe de Movimientos Detallado";
	private RadioGroupItem multiInformeMov;
	private GenericTransaction detallesMovimiento;
	private CcTipoMovimiento tipoMovimiento;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private ListGridSH adminGrid;
	private SelectItem estadoCompleto;
	private CcTextItem estado;
	private CcTextItem anulado;
	private CcCentroOperaciones centroOpe;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEspacio espacio;
	private CcTextItem nombreRep;
	private CcEstructura estructura;

	/**
	 * The display names are the picklist values and are matched by substring in the state handler,
	 * so none of them may contain another.
	 */
	protected enum Estados {
		ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");

		private String nombre;

		private Estados(final String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return this.nombre;
		}
	}

	public InfMovimientosEntradaCON() {
		super(ConMovimientosEntradaConDS.getInstance(), false);
		this.init();
	}

	/**
	 * Uses estadoCompleto, fechaIni and fechaFin, which exist only after generarFilterItems has
	 * run, so that must happen before the constructor calls init.
	 */
	private void init() {
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton4().setVisible(false);
		// Button4 is hidden above yet still given a title, width and icon, so showing it again
		// only needs setVisible.
		this.getButton4().setTitle("Detalles Movimiento");
		this.getButton4().setWidth(150);
		this.getButton4().setIcon("./icon/view.png");
		this.getButton5().setVisible(false);
		this.getPdfButton().setVisible(true);
		this.getPdfButton().setWidth(120);
		this.setTituloForm("Formulario de Movimientos");

		this.setTitulo("Informe Movimientos de Entrada Consumo");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		this.estadoCompleto.setRedrawOnChange(true);
		// Al menos un estado debe estar seleccionado
		final CustomValidator val = new CustomValidator() {
			// Ignores its argument and reads the item directly, failing when getValues() is empty,
			// e.g. right after the click handler clears the selection.
			protected boolean condition(final Object value) {
				return InfMovimientosEntradaCON.this.estadoCompleto.getValues().length != 0;
			};
		};

		this.estadoCompleto.setValidators(new Validator[] { val });
		this.estadoCompleto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(final ChangedEvent event) {
				final String v = InfMovimientosEntradaCON.this.estadoCompleto
						.getValueAsString();
				final String s = v == null ? "" : v;

				if (s.contains(Estados.ANULADO.getNombre())) {
					if (s.contains(Estados.ABIERTO.getNombre())
							|| s.contains(Estados.CERRADO.getNombre()))
						InfMovimientosEntradaCON.this.anulado
								.setValue(Estado.TODOS.getEstado());
					else
						InfMovimientosEntradaCON.this.anulado
								.setValue(Estado.TRUE.getEstado());
				} else
					InfMovimientosEntradaCON.this.anulado
							.setValue(Estado.FALSE.getEstado());

				if (s.contains(Estados.ABIERTO.getNombre())
						&& s.contains(Estados.CERRADO.getNombre()))
					InfMovimientosEntradaCON.this.estado.setValue(Estado.TODOS.getEstado());
				else if (s.contains(Estados.ABIERTO.getNombre()))
					InfMovimientosEntradaCON.this.estado.setValue(Estado.TRUE.getEstado());
				else if (s.contains(Estados.CERRADO.getNombre()))
					InfMovimientosEntradaCON.this.estado.setValue(Estado.FALSE.getEstado());
				else
					InfMovimientosEntradaCON.this.estado.setValue("");
			}
		});
		// All three states start selected.
		this.estadoCompleto.setValues(new String[] { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() });
	}

	@Override
	protected void cambiaSelectedRecord(final ListGridRecord listGridRecord) {
		// The edit layout is hidden on every selection change, before the null check.
		this.hideEditLayout(null);
		if (listGridRecord == null) {
			this.getButton2().disable();
			this.getButton3().disable();
			this.getButton4().disable();
			this.getButton5().disable();
			return;
		}
		this.getButton2().enable();
		this.getButton3().enable();
		this.getButton4().enable();
		// Button5 is usable only on rows where both estado and anulado are false; either flag
		// being true disables it.
		if (listGridRecord.getAttributeAsBoolean(ConMovimientosEntradaConDS.Fields.estado.toString())
				|| listGridRecord.getAttributeAsBoolean(ConMovimientosEntradaConDS.Fields.anulado.toString()))
			this.getButton5().disable();
		else
			this.getButton5().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		final String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		this.estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq",
				"Estado", estados, null);
		this.estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				// A click empties the whole selection, so states are picked again from none; the
				// required flag and the custom validator reject leaving it empty.
				InfMovimientosEntradaCON.this.estadoCompleto.clearValue();
			}
		});

		this.estadoCompleto.setRequired(true);
		this.estado = new CcTextItem(ConMovimientosEntradaConDS.Fields.estado.toString(), "Estado");
		this.estado.setVisible(false);
		this.anulado = new CcTextItem(ConMovimientosEntradaConDS.Fields.anulado.toString(), "Anulado");
		this.anulado.setVisible(false);

		this.fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", Boolean.TRUE);
		this.fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", Boolean.FALSE);
		this.fechaIni.setRequired(true);
		this.fechaFin.setRequired(true);
		this.centroOpe = new CcCentroOperaciones();
		this.centroOpe.setColSpan(4);
		// Preselects the operations centre stored in the application properties under
		// id_cen_op_log.
		this.centroOpe.setValue(AppPropertiesHolder.getInstance()
				.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		this.centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				// Structure is filtered by the centre and space by the structure, so a new centre
				// clears both dependants and a new structure clears the space, leaving no child of
				// an old parent. estructura and espacio are created further down, but this only
				// runs on a click, after every field is set.
				InfMovimientosEntradaCON.this.estructura.clearValue();
				InfMovimientosEntradaCON.this.espacio.clearValue();
			}
		});
		this.tipoMovimiento = new CcTipoMovimiento();
		// Hidden with a fixed default of 1, so this filter value can't be changed from the form.
		this.tipoMovimiento.setDefaultValue(Integer.valueOf(1));
		this.tipoMovimiento.setVisible(false);

		this.almacena = new CcTipoAlmacenamiento();
		// These names replace the items' own names as the keys under which the form carries these
		// values.
		this.almacena.setName("id_tipo_almacenamiento_fin");
		this.almacena.setOnClickClear(true);
		this.tercero = new CcTercero();
		this.tercero.setName("id_mae_ter_fin");
		this.tercero.setTitle("Responsable");
		this.estructura = new CcEstructura();
		this.estructura.setTitle("Estructura Destino");
		this.estructura.addItemFiltro(this.centroOpe);
		this.estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				InfMovimientosEntradaCON.this.espacio.clearValue();
			}
		});
		this.espacio = new CcEspacio();
		this.espacio.setName("id_espacio_fin");
		this.espacio.addItemFiltro(this.estructura);
		this.espacio.setTitle("Espacio Destino");

		// Hidden, so the list report request always carries this fixed nombre_reporte.
		this.nombreRep = new CcTextItem("nombre_reporte", "InformeMovimientosEntrada");
		this.nombreRep.setDefaultValue("InformeMovimientosEntrada");
		this.nombreRep.setVisible(false);

		this.multiInforme = new RadioGroupItem("tipo", "Tipo de Descarga/PDF");
		this.multiInforme.setValueMap(InfMovimientosEntradaCON.ESPACIO,
				InfMovimientosEntradaCON.ESTANTES);
		this.multiInforme.setDefaultValue(InfMovimientosEntradaCON.ESPACIO);
		this.multiInforme.setVertical(true);
		this.multiInformeMov = new RadioGroupItem("tipo_mov", "Mostrar reporte PDF/XLS");
		this.multiInformeMov.setValueMap(InfMovimientosEntradaCON.CONSOL,
				InfMovimientosEntradaCON.DETA);
		this.multiInformeMov.setDefaultValue(InfMovimientosEntradaCON.CONSOL);
		this.multiInformeMov.setVertical(true);
		// Only the items in this array reach the superclass, in this order; estado, anulado,
		// nombreRep and tipoMovimiento go in hidden.
		final FormItem[] array = { this.fechaIni, this.fechaFin, this.centroOpe,
				this.almacena, this.tercero, this.estructura, this.espacio,
				 this.estadoCompleto,
				this.estado, this.anulado, this.nombreRep,
				this.tipoMovimiento, this.multiInforme, this.multiInformeMov };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		final FormItem[] array = new FormItem[2];
		array[0] = this.fechaIni;
		array[1] = this.fechaFin;
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// A null choice or CONSOL both fall back to the consolidated report; the match ignores
		// case.
		if (this.multiInformeMov.getValueAsString() != null && this.multiInformeMov
				.getValueAsString().equalsIgnoreCase(InfMovimientosEntradaCON.DETA))
			return "inf_mov_entrada_con_deta";
		return "inf_mov_entrada_con";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		this.adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(final ListGridRecord record) {
				// Valida no permitir imprimir los estados abiertos de movimiento documental
				if (record.getAttributeAsBoolean(ConMovimientosEntradaConDS.Fields.estado.toString()))
					return false;
				// Rows whose estado is false pass this check.
				return true;
			}
		};
		// Shows the per-row Jasper column, titled Descarga, and hides the Excel option.
		this.adminGrid.setVisibleColJasperButtons(true);
		this.adminGrid.setVisibleEXCEL(false);
		this.adminGrid.setTituloColJasper("Descarga");
		this.adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(final ImgButton button,
					final ConsultaGenerica.FormatJasper format, final Record record) {
				// Final copies let the click handler, which runs later, use this row's record and
				// format.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;
				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(final com.smartgwt.client.widgets.events.ClickEvent event) {
						String tag_est = "";

						// Read at click time, so the radio choice current when the button is
						// pressed applies; ESTANTES adds the _estante suffix to the report name.
						if (InfMovimientosEntradaCON.this.multiInforme
								.getValueAsString() != null
								&& InfMovimientosEntradaCON.this.multiInforme
										.getValueAsString().equalsIgnoreCase(
												InfMovimientosEntradaCON.ESTANTES))
							tag_est = "_estante";
						
						// A new record, shadowing the parameter, carries only these four row
						// attributes plus the report name and movement type set below, not the
						// whole row.
						Record record = new Record();
						record.setAttribute(ConMovimientosEntradaConDS.Fields.id_movimientos_con.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_movimientos_con.toString()));
						record.setAttribute(ConMovimientosEntradaConDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_cen_op.toString()));
						record.setAttribute(ConMovimientosEntradaConDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.id_vigencia.toString()));
						record.setAttribute(ConMovimientosEntradaConDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(ConMovimientosEntradaConDS.Fields.total_movimiento.toString()));
						record.setAttribute("nombre_reporte", "Movimiento_con");
						final String tipoMov = finalRecord
								.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
						// A row without a movement type does nothing and shows no message. Types
						// are matched against TipoMovimiento ordinals as strings, so reordering
						// that enum changes the mapping. Example: a traslado row with ESTANTES
						// selected calls the service comprobante_traslado_con_estante.
						if (tipoMov != null) {
							if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + ""))
							{
								record.setAttribute("nombre_reporte", "comprobante_entrada_con"+ tag_est);
								record.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal()+ "");
								jasperService(f, "comprobante_entrada_con"+ tag_est,
										record);
							}
							else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + ""))
							{	
								record.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(),  TipoMovimiento.TRASLADO.ordinal()+ "");
								record.setAttribute("nombre_reporte", "Comprobante_Traslado_con"+ tag_est);
								jasperService(f, "comprobante_traslado_con"+ tag_est,
										record);
							}
							else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + ""))
							{
								record.setAttribute(ConMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(),  TipoMovimiento.SALIDA.ordinal() + "");
								record.setAttribute("nombre_reporte", "Comprobante_Salida_con"+ tag_est);
								jasperService(f, "comprobante_salida_con"+ tag_est,
										record);
							}
							else {
								// Any other non-null type only shows this message, and no report
								// is requested.
								SC.say("Tipo de Movimiento erroneo");
							}
						}
					}
				});
			}
		});
		return this.adminGrid;
	}
}
