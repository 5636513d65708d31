/*
 * Shows and edits the detail lines of one purchase request over SoliDetCompraDS, opened as a child
 * with a parent record and an action. actualizarEstadoItem reads that action. GUARDAR first
 * refetches the request by its number, vigencia and centre keys, while INICIALIZAR and ACTUALIZAR
 * use the record as given. initFields then writes the request header, seeds the hidden key items
 * and refilters with those keys. Button4 sends the request to SoliDetCompraCierreDS, then
 * refilters the parent and returns to it.
 */
package net.oblabex.inventario.client.mod.transaction.soliCompra;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliDetCompraCierreDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliDetCompraDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class SoliDetCompraTR extends CompoundEditorTR {
	private CcCodigoElemento codigoelemento;
	private CcTextItem cantidad;
	/**
	 * These three hidden items get the parent request's keys as defaults in initFields.
	 */
	private CcTextItem soliCompra;
	private CcTextItem vig;
	private CcTextItem cenOp;

	public SoliDetCompraTR() {
		super(SoliDetCompraDS.getInstance());
		init();
	}

	private void init() {
		getButton3().setVisible(true);
		setVisibleVolverButton(true);
		getButton2().setVisible(true);
		getButton4().setVisible(true);
		getButton4().setTitle("Realizar Solicitud");
		getButton4().setIcon("./icon/start.png");
		getButton4().setWidth(150);
		setTituloForm("Nuevo Detalle de Solicitud");
		setTitulo("Detalle de Solicitud");
	}

	@Override
	public void actualizarEstadoItem() {
		// A compareTo result of zero means the action equals GUARDAR. A null record skips every
		// branch.
		if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null) {
			Criteria crit = new Criteria(SoliCompraDS.Fields.id_soli_compra.toString(),
					getRecordItem().getAttribute(SoliCompraDS.Fields.id_soli_compra.toString()));
			crit.addCriteria(SoliCompraDS.Fields.id_vigencia.toString(),
					getRecordItem().getAttribute(SoliCompraDS.Fields.id_vigencia.toString()));
			crit.addCriteria(SoliCompraDS.Fields.id_cen_op.toString(),
					getRecordItem().getAttribute(SoliCompraDS.Fields.id_cen_op.toString()));
			// The header is built from this fetch, so fields such as nom_cen_op and completo come
			// from the stored request rather than from the form values passed in.
			SoliCompraDS.getInstance().fetchData(crit, new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
						return;
					// The first matching record becomes the request. The three keys are used
					// together to pick it out.
					setRecordItem(response.getData()[0]);
					initFields();
				}
			});
		}
		// These are three separate checks, but a single action value can match at most one of
		// them.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
			initFields();
			getButton1().setVisible(false);
			getButton3().setVisible(false);
			// Hiding Button4 means a request opened this way cannot be completed from this screen.
			getButton4().setVisible(false);
		}
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
			initFields();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		cantidad = new CcTextItem(SoliDetCompraDS.Fields.cantidad.toString(), "Cantidad");
		cantidad.setOnClickClear(true);
		codigoelemento = new CcCodigoElemento();
		// Hidden items that carry the parent request's keys into the filter.
		soliCompra = new CcTextItem(SoliCompraDS.Fields.id_soli_compra.toString(), "ID Soli");
		soliCompra.setVisible(false);
		vig = new CcTextItem(SoliCompraDS.Fields.id_vigencia.toString(), "ID Vig");
		vig.setVisible(false);
		cenOp = new CcTextItem(SoliCompraDS.Fields.id_cen_op.toString(), "ID cen");
		cenOp.setVisible(false);
		final FormItem[] array = { codigoelemento, cantidad, soliCompra, vig, cenOp };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Detail lines have no date filter.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton4() {
		// Completion requires at least one line in the grid. For example, an empty list only shows
		// a warning and sends nothing.
		if (getListGrid().getRecordList().getLength() != 0) {
			// The whole parent request record is sent to the closing data source, not the detail
			// lines themselves.
			SoliDetCompraCierreDS.getInstance().addData(getRecordItem(), new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
						return;
					AlertMessagePanel.getInstance().successfulMessage("La solicitud fue creada exitosamente!");
					// Refilters the parent before returning to it, so its grid is reloaded.
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			});
		} else
			AlertMessagePanel.getInstance().warningMessage("Debe existir por lo menos un elemento en la solicitud.");
	}

	private void initFields() {
		// LinkedHashMap keeps the header labels in insertion order for createHtmlHead.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("No Solicitud", SoliCompraDS.Fields.id_soli_compra.toString());
		map.put("Vigencia", SoliCompraDS.Fields.id_vigencia.toString());
		map.put("Centro Operación", SoliCompraDS.Fields.nom_cen_op.toString());
		map.put("Área", SoliCompraDS.Fields.descripcion_area.toString());
		map.put("Solicitante", SoliCompraDS.Fields.completo.toString());
		this.createHtmlHead(map, 2);
		// The edit form's request number field gets this request's number as its default and is
		// hidden, so new lines carry that number without the user seeing it.
		FormItem item = editForm.getField(SoliCompraDS.Fields.id_soli_compra.toString());
		item.setDefaultValue(getRecordItem().getAttributeAsString(SoliDetCompraDS.Fields.id_soli_compra.toString()));
		item.setVisible(false);
		soliCompra.setDefaultValue(getRecordItem().getAttribute(SoliCompraDS.Fields.id_soli_compra.toString()));
		vig.setDefaultValue(getRecordItem().getAttribute(SoliCompraDS.Fields.id_vigencia.toString()));
		cenOp.setDefaultValue(getRecordItem().getAttribute(SoliCompraDS.Fields.id_cen_op.toString()));
		// Refilters last, after the hidden key items have their defaults.
		eventoFiltrarTransaction();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Unlike the parent screen, Button4 is not changed here. eventoBoton4 decides instead by
		// checking the grid's row count.
		hideEditLayout(null);
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton5().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
		getButton5().enable();
	}
}
