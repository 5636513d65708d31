/*
 * Builds a report screen that filters devolutivo exit movements by date range, operations centre,
 * origin storage type, responsable, structure, space and state, and lists the results in a grid.
 * generarFilterItems creates the filter items and init then attaches validation and the state
 * mapping to those same fields, so both methods rely on shared instance state. A visible
 * multi-select of states is translated by a change handler into the hidden estado and anulado
 * values sent with the query. The grid offers two per-row downloads: a voucher chosen by movement
 * type in the format the grid passes in, and, from the excel_depre column, a depreciation workbook
 * that is always XLS and accepted only for salida movements.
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
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosSalidaDvDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * Detailed devolutivo exit movements for the revelaciones. A salida leaves from the origin side,
 * so the filters are the origin storage, responsable, structure and space.
 */
public class ReveMovimientosSalidaDV extends CompoundEditorTR {

	/**
	 * Assigned in generarFilterItems and not read elsewhere in this class; its value reaches the
	 * query only as a returned filter item.
	 */
	private CcTipoMovimiento tipoMovimiento;
	// criterios de busqueda
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private ListGridSH adminGrid;
	/**
	 * The state control the user sees; init maps its selection onto the hidden estado and anulado
	 * items.
	 */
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
	 * The labels serve as both the picklist options and the substrings the change handler matches,
	 * so renaming one affects both.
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

	/**
	 * Builds on the exit-movement data source, then runs init to hide the unused base buttons and
	 * wire the state filter.
	 */
	public ReveMovimientosSalidaDV() {
		super(ConMovimientosSalidaDvDS.getInstance(), false);
		init();
	}

