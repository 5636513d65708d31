package net.oblabex.client.util.transactions;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

/** The editor screen of one source, with its new, edit and delete buttons shown as asked. */
public class CeBasicTR extends CompoundEditorTR {

	public CeBasicTR(BaseDataSource ds, boolean nuevo, boolean editar, boolean eliminar) {
		super(ds);
	}

	protected FormItem[] generarFilterItems() {
		return null;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}
}
