/*
 * Lets a user fill in the items of a transfer movement by moving rows from an origin inventory
 * grid (A) into the movement's detail grid (B), and then close the movement. actualizarEstadoItem
 * receives the parent movement record, and initFields then builds a header, sets defaults on
 * hidden filter items for grid A, fills the shared criteriaB with the movement keys and refreshes
 * both grids. Assigning one row adds a detail record and, only after that succeeds, flags the
 * inventory row as en_proceso; passing all items is handed to a single server data source. Closing
 * posts the movement to a closing data source and, when the response asks for it, requests a PDF
 * receipt by email for the origin and destination users.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosDV;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovDVSumDS;
import net.oblabex.inventario.client.ds.sum.InvDVSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.AddAllTrasDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovTrasladoCierreDVDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * Screen built on TransferirTR's two-grid layout: grid A is the origin inventory and grid B holds
 * the detail rows of the current movement.
 */
public class DetMovimientosTrasladoDvTR extends TransferirTR {

	/**
	 * Controles de formulario
	 */
	private CcTextItem maeTerIni, espacioIni, centroOperacion;
	/**
	 * Hidden filter item whose default initFields sets from the movement's id_tipo_almac_ini
	 * attribute.
	 */
	private CcTextItem tipoAlmacenamiento;

	/**
	 * Filtro del formulario
	 */
	private CcCodigoElemento codigo;
	/**
	 * Only sec and codigo are shown to the user; linea, clase and catalogo stay hidden and are
	 * filled from the chosen code.
	 */
	private CcTextItem sec, linea, clase, catalogo;
	/**
	 * Holds the movement's four key fields once initFields has run; grid B is bound to this same
	 * object, and eventoFiltrarTransaction refetches with it.
	 */
	private Criteria criteriaB;
	/**
	 * Hidden checkbox that defaults to true, so the filter always sends an estado value.
	 */
	private CheckboxItem estadoInventario;

	/**
	 * Attribute key under which a status-3 closing response carries its message in the last data
	 * record.
	 */
	public enum Mensaje {
		MENSAJE("mensaje");

		String cad;

		Mensaje(String mensaje) {
			cad = mensaje;
		}

		public String getTitulo() {
			return cad;
		}
	}

	/**
	 * All grids, buttons and criteria are set up here; the movement record arrives later through
	 * actualizarEstadoItem.
	 */
	public DetMovimientosTrasladoDvTR() {
		init();
	}

	private void init() {
		criteriaB = new Criteria();
		getButton1().setTitle("Guardar Comprobante");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		setTitulo("Detalle de Traslado de Devolutivos");
		hideEditLayout(null);

		getFiltrarButton().setVisible(true);
		setVisiblePasarTodos(true);

		// Grid A reads from the inventory data source but borrows the detail data source's column
		// layout.
		getListGridA().setDataSource(InventarioDVDS.getInstance());
		getListGridA().setCriteria(getCriteriaFilter());
		getListGridA().setFields(DetMovimientosTrasladoDvDS.getInstance().defineListGridFields());

		getListGridB().setDataSource(DetMovimientosTrasladoDvDS.getInstance());
		// criteriaB is still empty at this point and is filled in place by initFields.
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(defineListGridFieldsB());

		setVerCantidadElementos(true);
	}

	/**
	 * Grid A does not fetch on its own, so it stays empty until eventoFiltrarTransaction runs with
	 * the filter criteria.
	 */
	@Override
	protected ListGridSH defineAdminGridA() {
		ListGridSH grillaA = super.defineAdminGridA();
		grillaA.setTituloGrilla("Inventario Origen");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(InvDVSumDS.getInstance());
		return grillaA;
	}

