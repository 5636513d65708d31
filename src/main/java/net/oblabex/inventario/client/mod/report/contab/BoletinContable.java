/*
 * Builds the filter form and results grid for a family of accounting reports. A radio group picks
 * the report kind, and that one choice drives the rest of the form. It decides which filter items
 * show, whether the transaction type is required, and, through defineServicioJasper, which report
 * service name is returned and what title goes into the hidden nombre_reporte item. The
 * application property entidad_cliente decides which report kinds are offered. Results are grouped
 * by desc_grup, with per-group and whole-grid summaries.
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

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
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

public class BoletinContable extends FiltroGeneralTR {
	/**
	 * These display strings are also the radio values, and the show-if conditions and
	 * defineServicioJasper compare against them case-insensitively, so editing any text changes
	 * both what the user sees and which branch matches.
	 */
	private static final String BOLETIN = "Boletín Contable";
	private static final String BOLETIN_CONVERG= "Boletín Contable - Convergencia";
	private static final String PPYE = "Conciliación PPYE";
	private static final String DEPRE = "Conciliación Depreciación";
	/**
	 * Default hidden report title; the convergence report uses it with " Convergencia" appended.
	 */
	private static final String NOMBRE = "BoletinContable";
	private static final String PPYESGR= "Conciliación PPYE - SGR";
	private static final String DEPRESGR = "Conciliación Depreciación - SGR";
	private static final String PPYECONSOL= "Conciliación PPYE - Consolidado";
	private static final String DEPRECONSOL = "Conciliación Depreciación - Consolidado";
	private static final String PPYEGRUPO= "Conciliación PPYE - Grupo Origen";
	private static final String DEPREGRUPO = "Conciliación Depreciación - Grupo Origen";
	private CcVigencia vig;
	private CcPeriodo per;
	private CcGrupoAlmacenamiento grup;
	private CcLinea lin;
	private CcCentroOperaciones cen;
	private CcTextItem nombreRep;
	private CcTipoTransaccionContab transac;
	private FormItem operador;
	private CcTipoOrigen tipoOrigen;
	/**
	 * Read by all three show-if conditions and by defineServicioJasper, so it must be assigned in
	 * generarFilterItems before any of them runs.
	 */
	private RadioGroupItem multiInforme;
	
	public BoletinContable() {
		super(BolContabDS.getInstance(),true);
		init();
	}
	
	/**
	 * All four inherited buttons are hidden, so this screen offers no per-row actions, and
	 * cambiaSelectedRecord is left empty to match.
	 */
	private void init(){
		setTitulo(BOLETIN);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {}

	@Override
	protected FormItem[] generarFilterItems() {
		per= new CcPeriodo();
		per.setRequired(true);
		vig = new CcVigencia();
		vig.setRequired(true);
		grup= new CcGrupoAlmacenamiento();
		lin= new CcLinea();
		cen= new CcCentroOperaciones();
		transac = new CcTipoTransaccionContab();
		transac.setRequired(true);
		// Redrawing on change re-runs the show-if conditions of other items, including the
		// multiInforme-based ones below.
		transac.setRedrawOnChange(true);
		// The transaction type does not apply to the "Grupo Origen" reports
		transac.setShowIfCondition(new FormItemIfFunction() {
			// Besides hiding the item, the condition clears, un-requires and disables it. No stale
			// transaction type is then submitted, and form validation is not blocked by a field
			// the user cannot see.
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if( multiInforme.getValueAsString().equalsIgnoreCase(PPYEGRUPO)){
					transac.clearValue();
					transac.setRequired(false);
					transac.setDisabled(true);
					return false;
				}
				if( multiInforme.getValueAsString().equalsIgnoreCase(DEPREGRUPO)){
					transac.clearValue();
					transac.setRequired(false);
					transac.setDisabled(true);
					return false;
				}
				// Every other report kind restores the requirement, so switching back from a Grupo
				// Origen report makes the transaction type mandatory again.
				transac.setRequired(true);
				transac.setDisabled(false);
				return true;
			}
		});
		nombreRep = new CcTextItem("nombre_reporte", "");
		nombreRep.setDefaultValue(NOMBRE);
		nombreRep.setVisible(false);
		multiInforme = new RadioGroupItem("tipo","Tipo de Reporte");
		multiInforme.setRedrawOnChange(true);
		// A missing or non-numeric property makes parseInt throw NumberFormatException, and the
		// filter items are not returned.
		int aplica_emp=Integer.parseInt(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue());
		// A value of 3 offers only the SGR reconciliations; any other value offers the
		// consolidated and Grupo Origen variants instead.
		if (aplica_emp !=3){
			multiInforme.setValueMap(BOLETIN,BOLETIN_CONVERG, PPYE,DEPRE,PPYECONSOL,DEPRECONSOL,PPYEGRUPO,DEPREGRUPO);
		}
		else {
			multiInforme.setValueMap(BOLETIN,BOLETIN_CONVERG, PPYESGR,DEPRESGR);			
		}
		multiInforme.setDefaultValue(BOLETIN);
		multiInforme.setVertical(true);
		tipoOrigen = new CcTipoOrigen();
		tipoOrigen.setRedrawOnChange(true);
		// Shown only for the two SGR reports, which are offered only when entidad_cliente is 3.
		tipoOrigen.setShowIfCondition(new FormItemIfFunction() {				
				public boolean execute(FormItem item, Object value, DynamicForm form) {
					if( multiInforme.getValueAsString().equalsIgnoreCase(PPYESGR)){
						return true;
					}
					if( multiInforme.getValueAsString().equalsIgnoreCase(DEPRESGR)){
						return true;
					}
					return false;
				}
				});
		// Clearing both items on each report change keeps a value picked for one kind from being
		// sent with another kind whose form hides that item. operador is assigned further down,
		// but the handler reads the field only when the event fires.
		multiInforme.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) {
				tipoOrigen.clearValue();
				operador.clearValue();
			}
		});
		LinkedHashMap<String, String> valueMap= new LinkedHashMap<String, String>();
		// The empty-key entry lets the group origin be left blank; LinkedHashMap keeps the options
		// in insertion order: blank, PGN, SGR.
		valueMap.put("", "");
		valueMap.put("1", "PGN");
		valueMap.put("2", "SGR");
		operador= BuilSelectItem.buildSelectItemMap("id_grupo_origen", "Grupo Origen",valueMap,null);
		operador.setRedrawOnChange(true);
		// Shown only for the two Grupo Origen reports, the same two for which the transaction type
		// is hidden.
		operador.setShowIfCondition(new FormItemIfFunction() {				
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if( multiInforme.getValueAsString().equalsIgnoreCase(PPYEGRUPO)){
					return true;
				}
				if( multiInforme.getValueAsString().equalsIgnoreCase(DEPREGRUPO)){
					return true;
				}
				return false;
			}
			});
		FormItem filterItems[]= {nombreRep,vig,per,grup, lin, cen,transac,operador,multiInforme,tipoOrigen};
		return filterItems;
	}

	@Override
	protected FormItem[] filterFechas() {return null;}

	@Override
	protected String defineServicioJasper() {
		if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(BOLETIN)){
			nombreRep.setValue(NOMBRE);
			return "boletin_cont";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(PPYE)){
			nombreRep.setValue(PPYE);
			return "boletin_cont_ppye";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(DEPRE)){
			nombreRep.setValue(DEPRE);
			return "boletin_cont_depre";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(PPYESGR)){
			nombreRep.setValue(PPYESGR);
			return "boletin_cont_ppye_sgr";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(DEPRESGR)){
			nombreRep.setValue(DEPRESGR);
			return "boletin_cont_depre_sgr";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(PPYECONSOL)){
			nombreRep.setValue(PPYECONSOL);
			return "boletin_cont_ppye_consol";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(DEPRECONSOL)){
			nombreRep.setValue(DEPRECONSOL);
			return "boletin_cont_depre_consol";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(PPYEGRUPO)){
			nombreRep.setValue(PPYEGRUPO);
			return "boletin_cont_ppye_grupo";
		}
		else if (multiInforme.getValueAsString()!=null && multiInforme.getValueAsString().equalsIgnoreCase(DEPREGRUPO)){
			nombreRep.setValue(DEPREGRUPO);
			return "boletin_cont_depre_grupo";
		}
		else {
			// Reached by BOLETIN_CONVERG and also by a null or unmatched value, giving the title
			// "BoletinContable Convergencia" and the convergence service.
			nombreRep.setValue(NOMBRE+" Convergencia");
			return "boletin_cont_convergencia";
		}
		}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(BolContabDS.getInstance());
		aux.getListGrid().setFields(BolContabDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// BASIC fetch mode loads all matching rows in one request, which grouping and summaries
		// over the whole result need.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(BolContabDS.Fields.desc_grup.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		// SmartGWT allows grouping only while the record count stays within this limit, so larger
		// results show ungrouped.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
		}
}
