/*
 * Provides a report screen for devolutivo entry movements over ConMovimientosEntradaDvDS.
 * generarFilterItems builds the filter form. init then configures those same items, so it must run
 * after they exist. The state multi-select is turned into hidden estado and anulado values. The
 * report-mode radio decides which Jasper service defineServicioJasper returns. The selected grid
 * row controls which buttons are enabled, and its movement type picks both the detail transaction
 * opened by eventoBoton4 and the voucher template used by the grid's per-row download buttons.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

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
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosEntradaDvDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.DetMovimientosEntradaDvTR;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.DetMovimientosSalidaDvTR;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.DetMovimientosTrasladoDvTR;

/**
 * Clase InfMovimientosEntradaDV: Se Encarga de Proveer la interfaz Grafica de
 * un Informe de los Movimientos de Entrada de los Devolutivos
 * 
 */
public class InfMovimientosEntradaDV extends CompoundEditorTR {
	/**
	 * titulo : Titulo de esta Clase
	 */
	private String titulo = "Informe Movimientos de Entrada DV";

	/**
	 * nombre_reporte : Nombre del Reporte
	 */
	private CcTextItem nombre_reporte;

	/**
	 * CONSOL : Informe de Movimientos Consolidado
	 */
	private static final String CONSOL = "Informe de Movimientos Consolidado";
	/**
	 * DETA : Informe de Movimientos Detallado
	 */
	private static final String DETA = "Informe de Movimientos Detallado";

	/**
	 * multiInformeMov : multiInformeMov
	 */
	private RadioGroupItem multiInformeMov;

	/**
	 * Display labels for the state picker; the changed handler in init matches these labels as
	 * substrings of the picker's value string, so they must stay distinct from one another.
	 */
	protected enum Estados {
		ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");

		private String nombre;

