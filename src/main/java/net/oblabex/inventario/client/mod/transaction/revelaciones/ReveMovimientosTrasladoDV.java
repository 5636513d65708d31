/*
 * Builds a report screen for transfer movements: a filter form, a results grid and per-row report
 * downloads, all bound to the ConMovimientosTrasladosDVDS data source given to the superclass.
 * generarFilterItems creates the filter fields and wires their handlers, and init then hides
 * unused buttons and configures the state picker. defineAdminGrid builds the grid, whose row
 * buttons copy a few keys into a fresh Record and pass it to jasperService. The visible
 * multi-select of states is decoded into two hidden fields, estado and anulado. The origin and
 * destination centre, structure and space pickers cascade, so each choice narrows the list below
 * it.
 */
package net.oblabex.inventario.client.mod.transaction.revelaciones;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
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
import net.oblabex.client.util.tools.interfaces.RecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosTrasladosDVDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class ReveMovimientosTrasladoDV extends CompoundEditorTR {

	private GenericTransaction detallesMovimiento;

	private CcTipoMovimiento tipoMovimiento;
	// criterios de busqueda
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private ListGridSH adminGrid;
	/**
	 * Multi-select of state labels; the changed handler in init decodes its selection into the
	 * hidden estado and anulado items.
	 */
	private SelectItem estadoCompleto;
	private CcTextItem estado;
	private CcTextItem anulado;
	private CcCentroOperaciones centroOpe;
	private CcCentroOperaciones centroOpeFin;
	private CcTipoAlmacenamiento almacena;
	private CcTipoAlmacenamiento almacenaFin;
	private CcTercero tercero;
	private CcEspacio espacio;
	private CcTercero terceroFin;
	private CcEspacio espacioFin;
	private CcTextItem nombreRep;
	private CcEstructura estructura;
	private CcEstructura estructuraFin;

	/**
	 * The labels serve both as the picker options and as the substrings the changed handler
	 * searches for, so renaming one changes both what is shown and what is matched.
	 */
	protected enum Estados {
		ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");
		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	public ReveMovimientosTrasladoDV() {
		super(ConMovimientosTrasladosDVDS.getInstance(), false);
		// init dereferences estadoCompleto and the date items, which are assigned only in
		// generarFilterItems, so those items must already exist when it runs.
		init();
	}

	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");
		setTituloForm("Formulario de Movimientos");
		setTitulo("Movimiento Detallado de Traslado Devolutivos - Revelaciones");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		estadoCompleto.setRedrawOnChange(true);
		// Fails validation whenever the picker holds zero values, on top of the required flag set
		// in generarFilterItems.
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				return !(estadoCompleto.getValues().length == 0);
			}
		};
		estadoCompleto.setValidators(new Validator[] { val });
		estadoCompleto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// A null value becomes an empty string so the contains checks never throw; with
				// nothing selected this yields anulado FALSE and estado empty.
				String s = estadoCompleto.getValueAsString() == null ? ""
						: estadoCompleto.getValueAsString();
				if (s.contains(Estados.ANULADO.getNombre())) {
					if (!s.contains(Estados.ABIERTO.getNombre())
							&& !s.contains(Estados.CERRADO.getNombre()))
						anulado.setValue(Estado.TRUE.getEstado());
					else
						anulado.setValue(Estado.TODOS.getEstado());
				} else
					anulado.setValue(Estado.FALSE.getEstado());

				// Example: with only Anulado selected none of these branches match, so estado is
				// set to the empty string.
				if (s.contains(Estados.ABIERTO.getNombre())
						&& s.contains(Estados.CERRADO.getNombre()))
					estado.setValue(Estado.TODOS.getEstado());
				else if (s.contains(Estados.ABIERTO.getNombre()))
					estado.setValue(Estado.TRUE.getEstado());
				else if (s.contains(Estados.CERRADO.getNombre()))
					estado.setValue(Estado.FALSE.getEstado());
				else
					estado.setValue("");
			}
		});
		// Starts with all three states selected, so the validator passes before the user touches
		// the picker.
		estadoCompleto.setValues(new String[] { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() });
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		tipoMovimiento = new CcTipoMovimiento();
		// Hidden with a fixed default of 2, so the user cannot change this criterion.
		tipoMovimiento.setDefaultValue(2);
		tipoMovimiento.setVisible(false);

		tercero = new CcTercero();
		tercero.setName(ConMovimientosTrasladosDVDS.Fields.id_mae_ter_ini
				.toString());
		tercero.setTitle("Responsable Origen");
		terceroFin = new CcTercero();
		terceroFin.setName(ConMovimientosTrasladosDVDS.Fields.id_mae_ter_fin
				.toString());
		terceroFin.setTitle("Responsable Destino");

		centroOpe = new CcCentroOperaciones();
		centroOpe.setTitle("Centro Operaciones Origen");
		// Defaults to the centre stored in the application properties under the id_cen_op_log key;
		// the origin structure filter below is seeded with the same value, so both agree before
		// any change.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));

		// Re-filters the origin structure list to the new centre; a structure already picked is
		// not cleared here.
		centroOpe.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				estructura
						.addAttributeFilter(
								ConMovimientosTrasladosDVDS.Fields.id_cen_op
										.toString(), centroOpe
										.getValueAsString());
			}
		});

		estructura = new CcEstructura();
		estructura.setName(ConMovimientosTrasladosDVDS.Fields.id_estructura_ini
				.toString());
		estructura.setTitle("Estructura Origen");
		estructura.addAttributeFilter(
				ConMovimientosTrasladosDVDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(
						CentroOperacionDS.Fields.id_cen_op_log.toString()));

		espacio = new CcEspacio();
		espacio.setName(ConMovimientosTrasladosDVDS.Fields.id_espacio_ini
				.toString());
		espacio.setTitle("Espacio Origen");

		// Clicking the structure picker resets the cascade: structure and space are cleared, and
		// the space list is pinned to structure id 0 and disabled until a structure is chosen
		// again.
		estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
				espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura
						.toString(), "0");
				espacio.disable();
			}
		});

		espacio.setOnClickClear(true);
		// The space list starts filtered on structure id 0, the same value the handlers use when
		// no structure is selected.
		espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
				"0");
		estructura.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// With no selected record the space list goes back to id 0 and keeps its current
				// enabled state; only a real selection enables it.
				if (estructura.getSelectedRecord() == null) {
					espacio.addAttributeFilter(
							EstructuraDS.Fields.id_estructura.toString(), "0");
					return;
				}
				// The space list is narrowed to the id_estructura of the chosen structure record,
				// then enabled.
				espacio.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(),
						estructura.getSelectedRecord().getAttribute(
								EstructuraDS.Fields.id_estructura.toString()));
				espacio.enable();
			}
		});

		centroOpeFin = new CcCentroOperaciones();
		centroOpeFin.setName(ConMovimientosTrasladosDVDS.Fields.id_cen_op_fin
				.toString());
		centroOpeFin.setTitle("Centro Operaciones Destino");
		// Same re-filtering as the origin centre, applied to the destination structure.
		centroOpeFin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				estructuraFin
						.addAttributeFilter(
								ConMovimientosTrasladosDVDS.Fields.id_cen_op
										.toString(), centroOpeFin
										.getValueAsString());
			}
		});

		// No centre filter is added to the destination structure here, so it is narrowed only
		// after centroOpeFin changes.
		estructuraFin = new CcEstructura();
		estructuraFin
				.setName(ConMovimientosTrasladosDVDS.Fields.id_estructura_fin
						.toString());
		estructuraFin.setTitle("Estructura Destino");

		espacioFin = new CcEspacio();
		espacioFin.setName(ConMovimientosTrasladosDVDS.Fields.id_espacio_fin
				.toString());
		espacioFin.setTitle("Espacio Destino");
		// Mirrors the origin reset: clears destination structure and space, pins the space list to
		// id 0 and disables it.
		estructuraFin.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructuraFin.clearValue();
				espacioFin.clearValue();
				espacioFin.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(), "0");
				espacioFin.disable();
			}
		});

		espacioFin.setOnClickClear(true);
		espacioFin.addAttributeFilter(
				EstructuraDS.Fields.id_estructura.toString(), "0");
		// Same cascade as the origin pair: no selection resets the filter to id 0, a real
		// selection narrows and enables the destination space.
		estructuraFin.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (estructuraFin.getSelectedRecord() == null) {
					espacioFin.addAttributeFilter(
							EstructuraDS.Fields.id_estructura.toString(), "0");
					return;
				}
				espacioFin.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(),
						estructuraFin.getSelectedRecord().getAttribute(
								EstructuraDS.Fields.id_estructura.toString()));
				espacioFin.enable();
			}
		});

		// Hidden item whose default carries the report name with the filter values.
		nombreRep = new CcTextItem("nombre_reporte",
				"InformeMovimientosTraslado");
		nombreRep.setDefaultValue("InformeMovimientosTraslado");
		nombreRep.setVisible(false);

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		// Built from the same three labels that init selects and the handler matches.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		// Clicking the picker empties it, which fails the validator until at least one state is
		// picked again.
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});
		estadoCompleto.setRequired(true);

		// The hidden items are named after ConMovimientosEntradaDvDS fields rather than the
		// traslado data source.
		estado = new CcTextItem(ConMovimientosEntradaDvDS.Fields.estado
				.toString(), "Estado");
		estado.setVisible(false);
		anulado = new CcTextItem(ConMovimientosEntradaDvDS.Fields.anulado
				.toString(), "Anulado");
		anulado.setVisible(false);

		FormItem[] array = { fechaIni, fechaFin, centroOpe, centroOpeFin,
				tipoMovimiento, estructura, estructuraFin, espacio, espacioFin,
				tercero, terceroFin, estadoCompleto, estado, anulado, nombreRep };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns the same date instances used in the main filter array, not copies.
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_reve_mov_traslado_dv";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Returns the negation of the row's estado flag: a row with estado true gets false, a row
		// with false gets true.
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				if (record
						.getAttributeAsBoolean(ConMovimientosEntradaDvDS.Fields.estado
								.toString()))
					return false;
				else
					return true;
			}
		};
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid
				.setJasperConfiguration(new JasperRecordComponent() {
					@Override
					public void jasperRecordConfiguration(ImgButton button,
							final ConsultaGenerica.FormatJasper format, Record record) {
						// Copied into final locals so the anonymous click handler can capture
						// them.
						final Record finalRecord = record;
						final ConsultaGenerica.FormatJasper f = format;
						button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

							@Override
							public void onClick(
									com.smartgwt.client.widgets.events.ClickEvent event) {
								// Each click builds a new Record with only four keys copied from
								// the row, plus the generic Movimiento_dv report name that every
								// matching branch below replaces.
								Record record = new Record();
								record.setAttribute(
										ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
												.toString(),
										finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
												.toString()));
								record.setAttribute(
										ConMovimientosEntradaDvDS.Fields.id_cen_op
												.toString(),
										finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op
												.toString()));
								record.setAttribute(
										ConMovimientosEntradaDvDS.Fields.id_vigencia
												.toString(),
										finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia
												.toString()));
								record.setAttribute(
										ConMovimientosEntradaDvDS.Fields.total_movimiento
												.toString(),
										finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento
												.toString()));
								record.setAttribute("nombre_reporte",
										"Movimiento_dv");
								// tipoMov is compared to a TipoMovimiento ordinal turned into a
								// string, so the match depends on enum declaration order; for
								// example a row value of "1" selects whichever constant is
								// declared second. A null type requests nothing and shows no
								// message.
								String tipoMov = finalRecord
										.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
												.toString());
								if (tipoMov != null) {

									if (tipoMov.equals(""
											+ TipoMovimiento.ENTRADA.ordinal())) {
										record.setAttribute("nombre_reporte",
												"comprobante_entrada_dv");
										record.setAttribute(
												ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
														.toString(), ""
														+ TipoMovimiento.ENTRADA
																.ordinal());
										jasperService(f,
												"comprobante_entrada_dv",
												record);
									} else if (tipoMov
											.equals(""
													+ TipoMovimiento.TRASLADO
															.ordinal())) {
										record.setAttribute(
												ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
														.toString(), ""
														+ TipoMovimiento.TRASLADO
																.ordinal());
										record.setAttribute("nombre_reporte",
												"Comprobante_Traslado_dv");
										jasperService(f,
												"comprobante_traslado_dv",
												record);
									} else if (tipoMov
											.equals(""
													+ TipoMovimiento.SALIDA
															.ordinal())) {
										record.setAttribute(
												ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
														.toString(), ""
														+ TipoMovimiento.SALIDA
																.ordinal());
										record.setAttribute("nombre_reporte",
												"Comprobante_Salida_dv");
										jasperService(f,
												"comprobante_salida_dv", record);
									} else {
										// Reached for any non-null type that matches none of the
										// three ordinals; no report is requested.
										SC.say("Tipo de Movimiento erroneo");
									}
								}
							}

						});

					}
				});
		// Only the excel_depre column gets an embedded component, a 16 by 16 XLS button; every
		// other field returns null.
		adminGrid.setRecordComponent(new RecordComponent() {

			@Override
			public Canvas recordComponentConfiguration(String fieldName,
					ListGridRecord record) {
				final Record finalRecord = record;
				if (fieldName
						.equalsIgnoreCase(ConMovimientosTrasladosDVDS.Fields.excel_depre
								.toString())) {
					ImgButton xls = new ImgButton();
					xls.setShowDown(false);
					xls.setShowRollOver(false);
					xls.setLayoutAlign(Alignment.CENTER);
					xls.setSrc("./buttons/xls.png");
					xls.setHeight(16);
					xls.setWidth(16);

					xls.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

						@Override
						public void onClick(
								com.smartgwt.client.widgets.events.ClickEvent event) {
							// Copies the same four keys as the Jasper buttons plus fecha_mov,
							// which only this spreadsheet request carries.
							Record record = new Record();
							record.setAttribute(
									ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
											.toString(),
									finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
											.toString()));
							record.setAttribute(
									ConMovimientosEntradaDvDS.Fields.id_cen_op
											.toString(),
									finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op
											.toString()));
							record.setAttribute(
									ConMovimientosEntradaDvDS.Fields.id_vigencia
											.toString(),
									finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia
											.toString()));
							record.setAttribute(
									ConMovimientosEntradaDvDS.Fields.total_movimiento
											.toString(),
									finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento
											.toString()));
							record.setAttribute(
									ConMovimientosEntradaDvDS.Fields.fecha_mov
											.toString(),
									finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.fecha_mov
											.toString()));
							String tipoMov = finalRecord
									.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
											.toString());
							if (tipoMov != null) {

								// Only rows whose type equals the TRASLADO ordinal produce
								// comprobante_traslado_dv_depre, always in XLS format; other
								// non-null types show an error and a null type does nothing.
								if (tipoMov.equals(""
										+ TipoMovimiento.TRASLADO.ordinal())) {
									record.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
													.toString(), ""
													+ TipoMovimiento.TRASLADO
															.ordinal());
									record.setAttribute("nombre_reporte",
											"Comprobante_Traslado_dv_depre");
									jasperService(ConsultaGenerica.FormatJasper.XLS,
											"comprobante_traslado_dv_depre", record);
								} else {
									SC.say("Tipo de Movimiento erroneo");
								}

							}
						}

					});
					return xls;
				}
				return null;
			}
		});
		return adminGrid;
	}

}
