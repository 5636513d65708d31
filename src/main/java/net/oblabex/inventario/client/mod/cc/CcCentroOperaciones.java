/*
 * Provides an operations-centre selector over CentroOperacionDS, storing id_cen_op while listing,
 * displaying and sorting by descr_cen_op.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;

public class CcCentroOperaciones extends CcBasic {

	private CentroOperacionDS consultaDS;

	public CcCentroOperaciones() {
		super(CentroOperacionDS.Fields.id_cen_op.toString(),
				"Centro Operaciones");
		this.consultaDS = CentroOperacionDS.getInstance();

		// If the source is QUERY-typed, it feeds the options; otherwise the result of its
		// getConsultaDS does.
		if (this.consultaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(
				CentroOperacionDS.Fields.descr_cen_op.toString());

		// With a single column, the list shows only the description, and the id stays hidden as
		// the stored value.
		setPickListFields(new ListGridField[] { car });
		setValueField(CentroOperacionDS.Fields.id_cen_op.toString());
		setDisplayField(CentroOperacionDS.Fields.descr_cen_op.toString());
		setSortField(CentroOperacionDS.Fields.descr_cen_op.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
		
	}
}
