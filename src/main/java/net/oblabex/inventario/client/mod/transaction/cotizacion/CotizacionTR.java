/*
 * Manages quotations. A filter form and an admin grid list them, and each row has a download
 * button that requests a Jasper report. Toolbar buttons open the detail editor or void the
 * selected quotation. After a new quotation is saved, a post-CRUD hook hands the edit form's
 * values to a fresh DetCotizacionTR with the GUARDAR action. The details button instead passes the
 * selected row with ACTUALIZAR or INICIALIZAR, chosen by its estado flag. The selected row's
 * estado and anulado flags decide which buttons are enabled, and voiding writes those flags back
 * through the grid's remove request before refiltering.
 */
package net.oblabex.inventario.client.mod.transaction.cotizacion;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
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
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class CotizacionTR extends CompoundEditorTR {

	final private static String NOMBRE = "Control de Cotizaciones";

	private CcTextItem noSolicitud;
	private CcTextItem noCotizacion;
	private CcTercero tercero;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTextItem diasValidez;
	private CcCentroOperaciones centroOpe;
	private ListGridSH adminGrid;

	private GenericTransaction detCotizacion;

	public CotizacionTR() {
		super(CotizacionDS.getInstance());
		setTitulo(NOMBRE);
		this.init();
	}

	private void init() {

		this.getExcelButton().setVisible(false);

		this.getButton2().setVisible(false);
		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Detalles Cotización");
		this.getButton4().setIcon("./icon/view.png");
		this.getButton4().setWidth(150);
		this.getButton5().setVisible(true);
		this.getButton5().setTitle("Anular");
		this.getButton5().setIcon("./buttons/cancel.png");

		this.setTituloForm("Nueva Cotización ");

		// The hook takes the edit form's current values as the child's record, not a grid
		// selection. The child therefore gets the quotation just entered, with the GUARDAR action
		// that makes it refetch the stored row and request its initial lines.
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				detCotizacion = new DetCotizacionTR();
				addTransaction(detCotizacion);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detCotizacion);
			}
		};

		this.setAccionesPostCRUD(post);

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// The operation center is preset from the application property keyed by the id_cen_op_log
		// field name, then disabled so the user cannot change it.
		centroOpe = new CcCentroOperaciones();
		centroOpe.setDisabled(true);
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);

		tercero = new CcTercero();
		tercero.setTitle("Porveedor");

		noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
		noCotizacion.setWidth(70);
		// Only digits can be typed; the solicitud and validity-days fields below use the same key
		// filter.
		noCotizacion.setKeyPressFilter("[0-9]");
		noCotizacion.setOnClickClear(true);

		noSolicitud = new CcTextItem("id_soli_compra", "No Solicitud");
		noSolicitud.setWidth(70);
		noSolicitud.setKeyPressFilter("[0-9]");
		noSolicitud.setOnClickClear(true);

		diasValidez = new CcTextItem("dias_validez", "Días Validez");
		diasValidez.setWidth(70);
		diasValidez.setKeyPressFilter("[0-9]");
		diasValidez.setOnClickClear(true);

		// This hidden item carries the title for the general report service "info_general_coti";
		// the per-row download sends its own title, "Cotización de Compra".
		CcTextItem nombreRepo = new CcTextItem("nombre_reporte", "");
		nombreRepo.setDefaultValue("Informe de Cotizaciones");
		nombreRepo.setVisible(false);

		FormItem[] array = new FormItem[] {	fechaIni, fechaFin, centroOpe, tercero, noCotizacion, noSolicitud, diasValidez, nombreRepo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "info_general_coti";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

		this.hideEditLayout(null);

		// With no selection, buttons 2 to 5 are disabled and the method stops; hideEditLayout has
		// already run either way.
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
		// Voiding is offered only when both estado and anulado are false. For example, a row with
		// estado true, or one already voided, keeps button 5 disabled.
		if (listGridRecord.getAttributeAsBoolean(CotizacionDS.Fields.estado.toString()) == true || listGridRecord.getAttributeAsBoolean(CotizacionDS.Fields.anulado.toString()) == true)
			this.getButton5().disable();
		else
			this.getButton5().enable();
	}

	@Override
	protected void eventoBoton5() {
		// The quotation number is read once here so that both the confirmation text and the later
		// request refer to the row selected when the button was pressed.
		final String NoMov = this.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_cotizacion.toString());

		SC.ask("¿Esta seguro que desea ANULAR la Cotización Nº " + NoMov + " y TODOS sus detalles?", new BooleanCallback() {			
			@Override
			public void execute(Boolean value) {
				if (value != null && value) {
					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
					item.setWidth(250);

					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Cotización", item) {
						@Override
						public void postDraw() {
						}

						// Receives the reason typed in the modal. The selected record is marked
						// anulado true and estado false and given the reason, then sent to the
						// server as a remove request through the grid's data source.
						@Override
						protected void razon(String valueAsString) {
							Record r = getSelectedRecord();
							r.setAttribute(CotizacionDS.Fields.anulado.toString(), true);
							r.setAttribute(CotizacionDS.Fields.estado.toString(), false);
							r.setAttribute(CotizacionDS.Fields.motivo_anu.toString(), valueAsString);
							getListGrid().removeData(r, new DSCallback() {
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									// The grid is refiltered on both outcomes; only success also
									// sets the flag that refreshes the view when returning to it.
									if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
										eventoFiltrarTransaction();
										return;
									}
									setActualizarAlVolver(true);
									eventoFiltrarTransaction();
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
		detCotizacion = new DetCotizacionTR();
		addTransaction(detCotizacion);
		setRecordItem(this.getSelectedRecord());
		// Rows with estado true open for editing with ACTUALIZAR. Any other row opens with
		// INICIALIZAR, where the child hides its close button and makes its grid read-only.
		if (this.getSelectedRecord().getAttributeAsBoolean(CotizacionDS.Fields.estado.toString()) == true)
			setAccionItem(ConstanteItem.ACTUALIZAR);
		else
			setAccionItem(ConstanteItem.INICIALIZAR);

		invocarHijo(detCotizacion);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH(){
			@Override
			public boolean validarEstadoPDF(ListGridRecord record){
				// Returns true only when estado is false, so rows still open report false.
				if(record.getAttributeAsBoolean(CotizacionDS.Fields.estado.toString())){
					return false;
				}else{
					return true;
				}
			}
		};
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {
			@Override
			public void jasperRecordConfiguration(ImgButton button, ConsultaGenerica.FormatJasper format, Record record) {					
				// These are copied into finals so the click handler, which runs later, uses the
				// record and format of the row this button was built for.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;
				button.addClickHandler(new ClickHandler() {									
					@Override
					public void onClick(ClickEvent event) {
						// The report request carries only the three key fields, id_cotizacion,
						// id_vigencia and id_cen_op, plus a report title, and goes to the
						// "comp_cotizaciones" service.
						Record record = new Record();
						record.setAttribute(CotizacionDS.Fields.id_cotizacion.toString(), finalRecord.getAttribute(CotizacionDS.Fields.id_cotizacion.toString()));
						record.setAttribute(CotizacionDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(CotizacionDS.Fields.id_vigencia.toString()));
						record.setAttribute(CotizacionDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(CotizacionDS.Fields.id_cen_op.toString()));
						record.setAttribute("nombre_reporte", "Cotización de Compra");

						jasperService(f, "comp_cotizaciones", record);
					}
				});	
			}
		});			
		return adminGrid;
	}
}