		private Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}

	}

	/**
	 * GenericTransaction : detallesMovimiento
	 */
	private GenericTransaction detallesMovimiento;

	/**
	 * CcTipoMovimiento : tipoMovimiento
	 */
	private CcTipoMovimiento tipoMovimiento;

	/**
	 * CcDateItem : fechaIni
	 */
	private CcDateItem fechaIni;

	/**
	 * CcDateItem : fechaFin
	 */
	private CcDateItem fechaFin;

	/**
	 * ListGridSH : adminGrid
	 */
	private ListGridSH adminGrid;

	/**
	 * SelectItem : estadoCompleto
	 */
	private SelectItem estadoCompleto;

	/**
	 * CcTextItem : estado
	 */
	private CcTextItem estado;

	/**
	 * CcTextItem : anulado
	 */
	private CcTextItem anulado;

	/**
	 * CcCentroOperaciones : centroOpe
	 */
	private CcCentroOperaciones centroOpe;

	/**
	 * CcTipoAlmacenamiento : almacena
	 */
	private CcTipoAlmacenamiento almacena;

	/**
	 * CcTercero: tercero
	 */
	private CcTercero tercero;

	/**
	 * CcEspacio : espacio
	 */
	private CcEspacio espacio;

	/**
	 * CcTextItem : nombreRep
	 */
	private CcTextItem nombreRep;

	/**
	 * CcEstructura : estructura
	 */
	private CcEstructura estructura;

	/**
	 * CcTipoOrigen : id_tipo_origen
	 */
	private CcTipoOrigen id_tipo_origen;

	/**
	 * Constructor de Clase InfMovimientosEntradaDV.
	 */
	public InfMovimientosEntradaDV() {
		super(ConMovimientosEntradaDvDS.getInstance(), false);
		// Runs after the superclass constructor because it dereferences nombre_reporte, fechaIni,
		// fechaFin, estadoCompleto, estado and anulado, which only generarFilterItems assigns; if
		// those items were missing here, this would throw a NullPointerException.
		init();
	}

	/**
	 * Metodo init, Se encarga deiniciar los valores de los Componentes
	 */
	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton4().setVisible(false);
		// Button 4 is labelled and given an icon for the movement-detail action that eventoBoton4
		// handles, although it is left hidden here.
		getButton4().setTitle("Detalles Movimiento");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");
		getButton5().setVisible(false);
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");

		// Kept hidden because defineServicioJasper rewrites its value with the chosen report
		// title.
		nombre_reporte.setVisible(false);
		setTituloForm("Formulario de Movimientos");
		setTitulo("Informe Movimientos de Entrada Devolutivos");

		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		estadoCompleto.setRedrawOnChange(true);
		// The validator ignores the value it is passed and checks the picker's selected values
		// directly, so it fails only when no state at all is selected.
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

				// A null value is treated as empty, so a cleared picker gives anulado FALSE and
				// estado "".
				String s = estadoCompleto.getValueAsString() == null ? "" : estadoCompleto.getValueAsString();

				if (s.contains(Estados.ANULADO.getNombre())) {
					if (s.contains(Estados.ABIERTO.getNombre())
							|| s.contains(Estados.CERRADO.getNombre())) {
						anulado.setValue(Estado.TODOS.getEstado());
					} else {
						anulado.setValue(Estado.TRUE.getEstado());
					}
				} else {
					anulado.setValue(Estado.FALSE.getEstado());
				}

				if (s.contains(Estados.ABIERTO.getNombre())
						&& s.contains(Estados.CERRADO.getNombre())) {
					estado.setValue(Estado.TODOS.getEstado());
				} else if (s.contains(Estados.ABIERTO.getNombre())) {
					estado.setValue(Estado.TRUE.getEstado());
				} else if (s.contains(Estados.CERRADO.getNombre())) {
					estado.setValue(Estado.FALSE.getEstado());
				} else {
					estado.setValue("");
				}
			}
		});

		// Before saving, rejects a destination space equal to the origin space and clears the
		// destination field; the check is skipped when no origin space is set.
		setAccionesPreGuardado(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				Object espacioIni = editForm.getValue(ConMovimientosEntradaDvDS.Fields.id_espacio_ini
						.toString());
				if (espacioIni != null && espacioIni.equals(editForm
						.getValue(ConMovimientosEntradaDvDS.Fields.id_espacio_fin
								.toString()))) {
					SC.say("El espacio destino debe ser diferente al de origen");
					editForm.getField(
							ConMovimientosEntradaDvDS.Fields.id_espacio_fin
									.toString()).clearValue();
				}
			}
		});

		// Starts with all three states selected, so the required picker and its validator pass
		// until the user changes the selection.
		estadoCompleto.setValues(new String[] { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() });
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.transactions.CompoundTransaction#cambiaSelectedRecord
	 *      (com.smartgwt.client.widgets.grid.ListGridRecord)
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Hides any open edit layout on every selection change. A null record disables buttons 2
		// to 5 and returns early.
		hideEditLayout(null);
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}

		getButton2().enable();
		getButton3().enable();
		getButton4().enable();

		// Button 5 is enabled only when the row has estado false and anulado false, which under
		// the picker mapping means a closed movement that is not voided.
		if (!listGridRecord
				.getAttributeAsBoolean(ConMovimientosEntradaDvDS.Fields.estado
						.toString())
				&& !listGridRecord
						.getAttributeAsBoolean(ConMovimientosEntradaDvDS.Fields.anulado
								.toString())) {
			getButton5().enable();
		} else {
			getButton5().disable();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {

		// Its default is the class title; defineServicioJasper later overwrites its value
		// depending on the report mode.
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);

		// Clicking the picker clears the current selection, so the user must pick the states again
		// before the required check passes.
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});

		estadoCompleto.setRequired(true);

		estado = new CcTextItem(
				ConMovimientosEntradaDvDS.Fields.estado.toString(), "Estado");
		estado.setVisible(false);

		anulado = new CcTextItem(
				ConMovimientosEntradaDvDS.Fields.anulado.toString(), "Anulado");
		anulado.setVisible(false);

		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		centroOpe = new CcCentroOperaciones();
		centroOpe.setColSpan(4);
		// Defaults to the operations center stored in the application properties under the
		// id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));

		// Structure and space depend on the center through their filters, so any click on the
		// center clears both to avoid leaving stale values.
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
			}
		});

		tipoMovimiento = new CcTipoMovimiento();
		// A fixed, hidden filter value that is sent with every query and cannot be changed from
		// the form.
		tipoMovimiento.setDefaultValue(Integer.valueOf(1));
		tipoMovimiento.setVisible(false);

		almacena = new CcTipoAlmacenamiento();
		almacena.setName("id_tipo_almacenamiento_fin");
		almacena.setOnClickClear(true);

		tercero = new CcTercero();
		tercero.setName("id_mae_ter_fin");
		tercero.setTitle("Responsable");

		estructura = new CcEstructura();
		estructura.setTitle("Estructura Destino");
		estructura.addItemFiltro(centroOpe);
		estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});

		espacio = new CcEspacio();
		espacio.setName("id_espacio_fin");
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio Destino");

		nombreRep = new CcTextItem("nombre_reporte",
				"InformeMovimientosEntrada");
		nombreRep.setDefaultValue("InformeMovimientosEntrada");
		nombreRep.setVisible(false);

		id_tipo_origen = new CcTipoOrigen();

		multiInformeMov = new RadioGroupItem("tipo_mov",
				"Mostrar reporte PDF/XLS");
		multiInformeMov.setValueMap(new String[] { CONSOL, DETA });
		// Consolidated is the default; defineServicioJasper switches to the detailed report only
		// when DETA is selected.
		multiInformeMov.setDefaultValue(CONSOL);
		multiInformeMov.setVertical(true);

		// The hidden items estado, anulado, nombreRep, tipoMovimiento and nombre_reporte are
		// returned with the visible ones, so their values travel with the filter form.
		FormItem[] array = { nombre_reporte, fechaIni, fechaFin, centroOpe,
				almacena, tercero, estructura, espacio, estadoCompleto, estado,
				anulado, nombreRep, tipoMovimiento, id_tipo_origen,
				multiInformeMov };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the two registration dates are returned as the date filters.
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Picks the Jasper service from the radio value, comparing without regard to case. DETA
		// returns "inf_mov_entrada_deta" and appends " Detallado" to the report title; a null
		// value or CONSOL returns "inf_mov_entrada" with the plain title. Setting the title here
		// is a side effect that happens on every call.
		if (this.multiInformeMov.getValueAsString() != null
				&& this.multiInformeMov.getValueAsString().equalsIgnoreCase(
						DETA)) {
			nombre_reporte.setValue(titulo + " Detallado");

			return "inf_mov_entrada_deta";
		} else {
			nombre_reporte.setValue(titulo);
			return "inf_mov_entrada";
		}
	}

	@Override
	protected void eventoBoton4() {
		// The row's movement type is read as a string and compared with an enum ordinal turned
		// into text. For example, an ordinal of 2 matches only the string "2". A null type makes
		// the click do nothing, without any message.
		String tipoMov = getSelectedRecord()
				.getAttributeAsString(
						TipoMovimientoDS.Fields.id_tipo_movimiento.toString());

		if (tipoMov != null) {
			if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
				// Each click creates a new detail transaction and adds it to this editor before it
				// is invoked.
				detallesMovimiento = new DetMovimientosEntradaDvTR();
				this.addTransaction(detallesMovimiento);
			} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
				detallesMovimiento = new DetMovimientosTrasladoDvTR();
				this.addTransaction(detallesMovimiento);
			} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
				detallesMovimiento = new DetMovimientosSalidaDvTR();
				this.addTransaction(detallesMovimiento);
			} else {
				SC.say("Tipo de Movimiento erroneo");
				return;
			}

			setRecordItem(getSelectedRecord());

			// Open movements (estado true) are opened in ACTUALIZAR mode; all others are opened in
			// INICIALIZAR mode.
			if (getSelectedRecord().getAttributeAsBoolean(
					ConMovimientosEntradaDvDS.Fields.estado.toString())) {
				setAccionItem(ConstanteItem.ACTUALIZAR);
			} else {
				setAccionItem(ConstanteItem.INICIALIZAR);
			}

			invocarHijo(detallesMovimiento);
		}
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Rows with estado true (open) get false from validarEstadoPDF; all other rows get true.
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				if (record
						.getAttributeAsBoolean(ConMovimientosEntradaDvDS.Fields.estado
								.toString())) {
					return false;
				} else {
					return true;
				}
			}
		};

		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");

		// Attaches a click handler to each row's download button, passing the row and the format
		// the button was created with.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(ImgButton button,
					final ConsultaGenerica.FormatJasper format, final Record rec) {

				final Record finalRecord = rec;
				final ConsultaGenerica.FormatJasper formatoJasper = format;

				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					@Override
					public void onClick(
							com.smartgwt.client.widgets.events.ClickEvent event) {
						// Builds a new record holding only the movement id, center, vigencia and
						// total taken from the row, plus the report name and movement type, and
						// sends it to the voucher service.
						Record record = new Record();
						record.setAttribute(
								ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
										.toString(),
								finalRecord
										.getAttribute(ConMovimientosEntradaDvDS.Fields.id_movimientos_dv
												.toString()));
						record.setAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op.toString(), finalRecord
                                .getAttribute(ConMovimientosEntradaDvDS.Fields.id_cen_op.toString()));
                        record.setAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia.toString(), finalRecord
                                .getAttribute(ConMovimientosEntradaDvDS.Fields.id_vigencia.toString()));
                        record.setAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento.toString(), finalRecord
                                .getAttribute(ConMovimientosEntradaDvDS.Fields.total_movimiento.toString()));

						// This placeholder name is always overwritten by a matching branch before
						// jasperService is called; the unmatched and null cases return without
						// calling the service.
						record.setAttribute("nombre_reporte", "Movimiento_dv");
						String tipoMov = finalRecord
								.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento
										.toString());
						if (tipoMov != null) {
							if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal()
									+ "")) {
								record.setAttribute(
										"nombre_reporte",
										"comprobante_entrada_dv");
								// The movement type is stored again as ordinal text, so the
								// service receives the same format that the comparison above used.
								record.setAttribute(ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal()+"");
								jasperService(
												formatoJasper,
												"comprobante_entrada_dv",
												record);
							} else if (tipoMov
									.equals(TipoMovimiento.TRASLADO.ordinal()
											+ "")) {
							    record.setAttribute(ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal()+"");
								// The report name attribute is written with a capital first
								// letter, while the service name passed on the next line is all
								// lowercase.
								record.setAttribute("nombre_reporte", "Comprobante_Traslado_dv");
								jasperService(formatoJasper,
										"comprobante_traslado_dv", record);
							} else if (tipoMov
									.equals(TipoMovimiento.SALIDA.ordinal()
											+ "")) {
								record.setAttribute(ConMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal()+"");
                                record.setAttribute("nombre_reporte", "Comprobante_Salida_dv");
								jasperService(formatoJasper,
										"comprobante_salida_dv", record);
							} else {
								SC.say("Tipo de Movimiento erroneo");
								return;
							}
						}
					}
				});
			}
		});

		return adminGrid;
	}

}
