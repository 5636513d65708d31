/*
 * Lists novedades of valoración or avalúo, filtered by date range, document type and type, and
 * opens their detail. The hidden fecha_proceso_inv item is loaded from the application properties
 * in init. cambiaSelectedRecord compares the selected row against it to decide whether buttons 2
 * and 4 are enabled. Button 4 opens DetNovedadValoracionElementosTR for the selected novedad.
 * defineServicioJasper picks the report and its title from the radio group.
 */
package net.oblabex.inventario.client.mod.transaction.novValElem;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.novValElem.NovedadValoracionElementosDS;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

/**
 * Grilla que muestra cada una de las novedades ya sea de valoracion o de avaluo según el tipo
 * que el usuario haya seleccionado, se posee la posibilidad de agregar activos para la
 * novedad seleccionada, siempre que sea del mes y año de la fecha de proceso.
 */
public class NovedadValoracionElementosTR extends CompoundEditorTR {

	private static final String VALORACION = "Valoración";
	private static final String AVALUO = "Avaluo";

	/**
	 * titulo is both the list title and the valoración report name; titulo2 is the avalúo report
	 * name written to nombre_reporte.
	 */
	private final String titulo = "Novedad de Valoración de Activos";
	private String titulo2 = "Novedad de Avaluo de Activos";

	private CcTextItem nombre_reporte;

	private CcDateItem fecha_ini;

	private CcDateItem fecha_fin;

	private CcTipoDocumento tipo_doc;

	private GenericTransaction detalleNovedad;
	
	private RadioGroupItem combo;
	
	private CcDateItem fecha_proceso_inv;
	
	private ListGridRecord record;			

	public NovedadValoracionElementosTR() {
		super(NovedadValoracionElementosDS.getInstance());
		init();
	}

	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(true);
		getButton2().setVisible(true);
		getButton3().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setWidth(150);
		getButton4().setTitle("Agregar Activos");
		getButton4().setIcon("./icon/view.png");
		// nombre_reporte and fecha_proceso_inv are used here without being created, so
		// generarFilterItems must already have built them. The process date is parsed from the
		// fecha_proceso_inv property with the Date(String) constructor.
		nombre_reporte.setVisible(false);
		// fecha de proceso para saber si esta disponible o no la opcion agregar
		String fecha_proceso_inv_text = AppPropertiesHolder.getInstance()
										.getProperty("fecha_proceso_inv");
		Date fech = new Date(fecha_proceso_inv_text);
		fecha_proceso_inv.setDefaultValue(fech);
		fecha_proceso_inv.setVisible(false);		
	}

	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Nov.", true,true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Nov.",false,true);
		DateToolSH.validarRangoFechas(fecha_ini,fecha_fin);
		fecha_proceso_inv = new CcDateItem("fecha_proceso_inv",
				"fecha_proceso_inv", false,false);
		tipo_doc = new CcTipoDocumento();
		LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
		// The empty key lists both types; keys 1 and 2 match the type values that the detail view
		// checks.
		valueMap.put("", "Valoración/Avaluo");
		valueMap.put("1","Valoración");
		valueMap.put("2","Avaluo");
		FormItem id_tipo_valoracion = 
			BuilSelectItem.buildSelectItemMap("id_tipo_valoracion", "Tipo Valoración", valueMap, null);		
		// Chooses which report defineServicioJasper uses; it defaults to valoración.
		combo = new RadioGroupItem("tipo_valoracion", "Tipo Reporte PDF/XLS");
		combo.setValueMap(new String[] { VALORACION, AVALUO });
		combo.setDefaultValue(VALORACION);
		FormItem[] array = new FormItem[] { nombre_reporte, fecha_ini,
				fecha_fin, tipo_doc, id_tipo_valoracion,
				combo, fecha_proceso_inv };
		return array;
	}

	protected FormItem[] filterFechas() {		
		FormItem[] array = new FormItem[] { fecha_ini,
				fecha_fin,fecha_proceso_inv };
		return array;
	}

	protected String defineServicioJasper() {		
		// A null or non-matching radio value falls to the avalúo branch. The chosen title is
		// written to the hidden nombre_reporte before the report name is returned.
		if ((combo.getValueAsString()!=null) && (combo.getValueAsString().equalsIgnoreCase(VALORACION))) {
			nombre_reporte.setValue(titulo);
			return NovedadValoracionElementosDS.getInstance().JASPER_NAME;
		}
		else {			
			nombre_reporte.setValue(titulo2);
			return "nov_aval_elem";
		}
	}
		
	protected void eventoBoton4() {
		// A new detail view is built on each click. The selected row becomes the record item
		// before invocarHijo, because the detail view reads the novedad's id, type and dates from
		// a record item.
		detalleNovedad = new DetNovedadValoracionElementosTR();
		addTransaction(detalleNovedad);
		setRecordItem(getSelectedRecord());
		invocarHijo(detalleNovedad);		
	}
	
	protected void cambiaSelectedRecord(ListGridRecord record) {
		this.record = record;
		// With no selection, buttons 2 to 5 are disabled and nothing else is checked.
		if (this.record == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		Date temp = this.record.getAttributeAsDate("fecha_novedad");
		// Buttons 2 and 4 are enabled only when both the year and the month of fecha_novedad match
		// the process date. For example, a novedad in month 4 with a process date in month 4 of
		// the same year enables them, while one in month 3, or in month 4 of another year,
		// disables them. Buttons 3 and 5 are left unchanged here.
		if (DateToolSH.getYear(temp).equals(
				DateToolSH.getYear(fecha_proceso_inv.getValueAsDate()))) {

			if (DateToolSH.getMonth(temp).equals(
					DateToolSH.getMonth(fecha_proceso_inv.getValueAsDate()))) {
				getButton2().enable();
				getButton4().enable();
			} else {
				getButton2().disable();
				getButton4().disable();
			}
		} else {
			getButton2().disable();
			getButton4().disable();
		}
	}

}
