package net.oblabex.client.util.tools;

import java.util.LinkedHashMap;

import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.SelectItem;

/** Factories of select items over fixed values. */
public class BuilSelectItem {

	/** The keys are submitted, the values shown, in insertion order. */
	public static SelectItem buildSelectItemMap(String name, String title, LinkedHashMap<String, String> valueMap,
			String defaultValue) {
		SelectItem item = new SelectItem(name, title);
		item.setValueMap(valueMap);
		if (defaultValue != null)
			item.setDefaultValue(defaultValue);
		return item;
	}

	/** A required multiple choice shown as a pick list. */
	public static SelectItem buildSelectItemMultiplePickList(String name, String title, String[] values,
			String defaultValue) {
		SelectItem item = new SelectItem(name, title);
		item.setMultiple(true);
		item.setMultipleAppearance(MultipleAppearance.PICKLIST);
		item.setValueMap(values);
		item.setRequired(true);
		if (defaultValue != null)
			item.setDefaultValue(defaultValue);
		return item;
	}
}
