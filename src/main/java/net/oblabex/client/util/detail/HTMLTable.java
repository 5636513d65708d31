/*
 * Collects rows of cell strings through addRow and joins them, in the order added, into one HTML
 * table. renderAsLabel wraps that table in a full-width Label.
 */
package net.oblabex.client.util.detail;

import java.util.ArrayList;
import java.util.List;

import com.smartgwt.client.widgets.Label;

/** Builds an HTML table, one row a call. */
public class HTMLTable {

	private final List<String[]> filas = new ArrayList<String[]>();

	public HTMLTable() {
	}

	public void addRow(String[] cells) {
		filas.add(cells);
	}

	public Label renderAsLabel(String bgColor) {
		StringBuilder html = new StringBuilder("<table width='100%' cellpadding='3' style='background-color:" + bgColor + "'>");
		for (String[] fila : filas) {
			html.append("<tr>");
			// Cell text is appended unchanged, so markup inside a cell is rendered as HTML. A null
			// cell becomes an empty cell.
			for (String celda : fila)
				html.append("<td>").append(celda == null ? "" : celda).append("</td>");
			html.append("</tr>");
		}
		html.append("</table>");
		Label label = new Label(html.toString());
		label.setWidth100();
		return label;
	}
}
