/*
 * Builds the filter form and result grid for devolutivo outgoing movements by filling the hooks of
 * CompoundEditorTR. generarFilterItems creates every item, filterFechas hands over the date pair,
 * defineServicioJasper chooses the consolidated or detailed report, and defineAdminGrid builds the
 * grid with per-row download buttons. The constructor calls init after the superclass, and init
 * configures those same item fields, so they must exist by then. A multi-pick of state names is
 * turned by a changed handler into two hidden filter values, estado and anulado. Row buttons copy
 * a few keys into a new Record and request a receipt chosen by the row's movement type.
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
 * 
 * clase para informe de movimientos de salida DV. A salida leaves from the origin side, so the
 * filters are the origin centre, storage, responsable, structure and space.
 * 
 */

public class InfMovimientosSalidaDV extends CompoundEditorTR {

	/**
	 * Base report title. nombre_reporte defaults to it, and defineServicioJasper adds " Detallado"
	 * for the detailed variant.
	 */
	private String titulo = "Informe Movimientos de Salida DV";
	private CcTextItem nombre_reporte;
	/**
	 * CONSOL and DETA are the two choices of multiInformeMov. defineServicioJasper compares the
	 * selected text against DETA.
	 */
	private static final String CONSOL = "Informe de Movimientos Consolidado";
	private static final String DETA = "Informe de Movimientos Detallado";
	private RadioGroupItem multiInformeMov;

	/**
	 * Hidden filter that generarFilterItems fixes to 3.
	 */
	private CcTipoMovimiento tipoMovimiento;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private ListGridSH adminGrid;
	/**
	 * Visible state picker. Its selection is copied into the hidden estado and anulado items
	 * rather than used directly.
	 */
	private SelectItem estadoCompleto;
	private CcTextItem estado;
	private CcTextItem anulado;
	private CcCentroOperaciones centroOpe;
	private CcTextItem numdoc;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEspacio espacio;
	private CcEstructura estructura;

