/*
 * Shows a form to pick a vigencia and a month, a button, and a grid of the periods already in the
 * data source. On the button, the form is validated and a period record is built from its two
 * values. The source is then fetched by those two keys: the record is added when no row comes back
 * and updated when one does. On success the grid's cache is dropped so that it fetches again.
 */
package net.oblabex.client.util.transactions;

import java.util.LinkedHashMap;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Regenerates the balances of a period: the grid lists the periods of the source (vigencia, mes,
 * nombre); "Regenerar Saldos" sends the chosen vigencia and month to the source, as a new period
 * or as an update of one already there.
 */
public class CompoundSaldos extends VLayout {

	/**
	 * Index i holds the name of month i + 1, so the select's keys "1" to "12" map back to a name
	 * by parsing the key and subtracting one.
	 */
	private static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
			"Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };

	private final DataSource ds;
	private final ListGrid grid = new ListGrid();
	private final DynamicForm form = new DynamicForm();

	public CompoundSaldos(DataSource ds) {
		this.ds = ds;
		setWidth100();
		setHeight100();
		setMembersMargin(5);
		setPadding(5);
		IntegerItem vigencia = new IntegerItem("id_vigencia", "Vigencia");
		vigencia.setRequired(true);
		vigencia.setValue(ServicesPropertiesHandler.getInstance().getVigencia());
		// A LinkedHashMap keeps insertion order, so the select lists the months from 1 to 12.
		LinkedHashMap<String, String> meses = new LinkedHashMap<String, String>();
		for (int i = 0; i < MESES.length; i++)
			meses.put(String.valueOf(i + 1), MESES[i]);
		SelectItem mes = new SelectItem("id_meses", "Periodo");
		mes.setValueMap(meses);
		mes.setRequired(true);
		// The value map's keys are strings, so the default period is turned into text to match one
		// of them.
		mes.setValue(String.valueOf(ServicesPropertiesHandler.getInstance().getPeriodo()));
		form.setNumCols(4);
		form.setFields(vigencia, mes);
		IButton regenerar = new IButton("Regenerar Saldos", new ClickHandler() {
			public void onClick(ClickEvent event) {
				regenerar();
			}
		});
		regenerar.setAutoFit(true);
		regenerar.setIcon("icon/run.png");
		grid.setWidth100();
		grid.setHeight100();
		grid.setDataSource(ds);
		grid.setAutoFetchData(true);
		addMember(form);
		addMember(regenerar);
		addMember(grid);
	}

	private void regenerar() {
		if (!form.validate())
			return;
		final Record periodo = new Record();
		periodo.setAttribute("id_vigencia", form.getValueAsString("id_vigencia"));
		periodo.setAttribute("id_meses", form.getValueAsString("id_meses"));
		// For month "3" and vigencia V, the name is MESES[2], a space and V, which gives "Marzo
		// V".
		periodo.setAttribute("nombre_periodo", MESES[Integer.parseInt(form.getValueAsString("id_meses")) - 1] + " "
				+ form.getValueAsString("id_vigencia"));
		// Names the two fields that identify a period, which are the same two used as fetch
		// criteria below.
		periodo.setAttribute("_primaryKeys", "id_vigencia,id_meses");
		// Used by both the add path and the update path. On failure it stops after the error
		// message, and the grid keeps its old rows.
		final DSCallback respuesta = new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				AlertMessagePanel.getInstance().successfulMessage("Saldos regenerados para " + periodo.getAttribute("nombre_periodo"));
				// Dropping the cache makes the auto-fetching grid load its rows again, so the new
				// or changed period shows.
				grid.invalidateCache();
			}
		};
		Criteria criterio = new Criteria("id_vigencia", periodo.getAttribute("id_vigencia"));
		criterio.addCriteria("id_meses", periodo.getAttribute("id_meses"));
		// The fetch decides between add and update. The record is only written after the fetch
		// answers, and a failed fetch writes nothing.
		ds.fetchData(criterio, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				if (response.getData().length == 0)
					ds.addData(periodo, respuesta);
				else
					ds.updateData(periodo, respuesta);
			}
		});
	}
}
