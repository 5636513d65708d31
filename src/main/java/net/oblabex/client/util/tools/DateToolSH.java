package net.oblabex.client.util.tools;

import java.util.Date;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.client.util.cc.CcDateItem;

/** Date helpers. The services take dates as yyyy-MM-dd text. */
public class DateToolSH {

	public static final String FORMATO_SERVIDOR = "yyyy-MM-dd";

	public static String formatDate(Date d, String pattern) {
		return DateTimeFormat.getFormat(pattern).format(d);
	}

	public static String formatDate(Date d) {
		return formatDate(d, FORMATO_SERVIDOR);
	}

	public static String getDay(Date d) {
		return formatDate(d, "dd");
	}

	public static String getMonth(Date d) {
		return formatDate(d, "MM");
	}

	public static String getYear(Date d) {
		return formatDate(d, "yyyy");
	}

	/** yyyy-MM-dd to dd/MM/yyyy. */
	public static String invertFormat(String fecha) {
		if (fecha == null || fecha.length() < 10)
			return fecha;
		return fecha.substring(8, 10) + "/" + fecha.substring(5, 7) + "/" + fecha.substring(0, 4);
	}

	/** A timestamp code that makes an uploaded file name unique. */
	public static String getcodigoTimeLog(Date d) {
		return formatDate(d, "yyyyMMddHHmmss");
	}

	/** The record with its Date attributes as server text. */
	public static Record mapDateToRecord(Record record) {
		for (String atributo : record.getAttributes())
			if (esFecha(record.getJsObj(), atributo))
				record.setAttribute(atributo, formatDate(record.getAttributeAsDate(atributo)));
		return record;
	}

	/** Whether the attribute holds a date (SmartGWT 2.5 hands a JS date back as a raw object, no Date). */
	private static native boolean esFecha(JavaScriptObject objeto, String atributo) /*-{
		return $wnd.isc.isA.Date(objeto[atributo]);
	}-*/;

	/** Keeps start <= end: a change that breaks the range is warned and set back to the other date. */
	public static void validarRangoFechas(final CcDateItem ini, final CcDateItem fin) {
		ini.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (ini.getValueAsDate() != null && fin.getValueAsDate() != null
						&& ini.getValueAsDate().after(fin.getValueAsDate())) {
					SC.say(ini.getTitle(), "Fecha no puede ser mayor a " + fin.getValueAsStringOblaBex());
					ini.setValue(fin.getValueAsDate());
					ini.focusInItem();
				}
			}
		});
		fin.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (ini.getValueAsDate() != null && fin.getValueAsDate() != null
						&& fin.getValueAsDate().before(ini.getValueAsDate())) {
					SC.say(fin.getTitle(), "Fecha no puede ser menor a " + ini.getValueAsStringOblaBex());
					fin.setValue(ini.getValueAsDate());
					fin.focusInItem();
				}
			}
		});
	}

	/** Hours between two "HH:mm" times. */
	public static double cantHorasTime(String horaIni, String horaFin) {
		return (minutos(horaFin) - minutos(horaIni)) / 60.0;
	}

	private static int minutos(String hora) {
		String[] partes = hora.split(":");
		return Integer.parseInt(partes[0].trim()) * 60 + Integer.parseInt(partes[1].trim());
	}
}
