/*
 * Builds a combo for choosing a department that stores id_depto while showing and sorting by the
 * description. The drop-down lists the centered coddepto code before the description.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.DepartamentoDS;

public class CcDepartamento extends CcBasic {
	
	private DepartamentoDS consultaDS;
	
	public CcDepartamento() {
		super(DepartamentoDS.Fields.id_depto.toString(), "Departamento");
		consultaDS = DepartamentoDS.getInstance();
		// Binds the source itself when its TYPE is QUERY, and otherwise the query source from
		// getConsultaDS().
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(DepartamentoDS.Fields.descripcion.toString());
		ListGridField des = new ListGridField(DepartamentoDS.Fields.coddepto.toString(), 70);
		des.setAlign(Alignment.CENTER);
		// Columns follow this argument order, so the code column appears left of the description
		// even though it was built second.
		setPickListFields(des, car);
		setValueField(DepartamentoDS.Fields.id_depto.toString());
		setDisplayField(DepartamentoDS.Fields.descripcion.toString());
		setSortField(DepartamentoDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
