/*
 * Builds a combo for choosing a storage group that stores id_grupo_almacenamiento while showing
 * and sorting by description. A 70-pixel estado column sits next to the description.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.GrupoAlmacenamientoDS;

public class CcGrupoAlmacenamiento extends CcBasic {
	
	private GrupoAlmacenamientoDS consultaDS;
	
	public CcGrupoAlmacenamiento() {
		super(GrupoAlmacenamientoDS.Fields.id_grupo_almacenamiento.toString(), "Grupo Almacenamiento");
		consultaDS = GrupoAlmacenamientoDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(GrupoAlmacenamientoDS.Fields.descripcion.toString());
		ListGridField des = new ListGridField(GrupoAlmacenamientoDS.Fields.estado.toString(), 70);
		setPickListFields(car, des);
		// The id column is left out of the drop-down, so users pick by description and estado
		// only.
		setValueField(GrupoAlmacenamientoDS.Fields.id_grupo_almacenamiento.toString());
		setDisplayField(GrupoAlmacenamientoDS.Fields.descripcion.toString());
		setSortField(GrupoAlmacenamientoDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
