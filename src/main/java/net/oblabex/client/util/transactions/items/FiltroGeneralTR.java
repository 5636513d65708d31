package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/** A filter form, Filtrar and a read-only grid of a source, with the report buttons. */
public abstract class FiltroGeneralTR extends ConsultaGenerica {

	protected CellFormat format = new CellFormat();

	public FiltroGeneralTR(BaseDataSource ds) {
	}

	public FiltroGeneralTR(BaseDataSource ds, boolean flag) {
	}

	protected ListGridSH defineAdminGrid() {
		return null;
	}

	public ListGridSH getAdminGrid() {
		return null;
	}

	public ListGrid getListGrid() {
		return null;
	}

	public ListGridRecord getSelectedRecord() {
		return null;
	}

	protected abstract void cambiaSelectedRecord(ListGridRecord registro);
}
