/*
 * Builds an origin-type combo box over the TipoOrigenDS singleton, whose list has a description
 * column and a narrow state column. The chosen id_tipo_origen is kept as the value, and
 * descripcion is shown and drives the sort order.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoOrigenDS;

public class CcTipoOrigen extends CcBasic{
	private TipoOrigenDS consultaDS = TipoOrigenDS.getInstance();

	public CcTipoOrigen() {		
		super(TipoOrigenDS.Fields.id_tipo_origen.toString(),"Tipo Origen");
		
		// Which source is used depends on the singleton's TYPE string: the singleton itself when
		// it equals QUERY, and otherwise getConsultaDS().
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(TipoOrigenDS.Fields.descripcion.toString());
		// The state column is 70 pixels wide and centred, which leaves the description about 230
		// of the list's 300 pixels.
		ListGridField est = new ListGridField(TipoOrigenDS.Fields.estado.toString(), 70);
		
		est.setAlign(Alignment.CENTER);
		
		setPickListFields(car,est);
		setValueField(TipoOrigenDS.Fields.id_tipo_origen.toString());
		setDisplayField(TipoOrigenDS.Fields.descripcion.toString());
		setSortField(TipoOrigenDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
