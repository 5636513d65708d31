/*
 * Builds a query screen over the inventory catalogue with filters for line, class, element code
 * and inventory type. Choosing an element code copies its line, class and catalogue ids into the
 * other items, and the catalogue item stays hidden. The Jasper service name comes from the
 * catalogue data source.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;

import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogo;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcLinea;

public class InfCatalogo extends CompoundEditorTR {
	public InfCatalogo() {
		super(CatalogoDS.getInstance());
		init();
	}

	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);		
		setTitulo("Consulta del Catálogo de Inventario");
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		CcLinea linea = new CcLinea();
		CcClase clase = new CcClase();
		// Registers the line item as a filter item of the class item.
		clase.addItemFiltro(linea);
		final CcCatalogo catalogo = new CcCatalogo();
		catalogo.setVisible(false);
		final CcCodigoElemento cat = new CcCodigoElemento();

		// Runs only when a record is selected. Clearing the code leaves line, class and catalogue
		// as they were.
		cat.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				if (cat.getSelectedRecord() != null) {
					linea.setValue(cat.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_linea.toString()));
					clase.setValue(cat.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_clase.toString()));
					catalogo.setValue(cat.getSelectedRecord().getAttributeAsString(CatalogoDS.Fields.id_catalogo.toString()));

				}
			}
		});

		// LinkedHashMap keeps insertion order, so the select lists "Inventario Consumo" (key "1")
		// before "Inventario Devolutivos" (key "0").
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();

		valueMap.put("1", "Inventario Consumo");
		valueMap.put("0", "Inventario Devolutivos");
	
		// The select item is bound to the tipo_inventario field, so the key the user picks is sent
		// as that filter.
		FormItem operador = BuilSelectItem.buildSelectItemMap(ClaseDS.Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap,null);		
		return new FormItem[] {cat, linea, clase, catalogo,operador};
	}



	@Override
	protected FormItem[] filterFechas() {

		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Uses the catalogue data source's JASPER_NAME as the report service.
		return CatalogoDS.getInstance().JASPER_NAME.toString();
	}

}
