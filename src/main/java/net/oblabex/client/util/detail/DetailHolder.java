package net.oblabex.client.util.detail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;

/**
 * A drill-down grid: fetched with its criteria when drawn; with a child, each row expands into a
 * fresh copy of the child, fetched with the key fields taken from the row (else from this grid's
 * criteria).
 */
public class DetailHolder extends ListGrid {

	private final DataSource ds;
	private final ListGridField[] campos;
	private Criteria criterio = new Criteria();
	private boolean autoExpand = true;
	private Collection<String> keyFields;
	private DetailHolder child;

	public DetailHolder(DataSource ds, Object titulo, ListGridField[] fields) {
		this.ds = ds;
		this.campos = fields;
		setWidth100();
		setHeight100();
		setDataSource(ds);
		setFields(fields);
		setAutoFetchData(true);
		addDataArrivedHandler(new DataArrivedHandler() {
			public void onDataArrived(DataArrivedEvent event) {
				if (!autoExpand || DetailHolder.this.child == null)
					return;
				for (int i = event.getStartRow(); i <= event.getEndRow() && i < getTotalRows(); i++)
					if (getRecord(i) != null)
						expandRecord(getRecord(i));
			}
		});
	}

	/** The criteria of this level's fetch. */
	@Override
	public void setCriteria(Criteria criteria) {
		criterio = criteria == null ? new Criteria() : criteria;
		if (isCreated())
			super.setCriteria(criterio);
		else
			setInitialCriteria(criterio);
	}

	/** Whether the rows expand by themselves once loaded. */
	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}

	/** The level shown when a row expands, filtered by the key fields. */
	public void setChild(Collection<String> keyFields, DetailHolder child) {
		this.keyFields = new ArrayList<String>(keyFields);
		this.child = child;
		setCanExpandRecords(child != null);
	}

	@Override
	protected Canvas getExpansionComponent(ListGridRecord record) {
		DetailHolder copia = new DetailHolder(child.ds, null, child.campos);
		Criteria c = new Criteria();
		for (String a : child.criterio.getAttributes())
			c.addCriteria(a, child.criterio.getAttributeAsString(a));
		for (String campo : keyFields) {
			String valor = texto(JSOHelper.getAttributeAsObject(record.getJsObj(), campo));
			if (valor == null)
				valor = criterio.getAttributeAsString(campo);
			if (valor != null)
				c.addCriteria(campo, valor);
		}
		copia.setCriteria(c);
		copia.setAutoExpand(child.autoExpand);
		if (child.child != null)
			copia.setChild(child.keyFields, child.child);
		copia.setHeight(50);
		copia.setAutoFitData(Autofit.VERTICAL);
		copia.setAutoFitMaxRecords(10);
		return copia;
	}

	private static String texto(Object valor) {
		if (valor == null)
			return null;
		if (valor instanceof Date)
			return DateTimeFormat.getFormat("yyyy-MM-dd").format((Date) valor);
		return String.valueOf(valor);
	}
}
