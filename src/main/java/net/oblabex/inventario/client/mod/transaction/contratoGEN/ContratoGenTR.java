/*
 * Lists the general contracts of the logged operations centre, filtered by a date range, the
 * provider, the contract and quotation numbers, and a hidden contract-type value. Creating a
 * contract runs a post-CRUD sequence that opens DetContratoGenTR with the form values and the
 * GUARDAR action, so the child reloads the saved contract and generates its lines. The fourth
 * button opens the same child for the selected contract. The fifth button annuls a contract after
 * a confirmation and a typed reason, and each grid row carries a report download button bound to
 * that contract's keys.
 */
package net.oblabex.inventario.client.mod.transaction.contratoGEN;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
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
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

/**
 * Contrato General
 */
public class ContratoGenTR extends CompoundEditorTR {

	private final static String NOMBRE = "Registrar Contrato General";
	private CcTextItem noCotizacion;
	private CcTextItem noContrato;
	private CcTercero tercero;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcCentroOperaciones centroOpe;
	private ListGridSH adminGrid;
	private CcTextItem tipoContrato;
	/**
	 * Child detail screen, replaced by a new DetContratoGenTR each time the post-CRUD sequence or
	 * the fourth button opens it.
	 */
	private GenericTransaction detContrato;

	public ContratoGenTR() {
		super(ContratoGenDS.getInstance());
		this.setTitulo(NOMBRE);
		init();
	}

