package net.oblabex.client.util.transactions.items;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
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
		// A grid defined without a source lists the screen's source, with its grid columns when it has none.
		// Its columns are read first: setting the source on the (already created) grid drops them.
		if (ds != null && adminGrid.getListGrid().getDataSource() == null) {
			ListGridField[] campos = tieneColumnas(adminGrid.getListGrid()) ? adminGrid.getListGrid().getFields() : ds.getFieldsLabel();
			adminGrid.getListGrid().setDataSource(ds);
			adminGrid.getListGrid().setFields(campos);
		}
		adminGrid.getListGrid().addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				cambiaSelectedRecord(getSelectedRecord());
			}
		});
		getResultadosLayout().addMember(adminGrid);
	}

	/** Whether the grid was given columns of its own (read from its settings while it is not created). */
	private static boolean tieneColumnas(ListGrid grid) {
		boolean columnas = false;
		if (grid.isCreated())
			for (ListGridField f : grid.getFields())
				columnas |= !ListGridSH.COL_JASPER.equals(f.getName());
		else {
			JavaScriptObject campos = JSOHelper.getAttributeAsJavaScriptObject(grid.getConfig(), "fields");
			if (campos != null)
				for (JavaScriptObject f : JSOHelper.toArray(campos))
					columnas |= !ListGridSH.COL_JASPER.equals(JSOHelper.getAttribute(f, "name"));
		}
		return columnas;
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
