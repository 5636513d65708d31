/*
 * Builds a shelf-type combo box backed by the TipoEstanteDS singleton, whose list shows
 * description and state side by side. The stored value is id_tipo_estante, while the text shown
 * and sorted is descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoEstanteDS;

public class CcTipoEstante extends CcBasic{
	private TipoEstanteDS consultaDS = TipoEstanteDS.getInstance();

	public CcTipoEstante() {		
		super(TipoEstanteDS.Fields.id_tipo_estante.toString(),"Tipo Estante");
		
		// The two types are compared as strings: a QUERY-type source is used directly, and any
		// other type supplies its getConsultaDS() for lookups.
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(TipoEstanteDS.Fields.descripcion.toString());
		// The state column is fixed at 70 pixels and centred, so in the 300-pixel list the
		// description column takes roughly the remaining 230.
		ListGridField est = new ListGridField(TipoEstanteDS.Fields.estado.toString(), 70);
		
		est.setAlign(Alignment.CENTER);
		
		setPickListFields(car,est);
		setValueField(TipoEstanteDS.Fields.id_tipo_estante.toString());
		setDisplayField(TipoEstanteDS.Fields.descripcion.toString());
		setSortField(TipoEstanteDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
