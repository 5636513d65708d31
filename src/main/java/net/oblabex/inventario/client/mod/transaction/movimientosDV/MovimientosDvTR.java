/*
 * Search and maintenance screen for inventory movements of returnable goods ("devolutivos"), built
 * on CompoundEditorTR over MovimientosDvDS. generarFilterItems creates the filter items, and init
 * then configures several of them (estadoCompleto, fechaIni, fechaFin), so those items must exist
 * before init runs. Selecting a grid row goes through cambiaSelectedRecord, which stores the row
 * in the record field and turns buttons 2 to 6 on or off from its estado and anulado flags.
 * Buttons open the detail editor that matches the movement type (entry, transfer or exit), edit
 * the header, annul a movement or attach a PDF receipt. A post-CRUD hook opens that same detail
 * editor right after a new header is saved.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosDV;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.IconClickEvent;
import com.smartgwt.client.widgets.form.fields.events.IconClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.client.util.winModal.acciones.WinModalFileUpload;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.UpdateMovDVDS;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * Busqueda de movimientos de Almacen 
 *
 */
public class MovimientosDvTR extends CompoundEditorTR {

	/**
	 * Hidden filter that preloads the operation centre held in the application properties under
	 * the id_cen_op_log key, so searches are limited to that centre.
	 */
	private CcTextItem centroOperacion;
	/**
	 * Last row passed to cambiaSelectedRecord, or null when nothing is selected; the receipt
	 * dialog reads vigencia, sequence, type, date and attachment from it.
	 */
	private ListGridRecord record;	
	/**
	 * Detail transaction created most recently by the post-CRUD hook or by eventoBoton4; each call
	 * replaces it with a new instance for the current movement type.
	 */
	private GenericTransaction detallesMovimiento;	
	private CcTipoMovimiento tipoMovimiento;
	private CcConceptoMovimiento conceptoMovimiento;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private ListGridSH adminGrid;	 	 
	/**
	 * Multi-select of state labels that the user picks from; it is not sent as such but is
	 * translated into the hidden estado and anulado filter values by the changed handler in init.
	 */
	private SelectItem estadoCompleto;	 
	private CcTextItem estado;
	private CcTextItem anulado;
	private CcTextItem numMov;
	
	
	/**
	 * Display labels of the estadoCompleto options; the changed handler finds them by substring
	 * search in the item's value string, so a label must not occur inside another label.
	 */
	protected enum Estados {
		ABIERTO("Abierto"),
		CERRADO("Cerrado"),
		ANULADO("Anulado");

		private String nombre;

		private Estados(String nombre){
			this.nombre = nombre;
		}

		public String getNombre(){
			return nombre;
		}
	}
	
	
	/**
	 * Passes the movements data source and false to the base editor, then runs init to add the
	 * extra buttons, hooks and state filter logic.
	 */
	public MovimientosDvTR() {
		super(MovimientosDvDS.getInstance(), false);
		init();
	}

