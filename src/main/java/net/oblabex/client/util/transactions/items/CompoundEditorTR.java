package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;

/** FiltroGeneralTR plus the source's edit form: new, edit, delete, and button 6. */
public abstract class CompoundEditorTR extends FiltroGeneralTR {

	protected DynamicForm editForm;

	public CompoundEditorTR(BaseDataSource ds) {
		super(ds);
	}

	public CompoundEditorTR(BaseDataSource ds, boolean flag) {
		super(ds, flag);
	}

	protected void cambiaSelectedRecord(ListGridRecord registro) {
	}

	public IButton getButton6() {
		return null;
	}

	protected void eventoBoton6() {
	}

	protected void eventoGuardar() {
	}

	protected void eventoCancelar() {
	}

	public void setAccionesPostCRUD(PostSecuencia acciones) {
	}

	public void setAccionesPreEditado(PostSecuencia acciones) {
	}

	public void setAccionesPreGuardado(PostSecuencia acciones) {
	}

	public void setAccionesInitForm(PostSecuencia acciones) {
	}

	public void initForm() {
	}
}
