/*
 * Wraps a ListGrid in a vertical layout with a totals grid and a right-aligned Excel button below
 * it. The inner grid overrides setFields so every column set passes through conColJasper, which
 * appends the report-button column when it is enabled, and createRecordComponent, which fills that
 * column with one image button per FormatJasper value and hands other cells to a RecordComponent.
 * Each data arrival in the grid triggers a fetch of the SUM source with the same criteria, whose
 * rows fill the totals grid in columns copied from the main grid.
 */
package net.oblabex.client.util.tools;

import java.util.ArrayList;
import java.util.List;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.tools.interfaces.RecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.ConsultaGenerica.FormatJasper;

/**
 * A ListGrid with an optional frame title, an Excel button, a column of per-row report buttons,
 * per-cell components and a totals row fed by a SUM source.
 */
public class ListGridSH extends VLayout {

	/**
	 * Name of the report-button column; conColJasper adds or strips it, so callers need not pass
	 * it.
	 */
	public static final String COL_JASPER = "_col_jasper";

	private final ListGrid grid;
	/**
	 * Holds the sum rows; hidden until a SUM source is set.
	 */
	private final ListGrid totales;
	private final IButton excel;
	/**
	 * Read by conColJasper, so a change takes effect only when the columns are set again, as
	 * aplicarColumnas does.
	 */
	private boolean visibleColJasper = false;
	private String tituloColJasper = "Descarga";
	private JasperRecordComponent jasperConfiguration;
	private RecordComponent recordComponent;
	private BaseDataSource totalDataSource;
	/** The columns last given to the grid, without the report-button column. */
	private ListGridField[] camposGrilla;