	private void init(){
		// Botones Adicionales
		this.getButton4().setVisible(true);
		this.getButton4().setTitle("Detalles Movimiento");
		this.getButton4().setWidth(150);
		this.getButton4().setIcon("./icon/view.png");
		
		// Button 5 annuls the selected movement after confirmation and a reason (eventoBoton5).
		this.getButton5().setVisible(true);
		this.getButton5().setTitle("Anular");
		this.getButton5().setIcon("./buttons/cancel.png");
		
		// Button 6 opens the receipt attachment dialog (eventoBoton6).
		this.getButton6().setVisible(true);
		this.getButton6().setTitle("Comprobante");
		this.getButton6().setWidth(130);
		this.getButton6().setIcon("./icon/");
						
		// Runs after a header save: it reads the movement type from the edit form and opens the
		// matching detail editor with the new header as its record.
		PostSecuencia post = new PostSecuencia(){

			@Override
			public void accionesPostSecuencia() {
				// When editForm is null the type stays as empty text, which matches no type and
				// ends in the "wrong type" message; only a null value from the form skips the
				// block silently.
				String tipoMov = "";
				if(editForm != null){
					tipoMov = editForm.getValuesAsRecord().getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
				}
				
				if (tipoMov != null) {
					// The type id is compared as text with the enum ordinal, so a stored "0"
					// matches whichever TipoMovimiento constant is declared first.
					if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
						console("Tipo de Movimiento Entrada");
						detallesMovimiento = new DetMovimientosEntradaDvTR();
						addTransaction(detallesMovimiento);

					} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
						console("Tipo de Movimiento Traslado");
						detallesMovimiento = new DetMovimientosTrasladoDvTR();
						addTransaction(detallesMovimiento);

					} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
						console("Tipo de Movimiento Salida");
						detallesMovimiento = new DetMovimientosSalidaDvTR();
						addTransaction(detallesMovimiento);
					} else {
						SC.say("Tipo de Movimiento Erróneo");
						return;
					}

					console(editForm.getValuesAsRecord());

					// The child receives the header just saved and the GUARDAR action, so it
					// starts in create mode for new line items.
					setRecordItem(editForm.getValuesAsRecord());
					setAccionItem(ConstanteItem.GUARDAR);
					invocarHijo(detallesMovimiento);
				}
			}
			
		};
		
		this.setAccionesPostCRUD(post);
		
		setTituloForm("Formulario de Movimientos");
		setTitulo("Movimientos de Inventario de Devolutivos");
		
		// Ties the start and end dates into one range check.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		
		// Redraws the form on each change so the item and its validator are re-evaluated as
		// selections are added or removed.
		estadoCompleto.setRedrawOnChange(true);
		
		// Fails when no state is selected, so a search cannot run without at least one of Abierto,
		// Cerrado or Anulado.
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				return estadoCompleto.getValues().length == 0 ? false : true;
			}
		};
		
		estadoCompleto.setValidators(val);
		
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				// A null value is treated as empty text, so every contains check below is false
				// instead of throwing.
				if (s == null) {
					s = "";
				}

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
		
		// Pre-save check on the edit form: the two space fields are compared by value, and when
		// origin equals destination the user is warned and the destination is cleared.
		setAccionesPreGuardado(new PostSecuencia(){

			@Override
			public void accionesPostSecuencia() {
				FormItem espacioIni = editForm.getField(MovimientosDvDS.Fields.id_espacio_ini.toString());
				FormItem espacioFin = editForm.getField(MovimientosDvDS.Fields.id_espacio_fin.toString());
				// Compara los espacios seleccionados, no los campos
				if(espacioIni != null && espacioFin != null && espacioIni.getValue() != null
						&& espacioIni.getValue().equals(espacioFin.getValue())){
					SC.say("El espacio destino debe ser diferente al de origen");
					espacioFin.clearValue();
				}
				
			}
			
		});
		
		// The filter starts with all three states selected.
		estadoCompleto.setValues(Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre());
		
	}
	
	/**
	 * Stores the row for later dialogs and hides any open edit form. Edit (button 2) is only
	 * allowed while the movement is open. Annul (button 5) and receipt (button 6) are only allowed
	 * when it is neither open nor annulled. Details (button 3 and button 4) are on for any
	 * selected row.
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		record = listGridRecord;
		hideEditLayout(null);
		
		// With no selection every row-dependent button is disabled and nothing else is read.
		if(listGridRecord == null){
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			getButton6().disable();
			
			return;
		}
		
		// The estado attribute is true while the movement is open.
		if(listGridRecord.getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString())){
			getButton2().enable();
		}else{
			getButton2().disable();
		}
		
		getButton3().enable();
		getButton4().enable();
		
		
		if(listGridRecord.getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString()) || listGridRecord.getAttributeAsBoolean(MovimientosDvDS.Fields.anulado.toString())){
			getButton5().disable();
			getButton6().disable();
		}else{
			getButton5().enable();
			getButton6().enable();
		}
		
	}
		
	/**
	 * Builds the filter items and returns them in display order, with the hidden estado, anulado
	 * and operation centre items last so they are submitted but not shown.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		
		String[] estados = new String[] {Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre()};
		// The item name "estadoLiq" is not a data-source field; only the hidden estado and anulado
		// items carry the state into the criteria.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq","Estado",estados,null);
		
		// Clicking the picker clears the current selection, so each click starts a new choice.
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
				
			}
		});
		
		estadoCompleto.setRequired(true);
		
		estado = new CcTextItem(MovimientosDvDS.Fields.estado.toString(), "Estado");
		estado.setVisible(false);
		
		anulado = new CcTextItem(MovimientosDvDS.Fields.anulado.toString(), "Anulado");
		anulado.setVisible(false);
		
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);			
		

		this.tipoMovimiento = new CcTipoMovimiento();
		this.tipoMovimiento.setOnClickClear(true);	
				
		
		this.conceptoMovimiento = new CcConceptoMovimiento();
		this.conceptoMovimiento.setOnClickClear(true);		
	
		// Concept choices are filtered by the chosen movement type.
		this.conceptoMovimiento.addItemFiltro(tipoMovimiento);
		
		this.fechaIni.setRequired(true);
		this.fechaFin.setRequired(true);
				
		centroOperacion = new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);
		centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		numMov = new CcTextItem(MovimientosDvDS.Fields.id_movimientos_dv.toString(), "No. Mov");
		// Only digits can be typed into the movement number filter.
		numMov.setKeyPressFilter("[0-9]");
		numMov.setWidth(150);
		
		numMov.setOnClickClear(true);
		
		FormItem[] array = {fechaIni, fechaFin, tipoMovimiento,conceptoMovimiento,numMov, estadoCompleto, estado, anulado, centroOperacion};
		return array;
	}
	
	/**
	 * Date items that are passed to mapDateToCriteria when the filter is turned into criteria, for
	 * example for the receipt download URL.
	 */
	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fechaIni,fechaFin};
		return array;
	}

	/**
	 * Returns null; the per-row report buttons defined in defineAdminGrid pick their report names
	 * themselves.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Asks for confirmation, then opens a modal for the annulment reason. The selected record is
	 * marked annulled ("1") and not open ("0"), the reason is added, and it is sent with
	 * removeData.
	 */
	@Override
	protected void eventoBoton5() {
		
		// The movement number is shown in the confirmation text.
		String NoMov = getSelectedRecord().getAttributeAsString(MovimientosDvDS.Fields.id_movimientos_dv.toString());
		
		SC.ask("¿Esta seguro que desea ANULAR el movimiento Nº "+NoMov+" de devolutivos y TODOS sus detalles?", new BooleanCallback(){
			public void execute(Boolean value) {
				// A null answer (dialog dismissed) is treated as no.
				if(value != null && value){
					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					
					TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
					item.setWidth(250);
					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Movimiento", item) {
						@Override
						public void postDraw() {}
						
						@Override
						protected void razon(String valueAsString) {
							Record r = getSelectedRecord();
							
							r.setAttribute(MovimientosDvDS.Fields.anulado.toString(), "1");
							r.setAttribute(MovimientosDvDS.Fields.estado.toString(), "0");
							r.setAttribute(MovimientosDvDS.Fields.motivo_anu.toString(), valueAsString);
							// The data source expects id_tipo_almacenamiento_*, so the values are
							// copied from the row's id_tipo_almac_* attributes.
							r.setAttribute(MovimientosDvDS.Fields.id_tipo_almacenamiento_ini.toString(), r.getAttribute("id_tipo_almac_ini"));
							r.setAttribute(MovimientosDvDS.Fields.id_tipo_almacenamiento_fin.toString(), r.getAttribute("id_tipo_almac_fin"));
							
							getListGrid().removeData(r, new DSCallback() {			
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									// A status of 3 is handled as a server message. The text is
									// taken from the last returned record and has its
									// double-escaped entities restored before it is shown as a
									// warning; for example "&amp;lt;b&amp;gt;" becomes "<b>". Any
									// other status goes to the standard error display.
									if(response.getStatus() == 3){
										Record[] data = response.getData();
										String mensaje = data[data.length - 1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
										
										System.out.println("Esta es la respuesta que se captura del envio: ");
										System.out.println(mensaje);
										
										mensaje = mensaje.replace("&amp;lt;", "<");
										mensaje = mensaje.replace("&amp;gt;", ">");
										mensaje = mensaje.replace("&amp;quot;", "\"");
										
										System.out.println("Esta es la respuesta seteada");
										System.out.println(mensaje);
										
										SC.warn(mensaje);
									}else{
										WinModalError.mostrarMensaje(response, rawData, request);
									}
									
									// The grid is refreshed only after success or status 3.
									if(response.getStatus() != DSResponse.STATUS_SUCCESS && response.getStatus() != 3)
										return;
									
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

	/**
	 * Opens the line-item editor of the selected movement. Only the movement's creator or one of
	 * three fixed user ids may do this. Movements of another vigencia are refused while still
	 * open. The child editor is chosen by movement type and gets ACTUALIZAR for open movements or
	 * INICIALIZAR for closed ones.
	 */
	@Override
	protected void eventoBoton4() {
		
		String tipoMov = getSelectedRecord().getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
		String vigencia = getSelectedRecord().getAttributeAsString(MovimientosDvDS.Fields.id_vigencia.toString());
		// The current vigencia is turned into text so it can be compared with the row's vigencia
		// attribute.
		String vigActual = String.valueOf(ServicesPropertiesHandler.getInstance().getVigencia());
		
		String id_usuario_mov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_usuario.toString());
		String id_usuario = AppPropertiesHolder.getInstance().getProperty("id_username");
		
		// Passes when the logged-in user id matches the movement's creator, ignoring case, or
		// equals one of the three fixed ids listed.
		if(!id_usuario_mov.equalsIgnoreCase(id_usuario) && !id_usuario.equalsIgnoreCase("946") && !id_usuario.equalsIgnoreCase("2065") && !id_usuario.equalsIgnoreCase("2")){
    		SC.warn("Solo el usuario que creo el movimiento puede modificar o editar el detalle.");
    		return;
   		}
		
		// A closed movement from an earlier vigencia passes this check and opens read-only; an
		// open one is blocked. A missing type also blocks.
		if(tipoMov == null || (!vigencia.equals(vigActual) && getSelectedRecord().getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString()))){
			SC.warn("El movimiento corresponde a una vigencia diferente de la actual, por lo que ya no puede ser modificado.");
			return;
		}
		
		// Same ordinal-as-text mapping as the post-CRUD hook, now read from the selected row.
		if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
			detallesMovimiento = new DetMovimientosEntradaDvTR();
			addTransaction(detallesMovimiento);

		} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
			detallesMovimiento = new DetMovimientosTrasladoDvTR();
			addTransaction(detallesMovimiento);

		} else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
			detallesMovimiento = new DetMovimientosSalidaDvTR();
			addTransaction(detallesMovimiento);
		} else {
			SC.say("Tipo de Movimiento erroneo");
			return;
		}
		
		setRecordItem(getSelectedRecord());		
		
		if(getSelectedRecord().getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString())){
			//Hay movimiento abierto, entonces es actualizar
			setAccionItem(ConstanteItem.ACTUALIZAR);
		}else{
			//El movimiento ya se encuentra cerrado, es modo de solo lectura
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		
		invocarHijo(detallesMovimiento);
	}

	/**
	 * Shows a modal with the movement's read-only header data and a required PDF attachment field.
	 * Accept validates the form, writes the receipt date and attachment name onto the selected
	 * record and updates it through MovimientosDvDS. The window is destroyed right after the
	 * request is sent, without waiting for the response.
	 */
	@Override
	protected void eventoBoton6() {
		WinModal win = new WinModal();
		
		WinModalAcciones acc = new WinModalAcciones(){
			DynamicForm dyn;
			
			private CanvasItem linea1;
			private CanvasItem linea2;
			private CcDateItem fecha_comprobante;
			private CcTextItem adjunto_comprobante;
			private CcTextItem id_anhos;
			private CcTextItem sec;
			private CcTextItem tipo;
			private CcTextItem fecha;
			
			@Override
			public void postDraw() {}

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
				// Validation requires the attachment field, so Accept does nothing until a file
				// name is present.
				if(dyn.validate()){
					Record re = getSelectedRecord();
					
					re.setAttribute("fecha_comprobante", fecha_comprobante.getValueAsStringOblaBex());
					re.setAttribute("adjunto_comprobante", adjunto_comprobante.getValueAsString());
					
					MovimientosDvDS.getInstance().updateData(re,new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData,DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							// On failure the message is shown and the grid is not refreshed.
							if (response.getStatus() != DSResponse.STATUS_SUCCESS)
								return;

							AlertMessagePanel.getInstance().successfulMessage("Comprobante adjuntado.");

							eventoFiltrarTransaction();
						}
					});
					
					win.getWindow().destroy();
				}
				
			}

			@Override
			public String defineTituloWinModal() {
				return "Comprobante de Movimiento Devolutivo";
			}

			@Override
			public DynamicForm defineCuerpoWinModal() {
				
				// Boton para descargar el comprobante
				ButtonItem descargarComprobante = new ButtonItem();
				descargarComprobante.setTitle("Descargar Comprobante");
				descargarComprobante.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {
						Record finalRecord = getSelectedRecord();
						// Download URL: service_url plus "file/list.json" and the extra service
						// parameters, then each filter criterion URL-encoded as a query pair, then
						// the fixed funcionalidad value and the row's attachment name as
						// file_name.
						String url = AppPropertiesHolder
								.getInstance()
								.getPropiedadAplicacion("service_url")
								.getValue()
								+ "file/list.json"
								+ ServicesPropertiesHandler.getInstance()
										.getAdicionalesSF();

						Criteria cri = ServicesPropertiesHandler.getInstance()
								.mapDateToCriteria(getFilterForm(),
										filterFechas());

						// Each criterion name and value is URL-encoded, and values are turned into
						// text with String.valueOf, so a null value is sent as "null".
						for (String s : cri.getAttributes()) {
							url += "&" + URL.encodeQueryString(s) + "=" + URL.encodeQueryString(String.valueOf(cri.getAttribute(s)));
						}

						url += "&funcionalidad=adjunto_comprobacion" + "&file_name="
								+ URL.encodeQueryString(String.valueOf(finalRecord.getAttributeAsString(MovimientosDvDS.Fields.adjunto_comprobante.toString())));

						Window.open(url, "", "");
					}
				});
				descargarComprobante.setWidth(150);
				// Download stays disabled unless the stored row already has an attachment name.
				descargarComprobante.setDisabled(true);
				
				if (record.getAttributeAsString("adjunto_comprobante") != null) {
					descargarComprobante.setDisabled(false);
				}
																	
				
				linea1 = new LineItem("linea1","Movimiento Devolutivo").getLine();
				linea1.setVisible(true);
				
		
				// Receipt date item is shown disabled; Accept reads its value with
				// getValueAsStringOblaBex.
				fecha_comprobante = new CcDateItem("fecha_comprobante", "Fecha Comprobante:", false);
				fecha_comprobante.setDisabled(true);
				
				String vigencia_text = record.getAttributeAsString(MovimientosDvDS.Fields.id_vigencia.toString());
				String sec_text = record.getAttributeAsString(MovimientosDvDS.Fields.id_movimientos_dv.toString());
				String tipo_text = record.getAttributeAsString(MovimientosDvDS.Fields.desc_tipo_mov.toString());
				String fecha_text = record.getAttributeAsString(MovimientosDvDS.Fields.fecha_mov.toString());
				
				id_anhos = new CcTextItem("id_anhos", "Vigencia");
				id_anhos.setValue(vigencia_text);
				id_anhos.setDisabled(true);
				
				sec = new CcTextItem("sec", "Secuencia");
				sec.setValue(sec_text);
				sec.setDisabled(true);
				
				tipo = new CcTextItem("tipo", "Tipo Movimiento");
				tipo.setValue(tipo_text);
				tipo.setDisabled(true);				
				
				fecha = new CcTextItem("fecha", "Fecha Mov.");
				fecha.setValue(fecha_text);
				fecha.setDisabled(true);	
				// Movement date is placed in the form but kept hidden.
				fecha.setVisible(false);
				
				linea2 = new LineItem("linea2","Formulario para Comprobante").getLine();
				linea2.setVisible(true);
				
				// Código de comprobante
				String codigoTimeLog = DateToolSH.getcodigoTimeLog(new Date());
				String nombre_adj = codigoTimeLog;

				final String[] extensiones = { "pdf" };
				
				adjunto_comprobante = new CcTextItem(
						MovimientosDvDS.Fields.adjunto_comprobante.toString(),
						"Adjunto de Comprobante");
				// Always shown, whatever the form's values.
				adjunto_comprobante
						.setShowIfCondition(new FormItemIfFunction() {
							@Override
							public boolean execute(FormItem item, Object value,
									DynamicForm dynamicForm) {
								return true;
							}
						});

				// Upload modal bound to adjunto_comprobante under the adjunto_comprobacion
				// function, with single-file upload and only the pdf extension accepted.
				final WinModalFileUpload archivo_cab = new WinModalFileUpload(
						"adjunto_comprobacion", adjunto_comprobante, nombre_adj
								+ " Adjunto_comprobacion");

				final WinModal winModal_cab = new WinModal();
				winModal_cab.setHeight(250);

				archivo_cab.setMultiCarga(false);
				archivo_cab.setValidExtensions(extensiones);
				// The flag passed here is false, so the bound text item is not locked by the
				// upload component.
				archivo_cab.setBloquedar_text(false);
				archivo_cab.habilitarNuevaCarga();

				winModal_cab.setWinModalAcciones(archivo_cab);

				adjunto_comprobante.setOnClickClear(true);
				adjunto_comprobante.setIcons(new FormItemIcon());
				// The icon beside the attachment field is the only way to open the upload modal,
				// since typing is filtered out below.
				adjunto_comprobante.addIconClickHandler(new IconClickHandler() {
					@Override
					public void onIconClick(IconClickEvent event) {
						winModal_cab.iniciarWinModal();
					}
				});

				// Evitar que pueda digitar algo
				adjunto_comprobante.setKeyPressFilter("[]");
				// Fin: Codigo que evita que digite algo

				adjunto_comprobante.setRequired(true);
				// Spans all four form columns so the attachment field takes its own row.
				adjunto_comprobante.setColSpan(4);

				// Final: Codigo de comprobante
				
				dyn = new DynamicForm();
				
				// Four columns lay the read-only header fields two label/value pairs per row.
				dyn.setNumCols(4);
				
				dyn.setFields(
				// Cabecera
						descargarComprobante, linea1, id_anhos, sec, tipo, fecha_comprobante, fecha,
						linea2,adjunto_comprobante);
		
				return dyn;
			}		
			
		};
		
		win.setWinModalAcciones(acc);
		
		win.setWidth(1050);
		win.setHeight(300);
		
		win.setEspacioTop("5%");
		win.setEspacioBottom("5%");					
		
		// Window buttons and the close button are set after the window has been started.
		win.iniciarWinModal();

		win.setVerBotones(true);
		win.verBotonCerrar(true);
		
	}
	
	/**
	 * Opens the header for editing after the same creator-or-fixed-id check as eventoBoton4. Type,
	 * concept, VAT, origin, destination and support-line fields are hidden, so only the remaining
	 * header fields can be changed. The invoice value is shown only for entry movements. Then the
	 * base edit flow runs.
	 */
	@Override
	protected void eventoBoton2() {
		
		String id_usuario_mov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_usuario.toString());
		String id_usuario = AppPropertiesHolder.getInstance().getProperty("id_username");
		if(!id_usuario_mov.equalsIgnoreCase(id_usuario) && !id_usuario.equalsIgnoreCase("946") && !id_usuario.equalsIgnoreCase("2065") && !id_usuario.equalsIgnoreCase("2")){
    		SC.warn("Solo el usuario que creo el movimiento puede modificar o editar.");
    		return;
   		}
		
		FormItem item = editForm.getField(MovimientosDvDS.Fields.id_concepto_movimiento.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_tipo_movimiento.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.num_doc.toString());
		
		item = editForm.getField(MovimientosDvDS.Fields.id_ts_td.toString());
		
		item = editForm.getField(MovimientosDvDS.Fields.fecha_doc.toString());
		
		item = editForm.getField(MovimientosDvDS.Fields.valor_factura.toString());
		// The type attribute is compared with the entry ordinal as text; a row without a type
		// would throw here.
		if (getSelectedRecord().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()).equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
			item.show();
		}else{
			item.hide();
		}
		
		item = editForm.getField(MovimientosDvDS.Fields.tiene_iva.toString());
		item.setVisible(false);
		
		//De
		item = editForm.getField(MovimientosDvDS.Fields.id_tipo_almacenamiento_ini.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_mae_ter_ini.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_estructura_ini.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_espacio_ini.toString());
		item.setVisible(false);
		
		//Para
		item = editForm.getField(MovimientosDvDS.Fields.id_tipo_almacenamiento_fin.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_mae_ter_fin.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_estructura_fin.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.id_espacio_fin.toString());
		item.setVisible(false);
		
		item = editForm.getField(MovimientosDvDS.Fields.linea_sop.toString());
		item.setVisible(false);
		
		super.eventoBoton2();
	}

	/**
	 * In edit mode, recognised by the form's group title "Editar", sends only the key fields from
	 * the selected row plus observations, invoice value, document type, number and date through
	 * UpdateMovDVDS. Any other title falls back to the base save, which covers new headers and
	 * triggers the post-CRUD hook.
	 */
	@Override
	protected void eventoGuardar() {
		
		if(editForm.getGroupTitle().equals("Editar")){
			Record record = new Record();
			
			record.setAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString(), getSelectedRecord().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));	
			
			record.setAttribute(MovimientosDvDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
			
			record.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord()
					.getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
			
			record.setAttribute(MovimientosDvDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));			
			
			record.setAttribute(MovimientosDvDS.Fields.observaciones.toString(), editForm.getItem(MovimientosDvDS.Fields.observaciones.toString()).getValue());
			
			record.setAttribute(MovimientosDvDS.Fields.valor_factura.toString(), editForm.getItem(MovimientosDvDS.Fields.valor_factura.toString()).getValue());
			
			record.setAttribute(MovimientosDvDS.Fields.id_ts_td.toString(), editForm.getItem(MovimientosDvDS.Fields.id_ts_td.toString()).getValue());
			
			record.setAttribute(MovimientosDvDS.Fields.num_doc.toString(), editForm.getItem(MovimientosDvDS.Fields.num_doc.toString()).getValue());
			
			record.setAttribute(MovimientosDvDS.Fields.fecha_doc.toString(), editForm.getItem(MovimientosDvDS.Fields.fecha_doc.toString()).getValue());		
			
			// Dates on the partial record are converted to the format the service expects before
			// sending.
			record = DateToolSH.mapDateToRecord(record);
			
			UpdateMovDVDS.getInstance().updateData(record, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					
					WinModalError.mostrarMensaje(response,rawData, request);

					// On failure the form stays open so the user can correct and retry.
					if(response.getStatus() != DSResponse.STATUS_SUCCESS)
						return;
					
					eventoFiltrarTransaction();
					hideEditLayout(null);
				}
			});
			
		}else{
			super.eventoGuardar();
		}
		
	}

	/**
	 * Builds the result grid with a "Descarga" column of report buttons. validarEstadoPDF returns
	 * true only for movements that are no longer open (estado false), so receipts are offered for
	 * closed movements only.
	 */
	@Override
	protected ListGridSH defineAdminGrid() {
	
		// Configuración básica de cabecera
	
		adminGrid = new ListGridSH(){
			public boolean validarEstadoPDF(ListGridRecord record){
				if(record.getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString()))
					return false;
				else		
					return true;
			}
		}; 
	
		adminGrid.setVisibleColJasperButtons(true);

		adminGrid.setVisibleEXCEL(false);

		adminGrid.setTituloColJasper("Descarga");

		// Fin: La configuración básica de cabecera

		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			// Called for each report button of a row. The click handler copies the row's id,
			// operation centre, vigencia and total into a new record and sends it to the report
			// chosen by the movement type.
			public void jasperRecordConfiguration(final ImgButton button,	final ConsultaGenerica.FormatJasper format, final Record record) {

				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;

				button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		
							Record record = new Record();

							record.setAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString(),
									finalRecord.getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
							
							record.setAttribute(MovimientosDvDS.Fields.id_cen_op.toString(),
									finalRecord.getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
							
							record.setAttribute(MovimientosDvDS.Fields.id_vigencia.toString(),
									finalRecord.getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));		
							
							record.setAttribute(MovimientosDvDS.Fields.total_movimiento.toString(),
									finalRecord.getAttribute(MovimientosDvDS.Fields.total_movimiento.toString()));
							
							// Default report name that the type branches below replace; a row
							// without a type sends no report at all.
							record.setAttribute("nombre_reporte", "Movimiento_dv");										
							
							String tipoMov = finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
							if(tipoMov != null){
								
								if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {
									
									record.setAttribute("nombre_reporte", "comprobante_entrada_dv");
	
									record.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),	TipoMovimiento.ENTRADA.ordinal() + "");
									
									// The report name attribute is lowercase for entry but
									// capitalised for transfer and exit, while the name passed to
									// jasperService is lowercase in all three.
									jasperService(f, "comprobante_entrada_dv", record);
	
								} else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {
									
									record.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),	TipoMovimiento.TRASLADO.ordinal() + "");
									
									record.setAttribute("nombre_reporte", "Comprobante_Traslado_dv");				
									
									jasperService(f, "comprobante_traslado_dv", record);
	
								} else if(tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {
									
									record.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");
									
									record.setAttribute("nombre_reporte", "Comprobante_Salida_dv");
		
									jasperService(f, "comprobante_salida_dv", record);
									
								}else {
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
	
	/*Escritura en la consola del navegador*/	
	public static native void console(String message) /*-{
		console.log(message);
	}-*/;
	
	/**
	 * Overload that logs the record as a JavaScript object in the browser console, so it can be
	 * inspected there, for the post-CRUD hook.
	 */
	public static native void console(Record record) /*-{
		console.log(record);
	}-*/;


}
