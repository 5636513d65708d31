package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.layout.VLayout;

/** The balance regeneration screen over a source. */
public class CompoundSaldos extends VLayout {

	public CompoundSaldos(DataSource ds) {
	}
}
