/*
 * Builds a report screen for transfer movements: a filter form, a choice between consolidated and
 * detailed Jasper reports, and a result grid whose rows offer per-movement voucher downloads.
 * generarFilterItems creates every filter item and links them so that each centre narrows its
 * structure list and each structure narrows its space list, for both origin and destination. init
 * then configures those same items, so it must run after they exist. The multi-select of states is
 * turned into the hidden estado and anulado filters. defineServicioJasper and defineAdminGrid
 * choose which server report each button requests and which values from a grid row are sent with
 * it.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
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

/**
 * 
 * clase para informe de movimientos de traslado DV
 * 
 */

public class InfMovimientosTrasladoDV extends CompoundEditorTR {

	/**
	 * Base report title; defineServicioJasper copies it into nombre_reporte, adding " Detallado"
	 * for the detailed variant.
	 */
	private String titulo = "Informe Movimientos de Traslado DV";
	private CcTextItem nombre_reporte;
	private static final String CONSOL = "Informe de Movimientos Consolidado";
	private static final String DETA = "Informe de Movimientos Detallado";
	/**
	 * Radio choice whose text is compared with DETA to choose the Jasper service; its value map
	 * repeats the same texts as CONSOL and DETA.
	 */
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
	 * Display names offered in the state multi-select; the change handler in init looks for these
	 * exact texts inside the selected value string.
	 */
	protected enum Estados {

		ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");

		private String nombre;

		private Estados(String unNombre) {
			nombre = unNombre;
		}

		public String getNombre() {
			return nombre;
		}

	}

	/**
	 * Constructor
	 */
	public InfMovimientosTrasladoDV() {
		// The data source given here backs the filter form and the grid; init runs only after this
		// call returns.
		super(ConMovimientosTrasladosDVDS.getInstance(), false);

		init();
	}

