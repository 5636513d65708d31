/*
 * Builds a combo for choosing an espacio. The drop-down lists the description and a 70-pixel
 * estado column sorted by description, the box shows the description, and the stored value is
 * id_espacio.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.EspacioDS;

public class CcEspacio extends CcBasic {
	
	private EspacioDS consultaDS;
	
	public CcEspacio() {
		super(EspacioDS.Fields.id_espacio.toString(), "Espacio");
		consultaDS = EspacioDS.getInstance();
		// Non-QUERY sources are replaced by the query source that getConsultaDS() returns.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(EspacioDS.Fields.descripcion.toString());
		ListGridField des = new ListGridField(EspacioDS.Fields.estado.toString(), 70);
		setPickListFields(car, des);
		// The box shows only the description, so two spaces sharing a description are told apart
		// only by their stored id.
		setValueField(EspacioDS.Fields.id_espacio.toString());
		setDisplayField(EspacioDS.Fields.descripcion.toString());
		setSortField(EspacioDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
