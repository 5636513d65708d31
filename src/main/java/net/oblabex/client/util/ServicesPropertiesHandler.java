package net.oblabex.client.util;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;

/** Service URLs and the session values sent with them. */
public class ServicesPropertiesHandler {

	private static final DateTimeFormat FORMATO_FECHA = DateTimeFormat.getFormat("yyyy-MM-dd");

	private static ServicesPropertiesHandler instance;

	public static ServicesPropertiesHandler getInstance() {
		if (instance == null)
			instance = new ServicesPropertiesHandler();
		return instance;
	}

	private ServicesPropertiesHandler() {
	}

	/** service_url + mod_name + "/" + list|add|update|remove + ".json". */
	public String getJsonUrlModule(DSOperationType op, String mod_name) {
		String verbo = "list";
		if (op == DSOperationType.ADD)
			verbo = "add";
		else if (op == DSOperationType.UPDATE)
			verbo = "update";
		else if (op == DSOperationType.REMOVE)
			verbo = "remove";
		return propiedad("service_url", "") + mod_name + "/" + verbo + ".json";
	}

	/** "?" + the URL-encoded k=v pairs of the ADICIONALES group, for data source URLs. */
	public String getAdicionales() {
		StringBuilder sb = new StringBuilder("?");
		Map<String, String> grupo = AppPropertiesHolder.getInstance().getGrupo(GruposHolder.ADICIONALES.toString());
		for (Map.Entry<String, String> e : grupo.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 1)
				sb.append('&');
			sb.append(URL.encodeQueryString(e.getKey())).append('=').append(URL.encodeQueryString(e.getValue()));
		}
		return sb.toString();
	}

	/**
	 * The same suffix as getAdicionales(), for direct file and report URLs: it already opens the
	 * query string, so callers append "&x=y" to it.
	 */
	public String getAdicionalesSF() {
		return getAdicionales();
	}

	/**
	 * The form's values as Criteria (null values skipped, lists joined by commas); dates, and the
	 * values of the given date items (may be null), as yyyy-MM-dd text.
	 */
	public Criteria mapDateToCriteria(DynamicForm form, FormItem[] fechas) {
		Criteria criteria = new Criteria();
		Map<?, ?> valores = form.getValues();
		if (valores != null)
			for (Map.Entry<?, ?> e : valores.entrySet())
				if (e.getValue() != null)
					criteria.addCriteria(String.valueOf(e.getKey()), texto(e.getValue()));
		if (fechas != null)
			for (FormItem f : fechas)
				if (f != null && f.getValue() != null)
					criteria.addCriteria(f.getName(), texto(f.getValue()));
		return criteria;
	}

	private static String texto(Object valor) {
		if (valor instanceof Date)
			return FORMATO_FECHA.format((Date) valor);
		if (valor instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (List<?>) valor)
				sb.append(sb.length() > 0 ? "," : "").append(texto(o));
			return sb.toString();
		}
		return String.valueOf(valor);
	}

	/** The current id_vigencia: application property vigencia, else the current year. */
	@SuppressWarnings("deprecation")
	public int getVigencia() {
		return Integer.parseInt(propiedad("vigencia", String.valueOf(new Date().getYear() + 1900)));
	}

	/** The current period: application property periodo, else the current month (1-12). */
	@SuppressWarnings("deprecation")
	public int getPeriodo() {
		return Integer.parseInt(propiedad("periodo", String.valueOf(new Date().getMonth() + 1)));
	}

	private static String propiedad(String key, String defecto) {
		AppPropertiesHolder.PropiedadAplicacion p = AppPropertiesHolder.getInstance().getPropiedadAplicacion(key);
		return p == null || p.getValue() == null ? defecto : p.getValue();
	}
}
