package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/** Builds the component of one grid cell; null keeps the plain cell. */
public interface RecordComponent {
	Canvas recordComponentConfiguration(String fieldName, ListGridRecord record);
}
