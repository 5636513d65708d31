package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.report.InfResumidoInventariosResponsableDS;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

/**
 * Summary of the devolutivo items per responsable for a vigencia and month: item count and
 * historical cost, grouped by type of responsable. The results area stays hidden until the first
 * filter runs.
 */
public class InfResumidoInventariosResponsableTR extends FiltroGeneralTR{
	private final String titulo ="Informe Resumido de Inventarios por Responsable";

	private CcTextItem nombre_reporte;
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcTercero tercero;

	public InfResumidoInventariosResponsableTR(){

		super(InfResumidoInventariosResponsableDS.getInstance(),true);
		init();
	}
	/**
	 * Runs after the superclass constructor and dereferences items that only generarFilterItems
	 * creates, so those items must already be built here.
	 */
	private void init(){
		setTitulo(titulo);
		setDrag( true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		nombre_reporte.setVisible(false);
		// Results stay hidden until eventoFiltrarTransaction shows them after the first search.
		hideResultadosLayout(null);
	}

	public void eventoFiltrarTransaction(){
		// Filters first, then reveals the results area hidden in init.
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem ("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		vigencia = new CcVigencia();
		// The rows carry the vigencia as id_vigencia.
		vigencia.setName(InfResumidoInventariosResponsableDS.Fields.id_vigencia.toString());
		vigencia.setRequired( true);
		periodo = new CcPeriodo();
		periodo.setRequired( true);
		// Optional: without a responsable every responsable is listed.
		tercero = new CcTercero();
		tercero.setTitle("Responsable");
		tercero.setOnClickClear(true);

		return new FormItem[]{nombre_reporte,vigencia,periodo,tercero};
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return InfResumidoInventariosResponsableDS.getInstance().JASPER_NAME;
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfResumidoInventariosResponsableDS.getInstance());
		aux.getListGrid().setFields(InfResumidoInventariosResponsableDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// BASIC loads all matching rows together, so the groups and their summaries cover the
		// whole result.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		aux.getListGrid().setGroupByField(InfResumidoInventariosResponsableDS.Fields.tipo_funcionario.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		return aux;
	}

}