	public ListGridSH() {
		setWidth100();
		setHeight100();
		grid = new ListGrid() {
			@Override
			protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
				String campo = getFieldName(colNum);
				// Report-button cells are handled before any RecordComponent is asked, so the
				// RecordComponent never sees that column.
				if (COL_JASPER.equals(campo))
					return botonesJasper(record);
				if (recordComponent != null)
					return recordComponent.recordComponentConfiguration(campo, record);
				return null;
			}

			/** Keeps the report-button column after the given columns while it is shown. */
			@Override
			public void setFields(ListGridField... fields) {
				// The given columns are kept before the report column is added, so aplicarColumnas
				// can rebuild the set when the column is toggled or renamed.
				camposGrilla = fields;
				super.setFields(conColJasper(fields));
			}
		};
		grid.setWidth100();
		grid.setHeight100();
		// Totals follow the grid: each arrival of data refetches them with the grid's current
		// criteria.
		grid.addDataArrivedHandler(new DataArrivedHandler() {
			public void onDataArrived(DataArrivedEvent event) {
				actualizarTotales();
			}
		});
		totales = new ListGrid();
		totales.setWidth100();
		totales.setHeight(50);
		totales.setShowHeader(false);
		totales.setVisible(false);
		excel = new IButton("Excel", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The report covers the grid's source and its current criteria copied into a
				// Record; no report name is passed.
				ConsultaGenerica.abrirReporte(FormatJasper.XLS, grid.getDataSource(), null,
						grid.getCriteria() == null ? null : new Record(grid.getCriteria().getJsObj()));
			}
		});
		excel.setIcon("buttons/xls.png");
		HLayout barra = new HLayout();
		barra.setAlign(Alignment.RIGHT);
		barra.setHeight(24);
		barra.addMember(excel);
		addMember(grid);
		addMember(totales);
		addMember(barra);
	}

	public ListGrid getListGrid() {
		return grid;
	}

	/** Title shown as a frame around the grid. */
	public void setTituloGrilla(String titulo) {
		// Turning on the group frame is what makes the title visible.
		setIsGroup(true);
		setGroupTitle(titulo);
	}

	public void setVisibleEXCEL(boolean visible) {
		excel.setVisible(visible);
	}

	public void setVisibleColJasperButtons(boolean visible) {
		visibleColJasper = visible;
		if (visible)
			grid.setShowRecordComponents(true);
		// Per-cell components let createRecordComponent pick the report column by its field name.
		grid.setShowRecordComponentsByCell(true);
		aplicarColumnas();
	}

	private void aplicarColumnas() {
		// Nothing is set while there are no stored columns and no report column; with no stored
		// columns but the column on, setFields(null) leaves the report column as the only given
		// column.
		if (camposGrilla != null || visibleColJasper)
			grid.setFields(camposGrilla);
	}

	public void setTituloColJasper(String titulo) {
		tituloColJasper = titulo;
		aplicarColumnas();
	}

	public void setJasperConfiguration(JasperRecordComponent configuration) {
		jasperConfiguration = configuration;
	}

	/** Whether the row gets its report buttons. */
	public boolean validarEstadoPDF(ListGridRecord record) {
		// Returns true for every row, so each row gets buttons whenever a configuration is set.
		return true;
	}

	public void setRecordComponent(RecordComponent component) {
		recordComponent = component;
		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);
	}

	/** Totals of the grid's criteria, fetched from a SUM source after each fetch of the grid. */
	public void setTotalDataSource(BaseDataSource sumDs) {
		totalDataSource = sumDs;
		// The totals grid is shown only while a SUM source is set; null hides it and
		// actualizarTotales then does nothing.
		totales.setVisible(sumDs != null);
	}

	public void setAutoFetchData(boolean autoFetch) {
		grid.setAutoFetchData(autoFetch);
	}

	/** The grid columns, plus the report-button column when it is shown. */
	public void setAdminFields(ListGridField[] fields) {
		grid.setFields(fields);
	}

	/**
	 * The columns without any report-button column, plus that column when it is shown. With no
	 * columns of its own the grid shows the source's fields.
	 */
	private ListGridField[] conColJasper(ListGridField[] fields) {
		List<ListGridField> campos = new ArrayList<ListGridField>();
		// Stripping an incoming report column keeps it from appearing twice when setFields is
		// called again with the grid's own fields.
		if (fields != null)
			for (ListGridField f : fields)
				if (!COL_JASPER.equals(f.getName()))
					campos.add(f);
		// useAllDataSourceFields is set only before the grid is created; with an empty column list
		// the grid falls back to every source field.
		if (!grid.isCreated())
			grid.setUseAllDataSourceFields(campos.isEmpty());
		if (visibleColJasper) {
			// The report column is 80 pixels wide and can be neither filtered nor sorted, since it
			// holds buttons rather than data.
			ListGridField col = new ListGridField(COL_JASPER, tituloColJasper, 80);
			col.setAlign(Alignment.CENTER);
			col.setCanFilter(false);
			col.setCanSort(false);
			campos.add(col);
		}
		return campos.toArray(new ListGridField[campos.size()]);
	}

	private Canvas botonesJasper(ListGridRecord record) {
		// With no configuration, or a row refused by validarEstadoPDF, the cell stays plain.
		if (jasperConfiguration == null || !validarEstadoPDF(record))
			return null;
		HLayout botones = new HLayout(4);
		botones.setAlign(Alignment.CENTER);
		botones.setHeight(20);
		botones.setWidth(70);
		// Adds one 16-pixel button per FormatJasper value: PDF gets the pdf icon, any other format
		// the xls icon, and the configuration attaches the action.
		for (FormatJasper format : FormatJasper.values()) {
			ImgButton boton = new ImgButton();
			boton.setSize(16);
			boton.setShowDown(false);
			boton.setShowRollOver(false);
			boton.setSrc(format == FormatJasper.PDF ? "buttons/pdf.png" : "buttons/xls.png");
			boton.setPrompt(format.toString());
			jasperConfiguration.jasperRecordConfiguration(boton, format, record);
			botones.addMember(boton);
		}
		return botones;
	}

	private void actualizarTotales() {
		if (totalDataSource == null)
			return;
		// The SUM source receives the grid's criteria, so the sum covers the same rows as the
		// grid's filter.
		totalDataSource.fetchData(grid.getCriteria(), new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				Record[] datos = response.getData();
				// An empty answer leaves the previous totals on screen.
				if (datos == null || datos.length == 0)
					return;
				ListGridField[] campos = grid.getFields();
				ListGridField[] copia = new ListGridField[campos.length];
				// Columns are copied by name, title and width so each sum sits under its column in
				// the main grid, including the report column.
				for (int i = 0; i < campos.length; i++) {
					copia[i] = new ListGridField(campos[i].getName(), campos[i].getTitle());
					copia[i].setWidth(campos[i].getWidth());
				}
				totales.setFields(copia);
				totales.setData(datos);
			}
		});
	}
}
