package net.oblabex.client.util.cc;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.FormItemValueParser;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.client.util.tools.CellFormat;

/**
 * Text item with two options: clear on click, and money mode (the value is shown and read back
 * as money text: "." for thousands, "," for decimals).
 */
public class CcTextItem extends TextItem {

	private boolean onClickClear = false;
	private boolean money = false;
	private int decimales = 2;

	public CcTextItem(String name, String title) {
		super(name, title);
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (onClickClear && getValue() != null)
					clearValue();
			}
		});
	}

	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}

	public void setMoney(boolean money) {
		setMoney(money, 2);
	}

	public void setMoney(boolean money, int decimales) {
		this.money = money;
		this.decimales = decimales;
		if (!money)
			return;
		setEditorValueFormatter(new FormItemValueFormatter() {
			public String formatValue(Object value, com.smartgwt.client.data.Record record, DynamicForm form, FormItem item) {
				return formatear(value);
			}
		});
		setEditorValueParser(new FormItemValueParser() {
			public Object parseValue(String value, DynamicForm form, FormItem item) {
				// the money text shown is read back as its number (else a second blur stores the text)
				if (value == null || value.trim().length() == 0)
					return value;
				try {
					return parse(decimales == 0 ? value.replace(".", "") : value);
				} catch (NumberFormatException e) {
					return value;
				}
			}
		});
	}

	/**
	 * Money mode: the number in digits alone, its decimals as an exponent ("45000", "12345E-1" for
	 * 1234,5), so callers that parse money text (drop ".", read "," as the decimal point) and callers
	 * that parse a plain number (Float.parseFloat) both read it.
	 */
	@Override
	public String getValueAsString() {
		String valor = super.getValueAsString();
		if (!money || valor == null || valor.length() == 0)
			return valor;
		String numero = NumberFormat.getFormat("0.##########").format(parse(valor));
		int punto = numero.indexOf('.');
		return punto < 0 ? numero : numero.replace(".", "") + "E-" + (numero.length() - punto - 1);
	}

	private String formatear(Object value) {
		if (value == null || value.toString().length() == 0)
			return value == null ? null : "";
		String texto = value.toString();
		double numero = parse(texto);
		String patron = "#,##0";
		if (decimales > 0) {
			patron += ".";
			for (int i = 0; i < decimales; i++)
				patron += "0";
		}
		String us = NumberFormat.getFormat(patron).format(numero);
		return us.replace(",", "#").replace(".", ",").replace("#", ".");
	}

	private static double parse(String texto) {
		try {
			return Double.parseDouble(texto);
		} catch (NumberFormatException e) {
			return new CellFormat().parseToDouble(texto);
		}
	}
}
