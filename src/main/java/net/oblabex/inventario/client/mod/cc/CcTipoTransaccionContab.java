/*
 * Builds a transaction-type combo box over the TipoTransacDS singleton, which is imported from the
 * report.contab data-source package. Unlike the siblings, its label column is nombre rather than
 * descripcion, and the stored value is id_tipo_transac.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.report.contab.TipoTransacDS;

public class CcTipoTransaccionContab extends CcBasic{
	private TipoTransacDS consultaDS = TipoTransacDS.getInstance();

	public CcTipoTransaccionContab() {		
		super(TipoTransacDS.Fields.id_tipo_transac.toString(),"Tipo Transaci\u00f3n");
		
		// A QUERY-type singleton is queried directly; for any other type, getConsultaDS() supplies
		// the options.
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		// The nombre column is listed alone and is also the display and sort field below, so users
		// see and order by the same text.
		ListGridField car = new ListGridField(TipoTransacDS.Fields.nombre.toString());
		
		setPickListFields(car);
		setValueField(TipoTransacDS.Fields.id_tipo_transac.toString());
		setDisplayField(TipoTransacDS.Fields.nombre.toString());
		setSortField(TipoTransacDS.Fields.nombre.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
