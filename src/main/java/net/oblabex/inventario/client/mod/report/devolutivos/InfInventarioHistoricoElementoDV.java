/*
 * Report transaction for the historical report by element, built on the shared InfHistElementoDS.
 * It builds a filter form with vigencia, periodo, five search fields (at least one must be
 * filled), a report-type radio group and hidden mirror fields. It also builds a results grid on
 * the same data source. Selecting a grid row keeps that row and enables the first button. Pressing
 * the button opens a modal window with a detail table for the row and a grid of its parts, fetched
 * by id_inventario_dv. The chosen report type decides both the report service name and the hidden
 * report name sent with the filter.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DragDataAction;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemErrorFormatter;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.report.InfHistElementoDS;
import net.oblabex.inventario.client.ds.report.contab.BolContabDS;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

/**
 * Transacción para visualizar del cálculo del "Informe Historico por Elemento".
 */
public class InfInventarioHistoricoElementoDV extends FiltroGeneralTR {

	/**
	 * Each of these two strings is both a radio option label and the value compared in
	 * defineServicioJasper, so changing one changes both.
	 */
	private static final String ESTADO_HIST = "Historico por Elemento";
	private static final String ESTADO_HIST_DEPRE = "Historico de Depreciacion por Elemento";
	private static final String NOMBRE = "Informe Historico por Elemento ";
	private CcVigencia vigencia;
	private CcTextItem vigIni;
	private CcPeriodo periodo;
	private CcTextItem perIni;
	private CcTextItem secuencia;
	private CcTextItem serie;
	private CcTextItem plaqueta;
	private CcTextItem placa;
	private RadioGroupItem multiInforme;
	private CcTextItem nombreRep;
	private CcTextItem barCode;
	/**
	 * Last row selected in the results grid, or null; the modal reads its attributes for the
	 * header table and the parts fetch.
	 */
	private ListGridRecord record;
	/**
	 * Replaced with a new grid every time the modal opens.
	 */
	ListGridSH datasourceList;
	String id_inventario_dv = "";

	public InfInventarioHistoricoElementoDV() {
		// Passes the shared singleton, so the filter and grid use the same data source instance as
		// everything else.
		super(InfHistElementoDS.getInstance());
		init();
	}

	/**
	 * Inicializa los valores para esta transaccion.
	 */
	private void init() {

		this.getButton1().setTitle("Consultar Elementos");
		this.getButton1().setWidth(160);
		// The button starts disabled and is enabled only by cambiaSelectedRecord once a row is
		// selected, which keeps record non-null when eventoBoton1 runs.
		this.getButton1().setDisabled(true);
		this.getButton1().setIcon("./icon/view.png");

		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);

		this.setTitulo(NOMBRE);

