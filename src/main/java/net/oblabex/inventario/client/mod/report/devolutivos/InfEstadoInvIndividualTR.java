/*
 * Builds the filter form and the result grid for the individual inventory status report.
 * generarFilterItems creates the filter items, and init then configures them, so the items must
 * exist before init runs. The adjunto checkbox is mirrored into a hidden numeric field. A changed
 * handler turns the multi-select of tercero types into a hidden estado value, and a validator
 * rejects an empty selection. visualizarComponent shows the report data source under the current
 * filter criteria.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.inventario.client.ds.report.EstadoInformeInvIndividualDS;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.cc.tercero.CcTipoTercero;

public class InfEstadoInvIndividualTR extends ConsultaTR {

	private final static String NOMBRE = "Informe Estado inventario individual";

	// Filter

	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcTercero tercero;
	private CcTipoTercero id_tip_ter;
	private CheckboxItem adjunto;
	private CcTextItem adj_comp;
	private SelectItem estadoCompleto;
	private CcTextItem estado;

	/**
	 * Display names of the two tercero types. They fill the pick list and are also matched as
	 * substrings of its value string when the hidden estado value is chosen.
	 */
	protected enum Estados {
		FUNCIONARIO("Funcionario"), CONTRATISTA("Contratista");
		private String nombre;

		private Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	public InfEstadoInvIndividualTR() {
		setTitulo(NOMBRE);
		// init dereferences adjunto and estadoCompleto. Those fields are assigned only in
		// generarFilterItems, so that method must already have run when init is called.
		init();

	}

	/**
	 * Returns one detail level over the report data source, using that source's own column set and
	 * the current filter criteria, with auto expand turned off.
	 */
	public Canvas visualizarComponent() {

		Collection<String> moviQueryFields2 = new ArrayList<String>();
		for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(getCriteriaFilter().getAttributes()[i]);
		}

		final DetailHolder expa = new DetailHolder(
				EstadoInformeInvIndividualDS.getInstance(), null,
				EstadoInformeInvIndividualDS.getInstance()
						.defineListGridFields());
		expa.setCriteria(getCriteriaFilter());

		expa.setAutoExpand(false);

		return expa;
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	protected FormItem[] generarFilterItems() {
		vigencia = new CcVigencia();
		vigencia.setRequired(true);

		periodo = new CcPeriodo();
		periodo.setRequired(true);

		tercero = new CcTercero();
		// Shown as Responsable but disabled, so the user cannot edit it on this form.
		tercero.setTitle("Responsable");
		tercero.setDisabled(true);

		adjunto = new CheckboxItem();
		// adj_comp is named adj_comp, while the checkbox is renamed adjunto_comprobante in init,
		// so the two reach the filter as separate values.
		adj_comp = new CcTextItem("adj_comp", "Adjunto");
		// Hidden companion of the adjunto checkbox. It carries 1 or 0 so the filter sends a
		// number, and its default of 1 matches the checkbox default of true.
		adj_comp.setVisible(false);
		adj_comp.setDefaultValue(1);

		String[] estados = { Estados.FUNCIONARIO.getNombre(),
				Estados.CONTRATISTA.getNombre() };

		// Multi-select pick list offering exactly the two enum display names. Its value string is
		// what the changed handler in init inspects.
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"select_funcionario", "Tipo Tercero", estados, null);
		estadoCompleto.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Each click on the type list wipes the current selection, so the user picks again
				// from scratch.
				estadoCompleto.clearValue();
			}
		});

		// Hidden item named funcionario that holds the Estado code derived from the type
		// selection. Only the changed handler in init writes it.
		estado = new CcTextItem("funcionario", "tipo tercero");
		estado.setVisible(false);

		FormItem[] array = { vigencia, periodo, tercero, adjunto, adj_comp,
				estadoCompleto, estado };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// This report has no date range filter.
		return null;
	}

	/**
	 * Name of the Jasper service that renders this report.
	 */
	protected String defineServicioJasper() {
		return "informe_inv_individual";
	}

	private void init() {
		// The filter button is shown and button1 is hidden, so this screen offers only filtering.
		getFiltrarButton().setVisible(true);
		getButton1().setVisible(false);

		adjunto.setName("adjunto_comprobante");
		adjunto.setTitle("Adjunto");
		adjunto.setDefaultValue(true);
		adjunto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Keeps adj_comp in step with the checkbox: checked gives 1 and unchecked gives 0.
				if (adjunto.getValueAsBoolean()) {
					adj_comp.setValue(1);
				} else {
					adj_comp.setValue(0);
				}
			}
		});

		estadoCompleto.setRedrawOnChange(true);
		final CustomValidator val = new CustomValidator() {

			@Override
			protected boolean condition(Object value) {

				// Rejects the filter when no tercero type is selected.
				return estadoCompleto.getValues().length == 0 ? false : true;
			}
		};
		estadoCompleto.setValidators(val);

		estadoCompleto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString() == null ? ""
						: estadoCompleto.getValueAsString();
				if (s.contains(Estados.FUNCIONARIO.getNombre())
						&& s.contains(Estados.CONTRATISTA.getNombre())) {
					// Both names are checked first, because a string holding both would also match
					// either single test below.
					estado.setValue(Estado.TODOS.getEstado());
				} else if (s.contains(Estados.FUNCIONARIO.getNombre())) {
					estado.setValue(Estado.TRUE.getEstado());
				} else if (s.contains(Estados.CONTRATISTA.getNombre())) {
					estado.setValue(Estado.FALSE.getEstado());
				} else {
					estado.setValue("");
				}
			}

		});

		// Both types start selected, so the report covers every tercero type unless the user
		// narrows it.
		estadoCompleto.setValues(Estados.FUNCIONARIO.getNombre(),
				Estados.CONTRATISTA.getNombre());

	}

}
