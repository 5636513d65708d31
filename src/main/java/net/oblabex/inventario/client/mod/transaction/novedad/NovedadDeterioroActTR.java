/*
 * Builds the filter, list and edit screen for asset deterioration novelties on top of
 * CompoundEditorTR, bound to the NovedadDeterioroActDS data source. generarFilterItems creates the
 * filter items, and inicializar, run from the constructor, wires them up: the multi-select of
 * states is turned into a value in a hidden estado item. The selected grid record decides which
 * buttons are enabled. Button 4 opens a DetNovedadDeterioroActTR detail child, and the post-CRUD
 * hook opens the same child with GUARDAR. Button 5 annuls the selected record through a modal that
 * collects a date and a reason and then updates the data source.
 */
package net.oblabex.inventario.client.mod.transaction.novedad;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadDeterioroActDS;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

/**
 * Transaction para la generacion de Novedades de deterioro.
 *
 */
public class NovedadDeterioroActTR extends CompoundEditorTR {

	/**
	 * Also the default value of the hidden nombre_reporte filter item; as a constant String it is
	 * inlined, so reading it never depends on field initialization order.
	 */
	private final String titulo = "Novedad Deterioro Activos";

	/**
	 * Hidden filter item carrying the title as its default value; like fechaIni, fechaFin,
	 * tipoDoc, almac, numDoc, estadoCompleto and estado, it is assigned only in
	 * generarFilterItems.
	 */
	private CcTextItem nombre_reporte;

	private CcDateItem fechaIni;

	private CcDateItem fechaFin;

	private CcTipoDocumento tipoDoc;

	private CcTipoAlmacenamiento almac;

	private CcTextItem numDoc;

	/**
	 * Multi-select pick list of Estados names; its selection is translated into the hidden estado
	 * item by the changed handler set up in inicializar.
	 */
	private SelectItem estadoCompleto;

	private CcTextItem estado;

	/**
	 * Annulment date and reason items; recreated each time the annulment modal builds its body,
	 * and read when it is accepted.
	 */
	private DateItem fecha_anu;

	private TextAreaItem motivo_anu;

	/**
	 * Detail child transaction; a new instance replaces the previous one each time button 4 or the
	 * post-CRUD hook opens the detail.
	 */
	private DetNovedadDeterioroActTR detalle;

	/**
	 * Display names of the two states offered in estadoCompleto; the changed handler matches them
	 * by substring in the selected value string.
	 */
	protected enum Estados {
		ACTIVO("Activo"), ANULADO("Anulado");

		private String nombre;

		private Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	/**
	 * Constructor de la clase
	 */
	public NovedadDeterioroActTR() {
		super(NovedadDeterioroActDS.getInstance());
		// inicializar dereferences the filter items, so generarFilterItems must already have
		// created them by the time this call runs.
		inicializar();
	}

	/**
	 * Metodo para definir las configuraciones de botones, filtros y acciones
	 * de la transaccion.
	 */
	public void inicializar() {
		setTitulo(titulo);
		setTituloForm("Formulario de Novedad");
		setDrag(true);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Novedad");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");
		getButton5().setVisible(true);
		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		// Kept among the filter items but not shown.
		nombre_reporte.setVisible(false);
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		estadoCompleto.setRedrawOnChange(true);

