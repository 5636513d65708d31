/*
 * Creates an element-code selector over CodigoElementoDS with a 100-pixel codigo_elemento column
 * and the catalogue description. The code is both stored and used for sorting, while the
 * description is what the item shows.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;

public class CcCodigoElemento extends CcBasic {

	private CodigoElementoDS consultaDS;

	public CcCodigoElemento() {
		super(CodigoElementoDS.Fields.codigo_elemento.toString(), "Código Elemento");
		this.consultaDS = CodigoElementoDS.getInstance();

		// QUERY sources bind directly; others bind through getConsultaDS.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(CodigoElementoDS.Fields.codigo_elemento.toString(),
				100);			
		ListGridField des = new ListGridField(CodigoElementoDS.Fields.desc_catalogo.toString(),
				"Descripción Catálogo");
		
		setPickListFields(new ListGridField[] { car, des });
		setValueField(CodigoElementoDS.Fields.codigo_elemento.toString());
		setDisplayField(CodigoElementoDS.Fields.desc_catalogo.toString());
		setSortField(CodigoElementoDS.Fields.codigo_elemento.toString());
		// The picker icon is hidden, and the 500-pixel list is wider than the 300-pixel box,
		// leaving room for long catalogue descriptions.
		setShowPickerIcon(false);
		setPickListWidth(500);
		setWidth(300);
		setOnClickClear(true);
		
	}
}
