/*
 * Builds the filter form, results grid and report choice for the accounting bulletin and its
 * reconciliation variants. generarFilterItems creates the filter items and stores them in fields.
 * The show condition, the change handler and defineServicioJasper later read those fields, so they
 * depend on it having run first. The radio group multiInforme drives the rest: its value decides
 * whether tipoOrigen is shown, which Jasper service name defineServicioJasper returns, and which
 * label goes into the hidden nombreRep item. defineAdminGrid binds its grid to the same
 * BolContabDS singleton that is passed to the superclass.
 */
package net.oblabex.inventario.client.mod.report.contab;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.report.contab.BolContabDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcGrupoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.cc.CcTipoTransaccionContab;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class BoletinContable extends FiltroGeneralTR{

	/**
	 * These labels are both what the radio group shows and the keys compared in
	 * defineServicioJasper and in the show condition, so changing one text changes which branch it
	 * reaches.
	 */
	private static final String BOLETIN          = "Boletín Contable";
	private static final String BOLETIN_CONVERG  = "Boletín Contable - Convergencia";
	private static final String PPYE             = "Conciliación PPYE";
	private static final String DEPRE            = "Conciliación Depreciación";
	/**
	 * Default value of the hidden report name, and the prefix of the name used for the convergence
	 * report.
	 */
	private static final String NOMBRE           = "BoletinContable";
	private static final String PPYESGR            = "Conciliación PPYE - SGR";
	private static final String DEPRESGR           = "Conciliación Depreciación - SGR";


	private CcVigencia               vig;
	private CcPeriodo                per;
	private CcGrupoAlmacenamiento    grup;
	private CcLinea                  lin;
	private CcCentroOperaciones      cen;
	private CcTextItem               nombreRep;
	private CcTipoTransaccionContab  transac;
	private CcTipoOrigen             tipoOrigen;
	private RadioGroupItem           multiInforme;

	public BoletinContable() {
		super(BolContabDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Boletín Contable");
		// Hides the four buttons obtained from the superclass.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	/**
	 * Selecting a grid row has no effect on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		per             = new CcPeriodo();
		// Period, validity and transaction type are required, while storage group, line and
		// operations centre are left optional.
		per.setRequired(true);

		vig             = new CcVigencia();
		vig.setRequired(true);

		grup            = new CcGrupoAlmacenamiento();
		lin             = new CcLinea();
		cen             = new CcCentroOperaciones();

		transac         = new CcTipoTransaccionContab();
		transac.setRequired(true);

		// Hidden item sent with the filters: it starts as "BoletinContable" and
		// defineServicioJasper overwrites it with the label of the chosen report.
		nombreRep       = new CcTextItem("nombre_reporte", "");
		nombreRep.setDefaultValue(NOMBRE);
		nombreRep.setVisible(false);

		multiInforme = new RadioGroupItem("tipo","Tipo de Reporte");
		// Redrawing on change makes the form re-run tipoOrigen's show condition whenever the
		// selected report changes.
		multiInforme.setRedrawOnChange(true);
		
		// Integer.parseInt throws NumberFormatException if the entidad_cliente property is not a
		// whole number. The parsed value is used only to pick the radio options below.
		int aplica_emp = Integer.parseInt(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue());
		
		// La entidad cliente 3 usa las conciliaciones SGR
		switch(aplica_emp){
		case 3:
			// Entity 3 is never offered the plain PPYE and DEPRE options, and other entities are
			// never offered the SGR ones, so each group's branches in defineServicioJasper are
			// reachable only for its own entities.
			multiInforme.setValueMap(BOLETIN,BOLETIN_CONVERG,PPYESGR,DEPRESGR);
			break;
		default:
			multiInforme.setValueMap(BOLETIN,BOLETIN_CONVERG,PPYE,DEPRE);
			break;
		}
		
		// Starting on the plain bulletin gives the radio group a value before the user picks one.
		multiInforme.setDefaultValue(BOLETIN);
		multiInforme.setVertical(true);

		tipoOrigen = new CcTipoOrigen();
		tipoOrigen.setRedrawOnChange(true);
		// tipoOrigen is shown only while an SGR reconciliation is selected, with case ignored. For
		// example, "Conciliación PPYE - SGR" returns true and "Boletín Contable" returns false.
		tipoOrigen.setShowIfCondition(new FormItemIfFunction() {

			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if(multiInforme.getValueAsString().equalsIgnoreCase(PPYESGR)){
					return true;
				}
				if(multiInforme.getValueAsString().equalsIgnoreCase(DEPRESGR)){
					return true;
				}
				
				return false;
			}
		});
		// Clearing tipoOrigen on every report change stops a value chosen for one SGR
		// reconciliation from being sent with another report, including one where the item is
		// hidden.
		multiInforme.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				tipoOrigen.clearValue();
				
			}
		});
		
		FormItem array[] = {vig, per, grup, lin, cen, nombreRep, transac, multiInforme, tipoOrigen};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// This report has no date range items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {

		// Each branch sets nombreRep before returning, so the name sent matches the service. For
		// example, choosing "Conciliación Depreciación" stores that label and returns
		// "boletin_cont_depre".
		if(multiInforme.getValueAsString() != null && multiInforme.getValueAsString().equalsIgnoreCase(BOLETIN)){
			nombreRep.setValue(NOMBRE);
			return "boletin_cont";
		}

		if(multiInforme.getValueAsString() != null && multiInforme.getValueAsString().equalsIgnoreCase(PPYE)){
			nombreRep.setValue(PPYE);
			return "boletin_cont_ppye";
		}

		if(multiInforme.getValueAsString() != null && multiInforme.getValueAsString().equalsIgnoreCase(DEPRE)){
			nombreRep.setValue(DEPRE);
			return "boletin_cont_depre";
		}
		
		if(multiInforme.getValueAsString() != null && multiInforme.getValueAsString().equalsIgnoreCase(PPYESGR)){
			nombreRep.setValue(PPYESGR);
			return "boletin_cont_ppye_sgr";
		}
		
		if(multiInforme.getValueAsString() != null && multiInforme.getValueAsString().equalsIgnoreCase(DEPRESGR)){
			nombreRep.setValue(DEPRESGR);
			return "boletin_cont_depre_sgr";
		}


		// "Boletín Contable - Convergencia" ends here, and so does any value that matches no
		// branch above, null included. In each of these cases the name becomes "BoletinContable
		// Convergencia".
		nombreRep.setValue(NOMBRE + " " + "Convergencia");
		return "boletin_cont_convergencia";
	}

	@Override
	protected ListGridSH defineAdminGrid() {

		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(BolContabDS.getInstance());
		aux.getListGrid().setFields(BolContabDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// BASIC fetch mode loads the whole result in one request, and showAllRecords draws every
		// row at once.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		// Rows are grouped by desc_grup with every group open, and a summary row is added per
		// group and for the whole grid. Grouping is limited to 5000 records.
		aux.getListGrid().setGroupByField(BolContabDS.Fields.desc_grup.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}

}
