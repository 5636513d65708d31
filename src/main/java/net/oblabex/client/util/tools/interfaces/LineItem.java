package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.CanvasItem;

/** A form section separator: a titled horizontal rule spanning the row; it saves no value. */
public class LineItem extends CanvasItem {

	public LineItem(String name, String title) {
		super(name, "");
		setShowTitle(false);
		setColSpan("*");
		setStartRow(true);
		setEndRow(true);
		setShouldSaveValue(false);
		Label linea = new Label("<b>" + (title == null ? "" : title) + "</b><hr/>");
		linea.setHeight(24);
		linea.setWidth100();
		setCanvas(linea);
	}

	public CanvasItem getLine() {
		return this;
	}
}
