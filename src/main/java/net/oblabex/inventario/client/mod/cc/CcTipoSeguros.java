/*
 * Builds an insurance-type combo box over the TipoSeguroDS singleton with a single description
 * column. Picking an entry stores id_tipo_seguro, and descripcion is used for the visible text and
 * the sort.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoSeguroDS;

public class CcTipoSeguros extends CcBasic{
	private TipoSeguroDS consultaDS = TipoSeguroDS.getInstance();
	
	public CcTipoSeguros(){
		super(TipoSeguroDS.Fields.id_tipo_seguro.toString(),
				"Tipo Seguro");
		
		// Options come from the singleton directly when its type is QUERY; any other type supplies
		// getConsultaDS() for the lookup.
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		
		// With just one listed field, the description spans the full 300-pixel pick list.
		ListGridField car = new ListGridField(TipoSeguroDS.Fields.descripcion.toString());
		
		setPickListFields(car);
		setValueField(TipoSeguroDS.Fields.id_tipo_seguro.toString());
		setDisplayField(TipoSeguroDS.Fields.descripcion.toString());
		setSortField(TipoSeguroDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
