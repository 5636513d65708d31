/*
 * Builds the filter screen for a monthly report of purchase receipts and exports it to Excel
 * through a Jasper service. The superclass receives the report's data source. generarFilterItems
 * creates the filter items, and inicializar later configures or hides some of them. The element
 * picker keeps three hidden items, linea, clase and catalogo, filled from the selected element's
 * record. Only the first button is shown; pressing it validates the filter form and requests an
 * XLS export named inf_men_ingre_comp_total with the form values.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfMenIngreComSGRDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcContratoCO;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoBien;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfMenIngreComSGR extends FiltroGeneralTR {

	/**
	 * Declared final with a literal, so it is a compile-time constant that already holds its text
	 * even when read while the superclass constructor is still running.
	 */
	private final String titulo = "Informe Mensual de Ingresos de Compras por el SGR";

	/**
	 * Holds the report title as its default value; inicializar hides it, but it is still returned
	 * as a filter item.
	 */
	private CcTextItem nombre_reporte;
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcTipoAlmacenamiento talmacenamiento;
	private CcTercero tercero;
	private CcCatalogoElemento codigoElemento;
	private CcTipoOrigen tipo_origen;
	private CcTipoBien tipo_bien;
	private CcContratoCO contrato;

	public InfMenIngreComSGR() {
		super(InfMenIngreComSGRDS.getInstance());
		// Runs after super(...). inicializar dereferences nombre_reporte, which is assigned only
		// in generarFilterItems, so the superclass constructor must already have called that
		// method or this throws a NullPointerException.
		inicializar();
	}

	private void inicializar() {

		setTitulo(titulo);
		setDrag(true);

		// Button 1 becomes the single export action handled by eventoBoton1, and buttons 2 to 4
		// are hidden.
		getButton1().setVisible(true);
		getButton1().setTitle("Excel Total");
		getButton1().setWidth(150);
		getButton1().setIcon("./buttons/xls.png");

		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		vigencia = new CcVigencia();
		// vigencia and periodo are required, so validate() in eventoBoton1 blocks the export until
		// both have values.
		vigencia.setRequired(true);
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		talmacenamiento = new CcTipoAlmacenamiento();
		talmacenamiento.setOnClickClear(true);
		// These hidden items mirror the line, class and catalogue ids of the chosen element; they
		// are final so the anonymous handlers below can capture them.
		final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "linea");
		final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "clase");
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "catalogo");

		codigoElemento = new CcCatalogoElemento();

		tercero = new CcTercero();

		centroOpe = new CcCentroOperaciones();
		// Starts with the operations centre stored in the application properties under the
		// id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			}
		});

		codigoElemento = new CcCatalogoElemento();
		// The filter value is the enum constant's ordinal turned into text, so reordering
		// TipoInventario's constants changes what is sent.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				// On leaving the picker, ids are copied from the selected record. linea is always
				// overwritten, even with null, while clase and catalogo are set only when the
				// record has a value. Because the click handler clears all three first, an element
				// whose id_clase is null leaves clase empty rather than keeping an older class.
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr != null) {
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr != null) {
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking the picker empties the three hidden ids, so values from a previous
				// element are not kept alongside a new choice.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		tipo_origen = new CcTipoOrigen();
		tipo_bien = new CcTipoBien();
		contrato = new CcContratoCO();
		// Registers vigencia as a filter item of the contract picker, so vigencia must already
		// exist at this point.
		contrato.addItemFiltro(vigencia);

		// The hidden items stay in this array, so they remain filter items next to the visible
		// ones.
		FormItem[] array = { nombre_reporte, vigencia, periodo, centroOpe, talmacenamiento, tercero, codigoElemento, linea, clase, catalogo,
				tipo_origen, tipo_bien, contrato };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return InfMenIngreComSGRDS.getInstance().JASPER_NAME;
	}

	@Override
	protected void eventoBoton1() {
		if (getFilterForm().validate()) {
			// Sends all filter values as one record and asks for XLS output of
			// inf_men_ingre_comp_total, a name given here rather than taken from
			// defineServicioJasper.
			jasperService(ConsultaGenerica.FormatJasper.XLS, "inf_men_ingre_comp_total", getFilterForm().getValuesAsRecord());
		}
	}

}
