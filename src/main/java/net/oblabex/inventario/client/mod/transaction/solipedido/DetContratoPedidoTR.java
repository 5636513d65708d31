/*
 * Shows the detail lines of one inventory-entry order and saves them. It draws a header from the
 * selected order record and fills a grid of lines whose filter is limited by hidden key items.
 * actualizarEstadoItem picks what to do from the current action: GUARDAR first reloads the order
 * from the server, INICIALIZAR makes the screen read-only, and ACTUALIZAR only redraws. initFields
 * needs the items from generarFilterItems and the grid from defineAdminGrid, so both must exist
 * before an action is handled. The save button posts the order record to a closing data source,
 * asking first if the grid is empty, and on success refreshes and returns to the parent screen.
 */
package net.oblabex.inventario.client.mod.transaction.solipedido;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.sum.DetContratoPedidoSumDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.DetContratoPedidoDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.DetMovEntradaCierreContPedidoConDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.IngresoInventarioPedidosDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class DetContratoPedidoTR extends FiltroGeneralTR {
	/**
	 * Grid shared by actualizarEstadoItem, eventoVolverTransaction and eventoBoton1; it stays null
	 * until defineAdminGrid runs.
	 */
	private ListGridSH aux;
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	/**
	 * This item and the next three are hidden filter items that carry the order's keys; initFields
	 * fills them so that filtering returns only this order's lines.
	 */
	private CcTextItem contratoPedido;
	private CcTextItem vig;
	private CcTextItem cenOp;
	private CcTextItem id_movimientos_con;
	public DetContratoPedidoTR() {
		super(DetContratoPedidoDS.getInstance());
		init();
	}
	private void init() {
		this.setVisibleVolverButton(true);
		// Button1 becomes the save action, and buttons 2 to 4 are hidden because this screen only
		// edits lines and saves.
		this.getButton1().setTitle("Guardar Comprobante");
		this.getButton1().setWidth(170);
		this.getButton1().setIcon("./icon/start.png");
		this.getButton2().setVisible(false);		
		this.getButton3().setVisible(false);		
		this.getButton4().setVisible(false);		
		this.setTituloForm("Nuevo Detalle de Ingreso Pedido");
		this.setTitulo("Detalle de Ingreso Pedido");

	}
	@Override
	public void actualizarEstadoItem() {	
		// For GUARDAR, the order is fetched again by its three keys (contract, vigencia, operation
		// centre), so the header comes from current server data.
		if(getAccionItem().compareTo(ConstanteItem.GUARDAR)==0 && this.getRecordItem()!=null){
			Criteria crit = new Criteria(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString(),this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
			crit.addCriteria(IngresoInventarioPedidosDS.Fields.id_vigencia.toString(), this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString()));
			crit.addCriteria(IngresoInventarioPedidosDS.Fields.id_cen_op.toString(), this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));
			IngresoInventarioPedidosDS.getInstance().fetchData(crit, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						// On failure the error has already been shown, and the old record and
						// header stay as they were.
						if(response.getStatus()!=RPCResponse.STATUS_SUCCESS) return;
						// The first returned row replaces the record item, and the header and
						// filter are then rebuilt from it.
						setRecordItem(response.getData()[0]);
						initFields();
				}
			});		  	
       }
	 // For INICIALIZAR the screen is view-only: it hides the save button and turns off grid
	 // editing.
	 if(getAccionItem().compareTo(ConstanteItem.INICIALIZAR)==0 && getRecordItem()!=null){
 		 initFields();
 		 this.getButton1().setVisible(false);
 		 aux.getListGrid().setCanEdit(false);

	 }

	 if(getAccionItem().compareTo(ConstanteItem.ACTUALIZAR)==0 && getRecordItem()!=null){
		 initFields();
	 }


	}
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {
		codigoelemento = new CcCodigoElemento();

		cantidad = new CcTextItem(DetContratoPedidoDS.Fields.cantidad.toString(),"Cantidad Solicitada");
		cantidad.setOnClickClear(true);
		// Only digit keys pass the filter, so the quantity cannot be typed with a decimal point or
		// a sign.
		cantidad.setKeyPressFilter("[0-9]");
		cantidad.setWidth(100);
		cantidad.setTextAlign(Alignment.RIGHT);
		
		contratoPedido = new CcTextItem(DetContratoPedidoDS.Fields.id_contrato_pedido.toString(),"id_contrato_pedido");
		contratoPedido.setVisible(false);
		
		vig = new CcTextItem(DetContratoPedidoDS.Fields.id_vigencia.toString(),"ID Vig");
		vig.setVisible(false);
		
		cenOp = new CcTextItem(DetContratoPedidoDS.Fields.id_cen_op.toString(),"ID cen");
		cenOp.setVisible(false);

	    id_movimientos_con = new CcTextItem(DetContratoPedidoDS.Fields.id_movimientos_con.toString(),"id_movimientos_con");
		id_movimientos_con.setVisible(false);
		
		// The order of this array is the order in which the items are handed to the base class.
		FormItem[] array = {codigoelemento,cantidad,contratoPedido,vig,cenOp,id_movimientos_con};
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
	 * Each header entry maps a label either to a field name of the record or to ready-made text
	 * (the date and the inventory type); LinkedHashMap keeps the insertion order as the display
	 * order.
	 */
	private void initFields(){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("No Ingreso Pedido", IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString());
		Date temp = this.getRecordItem().getAttributeAsDate(IngresoInventarioPedidosDS.Fields.fecha_contrato.toString());
		// Formats the order date as day/month/four-digit year.
		map.put("Fecha Ingreso", DateToolSH.formatDate(temp, "dd/MM/yyyy"));		
		
		map.put("No Movimiento", IngresoInventarioPedidosDS.Fields.id_movimientos_con.toString());
		// A tipo_inventario of 1 is labelled as a consumption entry; any other value, such as 2,
		// is labelled as a returnable entry.
		int tipo_inventario=this.getRecordItem().getAttributeAsInt(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString());
    	if(tipo_inventario==1){
    		map.put("Tipo Inventario", "Entrada Consumo");
    	}
    	else{
    		map.put("Tipo Inventario", "Entrada Devolutivo");
    	}
		map.put("Centro Operación", IngresoInventarioPedidosDS.Fields.descr_cen_op.toString());
		map.put("Responsable Regional", IngresoInventarioPedidosDS.Fields.completo.toString());
		map.put("Tipo almacenamiento", IngresoInventarioPedidosDS.Fields.descripcion_tipalm.toString());
		map.put("Espacio", IngresoInventarioPedidosDS.Fields.descripcion_esp.toString());
		
		this.createHtmlHead(map,2);
		
		// The key defaults must be set before eventoFiltrarTransaction runs, or the filter would
		// not be limited to this order.
		contratoPedido.setDefaultValue(this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_contrato_pedido.toString()));
		vig.setDefaultValue(this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_cen_op.toString()));			
		id_movimientos_con.setDefaultValue(this.getRecordItem().getAttribute(IngresoInventarioPedidosDS.Fields.id_movimientos_con.toString()));	

		// Reloads the grid with the lines of the order that was just set.
		this.eventoFiltrarTransaction();
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetContratoPedidoDS.getInstance());
		aux.getListGrid().setFields(DetContratoPedidoDS.getInstance().getFieldsLabel());
		// Auto-fetch is off, so the grid stays empty until initFields runs the filter with the
		// order keys.
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		// Rows are fetched in pages of 200, and because showAllRecords is false only the visible
		// rows are drawn.
		aux.getListGrid().setDataPageSize(200);  
		aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {
			
			@Override
			public void onRecordClick(RecordClickEvent event) {
				cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
			}
		});
		
		aux.getListGrid().setCanEdit(true);
		// Clicking a row opens a modal row editor, and the editor exit handler below fires when a
		// cell editor is left.
		aux.getListGrid().setModalEditing(true);
		aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);

		aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);
		aux.getListGrid().addEditorExitHandler(new EditorExitHandler() {

			// Recalculates the subtotal (valor * cantidad recibida) when leaving the editor
			@Override
			public void onEditorExit(EditorExitEvent event) {
				// If valor or cantidad_recibida is missing or is not numeric, parsing throws, the
				// catch swallows it, and the subtotal keeps its old value.
				try{
				double valor=0;
				double cantidad=0;
				double subtotal=0;			
				// Reads from the edited record so that an unsaved quantity just typed is used.
				// Example: valor 2500 and cantidad_recibida 4 give a subtotal of 10000.
				valor= Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoPedidoDS.Fields.valor.toString()));
				cantidad= Double.parseDouble(aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute(DetContratoPedidoDS.Fields.cantidad_recibida.toString()));
				subtotal=valor*cantidad;
				// The subtotal is written onto the grid's record, not stored as an edit value.
				aux.getListGrid().getRecord(event.getRowNum()).setAttribute(DetContratoPedidoDS.Fields.subtotal.toString(), subtotal);
				}catch (Exception e) {
					
				}
				
			}

			
		});
		
		// Supplies the totals for the grid from a separate sum data source.
		aux.setTotalDataSource(DetContratoPedidoSumDS.getInstance());

		return aux;
	}
	@Override
	public void eventoVolverTransaction() {
		// Drops any pending row edits before going back to the parent.
		aux.getListGrid().discardAllEdits();
		super.eventoVolverTransaction();
	}
	@Override
	protected void eventoBoton1() {
		
		 // With no lines, the user must confirm before the movement is closed; answering no does
		 // nothing.
		 if(aux.getListGrid().getRecordList().getLength()==0){
			 SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?",new BooleanCallback() {
				
				@Override
				public void execute(Boolean value) {
					if(value){
						DetMovEntradaCierreContPedidoConDS.getInstance().addData(getRecordItem(), new DSCallback(){

							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								   WinModalError.mostrarMensaje(response, rawData, request);
								   if(response.getStatus()!=RPCResponse.STATUS_SUCCESS) return;
								   AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
								   // On success the parent list is re-filtered first, so it shows
								   // the new movement when invocarPadre returns to it.
								   getPadre().eventoFiltrarTransaction();
								   invocarPadre();				
							}
				    	
				    });	
					}
				}
			});	 
		 }
		 else{
			 // When the order has lines, it is saved right away with the same request and callback
			 // and no confirmation.
			 DetMovEntradaCierreContPedidoConDS.getInstance().addData(getRecordItem(), new DSCallback(){

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						   WinModalError.mostrarMensaje(response, rawData, request);
						   if(response.getStatus()!=RPCResponse.STATUS_SUCCESS) return;
						   AlertMessagePanel.getInstance().successfulMessage("El movimiento fue creado exitosamente!");
						   getPadre().eventoFiltrarTransaction();
						   invocarPadre();				
					}
		    	
		    });	 
		 }
  	
	}
}
