/*
 * Builds a combo for choosing a space measure that stores id_medida_espacio while showing its
 * description. The drop-down lists description and estado, sorted by description.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.MedidaEspacioDS;

public class CcEspacioMedida extends CcBasic {
	
	private MedidaEspacioDS consultaDS;
	
	public CcEspacioMedida() {
		super(MedidaEspacioDS.Fields.id_medida_espacio.toString(), "Medida Espacio");
		consultaDS = MedidaEspacioDS.getInstance();
		// The TYPE names are compared as strings; a QUERY source is bound as is, and any other
		// type through its getConsultaDS() query source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(MedidaEspacioDS.Fields.descripcion.toString());
		ListGridField est = new ListGridField(MedidaEspacioDS.Fields.estado.toString(), 70);
		setPickListFields(car, est);
		// The stored id never appears as a column, so users pick by the description text alone.
		setValueField(MedidaEspacioDS.Fields.id_medida_espacio.toString());
		setDisplayField(MedidaEspacioDS.Fields.descripcion.toString());
		setSortField(MedidaEspacioDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
