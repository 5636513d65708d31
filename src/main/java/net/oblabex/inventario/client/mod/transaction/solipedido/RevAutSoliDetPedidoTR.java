/*
 * Shows the detail lines of one request as read-only. Only the INICIALIZAR action is handled: it
 * draws a header from the selected request record and hides buttons 1 to 3. Hidden items carry the
 * request's three keys so that eventoFiltrarTransaction loads only that request's lines into the
 * editor's grid.
 */
package net.oblabex.inventario.client.mod.transaction.solipedido;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.solipedido.RevAutSoliDetPedidoDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.SoliDetPedidoDS;
import net.oblabex.inventario.client.ds.transaction.solipedido.SoliPedidoDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class RevAutSoliDetPedidoTR extends CompoundEditorTR {
	
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	private CcTextItem soliPedido;
	private CcTextItem vig;
	private CcTextItem cenOp;
	
	public RevAutSoliDetPedidoTR() {
		super(RevAutSoliDetPedidoDS.getInstance());
		init();
	}
	private void init() {
		this.setVisibleVolverButton(true);
		// Buttons 2 and 3 are hidden at construction, while button 1 stays visible until the
		// INICIALIZAR action hides it.
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.setTituloForm("Detalle de Solicitud");
		this.setTitulo("Detalle de Solicitud");
	}

	@Override
	public void actualizarEstadoItem() {
		// Any other action, or a null record, leaves the header and the filter unchanged.
		if(getAccionItem().compareTo(ConstanteItem.INICIALIZAR)==0 && getRecordItem()!=null){
			initFields();
			this.getButton1().setVisible(false);
			this.getButton2().setVisible(false);
			this.getButton3().setVisible(false);
		}
	}
	@Override
	protected FormItem[] generarFilterItems() {
		codigoelemento = new CcCodigoElemento();
		// The quantity item uses the detail data source's field name, while the key items use the
		// request data source's field names.
		cantidad = new CcTextItem(SoliDetPedidoDS.Fields.cantidad.toString(),"Cantidad Solicitada");
		cantidad.setOnClickClear(true);
		cantidad.setKeyPressFilter("[0-9]");
		cantidad.setWidth(100);
		cantidad.setTextAlign(Alignment.RIGHT);
		
		soliPedido = new CcTextItem(SoliPedidoDS.Fields.id_soli_pedido.toString(),"id_soli_pedido");
		soliPedido.setVisible(false);
		
		vig = new CcTextItem(SoliPedidoDS.Fields.id_vigencia.toString(),"ID Vig");
		vig.setVisible(false);
		
		cenOp = new CcTextItem(SoliPedidoDS.Fields.id_cen_op.toString(),"ID cen");
		cenOp.setVisible(false);
		
		FormItem[] array = {codigoelemento,cantidad,soliPedido,vig,cenOp};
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
	 * Builds the header from a map of labels to field names or formatted text, whose insertion
	 * order sets the display order, and then sets the hidden key defaults.
	 */
	private void initFields(){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("No Solicitud", SoliPedidoDS.Fields.id_soli_pedido.toString());
		Date temp = this.getRecordItem().getAttributeAsDate(SoliPedidoDS.Fields.fecha_solicitud.toString());
		map.put("Fecha Solicitud", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
		map.put("Centro Operación", SoliPedidoDS.Fields.nom_cen_op.toString());
		map.put("Responsable Regional", SoliPedidoDS.Fields.completo.toString());
		map.put("Tipo almacenamiento", SoliPedidoDS.Fields.descripcion_tipalm.toString());
		map.put("Espacio", SoliPedidoDS.Fields.descripcion_esp.toString());
		
		this.createHtmlHead(map,2);
		soliPedido.setDefaultValue(this.getRecordItem().getAttribute(SoliPedidoDS.Fields.id_soli_pedido.toString()));
		vig.setDefaultValue(this.getRecordItem().getAttribute(SoliPedidoDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(this.getRecordItem().getAttribute(SoliPedidoDS.Fields.id_cen_op.toString()));
		// Runs only after the key defaults are set, so the grid is filtered to this request.
		this.eventoFiltrarTransaction();
	}
	

}
