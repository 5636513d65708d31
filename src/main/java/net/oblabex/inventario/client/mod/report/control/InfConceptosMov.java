/*
 * Lists movement concepts from ConceptoMovimientoDS in a CompoundEditorTR screen. The rows are
 * filtered by a movement-type picker that can be cleared on click, and "concepto_movimiento" is
 * the report service.
 */
package net.oblabex.inventario.client.mod.report.control;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.ConceptoMovimientoDS;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;

public class InfConceptosMov extends CompoundEditorTR {
		
	public InfConceptosMov() {
		super(ConceptoMovimientoDS.getInstance());
		init();
	}
	
	private void init() {
		setTitulo("Conceptos Movimientos");
		getButton3().setVisible(true);
		getButton4().setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		CcTipoMovimiento tipMov = new CcTipoMovimiento();
		tipMov.setOnClickClear(true);
		FormItem[] array = {tipMov};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Besides naming the service, this turns on the admin URL flag every time the method is
		// called, so each caller gets that side effect too.
		setUrlAdmin(true);
		return "concepto_movimiento";
	}
}
