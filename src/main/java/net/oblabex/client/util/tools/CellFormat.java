package net.oblabex.client.util.tools;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/** Display formats of grid cells; the record value stays as it is. */
public class CellFormat {

	public static enum Format {
		MONEY, TOKEN_STRONG
	}

	public CellFormat() {
	}

	public CellFormatter buildCellFormatter(final Format... formats) {
		return new CellFormatter() {
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (value == null)
					return "";
				String texto = value.toString();
				for (Format format : formats) {
					if (format == Format.MONEY)
						texto = parseToString(texto);
					else if (format == Format.TOKEN_STRONG)
						texto = "<strong>" + texto + "</strong>";
				}
				return texto;
			}
		};
	}

	/** Money text ("1.234,50") to a number; 0 for null or empty text. */
	public double parseToDouble(String moneyText) {
		if (moneyText == null || moneyText.trim().length() == 0)
			return 0;
		return Double.parseDouble(moneyText.trim().replace(".", "").replace(",", "."));
	}

	/** A raw number ("1234.5") as money text ("1.234,50"); text that is no number is returned as it is. */
	public String parseToString(String value) {
		if (value == null)
			return "";
		try {
			String us = NumberFormat.getFormat("#,##0.00").format(Double.parseDouble(value));
			return us.replace(",", "#").replace(".", ",").replace("#", ".");
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
