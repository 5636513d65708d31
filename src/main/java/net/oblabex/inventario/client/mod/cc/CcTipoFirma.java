/*
 * Builds a signature-type combo box over the TipoFirmaDS singleton with a one-column list of
 * descriptions. Choosing a row stores id_tipo_firma as the value, while descripcion is shown and
 * used for ordering.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoFirmaDS;

public class CcTipoFirma extends CcBasic{
	private TipoFirmaDS consultaDS = TipoFirmaDS.getInstance();

	public CcTipoFirma() {		
		super(TipoFirmaDS.Fields.id_tipo_firma.toString(),"Tipo Firma");
		
		// The option source depends on the singleton's TYPE: a QUERY source is used as is, and any
		// other type supplies getConsultaDS().
		if (consultaDS.TYPE.toString()
				.equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		// Only the description is listed, so it fills the 300-pixel pick list.
		ListGridField des = new ListGridField(TipoFirmaDS.Fields.descripcion.toString());
		
		setPickListFields(des);
		setValueField(TipoFirmaDS.Fields.id_tipo_firma.toString());
		setDisplayField(TipoFirmaDS.Fields.descripcion.toString());
		setSortField(TipoFirmaDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
