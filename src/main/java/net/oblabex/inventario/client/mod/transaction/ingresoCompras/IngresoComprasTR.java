/*
 * Drives the purchase-entry screen, a filtered grid of contract rows from IngresoComprasDvDS, from
 * which the user creates, opens, annuls and prints inventory movements. Selecting a row in
 * cambiaSelectedRecord stores it, sets which buttons are enabled from the row's state, and
 * preloads the edit form with the contract's keys. eventoBoton1 then adds document data from the
 * linked purchase contract. After a save, or from eventoBoton4, a child transaction is chosen by
 * tipo_inventario, either DetIngresoComprasDvTR or DetIngresoComprasConTR, and invoked with a
 * record and an action. Annulment in eventoBoton5 removes the movement first and the
 * contract-level row second, and refreshes the grid only after both succeed, while per-row grid
 * buttons pick a Jasper report by inventory and movement type.
 */
package net.oblabex.inventario.client.mod.transaction.ingresoCompras;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ServicesPropertiesHandler;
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
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.IngresoComprasDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

public class IngresoComprasTR extends CompoundEditorTR {

	/**
	 * Row last passed to cambiaSelectedRecord, possibly null; eventoBoton1 reads the
	 * purchase-contract fields from it rather than from getSelectedRecord.
	 */
	private ListGridRecord record;

	private CcTextItem centroOperacion;

	/**
	 * Child detail transaction; a new devolutivo or consumo instance replaces it each time details
	 * are opened or a save completes.
	 */
	private GenericTransaction detallesMovimiento;

	/**
	 * Required contract date-range filter pair, created in generarFilterItems and also returned by
	 * filterFechas.
	 */
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	/**
	 * Grid built in defineAdminGrid, carrying the per-row Jasper download buttons.
	 */
	private ListGridSH adminGrid;

	/**
	 * Hidden filter on estado, defaulted to 0 in generarFilterItems; anulado below is set up the
	 * same way.
	 */
	private CcTextItem estado;

	private CcTextItem anulado;

	/**
	 * Visible contract-number filter; the local variable named sec in cambiaSelectedRecord is a
	 * different item, the edit form's sec field.
	 */
	private CcTextItem sec;

	private CcTextItem numMov;

	/**
	 * Multi-select of state names; it is required, validated to hold at least one value, and its
	 * changes drive estadoMov and anuladoMov.
	 */
	private SelectItem estadoCompleto;

	/**
	 * Hidden filter values derived from estadoCompleto by the changed handler registered in init;
	 * anuladoMov below is filled by the same handler.
	 */
	private CcTextItem estadoMov;

	private CcTextItem anuladoMov;

	/**
	 * Display names offered in estadoCompleto. The changed handler finds them by substring in the
	 * item's string value, so no name may contain another or one selection would be read as two.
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
	 * init depends on filter items that generarFilterItems creates, so it runs after the base
	 * constructor has built the editor.
	 */
	public IngresoComprasTR() {
		super(IngresoComprasDvDS.getInstance(), false);
		init();
	}

