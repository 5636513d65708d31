/*
 * Builds a combo for choosing an accounting account. The stored value is its digitos code and the
 * box shows the completo text. The drop-down lists code, name and usa_auxiliar columns sorted by
 * code, restricted by an id_cia attribute filter of "1".
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.report.contab.CuentaContabDS;

public class CcCuentaContab extends CcBasic {
	
	private CuentaContabDS consultaDS;
	
	public CcCuentaContab() {
		super(CuentaContabDS.Fields.digitos.toString(), "Cuenta Contable");
		consultaDS = CuentaContabDS.getInstance();
		// Only a QUERY-type source is bound as is; otherwise the query source exposed through
		// getConsultaDS() supplies the options.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField digitos = new ListGridField(CuentaContabDS.Fields.digitos.toString(), 80);
		digitos.setAlign(Alignment.CENTER);
		ListGridField nombre = new ListGridField(CuentaContabDS.Fields.nombre.toString());
		ListGridField usa_auxiliar = new ListGridField(CuentaContabDS.Fields.usa_auxiliar.toString(), 50);
		usa_auxiliar.setAlign(Alignment.CENTER);
		setPickListFields(digitos, nombre, usa_auxiliar);
		setValueField(CuentaContabDS.Fields.digitos.toString());
		setDisplayField(CuentaContabDS.Fields.completo.toString());
		setSortField(CuentaContabDS.Fields.digitos.toString());
		setShowPickerIcon(true);
		// The drop-down is 400 pixels wide, 100 more than the box itself.
		setPickListWidth(400);
		setWidth(300);
		setOnClickClear(true);
		addAttributeFilter("id_cia", "1");
	}

}
