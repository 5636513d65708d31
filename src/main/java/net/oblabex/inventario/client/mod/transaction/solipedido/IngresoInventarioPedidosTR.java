/*
 * Drives a screen that lists inventory entries created from purchase orders, filtered by
 * entry-date range, operation centre, request, entry and movement numbers, and movement state. The
 * base editor builds the filter through generarFilterItems, and init then configures the buttons
 * and the admin-profile rule. It also wires the visible state multi-select so that it writes the
 * hidden estado_mov and anulado_mov filter values, and it runs a first filter. Selecting a row
 * through cambiaSelectedRecord enables the buttons. Button 4 opens the movement detail as a child
 * DetContratoPedidoTR transaction. Button 5 voids a movement and then its entry through two
 * chained datasource removes, and refreshes the list afterwards.
 */
package net.oblabex.inventario.client.mod.transaction.solipedido;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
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

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.IngresoInventarioPedidosDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

// Consulta de Ingreso de inventario
public class IngresoInventarioPedidosTR extends CompoundEditorTR
{

	/**
	 * Used as the window title and as the default value of the hidden nombre_reporte filter item.
	 */
	private final String titulo = "Ingreso de Inventario por Pedidos";

	// items del filtro
	private CcTextItem nombre_reporte;

	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;

	/**
	 * Starts on the logged user's operation centre, and init locks it for users whose profile is
	 * not an admin profile.
	 */
	private CcCentroOperaciones centroOpe;
	
	private CcTextItem noSolicitud;
	private CcTextItem id_contrato_pedido;
	private CcTextItem numMov;

	/**
	 * The only visible state filter; its selection is translated by the changed handler in init
	 * into the hidden estadoMov and anuladoMov fields, which are what the filter actually sends.
	 */
	private SelectItem estadoCompleto;
	private CcTextItem estado;
	private CcTextItem anulado;

	/**
	 * Hidden fields bound to the estado_mov and anulado_mov datasource fields and written only by
	 * the estadoCompleto changed handler.
	 */
	private CcTextItem estadoMov;
	private CcTextItem anuladoMov;

	// estados del movimiento
	protected enum Estados
	{
		/**
		 * Each label is both a pick-list option and the text searched for with contains() in the
		 * joined value of estadoCompleto.
		 */
		ABIERTO("Abierto"),
		CERRADO("Cerrado"),
		ANULADO("Anulado");

		private String nombre;

		private Estados(String nombre)
		{
			this.nombre = nombre;
		}

		public String getNombre()
		{
			return nombre;
		}
	}
	
	/**
	 * Becomes true in init when the user's id_perfil matches one of the comma-separated ids in the
	 * perfilAdmin application property.
	 */
	boolean tag_perfil_admin = false;
	String num_doc;

	// Detalle del contrato 
	private GenericTransaction detContratoPedidoTR;
	/**
	 * Last row passed to cambiaSelectedRecord, or null when the selection was cleared.
	 */
	private ListGridRecord record;

	/**
	 * init runs after the base constructor and dereferences the filter items, so these items must
	 * already have been created by generarFilterItems at that point.
	 */
	public IngresoInventarioPedidosTR() 
	{
		super(IngresoInventarioPedidosDS.getInstance(), true);
		init();
	}

	// inicializa variables
	private void init()
	{
		setTituloForm("Formulario de Ingreso");
		setTitulo(titulo);
		setDrag(true);

		// Button 1 is relabelled for creating a movement; its behaviour comes from the base class.
		getButton1().setTitle("Crear Movimiento");
		getButton1().setWidth(150);

		// Buttons 2 and 3 stay hidden even though cambiaSelectedRecord enables them.
		getButton2().setVisible(false);
		getButton3().setVisible(false);

		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Movimiento");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");
		
		getButton5().setVisible(true);
		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		
		// Hidden, but it is still a filter item and carries titulo as its default value.
		nombre_reporte.setVisible(false);

		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		
		fecha_ini.updateYearFirstDay();
		
		// Results stay hidden until eventoFiltrarTransaction, called at the end of init, shows
		// them again.
		hideResultadosLayout(null);
		
		num_doc = AppPropertiesHolder.getInstance().getProperty("nitocc");
		// consulta si el perfil puede administrar todos los centros de operacion
		String id_perfil = AppPropertiesHolder.getInstance().getProperty("id_perfil");
		String perfil_admin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
		// Matching is case-insensitive but untrimmed, so a property of "1,4" grants admin to
		// profile "4", while "1, 4" would not match it because the part is " 4".
		String[] parts = perfil_admin.split(",");
		for (String string : parts) {
			if (id_perfil.equalsIgnoreCase(string)) {
				tag_perfil_admin = true;
				break;
			}
		}
		// si no es administrador no puede cambiar el centro de operaciones
		if (!tag_perfil_admin) {
			// Non-admin users keep the default centre assigned in generarFilterItems and cannot
			// filter by any other centre.
			centroOpe.setDisabled(true);
		}

