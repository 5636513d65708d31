/*
 * Filter screen for a purchase-income report, with a grid grouped by operation center that shows
 * group and grand summaries. Three radio groups drive the report. Change handlers translate two of
 * them, elements and income type, into Estado values held in hidden text items. The third picks
 * which Jasper service defineServicioJasper names. filterFechas returns the start and end date
 * items as the date filters.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.report.InfIngCompraConsDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class InfoIngCompraCons extends FiltroGeneralTR {

	private CcDateItem fecha_inicio;
	private CcDateItem fecha_final;
	private CcTercero proveedor;
	private RadioGroupItem elementos;
	private CcTextItem tipoElemento;
	private RadioGroupItem ingreso;
	private CcTextItem tipoContrato;
	private RadioGroupItem tipoInforme;

	public InfoIngCompraCons() {
		super(InfIngCompraConsDS.getInstance());
		init();
	}

	/**
	 * This adds handlers to items created in generarFilterItems. Those items must already exist
	 * when the constructor body runs, or these calls throw a NullPointerException.
	 */
	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		setTitulo("Informe De Ingresos De Compra");
		
		elementos.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (elementos.getValueAsString().equals("Devolutivos")) {
					tipoElemento.setValue(Estado.FALSE.getEstado());
				} else {
					if (elementos.getValueAsString().equals("Consumo")) {
						tipoElemento.setValue(Estado.TRUE.getEstado());
					} else {
						tipoElemento.setValue(Estado.TODOS.getEstado());
					}
				}
			}
		});
		
		ingreso.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (ingreso.getValueAsString().equals("Contrato Mínima Cuantía")) {
					tipoContrato.setValue(Estado.TRUE.getEstado());
				} else {
					if (ingreso.getValueAsString().equals("Contrato General")) {
						tipoContrato.setValue(Estado.FALSE.getEstado());
					} else {
						tipoContrato.setValue(Estado.TODOS.getEstado());
					}
				}
			}
		});
	}

	/**
	 * Empty, so selecting a row does not change any buttons on this screen.
	 */
	protected void cambiaSelectedRecord(ListGridRecord recordAr) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fecha_inicio = new CcDateItem("fecha_ini", "Fecha Inicial", true);
		fecha_final = new CcDateItem("fecha_fin", "Fecha Final", true);
		
		proveedor = new CcTercero();
		proveedor.setTitle("Proveedor");
		proveedor.setColSpan(4);
		
		elementos = new RadioGroupItem("elemento", "Elementos:");
		elementos.setValueMap("Devolutivos", "Consumo", "Todos");
		elementos.setDefaultValue("Todos");
		
		// Hidden; its value is set only by the elementos change handler and is never typed by the
		// user.
		tipoElemento = new CcTextItem("tipo_elemento", "Tipo Elemento");
		tipoElemento.setVisible(false);
		
		ingreso = new RadioGroupItem("ingreso", "Ingreso de:");
		ingreso.setValueMap("Contrato Mínima Cuantía", "Contrato General","Todos");
		ingreso.setDefaultValue("Todos");
		
		// Hidden; its value is set only by the ingreso change handler.
		tipoContrato = new CcTextItem("tipo_contrato", "Tipo Contrato");
		tipoContrato.setVisible(false);
		
		tipoInforme = new RadioGroupItem("tipo", "Informe:");
		tipoInforme.setValueMap("Detallado", "Resumido");
		tipoInforme.setDefaultValue("Resumido");
		
		FormItem[] campos = { 
				fecha_inicio, fecha_final, proveedor, elementos,
				ingreso, tipoElemento, tipoContrato, tipoInforme  
		};
		return campos;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] campos = { fecha_inicio, fecha_final };
		return campos;
	}

	/**
	 * Checks the selected value with endsWith: Detallado yields inf_ing_compra_cons, while
	 * Resumido, the default, falls through to inf_ing_compras_res.
	 */
	protected String defineServicioJasper() {
		if (tipoInforme.getValueAsString().endsWith("Detallado"))
			return "inf_ing_compra_cons";
		
		return "inf_ing_compras_res";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfIngCompraConsDS.getInstance());
		aux.getListGrid().setFields(InfIngCompraConsDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// Basic fetch mode together with showing all records loads the full result set in one
		// fetch and renders every row instead of paging.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		
		// All groups start expanded, keyed by operation center name, and each group and the whole
		// grid get summary rows.
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(InfIngCompraConsDS.Fields.nom_cen_op.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		
		return aux;
	}
}
