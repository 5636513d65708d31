/*
 * Creates a block selector over BloqueDS whose list shows code, description and state. It stores
 * id_bloque, displays completo_bloque in the box, and sorts by id_bloque rather than by text.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.BloqueDS;

public class CcBloque extends CcBasic {

	private BloqueDS consultaDS;

	public CcBloque() {
		super(BloqueDS.Fields.id_bloque.toString(), "Bloque");
		this.consultaDS = BloqueDS.getInstance();

		// A QUERY source is bound directly; any other type supplies its query companion through
		// getConsultaDS.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		// Code and state get fixed 70-pixel centered columns, so the description takes the rest of
		// the 300-pixel list.
		ListGridField cod = new ListGridField(BloqueDS.Fields.codigo.toString(), 70);
		cod.setAlign(Alignment.CENTER);

		ListGridField car = new ListGridField(BloqueDS.Fields.descripcion.toString());

		ListGridField est = new ListGridField(BloqueDS.Fields.estado.toString(), 70);
		est.setAlign(Alignment.CENTER);

		setPickListFields(new ListGridField[] { cod, car, est });
		setValueField(BloqueDS.Fields.id_bloque.toString());
		setDisplayField(BloqueDS.Fields.completo_bloque.toString());
		setSortField(BloqueDS.Fields.id_bloque.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