		// se redibuja el formulario al cambiar los estados seleccionados
		estadoCompleto.setRedrawOnChange(true);
		// validador que exige al menos un estado seleccionado
		CustomValidator val = new CustomValidator()
		{
			@Override
			protected boolean condition(Object value)
			{
				// Passes only when at least one state is picked, which backs the required flag set
				// in generarFilterItems.
				return estadoCompleto.getValues().length != 0;
			}
		};

		// se agrega el validador
		estadoCompleto.setValidators(new Validator[]{val});
		estadoCompleto.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// With nothing picked the value is null; treating it as "" makes every contains()
				// check fail, so the fields become anuladoMov FALSE and estadoMov "".
				String s = estadoCompleto.getValueAsString();
				if (s == null)
					s = "";
				// revisa los estados seleccionados
				// si ha seleccionado el estado ANULADO
				if(s.contains(Estados.ANULADO.getNombre()))
				{
					// si ha seleccionado algun otro estado distinto al de ANULADO
					if(s.contains(Estados.ABIERTO.getNombre()) || s.contains(Estados.CERRADO.getNombre()))
					{
						anuladoMov.setValue(Estado.TODOS.getEstado());
					}
					// solo ha seleccionado el ANULADO
					else
					{
						anuladoMov.setValue(Estado.TRUE.getEstado());
					}
				}
				// de lo contrario, no se incluyen los anulados
				else
				{
					anuladoMov.setValue(Estado.FALSE.getEstado());
				}

