package net.oblabex.client.util.transactions;

import java.util.LinkedHashMap;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/** A screen with a filter form, buttons 1-5 and report (PDF / Excel) buttons. */
public abstract class ConsultaGenerica extends GenericTransaction {

	public enum FormatJasper {
		PDF, XLS
	}

	protected ConsultaGenerica() {
	}

	protected abstract FormItem[] generarFilterItems();

	protected abstract FormItem[] filterFechas();

	protected abstract String defineServicioJasper();

	public DynamicForm getFilterForm() {
		return null;
	}

	public Criteria getCriteriaFilter() {
		return null;
	}

	public IButton getFiltrarButton() {
		return null;
	}

	public HLayout getFilterButtonLayout() {
		return null;
	}

	public Layout getFilterLayout() {
		return null;
	}

	public IButton getPdfButton() {
		return null;
	}

	public IButton getExcelButton() {
		return null;
	}

	public IButton getJasperButton() {
		return null;
	}

	public IButton getButton1() {
		return null;
	}

	public IButton getButton2() {
		return null;
	}

	public IButton getButton3() {
		return null;
	}

	public IButton getButton4() {
		return null;
	}

	public IButton getButton5() {
		return null;
	}

	protected void eventoBoton1() {
	}

	protected void eventoBoton2() {
	}

	protected void eventoBoton3() {
	}

	protected void eventoBoton4() {
	}

	protected void eventoBoton5() {
	}

	protected void createHtmlHead(LinkedHashMap<String, String> campos, int columnas) {
	}

	public void hideEditLayout(AnimationCallback cb) {
	}

	public void hidePrincipalLayout(AnimationCallback cb) {
	}

	public void hideResultadosLayout(AnimationCallback cb) {
	}

	public void showResultadosLayout(AnimationCallback cb) {
	}

	public void showFilterLayout(AnimationCallback cb) {
	}

	public void showHeadLayout(AnimationCallback cb) {
	}

	public void hideHeadLayout(AnimationCallback cb) {
	}

	public void setTituloForm(String titulo) {
	}

	public String getTituloForm() {
		return null;
	}

	public void setDrag(boolean drag) {
	}

	public void setUrlAdmin(boolean urlAdmin) {
	}

	protected void jasperService(FormatJasper formato, String servicioJasper, Record parametros) {
		abrirReporte(formato, null, servicioJasper, parametros);
	}

	protected void buttonFormat(FormatJasper formato, String servicioJasper, Record extra) {
		jasperService(formato, servicioJasper, extra);
	}

	/**
	 * Opens the named report (or, with no name, the source's own report) in the given format,
	 * with the parameters given.
	 */
	public static void abrirReporte(FormatJasper formato, DataSource ds, String nombre, Record parametros) {
		String url = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url").getValue() + "jasper/list.json"
				+ ServicesPropertiesHandler.getInstance().getAdicionalesSF() + "&formato=" + formato;
		if (nombre != null)
			url += "&nombre_reporte=" + URL.encodeQueryString(nombre);
		if (parametros != null)
			for (String atributo : parametros.getAttributes()) {
				String valor = parametros.getAttributeAsString(atributo);
				if (valor != null && !atributo.startsWith("_"))
					url += "&" + URL.encodeQueryString(atributo) + "=" + URL.encodeQueryString(valor);
			}
		Window.open(url, "_blank", "");
	}
}
