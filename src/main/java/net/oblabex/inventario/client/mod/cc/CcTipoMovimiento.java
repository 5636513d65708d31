/*
 * Builds a combo box over the TipoMovimientoDS singleton, titled "Tipo Comprobante", with a single
 * description column. The selection stores id_tipo_movimiento, and the list is shown and sorted by
 * descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;

public class CcTipoMovimiento extends CcBasic{
	private TipoMovimientoDS consultaDS = TipoMovimientoDS.getInstance();

	public CcTipoMovimiento() {		
		super(TipoMovimientoDS.Fields.id_tipo_movimiento.toString(),"Tipo Comprobante");
		
		// A QUERY-type singleton feeds the options directly; for any other type, the lookup goes
		// through getConsultaDS().
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(TipoMovimientoDS.Fields.descripcion.toString());
		
		setPickListFields(car);
		setValueField(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
		setDisplayField(TipoMovimientoDS.Fields.descripcion.toString());
		setSortField(TipoMovimientoDS.Fields.descripcion.toString());
		// Configuration ends with the widths, and setOnClickClear is not called, unlike the other
		// combos here.
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
}
