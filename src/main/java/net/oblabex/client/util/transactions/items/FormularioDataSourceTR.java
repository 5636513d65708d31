package net.oblabex.client.util.transactions.items;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * A single form bound to a source: the defineReplaceFieldItem items, then the source's other shown
 * fields. The form is getFilterForm(); its main button (Filtrar, titled Guardar)
 * runs eventoFiltrarTransaction, which saves the form. Buttons 1-4 and the report buttons are
 * hidden.
 */
public abstract class FormularioDataSourceTR extends ConsultaGenerica {

	private final BaseDataSource ds;

	public FormularioDataSourceTR(BaseDataSource ds) {
		this.ds = ds;
		DynamicForm form = getFilterForm();
		form.setNumCols(4);
		form.setIsGroup(true);
		form.setDataSource(ds);
		form.setFields(campos(ds, defineReplaceFieldItem()));
		getFiltrarButton().setTitle("Guardar");
		getFiltrarButton().setIcon("icon/start.png");
		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getResultadosLayout().setVisible(false);
	}

	/** The replacement items, then an item for each other shown field of the source. */
	private static FormItem[] campos(BaseDataSource ds, FormItem[] items) {
		List<FormItem> campos = new ArrayList<FormItem>();
		Set<String> nombres = new HashSet<String>();
		if (items != null)
			for (FormItem item : items) {
				campos.add(item);
				nombres.add(item.getName());
			}
		if (ds != null)
			for (String nombre : ds.getFieldNames()) {
				DataSourceField f = ds.getField(nombre);
				if (!nombres.contains(nombre) && !Boolean.TRUE.equals(f.getHidden()))
					campos.add(new FormItem(nombre));
			}
		return campos.toArray(new FormItem[campos.size()]);
	}

	protected abstract FormItem[] defineReplaceFieldItem();

	/** A record handed in is the row the form edits: saving it then updates that row. */
	@Override
	public void setRecordItem(Record record) {
		super.setRecordItem(record);
		if (record != null)
			getFilterForm().editRecord(record);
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

	/** Saves the form when valid; a detail then goes back to its master, refreshed. */
	@Override
	public void eventoFiltrarTransaction() {
		if (!getFilterForm().validate())
			return;
		getFilterForm().saveData(new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				AlertMessagePanel.getInstance().successfulMessage("Registro guardado exitosamente!");
				if (getPadre() != null) {
					getPadre().eventoFiltrarTransaction();
					invocarPadre();
				}
			}
		});
	}

	/** The form's reports are of its source. */
	@Override
	protected void jasperService(FormatJasper formato, String servicioJasper, Record parametros) {
		abrirReporte(formato, ds, servicioJasper, parametros);
	}

	/** The report of defineServicioJasper, as PDF, with the form's current values. */
	public void eventoPDF() {
		jasperService(FormatJasper.PDF, defineServicioJasper(), getFilterForm().getValuesAsRecord());
	}
}
