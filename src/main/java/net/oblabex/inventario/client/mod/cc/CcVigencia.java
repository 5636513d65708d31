/*
 * Builds a narrow combo box over the VigenciaDS singleton in which vigencia serves as the label,
 * the listed column, the value, the display text and the sort key. It then preselects the vigencia
 * reported by ServicesPropertiesHandler.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.VigenciaDS;

public class CcVigencia extends CcBasic{
	private VigenciaDS consultaDS = VigenciaDS.getInstance();

	public CcVigencia() {		
		super(VigenciaDS.Fields.vigencia.toString(),"Vigencia");
		
		// The singleton is used directly when its type is QUERY; any other type is queried through
		// getConsultaDS().
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField des = new ListGridField(VigenciaDS.Fields.vigencia.toString());
		
		setPickListFields(des);
		setValueField(VigenciaDS.Fields.vigencia.toString());
		setDisplayField(VigenciaDS.Fields.vigencia.toString());
		setSortField(VigenciaDS.Fields.vigencia.toString());
		setShowPickerIcon(true);
		// Each option is a single vigencia value, so both the list and the item are only 80 pixels
		// wide.
		setPickListWidth(80);
		setWidth(80);
		setOnClickClear(true);
		
		// The value is set last, after the value and display fields exist, so the preset vigencia
		// matches against the vigencia field of the option source.
		setValue(ServicesPropertiesHandler.getInstance().getVigencia());
	}
}
