/*
 * Sets up an element-code picker over CatalogoElementoDS in which each row shows codigo and
 * nombre_codigo. The item stores codigo, displays nombre_codigo and orders rows by codigo.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.report.CatalogoElementoDS;

public class CcCatalogoElemento extends CcBasic {

	private CatalogoElementoDS consultaDS;

	public CcCatalogoElemento() {
		super(CatalogoElementoDS.Fields.rownum_.toString(), "Código Elemento");
		this.consultaDS = CatalogoElementoDS.getInstance();

		// A QUERY source is used as is; other types are used through getConsultaDS.
		if (this.consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}
		ListGridField codigo = new ListGridField(CatalogoElementoDS.Fields.codigo.toString(), "Código", 100);			
		ListGridField descripcion = new ListGridField(CatalogoElementoDS.Fields.nombre_codigo.toString(), "Descripción");
		
		setPickListFields(new ListGridField[] { codigo, descripcion });
		// The value field is codigo, even though rownum_ is the name handed to the superclass.
		setValueField(CatalogoElementoDS.Fields.codigo.toString());
		setDisplayField(CatalogoElementoDS.Fields.nombre_codigo.toString());
		setSortField(CatalogoElementoDS.Fields.codigo.toString());
		// The picker icon is hidden, and the 500-pixel list is wider than the 300-pixel box; the
		// 1300 fetch delay holds back fetches while the user is still typing.
		setShowPickerIcon(false);
		setPickListWidth(500);
		setWidth(300);
		setOnClickClear(true);
		setFetchDelay(1300);
	}
}