	/**
	 * Relabels the buttons (2 hidden, 4 shown as details, 5 as annul, plus a consolidated PDF
	 * button), registers the post-save and pre-save hooks and wires the state filter. It
	 * dereferences estadoCompleto, fechaIni and fechaFin, which are only assigned in
	 * generarFilterItems, so that method has to have run before this one.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		getButton1().setTitle("Crear Movimiento");
		getButton1().setWidth(150);
		getButton2().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Movimiento");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");
		getButton5().setVisible(true);
		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		getPdfButton().setVisible(true);
		getPdfButton().setWidth(120);
		getPdfButton().setTitle("PDF Consol.");

		// After a save, opens the detail transaction matching the saved tipo_inventario and hands
		// it the form values with action GUARDAR. When editForm is null the type stays empty,
		// matches neither kind and shows the error message; a null type read from the form skips
		// everything silently.
		PostSecuencia post = new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				String tipoInventario = "";
				if (editForm != null) {
					tipoInventario = editForm.getValuesAsRecord().getAttributeAsString(IngresoComprasDvDS.Fields.tipo_inventario.toString());
				}
				if (tipoInventario != null) {
					if (tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "")) {
						detallesMovimiento = new DetIngresoComprasDvTR();
						addTransaction(detallesMovimiento);
					} else if (tipoInventario.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "")) {
						detallesMovimiento = new DetIngresoComprasConTR();
						addTransaction(detallesMovimiento);
					} else {
						SC.say("Tipo de Inventario Err\u00f3neo");
						return;
					}
					setRecordItem(editForm.getValuesAsRecord());
					setAccionItem(ConstanteItem.GUARDAR);
					invocarHijo(detallesMovimiento);
				}
			}
		};
		setAccionesPostCRUD(post);
		setTituloForm("Formulario de Ingreso");
		setTitulo("Ingreso de Compras");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		// Together with setRequired, this validator rejects an empty state list, so the filter
		// cannot run with no state chosen.
		estadoCompleto.setRedrawOnChange(true);
		CustomValidator val = new CustomValidator() {

			@Override
			protected boolean condition(Object value) {
				return estadoCompleto.getValues().length != 0;
			}
		};
		estadoCompleto.setValidators(val);
		// Translates the selected states into the hidden estado_mov / anulado_mov filter values
		estadoCompleto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				if (s == null)
					s = "";
				if (s.contains(Estados.ANULADO.getNombre())) {
					if (s.contains(Estados.ABIERTO.getNombre()) || s.contains(Estados.CERRADO.getNombre())) {
						anuladoMov.setValue(Estado.TODOS.getEstado());
					} else {
						anuladoMov.setValue(Estado.TRUE.getEstado());
					}
				} else {
					anuladoMov.setValue(Estado.FALSE.getEstado());
				}

				if (s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre())) {
					estadoMov.setValue(Estado.TODOS.getEstado());
				} else if (s.contains(Estados.ABIERTO.getNombre())) {
					estadoMov.setValue(Estado.TRUE.getEstado());
				} else if (s.contains(Estados.CERRADO.getNombre())) {
					estadoMov.setValue(Estado.FALSE.getEstado());
				} else {
					estadoMov.setValue("");
				}

			}
		});

		// Before saving, rejects an identical origin and destination space by showing a message
		// and clearing id_espacio_fin; a null origin skips the check.
		setAccionesPreGuardado(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				if (editForm.getField(IngresoComprasDvDS.Fields.id_espacio_ini.toString()).getValue() != null && editForm.getField(IngresoComprasDvDS.Fields.id_espacio_ini.toString()).getValue().equals(editForm.getField(IngresoComprasDvDS.Fields.id_espacio_fin.toString()).getValue())) {
					SC.say("El espacio destino debe ser diferente al de origen");
					editForm.getField(IngresoComprasDvDS.Fields.id_espacio_fin.toString()).clearValue();
				}
			}
		});
		// Preselects all three states so the required item and its validator start out satisfied.
		estadoCompleto.setValues(Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre());
	}

	/**
	 * Runs on each row selection: hides the edit layout, stores the row, then sets button states
	 * and edit-form defaults from it. A null row disables all five buttons and returns before any
	 * form work.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		hideEditLayout(null);
		record = listGridRecord;
		if (listGridRecord == null) {
			getButton1().disable();
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		getButton1().enable();
		getButton2().enable();
		getButton3().enable();
		// Details need an inventory type to choose the child transaction, so button 4 is enabled
		// only when tipo_inventario is set.
		if (listGridRecord.getAttributeAsInt(IngresoComprasDvDS.Fields.tipo_inventario.toString()) != null) {
			getButton4().enable();
		} else {
			getButton4().disable();
		}
		// Annul is allowed only when the row's movement has estado_mov 0 and anulado_mov 0; the
		// null checks come first so the integer comparisons run only when both fields exist.
		if (listGridRecord.getAttributeAsString(IngresoComprasDvDS.Fields.estado_mov.toString()) != null && listGridRecord.getAttributeAsString(IngresoComprasDvDS.Fields.anulado_mov.toString()) != null && listGridRecord.getAttributeAsInt(IngresoComprasDvDS.Fields.estado_mov.toString()) == 0
				&& listGridRecord.getAttributeAsInt(IngresoComprasDvDS.Fields.anulado_mov.toString()) == 0) {
			getButton5().enable();
		} else {
			getButton5().disable();
		}

		// Defaults for a new movement come from the selected contract: id_contrato and
		// id_cen_op_cont are hidden, while sec and id_vigencia_cont are shown but disabled, so the
		// contract keys cannot be edited.
		FormItem item = editForm.getField(IngresoComprasDvDS.Fields.id_contrato.toString());

		item.setDefaultValue(getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.id_contrato.toString()));
		item.setVisible(false);

		FormItem sec = editForm.getField(IngresoComprasDvDS.Fields.sec.toString());
		sec.setDefaultValue(getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.sec.toString()));

		sec.setDisabled(true);

		FormItem vigenciaContrato = editForm.getField(IngresoComprasDvDS.Fields.id_vigencia_cont.toString());
		vigenciaContrato.setDefaultValue(getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.id_vigencia.toString()));

		vigenciaContrato.setDisabled(true);
		
		FormItem cenOpContrato = editForm.getField(IngresoComprasDvDS.Fields.id_cen_op_cont.toString());
		cenOpContrato.setDefaultValue(getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.id_cen_op.toString()));

		cenOpContrato.setVisible(false);
		// The origin-type picker is refiltered on every selection; clearing first keeps filters
		// from a previously selected contract from carrying over, then only entries with estado 1
		// are kept.
		CcTipoOrigen id_tipo_origen = (CcTipoOrigen) editForm.getField(IngresoComprasDvDS.Fields.id_tipo_origen.toString());
		id_tipo_origen.removeAllAttributeFilter();
		id_tipo_origen.addAttributeFilter("estado", "1");
		// For entidad_cliente values 1 and 7 the origin types are further limited to the
		// contract's id_grupo_origen_cdp, unless that group is 0.
		String entidad_cliente = AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
		if (entidad_cliente.equals("1") || entidad_cliente.equals("7")) {

			String id_grupo_origen_cdp = getSelectedRecord().getAttributeAsString(IngresoComprasDvDS.Fields.id_grupo_origen_cdp.toString());

			if (!id_grupo_origen_cdp.equalsIgnoreCase("0")) {
				id_tipo_origen.addAttributeFilter("id_grupo_origen", id_grupo_origen_cdp);
				id_tipo_origen.redraw();
			}
		}
		id_tipo_origen.setRequired(true);

	}

	/**
	 * Creates the filter items and stores them in fields that init, the handlers and filterFechas
	 * read later.
	 */
	@Override
	protected FormItem[] generarFilterItems() {

		String[] estados = { Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado Movimiento", estados, null);
		// Clicking the state list clears it, so the user rebuilds the selection from empty; the
		// required flag and validator then need at least one pick before filtering.
		estadoCompleto.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});

