package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * A filter form, Filtrar and a read-only grid of a source, with the report buttons. The grid is
 * fetched on Filtrar with the filter values; every selection change reaches cambiaSelectedRecord.
 */
public abstract class FiltroGeneralTR extends ConsultaGenerica {

	protected CellFormat format = new CellFormat();
	private final BaseDataSource ds;
	private final ListGridSH adminGrid;

	public FiltroGeneralTR(BaseDataSource ds) {
		this(ds, false);
	}

	public FiltroGeneralTR(BaseDataSource ds, boolean flag) {
		this.ds = ds;
		adminGrid = defineAdminGrid();
		adminGrid.getListGrid().addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				cambiaSelectedRecord(getSelectedRecord());
			}
		});
		getResultadosLayout().addMember(adminGrid);
	}

	/** The source the screen was built on, or null. */
	protected BaseDataSource getDataSource() {
		return ds;
	}

	/** The results grid: the source's grid columns. Called once, while the screen is built. */
	protected ListGridSH defineAdminGrid() {
		ListGridSH grid = new ListGridSH();
		if (ds != null) {
			grid.getListGrid().setDataSource(ds);
			grid.getListGrid().setFields(ds.getFieldsLabel());
		}
		return grid;
	}

	public ListGridSH getAdminGrid() {
		return adminGrid;
	}

	public ListGrid getListGrid() {
		return adminGrid.getListGrid();
	}

	public ListGridRecord getSelectedRecord() {
		return getListGrid().getSelectedRecord();
	}

	protected abstract void cambiaSelectedRecord(ListGridRecord registro);

	/** The screen's reports list the rows of its source. */
	@Override
	protected void jasperService(FormatJasper formato, String servicioJasper, Record parametros) {
		abrirReporte(formato, ds, servicioJasper, parametros);
	}

	/** Filtrar: when the filter form is valid, the grid is fetched again with its values. */
	@Override
	public void eventoFiltrarTransaction() {
		if (!getFilterForm().validate())
			return;
		Criteria criteria = getCriteriaFilter();
		getListGrid().invalidateCache();
		getListGrid().fetchData(criteria);
		cambiaSelectedRecord(null);
	}
}
