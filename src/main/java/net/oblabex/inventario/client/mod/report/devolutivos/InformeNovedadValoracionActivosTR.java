/*
 * Builds a filter screen for asset valuation novelty reports, where a radio group chooses which of
 * three Jasper reports is produced. generarFilterItems creates the date range, document type,
 * valuation type and report-choice items, and filterFechas returns the same two date instances.
 * defineServicioJasper reads the radio choice, writes the matching title into the hidden
 * nombre_reporte item and returns the report name.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.report.InformeNovedadValoracionActivosDS;
import net.oblabex.inventario.client.ds.transaction.novValElem.NovedadValoracionElementosDS;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class InformeNovedadValoracionActivosTR extends CompoundEditorTR {

	private static final String INF_VALORA = "Informe Valoración";
	private static final String VALORACION = "Nov. Valoración";
	private static final String AVALUO = "Nov. Avaluo";
	private String titulo = "Novedad de Valoración de Activos";
	private String titulo2 = "Novedad de Avaluo de Activos";
	private String titulo3 = "Informe Novedad de Valoración de Activos";

	private CcTextItem nombre_reporte;
	private CcDateItem fecha_ini, fecha_fin;
	private CcTipoDocumento tipo_doc;
	private RadioGroupItem combo;

	public InformeNovedadValoracionActivosTR() {
		super(InformeNovedadValoracionActivosDS.getInstance());
		init();
	}

	private void init() {
		setTitulo(titulo3);
		setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		nombre_reporte.setVisible(false);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		// Both dates are created before validarRangoFechas receives them as a start and end pair.
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Nov.", true, true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Nov.", false, true);
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
		tipo_doc = new CcTipoDocumento();
		// LinkedHashMap keeps insertion order, so the empty key labelled for both types is listed
		// first, followed by keys 1 and 2.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("", "Valoración/Avaluo");
		valueMap.put("1", "Valoración");
		valueMap.put("2", "Avaluo");
		FormItem id_tipo_valoracion = BuilSelectItem.buildSelectItemMap("id_tipo_valoracion", "Tipo Valoración", valueMap, null);
		combo = new RadioGroupItem("tipo_valoracion", "Tipo Reporte PDF/XLS");
		combo.setValueMap(INF_VALORA, VALORACION,AVALUO);
		// With INF_VALORA as the default, an untouched radio group selects the general valuation
		// report.
		combo.setDefaultValue(INF_VALORA);
		FormItem[] array = { nombre_reporte, fecha_ini, fecha_fin, tipo_doc, id_tipo_valoracion, combo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {

		// Chooses the report and, as a side effect, retitles the hidden name item. The comparison
		// ignores case. A null value or any text other than the first two options, including
		// AVALUO, falls through to nov_aval_elem with titulo2.
		if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(INF_VALORA)) {
			nombre_reporte.setValue(titulo3);
			return InformeNovedadValoracionActivosDS.getInstance().JASPER_NAME.toString();
		} else if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase(VALORACION)) {
			nombre_reporte.setValue(titulo);
			return NovedadValoracionElementosDS.getInstance().JASPER_NAME.toString();
		} else {
			nombre_reporte.setValue(titulo2);
			return "nov_aval_elem";
		}
	}
}
