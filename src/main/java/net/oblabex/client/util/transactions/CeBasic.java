package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.ds.BaseDataSource;

/** A parameter table: a grid of one CRUD source with new, edit and delete through its form. */
public class CeBasic extends VLayout {

	public CeBasic(BaseDataSource ds) {
		this(ds, null);
	}

	public CeBasic(BaseDataSource ds, Criteria criterio) {
	}
}
