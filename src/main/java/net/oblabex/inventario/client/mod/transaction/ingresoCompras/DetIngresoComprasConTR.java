/*
 * Receives consumption items bought under a contract into an inventory movement: grid A lists the
 * contract's detail lines and grid B the movement's detail lines. Assigning a line from A creates
 * a movement detail for the chosen quantity and raises the contract line's received count;
 * deleting a row from B lowers that count again, and both actions then refetch the two grids. The
 * movement record from getRecordItem supplies every key. initFields must run before the grids are
 * loaded, because it fills the shared criteriaB and the hidden contract filter defaults. The first
 * button closes the movement and returns control to the parent screen.
 */
package net.oblabex.inventario.client.mod.transaction.ingresoCompras;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Dialog;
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
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioConDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovConSumDS;
import net.oblabex.inventario.client.ds.sum.DetMovimientosContSumDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.DetContratoGenDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.AddAllContDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.DetMovEntradaCierreContConDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.IngresoComprasDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosTrasladoConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

/**
 * Uses TransferirTR's two-grid layout, buttons, pass buttons and filter form; this class supplies
 * the data sources, columns, filter items and event handlers.
 */
public class DetIngresoComprasConTR extends TransferirTR {

	/**
	 * Definiciones para filtros avanzados
	 */
	
	private CcTextItem centroOperacion;
	/**
	 * Element code picker; when a record is selected, its linea, clase and catalogo are copied
	 * into the hidden items below.
	 */
	private CcCodigoElemento codigo;
	
	/**
	 * Hidden filter items; their values are set from the codigo picker by code rather than typed
	 * by the user.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	/**
	 * Hidden filter item whose default is the consumption inventory type.
	 */
	private CcTextItem tipoInventario;
	
	/**
	 * criteria para listGridB
	 */
	private Criteria criteriaB;
	/**
	 * campos de contrato
	 */
	private CcTextItem contrato;
	/**
	 * Hidden item. Like contrato and centroOperacion, it gets its default from the movement record
	 * in initFields before the grids are refetched.
	 */
	private CcTextItem vigContrato;
	
	public DetIngresoComprasConTR() {
		super();
		init();
	}

	/**
	 * Wires the screen once: relabels button 1 as the save action, hides the other three buttons,
	 * and binds each grid to its data source, criteria and columns. criteriaB starts empty here;
	 * initFields fills this same object later, and every grid B fetch uses it.
	 */
	private void init() {
		criteriaB = new Criteria();		
		getButton1().setTitle("Guardar Comprobante");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		setTitulo("Detalle Ingreso de Compras de Consumo");
		hideEditLayout(null);
		getFiltrarButton().setVisible(true);
		// datasource con el que va a trabajar
		setVisiblePasarTodos(true);
		getListGridA().setDataSource(DetContratoGenDS.getInstance());
		getListGridA().setCriteria(getCriteriaFilter());
		getListGridA().setFields(defineListGridFieldsA());
		getListGridB().setDataSource(DetMovimientosTrasladoConDS.getInstance());
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(defineListGridFieldsB());
		setVerCantidadElementos(true);
	}
	
	/**
	 * Grid A does not fetch on its own. It is loaded through eventoFiltrarTransaction, which
	 * initFields calls after the contract defaults are set. Its totals come from a separate
	 * summary data source.
	 */
	@Override
	protected ListGridSH defineAdminGridA() {
		ListGridSH grillaA = super.defineAdminGridA();
		grillaA.setTituloGrilla("Elementos del Contrato");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(DetMovimientosContSumDS.getInstance());
		return grillaA;
	}
	
