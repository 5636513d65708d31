/*
 * Builds a structure-type combo box over the TipoEstructuraDS singleton, listing description and
 * state for each option. The selected record's id_tipo_estructura becomes the item value, and
 * descripcion is both the visible text and the sort key.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoEstructuraDS;

public class CcTipoEstructura extends CcBasic{
	private TipoEstructuraDS consultaDS = TipoEstructuraDS.getInstance();

	public CcTipoEstructura() {		
		super(TipoEstructuraDS.Fields.id_tipo_estructura.toString(),"Tipo Estructura");
		
		// If the singleton is already a QUERY-type source it serves the options itself; otherwise
		// its getConsultaDS() counterpart is queried.
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(TipoEstructuraDS.Fields.descripcion.toString());
		// The 70-pixel centred state column leaves about 230 of the 300 list pixels for the
		// description.
		ListGridField est = new ListGridField(TipoEstructuraDS.Fields.estado.toString(), 70);
		
		est.setAlign(Alignment.CENTER);
		
		setPickListFields(car,est);
		setValueField(TipoEstructuraDS.Fields.id_tipo_estructura.toString());
		setDisplayField(TipoEstructuraDS.Fields.descripcion.toString());
		setSortField(TipoEstructuraDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
