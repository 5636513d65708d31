/*
 * Defines a rating selector over CalificacionDS that lists and displays descripcion, sorted by
 * that same text.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.transaction.califProv.CalificacionDS;

public class CcCalificacion extends CcBasic {

	private CalificacionDS calificacionDS;

	public CcCalificacion() {
		super(CalificacionDS.Fields.id_calificacion.toString(),
				"Calificación");
		this.calificacionDS = CalificacionDS.getInstance();

		// QUERY-typed sources feed the list directly; others supply one through getConsultaDS.
		if (this.calificacionDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.calificacionDS);
		} else {
			setOptionDataSource(this.calificacionDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(
				CalificacionDS.Fields.descripcion.toString());

		setPickListFields(new ListGridField[] { car });
		// The stored value is the calificacion field, not the id_calificacion name passed to the
		// superclass, so a chosen row yields its calificacion.
		setValueField(CalificacionDS.Fields.calificacion.toString());
		setDisplayField(CalificacionDS.Fields.descripcion.toString());
		setSortField(CalificacionDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

	}
}
