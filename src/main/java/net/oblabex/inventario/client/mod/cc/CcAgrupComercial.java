/*
 * Configures a selection item for commercial groupings. Options come from the AgrupComercialDS
 * singleton, the stored value is id_agrup_comercial, and the drop-down list, the shown text and
 * the sort order all use descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.AgrupComercialDS;

public class CcAgrupComercial extends CcBasic {

	private AgrupComercialDS consultaDS;

	public CcAgrupComercial() {
		super(AgrupComercialDS.Fields.id_agrup_comercial.toString(),
				"Agrupaci\u00f3n Comercial");
		this.consultaDS = AgrupComercialDS.getInstance();

		// A data source typed QUERY is bound as is; any other type is replaced by the query source
		// that getConsultaDS returns.
		if (this.consultaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField des = new ListGridField(
				AgrupComercialDS.Fields.descripcion.toString());

		setPickListFields(new ListGridField[] { des });
		setValueField(AgrupComercialDS.Fields.id_agrup_comercial.toString());
		setDisplayField(AgrupComercialDS.Fields.descripcion.toString());
		setSortField(AgrupComercialDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

	}
}
