package net.oblabex.client.util.cc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

/**
 * Base of the data-bound pickers: a combo box whose option list is fetched with fixed attribute
 * filters, the current values of the parent items it depends on, and the typed text ("input").
 */
public class CcBasic extends ComboBoxItem {

	private final Map<String, String> filtros = new LinkedHashMap<String, String>();
	private final List<FormItem> itemsFiltro = new ArrayList<FormItem>();
	private boolean onClickClear = false;

	public CcBasic(String name, String title) {
		super(name, title);
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (onClickClear && getValue() != null)
					clearValue();
			}
		});
	}

	/** A click on the item clears its value. */
	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}

	/** A fixed criterion sent with every option fetch; the same attribute again replaces it. */
	public void addAttributeFilter(String attribute, String value) {
		filtros.put(attribute, value);
	}

	public void removeAllAttributeFilter() {
		filtros.clear();
	}

	/** The option list is filtered by the item's current value, under the item's name. */
	public void addItemFiltro(FormItem item) {
		itemsFiltro.add(item);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		Criteria criteria = new Criteria();
		for (Map.Entry<String, String> filtro : filtros.entrySet())
			criteria.addCriteria(filtro.getKey(), filtro.getValue());
		for (FormItem item : itemsFiltro) {
			String valor = item.getValue() == null ? null : item.getValue().toString();
			if (valor != null && valor.length() > 0)
				criteria.addCriteria(item.getName(), valor);
		}
		if (getValue() != null && getSelectedRecord() == null) {
			String texto = getValueAsString();
			if (texto != null && texto.length() > 0)
				criteria.addCriteria("input", texto);
		}
		return criteria;
	}
}
