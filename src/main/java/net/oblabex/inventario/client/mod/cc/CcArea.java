/*
 * Builds the area selection item on the AreaDS singleton, storing id_area while listing,
 * displaying and sorting by descripcion in a 300-pixel list.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.AreaDS;

public class CcArea extends CcBasic {

	private AreaDS areaDS;

	public CcArea() {
		super(AreaDS.Fields.id_area.toString(), "Área");
		this.areaDS = AreaDS.getInstance();

		// Only a QUERY-typed source feeds the options directly; other types hand over the source
		// from getConsultaDS instead.
		if (this.areaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.areaDS);
		} else {
			setOptionDataSource(this.areaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(
				AreaDS.Fields.descripcion.toString());

		setPickListFields(new ListGridField[] { car });
		setValueField(AreaDS.Fields.id_area.toString());
		setDisplayField(AreaDS.Fields.descripcion.toString());
		setSortField(AreaDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

	}
}