	/**
	 * Grid B fetches automatically; its totals come from a separate summary data source.
	 */
	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Inventario Destino");
		grillaB.setAutoFetchData(true);
		grillaB.setTotalDataSource(DetMovDVSumDS.getInstance());
		return grillaB;
	}

	/**
	 * Reacts to the action the parent set: GUARDAR reloads the movement from the server,
	 * INICIALIZAR opens it read-only, and ACTUALIZAR just rebuilds the view. Every branch needs a
	 * non-null record item.
	 */
	@Override
	public void actualizarEstadoItem() {

		if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null) {

			// Looks the movement up by the same four keys that later go into criteriaB.
			Criteria crit = new Criteria();
			crit.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(),
					getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(),
					getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(),
					getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),
					getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));

			MovimientosDvDS.getInstance().fetchData(crit, new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
						return;
					}

					// The record item is replaced with the first fetched row before initFields,
					// which reads every header and criteria value from it.
					setRecordItem(response.getData()[0]);

					initFields();

				}
			});
		}

		// Read-only mode: the header and grids still load, but saving, passing items and deleting
		// detail rows are all turned off.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {

			initFields();

			getButton1().setVisible(false);

			getPasarBoton().disable();
			getPasarTodosBoton().disable();
			setPermiteEliminar(false);

		}

		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {

			initFields();

		}
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		
		// The hidden items below carry no user input; they exist so their defaults, set in
		// initFields, narrow grid A to the movement's origin.
		centroOperacion = new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);

		tipoAlmacenamiento = new CcTextItem(InventarioDVDS.Fields.id_tipo_almacenamiento.toString(),
				"Tipo Almacenamiento");
		tipoAlmacenamiento.setVisible(false);

		espacioIni = new CcTextItem(InventarioDVDS.Fields.id_espacio.toString(), "Espacio Inicial");
		espacioIni.setVisible(false);

		maeTerIni = new CcTextItem(InventarioDVDS.Fields.id_mae_ter.toString(), "Responsable Inicial");
		maeTerIni.setVisible(false);

		sec = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");

		codigo = new CcCodigoElemento();
		// Choosing a code copies its line, class and catalogue IDs into the hidden items so they
		// go out with the filter; with no selected record nothing is copied.
		codigo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (codigo.getSelectedRecord() != null) {
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(
							codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
				}

			}
		});

		codigo.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking clears the code together with linea, clase and catalogo.
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
			}
		});

		// These are created after the handlers above, which is fine because the handlers only read
		// them when an event fires.
		linea = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), "ID Catalogo");

		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		estadoInventario = new CheckboxItem(InventarioDVDS.Fields.estado.toString(), "Estado");
		estadoInventario.setDefaultValue(true);
		estadoInventario.setVisible(false);

		// The array order sets the item order in the filter form.
		FormItem[] array = { sec, espacioIni, codigo, linea, clase, catalogo, centroOperacion, tipoAlmacenamiento,
				estadoInventario, maeTerIni };

		return array;
	} 

	/**
	 * No date filters on this screen.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns no report service name for this screen.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoAsignar() {
		/*
		 * Adiciona datos con respecto al recordItem al recordsGrillaA, se cargan los
		 * datos de la grillaB, con los datos nuevos
		 */

		if (getListGridA().getSelectedRecord() != null) {
			if (validarAsignar()) {

				// The selected grid A record itself is modified and sent, first as a detail row
				// and then as an inventory update.
				Record temp = getListGridA().getSelectedRecord();

				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.id_movimientos_dv.toString(),
						getRecordItem().getAttribute(DetMovimientosTrasladoDvDS.Fields.id_movimientos_dv.toString()));
				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem()
						.getAttribute(DetMovimientosTrasladoDvDS.Fields.id_tipo_movimiento.toString()));
				// The unit value is taken from the inventory row's nuevo_costo_inicial, and each
				// assigned item counts as quantity 1.
				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.valor_unitario.toString(),
						temp.getAttribute(InventarioDVDS.Fields.nuevo_costo_inicial.toString()));
				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.anulado.toString(), false);
				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.estado.toString(), true);
				temp.setAttribute(DetMovimientosTrasladoDvDS.Fields.cantidad.toString(), 1);

				DetMovimientosTrasladoDvDS.getInstance().addData(temp, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
							return;
						}

						// Marca el elemento de origen como en proceso
						temp.setAttribute(InventarioDVDS.Fields.en_proceso.toString(), true);

						// The inventory row is flagged only after the detail insert succeeded, so
						// a failed insert leaves the item free to assign again.
						InventarioDVDS.getInstance().updateData(temp,
								new DSCallback() {
									public void execute(DSResponse response, Object rawData, DSRequest request) {

										WinModalError.mostrarMensaje(response, rawData, request);
										if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
											return;
										}
										// Both grids are refetched so the flagged item and the new
										// detail row show up.
										eventoFiltrarTransaction();

									}
								});
					}
				});

			} else {
				AlertMessagePanel.getInstance()
						.warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
			}
		} else
			SC.warn("Debe seleccionar un elemento primero");
	}

	/**
	 * Returns false when the selected grid A row already has en_proceso set, which the inventory
	 * update in eventoAsignar sets after a successful add.
	 */
	private boolean validarAsignar() {
		if (getAdminGridA().getListGrid().getSelectedRecord()
				.getAttributeAsBoolean(DetMovimientosTrasladoDvDS.Fields.en_proceso.toString()))
			return false;

		return true;
	}

	/**
	 * Caches are dropped before each fetch so both grids reload from the server instead of reusing
	 * old rows.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter());

		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);

	}

	/**
	 * Must run after the record item is set, since every value here comes from it.
	 */
	private void initFields() {
		// Contexto detalle
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("Secuencia Movimiento", MovimientosDvDS.Fields.id_movimientos_dv.toString());

		Date temp = getRecordItem().getAttributeAsDate(MovimientosDvDS.Fields.fecha_mov.toString());
		map.put("Fecha Movimiento", DateToolSH.formatDate(temp, "dd/MM/yyyy"));

		map.put("Responsable Origen", MovimientosDvDS.Fields.completo_ini.toString());
		map.put("Responsable Destino", MovimientosDvDS.Fields.completo_fin.toString());
		map.put("Espacio Origen", MovimientosDvDS.Fields.desc_espacio_ini.toString());
		map.put("Espacio Destino", MovimientosDvDS.Fields.desc_espacio_fin.toString());
		map.put("Tipo Almacenamiento Origen", MovimientosDvDS.Fields.desc_tipo_almac_ini.toString());
		map.put("Tipo Almacenamiento Destino", MovimientosDvDS.Fields.desc_tipo_almac_fin.toString());
		map.put("Observaciones", MovimientosDvDS.Fields.observaciones.toString());
		createHtmlHead(map, 2);

		// Defaults for the hidden filter items: origin space, origin responsible and origin
		// storage type come from the movement, and the operation centre comes from the application
		// properties.
		espacioIni.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_espacio_ini.toString()));
		maeTerIni.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_mae_ter_ini.toString()));
		centroOperacion.setDefaultValue(
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		tipoAlmacenamiento.setDefaultValue(getRecordItem().getAttribute("id_tipo_almac_ini"));

		// criteriaB is the object grid B is bound to, so adding the keys here changes what grid B
		// fetches.
		criteriaB.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
		criteriaB.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
		criteriaB.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
		criteriaB.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),
				getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));

		// Refreshing last makes both grids use the defaults and criteria set just above.
		eventoFiltrarTransaction();

	}

	/**
	 * Column layout for grid B; the value column is right-aligned and shown as money.
	 */
	private ListGridField[] defineListGridFieldsB() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;

		CellFormat format = new CellFormat();
		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.codigo_elemento.toString(), "Código", 75);
		fields.add(f);

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.id_inventario_dv.toString(), "Secuencia", 75);
		fields.add(f);

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.desc_espacio.toString(), "Espacio", 120);
		fields.add(f);

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.vida_util.toString(), "Vida Útil", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.dias_depreciados.toString(), "Días Depre", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(DetMovimientosEntradaDvDS.Fields.valor_unitario.toString(), "Valor", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Closes the movement. With no detail rows the user must confirm first; with rows it closes at
	 * once and may also send the receipt by email.
	 */
	@Override
	protected void eventoBoton1() {

		if (getListGridB().getRecordList().getLength() == 0) {
			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?", new BooleanCallback() {

				@Override
				public void execute(Boolean value) {
					if (value) {
						// The whole movement record is posted to the closing data source as a new
						// record.
						DetMovTrasladoCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
							public void execute(final DSResponse response, Object rawData, DSRequest request) {

								// Status 3 is handled as success with a server message. Its text
								// arrives double-escaped, e.g. "&amp;lt;b&amp;gt;" becomes "<b>".
								if (response.getStatus() == 3) {

									Record[] data = response.getData();
									String mensaje = data[data.length - 1].getAttribute(Mensaje.MENSAJE.getTitulo());
									mensaje = mensaje.replace("&amp;lt;", "<");
									mensaje = mensaje.replace("&amp;gt;", ">");
									mensaje = mensaje.replace("&amp;quot;", "\"");
									SC.warn(mensaje);
								} else {
									WinModalError.mostrarMensaje(response, rawData, request);
								}

								// Anything other than success or status 3 keeps the user here with
								// refreshed grids; both of those statuses refresh the parent and
								// return to it.
								if (response.getStatus() != RPCResponse.STATUS_SUCCESS
										&& response.getStatus() != 3) {
									eventoFiltrarTransaction();
									return;
								}
								AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
								getPadre().eventoFiltrarTransaction();
								invocarPadre();
							}
						});
					}

				}
			});
		} else {
			// Same closing call as the empty case, without the confirmation step.
			DetMovTrasladoCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
				public void execute(final DSResponse response, Object rawData, DSRequest request) {

					if (response.getStatus() == 3) {

						Record[] data = response.getData();
						String mensaje = data[data.length - 1].getAttribute(Mensaje.MENSAJE.getTitulo());
						mensaje = mensaje.replace("&amp;lt;", "<");
						mensaje = mensaje.replace("&amp;gt;", ">");
						mensaje = mensaje.replace("&amp;quot;", "\"");
						SC.warn(mensaje);
					} else {
						WinModalError.mostrarMensaje(response, rawData, request);
					}

					if (response.getStatus() != RPCResponse.STATUS_SUCCESS
							&& response.getStatus() != 3) {
						eventoFiltrarTransaction();
						return;
					}
					AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();

					// Envía el comprobante por correo si el servidor lo indica
					Record[] datos = response.getData();
					// The email step runs only when the response has data and its first record has
					// envio_correo_comp_tras_dv equal to 1.
					if (datos.length > 0) {
						if (datos[0].getAttributeAsInt("envio_correo_comp_tras_dv") == 1) {
							ConsultaGenerica.FormatJasper f = ConsultaGenerica.FormatJasper.PDF;
							Record record = new Record();

							record.setAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString(),
									getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
							record.setAttribute(MovimientosDvDS.Fields.id_cen_op.toString(),
									getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
							record.setAttribute(MovimientosDvDS.Fields.id_vigencia.toString(),
									getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
							record.setAttribute(MovimientosDvDS.Fields.total_movimiento.toString(),
									getRecordItem().getAttribute(MovimientosDvDS.Fields.total_movimiento.toString()));
							Date temp = getRecordItem().getAttributeAsDate(MovimientosDvDS.Fields.fecha_mov.toString());							
							record.setAttribute(MovimientosDvDS.Fields.fecha_mov.toString(),
									DateToolSH.formatDate(temp, "dd/MM/yyyy"));
							record.setAttribute("envio_correo", "1");
							String datosUsuario = datos[0].getAttributeAsString("num_doc_ini") + ";"
									+ datos[0].getAttributeAsString("id_tipo_doc_ini") + ";"
									+ datos[0].getAttributeAsString("razon_soc_ini") + ";"
									+ quitarTilde(datos[0].getAttributeAsString("correo_ini"));
							datosUsuario += "/" + datos[0].getAttributeAsString("num_doc_fin") + ";"
									+ datos[0].getAttributeAsString("id_tipo_doc_fin") + ";"
									+ datos[0].getAttributeAsString("razon_soc_fin") + ";"
									+ quitarTilde(datos[0].getAttributeAsString("correo_fin"));

							record.setAttribute("datos_usuario", datosUsuario);
							// The movement type is sent as the TRASLADO enum's ordinal turned into
							// a string.
							record.setAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString(),
									TipoMovimiento.TRASLADO.ordinal() + "");
							record.setAttribute("nombre_reporte", "Comprobante_Traslado_dv");
							// Asks the report service for a PDF of comprobante_traslado_dv with
							// the movement keys, total, date and user data.
							jasperService(f, "comprobante_traslado_dv", record);
						}
					}
				}
			});
		}

	}

	/**
	 * Replaces accented a, e, i, o, u and ñ in either case with plain letters, e.g. "Núñez" gives
	 * "Nunez"; other characters, such as ü, stay as they are. texto must not be null, because
	 * replace is called on it directly.
	 */
	public String quitarTilde(String texto) {

		String nombre_texto = texto;
		nombre_texto = nombre_texto.replace("á", "a");
		nombre_texto = nombre_texto.replace("é", "e");
		nombre_texto = nombre_texto.replace("í", "i");
		nombre_texto = nombre_texto.replace("ó", "o");
		nombre_texto = nombre_texto.replace("ú", "u");
		nombre_texto = nombre_texto.replace("ñ", "n");
		nombre_texto = nombre_texto.replace("Á", "A");
		nombre_texto = nombre_texto.replace("É", "E");
		nombre_texto = nombre_texto.replace("Í", "I");
		nombre_texto = nombre_texto.replace("Ó", "O");
		nombre_texto = nombre_texto.replace("Ú", "U");
		nombre_texto = nombre_texto.replace("Ñ", "N");

		return nombre_texto;

	}

	/**
	 * Adds every item at the movement's origin location in one server call after the user
	 * confirms.
	 */
	public void eventoPasarTodos() {
		Record temp = getRecordItem();
		// The record item itself is changed: its id_cen_op is overwritten with the operation
		// centre from the application properties before it is sent.
		temp.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		SC.ask("¿Esta seguro que desea agregar todos los elementos con la ubicación inicial al movimiento de traslado?",
				new BooleanCallback() {

					@Override
					public void execute(Boolean value) {
						if (value == true) {
							// The server does the bulk insert; on success the grids are refetched
							// and then a confirmation is shown.
							AddAllTrasDS.getInstance().addData(temp, new DSCallback() {
								public void execute(DSResponse response, Object rawData, DSRequest request) {

									WinModalError.mostrarMensaje(response, rawData, request);
									if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
										return;
									}

									eventoFiltrarTransaction();

									AlertMessagePanel.getInstance()
											.successfulMessage("Todos los elementos fueron agregados exitosamente.");
								}
							});
						}
					}
				});
	}

}
