/*
 * Lists one data source in a grid and offers Nuevo, Editar and Eliminar, plus PDF and Excel report
 * buttons when the source names a report. Nuevo and Editar build a fresh form below the grid from
 * CompoundEditorTR.camposEdicion; Guardar validates, saves through the form and, on success, hides
 * the form and refetches the grid. Eliminar asks for confirmation before removing the selected
 * record. The optional criteria are shared by the initial fetch, the new-record defaults and the
 * report request.
 */
package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.ConsultaGenerica.FormatJasper;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * A parameter table: a grid of one CRUD source with Nuevo, Editar and Eliminar; the record is
 * edited in the source's own form (its fields, each replaced by the defineReplaceFieldItem item of its
 * name, as in CompoundEditorTR). Criteria, when given, restrict every
 * fetch of the grid and are the defaults of a new record.
 */
public class CeBasic extends VLayout {

	private final BaseDataSource ds;
	/**
	 * May be null; every use checks for that.
	 */
	private final Criteria criterio;
	private final ListGrid grid = new ListGrid();
	private final VLayout editLayout = new VLayout(5);
	/**
	 * Replaced on each editar, so the Guardar handler built alongside it works on the form being
	 * shown.
	 */
	private DynamicForm form;

	public CeBasic(BaseDataSource ds) {
		this(ds, null);
	}

	public CeBasic(BaseDataSource ds, Criteria criterio) {
		this.ds = ds;
		this.criterio = criterio;
		setWidth100();
		setHeight100();
		setMembersMargin(5);
		setPadding(5);

		grid.setWidth100();
		grid.setHeight100();
		grid.setDataSource(ds);
		// The columns come from the source's getFieldsLabel.
		grid.setFields(ds.getFieldsLabel());
		grid.setAutoFetchData(true);
		// Set as initial criteria, they filter the automatic first fetch.
		if (criterio != null)
			grid.setInitialCriteria(criterio);

		HLayout botones = new HLayout(5);
		botones.setHeight(25);
		botones.addMember(boton("Nuevo", "icon/add.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				editar(null);
			}
		}));
		botones.addMember(boton("Editar", "icon/edit.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (grid.getSelectedRecord() == null)
					SC.warn("Seleccione un registro");
				else
					editar(grid.getSelectedRecord());
			}
		}));
		botones.addMember(boton("Eliminar", "buttons/cancel.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				eliminar();
			}
		}));
		// Report buttons appear only when the source names a report, one per FormatJasper value,
		// labelled PDF or otherwise Excel.
		if (ds.JASPER_NAME != null) {
			for (final FormatJasper formato : FormatJasper.values())
				botones.addMember(boton(formato == FormatJasper.PDF ? "PDF" : "Excel",
						formato == FormatJasper.PDF ? "buttons/pdf.png" : "buttons/xls.png", new ClickHandler() {
							public void onClick(ClickEvent event) {
								ConsultaGenerica.abrirReporte(formato, CeBasic.this.ds, CeBasic.this.ds.JASPER_NAME,
										CeBasic.this.criterio == null ? null : new Record(CeBasic.this.criterio.getJsObj()));
							}
						}));
		}
		// The edit area starts hidden and grows with the form it holds.
		editLayout.setVisible(false);
		editLayout.setAutoHeight();
		editLayout.setIsGroup(true);
		addMember(grid);
		addMember(botones);
		addMember(editLayout);
	}

	private static IButton boton(String titulo, String icono, ClickHandler handler) {
		IButton boton = new IButton(titulo, handler);
		boton.setShowDisabledIcon(false);
		boton.setIcon(icono);
		return boton;
	}

	/** Shows the source's form for a new record (null) or for the given one. */
	private void editar(final ListGridRecord record) {
		// Members of a previous edit are removed first, so repeated clicks do not stack forms.
		for (com.smartgwt.client.widgets.Canvas c : editLayout.getMembers())
			editLayout.removeMember(c);
		form = new DynamicForm();
		form.setDataSource(ds);
		form.setNumCols(4);
		form.setWidth100();
		form.setFields(CompoundEditorTR.camposEdicion(ds));
		if (record == null) {
			// With criteria, their values prefill the new record; for example, a criterion of tipo
			// A opens the form with tipo already set to A.
			if (criterio == null)
				form.editNewRecord();
			else
				form.editNewRecord(criterio.getValues());
			editLayout.setGroupTitle("Nuevo");
		} else {
			// editRecord loads the selected row, so saveData sends an update rather than an add.
			form.editRecord(record);
			editLayout.setGroupTitle("Editar");
		}
		IButton guardar = boton("Guardar", "icon/start.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// An invalid form stays open and nothing is sent.
				if (!form.validate())
					return;
				form.saveData(new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						// The response goes to WinModalError.mostrarMensaje before the status
						// check, whatever the outcome.
						WinModalError.mostrarMensaje(response, rawData, request);
						// Any status but success keeps the form open for another try.
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						AlertMessagePanel.getInstance().successfulMessage("Registro guardado exitosamente!");
						editLayout.hide();
						// Dropping the cache refetches the grid so the saved row shows.
						grid.invalidateCache();
					}
				});
			}
		});
		IButton cancelar = boton("Cancelar", "buttons/cancel.png", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Cancelar only hides the form; it is discarded on the next editar.
				editLayout.hide();
			}
		});
		HLayout acciones = new HLayout(5);
		acciones.setHeight(25);
		acciones.setAlign(Alignment.CENTER);
		acciones.addMember(guardar);
		acciones.addMember(cancelar);
		editLayout.addMember(form);
		editLayout.addMember(acciones);
		editLayout.show();
	}

	private void eliminar() {
		// The record is taken at click time and captured, so the later confirmation deletes that
		// row even if the selection changes meanwhile.
		final ListGridRecord record = grid.getSelectedRecord();
		if (record == null) {
			SC.warn("Seleccione un registro");
			return;
		}
		SC.confirm("¿Desea eliminar el registro seleccionado?", new BooleanCallback() {
			public void execute(Boolean value) {
				// A dismissed dialog may give null or false; only an explicit yes goes on to
				// delete.
				if (!Boolean.TRUE.equals(value))
					return;
				ds.removeData(record, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						AlertMessagePanel.getInstance().successfulMessage("Registro eliminado exitosamente!");
						// The refetch drops the removed row from the grid.
						grid.invalidateCache();
					}
				});
			}
		});
	}
}
