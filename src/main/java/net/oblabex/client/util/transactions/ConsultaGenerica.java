/*
 * Builds a query screen inside the layout that GenericTransaction supplies: a title bar with
 * Volver, a head area, a filter form with Filtrar and the report buttons, a results area, a row of
 * numbered buttons and an edit area, stacked in that order. Subclasses supply the filter items,
 * the date items and the report name through three abstract methods, and the first of these is
 * called from this constructor. Button clicks go through eventoBoton to eventoBoton1 to
 * eventoBoton5. The report buttons go through buttonFormat, jasperService and abrirReporte, which
 * opens the report URL in a new window.
 */
package net.oblabex.client.util.transactions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;

/** A screen with a filter form, buttons 1-5 and report (PDF / Excel) buttons. */
public abstract class ConsultaGenerica extends GenericTransaction {

	/**
	 * The constant's name is what goes into the report URL's formato parameter, so renaming a
	 * constant changes the request.
	 */
	public enum FormatJasper {
		PDF, XLS
	}

	private final Label titulo = new Label();
	private final IButton volver = boton("Volver", "icon/start.png");
	private final VLayout headLayout = new VLayout();
	private final VLayout filterLayout = new VLayout(5);
	private final DynamicForm filterForm = new DynamicForm();
	private final HLayout filterButtonLayout = new HLayout(5);
	private final IButton filtrar = boton("Filtrar", "icon/view.png");
	private final IButton pdf = boton("PDF", "buttons/pdf.png");
	private final IButton excel = boton("Excel", "buttons/xls.png");
	private final IButton jasper = boton("Reporte", "silk/printer.png");
	private final VLayout resultadosLayout = new VLayout(5);
	private final HLayout botonera = new HLayout(5);
	/**
	 * Six buttons, numbered 1 to 6 for eventoBoton, so index i holds button i + 1.
	 */
	private final IButton[] botones = new IButton[6];
	private final VLayout editLayout = new VLayout(5);
	private String tituloForm = "Formulario";