		estadoCompleto.setRequired(true);

		// Hidden items named after the datasource fields estado_mov and anulado_mov, so the values
		// computed from estadoCompleto travel with the filter.
		estadoMov = new CcTextItem(IngresoComprasDvDS.Fields.estado_mov.toString(), "Estado");
		estadoMov.setVisible(false);
		anuladoMov = new CcTextItem(IngresoComprasDvDS.Fields.anulado_mov.toString(), "Anulado");
		anuladoMov.setVisible(false);

		estado = new CcTextItem(IngresoComprasDvDS.Fields.estado.toString(), "Estado");
		estado.setDefaultValue(0);
		estado.setVisible(false);
		anulado = new CcTextItem(IngresoComprasDvDS.Fields.anulado.toString(), "Anulado");
		anulado.setDefaultValue(0);
		anulado.setVisible(false);

		fechaIni = new CcDateItem("fecha_ini", "Fecha Contrato Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Contrato Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		// Hidden operations-center filter defaulted from the application property id_cen_op_log.
		centroOperacion = new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		sec = new CcTextItem(ContratoGenDS.Fields.sec.toString(), "N° Contrato");
		sec.setWidth(100);
		sec.setOnClickClear(true);

		numMov = new CcTextItem("id_movimientos", "N° Mov");
		numMov.setWidth(100);
		numMov.setOnClickClear(true);

		// The map keys are the tipo_inventario codes sent as filter values, 1 for consumo and 0
		// for devolutivos; clicking the item clears the choice.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "Inventario Consumo");
		valueMap.put("0", "Inventario Devolutivos");
		final FormItem operador = BuilSelectItem.buildSelectItemMap(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap, null);

		operador.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				operador.clearValue();
			}
		});
		FormItem[] array = { fechaIni, fechaFin, centroOperacion, estado, anulado, sec, operador, estadoCompleto, estadoMov, anuladoMov, numMov };
		return array;
	}

	/**
	 * Returns the same two date items created in generarFilterItems.
	 */
	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	/**
	 * Returns null, so no screen-level report service is named here; the per-row buttons in
	 * defineAdminGrid pass their own report names to jasperService.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Annuls the selected movement after a confirmation and a typed reason. The branch follows
	 * tipo_inventario, and any other or null type does nothing. Each branch builds the record to
	 * remove, sends it through a throwaway ListGrid bound to the movement datasource, and then
	 * removes the contract-level row.
	 */
	@Override
	protected void eventoBoton5() {
		String tipoInventario = getSelectedRecord().getAttributeAsString(IngresoComprasDvDS.Fields.tipo_inventario.toString());
		if (tipoInventario != null) {
			if (tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "")) {
				String NoMov = getSelectedRecord().getAttributeAsString(MovimientosDvDS.Fields.id_movimientos_dv.toString());
				SC.ask("¿Esta seguro que desea ANULAR el movimiento Nº " + NoMov + " de devolutivos y TODOS sus detalles?", new BooleanCallback() {

					@Override
					public void execute(Boolean value) {
						if (value != null && value) {
							WinModal modalAnular = new WinModal();
							modalAnular.setHeight(200);
							TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
							item.setWidth(250);
							AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Movimiento", item) {

								@Override
								public void postDraw() {

								}

								@Override
								protected void razon(String valueAsString) {
									Record dv = new Record();
									// The whole selected row is copied first, so the attributes
									// set below override any same-named values, with anulado 1,
									// estado 0 and the typed reason as motivo_anu.
									JSOHelper.addProperties(dv.getJsObj(), IngresoComprasTR.this.getSelectedRecord().getJsObj());
									dv.setAttribute(MovimientosDvDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_vigencia_mov_dv.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_cen_op_fin.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op_fin_mov_dv.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_tipo_movimiento.toString()));
									dv.setAttribute(IngresoComprasDvDS.Fields.id_contrato.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_contrato.toString()));
									dv.setAttribute(IngresoComprasDvDS.Fields.observaciones.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.observaciones_mov.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.anulado.toString(), "1");
									dv.setAttribute(MovimientosDvDS.Fields.estado.toString(), "0");
									dv.setAttribute(MovimientosDvDS.Fields.motivo_anu.toString(), valueAsString);
									final ListGrid list = new ListGrid();
									list.setDataSource(MovimientosDvDS.getInstance());
									// The contract-level removal is nested in this callback so it
									// runs only after the movement removal reports success; on
									// failure WinModalError shows the response and the chain
									// stops.
									list.removeData(dv, new DSCallback() {

										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												return;
											}
											// The second request carries only the contract keys
											// and the inventory type, and is sent through the main
											// grid's datasource.
											Record Contdv = new Record();
											Contdv.setAttribute(IngresoComprasDvDS.Fields.id_contrato.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_contrato.toString()));
											Contdv.setAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString()));
											Contdv.setAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString()));
											Contdv.setAttribute(IngresoComprasDvDS.Fields.tipo_inventario.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.tipo_inventario.toString()));

											getListGrid().removeData(Contdv, new DSCallback() {

												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData, request);
													if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
														return;
													}
													// Only after both removals succeed is the screen
													// marked to refresh on return and the filter rerun.
													IngresoComprasTR.this.setActualizarAlVolver(true);
													IngresoComprasTR.this.eventoFiltrarTransaction();
												}
											});
										}
									});
								}
							};
							modalAnular.setWinModalAcciones(anular);
							modalAnular.iniciarWinModal();
						}
					}
				});

			} else if (tipoInventario.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "")) {
				// Same flow as the devolutivo branch, but against MovimientosConDS and the
				// _mov_con vigencia and final-center fields.
				String NoMov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString());
				SC.ask("¿Esta seguro que desea ANULAR el movimiento Nº " + NoMov + " de consumo y TODOS sus detalles?", new BooleanCallback() {

					@Override
					public void execute(Boolean value) {
						if (value != null && value) {
							WinModal modalAnular = new WinModal();
							modalAnular.setHeight(200);
							TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
							item.setWidth(250);
							AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Movimiento", item) {

								@Override
								public void postDraw() {

								}

								@Override
								protected void razon(String valueAsString) {
									Record con = new Record();
									JSOHelper.addProperties(con.getJsObj(), IngresoComprasTR.this.getSelectedRecord().getJsObj());
									con.setAttribute(MovimientosConDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_vigencia_mov_con.toString()));
									con.setAttribute(MovimientosConDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString()));
									con.setAttribute(MovimientosDvDS.Fields.id_cen_op_fin.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op_fin_mov_con.toString()));
									con.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_tipo_movimiento.toString()));
									con.setAttribute(IngresoComprasDvDS.Fields.id_contrato.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_contrato.toString()));
									con.setAttribute(IngresoComprasDvDS.Fields.observaciones.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.observaciones_mov.toString()));
									con.setAttribute(MovimientosConDS.Fields.anulado.toString(), "1");
									con.setAttribute(MovimientosConDS.Fields.estado.toString(), "0");
									con.setAttribute(MovimientosConDS.Fields.motivo_anu.toString(), valueAsString);

									final ListGrid list = new ListGrid();
									list.setDataSource(MovimientosConDS.getInstance());
									list.removeData(con, new DSCallback() {

										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												return;
											}
											Record Contcon = new Record();
											Contcon.setAttribute(IngresoComprasDvDS.Fields.id_contrato.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_contrato.toString()));
											Contcon.setAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString()));
											Contcon.setAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString()));
											Contcon.setAttribute(IngresoComprasDvDS.Fields.tipo_inventario.toString(), getSelectedRecord().getAttribute(IngresoComprasDvDS.Fields.tipo_inventario.toString()));
											getListGrid().removeData(Contcon, new DSCallback() {

												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData, request);
													if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
														return;
													}
													IngresoComprasTR.this.setActualizarAlVolver(true);
													IngresoComprasTR.this.eventoFiltrarTransaction();
												}
											});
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
		}
	}

	/**
	 * Opens the detail child for the selected row. The vigencia compared is the devolutivo one
	 * when the type matches INVENTARIO_DEVOLUTIVO and the consumo one for any other type. Opening
	 * is allowed when that vigencia equals the current one or estado_mov is false; otherwise a
	 * warning shows both values.
	 */
	@Override
	protected void eventoBoton4() {

		String tipoInventario = getSelectedRecord().getAttributeAsString(IngresoComprasDvDS.Fields.tipo_inventario.toString());
		String vigencia = "";
		if (tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "")) {
			vigencia = getSelectedRecord().getAttributeAsString(IngresoComprasDvDS.Fields.id_vigencia_mov_dv.toString());
		} else {
			vigencia = getSelectedRecord().getAttributeAsString(IngresoComprasDvDS.Fields.id_vigencia_mov_con.toString());
		}
		String vigActual = String.valueOf(ServicesPropertiesHandler.getInstance().getVigencia());
		// Example: a row with vigencia 5, a current vigencia of 6 and estado_mov true gets the
		// warning; with estado_mov false, the same row opens.
		if (tipoInventario != null && (vigencia.equals(vigActual) || !getSelectedRecord().getAttributeAsBoolean(IngresoComprasDvDS.Fields.estado_mov.toString()))) {
			if (tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "")) {
				detallesMovimiento = new DetIngresoComprasDvTR();
				addTransaction(detallesMovimiento);
			} else if (tipoInventario.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "")) {
				detallesMovimiento = new DetIngresoComprasConTR();
				addTransaction(detallesMovimiento);
			} else {
				SC.say("Tipo de Movimiento erroneo");
				return;
			}
			setRecordItem(getSelectedRecord());
			// An open movement (estado_mov 1) opens the child with ACTUALIZAR, and any other value
			// with INICIALIZAR.
			if (getSelectedRecord().getAttributeAsInt(IngresoComprasDvDS.Fields.estado_mov.toString()) == 1) {
				setAccionItem(ConstanteItem.ACTUALIZAR);
			} else {
				setAccionItem(ConstanteItem.INICIALIZAR);
			}
			invocarHijo(detallesMovimiento);
		}else{
			SC.warn("El movimiento corresponde a una vigencia("+vigencia+") diferente de la actual("+vigActual+"), por lo que ya no puede ser modificado.");
		}

	}

	/**
	 * Builds the list grid with a Jasper download column titled Descarga and no Excel export.
	 */
	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {

			// Returns true only when estado_mov is present and is not "1"; a null value and "1"
			// both give false.
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				if (record.getAttributeAsString(IngresoComprasDvDS.Fields.estado_mov.toString()) != null) {
					if (record.getAttributeAsString(IngresoComprasDvDS.Fields.estado_mov.toString()).equals("1"))
						return false;
					else
						return true;
				} else
					return false;

			}
		};

		adminGrid.setVisibleColJasperButtons(true);

		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(ImgButton button, final ConsultaGenerica.FormatJasper format, Record record) {
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;
				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

						Record record = new Record();
						record.setAttribute(IngresoComprasDvDS.Fields.id_movimientos_dv.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.id_movimientos_dv.toString()));
						record.setAttribute(IngresoComprasDvDS.Fields.id_movimientos_con.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.id_movimientos_con.toString()));
						record.setAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.id_cen_op.toString()));
						record.setAttribute(IngresoComprasDvDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.valor_total.toString()));
						record.setAttribute("nombre_reporte", "Movimiento");
						String tipoMov = finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
						String tipo_inventario = finalRecord.getAttributeAsString(IngresoComprasDvDS.Fields.tipo_inventario.toString());

						// Nothing is launched when the row has no movement type. Consumo rows use
						// the _mov_con vigencia and the _con reports, and every other inventory
						// type takes the devolutivo branch with the _mov_dv vigencia. The generic
						// nombre_reporte is overwritten for each matched movement type, and an
						// unknown type shows an error instead.
						if (tipoMov != null) {
							if (tipo_inventario.equalsIgnoreCase(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "")) {
								record.setAttribute("nombre_reporte", "Movimiento_con");
								record.setAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.id_vigencia_mov_con.toString()));
								// Example: a consumo row whose type equals the ordinal of
								// TipoMovimiento.SALIDA falls through ENTRADA and TRASLADO and
								// calls jasperService with comprobante_salida_con.
								if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
									record.setAttribute("nombre_reporte", "comprobante_entrada_con");
									record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal() + "");
									jasperService(f, "comprobante_entrada_con", record);
								} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
									record.setAttribute("nombre_reporte", "comprobante_traslado_con");
									record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal() + "");
									jasperService(f, "comprobante_traslado_con", record);
								} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
									record.setAttribute("nombre_reporte", "comprobante_salida_con");
									record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");
									jasperService(f, "comprobante_salida_con", record);
								} else {
									SC.say("Tipo de Movimiento erroneo");
									return;
								}
							} else {
								record.setAttribute("nombre_reporte", "Movimiento_dv");
								record.setAttribute(IngresoComprasDvDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(IngresoComprasDvDS.Fields.id_vigencia_mov_dv.toString()));
								if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
									record.setAttribute("nombre_reporte", "comprobante_entrada_dv");
									record.setAttribute(IngresoComprasDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal() + "");
									jasperService(f, "comprobante_entrada_dv", record);
								} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
									record.setAttribute(IngresoComprasDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal() + "");

									record.setAttribute("nombre_reporte", "Comprobante_Traslado_dv");
									jasperService(f, "comprobante_traslado_dv", record);
								} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
									record.setAttribute(IngresoComprasDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");

									record.setAttribute("nombre_reporte", "Comprobante_Salida_dv");
									jasperService(f, "comprobante_salida_dv", record);
								} else {
									SC.say("Tipo de Movimiento erroneo");
									return;
								}
							}
						}
					}
				});
			}
		});
		return adminGrid;
	}

	/**
	 * Runs the base action first, then, when the row stored by cambiaSelectedRecord has a linked
	 * purchase contract (id_contrato_co), locks num_doc and fecha_doc to that contract's number
	 * and date.
	 */
	@Override
	protected void eventoBoton1() {
		super.eventoBoton1();
		String id_contrato_co = record.getAttributeAsString(ContratoGenDS.Fields.id_contrato_co.toString());
		if (id_contrato_co != null) {
			FormItem numDoc = editForm.getField(IngresoComprasDvDS.Fields.num_doc.toString());
			numDoc.setDefaultValue(record.getAttributeAsString(ContratoGenDS.Fields.no_contrato_co.toString()));
			numDoc.setDisabled(true);
			CcDateItem fechaDoc = (CcDateItem) editForm.getField(IngresoComprasDvDS.Fields.fecha_doc.toString());
			fechaDoc.setDefaultValue(record.getAttributeAsDate(ContratoGenDS.Fields.fecha_contrato_co.toString()));
			fechaDoc.setDisabled(true);
			
			// The support-type default depends on orden_compra: 1 selects one fixed code and any
			// other value the other; the field is disabled and redrawn after its default changes.
			FormItem tipoSoporte = editForm.getField(IngresoComprasDvDS.Fields.id_ts_td.toString());
			int orden_compra =  record.getAttributeAsInt(ContratoGenDS.Fields.orden_compra.toString());
			if(orden_compra==1){
				tipoSoporte.setDefaultValue(21);
			}else{
				tipoSoporte.setDefaultValue(24);
			}
			
			tipoSoporte.setDisabled(true);
			tipoSoporte.redraw();

		}

	}

}
