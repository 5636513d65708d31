/*
 * Builds a narrow combo for choosing a payment method. It stores id_ts_pc_fp while showing and
 * sorting by the description, which is the only drop-down column.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.FormaPagoDS;

public class CcFormaPago extends CcBasic {
	
	private FormaPagoDS formaPagoDS;
	
	public CcFormaPago() {
		super(FormaPagoDS.Fields.id_ts_pc_fp.toString(), "Forma de Pago");
		formaPagoDS = FormaPagoDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (formaPagoDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(formaPagoDS);
		} else {
			setOptionDataSource(formaPagoDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(FormaPagoDS.Fields.descripcion.toString());
		setPickListFields(car);
		setValueField(FormaPagoDS.Fields.id_ts_pc_fp.toString());
		setDisplayField(FormaPagoDS.Fields.descripcion.toString());
		setSortField(FormaPagoDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		// The box and the drop-down share a 150-pixel width, half that of most combos here, with a
		// single column to show.
		setPickListWidth(150);
		setWidth(150);
		setOnClickClear(true);
	}
		

}