		// Rejects the field when no state is selected, for example after a click has cleared the
		// pick list.
		final CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				return !(estadoCompleto.getValues().length == 0);
			}
		};
		estadoCompleto.setValidators(val);

		estadoCompleto.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				if (s == null)
					return;
				if (s.contains(Estados.ACTIVO.getNombre())
						&& s.contains(Estados.ANULADO.getNombre()))
					estado.setValue(Estado.TODOS.getEstado());
				else if (s.contains(Estados.ACTIVO.getNombre()))
					estado.setValue(Estado.TRUE.getEstado());
				else
					estado.setValue(Estado.FALSE.getEstado());
			}
		});

		// Starts with both states selected.
		estadoCompleto.setValues(new String[] { Estados.ACTIVO.getNombre(),
				Estados.ANULADO.getNombre() });

		// After a CRUD operation, opens a fresh detail child for the values in the edit form with
		// the GUARDAR action; the record and action are set before invocarHijo so the child
		// receives them.
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				detalle = new DetNovedadDeterioroActTR();
				addTransaction(detalle);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detalle);
			}
		};
		setAccionesPostCRUD(post);

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Hides the edit panel on every selection change, before any button state is decided.
		hideEditLayout(null);
		// No selection: all record-dependent buttons are disabled and nothing else is checked.
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}

		// Button 2 is enabled only for records whose estado is true; eventoBoton5 sets estado to
		// false when annulling.
		if (listGridRecord
				.getAttributeAsBoolean(NovedadDeterioroActDS.Fields.estado
						.toString()))
			getButton2().enable();
		else
			getButton2().disable();

		getButton3().enable();
		getButton4().enable();

		// Annulling is offered only for records still in the true state, which also means
		// eventoBoton5 never runs without a selection.
		if (listGridRecord
				.getAttributeAsBoolean(NovedadDeterioroActDS.Fields.estado
						.toString()))
			getButton5().enable();
		else
			getButton5().disable();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Novedad Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Novedad Fin", false);
		String[] estados = { Estados.ACTIVO.getNombre(),
				Estados.ANULADO.getNombre() };
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		// Each click clears the selection, so the user picks the states again from scratch.
		estadoCompleto.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});
		estadoCompleto.setRequired(true);

		// Named after MovimientosDvDS's estado field; its value comes only from the changed
		// handler in inicializar.
		estado = new CcTextItem(MovimientosDvDS.Fields.estado.toString(),
				"Estado");
		estado.setVisible(false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		tipoDoc = new CcTipoDocumento();
		almac = new CcTipoAlmacenamiento();
		almac.setOnClickClear(true);

		numDoc = new CcTextItem(
				NovedadDeterioroActDS.Fields.num_doc.toString(),
				"N° Doc. Soporte");
		numDoc.setWidth(150);
		numDoc.setOnClickClear(true);

		// nombre_reporte and estado are included even though they are hidden, so they are part of
		// the filter items returned to the superclass.
		FormItem[] array = { nombre_reporte, fechaIni, fechaFin, tipoDoc,
				almac, numDoc, estadoCompleto, estado };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// The report name comes from the data source's JASPER_NAME.
		return NovedadDeterioroActDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void eventoBoton5() {
		final Record record = getSelectedRecord();
		final WinModal win = new WinModal();

		// The record itself is marked before the modal opens; these attributes, together with the
		// date and the reason, go out with updateData when the modal is accepted.
		record.setAttribute("estado", Boolean.FALSE);
		record.setAttribute("anular", Boolean.TRUE);

		WinModalAcciones acciones = new WinModalAcciones() {
			// Set in defineCuerpoWinModal, so the body must be built before eventoAceptar
			// validates it.
			DynamicForm dyn;

			@Override
			public void postDraw() {
			}

			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();
			}

			@Override
			public void eventoAceptar(WinModal winModal) {
				// If the required date or reason is missing, validate fails and the modal stays
				// open with nothing sent.
				if (dyn.validate()) {

					// The date is sent as the string produced by DateToolSH.formatDate, not as a
					// Date.
					record.setAttribute(
							NovedadDeterioroActDS.Fields.fecha_anu.toString(),
							DateToolSH.formatDate(fecha_anu.getValueAsDate()));
					record.setAttribute(
							NovedadDeterioroActDS.Fields.motivo_anu.toString(),
							motivo_anu.getValue());

					NovedadDeterioroActDS.getInstance().updateData(record,
							new DSCallback() {

								@Override
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									// The response message is shown for every outcome; the list is
									// refiltered only on success, so the record's new state
									// appears.
									WinModalError.mostrarMensaje(response, rawData,
											request);
									if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
										return;
									}
									eventoFiltrarTransaction();
								}
							});
					// The window is destroyed right after the request is issued, without waiting
					// for the callback.
					win.getWindow().destroy();
				}
			}

			@Override
			public String defineTituloWinModal() {
				return "Datos para la Anulación";
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				// Builds fresh items each time and stores them in the outer fields so that
				// eventoAceptar can read them.
				fecha_anu = new DateItem(
						NovedadDeterioroActDS.Fields.fecha_anu.toString(),
						NovedadDeterioroActDS.Fields.fecha_anu.toString());
				fecha_anu.setColSpan(4);
				fecha_anu.setRequired(true);
				fecha_anu.setTitle("Fecha de Anulación");
				motivo_anu = new TextAreaItem(
						NovedadDeterioroActDS.Fields.motivo_anu.toString(),
						NovedadDeterioroActDS.Fields.motivo_anu.toString());
				motivo_anu.setRequired(true);
				motivo_anu.setTitle("Motivo Anulacion");
				motivo_anu.setWidth(250);

				dyn = new DynamicForm();
				dyn.setNumCols(1);
				dyn.setFields(new FormItem[] { fecha_anu, motivo_anu });

				return dyn;
			}
		};

		win.setWinModalAcciones(acciones);
		win.setWidth(500);
		win.setHeight(250);
		win.setEspacioTop("5%");
		win.iniciarWinModal();
	}

	@Override
	protected void eventoBoton4() {
		// Creates a new child each time, registers it, and then hands it the selected record.
		detalle = new DetNovedadDeterioroActTR();
		addTransaction(detalle);
		setRecordItem(getSelectedRecord());
		// ACTUALIZAR for records in the true state, INICIALIZAR for the rest, such as annulled
		// ones.
		if (getSelectedRecord().getAttributeAsBoolean(
				MovimientosDvDS.Fields.estado.toString())) {
			setAccionItem(ConstanteItem.ACTUALIZAR);
		} else {
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		invocarHijo(detalle);
	}

	@Override
	protected void eventoBoton2() {
		// Locks the storage type field before the superclass handles button 2; eventoBoton1
		// unlocks it again, so the lock does not carry over into button 1's form.
		FormItem item = editForm
				.getField(NovedadDeterioroActDS.Fields.id_tipo_almacenamiento
						.toString());
		item.setDisabled(true);
		super.eventoBoton2();
	}

	@Override
	protected void eventoBoton1() {
		FormItem item = editForm
				.getField(NovedadDeterioroActDS.Fields.id_tipo_almacenamiento
						.toString());
		item.setDisabled(false);
		super.eventoBoton1();
	}

}
