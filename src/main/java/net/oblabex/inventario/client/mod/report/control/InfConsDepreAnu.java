/*
 * Sets up the consolidated annual depreciation report screen on FiltroGeneralTR, using the
 * InfConsDepreAnuDS data source. Its filter form has a required fiscal year, an operations center
 * preset from the application properties, and a line picker. The center and line pickers can be
 * cleared on click, and the report service is "inf_cons_depre_anu". Unlike the monthly screens,
 * this class defines no grid of its own.
 */
package net.oblabex.inventario.client.mod.report.control;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.InfConsDepreAnuDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class InfConsDepreAnu extends FiltroGeneralTR{

	private CcVigencia vig;
	private CcCentroOperaciones cen;
	private CcLinea linea;

	
	public InfConsDepreAnu() {
		super(InfConsDepreAnuDS.getInstance());
		init();
	}
	
	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Informe Consolidado Depreciación Anual");
	}
		
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		vig = new CcVigencia();
		// Named "vigencia" here rather than "vig_ini" as in the monthly screens, and marked
		// required so form validation rejects an empty year.
		vig.setName("vigencia");
		vig.setRequired(true);

		cen = new CcCentroOperaciones();
		cen.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		cen.setOnClickClear(true);

		linea = new CcLinea();
		linea.setOnClickClear(true);
		
		FormItem[] array = {vig, cen, linea};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {		
		return "inf_cons_depre_anu";
	}
}
