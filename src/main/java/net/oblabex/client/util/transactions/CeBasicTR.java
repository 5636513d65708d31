package net.oblabex.client.util.transactions;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

/**
 * The editor screen of one source, with no filter: Nuevo, Editar and Eliminar shown as the three
 * flags say, reports under the source's report name. It opens with the source's rows.
 */
public class CeBasicTR extends CompoundEditorTR {

	private final BaseDataSource ds;

	public CeBasicTR(BaseDataSource ds, boolean nuevo, boolean editar, boolean eliminar) {
		super(ds);
		this.ds = ds;
		getButton1().setVisible(nuevo);
		getButton2().setVisible(editar);
		getButton3().setVisible(eliminar);
		getButton4().setVisible(false);
		getFiltrarButton().setVisible(false);
		getExcelButton().setVisible(ds.JASPER_NAME != null);
		getPdfButton().setVisible(ds.JASPER_NAME != null);
		eventoFiltrarTransaction();
	}

	protected FormItem[] generarFilterItems() {
		return null;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return ds.JASPER_NAME;
	}
}
