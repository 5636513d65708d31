/*
 * Builds a combo for choosing a space type from the EstructuraEspacioDS source. It stores
 * id_tipo_espacio while showing and sorting by descr_tipo_espacio, with drop-down columns titled
 * "Tipo Espacio" and "Estado".
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.EstructuraEspacioDS;

public class CcEstructuraEspacio extends CcBasic {
	
	private EstructuraEspacioDS consultaDS;
	
	public CcEstructuraEspacio() {
		super(EstructuraEspacioDS.Fields.id_tipo_espacio.toString(), "Tipo Espacio");
		consultaDS = EstructuraEspacioDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		// Both column titles are set here rather than taken from the source's field definitions,
		// and estado_tipo_espacio is shown 70 pixels wide.
		ListGridField car = new ListGridField(EstructuraEspacioDS.Fields.descr_tipo_espacio.toString(), "Tipo Espacio");
		ListGridField est = new ListGridField(EstructuraEspacioDS.Fields.estado_tipo_espacio.toString(), "Estado", 70);
		setPickListFields(car, est);
		setValueField(EstructuraEspacioDS.Fields.id_tipo_espacio.toString());
		setDisplayField(EstructuraEspacioDS.Fields.descr_tipo_espacio.toString());
		setSortField(EstructuraEspacioDS.Fields.descr_tipo_espacio.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}

}
