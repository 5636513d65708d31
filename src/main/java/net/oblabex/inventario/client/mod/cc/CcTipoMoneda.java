/*
 * Builds a currency combo box labelled "Moneda" over the TipoMonedaDS singleton. The value kept is
 * id_tip_mon, and descripcion is what the user sees and what the options are sorted by.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoMonedaDS;

public class CcTipoMoneda extends CcBasic{
	private TipoMonedaDS tipoMonedaDS = TipoMonedaDS.getInstance();
	
	public CcTipoMoneda(){
		super(TipoMonedaDS.Fields.id_tip_mon.toString(), "Moneda");
		// This is the same source choice as the sibling combos: the singleton itself when its type
		// string equals QUERY, or else getConsultaDS().
		if(tipoMonedaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(tipoMonedaDS);
		}else{
			setOptionDataSource(tipoMonedaDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(TipoMonedaDS.Fields.descripcion.toString());

		setPickListFields(car);
		setValueField(TipoMonedaDS.Fields.id_tip_mon.toString());
		setDisplayField(TipoMonedaDS.Fields.descripcion.toString());
		setSortField(TipoMonedaDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		// This combo is narrower than its siblings: both the list and the item are 150 pixels
		// wide.
		setPickListWidth(150);
		setWidth(150);
		setOnClickClear(true);
	}
	
}
