package net.oblabex.client.util.detail;

import java.util.Collection;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;

/** A drill-down grid: each row expands into a child grid fetched with the row's key fields. */
public class DetailHolder extends ListGrid {

	public DetailHolder(DataSource ds, Object titulo, ListGridField[] fields) {
		setDataSource(ds);
		setFields(fields);
	}

	public void setAutoExpand(boolean autoExpand) {
	}

	public void setChild(Collection<String> keyFields, DetailHolder child) {
	}
}
