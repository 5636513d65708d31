/*
 * Drives a monthly depreciation screen that serves three reports from one filter form, built on
 * FiltroGeneralTR with the InfResDepreMenDS data source. generarFilterItems builds the form and
 * stores the radio group and the hidden report-name item in fields. defineServicioJasper later
 * reads the radio selection to choose the service and rewrites the hidden name to match. That read
 * needs generarFilterItems to have run first, because both fields are null until then.
 * defineAdminGrid shows rows grouped by operations center, with group and grid totals.
 */
package net.oblabex.inventario.client.mod.report.control;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.InfResDepreMenDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class InfGenDepreMen extends FiltroGeneralTR {
	
	/**
	 * The three radio labels; defineServicioJasper compares the selection against these same
	 * strings, so changing a label here also changes what it matches.
	 */
	private static final String INF_RES_DEPRE_MEN="Informe Resumen Depreciacion Mensual";
	private static final String INF_RES_EJECU="Informe Resumen Ejecutivo de Inventarios";
	private static final String INF_DEPRE_MEN_DET_ELEM="Informe Depreciacion Mensual Detallado por Elemento";
	
	private CcVigencia vig;
	private CcPeriodo per;
	private CcCentroOperaciones cen;
	private CcTipoAlmacenamiento almac;
	
	private CcTextItem nomRep;
	
	private RadioGroupItem combo;
		
	public InfGenDepreMen() {
		super(InfResDepreMenDS.getInstance());
		init();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		// Radio group "tipo" chooses which of the three reports is produced, and it starts on the
		// monthly summary.
		combo = new RadioGroupItem("tipo", "Reporte por");
		combo.setValueMap(INF_RES_DEPRE_MEN, INF_RES_EJECU, INF_DEPRE_MEN_DET_ELEM);
		combo.setDefaultValue(INF_RES_DEPRE_MEN);
		
		per = new CcPeriodo();
		per.setName("per_ini");
		per.setRequired(true);
		
		vig = new CcVigencia();
		vig.setName("vig_ini");
		vig.setRequired(true);
		
		cen = new CcCentroOperaciones();
		cen.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		almac = new CcTipoAlmacenamiento();				
		
		// Hidden report name; its default matches the name defineServicioJasper sets for the
		// monthly summary and for the fallback case.
		nomRep = new CcTextItem("nombre_reporte", "");
		nomRep.setDefaultValue("InformeResumenDepreciacionMensual");
		nomRep.setVisible(false);
		
		FormItem[] array = { vig, per, cen, almac, nomRep, combo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// The name is reset first so the fallback branch does not keep a name from an earlier
		// call. Example: choosing INF_RES_EJECU sets "InformeResumenEjecutivoDeInventarios" and
		// returns "res_ejecu_inv_dv", while a null or unknown value keeps
		// "InformeResumenDepreciacionMensual" and returns "inf_gen_depre_men".
		nomRep.setValue("InformeResumenDepreciacionMensual");
		// Matching ignores case, and each null check stops equalsIgnoreCase from being called on a
		// missing selection.
		if(combo.getValueAsString()!=null && combo.getValueAsString().equalsIgnoreCase(INF_RES_DEPRE_MEN)) {
			nomRep.setValue("InformeResumenDepreciacionMensual");
			return "inf_gen_depre_men";
		}else if(combo.getValueAsString()!=null && combo.getValueAsString().equalsIgnoreCase(INF_RES_EJECU)) {
			nomRep.setValue("InformeResumenEjecutivoDeInventarios");
			return "res_ejecu_inv_dv";
		}else if(combo.getValueAsString()!=null && combo.getValueAsString().equalsIgnoreCase(INF_DEPRE_MEN_DET_ELEM)) {
			nomRep.setValue("Informe DepreciacionMensualDetalladoElemento");
			return "inf_depre_men_det_elem";
		}else
			return "inf_gen_depre_men";
	}

	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Informe Resumen Depreciación Mensual");
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfResDepreMenDS.getInstance());
		aux.getListGrid().setFields(InfResDepreMenDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(InfResDepreMenDS.Fields.nom_cen_op.toString());
		aux.getListGrid().setShowGridSummary(true);
		// Besides the grid-wide totals, each operations-center group gets its own summary row.
		aux.getListGrid().setShowGroupSummary(true);
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}
}