	private void init() {
		// The Excel button and button 2 are hidden; button 4 opens the lines and button 5 annuls.
		this.getExcelButton().setVisible(false);
		this.getButton2().setVisible(false);

		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Detalles Contrato");
		this.getButton4().setIcon("./icon/view.png");
		this.getButton4().setWidth(150);

		this.getButton5().setVisible(true);
		this.getButton5().setTitle("Anular");
		this.getButton5().setIcon("./buttons/cancel.png");
		this.setTituloForm("Registrar Nuevo Contrato General");

		// Runs after a successful create: the new contract's form values become the record handed
		// to a fresh detail screen with the GUARDAR action. In that case the child looks up
		// id_contrato, id_vigencia and id_cen_op in this record, so the form values must include
		// them.
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				detContrato = new DetContratoGenTR();
				addTransaction(detContrato);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detContrato);
			}
		};

		this.setAccionesPostCRUD(post);
	}

	@Override
	protected FormItem[] generarFilterItems() {

		centroOpe = new CcCentroOperaciones();
		// The operations centre is preset from the session properties and disabled so the user
		// cannot change it; its click handler does nothing.
		centroOpe.setDisabled(true);
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
			}
		});
		fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);
		tercero = new CcTercero();
		tercero.setTitle("Proveedor");
		noContrato = new CcTextItem("sec", "No Contrato");
		noContrato.setWidth(70);
		// Contract and quotation numbers accept only digit keystrokes.
		noContrato.setKeyPressFilter("[0-9]");
		noContrato.setOnClickClear(true);
		noCotizacion = new CcTextItem("id_cotizacion", "No Cotización");
		noCotizacion.setWidth(70);
		noCotizacion.setKeyPressFilter("[0-9]");
		noCotizacion.setOnClickClear(true);
		tipoContrato = new CcTextItem(ContratoMCDS.Fields.tipo_contrato.toString(), "TC");
		tipoContrato.setVisible(false);
		// The hidden filter fixes the contract type to the ordinal of CONTRATO_GENERAL as text, so
		// reordering the TipoContrato constants would change the value sent.
		tipoContrato.setDefaultValue(TipoContrato.CONTRATO_GENERAL.ordinal() + "");

		// Hidden report name sent with the filter values.
		final CcTextItem nombreRepo = new CcTextItem("nombre_reporte", "");
		nombreRepo.setDefaultValue("Informe de Contratos");
		nombreRepo.setVisible(false);

		final FormItem[] array = { fechaIni, fechaFin, centroOpe, tercero, noContrato, noCotizacion, tipoContrato, nombreRepo };
		return array;

	}

	@Override
	protected FormItem[] filterFechas() {
		// These are the same instances placed in the filter form, so generarFilterItems must run
		// before this method.
		final FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "info_contrato_general";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

		this.hideEditLayout(null);
		if (listGridRecord == null) {
			this.getButton2().disable();
			this.getButton3().disable();
			this.getButton4().disable();
			this.getButton5().disable();
		} else {
			this.getButton2().enable();
			this.getButton3().enable();
			this.getButton4().enable();

			// Annulment is allowed only for a contract whose estado and anulado are both false; a
			// true value in either one disables button 5.
			if (listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()) || listGridRecord.getAttributeAsBoolean(ContratoMCDS.Fields.anulado.toString()))

				this.getButton5().disable();
			else
				this.getButton5().enable();
		}

	}

	@Override
	protected void eventoBoton5() {
		// The sequence number is read before the asynchronous dialogs, so the question names the
		// contract that will be annulled.
		final String NoMov = this.getSelectedRecord().getAttributeAsString(ContratoMCDS.Fields.sec.toString());

		SC.ask("¿Esta seguro que desea ANULAR el Contrato General Nº " + NoMov + " y TODOS sus detalles?", new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				// Only a non-null true answer continues to the reason dialog.
				if (value != null && value) {
					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
					item.setWidth(250);
					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Contrato", item) {
						@Override
						public void postDraw() {
						}

						@Override
						protected void razon(String valueAsString) {
							// The selected grid record itself is marked annulled and not estado
							// and given the reason, then sent through the grid's remove operation.
							Record r = getSelectedRecord();
							r.setAttribute(ContratoMCDS.Fields.anulado.toString(), true);
							r.setAttribute(ContratoMCDS.Fields.estado.toString(), false);
							r.setAttribute(ContratoMCDS.Fields.motivo_anu.toString(), valueAsString);

							getListGrid().removeData(r, new DSCallback() {

								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									// Either outcome refilters the list so its rows match the
									// server; only success also sets setActualizarAlVolver(true).
									if (response.getStatus() != DSResponse.STATUS_SUCCESS)
										eventoFiltrarTransaction();
									else {
										setActualizarAlVolver(true);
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
		// A new detail screen is created for each opening. A contract whose estado is true opens
		// with ACTUALIZAR, which is editable and keeps the close button; any other contract opens
		// with INICIALIZAR, which is read-only.
		detContrato = new DetContratoGenTR();
		addTransaction(detContrato);
		setRecordItem(this.getSelectedRecord());

		if (this.getSelectedRecord().getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()))
			setAccionItem(ConstanteItem.ACTUALIZAR);
		else
			setAccionItem(ConstanteItem.INICIALIZAR);

		invocarHijo(detContrato);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {

			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				// Returns false for rows whose estado is true and true for all other rows.
				if (record.getAttributeAsBoolean(ContratoMCDS.Fields.estado.toString()))
					return false;
				else
					return true;
			}
		};
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(ImgButton b, final ConsultaGenerica.FormatJasper f, Record r) {
				final Record finalRecord = r;
				b.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// The click builds a fresh record holding only the contract's three keys,
						// its valor_total and a report name, then requests the contrato_general
						// report in the button's format.
						Record record = new Record();
						record.setAttribute(ContratoMCDS.Fields.id_contrato.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
						record.setAttribute(ContratoMCDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_vigencia.toString()));
						record.setAttribute(ContratoMCDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.id_cen_op.toString()));
						record.setAttribute(ContratoMCDS.Fields.valor_total.toString(), finalRecord.getAttribute(ContratoMCDS.Fields.valor_total.toString()));
						record.setAttribute("nombre_reporte", "Contrato General");
						jasperService(f, "contrato_general", record);
					}
				});

			}
		});

		return adminGrid;
	}

}
