/*
 * Configures a movement-concept selector over ConceptoMovimientoDS that lists descripcion with a
 * centered traslado_regional column. It stores id_concepto_movimiento and shows and sorts by
 * descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.ConceptoMovimientoDS;

public class CcConceptoMovimiento extends CcBasic {

	private ConceptoMovimientoDS consultaDS;

	public CcConceptoMovimiento() {
		super(ConceptoMovimientoDS.Fields.id_concepto_movimiento
				.toString(), "Concepto Comprobante");

		this.consultaDS = ConceptoMovimientoDS.getInstance();

		// A QUERY-typed source is bound directly; any other is replaced by its getConsultaDS
		// source.
		if (this.consultaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(
				ConceptoMovimientoDS.Fields.descripcion.toString());
		// The 80-pixel centered traslado_regional column sits beside the description in a
		// 400-pixel list.
		ListGridField est = new ListGridField(
				ConceptoMovimientoDS.Fields.traslado_regional.toString(),
				"Traslado Reg.", 80);
		est.setAlign(Alignment.CENTER);

		setPickListFields(new ListGridField[] { car, est });
		setValueField(ConceptoMovimientoDS.Fields.id_concepto_movimiento.toString());
		setDisplayField(ConceptoMovimientoDS.Fields.descripcion.toString());
		setSortField(ConceptoMovimientoDS.Fields.descripcion.toString());
		// There is no setOnClickClear call here, unlike most pickers in this package, so that
		// inherited option keeps whatever value CcBasic gives it.
		setShowPickerIcon(true);
		setPickListWidth(400);
		setWidth(300);

	}
}