	/**
	 * Grid B fetches on its own and takes its totals from DetMovConSumDS, the same source
	 * initFields queries first.
	 */
	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Elementos del Inventario");
		grillaB.setAutoFetchData(true);
		grillaB.setTotalDataSource(DetMovConSumDS.getInstance());
		return grillaB;
	}
	
	/**
	 * Reacts to the action set on the item, and each branch needs a non-null movement record.
	 * GUARDAR and ACTUALIZAR only load the header and criteria. INICIALIZAR also makes the screen
	 * read-only: it hides save, disables both pass buttons and forbids deletion. Any other action
	 * changes nothing.
	 */
	@Override
	public void actualizarEstadoItem() {
		
		if (this.getAccionItem().compareTo(ConstanteItem.ACCION.GUARDAR) == 0
				&& this.getRecordItem() != null) {
			initFields();
			
		}
		
		if (this.getAccionItem().compareTo(ConstanteItem.ACCION.INICIALIZAR) == 0
				&& this.getRecordItem() != null) {
			initFields();
			this.getButton1().setVisible(false);
			this.getPasarBoton().disable();
			this.getPasarTodosBoton().disable();
			this.setPermiteEliminar(false);
		}
		
		if (this.getAccionItem().compareTo(ConstanteItem.ACCION.ACTUALIZAR) == 0
				&& this.getRecordItem() != null) {
			initFields();
		}
		
	}
	
	/**
	 * Builds the filter form. Only codigo is visible; every other item is hidden and holds values
	 * set by code, either from the selected code or from the defaults filled in initFields.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		centroOperacion = new CcTextItem(InventarioConDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		centroOperacion.setVisible(false);
		codigo = new CcCodigoElemento();
		// Copies the chosen element's classification into the hidden items. With no selected
		// record, they keep their previous values.
		codigo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (codigo.getSelectedRecord() != null) {
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
				}
			}
		});
		codigo.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clicking clears the code together with the hidden linea/clase/catalogo.
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
			}
		});
		linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);		
		contrato = new CcTextItem(DetContratoGenDS.Fields.id_contrato.toString(), "Contrato");
		contrato.setVisible(false);
		vigContrato = new CcTextItem(DetContratoGenDS.Fields.id_vigencia.toString(), "Vigencia Contrato");
		vigContrato.setVisible(false);
		centroOperacion = new CcTextItem(InventarioDVDS.Fields.id_cen_op.toString(), "Centro Ope Contrato");
		centroOperacion.setVisible(false);
		tipoInventario = new CcTextItem(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inventario");
		// The default is the enum's ordinal turned into a string, because the item holds text.
		tipoInventario.setDefaultValue(TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		tipoInventario.setVisible(false);
		// The form items appear in the order given in this array.
		FormItem[] array = {codigo
				, linea, clase, catalogo
				, centroOperacion
				, contrato, vigContrato
				, tipoInventario};
		return array;
	}
	
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	
	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	@Override
	protected void eventoAsignar() {
		if (getListGridA().getSelectedRecord() != null) {
			if (validarAsignar()) {
				Dialog dia = new Dialog();
				dia.setWidth(330);
				final String canRec = getListGridA().getSelectedRecord().getAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString());
				final String cantidad = getListGridA().getSelectedRecord().getAttribute(DetContratoGenDS.Fields.cantidad.toString());
				// Pending balance as text. For example, cantidad 10 and cantidad_recibida 4 give
				// "6", which is both the prompt's default and its upper limit.
				final String saldo = (Integer.parseInt(cantidad) - Integer.parseInt(canRec)) + "";
				// A zero balance means the line is fully received, so no prompt is shown.
				if (!saldo.equals("0")) {
					SC.askforValue("Ingreso de Elementos de Consumo", "¿Que cantidad de objetos desea ingresar? (Min: 1, Max: " + saldo + ")", saldo, new ValueCallback() {

						public void execute(String value) {
							// A null value means the prompt was cancelled, so nothing happens.
							if (value != null) {
								try {
									int num = Integer.parseInt(value);
									// Out-of-range input, such as 7 or 0 with a balance of 6, is
									// thrown into the catch below, the same path a non-numeric
									// entry takes through parseInt.
									if (num > Integer.parseInt(saldo) || num < 1) {
										throw new Exception();
									}
									// Se crea el detalle del movimiento
									Record temp = new Record();
									// Starts from every attribute of the contract line, then
									// overrides the movement keys and amounts below.
									JSOHelper.addProperties(temp.getJsObj(), getListGridA().getSelectedRecord().getJsObj());
									// Reference kept for the second callback, which runs after the
									// first request completes and must update this same line
									// whatever is selected by then.
									final Record temp2 = getListGridA().getSelectedRecord();
									// se calcula el valor del detalle
									final double valor_det = Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor.toString()))
											+ (Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.iva.toString())) / 100)
											* Double.parseDouble(temp.getAttributeAsString(DetContratoGenDS.Fields.valor.toString()));
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(IngresoComprasDvDS.Fields.id_movimientos_con.toString()));
									// The movement's vigencia and centro come from the _mov_con
									// attributes of the movement record, not from the contract's
									// own id_vigencia and id_cen_op.
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute("id_vigencia_mov_con"));
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute("id_cen_op_mov_con"));
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString(),
											getRecordItem().getAttribute(DetMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString()));
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.valor_unitario.toString(), valor_det);
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.valor_promedio.toString(), valor_det);
									// saldo and cantidad both start at the quantity entered.
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.saldo.toString(), num);
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.anulado.toString(), false);
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.estado.toString(), true);
									temp.setAttribute(DetMovimientosEntradaConDS.Fields.cantidad.toString(), num);
									DetMovimientosEntradaConDS.getInstance().addData(temp, new DSCallback() {
										public void execute(DSResponse response, Object rawData,
												DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData,
													request);
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												return;
											}
											// se actualiza el detalle del contrato

											temp2.setAttribute(DetContratoGenDS.Fields.cantidad.toString(), cantidad);
											temp2.setAttribute(DetContratoGenDS.Fields.en_proceso.toString(), true);
											temp2.setAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString(), Integer.parseInt(canRec) + num);
											DetContratoGenDS.getInstance().updateData(temp2, new DSCallback() {
												public void execute(DSResponse response, Object rawData,
														DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData,
															request);
													if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
														return;
													}
													// Refetches both grids, so A shows the new received
													// count and B shows the new detail.
													eventoFiltrarTransaction();
												}
											});
										}
									});
								} catch (Exception e) {
									SC.say(value + " no es un valor correcto!");
								}
							}
						}

					}, dia);
				} else {
					SC.say("Todos los elementos de este detalle ya han sido recibidos");
				}
			} else {
				AlertMessagePanel.getInstance().warningMessage("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
			}
		} else {
			SC.warn("Debe seleccionar un elemento primero");
		}
	}

	/**
	 * Indica si el elemento seleccionado del contrato no esta en proceso.
	 */
	private boolean validarAsignar() {
		// Reads en_proceso from grid A's selected row. A line already in process cannot be
		// assigned again until its movement detail is deleted, which clears the flag.
		if(getAdminGridA().getListGrid().getSelectedRecord().getAttributeAsBoolean(DetMovimientosTrasladoConDS.Fields.en_proceso.toString())) {
			return false;
		}
		return true;
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter());
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
	}
	
	@Override
	protected void eventoBoton1() {
		// Counts the records currently loaded in grid B.
		if (getListGridB().getRecordList().getLength() == 0) {
			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?", new BooleanCallback() {

				public void execute(Boolean value) {
					if (value) {
						DetMovEntradaCierreContConDS.getInstance().addData(getRecordItem(), new DSCallback() {
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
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
			DetMovEntradaCierreContConDS.getInstance().addData(getRecordItem(), new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						return;
					}
					AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		}
	}

	@Override
	public void eventoEliminar() {
		// Captured before the asynchronous removal, because the callbacks need the removed row's
		// classification and quantity.
		final Record selected = getListGridB().getSelectedRecord();
		getListGridB().removeData(getListGridB().getSelectedRecord(), new DSCallback() {
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				// The lookup uses new criteria with the contract keys plus the removed row's
				// linea/clase/catalogo to locate the contract detail.
				Criteria crit = new Criteria();
				// Refreshes the element counter once the row is gone.
				actualizarCantidadElementos();
				crit.addCriteria(DetContratoGenDS.Fields.id_contrato.toString(), getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_contrato.toString()));
				crit.addCriteria(DetContratoGenDS.Fields.id_vigencia.toString(), getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_vigencia.toString()));
				crit.addCriteria(DetContratoGenDS.Fields.id_cen_op.toString(), getRecordItem().getAttributeAsString(DetContratoGenDS.Fields.id_cen_op.toString()));
				crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), selected.getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_linea.toString()));
				crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), selected.getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_clase.toString()));
				crit.addCriteria(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), selected.getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString()));
				DetContratoGenDS.getInstance().fetchData(crit, new DSCallback() {
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						// Only the first match is updated. With no match, the contract line is
						// left unchanged and the grids are not refetched.
						if (response.getDataAsRecordList().getLength() > 0) {
							Record rec = response.getDataAsRecordList().get(0);
							int cantMov = Integer.parseInt(selected.getAttributeAsString(DetMovimientosEntradaDvDS.Fields.cantidad.toString()));
							// Received count minus the removed quantity, for example 7 - 3 = 4.
							// en_proceso is cleared so the line can be assigned again.
							int cant = Integer.parseInt(rec.getAttributeAsString(DetContratoGenDS.Fields.cantidad_recibida.toString())) - cantMov;
							rec.setAttribute(DetContratoGenDS.Fields.cantidad_recibida.toString(), cant);
							rec.setAttribute(DetContratoGenDS.Fields.en_proceso.toString(), false);
							DetContratoGenDS.getInstance().updateData(rec, new DSCallback() {
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									// Refetches even when the update failed, after its error is
									// shown.
									eventoFiltrarTransaction();
								}
							});
						}
					}
				});
			}
		});
		// Disabled as soon as the removal request is sent, before its result is known.
		getEliminarBoton().disable();
	}
	
	@Override
	public void eventoPasarTodos() {
		Record temp = getRecordItem();
		AddAllContDS.getInstance().addData(temp, new DSCallback() {
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				eventoFiltrarTransaction();
				AlertMessagePanel.getInstance().successfulMessage("Todos los elementos fueron ingresados exitosamente.");
			}
		});
	}
	
	/**
	 * Loads the screen for the current movement. It first queries the movement summary with the
	 * movement keys; on failure, the parent is refreshed and invocarPadre is called. On success,
	 * it builds the header, fills criteriaB with the same four keys, sets the hidden contract
	 * items' defaults and refetches both grids.
	 */
	private void initFields() {
		Criteria crit = new Criteria();
		// Centro and vigencia come from the _mov_con attributes, while id and tipo use the
		// movement's own field names.
		crit.addCriteria(MovimientosConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
		crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute("id_cen_op_mov_con"));
		crit.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute("id_vigencia_mov_con"));
		crit.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
		DetMovConSumDS.getInstance().fetchData(crit, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
					return;
				}
				// LinkedHashMap keeps the header entries in the order they are put. The date and
				// the invoice value are formatted here; the other entries are passed as field
				// names.
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("Secuencia Movimiento", MovimientosConDS.Fields.id_movimientos_con.toString());
				Date temp = getRecordItem().getAttributeAsDate(MovimientosConDS.Fields.fecha_mov.toString());
				// Formats as day/month/year, for example 05/03/2020.
				map.put("Fecha Movimiento", DateToolSH.formatDate(temp, 
						"dd/MM/yyyy"));
				map.put("Número Contrato", ContratoMCDS.Fields.sec.toString());
				map.put("Vigencia Contrato", ContratoMCDS.Fields.id_vigencia.toString());
				map.put("Tipo Almacenamiento Destino", MovimientosConDS.Fields.desc_tipo_almac_fin.toString());
				map.put("Espacio Destino", MovimientosConDS.Fields.desc_espacio_fin.toString());
				map.put("Responsable Destino", MovimientosConDS.Fields.completo_fin.toString());
				CellFormat format = new CellFormat();
				map.put("Valor factura", format.parseToString(getRecordItem().getAttribute(MovimientosConDS.Fields.valor_factura.toString())));
				createHtmlHead(map, 2);
				
				// Filled inside the callback, so grid B is narrowed to this movement only after
				// the summary fetch has succeeded.
				criteriaB.addCriteria(MovimientosConDS.Fields.id_movimientos_con.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
				criteriaB.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute("id_cen_op_mov_con"));
				criteriaB.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute("id_vigencia_mov_con"));
				criteriaB.addCriteria(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
				// These defaults come from the movement record's contract keys.
				contrato.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_contrato.toString()));
				vigContrato.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_vigencia.toString()));
				centroOperacion.setDefaultValue(getRecordItem().getAttributeAsString(ContratoGenDS.Fields.id_cen_op.toString()));
				eventoFiltrarTransaction();
			}
		});
	}
	
	/**
	 * Grid B columns; the two value columns are right-aligned and use the MONEY cell formatter.
	 */
	private ListGridField[] defineListGridFieldsB() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(DetMovimientosTrasladoConDS.Fields.codigo_elemento.toString(), "Código", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.id_inventario_con.toString(), "Secuencia", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.cantidad.toString(), "Cantidad", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.desc_espacio.toString(), "Espacio");
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.valor_unitario.toString(), "Valor Unitario", 70);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		f = new ListGridField(DetMovimientosTrasladoConDS.Fields.costo_unitario.toString(), "Valor Neto", 70);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Grid A columns. Code, description and subtotal are marked non-editable, while cantidad,
	 * valor and the received count carry no such flag.
	 */
	public ListGridField[] defineListGridFieldsA() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		ListGridField f = new ListGridField(DetContratoGenDS.Fields.codigo_elemento.toString(), "Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		f.setCanEdit(false);
		fields.add(f);
		f = new ListGridField(DetContratoGenDS.Fields.descripcion_catalogo.toString(), "Descripción Elemento");
		f.setCanEdit(false);
		fields.add(f);
		f = new ListGridField(DetContratoGenDS.Fields.cantidad.toString(), "Cantidad");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(DetContratoGenDS.Fields.valor.toString(), "Valor");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);	
		f = new ListGridField(DetContratoGenDS.Fields.cantidad_recibida.toString(), "Cant. Ingresada", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(DetContratoGenDS.Fields.subtotal.toString(), "SubTotal");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		f.setCanEdit(false);
		fields.add(f);	
		return fields.toArray(new ListGridField[0]);
	}	
}
