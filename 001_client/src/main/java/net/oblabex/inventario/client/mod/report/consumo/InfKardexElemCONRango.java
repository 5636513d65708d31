/*
 * Builds a report filter for the consumption-element kardex over a range of element codes. It is a
 * FiltroGeneralTR tied to InfKardexElemCONRangoDS, and it names the Jasper report from that data
 * source. generarFilterItems creates every form field and stores them in the instance fields.
 * inicializar then hides the four generic buttons and the report-name field, and adds handlers
 * that keep the start date no later than the end date.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.InfKardexElemCONRangoDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

/**
 * The title string is used twice: as the window title and as the default value of the hidden
 * nombre_reporte field.
 */
public class InfKardexElemCONRango extends FiltroGeneralTR {

	
    private final String titulo = "Informe de Kardex Elementos de Consumo por Rango de Códigos";
	private CcTextItem nombre_reporte;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcCatalogoElemento codigoElementoIni;
	private CcCatalogoElemento codigoElementoFin;
	private CcCentroOperaciones op;
	private CcTipoAlmacenamiento almac;
	
	public InfKardexElemCONRango() {
		super(InfKardexElemCONRangoDS.getInstance(), true);
		inicializar();
	}
	
	/**
	 * Dereferences nombre_reporte, fechaIni and fechaFin without null checks, so it must run only
	 * after generarFilterItems has assigned those fields.
	 */
	private void inicializar() {
		setTitulo(titulo);

		setDrag(true);

		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		nombre_reporte.setVisible(false);

		// Equal dates pass, because compareTo returns 0. If the start is later than the end, the
		// dialog's callback ignores the Yes/No answer and always recomputes the start from the end
		// date's year and month. Otherwise the start is recomputed from its own year and month.
		fechaIni.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (fechaIni.getValueAsDate().compareTo(fechaFin.getValueAsDate()) > 0) {
					SC.confirm(fechaIni.getTitle(), "Fecha no puede ser mayor a " + fechaFin.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaIni.updateFirstDay(Integer.valueOf(DateToolSH.getYear(fechaFin.getValueAsDate())), Integer.valueOf(DateToolSH.getMonth(fechaFin.getValueAsDate())));
							fechaIni.focusInItem();
						}
					});
				} else {
					fechaIni.updateFirstDay(Integer.valueOf(DateToolSH.getYear(fechaIni.getValueAsDate())), Integer.valueOf(DateToolSH.getMonth(fechaIni.getValueAsDate())));
					fechaIni.focusInItem();
				}
			}
		});
		
		// Only an end date strictly before the start triggers the dialog. Whatever the user
		// answers, the end date is reset to equal the start, which leaves a zero-length range.
		fechaFin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if (fechaFin.getValueAsDate().compareTo(fechaIni.getValueAsDate()) < 0) {
					SC.confirm(fechaFin.getTitle(), "Fecha no puede ser menor a " + fechaIni.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaFin.setValue(fechaIni.getValueAsDate());
							fechaFin.focusInItem();
						}
					});
				}
			}
		});

	}
	

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
	}

	protected FormItem[] generarFilterItems() {
		// Hidden in inicializar, but kept in the item list so its default title value stays part
		// of the filter form.
		nombre_reporte = new CcTextItem("nombre_reporte","nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		
		codigoElementoIni = new CcCatalogoElemento();
		codigoElementoIni.setTitle("Código Elemento Ini.");
		codigoElementoIni.setName("codigo_elemento_ini");
		// The filter value is the enum's ordinal as a string, so reordering TipoInventario would
		// change which inventory type the catalogue lists.
		codigoElementoIni.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElementoIni.setRequired(true);
		
		codigoElementoFin = new CcCatalogoElemento();
		codigoElementoFin.setTitle("Código Elemento Fin");
		codigoElementoFin.setName("codigo_elemento_fin");
		codigoElementoFin.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElementoFin.setRequired(true);
		
		op = new CcCentroOperaciones();
		op.setRequired(true);
		op.setOnClickClear(true);
		
		almac = new CcTipoAlmacenamiento();
		almac.setRequired(true);
		almac.setOnClickClear(true);

		FormItem[] listaItem = { nombre_reporte, fechaIni, fechaFin, op, codigoElementoIni, almac, codigoElementoFin};
		return listaItem;
	}
	
	@Override
	protected FormItem[] filterFechas() {
		// Returns only the two date items, separate from the full list of filter items.
		FormItem[] listaItem = {fechaIni, fechaFin};
		return listaItem;
	}
	
	protected String defineServicioJasper() {		
		return InfKardexElemCONRangoDS.getInstance().JASPER_NAME.toString();
	}
	
}
