/*
 * Sets up a use-class selector over ClaseUsoDS that lists descripcion beside a 70-pixel estado
 * column. It stores id_clase_uso and shows and sorts by descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.ClaseUsoDS;

public class CcClaseUso extends CcBasic {

	private ClaseUsoDS consultaDS;

	public CcClaseUso() {
		super(ClaseUsoDS.Fields.id_clase_uso.toString(), "Clase de Uso");
		this.consultaDS = ClaseUsoDS.getInstance();

		// The source itself is used when typed QUERY; otherwise the one getConsultaDS gives is
		// used.
		if (this.consultaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(
				ClaseUsoDS.Fields.descripcion.toString());
		// estado appears only in the drop-down list, so the closed item shows the description
		// alone.
		ListGridField est = new ListGridField(
				ClaseUsoDS.Fields.estado.toString(), 70);

		setPickListFields(new ListGridField[] { car, est });
		setValueField(ClaseUsoDS.Fields.id_clase_uso.toString());
		setDisplayField(ClaseUsoDS.Fields.descripcion.toString());
		setSortField(ClaseUsoDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

	}
}
