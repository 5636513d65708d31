/*
 * Builds a class selector over ClaseDS whose list shows caracteres, inventory type and
 * description. It stores id_clase, displays descripcion and sorts by caracteres, and the 400-pixel
 * list leaves room for the three columns.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class CcClase extends CcBasic {

	private ClaseDS consultaDS;

	public CcClase() {
		super(ClaseDS.Fields.id_clase.toString(), "Clase");
		this.consultaDS = ClaseDS.getInstance();

		// Sources typed QUERY are bound directly; others are bound through getConsultaDS.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(ClaseDS.Fields.caracteres.toString(), "Caracteres", 70);
		ListGridField tip = new ListGridField(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inv.", 70);
		tip.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				// The raw cell value is compared as a string with the decimal form of the
				// INVENTARIO_CONSUMO ordinal. A match shows "Consumo", and any other value shows
				// "Devolutivos". Reordering the TipoInventario constants would change which stored
				// value matches.
				if (value.equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+""))
					return "Consumo";
				return "Devolutivos";
			}
		});
		ListGridField des = new ListGridField(ClaseDS.Fields.descripcion.toString());

		setPickListFields(new ListGridField[] { car, tip, des });
		setValueField(ClaseDS.Fields.id_clase.toString());
		setDisplayField(ClaseDS.Fields.descripcion.toString());
		setSortField(ClaseDS.Fields.caracteres.toString());
		setShowPickerIcon(true);
		setPickListWidth(400);
		setWidth(300);
		setOnClickClear(true);

	}
}