		// Reads vigencia and periodo, so the filter items must already exist from
		// generarFilterItems before init runs; the hidden mirrors start with their current values
		// as text.
		vigIni.setDefaultValue(this.vigencia.getValue() + "");
		perIni.setDefaultValue(this.periodo.getValueAsString() + "");
	}

	@Override
	protected FormItem[] generarFilterItems() {
		this.vigencia = new CcVigencia();
		this.vigencia.setRequired(true);

		// Hidden mirror of the selected vigencia sent as vig_ini; per_ini below mirrors periodo
		// the same way.
		this.vigIni = new CcTextItem("vig_ini", "");
		this.vigIni.setVisible(false);

		this.periodo = new CcPeriodo();
		this.periodo.setRequired(true);

		this.perIni = new CcTextItem("per_ini", "");
		this.perIni.setVisible(false);

		this.vigencia.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Only non-null values are copied, so clearing vigencia leaves the last copied
				// value in vig_ini; the periodo handler behaves the same.
				if (InfInventarioHistoricoElementoDV.this.vigencia.getValue() != null) {
					InfInventarioHistoricoElementoDV.this.vigIni.setValue(InfInventarioHistoricoElementoDV.this.vigencia.getValue());
				}
			}
		});

		this.periodo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (InfInventarioHistoricoElementoDV.this.periodo.getValue() != null) {
					InfInventarioHistoricoElementoDV.this.perIni.setValue(InfInventarioHistoricoElementoDV.this.periodo.getValue());
				}

			}
		});

		this.secuencia = new CcTextItem("id_inventario_dv", "No. Secuencia");
		this.secuencia.setWidth(80);
		this.secuencia.setOnClickClear(true);
		// With validate-on-change, the rule is rechecked each time secuencia changes.
		this.secuencia.setValidateOnChange(true);

		// Al menos uno de los campos de busqueda debe tener valor
		this.secuencia.setValidators(new Validator[] { new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				// Ignores the value argument and reads all five search fields. For example, with
				// only placa filled the check passes, and with all five empty it fails, so the
				// error shows on secuencia.
				if (InfInventarioHistoricoElementoDV.this.secuencia.getValue() == null && InfInventarioHistoricoElementoDV.this.serie.getValue() == null
						&& InfInventarioHistoricoElementoDV.this.plaqueta.getValue() == null && InfInventarioHistoricoElementoDV.this.barCode.getValue() == null
						&& InfInventarioHistoricoElementoDV.this.placa.getValue() == null) {
					return false;
				}
				return true;
			}
		} });

		this.secuencia.setErrorFormatter(new FormItemErrorFormatter() {

			@Override
			public String getErrorHTML(String[] errors) {
				// Replaces whatever messages the validator produced with this single text.
				return "Debe seleccionar uno de los campos (secuencia, serie, plaqueta, placa o codigo de barras)";
			}
		});

		this.serie = new CcTextItem("serie", "No. Serie");
		this.serie.setWidth(100);
		this.serie.setOnClickClear(true);

		this.plaqueta = new CcTextItem("plaqueta", "Plaqueta");
		this.plaqueta.setWidth(80);
		this.plaqueta.setOnClickClear(true);

		this.placa = new CcTextItem("placa", "Placa");
		this.placa.setWidth(80);
		this.placa.setOnClickClear(true);

		// The field name comes from PartesInventarioDS so the bar code criterion uses the same key
		// as that data source's codigo_bar field.
		this.barCode = new CcTextItem(PartesInventarioDS.Fields.codigo_bar.toString(), "Código de Barras");
		this.barCode.setWidth(80);
		this.barCode.setOnClickClear(true);

		this.multiInforme = new RadioGroupItem("tipo", "Tipo de Reporte");
		this.multiInforme.setValueMap(new String[] { ESTADO_HIST, ESTADO_HIST_DEPRE });
		this.multiInforme.setDefaultValue(ESTADO_HIST);
		this.multiInforme.setVertical(true);

		// Hidden field carrying the report name; defineServicioJasper overwrites it according to
		// the chosen report type.
		this.nombreRep = new CcTextItem("nombre_reporte", "InformeHistoricoDevolutivosPorElemento");
		this.nombreRep.setDefaultValue("InformeHistoricoDevolutivosPorElemento");
		this.nombreRep.setVisible(false);

		// Array order is the order the items appear in the filter form; the hidden items still
		// travel with the filter values.
		FormItem[] array = { this.vigencia, this.periodo, this.secuencia, this.serie, this.plaqueta, this.placa, this.barCode, this.nombreRep, this.vigIni, this.perIni, this.multiInforme };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returning null adds no date filter items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Also writes nombre_reporte as a side effect. Choosing ESTADO_HIST_DEPRE (case ignored)
		// gives service inf_hist_elemento_depre and the depreciation report name. Any other value,
		// including none, gives inf_hist_elemento and the default name.
		if (this.multiInforme.getValueAsString() != null && this.multiInforme.getValueAsString().equalsIgnoreCase(ESTADO_HIST_DEPRE)) {
			this.nombreRep.setValue("InformeHistoricoDepreciacionDevolutivosPorElemento");
			return "inf_hist_elemento_depre";
		} else {
			this.nombreRep.setValue("InformeHistoricoDevolutivosPorElemento");
			return "inf_hist_elemento";
		}
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Stores the row before enabling the button, so the modal always sees the row that enabled
		// it; a null row leaves the button disabled.
		this.record = listGridRecord;

		this.getButton1().disable();
		if (listGridRecord == null) {
			this.getButton1().disable();
			return;
		}
		this.getButton1().enable();
	}

	/**
	 * Returns an empty string for a missing amount; otherwise, for example, with pattern #,##0.00
	 * and English separators, 1234.5 becomes 1,234.50.
	 */
	private static String formatearValor(NumberFormat nf, Double valor) {
		return valor == null ? "" : nf.format(valor.doubleValue());
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		// The main results grid is bound to the same singleton data source as the filter.
		aux.getListGrid().setDataSource(InfHistElementoDS.getInstance());
		aux.getListGrid().setFields(InfHistElementoDS.getInstance().getFieldsLabel());
		return aux;
	}

	@Override
	protected void eventoBoton1() {
		WinModal win = new WinModal();
		// Both cancel and accept only destroy the window; nothing is saved from this modal.
		WinModalAcciones acc = new WinModalAcciones() {

			private Canvas tabCanvas;
			private HTMLTable table = new HTMLTable();
			private HTMLTable table_width = null;
			private HLayout tituloLayout;
			private Label tit;
			private VLayout principalLayout;
			private VLayout headLayout;
			private VLayout filterLayout;
			private CanvasItem linea1;

			@SuppressWarnings("unused")
			HLayout filtroLayout;
			HLayout buttonLayout;
			HLayout gridLayout;
			@SuppressWarnings("unused")
			DynamicForm dyn;

			// Nothing extra is done after the window is drawn.
			@Override
			public void postDraw() {
			}

			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();
			}

			@Override
			public void eventoAceptar(WinModal winModal) {
				win.getWindow().destroy();
			}

			@Override
			public String defineTituloWinModal() {
				return "Consulta de elemento y sus partes";
			}

			@Override
			public Canvas defineCuerpoWinModal() {

				// Replaces the inherited format object each time the modal body is built.
				InfInventarioHistoricoElementoDV.this.format = new CellFormat();
				int i = 0;
				// The array has exactly nine slots for the nine names below; adding a column needs
				// a larger size, or the extra assignment throws.
				String[] listFields = new String[9];

				listFields[i++] = "nombre";
				listFields[i++] = "desc_partes_clase";
				listFields[i++] = "id_partes_inventario";
				listFields[i++] = "serie";
				listFields[i++] = "plaqueta";
				listFields[i++] = "placa";
				listFields[i++] = "codigo_bar";
				listFields[i++] = "observaciones";
				listFields[i++] = "estado";

				// Column definitions are taken from the data source by these names, so the parts
				// grid reuses the widths, titles and alignments set in defineListGridFields.
				ListGridField[] fields = InfHistElementoDS.getInstance().getDefineListGridFields(listFields);

				Criteria criteria = new Criteria();

				// Safe to read because the button that opens this window is enabled only after a
				// row was stored; the id is also kept on the transaction.
				InfInventarioHistoricoElementoDV.this.id_inventario_dv = InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("id_inventario_dv");

				// Restricts the parts fetch to rows with the selected element's id_inventario_dv.
				criteria.setAttribute("id_inventario_dv", InfInventarioHistoricoElementoDV.this.id_inventario_dv);

				InfInventarioHistoricoElementoDV.this.datasourceList = new ListGridSH();
				InfInventarioHistoricoElementoDV.this.datasourceList.setVisibleColJasperButtons(false);
				InfInventarioHistoricoElementoDV.this.datasourceList.setVisibleEXCEL(false);
				InfInventarioHistoricoElementoDV.this.datasourceList.setTituloColJasper("Descargar");
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setDataSource(InfHistElementoDS.getInstance());
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setHeight("250");
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setWidth("1100");
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setTop("20");

				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setFields(fields);
				// Auto-fetch is off so the only load is the explicit filtered fetch below.
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setAutoFetchData(false);
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setCanDrag(true);
				// Dragging rows out of the grid copies them; the source rows stay in place.
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setDragDataAction(DragDataAction.COPY);
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().fetchData(criteria);
				// Rendering all rows with visible overflow lets the grid grow to its content
				// instead of scrolling.
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setShowAllRecords(true);
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setBodyOverflow(Overflow.VISIBLE);
				InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid().setOverflow(Overflow.VISIBLE);

				this.principalLayout = new VLayout();
				this.principalLayout.setAlign(VerticalAlignment.TOP);
				this.principalLayout.setAutoHeight();
				this.principalLayout.setWidth100();

				this.tit = new Label();
				this.tit.setWrap(false);
				this.tit.setContents("<h2>Elemento Devolutivo</h2>");
				this.tit.setHeight(35);
				this.tit.setWidth("*");

				this.tituloLayout = new HLayout();
				this.tituloLayout.addMember(this.tit);

				this.headLayout = new VLayout();
				this.headLayout.setAutoHeight();

				this.filterLayout = new VLayout();
				this.filterLayout.setAutoHeight();

				// Shared formatter for all amounts in the header table: thousands separators and
				// two decimals.
				NumberFormat nf = NumberFormat.getFormat("#,##0.00");

				this.table = new HTMLTable();

				// Each row is label, value, label, value. Values come from the selected grid
				// record, including attributes such as nom_cen_op, desc_estructura and
				// fecha_ingreso that are not among the data source's Fields constants.
				String[] linearow1 = new String[] { "No. Secuencia: : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("id_inventario_dv"), "Codigo:  : ",
						InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("codigo_elemento") };
				this.table.addRow(linearow1);

				String[] linearow2 = new String[] { "Descripción : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("descripcion"),
						"Centro Operación : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("nom_cen_op") };
				this.table.addRow(linearow2);

				String[] linearow3 = new String[] { "Tipo Almacenamiento : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("desc_tipo_almac"), "Responsable : ",
						InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("completo") };
				this.table.addRow(linearow3);

				String[] linearow4 = new String[] { "Estructura : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("desc_estructura"), "Espacio : ",
						InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("desc_espacio") };
				this.table.addRow(linearow4);

				String[] linearow5 = new String[] { "Vida Útil : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("vida_util"), "Dias Depreciados : ",
						InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("dias_depreciados") };
				this.table.addRow(linearow5);

				String estado = "Inactivo";
				// A true estado shows Activo; false keeps Inactivo.
				if (InfInventarioHistoricoElementoDV.this.record.getAttributeAsBoolean("estado")) {
					estado = "Activo";
				}

				String[] linearow6 = new String[] { "Fecha Ingreso : ", InfInventarioHistoricoElementoDV.this.record.getAttributeAsString("fecha_ingreso"), "Estado : ", estado };
				this.table.addRow(linearow6);

				// Amounts go through formatearValor, so a missing amount shows as an empty cell
				// instead of text.
				String[] linearow7 = new String[] { "Costo Histórico : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("costo_inicial")), "Valor de Valoración : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("valor_valoracion")) };
				this.table.addRow(linearow7);

				String[] linearow8 = new String[] { "Ajuste CH Convergencia : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("ajuste_ch_convergencia")), "Valor Ajuste Avaluo : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("valor_ajuste_avaluo")) };
				this.table.addRow(linearow8);

				String[] linearow9 = new String[] { "Valor Residual : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("valor_residual")), "Nuevo Costo Historico : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("nuevo_costo_inicial")) };
				this.table.addRow(linearow9);

				String[] linearow10 = new String[] { "Valor Libros : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("costo_actual")), "Valor Deterioro : ",
						formatearValor(nf, InfInventarioHistoricoElementoDV.this.record.getAttributeAsDouble("valor_deterioro")) };
				this.table.addRow(linearow10);

				// The table is rendered as one label with the given background color and grows to
				// fit its rows.
				this.tabCanvas = this.table.renderAsLabel("#d7e6ec");
				this.tabCanvas.setAutoHeight();
				this.filterLayout.addMember(this.tabCanvas);

				// The parts separator line is created and added to the layout but stays hidden.
				this.linea1 = new LineItem("linea1", "Partes del Inventario").getLine();
				this.linea1.setVisible(false);

				// These two flexible-width canvases flank the 850-pixel inner column, centering it
				// in the window.
				Canvas izq = new Canvas();
				izq.setWidth("*");

				Canvas der = new Canvas();
				der.setWidth("*");

				HLayout marco = new HLayout();
				VLayout marcoInterno = new VLayout();
				marcoInterno.setWidth(850);

				// headLayout has no members and is hidden before the layout is returned, so it
				// takes no space.
				marcoInterno.addMember(this.headLayout);
				marcoInterno.addMember(this.tituloLayout);
				marcoInterno.addMember(this.filterLayout);
				marcoInterno.addMember(this.linea1.getCanvas());

				marco.addMember(izq);
				marco.addMember(marcoInterno);
				marco.addMember(der);

				this.buttonLayout = new HLayout();
				this.buttonLayout.setAutoHeight();

				this.gridLayout = new HLayout();
				// Spacer with 80% height placed between the button row and the parts grid.
				VLayout espacio = new VLayout();
				espacio.setHeight("80%");
				this.gridLayout.addMember(InfInventarioHistoricoElementoDV.this.datasourceList.getListGrid());
				this.gridLayout.setAlign(Alignment.CENTER);

				this.principalLayout.addMember(marco);
				this.principalLayout.addMember(this.buttonLayout);
				this.principalLayout.addMember(espacio);
				this.principalLayout.addMember(this.gridLayout);
				this.headLayout.hide();
				return this.principalLayout;
			}

		};

		// The actions object is set before iniciarWinModal builds the window; the standard buttons
		// are hidden and the close button is shown after that call.
		win.setWinModalAcciones(acc);
		win.setWidth(1250);
		win.setHeight(700);
		win.setEspacioTop("5%");
		win.setEspacioBottom("5%");
		win.iniciarWinModal();
		win.setVerBotones(false);
		win.verBotonCerrar(true);
	}
}
