/*
 * Search screen for third parties backed by ConsultaTerceroDS. It offers a party picker and a
 * multi-select of Activo/Inactivo states, which each change turns into a hidden estado code and an
 * estado_nombre label. Selecting a row enables the single edit button. That button opens a
 * CeTerceroActualizarTR child holding the row. When the child returns with the ACTUALIZAR action,
 * the filter runs again.
 */
package net.oblabex.inventario.client.mod.transaction.crearTercero;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.tercero.ConsultaTerceroDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class CeConsultarTerceroTR extends FiltroGeneralTR {

	private CcTercero tercero = new CcTercero();
	private CeTerceroActualizarTR actualizarTercero;
	private CcTextItem estado;
	private SelectItem estadoCompleto;
	private CcTextItem estado_nombre;

	/**
	 * Labels shown in the state multi-select; the change handler matches the picked text against
	 * these exact strings, so renaming one changes which branch is taken.
	 */
	protected enum Estados {
		ACTIVO("Activo"), ANULADO("Inactivo");
		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	/**
	 * init dereferences estadoCompleto and estado_nombre, which are only assigned in
	 * generarFilterItems, so that method must already have run by the time init is called after
	 * super.
	 */
	public CeConsultarTerceroTR() {
		super(ConsultaTerceroDS.getinstance());
		init();
	}

	private void init() {
		this.getButton4().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton2().setVisible(false);
		this.setVisibleVolverButton(true);
		this.getButton1().setTitle("Editar Tercero");
		this.getButton1().setIcon("./icon/edit.png");
		this.getButton1().setWidth(150);
		this.getButton1().setDisabled(true);
		this.setTitulo("Consulta de Terceros");

		estado_nombre.setVisible(false);
		estadoCompleto.setRedrawOnChange(true);
		// Fails when nothing is picked, for example after the click handler set in
		// generarFilterItems has emptied the selection.
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				return estadoCompleto.getValues().length != 0;
			}
		};
		estadoCompleto.setValidators(new Validator[] { val });
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString() == null ? "" : estadoCompleto.getValueAsString();

				if (s.contains(Estados.ACTIVO.getNombre()) && s.contains(Estados.ANULADO.getNombre())) {
					estado.setValue(Estado.TODOS.getEstado());
					estado_nombre.setValue("Todos");
				} else if (s.contains(Estados.ACTIVO.getNombre())) {
					estado.setValue(Estado.TRUE.getEstado());
					estado_nombre.setValue("Activos");
				} else if (s.contains(Estados.ANULADO.getNombre())) {
					estado.setValue(Estado.FALSE.getEstado());
					estado_nombre.setValue("Anulados");
				} else {
					// With no label picked, estado becomes empty while estado_nombre keeps its
					// previous text.
					estado.setValue("");
				}
			}

		});
		estadoCompleto.setValues(new String[] { Estados.ACTIVO.getNombre(), Estados.ANULADO.getNombre() });
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// A null record means the selection was cleared, so editing stays blocked until another
		// row is picked.
		if (listGridRecord == null) {
			this.getButton1().disable();
			return;
		}
		this.getButton1().enable();
		this.setRecordItem(listGridRecord);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		tercero = new CcTercero();

		estado_nombre = new CcTextItem("estado_nombre", "estado_nombre");
		estado_nombre.setDefaultValue("Todos");
		String[] estados = { Estados.ACTIVO.getNombre(), Estados.ANULADO.getNombre() };
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, null);
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Each click empties the selection so the states are picked again from scratch;
				// the required flag and validator then refuse an empty choice.
				estadoCompleto.clearValue();

			}
		});
		estadoCompleto.setRequired(true);

		estado = new CcTextItem("estado", "Estado");
		estado.setDefaultValue(Estado.TODOS.getEstado());
		estado.setVisible(false);

		FormItem[] array = { tercero, estado, estadoCompleto, estado_nombre };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return ConsultaTerceroDS.getinstance().JASPER_NAME;
	}

	@Override
	protected void eventoBoton1() {
		actualizarTercero = new CeTerceroActualizarTR();
		this.addTransaction(actualizarTercero);
		actualizarTercero.setRecordItem(this.getSelectedRecord());
		this.invocarHijo(actualizarTercero);
	}

	@Override
	public void actualizarEstadoItem() {
		// CeTerceroActualizarTR sets ACTUALIZAR on its parent only after its final save succeeds,
		// so only then is the search rerun to show the changed party.
		if (this.getAccionItem() != null && this.getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
			eventoFiltrarTransaction();
		}
	}
}
