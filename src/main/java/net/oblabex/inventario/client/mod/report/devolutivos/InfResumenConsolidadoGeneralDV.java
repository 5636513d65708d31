package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.report.InfResumenConsolidadoGeneralDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

/**
 * Consolidated summary per accounting account, with the PGN and SGR amounts side by side and the
 * totals in the summary row. Without a centre it covers every centre.
 */
public class InfResumenConsolidadoGeneralDV extends FiltroGeneralTR {
	private static final String NOMBRE = "Resumen Consolidado General";

	public InfResumenConsolidadoGeneralDV() {
		super(InfResumenConsolidadoGeneralDS.getInstance(), true);
		init();
	}

	/**
	 * Only the report output and the grid are offered, so the four action buttons are hidden.
	 */
	private void init() {
		setTitulo(NOMBRE);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {}

	@Override
	protected FormItem[] generarFilterItems() {
		CcVigencia vigencia = new CcVigencia();
		// Vigencia and periodo are required. There is no date range.
		vigencia.setRequired(true);
		CcPeriodo periodo = new CcPeriodo();
		periodo.setRequired(true);
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setOnClickClear(true);
		// Hidden carrier for the report title.
		CcTextItem nombreRep = new CcTextItem("nombre_reporte", "");
		nombreRep.setDefaultValue(NOMBRE);
		nombreRep.setVisible(false);
		return new FormItem[] {nombreRep, vigencia, periodo, centroOpe};
	}

	@Override
	protected FormItem[] filterFechas() {return null;}

	@Override
	protected String defineServicioJasper() {
		return InfResumenConsolidadoGeneralDS.getInstance().JASPER_NAME;
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfResumenConsolidadoGeneralDS.getInstance());
		aux.getListGrid().setFields(InfResumenConsolidadoGeneralDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// BASIC fetch loads every row at once, so the summary row totals the whole result.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setShowGridSummary(true);
		return aux;
	}
}