	/**
	 * Called from the constructor. Every item used here is assigned in generarFilterItems, so it
	 * must already have run or these calls fail on null fields.
	 */
	private void init() {
		// Buttons 1, 2, 4 and 5 are hidden and the PDF button is shown; button 3 is left as it is.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");
		setTituloForm("Formulario de Movimientos");
		setTitulo("Movimiento Detallado de Salida Devolutivos - Revelaciones");
		// Needs both date items, which generarFilterItems creates.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		// Makes the form redraw whenever this item's value changes.
		estadoCompleto.setRedrawOnChange(true);
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				// An empty multi-selection fails validation, so a query always names at least one
				// state.
				return !(estadoCompleto.getValues().length == 0);
			}
		};
		estadoCompleto.setValidators(new Validator[] { val });
		estadoCompleto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				// A cleared selection reads as null; treated as empty, it sets anulado to FALSE
				// and estado to empty.
				if (s == null)
					s = "";
				// Matched by substring: none of "Abierto", "Cerrado" and "Anulado" contains
				// another.
				if (s.contains(Estados.ANULADO.getNombre())) {
					if (!s.contains(Estados.ABIERTO.getNombre())
							&& !s.contains(Estados.CERRADO.getNombre()))
						anulado.setValue(Estado.TRUE.getEstado());
					else
						anulado.setValue(Estado.TODOS.getEstado());
				} else
					anulado.setValue(Estado.FALSE.getEstado());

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
		// Every state is preselected. The hidden estado and anulado items are filled by the change
		// handler set above.
		estadoCompleto.setValues(new String[] { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() });
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Both dates are required; the same pair is returned by filterFechas and checked by
		// validarRangoFechas in init.
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		tipoMovimiento = new CcTipoMovimiento();
		// Hidden, so every query carries this fixed movement type and the user cannot change it.
		tipoMovimiento.setDefaultValue(3);
		tipoMovimiento.setVisible(false);

		centroOpe = new CcCentroOperaciones();
		centroOpe.setColSpan(4);
		// Starts on the centre stored in the application properties under the id_cen_op_log key,
		// so the screen opens already filtered by it.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Estructura filters on the centre and espacio on estructura, so both are cleared.
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		almacena = new CcTipoAlmacenamiento();
		// Renamed so the value is submitted as id_tipo_almacenamiento_ini, the origin storage
		// type, instead of a destination field.
		almacena.setName(ConMovimientosSalidaDvDS.Fields.id_tipo_almacenamiento_ini.toString());
		almacena.setOnClickClear(true);

		tercero = new CcTercero();
		// Submitted as id_mae_ter_ini, the origin party, under the title Responsable.
		tercero.setName(ConMovimientosSalidaDvDS.Fields.id_mae_ter_ini.toString());
		tercero.setTitle("Responsable");

		estructura = new CcEstructura();
		estructura.setTitle("Estructura Origen");
		estructura.addItemFiltro(centroOpe);
		// The space lookup depends on the chosen structure, so picking another structure clears
		// the space.
		estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});

		espacio = new CcEspacio();
		// Submitted as id_espacio_ini and filtered by the chosen structure.
		espacio.setName(ConMovimientosSalidaDvDS.Fields.id_espacio_ini.toString());
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio Origen");

		nombreRep = new CcTextItem("nombre_reporte",
				"InformeMovimientosSalida");
		// Hidden and fixed, so InformeMovimientosSalida is sent as nombre_reporte with the
		// filters.
		nombreRep.setDefaultValue("InformeMovimientosSalida");
		nombreRep.setVisible(false);

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		// The item is named estadoLiq and offers the three labels from Estados as its options.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking clears the whole selection. The validator then fails until at least one
				// state is picked again.
				estadoCompleto.clearValue();
			}
		});
		// Together with the custom validator from init, this rejects an empty selection.
		estadoCompleto.setRequired(true);

		// estado and anulado are hidden. They are filled only by the change handler on
		// estadoCompleto, from the visible selection.
		estado = new CcTextItem(ConMovimientosSalidaDvDS.Fields.estado
				.toString(), "Estado");
		estado.setVisible(false);
		anulado = new CcTextItem(ConMovimientosSalidaDvDS.Fields.anulado
				.toString(), "Anulado");
		anulado.setVisible(false);

		// Hidden items are listed too, so their values travel with the visible filters.
		FormItem[] array = { fechaIni, fechaFin, centroOpe, tipoMovimiento,
				almacena, tercero, estructura, espacio,
				estadoCompleto, estado, anulado, nombreRep };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns only the two dates, the pair validarRangoFechas checks.
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Report service name for this screen, separate from the per-row voucher and workbook
		// services chosen in defineAdminGrid.
		return "inf_reve_mov_salida_dv";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Anonymous subclass so the PDF check can read each row's estado field.
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				// The PDF action is offered only when the record's estado is not true.
				if (record
						.getAttributeAsBoolean(ConMovimientosSalidaDvDS.Fields.estado
								.toString()))
					return false;
				else
					return true;
			}
		};
		// Shows the Jasper download column under the title Descarga and hides the Excel export;
		// the depreciation workbook comes from a separate column below.
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid
				.setJasperConfiguration(new JasperRecordComponent() {
					@Override
					public void jasperRecordConfiguration(ImgButton button,
							final ConsultaGenerica.FormatJasper format, Record record) {
						// Copied into final locals so the click handler, which runs later, can
						// still reach the row and the format.
						final Record finalRecord = record;
						final ConsultaGenerica.FormatJasper f = format;
						button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

							@Override
							public void onClick(
									com.smartgwt.client.widgets.events.ClickEvent event) {
								// Only the keys, the total, the type and the report name go to the
								// report service.
								Record record = new Record();
								record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString(),
										finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString()));
								record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString(),
										finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString()));
								record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString(),
										finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString()));
								record.setAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString(),
										finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString()));
								// Placeholder name; each matching branch below replaces it, and
								// the else branch, which keeps it, calls no service.
								record.setAttribute("nombre_reporte",
										"Movimiento_dv");
								// When the record has no movement type, the click does nothing and
								// shows no message.
								String tipoMov = finalRecord
										.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
												.toString());
								// Example: a row whose id_tipo_movimiento equals the text of
								// TipoMovimiento.SALIDA.ordinal() gets that type and
								// nombre_reporte Comprobante_Salida_dv, and is sent to
								// comprobante_salida_dv in the grid's format.
								if (tipoMov != null) {

									// Types are compared as text against the enum ordinals, so the
									// row must hold the ordinal as a plain number string; ENTRADA
									// and TRASLADO rows are accepted here too, not only SALIDA.
									if (tipoMov.equals(""
											+ TipoMovimiento.ENTRADA.ordinal())) {
										record.setAttribute("nombre_reporte",
												"comprobante_entrada_dv");
										record.setAttribute(
												ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento
														.toString(), ""
														+ TipoMovimiento.ENTRADA
																.ordinal());
										// The record's nombre_reporte and the service name are
										// given separately, so renaming a voucher means changing
										// both.
										jasperService(f,
												"comprobante_entrada_dv",
												record);
									} else if (tipoMov
											.equals(""
													+ TipoMovimiento.TRASLADO
															.ordinal())) {
										record.setAttribute(
												ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento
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
												ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento
														.toString(), ""
														+ TipoMovimiento.SALIDA
																.ordinal());
										record.setAttribute("nombre_reporte",
												"Comprobante_Salida_dv");
										jasperService(f,
												"comprobante_salida_dv", record);
									} else {
										// Any other non-null type only shows this message and
										// downloads nothing.
										SC.say("Tipo de Movimiento erroneo");
									}
								}
							}

						});

					}
				});
		// Registers a hook that returns a component for a given field and row; in this class only
		// the excel_depre field gets one.
		adminGrid.setRecordComponent(new RecordComponent() {

			@Override
			public Canvas recordComponentConfiguration(String fieldName,
					ListGridRecord record) {
				// Copied into a final local so the button's click handler, which runs later, can
				// read this row.
				final Record finalRecord = record;
				// Only the excel_depre column gets a component: the depreciation workbook of the
				// salida, always as XLS.
				if (fieldName
						.equalsIgnoreCase(ConMovimientosSalidaDvDS.Fields.excel_depre
								.toString())) {
					// A 16 by 16 XLS icon, centred, with no down or rollover states.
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
							// Same keys and total as the voucher download plus fecha_mov, which
							// only the depreciation request carries.
							Record record = new Record();
							record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString()));
							record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString()));
							record.setAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString()));
							record.setAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString()));
							record.setAttribute(ConMovimientosSalidaDvDS.Fields.fecha_mov.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.fecha_mov.toString()));
							String tipoMov = finalRecord
									.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
											.toString());
							// A missing movement type does nothing and shows no message; only
							// SALIDA builds the workbook, and any other type shows the error.
							if (tipoMov != null) {
								if (tipoMov.equals(""
										+ TipoMovimiento.SALIDA.ordinal())) {
									record.setAttribute(
											ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento
													.toString(), ""
													+ TipoMovimiento.SALIDA
															.ordinal());
									record.setAttribute("nombre_reporte",
											"Comprobante_Salida_dv_depre");
									// The format is fixed to XLS here, unlike the voucher column,
									// which uses the format the grid passes in.
									jasperService(ConsultaGenerica.FormatJasper.XLS,
											"comprobante_salida_dv_depre", record);
								} else {
									SC.say("Tipo de Movimiento erroneo");
								}
							}
						}

					});
					// A new button with its own handler is built each time the hook runs for this
					// field, so every row's button is bound to that row.
					return xls;
				}
				// Every column other than excel_depre gets no embedded component.
				return null;
			}
		});
		// The grid is kept in adminGrid as well as returned to the base class, with both the
		// Jasper column and the record component set.
		return adminGrid;
	}

}