	/**
	 * Metodo que inicializa los atributos y configuraciones del modulo
	 * InfMovimientosTrasladoDV.
	 */
	private void init() {
		// init dereferences items created in generarFilterItems (nombre_reporte, fechaIni,
		// estadoCompleto and others), so it would throw a NullPointerException if those items did
		// not exist yet.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");
		// nombre_reporte only carries the report title to the server, so it is hidden from the
		// user.
		nombre_reporte.setVisible(false);

		setTituloForm("Formulario de Movimientos");
		setTitulo("Informe Movimientos de Traslados Devolutivos");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		// Redrawing on change makes the validator below run against the current selection.
		estadoCompleto.setRedrawOnChange(true);

		// Rejects an empty state selection, so at least one of Abierto, Cerrado or Anulado must be
		// chosen.
		CustomValidator val = new CustomValidator() {
			protected boolean condition(Object value) {
				return (estadoCompleto.getValues().length != 0);
			}
		};
		estadoCompleto.setValidators(new Validator[] { val });

		// Traduce la seleccion de estados a los filtros ocultos estado/anulado
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				// A cleared selection returns null; treating it as "" sets anulado to FALSE and
				// estado to "" instead of throwing on contains.
				if (s == null)
					s = "";
				if (s.contains(Estados.ANULADO.getNombre())) {
					if (s.contains(Estados.ABIERTO.getNombre())
							|| s.contains(Estados.CERRADO.getNombre()))
						anulado.setValue(Estado.TODOS.getEstado());
					else
						anulado.setValue(Estado.TRUE.getEstado());
				} else
					anulado.setValue(Estado.FALSE.getEstado());
				// estado covers only open and closed; an annulled-only selection leaves it empty
				// so that it adds no open/closed condition.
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

		// All three states start selected, so the form passes its required check without any user
		// action.
		estadoCompleto.setValues(Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre());

	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		// The third constructor argument differs between the two dates; its meaning is defined in
		// CcDateItem.
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		tipoMovimiento = new CcTipoMovimiento();
		// Hidden fixed movement-type filter; the value is sent with every query and the user
		// cannot change it.
		tipoMovimiento.setDefaultValue(Integer.valueOf(2));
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
		// The origin centre starts at the application's configured centre, which is the same value
		// used below for the first structure filter, so the two lists match on first display.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Each change of origin centre re-filters the origin structure list by the newly chosen
		// centre id.
		centroOpe.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				estructura.addAttributeFilter(
						ConMovimientosTrasladosDVDS.Fields.id_cen_op.toString(),
						centroOpe.getValueAsString());

			}
		});

		estructura = new CcEstructura();
		estructura.setName(ConMovimientosTrasladosDVDS.Fields.id_estructura_ini
				.toString());
		estructura.setTitle("Estructura Origen");
		// Applies the initial centre filter before the user touches the centre field.
		estructura
				.addAttributeFilter(
						ConMovimientosTrasladosDVDS.Fields.id_cen_op
								.toString(),
						AppPropertiesHolder
								.getInstance()
								.getProperty(
										CentroOperacionDS.Fields.id_cen_op_log
												.toString()));

		espacio = new CcEspacio();
		espacio.setName(ConMovimientosTrasladosDVDS.Fields.id_espacio_ini
				.toString());
		espacio.setTitle("Espacio Origen");

		// Clicking the structure resets both structure and space and disables space. The "0"
		// filter stays in place until a structure is actually chosen.
		estructura.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
				espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura
						.toString(), "0");
				espacio.disable();
			}
		});

		espacio.setOnClickClear(true);
		// Space starts filtered by id "0", so it lists nothing until a structure is selected.
		espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
				"0");

		estructura.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {

				// With no selected record, the space list goes back to the "0" filter and the
				// enabled state is left as it was.
				if (estructura.getSelectedRecord() == null) {
					espacio.addAttributeFilter(
							EstructuraDS.Fields.id_estructura.toString(), "0");
					return;
				}

				// The space list is narrowed to the selected structure's id and then enabled; this
				// is the only place where space becomes enabled again after a click disabled it.
				espacio.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(),
						estructura.getSelectedRecord().getAttribute(
								EstructuraDS.Fields.id_estructura.toString()));
				espacio.enable();

			}
		});

		centroOpeFin = new CcCentroOperaciones();
		centroOpeFin
				.setName(ConMovimientosTrasladosDVDS.Fields.id_cen_op_fin
						.toString());
		centroOpeFin.setTitle("Centro Operaciones Destino");
		// Destination mirror of the origin centre handler. Unlike the origin structure, the
		// destination structure list gets no initial centre filter, so it stays unfiltered until
		// this handler fires.
		centroOpeFin.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				estructuraFin
						.addAttributeFilter(
								ConMovimientosTrasladosDVDS.Fields.id_cen_op
										.toString(),
								centroOpeFin.getValueAsString());

			}
		});

		estructuraFin = new CcEstructura();
		estructuraFin
				.setName(ConMovimientosTrasladosDVDS.Fields.id_estructura_fin
						.toString());
		estructuraFin.setTitle("Estructura Destino");

		espacioFin = new CcEspacio();
		espacioFin
				.setName(ConMovimientosTrasladosDVDS.Fields.id_espacio_fin
						.toString());
		espacioFin.setTitle("Espacio Destino");

		// Destination counterpart of the origin structure click reset.
		estructuraFin.addClickHandler(new ClickHandler() {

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
		// Destination counterpart of the origin structure change handler; it enables espacioFin
		// only when a structure record is selected.
		estructuraFin.addChangedHandler(new ChangedHandler() {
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

		nombreRep = new CcTextItem("nombre_reporte", "InformeMovimientosTraslado");
		nombreRep.setDefaultValue("InformeMovimientosTraslado");
		nombreRep.setVisible(false);

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		// Builds a multiple pick list over the three Estados names; clicking the item clears the
		// current selection.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		estadoCompleto.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();

			}
		});
		estadoCompleto.setRequired(true);

		// Hidden fields named after ConMovimientosEntradaDvDS fields; the user never edits them,
		// and they are filled only by the state change handler in init.
		estado = new CcTextItem(ConMovimientosEntradaDvDS.Fields.estado
				.toString(), "Estado");
		estado.setVisible(false);

		anulado = new CcTextItem(ConMovimientosEntradaDvDS.Fields.anulado
				.toString(), "Anulado");
		anulado.setVisible(false);

		multiInformeMov = new RadioGroupItem("tipo_mov",
				"Mostrar reporte PDF/XLS");
		multiInformeMov.setValueMap(new String[] {
				"Informe de Movimientos Consolidado",
				"Informe de Movimientos Detallado" });
		multiInformeMov.setDefaultValue("Informe de Movimientos Consolidado");
		multiInformeMov.setVertical(true);

		// Every filter item, visible or hidden, must be in this array to be part of the form.
		FormItem[] array = new FormItem[] { nombre_reporte, fechaIni, fechaFin,
				centroOpe, centroOpeFin, tipoMovimiento, estructura,
				estructuraFin, espacio, espacioFin, tercero, terceroFin,
				estadoCompleto, estado, anulado, nombreRep, multiInformeMov };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the two registration dates are exposed as date filters.
		FormItem[] array = new FormItem[] { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// A null choice falls through to the consolidated report. The comparison ignores case, so
		// "informe de movimientos detallado" also selects the detailed service.
		if (multiInformeMov.getValueAsString() != null) {
			if (multiInformeMov.getValueAsString().equalsIgnoreCase(DETA)) {
				// The title is written into nombre_reporte as a side effect before the service
				// name is returned, so the form carries the title that matches the chosen report.
				nombre_reporte.setValue(titulo + " Detallado");
				return "inf_mov_traslado_deta";
			}
		}

		nombre_reporte.setValue(titulo);
		return "inf_mov_traslado";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// PDF eligibility is the negation of the row's estado attribute: a row with estado true
		// gets false, and any other row gets true.
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				if (record.getAttributeAsBoolean(ConMovimientosEntradaDvDS.Fields.estado.toString()))
					return false;
				else
					return true;

			}

		};

		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");

		// Attaches a click action to each row's Jasper button, using the export format the grid
		// supplies for that button.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			public void jasperRecordConfiguration(ImgButton button,
					final ConsultaGenerica.FormatJasper f, final Record record) {

				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper finalf = f;
				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// Sends only the movement id, centre, vigencia and total, plus a report
						// name that every recognised branch overwrites.
						Record r = new Record();
						r.setAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
								.toString(),
								finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
										.toString()));
						r.setAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op.toString(),
								finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op
										.toString()));
						r.setAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia
								.toString(),
								finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia
										.toString()));
						r.setAttribute(
								ConMovimientosEntradaDvDS.Fields.total_movimiento
										.toString(),
								finalRecord.getAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento
										.toString()));
						r.setAttribute("nombre_reporte", "Movimiento_dv");

						// Rows without a movement type do nothing when clicked, and no message is
						// shown.
						String tipoMov = finalRecord
								.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
										.toString());
						if (tipoMov == null) {
							return;
						}

						// Comprobante segun el tipo de movimiento del registro
						if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal()
								+ "")) {
							r.setAttribute("nombre_reporte",
									"comprobante_entrada_dv");
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
													.toString(),
											TipoMovimiento.ENTRADA.ordinal()
													+ "");
							// The service name and the nombre_reporte value differ in case for the
							// transfer and exit branches; each pair is passed exactly as written.
							jasperService(finalf, "comprobante_entrada_dv", r);
						} else if (tipoMov.equals(TipoMovimiento.TRASLADO
								.ordinal()
								+ "")) {
							r.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
													.toString(),
											TipoMovimiento.TRASLADO.ordinal()
													+ "");

							r.setAttribute("nombre_reporte",
									"Comprobante_Traslado_dv");
							jasperService(finalf, "comprobante_traslado_dv", r);
						} else if (tipoMov.equals(TipoMovimiento.SALIDA
								.ordinal()
								+ "")) {
							r.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
													.toString(),
											TipoMovimiento.SALIDA.ordinal()
													+ "");
							r.setAttribute("nombre_reporte",
									"Comprobante_Salida_dv");
							jasperService(finalf, "comprobante_salida_dv", r);
						} else {
							// Any type other than entry, transfer or exit only shows a message and
							// requests nothing.
							SC.say("Tipo de Movimiento erroneo");
						}
					}
				});

			}
		});

		// Adds a per-row component to the grid's cells.
		adminGrid.setRecordComponent(new RecordComponent() {

			public Canvas recordComponentConfiguration(String fieldName,
					ListGridRecord record) {

				final Record finalRecord = record;

				// Only the excel_depre column gets a component; every other field returns null
				// below.
				if (fieldName
						.equalsIgnoreCase(ConMovimientosTrasladosDVDS.Fields.excel_depre
								.toString())) {
					// A 16×16 image button with no down or rollover states, centred in the cell.
					ImgButton xls = new ImgButton();
					xls.setShowDown(false);
					xls.setShowRollOver(false);
					xls.setLayoutAlign(Alignment.CENTER);
					xls.setSrc("./buttons/xls.png");
					xls.setHeight(16);
					xls.setWidth(16);

					xls.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
						
						public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
							// Builds the same key values as the Jasper button and also adds
							// fecha_mov.
							Record r = new Record();
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
													.toString(),
											finalRecord
													.getAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
															.toString()));
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_cen_op
													.toString(),
											finalRecord
													.getAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op
															.toString()));
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.id_vigencia
													.toString(),
											finalRecord
													.getAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia
															.toString()));
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.total_movimiento
													.toString(),
											finalRecord
													.getAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento
															.toString()));
							r
									.setAttribute(
											ConMovimientosEntradaDvDS.Fields.fecha_mov
													.toString(),
											finalRecord
													.getAttribute(ConMovimientosEntradaDvDS.Fields.fecha_mov
															.toString()));

							// Rows with no movement type are ignored here, as they are for the
							// Jasper button.
							String tipoMov = finalRecord
									.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
											.toString());
							if (tipoMov == null) {
								return;
							}


							// Only transfer rows produce this export; entry and exit rows get the
							// error message.
							if (tipoMov.equals(TipoMovimiento.TRASLADO
									.ordinal()
									+ "")) {
								r
										.setAttribute(
												ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento
														.toString(),
												TipoMovimiento.TRASLADO
														.ordinal()
														+ "");

								r.setAttribute("nombre_reporte",
										"Comprobante_Traslado_dv_depre");
								// The format is fixed to XLS here, whatever the grid offers for
								// its own Jasper buttons.
								jasperService(ConsultaGenerica.FormatJasper.XLS,
										"comprobante_traslado_dv_depre", r);
							} else {
								SC.say("Tipo de Movimiento erroneo");
							}
						
						}
					});
					return xls;
					
				}		
				// Returning null leaves every column except excel_depre without a component.
				return null;
			}

		});

		// The grid returned here is also kept in adminGrid.
		return adminGrid;

	}

};
