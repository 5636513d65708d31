/*
 * Builds a filter form for a kardex report of consumption elements over a date range and a range
 * of element codes, and names the Jasper report to run. The superclass gets the form items from
 * generarFilterItems. inicializar then hides the generic buttons and the report-name item, and
 * wires the two date items. A start after the end, or an end before the start, opens a confirm
 * dialog and is then corrected. filterFechas returns the same date pair.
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

public class InfKardexElemCONRango extends FiltroGeneralTR {
	private String titulo = "Informe de Kardex Elementos de Consumo por Rango de Códigos";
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
	 * Dereferences nombre_reporte, fechaIni and fechaFin, which are only created in
	 * generarFilterItems, so that method must already have run when the constructor calls this
	 * one; otherwise these calls fail on null.
	 */
	private void inicializar() {
		setTitulo(this.titulo);
		this.setDrag(true);
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
		this.nombre_reporte.setDefaultValue(this.titulo);
		this.nombre_reporte.setValue(this.titulo);
		this.nombre_reporte.setVisible(false);
		fechaIni.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// An emptied start date is left alone, since the range check below needs a value.
				if (fechaIni.getValueAsDate()==null) {
					return;
				}
				// Runs only when an end date is set and the start is later, e.g. start in May and
				// end in March. The dialog's callback then calls updateFirstDay with the end
				// date's year and month. The callback never reads its Boolean, so the correction
				// happens whichever answer is given.
				if (fechaFin.getValueAsDate()!=null && fechaIni.getValueAsDate().compareTo(fechaFin.getValueAsDate()) > 0) {
					SC.confirm(fechaIni.getTitle(),
							"Fecha no puede ser mayor a " + fechaFin.getValueAsStringOblaBex(),
							new BooleanCallback() {
								@Override
								public void execute(Boolean value) {
									fechaIni.updateFirstDay(
											DateToolSH.getYear(fechaFin.getValueAsDate()),
											DateToolSH.getMonth(fechaFin.getValueAsDate()));
									fechaIni.focusInItem();
								}
							});
				} else {
					// An accepted start also goes through updateFirstDay with its own year and
					// month, so both branches end in the same call and in a focus on the item.
					fechaIni.updateFirstDay(DateToolSH.getYear(fechaIni.getValueAsDate()),
							DateToolSH.getMonth(fechaIni.getValueAsDate()));
					fechaIni.focusInItem();
				}
			}
		});
		fechaFin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Checks only when both dates are present. An end earlier than the start is
				// replaced by the start date itself once the dialog closes, again regardless of
				// the answer.
				if (fechaFin.getValueAsDate()!=null && fechaIni.getValueAsDate()!=null && fechaFin.getValueAsDate().compareTo(fechaIni.getValueAsDate()) < 0)
					SC.confirm(fechaFin.getTitle(),
							"Fecha no puede ser menor a " + fechaIni.getValueAsStringOblaBex(),
							new BooleanCallback() {
								@Override
								public void execute(Boolean value) {
									fechaFin.setValue(fechaIni.getValueAsDate());
									fechaFin.focusInItem();
								}
							});
			}
		});
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		this.nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		// nombre_reporte carries the report title as its default value; both are set and the
		// item is hidden in inicializar.
		this.nombre_reporte.setDefaultValue(this.titulo);
		this.fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", Boolean.TRUE);
		this.fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", Boolean.FALSE);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		
		this.codigoElementoIni = new CcCatalogoElemento();
		this.codigoElementoIni.setTitle("Código Elemento Ini.");
		this.codigoElementoIni.setName("codigo_elemento_ini");
		// Restricts the catalog to the consumption inventory type by sending the enum ordinal as a
		// string, so the filter value shifts if TipoInventario's constants are reordered. The
		// end-code item below uses the same filter.
		this.codigoElementoIni.addAttributeFilter(
				ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		this.codigoElementoIni.setRequired(true);
		
		this.codigoElementoFin = new CcCatalogoElemento();
		this.codigoElementoFin.setTitle("Código Elemento Fin");
		this.codigoElementoFin.setName("codigo_elemento_fin");
		this.codigoElementoFin.addAttributeFilter(
				ClaseDS.Fields.tipo_inventario.toString(),
				TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
		this.codigoElementoFin.setRequired(true);
		
		this.op = new CcCentroOperaciones();this.op.setRequired(true);
		this.op.setOnClickClear(true);
		this.almac = new CcTipoAlmacenamiento();
		this.almac.setRequired(true);
		this.almac.setOnClickClear(true);
		// The array order is the order the items are handed to the superclass, with the hidden
		// nombre_reporte first and the two code items separated by op and almac.
		final FormItem[] array = { this.nombre_reporte, this.fechaIni, this.fechaFin
				, this.op, this.codigoElementoIni,this.almac
				,this.codigoElementoFin
				};
		return array;
	}

	@Override
	 protected FormItem[] filterFechas() {
		 final FormItem[] array = new FormItem[2];
		 array[0] =  this.fechaIni;
		 array[1] =  this.fechaFin;
		 return array;
	 }

	@Override
	protected String defineServicioJasper() {
		 // The report name is read from the data source constant, so every request from this form
		 // targets the same Jasper report.
		 return InfKardexElemCONRangoDS.getInstance().JASPER_NAME.toString();
	}




}
