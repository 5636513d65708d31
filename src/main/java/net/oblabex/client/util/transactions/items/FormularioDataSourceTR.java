package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/** A single form bound to a source. */
public abstract class FormularioDataSourceTR extends ConsultaGenerica {

	public FormularioDataSourceTR(BaseDataSource ds) {
	}

	protected abstract FormItem[] defineReplaceFieldItem();

	protected FormItem[] generarFilterItems() {
		return null;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}

	public void eventoPDF() {
	}
}
