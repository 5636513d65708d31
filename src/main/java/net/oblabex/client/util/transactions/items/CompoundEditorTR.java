package net.oblabex.client.util.transactions.items;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.HiddenItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * FiltroGeneralTR plus the source's edit form (its defineReplaceFieldItem items): Nuevo (1),
 * Editar (2), Eliminar (3, hidden unless shown), Guardar and Cancelar, the actions run around them,
 * and buttons 4-6 (hidden unless shown).
 */
public abstract class CompoundEditorTR extends FiltroGeneralTR {

	protected DynamicForm editForm;
	private PostSecuencia accionesPostCRUD;
	private PostSecuencia accionesPreEditado;
	private PostSecuencia accionesPreGuardado;
	private PostSecuencia accionesInitForm;

	public CompoundEditorTR(BaseDataSource ds) {
		this(ds, false);
	}

	public CompoundEditorTR(BaseDataSource ds, boolean flag) {
		super(ds, flag);
		getButton1().setTitle("Nuevo");
		getButton1().setIcon("icon/add.png");
		getButton2().setTitle("Editar");
		getButton2().setIcon("icon/edit.png");
		getButton3().setTitle("Eliminar");
		getButton3().setIcon("buttons/cancel.png");
		// Eliminar and button 4 show only where the screen turns them on.
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getPdfButton().setVisible(false);
		editForm = new DynamicForm();
		editForm.setIsGroup(true);
		editForm.setDataSource(ds);
		editForm.setNumCols(4);
		editForm.setWidth100();
		if (ds != null)
			editForm.setFields(camposEdicion(ds));
		IButton guardar = new IButton("Guardar", new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoGuardar();
			}
		});
		guardar.setIcon("icon/start.png");
		IButton cancelar = new IButton("Cancelar", new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoCancelar();
			}
		});
		cancelar.setIcon("buttons/cancel.png");
		HLayout acciones = new HLayout(5);
		acciones.setHeight(25);
		acciones.setAlign(Alignment.CENTER);
		acciones.addMember(guardar);
		acciones.addMember(cancelar);
		getEditLayout().addMember(editForm);
		getEditLayout().addMember(acciones);
	}

	/**
	 * The source's fields, each replaced by the defineReplaceFieldItem item of its name: the items in
	 * their order, then the other fields (hidden ones as hidden items), so every field is an item.
	 * CeBasic's form is built from it too.
	 */
	public static FormItem[] camposEdicion(BaseDataSource ds) {
		List<FormItem> campos = new ArrayList<FormItem>();
		Set<String> nombres = new HashSet<String>();
		FormItem[] items = ds.defineReplaceFieldItem();
		if (items != null)
			for (FormItem item : items) {
				campos.add(item);
				nombres.add(item.getName());
			}
		for (DataSourceField f : ds.getFields())
			if (nombres.add(f.getName()))
				campos.add(Boolean.TRUE.equals(f.getHidden()) ? new HiddenItem(f.getName()) : new FormItem(f.getName()));
		return campos.toArray(new FormItem[campos.size()]);
	}

	/** Row-dependent buttons follow the selection; the edit form closes. */
	protected void cambiaSelectedRecord(ListGridRecord registro) {
		hideEditLayout(null);
		getButton2().setDisabled(registro == null);
		getButton3().setDisabled(registro == null);
	}

	public IButton getButton6() {
		return boton6();
	}

	@Override
	protected void eventoBoton(int n) {
		if (n == 6)
			eventoBoton6();
		else
			super.eventoBoton(n);
	}

	/** Nuevo: the edit form for a new record, with the items' defaults. */
	protected void eventoBoton1() {
		editForm.setGroupTitle(getTituloForm());
		editForm.editNewRecord();
		getEditLayout().show();
	}

	/** Editar: the selected row in the edit form. */
	protected void eventoBoton2() {
		if (getSelectedRecord() == null) {
			SC.warn("Seleccione un registro");
			return;
		}
		editForm.setGroupTitle("Editar");
		editForm.editRecord(getSelectedRecord());
		if (accionesPreEditado != null)
			accionesPreEditado.accionesPostSecuencia();
		getEditLayout().show();
	}

	/** Eliminar: the selected row is removed after confirmation. */
	protected void eventoBoton3() {
		final ListGridRecord registro = getSelectedRecord();
		if (registro == null) {
			SC.warn("Seleccione un registro");
			return;
		}
		SC.confirm("¿Desea eliminar el registro seleccionado?", new BooleanCallback() {
			public void execute(Boolean value) {
				if (!Boolean.TRUE.equals(value))
					return;
				getListGrid().removeData(registro, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						AlertMessagePanel.getInstance().successfulMessage("Registro eliminado exitosamente!");
						cambiaSelectedRecord(null);
					}
				});
			}
		});
	}

	protected void eventoBoton6() {
	}

	/** Guardar: the form, when valid, is saved (add or update); then the grid is filtered again. */
	protected void eventoGuardar() {
		if (accionesPreGuardado != null)
			accionesPreGuardado.accionesPostSecuencia();
		if (!editForm.validate())
			return;
		editForm.saveData(new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				AlertMessagePanel.getInstance().successfulMessage("Registro guardado exitosamente!");
				eventoFiltrarTransaction();
				hideEditLayout(null);
				if (accionesPostCRUD != null)
					accionesPostCRUD.accionesPostSecuencia();
			}
		});
	}

	/** Cancelar: the edit form closes and its values are cleared. */
	protected void eventoCancelar() {
		editForm.clearValues();
		hideEditLayout(null);
	}

	public void setAccionesPostCRUD(PostSecuencia acciones) {
		accionesPostCRUD = acciones;
	}

	public void setAccionesPreEditado(PostSecuencia acciones) {
		accionesPreEditado = acciones;
	}

	public void setAccionesPreGuardado(PostSecuencia acciones) {
		accionesPreGuardado = acciones;
	}

	public void setAccionesInitForm(PostSecuencia acciones) {
		accionesInitForm = acciones;
	}

	/** Runs the InitForm action over the edit form's items. */
	public void initForm() {
		if (accionesInitForm != null)
			accionesInitForm.accionesPostSecuencia();
	}
}