				// revisa si contiene ABIERTO y CERRADO
				if(s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre()))
				{
					estadoMov.setValue(Estado.TODOS.getEstado());
				}
				// revisa si contiene ABIERTO
				else if(s.contains(Estados.ABIERTO.getNombre()))
				{
					estadoMov.setValue(Estado.TRUE.getEstado());
				}
				// revisa si contiene CERRADO
				else if(s.contains(Estados.CERRADO.getNombre()))
				{
					estadoMov.setValue(Estado.FALSE.getEstado());
				}
				// si no contiene ni ABIERTO, ni CERRADO
				else
				{
					estadoMov.setValue("");
				}
			}
		});
		// se establecen los valores
		estadoCompleto.setValues(new String[]{Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre()});

		// se filtra la transacccion sin necesidad de presionar el boton de filtrar
		eventoFiltrarTransaction();
	}

	/**
	 * Showing the results after every filter run means the initial filter in init and the refresh
	 * after a void both reveal the list.
	 */
	@Override
	public void eventoFiltrarTransaction()
	{
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}

	// cambia el registro seleccionado y habilita los botones
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord)
	{
		// oculta el layout de edicion
		hideEditLayout(null);
		// el registro seleccionado queda de la clase
		this.record = listGridRecord;
		// por defecto se deshabilitan los botones
		getButton2().disable();
		// Buttons 2 to 5 start disabled on every selection change, so a previous row's state never
		// leaks onto the next row.
		getButton3().disable();
		getButton4().disable();
		getButton5().disable();

		// si no ha seleccionado registro
		if(listGridRecord == null)
		{
			// With no row selected, buttons 2 to 5 stay disabled and button 1 keeps whatever state
			// it had.
			return;
		}

		// hay un registro seleccionado
		getButton1().enable();
		getButton2().enable();
		getButton3().enable();
		// los detalles deben poderse ver si hay seleccion
		getButton4().enable();
		
		// la opcion de Anular solo se habilita si el estado y el anulado del movimiento son 0
		if(listGridRecord.getAttributeAsString(IngresoInventarioPedidosDS.Fields.estado_mov.toString()) != null && listGridRecord.getAttributeAsString(IngresoInventarioPedidosDS.Fields.anulado_mov.toString()) != null && listGridRecord.getAttributeAsInt(IngresoInventarioPedidosDS.Fields.estado_mov.toString()) == 0 && listGridRecord.getAttributeAsInt(IngresoInventarioPedidosDS.Fields.anulado_mov.toString()) == 0)
		{
			// Void is allowed only when both estado_mov and anulado_mov are present and equal 0;
			// the null checks come first so getAttributeAsInt is not read on a missing attribute.
			// A row with estado_mov 1 or anulado_mov 1 keeps the button disabled.
			getButton5().enable();
		}
		else
		{
			getButton5().disable();
		}
		
	}

	// genera los items del filtro
	@Override
	protected FormItem[] generarFilterItems()
	{
		// nombre del reporte
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		// fechainicial
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Ingreso", true, true);
		// fecha final
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Ingreso", false, true);
		// agrega el validador a las fechas
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);

		// centro de Operacion
		centroOpe = new CcCentroOperaciones();
		// Defaults the centre to the user's id_cen_op_log property, which is the only value
		// non-admins can filter by.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		// id numero de solicitud
		noSolicitud = new CcTextItem("id_soli_pedido", "No. Solicitud");
		noSolicitud.setOnClickClear(true);
		// Only digit keystrokes are accepted in the request number.
		noSolicitud.setKeyPressFilter("[0-9]");
		noSolicitud.setWidth(100);
		noSolicitud.setTextAlign(Alignment.RIGHT);
		
		// id movimiento para ingreso de inventario
		id_contrato_pedido = new CcTextItem(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(), "No. Ingreso");
		id_contrato_pedido.setWidth(100);
		id_contrato_pedido.setOnClickClear(true);
		
		// numero de movimiento
		numMov = new CcTextItem("id_movimientos", "No. Movimiento");
		numMov.setWidth(100);
		numMov.setOnClickClear(true);
		
		// Same order as the default selection set in init.
		String[] estados = { Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };

		// estado del movimiento
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado Movimiento", estados, null);
		// al hacer clic se limpian los estados seleccionados
		estadoCompleto.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// Clicking the select clears every picked state, so the required flag and the
				// validator force the user to choose again before filtering.
				estadoCompleto.clearValue();
			}
		});
		estadoCompleto.setRequired(true);

		// estado
		estadoMov = new CcTextItem(IngresoInventarioPedidosDS.Fields.estado_mov.toString(), "Estado");
		// Hidden; the value comes only from the estadoCompleto changed handler.
		estadoMov.setVisible(false);
		
		// anulado
		anuladoMov = new CcTextItem(IngresoInventarioPedidosDS.Fields.anulado_mov.toString(), "Anulado");
		anuladoMov.setVisible(false);
		
		// estado
		estado = new CcTextItem(IngresoInventarioPedidosDS.Fields.estado.toString(), "Estado");
		// Fixed hidden filter values: estado and anulado are always sent as "false".
		estado.setDefaultValue("false");
		estado.setVisible(false);
		// anulado
		anulado = new CcTextItem(IngresoInventarioPedidosDS.Fields.anulado.toString(), "Anulado");
		anulado.setDefaultValue("false");
		anulado.setVisible(false);
		
		// Array order is the order the base class receives the filter items in.
		FormItem[] array = new FormItem[] {
				nombre_reporte, 
				fecha_ini, 
				fecha_fin, 
				centroOpe,
				noSolicitud,
				id_contrato_pedido,
				numMov,
				estadoCompleto,
				estado,
				anulado,
				estadoMov,
				anuladoMov
		};
		return array;
	}

	// retorna los items de fecha del filtro
	@Override
	protected FormItem[] filterFechas()
	{
		// Gives the base class the date pair that validarRangoFechas has already linked as a
		// range.
		FormItem[] array = new FormItem[] { fecha_ini, fecha_fin };
		return array;
	}

	// no se usara informe
	@Override
	protected String defineServicioJasper()
	{
		// Null means no report service is attached to this screen.
		return null;
	}

	@Override
	protected void eventoBoton5()
	{
		// The type is compared with an enum ordinal rendered as decimal text, so only rows holding
		// exactly that text take a branch; a null or any other value makes the button do nothing.
		final String tipoInventario = getSelectedRecord().getAttributeAsString(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString());
	
		if(tipoInventario != null)
		{
			// si es un movimiento devolutivo
			if(tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+""))
			{
				// Used only in the confirmation message.
				final String NoMov=getSelectedRecord().getAttributeAsString(MovimientosDvDS.Fields.id_movimientos_dv.toString());
				SC.ask("\u00bfEsta seguro que desea ANULAR el movimiento N\u00ba " + NoMov +" de devolutivos y TODOS sus detalles?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						// Proceeds only on an explicit true answer; false or null ends the action.
						if(value != null && value)
						{
							final WinModal modalAnular= new WinModal();
							modalAnular.setHeight(200);
							TextAreaItem item = new TextAreaItem("razon", "Motivo Anulaci\u00f3n"); 
							item.setWidth(250);
							// The modal collects a reason in the text area and passes its text to
							// razon.
							AccionesWinModalCampoUnico anular =new AccionesWinModalCampoUnico("Anular Movimiento",item) {
								
								@Override
								public void postDraw()
								{
									
								}
								
								@Override
								protected void razon(String valueAsString)
								{
									Record dv=new Record();
									// Starts from a copy of every attribute of the selected row,
									// then sets the movement keys from the entry's _mov fields and
									// marks the movement as voided (anulado 1, estado 0) with the
									// given reason.
									JSOHelper.addProperties(dv.getJsObj(), getSelectedRecord().getJsObj());
									dv.setAttribute(MovimientosDvDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia_mov.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_cen_op_fin.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op_fin_mov_dv.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_tipo_movimiento.toString()));
									dv.setAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
									dv.setAttribute(IngresoInventarioPedidosDS.Fields.observaciones.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.observaciones_mov.toString()));
									dv.setAttribute(MovimientosDvDS.Fields.anulado.toString(), "1");
									dv.setAttribute(MovimientosDvDS.Fields.estado.toString(), "0");
									dv.setAttribute(MovimientosDvDS.Fields.motivo_anu.toString(), valueAsString);
									
									// A throwaway grid bound to MovimientosDvDS issues the remove
									// through the returnable-movement datasource rather than this
									// screen's datasource.
									ListGrid list=new ListGrid();
									list.setDataSource(MovimientosDvDS.getInstance());
									
									list.removeData(dv, new DSCallback() {
										
										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request)
										{
											// Verificar errores del datasource
											WinModalError.mostrarMensaje(response, rawData, request);
											// si la operacion no fue exitosa
											if (response.getStatus() != DSResponse.STATUS_SUCCESS)
											{
												// Stops the chain, so the entry record is not
												// removed when removing the movement failed.
												return;
											}
											// The second request is keyed to the entry itself
											// (contract, vigencia, centre and inventory type) and
											// goes through this screen's own grid.
											final Record Contdv=new Record();
											Contdv.setAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
											Contdv.setAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString()));
											Contdv.setAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
											Contdv.setAttribute(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString()));
											
											getListGrid().removeData(Contdv, new DSCallback() {
												
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request)
												{
													// Verificar errores del datasource
													WinModalError.mostrarMensaje(response, rawData, request);
													// si la operacion no fue exitosa
													if (response.getStatus() != DSResponse.STATUS_SUCCESS)
													{
														return;
													}
													// Marks the screen for a refresh when returning to
													// it and re-runs the filter so the voided row shows
													// its new state.
													setActualizarAlVolver(true);
											        eventoFiltrarTransaction();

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
			else
			// si es un movimiento de consumo
			if(tipoInventario.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+""))
			{
				// Consumable branch; same two-step void, but the second remove also carries the
				// reason and the centre as id_cen_op_cont.
				final String NoMov=getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString());
				SC.ask("\u00bfEsta seguro que desea ANULAR el movimiento N\u00ba " + NoMov +" de consumo y TODOS sus detalles?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if(value != null && value)
						{
							final WinModal modalAnular= new WinModal();
							modalAnular.setHeight(200);
							TextAreaItem item = new TextAreaItem("razon", "Motivo Anulaci\u00f3n"); 
							item.setWidth(250);
							AccionesWinModalCampoUnico anular =new AccionesWinModalCampoUnico("Anular Movimiento",item) {
								
								@Override
								public void postDraw()
								{
									
								}
								
								@Override
								protected void razon(String valueAsString)
								{
									Record con=new Record();
									JSOHelper.addProperties(con.getJsObj(), getSelectedRecord().getJsObj());
									// The movement's vigencia and end centre come from the entry's
									// _mov fields, overriding the copied attributes of the same
									// names.
									con.setAttribute(MovimientosConDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia_mov.toString()));
									con.setAttribute(MovimientosConDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
									con.setAttribute(MovimientosDvDS.Fields.id_cen_op_fin.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op_fin_mov_con.toString()));
									con.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_tipo_movimiento.toString()));
									con.setAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
									con.setAttribute(IngresoInventarioPedidosDS.Fields.observaciones.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.observaciones_mov.toString()));
									con.setAttribute(MovimientosConDS.Fields.anulado.toString(), "1");
									con.setAttribute(MovimientosConDS.Fields.estado.toString(), "0");
									con.setAttribute(MovimientosConDS.Fields.motivo_anu.toString(), valueAsString);
									// Final copy so the nested callback can write the reason into
									// the entry's observaciones.
									final String valueAsString_text = valueAsString;
									ListGrid list=new ListGrid();
									list.setDataSource(MovimientosConDS.getInstance());
									
									list.removeData(con, new DSCallback() {
										
										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request)
										{
											// Verificar errores del datasource
											WinModalError.mostrarMensaje(response, rawData, request);
											// si la operacion no fue exitosa
											if (response.getStatus() != DSResponse.STATUS_SUCCESS)
											{
												// A failed movement remove ends here, so the entry
												// is left untouched.
												return;
											}
											final Record Contcon=new Record();
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString()));
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
											// id_cen_op_cont is filled with the same centre value
											// as id_cen_op.
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op_cont.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString(), getSelectedRecord().getAttribute(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString()));
											Contcon.setAttribute(IngresoInventarioPedidosDS.Fields.observaciones.toString(), valueAsString_text);

											// Here the entry remove goes through a separate grid
											// bound to IngresoInventarioPedidosDS instead of
											// getListGrid().
											ListGrid list2=new ListGrid();
											list2.setDataSource(IngresoInventarioPedidosDS.getInstance());
											list2.removeData(Contcon, new DSCallback() {
												
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request)
												{
													// Verificar errores del datasource
													WinModalError.mostrarMensaje(response, rawData, request);
													// si la operacion no fue exitosa
													if (response.getStatus() != DSResponse.STATUS_SUCCESS)
													{
														return;
													}
													// Same refresh as in the returnable branch, after
													// both removes have succeeded.
													setActualizarAlVolver(true);
											        eventoFiltrarTransaction();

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

	// detalles del movimiento
	@Override
	protected void eventoBoton4()
	{
		// tipo de inventario en el movimiento
		String tipoInventario = getSelectedRecord().getAttributeAsString(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString());
		// Stays "" when no vigencia is read, which is what the warning shows for rows without a
		// type.
		String vigencia = "";
		// si es de inventario devolutivo
		if(tipoInventario != null && tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+""))
		{
			vigencia = getSelectedRecord().getAttributeAsString(IngresoInventarioPedidosDS.Fields.id_vigencia_mov.toString());
		}
		// es de inventario de consumo
		else
		{
			vigencia = getSelectedRecord().getAttributeAsString(IngresoInventarioPedidosDS.Fields.id_vigencia_mov.toString());
		}
		
		// Current vigencia as text, so it can be compared with the row's vigencia string.
		String vigActual = String.valueOf(ServicesPropertiesHandler.getInstance().getVigencia());
		// si hay tipo de inventario y el movimiento es de la vigencia actual o su estado es falso
		if(tipoInventario != null && (vigencia.equals(vigActual) || !getSelectedRecord().getAttributeAsBoolean(IngresoInventarioPedidosDS.Fields.estado_mov.toString())))
		{
			// si se ha seleccionado un movimiento de inventario Devolutivo
			if(tipoInventario.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+""))
			{
				// A new child transaction is created and registered on every click, replacing the
				// previous reference in detContratoPedidoTR.
				detContratoPedidoTR = new DetContratoPedidoTR();
				addTransaction(detContratoPedidoTR);
			}
			else
			// si se ha seleccionado un movimiento de inventario de Consumo
			if(tipoInventario.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+""))
			{
				detContratoPedidoTR = new DetContratoPedidoTR();
				addTransaction(detContratoPedidoTR);
			}
			else
			{
				// Any type other than the two known ordinals is rejected before a record or action
				// is set.
				SC.say("Tipo de Movimiento erroneo");
				return;
			}
	
			// se genera el record
			setRecordItem(getSelectedRecord());
	
			// estado_mov 1 opens the child with ACTUALIZAR; any other value opens it with
			// INICIALIZAR.
			if(getSelectedRecord().getAttributeAsInt(IngresoInventarioPedidosDS.Fields.estado_mov.toString()) == 1)
			{
				// se coloca la accion de actualizar
				setAccionItem(ConstanteItem.ACTUALIZAR);
			}
			else
			{
				// se crea el acciones
				setAccionItem(ConstanteItem.INICIALIZAR);
			}
			// invoca al hijo
			invocarHijo(detContratoPedidoTR);
		}
		else
		{
			// A row with a null type also ends here, with the vigencia still empty in the message.
			SC.warn("El movimiento corresponde a una vigencia(" + vigencia + ") diferente de la actual(" + vigActual + "), por lo que ya no puede ser modificado.");
		}

	}
	
}