	/**
	 * Display names of the picker options. The changed handler matches them by substring in the
	 * picker's value string, so the names must not contain one another.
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
	public InfMovimientosSalidaDV() {
		// init dereferences items that only generarFilterItems creates, so it runs after super.
		super(ConMovimientosSalidaDvDS.getInstance(), false);

		init();
	}

	/**
	 * Metodo que inicializa los atributos y configuraciones del modulo
	 * InfMovimientosSalidaDV.
	 */
	private void init() {
		// Buttons 1, 2, 4 and 5 are hidden here. Button 3 keeps the visibility set by the
		// superclass, and the PDF button is shown with a wider label.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton4().setVisible(false);
		getButton5().setVisible(false);
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");
		// Hidden filter value. defineServicioJasper rewrites it with the report title before each
		// report request.
		nombre_reporte.setVisible(false);

		setTituloForm("Formulario de Movimientos");
		setTitulo("Informe Movimientos de Salida Devolutivos");
		// Passes both required date items to DateToolSH for range validation.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		estadoCompleto.setRedrawOnChange(true);

		// At least one of Abierto, Cerrado or Anulado must be chosen before filtering.
		CustomValidator val = new CustomValidator() {
			protected boolean condition(Object value) {
				// Ignores the value argument and reads the picker's current selection instead, so
				// an empty selection fails validation.
				return (estadoCompleto.getValues().length != 0);
			}
		};
		estadoCompleto.setValidators(new Validator[] { val });

		// Traduce la seleccion de estados a los filtros ocultos estado/anulado
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// The selection's string form is searched by substring, so neither the order nor
				// the separator matters. A null value becomes empty, which counts as no state
				// chosen.
				String s = estadoCompleto.getValueAsString();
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

		// The form opens with all three states selected.
		estadoCompleto.setValues(Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre());

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// The item name nombre_reporte is the same key that the row buttons set on their own
		// request records.
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		tipoMovimiento = new CcTipoMovimiento();
		// This is a fixed hidden filter that the user never edits.
		tipoMovimiento.setDefaultValue(Integer.valueOf(3));
		tipoMovimiento.setVisible(false);

		centroOpe = new CcCentroOperaciones();
		// The initial centre is read from AppPropertiesHolder under the id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// estructura is filtered by centroOpe and espacio by estructura, so changing the centre
		// clears both.
		centroOpe.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		numdoc = new CcTextItem(ConMovimientosSalidaDvDS.Fields.num_doc.toString(), "N\u00b0 Documento");

		almacena = new CcTipoAlmacenamiento();
		// The _ini field names (storage, responsable, space) bind these filters to the origin side
		// of the movement.
		almacena.setName(ConMovimientosSalidaDvDS.Fields.id_tipo_almacenamiento_ini.toString());
		almacena.setOnClickClear(true);

		tercero = new CcTercero();
		tercero.setName(ConMovimientosSalidaDvDS.Fields.id_mae_ter_ini.toString());
		tercero.setTitle("Responsable");

		estructura = new CcEstructura();
		estructura.setTitle("Estructura Origen");
		estructura.addItemFiltro(centroOpe);
		estructura.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});

		espacio = new CcEspacio();
		espacio.setName(ConMovimientosSalidaDvDS.Fields.id_espacio_ini.toString());
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio Origen");

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		// Multi-select pick list named estadoLiq, built from the same three Estados names that the
		// changed handler looks for.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		// Clicking the state picker clears the whole selection. The required validator then forces
		// the user to pick again.
		estadoCompleto.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();

			}
		});
		estadoCompleto.setRequired(true);

		estado = new CcTextItem(ConMovimientosSalidaDvDS.Fields.estado
				.toString(), "Estado");
		estado.setVisible(false);

		anulado = new CcTextItem(ConMovimientosSalidaDvDS.Fields.anulado
				.toString(), "Anulado");
		anulado.setVisible(false);

		// Its value decides, in defineServicioJasper, which report the PDF/XLS output uses.
		multiInformeMov = new RadioGroupItem("tipo_mov",
				"Mostrar reporte PDF/XLS");
		multiInformeMov.setValueMap(CONSOL, DETA);
		multiInformeMov.setDefaultValue(CONSOL);
		multiInformeMov.setVertical(true);

		// Hidden items are placed in the array alongside the visible ones, so the form carries
		// their values as well.
		FormItem[] array = new FormItem[] { nombre_reporte, fechaIni, fechaFin,
				centroOpe, numdoc, tipoMovimiento, almacena, tercero, estructura,
				espacio, estadoCompleto, estado, anulado, multiInformeMov };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the two date items are returned here, the pair that init also passes to DateToolSH.
		FormItem[] array = new FormItem[] { fechaIni, fechaFin };
		return array;
	}

	/**
	 * Only DETA (ignoring case) gives the detailed report; anything else the consolidated one. The
	 * hidden report-name item is set to match.
	 */
	@Override
	protected String defineServicioJasper() {
		// A null selection skips the DETA check and falls through to the consolidated report.
		if (multiInformeMov.getValueAsString() != null) {
			if (multiInformeMov.getValueAsString().equalsIgnoreCase(DETA)) {
				// Example: choosing DETA sets the title to "Informe Movimientos de Salida DV
				// Detallado" and returns inf_mov_salida_deta.
				nombre_reporte.setValue(titulo + " Detallado");
				return "inf_mov_salida_deta";
			}
		}

		// The plain title is set again here, so switching back from the detailed report does not
		// keep the " Detallado" suffix.
		nombre_reporte.setValue(titulo);
		return "inf_mov_salida";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Anonymous subclass whose only change is the rule for which rows get receipt buttons.
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				// Receipts are offered only for movements that are not open.
				if (record.getAttributeAsBoolean(ConMovimientosSalidaDvDS.Fields.estado.toString()))
					return false;
				else
					return true;

			}

		};

		// The Jasper button column is shown under the title Descarga, and the grid's Excel option
		// is turned off.
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");

		// Called once for each download button, with that button's format and row. It only
		// attaches a click handler, so the request is built when the user clicks.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			public void jasperRecordConfiguration(ImgButton button,
					final ConsultaGenerica.FormatJasper f, final Record record) {

				// Copies captured by the inner click handler.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper finalf = f;
				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// Only the keys and the total go to the report, not the whole row.
						Record r = new Record();
						// Copies id_movimientos_dv, id_cen_op, id_vigencia and total_movimiento
						// from the row into the request record.
						r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString(),
								finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString()));
						r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString(),
								finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString()));
						r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString(),
								finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString()));
						r.setAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString(),
								finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString()));
						// Default report name. Each branch that sends a request replaces it.
						r.setAttribute("nombre_reporte", "Movimiento_dv");

						// The type is read using TipoMovimientoDS's field name, not
						// ConMovimientosSalidaDvDS's.
						String tipoMov = finalRecord
								.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
										.toString());
						// A row without a movement type produces no report and no message.
						if (tipoMov == null) {
							return;
						}

						// Comprobante segun el tipo de movimiento del registro
						if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento.toString(),
									TipoMovimiento.ENTRADA.ordinal() + "");
							r.setAttribute("nombre_reporte", "comprobante_entrada_dv");
							// Uses the format of the button that was clicked.
							jasperService(finalf, "comprobante_entrada_dv", r);
						} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento.toString(),
									TipoMovimiento.TRASLADO.ordinal() + "");
							r.setAttribute("nombre_reporte", "Comprobante_Traslado_dv");
							jasperService(finalf, "comprobante_traslado_dv", r);
						} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento.toString(),
									TipoMovimiento.SALIDA.ordinal() + "");
							r.setAttribute("nombre_reporte", "Comprobante_Salida_dv");
							jasperService(finalf, "comprobante_salida_dv", r);
						} else {
							// An unknown type shows this message and sends no request.
							SC.say("Tipo de Movimiento erroneo");
						}
					}
				});

			}
		});

		// Called for each field and row. Only excel_depre gets a button; every other field returns
		// null.
		adminGrid.setRecordComponent(new RecordComponent() {

			public Canvas recordComponentConfiguration(String fieldName,
					ListGridRecord record) {

				final Record finalRecord = record;

				// Only the excel_depre column gets a component: the depreciation workbook of the
				// salida, always as XLS.
				if (fieldName.equalsIgnoreCase(ConMovimientosSalidaDvDS.Fields.excel_depre.toString())) {
					// Plain 16 by 16 XLS icon without down or rollover states, centred in the
					// cell.
					ImgButton xls = new ImgButton();
					xls.setShowDown(false);
					xls.setShowRollOver(false);
					xls.setLayoutAlign(Alignment.CENTER);
					xls.setSrc("./buttons/xls.png");
					xls.setHeight(16);
					xls.setWidth(16);

					xls.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

						public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
							Record r = new Record();
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_movimientos_dv.toString()));
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_cen_op.toString()));
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.id_vigencia.toString()));
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.total_movimiento.toString()));
							// Unlike the Jasper buttons, this request also carries fecha_mov.
							r.setAttribute(ConMovimientosSalidaDvDS.Fields.fecha_mov.toString(),
									finalRecord.getAttribute(ConMovimientosSalidaDvDS.Fields.fecha_mov.toString()));

							String tipoMov = finalRecord
									.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
											.toString());
							// A row without a movement type gives no workbook and no message.
							if (tipoMov == null) {
								return;
							}

							// Only SALIDA rows produce the depreciation workbook. Any other type
							// gets the error message.
							if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
								r.setAttribute(ConMovimientosSalidaDvDS.Fields.id_tipo_movimiento.toString(),
										TipoMovimiento.SALIDA.ordinal() + "");
								r.setAttribute("nombre_reporte", "Comprobante_Salida_dv_depre");
								// The format is fixed to XLS here, independent of any Jasper
								// button format.
								jasperService(ConsultaGenerica.FormatJasper.XLS,
										"comprobante_salida_dv_depre", r);
							} else {
								SC.say("Tipo de Movimiento erroneo");
							}
						}
					});
					return xls;
				}
				return null;
			}

		});

		// The same grid instance is kept in adminGrid and returned to the superclass.
		return adminGrid;

	}

}
