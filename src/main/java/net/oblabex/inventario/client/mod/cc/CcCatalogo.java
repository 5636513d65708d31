/*
 * Builds a catalogue selector on CatalogoDS whose list pairs a 90-pixel digitos column with
 * descripcion. The item stores id_catalogo and shows and sorts by descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;

public class CcCatalogo extends CcBasic {

	private CatalogoDS consultaDS;

	public CcCatalogo() {
		super(CatalogoDS.Fields.id_catalogo.toString(), "Catálogo");
		this.consultaDS = CatalogoDS.getInstance();

		// The source is bound directly only when it is typed QUERY; otherwise getConsultaDS
		// supplies it.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		// digitos is visible only in the drop-down list; the closed item shows just the
		// description.
		ListGridField car = new ListGridField(CatalogoDS.Fields.digitos.toString(),
				90);
		ListGridField des = new ListGridField(
				CatalogoDS.Fields.descripcion.toString());

		setPickListFields(new ListGridField[] { car, des });
		setValueField(CatalogoDS.Fields.id_catalogo.toString());
		setDisplayField(CatalogoDS.Fields.descripcion.toString());
		setSortField(CatalogoDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
		
	}
}