	/**
	 * Builds the whole screen: title bar with Volver, head, filter form (generarFilterItems) with
	 * Filtrar and the report buttons, results, buttons 1-6 (1-4 shown, 5-6 hidden) and the edit layout.
	 */
	protected ConsultaGenerica() {
		HLayout barraTitulo = new HLayout(5);
		barraTitulo.setHeight(26);
		titulo.setHeight(26);
		titulo.setWidth100();
		titulo.setStyleName("headerItem");
		volver.setVisible(false);
		barraTitulo.addMember(titulo);
		barraTitulo.addMember(volver);
		headLayout.setAutoHeight();
		headLayout.setVisible(false);
		filterLayout.setAutoHeight();
		filterForm.setNumCols(6);
		filterForm.setWidth100();
		// This is called while this constructor runs, so an override runs before the subclass's
		// own fields and constructor body are set and must not rely on them. A null result leaves
		// the form with no fields.
		FormItem[] items = generarFilterItems();
		if (items != null)
			filterForm.setFields(items);
		filterButtonLayout.setHeight(25);
		filterButtonLayout.addMember(filtrar);
		filterButtonLayout.addMember(pdf);
		filterButtonLayout.addMember(excel);
		filterButtonLayout.addMember(jasper);
		// The Reporte button starts hidden, and a subclass shows it through getJasperButton.
		jasper.setVisible(false);
		filterLayout.addMember(filterForm);
		filterLayout.addMember(filterButtonLayout);
		resultadosLayout.setHeight100();
		botonera.setHeight(25);
		for (int i = 0; i < botones.length; i++) {
			botones[i] = boton("Botón " + (i + 1), null);
			// Buttons 1 to 4 start visible, and 5 and 6 start hidden. Subclasses change this after
			// super() returns.
			botones[i].setVisible(i < 4);
			botonera.addMember(botones[i]);
		}
		editLayout.setVisible(false);
		editLayout.setAutoHeight();
		VLayout principal = getPrincipal();
		principal.setMembersMargin(5);
		principal.setPadding(5);
		principal.addMember(barraTitulo);
		principal.addMember(headLayout);
		principal.addMember(filterLayout);
		principal.addMember(resultadosLayout);
		principal.addMember(botonera);
		principal.addMember(editLayout);

		volver.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoVolverTransaction();
			}
		});
		filtrar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoFiltrarTransaction();
			}
		});
		pdf.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// defineServicioJasper is read on each click rather than once, so a subclass may
				// change the report name while the screen is open.
				buttonFormat(FormatJasper.PDF, defineServicioJasper(), null);
			}
		});
		excel.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				buttonFormat(FormatJasper.XLS, defineServicioJasper(), null);
			}
		});
		jasper.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Reporte asks for the same PDF report as the PDF button.
				buttonFormat(FormatJasper.PDF, defineServicioJasper(), null);
			}
		});
		for (int i = 0; i < botones.length; i++) {
			// The anonymous handler needs a final copy of the 1-based number, because the loop
			// variable itself cannot be captured.
			final int n = i + 1;
			botones[i].addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					eventoBoton(n);
				}
			});
		}
	}

	private static IButton boton(String titulo, String icono) {
		IButton boton = new IButton(titulo);
		boton.setAutoFit(true);
		boton.setShowDisabledIcon(false);
		if (icono != null)
			boton.setIcon(icono);
		return boton;
	}

	/** Runs the handler of button n (1-6). */
	protected void eventoBoton(int n) {
		// Number 6 and any other value fall to default and do nothing here. A subclass that uses
		// button 6 overrides this method.
		switch (n) {
		case 1:
			eventoBoton1();
			break;
		case 2:
			eventoBoton2();
			break;
		case 3:
			eventoBoton3();
			break;
		case 4:
			eventoBoton4();
			break;
		case 5:
			eventoBoton5();
			break;
		default:
		}
	}

	protected abstract FormItem[] generarFilterItems();

	protected abstract FormItem[] filterFechas();

	protected abstract String defineServicioJasper();

	public DynamicForm getFilterForm() {
		return filterForm;
	}

	/** The filter form's values as criteria, the date items as server text. */
	public Criteria getCriteriaFilter() {
		// The date items come from filterFechas, so that abstract method decides which form values
		// are converted.
		return ServicesPropertiesHandler.getInstance().mapDateToCriteria(filterForm, filterFechas());
	}

	public IButton getFiltrarButton() {
		return filtrar;
	}

	public HLayout getFilterButtonLayout() {
		return filterButtonLayout;
	}

	public Layout getFilterLayout() {
		return filterLayout;
	}

	public IButton getPdfButton() {
		return pdf;
	}

	public IButton getExcelButton() {
		return excel;
	}

	public IButton getJasperButton() {
		return jasper;
	}

	public IButton getButton1() {
		return botones[0];
	}

	public IButton getButton2() {
		return botones[1];
	}

	public IButton getButton3() {
		return botones[2];
	}

	public IButton getButton4() {
		return botones[3];
	}

	public IButton getButton5() {
		return botones[4];
	}

	/** Button 6, for the screens that have one. */
	protected IButton boton6() {
		return botones[5];
	}

	/** The results part of the screen, where the grid or the result Canvas goes. */
	protected VLayout getResultadosLayout() {
		return resultadosLayout;
	}

	/** The edit part of the screen, where an edit form goes. */
	protected VLayout getEditLayout() {
		return editLayout;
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

	/**
	 * Shows a head table of label / value pairs, columnas pairs a row. A value that is a field name
	 * (lower case) shows that field of the record item; any other value is shown as it is.
	 */
	protected void createHtmlHead(LinkedHashMap<String, String> campos, int columnas) {
		StringBuilder html = new StringBuilder("<table cellpadding='3' width='100%'><tr>");
		int n = 0;
		for (Map.Entry<String, String> campo : campos.entrySet()) {
			// With columnas 2 and the entries "Código"→"codigo", "Estado"→"Activo" and
			// "Nota"→"N/A", the first two cells share a row. At n = 2, 2 % 2 is 0, so the third
			// cell starts a new row.
			if (n > 0 && n % columnas == 0)
				html.append("</tr><tr>");
			String valor = campo.getValue();
			// When a record item is set, any lower-case value is taken as a field name, so
			// "codigo" is read from the record and shows empty when that field has no value there.
			// "Activo" and "N/A" do not match the pattern and are shown as they are. Without a
			// record item, every value is shown as it is.
			if (valor != null && getRecordItem() != null && valor.matches("[a-z][a-z_0-9]*"))
				valor = getRecordItem().getAttributeAsString(valor);
			html.append("<td><b>").append(campo.getKey()).append("</b></td><td>")
					.append(valor == null ? "" : valor).append("</td>");
			n++;
		}
		html.append("</tr></table>");
		// The previous head label is removed first, so each call replaces the head instead of
		// stacking a new one under the old.
		for (Canvas c : headLayout.getMembers())
			headLayout.removeMember(c);
		Label head = new Label(html.toString());
		head.setAutoHeight();
		head.setWidth100();
		headLayout.addMember(head);
		headLayout.show();
	}

	public void hideEditLayout(AnimationCallback cb) {
		editLayout.hide();
	}

	public void hidePrincipalLayout(AnimationCallback cb) {
		getPrincipal().hide();
	}

	public void hideResultadosLayout(AnimationCallback cb) {
		resultadosLayout.hide();
	}

	public void showResultadosLayout(AnimationCallback cb) {
		resultadosLayout.show();
	}

	public void showFilterLayout(AnimationCallback cb) {
		filterLayout.show();
	}

	public void showHeadLayout(AnimationCallback cb) {
		headLayout.show();
	}

	public void hideHeadLayout(AnimationCallback cb) {
		headLayout.hide();
	}

	public void setTituloForm(String titulo) {
		tituloForm = titulo;
	}

	public String getTituloForm() {
		return tituloForm;
	}

	@Override
	public void setTitulo(String titulo) {
		super.setTitulo(titulo);
		// The label shows the title in bold, while the base class still keeps the plain text for
		// getTitulo.
		this.titulo.setContents("<b>" + titulo + "</b>");
	}

	@Override
	public void setVisibleVolverButton(boolean visible) {
		volver.setVisible(visible);
	}

	/** Whether the grid rows can be dragged. */
	public void setDrag(boolean drag) {
	}

	/** Reports of an administration module. */
	public void setUrlAdmin(boolean urlAdmin) {
	}

	/**
	 * Opens the report with no data source. FiltroGeneralTR overrides this method to pass its own
	 * source, which adds the module and the default report name.
	 */
	protected void jasperService(FormatJasper formato, String servicioJasper, Record parametros) {
		abrirReporte(formato, null, servicioJasper, parametros);
	}

	/**
	 * The report named, with the filter values and the extra values as parameters; no name, or a
	 * filter form that is not valid, no report.
	 */
	protected void buttonFormat(FormatJasper formato, String servicioJasper, Record extra) {
		// Validation runs before the URL is built, so an invalid filter shows its errors and opens
		// nothing.
		if (servicioJasper == null || !filterForm.validate())
			return;
		// The filter criteria, with dates converted by getCriteriaFilter, are the base parameters.
		// Each extra value is set over them as text, so an extra value with the same name replaces
		// the filter's value.
		Record parametros = new Record(getCriteriaFilter().getJsObj());
		if (extra != null)
			for (String atributo : extra.getAttributes())
				parametros.setAttribute(atributo, extra.getAttributeAsString(atributo));
		jasperService(formato, servicioJasper, parametros);
	}

	/**
	 * Opens the named report (or, with no name, the source's own report) in the given format,
	 * with the parameters given.
	 */
	public static void abrirReporte(FormatJasper formato, DataSource ds, String nombre, Record parametros) {
		// The URL is the service_url property, then jasper/list.json, then the handler's
		// additional parameters, then the format constant's name, for example formato=XLS.
		String url = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url").getValue() + "jasper/list.json"
				+ ServicesPropertiesHandler.getInstance().getAdicionalesSF() + "&formato=" + formato;
		// Only a BaseDataSource adds a modulo parameter. It supplies its own report name only when
		// none was given, so a name passed in takes precedence.
		if (ds instanceof BaseDataSource) {
			url += "&modulo=" + URL.encodeQueryString(((BaseDataSource) ds).getModName());
			if (nombre == null)
				nombre = ((BaseDataSource) ds).JASPER_NAME;
		}
		if (nombre != null)
			url += "&nombre_reporte=" + URL.encodeQueryString(nombre);
		if (parametros != null)
			// dates go as yyyy-MM-dd text (a form's values hold them as dates)
			for (String atributo : DateToolSH.mapDateToRecord(parametros).getAttributes()) {
				String valor = parametros.getAttributeAsString(atributo);
				// Null values and attributes whose name starts with an underscore are left out.
				// Names and values are both encoded as query text.
				if (valor != null && !atributo.startsWith("_"))
					url += "&" + URL.encodeQueryString(atributo) + "=" + URL.encodeQueryString(valor);
			}
		// Opens the finished URL in a new browser window.
		Window.open(url, "_blank", "");
	}
}
