/*
 * Builds the screen that lists editorial-service quotations, filtered by date range, book title,
 * number and addressee. It edits a selected quotation and prints it to PDF in two layouts.
 * Selecting a grid row enables buttons 2 to 6, and buttons 4, 5 and 6 each open a fresh child
 * transaction for pre-press, press or raw-material detail, passing the selected record with the
 * ACTUALIZAR action. Saving in "Editar" mode sends a record built by hand to UpdateCotServDS and
 * refilters on success, while any other save uses the inherited behaviour. fechaIni and fechaFin
 * are shared between the filter form, the date-filter list and the range check set up in init.
 */
package net.oblabex.inventario.client.mod.transaction.cotServEdit;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.RecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.cotServEdit.InCotizServEditDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.UpdateCotServDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class CotizServEditTR extends CompoundEditorTR {
	/**
	 * Child detail screens; each one is replaced by a new instance every time its button is
	 * clicked.
	 */
	private GenericTransaction DetCotizMateriaPri;
	private GenericTransaction DetCotizPrensa;
	private GenericTransaction DetCotizPrePrensa;

	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTextItem no_cot;
	private CcTercero id_mae_ter;
	private CcTextItem numero;
	private CcTextItem titulo_libro;

	private ListGridSH adminGrid;

	public CotizServEditTR() {
		super(InCotizServEditDS.getInstance(), false);
		init();
	}

	private void init() {
		getButton4().setVisible(true);
		getButton4().setTitle("Pre Prensa");
		getButton4().setWidth(120);
		getButton4().setIcon("./icon/view.png");

		getButton5().setVisible(true);
		getButton5().setTitle("Prensa");
		getButton5().setWidth(120);
		getButton5().setIcon("./icon/view.png");

		getButton6().setVisible(true);
		getButton6().setTitle("Materia Prima");
		getButton6().setWidth(130);
		getButton6().setIcon("./icon/view.png");

		setTituloForm("Formulario de Cotización de servicios editoriales");
		setTitulo("Cotización de servicios editoriales");

		// fechaIni and fechaFin are only assigned in generarFilterItems, so this range check
		// depends on that method having already run before init.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
	}

	protected void cambiaSelectedRecord(ListGridRecord record) {
		// The edit layout is closed on every selection change, including a cleared selection.
		// Buttons 2 to 6 then follow whether a row is selected, and button 1 is left as it is.
		hideEditLayout(null);
		if (record == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			getButton6().disable();
		} else {
			getButton2().enable();
			getButton3().enable();
			getButton4().enable();
			getButton5().enable();
			getButton6().enable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio Cotización", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Final Cotización", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		// no_cot filters on the id field, accepts only digits and is hidden, so the visible "No.
		// Cotización" filter is numero below, which carries the same title.
		no_cot = new CcTextItem(InCotizServEditDS.Fields.id.toString(), "No. Cotización");
		no_cot.setKeyPressFilter("[0-9]");
		no_cot.setWidth(100);
		no_cot.setTextAlign(Alignment.CENTER);
		no_cot.setOnClickClear(true);
		no_cot.setVisible(false);

		titulo_libro = new CcTextItem(InCotizServEditDS.Fields.titulo_libro.toString(), "Titulo Libro");
		titulo_libro.setOnClickClear(true);
		titulo_libro.setColSpan(4);

		numero = new CcTextItem(InCotizServEditDS.Fields.numero.toString(), "No. Cotización");
		numero.setKeyPressFilter("[0-9]");
		numero.setWidth(100);
		numero.setOnClickClear(true);

		id_mae_ter = new CcTercero();
		id_mae_ter.setName("id_mae_ter");
		id_mae_ter.setTitle("Dirigido");
		id_mae_ter.setOnClickClear(true);

		FormItem[] fi = { fechaIni, fechaFin, no_cot, titulo_libro, numero, id_mae_ter };
		return fi;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the two date items are reported as date filters; the text and addressee items are
		// not included.
		FormItem[] fi = { fechaIni, fechaFin };
		return fi;
	}

	@Override
	protected String defineServicioJasper() {
		// No default report service is defined; PDFs are requested per row through jasperService
		// in the grid's record components.
		return null;
	}

	@Override
	protected void eventoBoton6() {
		// A new child is created and registered, then given the selected record and the ACTUALIZAR
		// action before invocarHijo. The child's actualizarEstadoItem accepts only that action
		// with a non-null record, and otherwise warns and returns to this screen.
		DetCotizMateriaPri = new DetCotizMateriaPrimaTR();
		addTransaction(DetCotizMateriaPri);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(DetCotizMateriaPri);
	}

	@Override
	protected void eventoBoton5() {
		// Same sequence as eventoBoton6, opening the press detail instead.
		DetCotizPrensa = new DetCotizPrensaTR();
		addTransaction(DetCotizPrensa);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(DetCotizPrensa);
	}

	@Override
	protected void eventoBoton4() {
		// Same sequence again, opening the pre-press detail.
		DetCotizPrePrensa = new DetCotizPrePrensaTR();
		addTransaction(DetCotizPrePrensa);
		setRecordItem(getSelectedRecord());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(DetCotizPrePrensa);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH();
		// Grid rows are fetched 100 at a time.
		adminGrid.getListGrid().setDataPageSize(100);
		adminGrid.setTituloGrilla("Cotización servicios editoriales y de impresión");

		// Cells of pdf_externo and pdf_cot each get a 16x16 PDF button; for every other field the
		// callback returns null.
		adminGrid.setRecordComponent(new RecordComponent() {
			public Canvas recordComponentConfiguration(String fieldName, ListGridRecord record) {
				// The row record is held in a final local so each click handler reads the row it
				// was built for.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = ConsultaGenerica.FormatJasper.PDF;
				if (fieldName.equalsIgnoreCase(InCotizServEditDS.Fields.pdf_externo.toString())) {
					ImgButton pdf = new ImgButton();
					pdf.setShowDown(false);
					pdf.setShowRollOver(false);
					pdf.setLayoutAlign(Alignment.CENTER);
					pdf.setSrc("./buttons/pdf.png");
					pdf.setHeight(16);
					pdf.setWidth(16);
					pdf.setDisabled(false);
					pdf.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							// Only the id and a report title are sent. For a row whose numero is
							// 57, the title becomes "Cotizacion externa No.57" and report
							// "cotiz_serv_editoriales_externa" is requested as PDF.
							Record record = new Record();
							record.setAttribute(InCotizServEditDS.Fields.id.toString(),
									finalRecord.getAttribute(InCotizServEditDS.Fields.id.toString()));
							record.setAttribute("nombre_reporte", "Cotizacion externa No." + finalRecord.getAttribute(InCotizServEditDS.Fields.numero.toString()));

							jasperService(f, "cotiz_serv_editoriales_externa", record);
						}
					});
					return pdf;
				} else if (fieldName.equalsIgnoreCase(InCotizServEditDS.Fields.pdf_cot.toString())) {
					ImgButton pdfcot = new ImgButton();
					pdfcot.setShowDown(false);
					pdfcot.setShowRollOver(false);
					pdfcot.setLayoutAlign(Alignment.CENTER);
					pdfcot.setSrc("./buttons/pdf.png");
					pdfcot.setHeight(16);
					pdfcot.setWidth(16);
					pdfcot.setDisabled(false);
					pdfcot.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							// Same request for the internal layout: numero 57 gives "Cotizacion
							// No.57" and report "cotiz_serv_editoriales".
							Record record = new Record();
							record.setAttribute(InCotizServEditDS.Fields.id.toString(),
									finalRecord.getAttribute(InCotizServEditDS.Fields.id.toString()));
							record.setAttribute("nombre_reporte", "Cotizacion No." + finalRecord.getAttribute(InCotizServEditDS.Fields.numero.toString()));

							jasperService(f, "cotiz_serv_editoriales", record);
						}
					});
					return pdfcot;
				}
				return null;
			}
		});

		return adminGrid;
	}

	@Override
	protected void eventoGuardar() {
		// The edit form's group title chooses the path: "Editar" updates the selected quotation
		// through UpdateCotServDS, and any other title uses the inherited save.
		if (editForm.getGroupTitle().equals("Editar")) {
			// The record is built field by field from the edit form, but its id comes from the
			// selected grid row, so a row must still be selected when saving.
			Record record = new Record();
			record.setAttribute(InCotizServEditDS.Fields.id.toString(),
					getSelectedRecord().getAttribute(InCotizServEditDS.Fields.id.toString()));
			record.setAttribute(InCotizServEditDS.Fields.titulo_libro.toString(), editForm.getItem(
					InCotizServEditDS.Fields.titulo_libro.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.id_mae_ter.toString(), editForm.getItem(
					InCotizServEditDS.Fields.id_mae_ter.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.numero.toString(), editForm.getItem(
					InCotizServEditDS.Fields.numero.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.fecha.toString(), editForm.getItem(
					InCotizServEditDS.Fields.fecha.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.total_neto.toString(), editForm.getItem(
					InCotizServEditDS.Fields.total_neto.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.porc_editorial.toString(), editForm.getItem(
					InCotizServEditDS.Fields.porc_editorial.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.total_porc_editorial.toString(), editForm.getItem(
					InCotizServEditDS.Fields.total_porc_editorial.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.total.toString(), editForm.getItem(
					InCotizServEditDS.Fields.total.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.cantidad_ejemplares.toString(), editForm.getItem(
					InCotizServEditDS.Fields.cantidad_ejemplares.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.valor_unitario_ejemp.toString(), editForm.getItem(
					InCotizServEditDS.Fields.valor_unitario_ejemp.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.obs_preprensa.toString(), editForm.getItem(
					InCotizServEditDS.Fields.obs_preprensa.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.obs_prensa.toString(), editForm.getItem(
					InCotizServEditDS.Fields.obs_prensa.toString()).getValue());
			record.setAttribute(InCotizServEditDS.Fields.obs_materiaprima.toString(), editForm.getItem(
					InCotizServEditDS.Fields.obs_materiaprima.toString()).getValue());
			// The record is passed through DateToolSH.mapDateToRecord before sending, and its
			// result replaces the record.
			record = DateToolSH.mapDateToRecord(record);
			UpdateCotServDS.getInstance().updateData(record, new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					// The response is shown in every case. Only a successful update refilters the
					// grid and closes the edit layout, so on failure the form stays open with the
					// entered values.
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						return;
					}
					eventoFiltrarTransaction();
					hideEditLayout(null);
				}
			});
		} else {
			super.eventoGuardar();
		}
	}

	@Override
	protected void eventoBoton1() {
		super.eventoBoton1();
		// The quotation date can be entered in the form opened by button 1 but is locked in the
		// form opened by button 2.
		editForm.getItem(InCotizServEditDS.Fields.fecha.toString()).setDisabled(false);
	}

	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
		editForm.getItem(InCotizServEditDS.Fields.fecha.toString()).setDisabled(true);
	}
}
