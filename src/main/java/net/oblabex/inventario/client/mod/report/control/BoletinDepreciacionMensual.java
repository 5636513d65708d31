/*
 * Builds a monthly depreciation bulletin screen on FiltroGeneralTR, bound to the InfBolDepreMenDS
 * data source. generarFilterItems creates the filter form and keeps the visible pickers in fields:
 * fiscal year, period, operations center and storage type, plus two hidden text items.
 * defineServicioJasper names the report service "boletin_men_depre", and defineAdminGrid sets up a
 * grid grouped by line and then class. A change handler keeps the hidden nom item in step with the
 * chosen operations center.
 */
package net.oblabex.inventario.client.mod.report.control;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.InfBolDepreMenDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class BoletinDepreciacionMensual extends FiltroGeneralTR {
	
	private CcVigencia vig;
	private CcPeriodo per;
	private CcTipoAlmacenamiento almac;
	private CcCentroOperaciones cen;
	
	private CcTextItem nomRep;
	
	
	public BoletinDepreciacionMensual() {
		super(InfBolDepreMenDS.getInstance());
		init();
	}
	
	/**
	 * Called from the constructor after super has run, so the inherited buttons already exist when
	 * they are hidden here.
	 */
	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Boletín de Depreciación Mensual");
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Hidden item that carries the display name of the selected operations center next to its
		// id; it is final so the change handler below can capture it.
		final CcTextItem nom = new CcTextItem("nom_cen_op", "nombre");
		nom.setVisible(false);
		
		per = new CcPeriodo();
		per.setName("per_ini");
		
		vig = new CcVigencia();
		vig.setName("vig_ini");
		
		almac = new CcTipoAlmacenamiento();
		almac.setOnClickClear(true);
		
		// Pre-selects the operations center whose id is stored in the application properties under
		// the id_cen_op_log key.
		cen = new CcCentroOperaciones();
		cen.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		cen.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				// Guarded because there may be no selected record; in that case nom keeps whatever
				// name it held before.
				if(cen.getSelectedRecord()!=null)
					nom.setValue(cen.getSelectedRecord().getAttributeAsString(CentroOperacionDS.Fields.nom_cen_op.toString()));
			}
		});
		
		// Hidden item, named nombre_reporte, whose default value holds the fixed report name for
		// this screen.
		nomRep = new CcTextItem("nombre_reporte", "");
		nomRep.setDefaultValue("BoletinDepreciacionMensual");
		nomRep.setVisible(false);
		
		// The form items appear in this order; nom and nomRep are included even though hidden, so
		// their values stay part of the form.
		FormItem[] array = { vig, per, cen, almac, nom, nomRep };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {		
		return "boletin_men_depre";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfBolDepreMenDS.getInstance());
		aux.getListGrid().setFields(InfBolDepreMenDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		// Nested grouping: rows are grouped first by desc_linea, then by desc_clase within each
		// line, and every group starts expanded.
		aux.getListGrid().setGroupByField(new String[] {InfBolDepreMenDS.Fields.desc_linea.toString(), 
				InfBolDepreMenDS.Fields.desc_clase.toString()});		
		aux.getListGrid().setShowGridSummary(true);
		// Raises the grouping limit to 5000 records; SmartGWT does not group a result set larger
		// than this limit.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}
}
