/*
 * Builds a combo for choosing a cuerpo by id, with centered code and estado columns around the
 * description and rows sorted by id. The box shows the completo_cuerpo text rather than the stored
 * id.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.CuerpoDS;

public class CcCuerpo extends CcBasic {
	
	private CuerpoDS consultaDS;
	
	public CcCuerpo() {
		super(CuerpoDS.Fields.id_cuerpo.toString(), "Cuerpo");
		consultaDS = CuerpoDS.getInstance();
		// A QUERY-type source is used directly; any other type hands over its getConsultaDS()
		// source instead.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField cod = new ListGridField(CuerpoDS.Fields.codigo.toString(), 70);
		cod.setAlign(Alignment.CENTER);
		ListGridField car = new ListGridField(CuerpoDS.Fields.descripcion.toString());
		ListGridField est = new ListGridField(CuerpoDS.Fields.estado.toString(), 70);
		est.setAlign(Alignment.CENTER);
		setPickListFields(cod, car, est);
		// Value and display differ: the form receives id_cuerpo while the user sees
		// completo_cuerpo.
		setValueField(CuerpoDS.Fields.id_cuerpo.toString());
		setDisplayField(CuerpoDS.Fields.completo_cuerpo.toString());
		setSortField(CuerpoDS.Fields.id_cuerpo.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
