/*
 * Builds a combo for choosing a structure that stores id_estructura while showing and sorting by
 * nombre. A centered estado column sits beside the name in the drop-down.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;

public class CcEstructura extends CcBasic {
	
	private EstructuraDS consultaDS;
	
	public CcEstructura() {
		super(EstructuraDS.Fields.id_estructura.toString(), "Estructura");
		consultaDS = EstructuraDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(EstructuraDS.Fields.nombre.toString());
		ListGridField des = new ListGridField(EstructuraDS.Fields.estado.toString(), 70);
		des.setAlign(Alignment.CENTER);
		setPickListFields(car, des);
		setValueField(EstructuraDS.Fields.id_estructura.toString());
		setDisplayField(EstructuraDS.Fields.nombre.toString());
		setSortField(EstructuraDS.Fields.nombre.toString());
		setShowPickerIcon(true);
		// The drop-down is 400 pixels wide against a 300-pixel box.
		setPickListWidth(400);
		setWidth(300);
		setOnClickClear(true);
	}

}
