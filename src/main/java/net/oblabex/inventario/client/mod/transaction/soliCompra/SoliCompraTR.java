/*
 * Provides the list-and-edit screen for purchase requests over SoliCompraDS and hands a chosen
 * request to a SoliDetCompraTR child screen for its detail lines. After a create or edit, the
 * post-CRUD hook builds a new detail child from the form's values with the GUARDAR action. The
 * Button4 handler builds one from the selected grid row instead, choosing ACTUALIZAR or
 * INICIALIZAR from the row's estado flag. Button5 voids the selected request after a confirmation
 * and a reason prompt, then refilters the grid. Grid rows offer report downloads built from the
 * request's three key fields.
 */
package net.oblabex.inventario.client.mod.transaction.soliCompra;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class SoliCompraTR extends CompoundEditorTR {

	private static final String NOMBRE = "Solicitud de Compra";

	private CcCentroOperaciones centroOpe;
	private CcVigencia vigencia;
	private CcTercero tercero;
	private CcArea area;
	/**
	 * Detail child screen, replaced by a new instance each time details are opened from the
	 * post-CRUD hook or from Button4.
	 */
	private GenericTransaction soliDetCompra;
	private ListGridSH adminGrid;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTextItem noSolicitud;

	public SoliCompraTR() {
		super(SoliCompraDS.getInstance());
		this.setTitulo(NOMBRE);
		init();
	}

	/**
	 * Hides the Excel and Button2 controls and relabels Button4 and Button5 as the detail and void
	 * actions. The hook registered here is what chains a saved request straight into its detail
	 * screen.
	 */
	private void init() {
		getExcelButton().setVisible(false);
		getButton2().setVisible(false);		
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Solicitud");
		getButton4().setIcon("./icon/view.png");
		getButton4().setWidth(150);
		getButton5().setVisible(true);
		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		this.setTituloForm("Nueva Solicitud ");
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				// Tras la accion CRUD abre el detalle de la solicitud recien guardada.
				soliDetCompra = new SoliDetCompraTR();
				addTransaction(soliDetCompra);
				// The child reads the request keys from this record, so it gets the values just
				// submitted from the form rather than a grid selection.
				setRecordItem(editForm.getValuesAsRecord());
				// With GUARDAR, the child refetches the request by its keys before building its
				// header.
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(soliDetCompra);
			}
		};
		setAccionesPostCRUD(post);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// The operations centre is set from the application properties and disabled, so the user
		// cannot change it as a filter.
		centroOpe = new CcCentroOperaciones();
		centroOpe.setDisabled(true);
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
			}
		});
		area = new CcArea();
		fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);
		tercero = new CcTercero();
		tercero.setTitle("Solicitante");
		noSolicitud = new CcTextItem("id_soli_compra", "No Solicitud");
		noSolicitud.setOnClickClear(true);
		// Hidden item whose default value puts a report title among the filter values.
		CcTextItem nombreRepo = new CcTextItem("nombre_reporte", "");
		nombreRepo.setDefaultValue("Informe de Solicitudes");
		nombreRepo.setVisible(false);
		final FormItem[] array = { fechaIni, fechaFin, centroOpe, tercero, noSolicitud, area, nombreRepo };
		return array;
	}

	@Override
	protected String defineServicioJasper() {

		return "info_general_soli";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Every selection change closes the edit layout first. With no row selected, all four row
		// buttons are disabled.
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
		// Voiding is offered only for rows where both estado and anulado are false. A row with
		// estado true, or with anulado true, gets Button5 disabled.
		if (listGridRecord.getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString())
				|| listGridRecord.getAttributeAsBoolean(SoliCompraDS.Fields.anulado.toString()))
			getButton5().disable();
		else
			getButton5().enable();
	}

	@Override
	protected void eventoBoton5() {
		// The request number is used only in the confirmation text.
		final String NoMov = getSelectedRecord().getAttributeAsString(SoliCompraDS.Fields.id_soli_compra.toString());
		SC.ask("\u00bfEsta seguro que desea ANULAR la Solicitud de Compra N\u00ba " + NoMov + " y TODOS sus detalles?", new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				// A null answer is handled the same as a refusal.
				if (value != null && value) {
					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
					item.setWidth(250);
					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular solicitud", item) {
						@Override
						public void postDraw() {
						}

						@Override
						protected void razon(String valueAsString) {
							// The void flags are set on the selected record itself. After this,
							// anulado true and estado false keep Button5 disabled for this row on
							// the next selection.
							Record r = getSelectedRecord();
							r.setAttribute(SoliCompraDS.Fields.anulado.toString(), true);
							r.setAttribute(SoliCompraDS.Fields.estado.toString(), false);
							r.setAttribute(SoliCompraDS.Fields.motivo_anu.toString(), valueAsString);
							// The voided record is sent through the grid's removeData, with the
							// reason and flags attached.
							getListGrid().removeData(r, new DSCallback() {
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									// The grid is refiltered whatever the outcome. Only a success
									// also sets the flag to refresh when returning.
									if (response.getStatus() == RPCResponse.STATUS_SUCCESS) {
										setActualizarAlVolver(true);
										eventoFiltrarTransaction();
									} else {
										eventoFiltrarTransaction();
									}
								}
							});
						}
					};
					modalAnular.setWinModalAcciones(anular);
					modalAnular.iniciarWinModal();
				}
			}
		});

	}

	@Override
	protected void eventoBoton4() {
		soliDetCompra = new SoliDetCompraTR();
		addTransaction(soliDetCompra);
		setRecordItem(getSelectedRecord());
		// A request with estado true opens with ACTUALIZAR, which only loads its details.
		// Otherwise it opens with INICIALIZAR, which also hides Button1, Button3 and Button4 in
		// the child.
		if (getSelectedRecord().getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString()))
			setAccionItem(ConstanteItem.ACTUALIZAR);
		else
			setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(soliDetCompra);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {

			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				// Returns false for rows with estado true and true for all other rows.
				if (record.getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString()))
					return false;
				return true;
			}
		};
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(ImgButton button, ConsultaGenerica.FormatJasper format, final Record record) {
				// Final copies that the click handler below captures.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper formatJasper = format;
				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// Each click builds a new record holding only the three key fields and a
						// fixed report title. It then asks jasperService for the solicitud_compras
						// report in the format given for this button.
						Record record = new Record();
						record.setAttribute(SoliCompraDS.Fields.id_soli_compra.toString(),
								finalRecord.getAttribute(SoliCompraDS.Fields.id_soli_compra.toString()));
						record.setAttribute(SoliCompraDS.Fields.id_vigencia.toString(),
								finalRecord.getAttribute(SoliCompraDS.Fields.id_vigencia.toString()));
						record.setAttribute(SoliCompraDS.Fields.id_cen_op.toString(),
								finalRecord.getAttribute(SoliCompraDS.Fields.id_cen_op.toString()));
						record.setAttribute("nombre_reporte","Solicitud de Compra");

						jasperService(formatJasper, "solicitud_compras", record);
					}
				});
			}
		});
		return adminGrid;
	}
	@Override
	protected FormItem[] filterFechas() {
		// Returns the date items created in generarFilterItems, so that method must run first or
		// both entries are null.
		FormItem[] array={fechaIni,fechaFin};
		return array;
	}
}
