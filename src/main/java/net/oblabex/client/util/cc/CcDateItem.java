package net.oblabex.client.util.cc;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.fields.DateItem;

/**
 * Date item typed as dd/MM/yyyy. A range start ("inicio") starts on the first day of the current
 * month, any other date on today, unless it is built without a default.
 */
public class CcDateItem extends DateItem {

	public CcDateItem(String name, String title, boolean inicio) {
		this(name, title, inicio, true);
	}

	public CcDateItem(String name, String title, boolean inicio, boolean valorInicial) {
		super(name, title);
		setUseTextField(true);
		setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		setInputFormat("DMY");
		if (valorInicial) {
			if (inicio)
				updateFirstDay();
			else {
				setValue(hoy());
				// also the default: a form's new record (editNewRecord) starts with today too
				setDefaultValue(hoy());
			}
		}
	}

	/** An empty value also drops the default, so an item emptied by the code starts empty. */
	@Override
	public void setValue(String value) {
		if (value == null)
			setDefaultValue((Date) null);
		super.setValue(value);
	}

	/** The value as dd/MM/yyyy text, or null. */
	public String getValueAsStringOblaBex() {
		Date fecha = getValueAsDate();
		return fecha == null ? null : DateTimeFormat.getFormat("dd/MM/yyyy").format(fecha);
	}

	/** Today as the same day typed by hand reads back: at noon, SmartClient's time of a date without time. */
	@SuppressWarnings("deprecation")
	private static Date hoy() {
		Date hoy = new Date();
		return new Date(hoy.getYear(), hoy.getMonth(), hoy.getDate(), 12, 0);
	}

	/** The first day of the current month. */
	@SuppressWarnings("deprecation")
	public void updateFirstDay() {
		Date hoy = new Date();
		setValue(new Date(hoy.getYear(), hoy.getMonth(), 1));
	}

	/** The first day of the given month (1-12) of the given year. */
	@SuppressWarnings("deprecation")
	public void updateFirstDay(Integer year, Integer month) {
		setValue(new Date(year - 1900, month - 1, 1));
	}

	/** The same, with year and month as text ("2026", "03"). */
	public void updateFirstDay(String year, String month) {
		updateFirstDay(Integer.valueOf(year), Integer.valueOf(month));
	}

	/** The first of January of the current year. */
	@SuppressWarnings("deprecation")
	public void updateYearFirstDay() {
		setValue(new Date(new Date().getYear(), 0, 1));
	}
}
