/*
 * Provides the screen for editing the detail rows of one movement header held in getRecordItem(),
 * built on the shared CompoundEditorTR base. The parent sets an action and a header record, then
 * calls actualizarEstadoItem, which (re)runs initFields. initFields fills the HTML header, sets
 * defaults on the hidden key filters and edit-form fields, wires the net-to-unit value
 * calculation, and filters the grid to this movement. Button 4 sends the header to
 * DetMovEntradaCierreDVDS, and on success refreshes the parent and returns to it.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosDV;

import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovimientosEntradaDVSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovEntradaCierreDVDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class DetMovimientosEntradaDvTR extends CompoundEditorTR{
	/**
	 * Hidden filter items carrying the header's four key fields; initFields sets their defaults so
	 * eventoFiltrarTransaction limits the grid to this movement's rows.
	 */
	private CcTextItem movimiento;
	private CcTextItem tipoMovimiento;
	private CcTextItem vigencia;
	private CcTextItem cenOp;


	/**
	 * Element picker restricted to the devolutivo inventory type by the ordinal of
	 * TipoInventario.INVENTARIO_DEVOLUTIVO; its blur and click handlers keep the hidden linea,
	 * clase and catalogo filters in step with the chosen element.
	 */
	private CcCatalogoElemento codigoElemento;
	private CcTextItem  linea;
	private CcTextItem  clase;
	private CcTextItem  catalogo;
	
	/**
	 * Kept as a field so the record click handler can read the grid's current selection.
	 */
	private ListGridSH aux ;
	/**
	 * Registration of the valor_neto changed handler, kept so each initFields run removes the old
	 * handler before adding a new one; otherwise handlers would stack and each would write
	 * valorUnitario.
	 */
	private HandlerRegistration valorNetoHandler;
	
	
	public DetMovimientosEntradaDvTR() {
		super(DetMovimientosEntradaDvDS.getInstance());
		init();
	}
	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		hideEditLayout(null);
		if(record == null) {
			getButton2().disable();
			getButton3().disable();
			getButton5().disable();
		} else {
			getButton2().enable();
			getButton3().enable();
			getButton5().enable();
		}
	}
	/**
	 * Button 2 starts hidden even though cambiaSelectedRecord still toggles its enabled state;
	 * button 4 is relabelled and its click runs eventoBoton4.
	 */
	private void init(){
		getButton3().setVisible(true);
		setVisibleVolverButton(true);
		getButton2().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Guardar Comprobante");
		getButton4().setWidth(170);
		getButton4().setIcon("./icon/start.png");
		setTitulo("Detalle de Entrada de Devolutivos");
	}
	
	/**
	 * Runs three independent checks on the current action, and each needs a non-null header
	 * record. GUARDAR refetches the header by its four key fields and, on success, replaces the
	 * record with the first returned row before rerunning initFields. INICIALIZAR runs initFields
	 * and hides buttons 1, 3 and 4. ACTUALIZAR only runs initFields.
	 */
	public void actualizarEstadoItem() {
		if(getAccionItem().compareTo(ConstanteItem.ACCION.GUARDAR)==0 && getRecordItem() != null) {
			Criteria crit= new Criteria();
			crit.addCriteria(MovimientosDvDS.Fields.id_movimientos_dv.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
			crit.addCriteria(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
			MovimientosDvDS.getInstance().fetchData(crit,new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					// Shows any server message before the status check, so a failed fetch is
					// reported and then leaves the current record untouched.
					WinModalError.mostrarMensaje(response, rawData, request);
					if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
						return;
					setRecordItem(response.getData()[0]);
					initFields();
				}
			});
		}
		
		if(getAccionItem().compareTo(ConstanteItem.ACCION.INICIALIZAR)==0 && getRecordItem() != null) {
			initFields();
			getButton1().setVisible(false);
			getButton3().setVisible(false);
			getButton4().setVisible(false);
		}
		
		if(getAccionItem().compareTo(ConstanteItem.ACCION.ACTUALIZAR)==0 && getRecordItem() != null)
			initFields();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		movimiento= new CcTextItem(MovimientosDvDS.Fields.id_movimientos_dv.toString(), "Movimientos");
		movimiento.setVisible(false);
		tipoMovimiento= new CcTextItem(MovimientosDvDS.Fields.id_tipo_movimiento.toString(), "Tipo Movimiento");
		tipoMovimiento.setVisible(false);
		vigencia= new CcTextItem(MovimientosDvDS.Fields.id_vigencia.toString(), "Vigencia");
		vigencia.setVisible(false);
		cenOp= new CcTextItem(MovimientosDvDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		cenOp.setVisible(false);
		
		codigoElemento= new CcCatalogoElemento();
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
		codigoElemento.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				// Copies linea unconditionally, but clase and catalogo only when non-null, so a
				// missing attribute leaves the previous value in place unless a click has already
				// cleared it.
				if(codigoElemento.getSelectedRecord()!=null){
				linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
				String claseStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
				if(claseStr!=null){
				clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));}
				String catalogStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
				if(catalogStr!=null){
				catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
				}
				}
			}
		});
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clearing on click stops a previously chosen element's classification from
				// filtering alongside a new choice.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();				
			}
		});
		
		linea= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
		clase= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
		catalogo= new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), "ID Catalogo");
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		
		FormItem[] array= { 
			movimiento,	tipoMovimiento, vigencia, cenOp, linea, clase, catalogo, codigoElemento
		};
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
	
	/**
	 * Needs a non-null header record. Map values are header field names, except Fecha Movimiento,
	 * which is already formatted dd/MM/yyyy text.
	 */
	private void initFields(){
		LinkedHashMap<String, String> map= new LinkedHashMap<String, String>();	
		map.put("Secuencia Movimiento",MovimientosDvDS.Fields.id_movimientos_dv.toString());
		Date temp=getRecordItem().getAttributeAsDate(MovimientosDvDS.Fields.fecha_mov.toString());
		map.put("Fecha Movimiento",DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		map.put("Responsable Destino",MovimientosDvDS.Fields.completo_fin.toString());
		map.put("Espacio Destino",MovimientosDvDS.Fields.desc_espacio_fin.toString());
		map.put("Tipo Almacenamiento Destino",MovimientosDvDS.Fields.desc_tipo_almac_fin.toString());
		map.put("Observaciones",MovimientosDvDS.Fields.observaciones.toString());
		createHtmlHead(map,2);

		// Hidden edit-form defaults tie every new detail row to this header's movement id and
		// movement type.
		FormItem entradaDv= editForm.getField(DetMovimientosEntradaDvDS.Fields.id_movimientos_dv.toString());
		entradaDv.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_movimientos_dv.toString()));
		entradaDv.setVisible(false);
		
		FormItem tmov= editForm.getField(DetMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString());
		tmov.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaDvDS.Fields.id_tipo_movimiento.toString()));
		tmov.setVisible(false);
		
		final FormItem valorNeto= editForm.getField(DetMovimientosEntradaDvDS.Fields.valor_neto.toString());
		final FormItem valorUnitario= editForm.getField(DetMovimientosEntradaDvDS.Fields.valor_unitario.toString());
		final FormItem item= editForm.getField(DetMovimientosEntradaDvDS.Fields.codigo_elemento.toString());
		
		// With IVA on the header, valor_neto is required and valor_unitario is computed from it
		// and disabled. Without IVA, valor_neto is hidden and optional and valor_unitario is typed
		// directly.
		boolean tieneIva = getRecordItem().getAttributeAsBoolean(MovimientosDvDS.Fields.tiene_iva.toString());
		if (tieneIva) {
			valorNeto.setVisible(true);
			valorNeto.setRequired(true);
			if (valorNetoHandler != null)
				valorNetoHandler.removeHandler();
			valorNetoHandler = valorNeto.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					// Example: net 99.99 for an element with tiene_iva and valor_iva 19 gives iva
					// 0.19, then 99.99 + 18.9981 = 118.9881, then round(11898.81) = 11899, then
					// 118.99. An empty net sets the unit value to 0.
					if (valorNeto.getValue() != null  && !valorNeto.getValue().equals("")) {
						float iva = 0;
						float valueNeto = Float.parseFloat(valorNeto.getValue()+"");
						boolean tieneIvaProd = false;
						// Tax is applied only when the selected element record has an id_catalogo
						// and its own tiene_iva flag; otherwise the unit value equals the net
						// value.
						if(item.getSelectedRecord()!=null && item.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString())!=null){
							tieneIvaProd = item.getSelectedRecord().getAttributeAsBoolean(CodigoElementoDS.Fields.tiene_iva.toString());
							if(tieneIvaProd) {
								iva = Float.parseFloat(item.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.valor_iva.toString()));
								iva = iva / 100;
								valueNeto = valueNeto + (valueNeto * iva);
								valueNeto = (float) ((Math.round((valueNeto * Math.pow(10, 2))) / Math.pow(10, 2)));
							}
						}
						valorUnitario.setValue(valueNeto);
					}else
						valorUnitario.setValue(0);
				}
			});
			
			valorUnitario.setDisabled(true);
		}else {
			valorNeto.setVisible(false);
			valorNeto.setRequired(false);
			valorUnitario.setDisabled(false);
		}
		
		
		// Key filter defaults are set last, so the grid reload that follows already filters by
		// this header.
		movimiento.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_movimientos_dv.toString()));
		vigencia.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_vigencia.toString()));
		tipoMovimiento.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_tipo_movimiento.toString()));
		cenOp.setDefaultValue(getRecordItem().getAttribute(MovimientosDvDS.Fields.id_cen_op.toString()));
		eventoFiltrarTransaction();

	}
	@Override
	protected void eventoBoton1() {
		initFields();
		super.eventoBoton1();
	}
	
	@Override
	protected void eventoBoton4() {
		if (getListGrid().getRecordList().getLength()==0) {
			SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?", new BooleanCallback() {
				
				@Override
				public void execute(Boolean value) {
					if (value) {
						DetMovEntradaCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
							
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// Status 3 is handled as a success that carries a warning. The
								// text comes from the MENSAJE attribute of the last returned row,
								// and the literal sequences "&amp;lt;", "&amp;gt;" and
								// "&amp;quot;" are turned into <, > and " before it is shown.
								if (response.getStatus()==3) {
									Record data[]= response.getData();
									String mensaje= data[data.length-1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
									System.out.println("Esta es la respuesta que se captura del envio: ");
									System.out.println(mensaje);
									mensaje= mensaje.replace("&amp;lt;", "<");
									mensaje= mensaje.replace("&amp;gt;", ">");
									mensaje= mensaje.replace("&amp;quot;", "\"");
									System.out.println("Esta es la respuesta seteada");
									System.out.println(mensaje);
									SC.warn(mensaje);
								}else {
									WinModalError.mostrarMensaje(response, rawData, request);
								}
								
								// Only status 0 (success) or 3 go on to show the success notice,
								// refresh the parent's grid and return to the parent; any other
								// status stops after the error window.
								if(response.getStatus()!=DSResponse.STATUS_SUCCESS && response.getStatus()!=3)
									return;
								AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
								getPadre().eventoFiltrarTransaction();
								invocarPadre();
							}
						});
						
					}
						
						
				}
				});
		}else {
			DetMovEntradaCierreDVDS.getInstance().addData(getRecordItem(), new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					// Same status 3 handling as the confirmed path: the last row's MENSAJE text is
					// unescaped and shown as a warning.
					if (response.getStatus()==3) {
						Record data[]= response.getData();
						String mensaje= data[data.length-1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
						System.out.println("Esta es la respuesta que se captura del envio: ");
						System.out.println(mensaje);
						mensaje= mensaje.replace("&amp;lt;", "<");
						mensaje= mensaje.replace("&amp;gt;", ">");
						mensaje= mensaje.replace("&amp;quot;", "\"");
						System.out.println("Esta es la respuesta seteada");
						System.out.println(mensaje);
						SC.warn(mensaje);
					}else {
						WinModalError.mostrarMensaje(response, rawData, request);
					}
					
					// Same continuation rule as the confirmed path: only status 0 or 3 refresh and
					// return to the parent.
					if(response.getStatus()!=DSResponse.STATUS_SUCCESS && response.getStatus()!=3)
						return;
					AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		}

		
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {		
		aux= new ListGridSH();
		aux.getListGrid().setDataSource(DetMovimientosEntradaDvDS.getInstance());
		aux.getListGrid().setFields(DetMovimientosEntradaDvDS.getInstance().getFieldsLabel());
		// Auto-fetch is off, so rows load only through the filter that initFields triggers once
		// the header keys are set.
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		aux.getListGrid().setDataPageSize(200);
		aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {
			
			@Override
			public void onRecordClick(RecordClickEvent event) {
				// Routes each row click to cambiaSelectedRecord, which enables or disables the row
				// buttons.
				cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
			}
		});
		aux.setTotalDataSource(DetMovimientosEntradaDVSumDS.getInstance());
		return aux;
	}
	
	
	


}
