/*
 * Builds a pick list over the vigencia field of the VigenciaDS singleton, using that one field as
 * the picker column, the stored value and the displayed text, and preselects the value returned by
 * ServicesPropertiesHandler.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.VigenciaDS;

public class CcVigencia extends CcBasic{
	
	private VigenciaDS consultaDS = VigenciaDS.getInstance();
	
	public CcVigencia(){
		
		super(VigenciaDS.Fields.vigencia.toString(), "Vigencia");
		
		// When the data source's TYPE matches QUERY it feeds the pick list directly; otherwise the
		// data source from its getConsultaDS() supplies the options.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {

			this.setOptionDataSource(this.consultaDS);

		} else {

			this.setOptionDataSource(this.consultaDS.getConsultaDS());

		}

		ListGridField des  = new ListGridField(VigenciaDS.Fields.vigencia.toString());
		
		this.setPickListFields(new ListGridField[] {des});
		
		this.setValueField(VigenciaDS.Fields.vigencia.toString());
		this.setDisplayField(VigenciaDS.Fields.vigencia.toString());

		this.setShowPickerIcon(true);
		this.setPickListWidth(80);
		this.setWidth(80);
		this.setOnClickClear(true);
		this.setValue(ServicesPropertiesHandler.getInstance().getVigencia());
		
	}

}
