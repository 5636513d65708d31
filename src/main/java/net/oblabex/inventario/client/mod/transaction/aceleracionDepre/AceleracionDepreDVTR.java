/*
 * Builds the form that records a depreciation value for one inventory item chosen in a parent
 * screen. The parent must set the selected record and the INICIALIZAR action before invoking it.
 * actualizarEstadoItem then shows the item's details as a header and opens a new record that
 * carries the item's id.
 */
package net.oblabex.inventario.client.mod.transaction.aceleracionDepre;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.transaction.aceleracionDepre.AceleracionDepreDS;

public class AceleracionDepreDVTR extends FormularioDataSourceTR {

    public AceleracionDepreDVTR() {
	super(AceleracionDepreDS.getInstance());
	inicializar();
    }

    private void inicializar() {
	setTitulo("Acelerar Depreaciación");
	getButton2().setVisible(false);
	getButton3().setVisible(false);
    }

    @Override
    public void actualizarEstadoItem() {
	// Builds the form only when opened by a parent with a record and the INICIALIZAR action; any
	// other call warns and hands control back to the parent.
	if (getPadre() != null && getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
	    // The map keeps insertion order, so the header shows these labels in the order they are
	    // put; each maps to a field name of the inventory record.
	    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	    map.put("Código", InventarioDVDS.Fields.codigo_elemento.toString());
	    map.put("Secuencia Inv.", InventarioDVDS.Fields.id_inventario_dv.toString());
	    map.put("Descripción", InventarioDVDS.Fields.descripcion.toString());
	    map.put("Tipo Almacenamiento", InventarioDVDS.Fields.desc_tipo_almacenamiento.toString());
	    map.put("Responsable", InventarioDVDS.Fields.completo.toString());
	    map.put("Espacio", InventarioDVDS.Fields.desc_espacio.toString());
	    map.put("Estructura", InventarioDVDS.Fields.desc_estructura.toString());
	    map.put("Vida Útil", InventarioDVDS.Fields.vida_util.toString());

	    createHtmlHead(map, 2);
	    // The selected inventory id is carried as a hidden default of the new record
	    FormItem item = getFilterForm().getField(AceleracionDepreDS.Fields.id_inventario_dv.toString());
	    item.setDefaultValue(getRecordItem().getAttribute(
		    AceleracionDepreDS.Fields.id_inventario_dv.toString()));
	    item.setVisible(false);
	    getFilterForm().editNewRecord();
	} else {
	    SC.warn("Error de comunicacion");
	    invocarPadre();
	}
    }

    @Override
    protected FormItem[] defineReplaceFieldItem() {
	final CcTextItem valor = new CcTextItem(AceleracionDepreDS.Fields.valor_depre.toString(),
		"Valor Depreciacion");

	// Validates on every change, so a negative entry such as -5 is flagged as soon as it is typed,
	// not only on save.
	valor.addChangedHandler(new ChangedHandler() {
	    @Override
	    public void onChanged(ChangedEvent event) {
		valor.validate();
	    }
	});

	// Only a lower bound of 0 is set, so any non-negative number passes.
	FloatRangeValidator val2 = new FloatRangeValidator();
	val2.setMin(0);
	valor.setValidators(val2);
	FormItem[] array = { valor };

	return array;
    }

    @Override
    protected FormItem[] generarFilterItems() {
	// This form has no filter fields.
	return null;
    }
}
