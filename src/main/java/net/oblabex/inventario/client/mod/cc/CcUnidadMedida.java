/*
 * Builds a unit-of-measure combo box over the UnidadMedidaDS singleton, keeping id_unidad_medida
 * as the value. The list and the closed item show different text: the list shows the full
 * descripcion, while the item displays desc_corta and the options are sorted by it.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.UnidadMedidaDS;

public class CcUnidadMedida extends CcBasic{
	private UnidadMedidaDS consultaDS = UnidadMedidaDS.getInstance();
	
	public CcUnidadMedida(){		
		super(UnidadMedidaDS.Fields.id_unidad_medida.toString(),"Unidad Medida");
		
		// The source is the singleton itself when its TYPE string equals QUERY, and otherwise its
		// getConsultaDS().
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField des = new ListGridField(UnidadMedidaDS.Fields.descripcion.toString());
		
		setPickListFields(des);
		setValueField(UnidadMedidaDS.Fields.id_unidad_medida.toString());
		// The closed item shows the short code rather than the listed description, and the sort on
		// desc_corta means the list order may not match the alphabetical order of the descriptions
		// shown.
		setDisplayField(UnidadMedidaDS.Fields.desc_corta.toString());
		setSortField(UnidadMedidaDS.Fields.desc_corta.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
