/*
 * Builds the filter, list and edit screen for useful-life novelties on CompoundEditorTR, bound to
 * NovedadVidaUtilDS, with the same structure as the deterioration screen. generarFilterItems
 * creates the filter items, and init wires them up and maps the Abierto/Cerrado selection into a
 * hidden estado item. The selected record decides which buttons are enabled. Button 4 or the
 * post-CRUD hook opens a new DetNovedadVidaUtilTR child with the record and an action code. Button
 * 5 is configured as Anular but kept hidden.
 */
package net.oblabex.inventario.client.mod.transaction.novedad;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadDeterioroActDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadVidaUtilDS;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

/**
 * Transaction para la generacion de Novedades de Vida Util.
 *
 */
public class NovedadVidaUtilTR extends CompoundEditorTR {

	/**
	 * Hidden filter item whose default is titulo; like the other filter items, it is assigned only
	 * in generarFilterItems.
	 */
	private CcTextItem nombre_reporte;

	/**
	 * Being a constant String, its value is inlined, so using it as a default in
	 * generarFilterItems does not depend on field initialization order.
	 */
	private final String titulo = "Novedad Vida Útil";

	private CcDateItem fechaIni;

	private CcDateItem fechaFin;

	private SelectItem estadoCompleto;

	private CcTextItem estado;

	private CcTipoDocumento tipoDoc;

	private CcTextItem numDoc;

	private CcTipoAlmacenamiento almac;

	/**
	 * Replaced by a new instance every time the detail is opened.
	 */
	private DetNovedadVidaUtilTR detalle;

	/**
	 * Display names offered in estadoCompleto; the changed handler matches them by substring.
	 */
	protected enum Estados {
		ABIERTO("Abierto"), CERRADO("Cerrado");

		private String nombre;

		private Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	/**
	 * Constructor de la clase NovedadVidaUtilTR
	 */
	public NovedadVidaUtilTR() {
		super(NovedadVidaUtilDS.getInstance(), false);
		// init uses filter items that only generarFilterItems assigns, so they must exist by the
		// time it runs.
		init();
	}

	/**
	 * Metodo para definir las configuraciones de botones, filtros y acciones
	 * de la transaccion.
	 */
	private void init() {
		setTitulo(titulo);
		setTituloForm("Formulario de Novedades");
		setDrag(true);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Novedad");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");
		// Button 5 gets a title and an icon but stays hidden on this screen.
		getButton5().setVisible(false);
		getButton5().setTitle("Anular");
		getButton5().setIcon("./buttons/cancel.png");
		nombre_reporte.setVisible(false);

		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		estadoCompleto.setRedrawOnChange(true);

		// Rejects the field when the pick list has no selected state.
		final CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				return !(estadoCompleto.getValues().length == 0);
			}
		};
		estadoCompleto.setValidators(val);

		estadoCompleto.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				// Unlike the deterioration screen, a null value counts as an empty selection, so
				// estado is set to FALSE instead of being left unchanged.
				if (s == null)
					s = "";
				if (s.contains(Estados.ABIERTO.getNombre())
						&& s.contains(Estados.CERRADO.getNombre()))
					estado.setValue(Estado.TODOS.getEstado());
				else if (s.contains(Estados.ABIERTO.getNombre()))
					estado.setValue(Estado.TRUE.getEstado());
				else
					estado.setValue(Estado.FALSE.getEstado());
			}
		});

		// Starts with both states selected.
		estadoCompleto.setValues(new String[] { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre() });
		
		// After a CRUD operation, opens a fresh detail child for the edit form's values with
		// GUARDAR; the record and action are set before invocarHijo.
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				detalle = new DetNovedadVidaUtilTR();
				addTransaction(detalle);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detalle);
			}
		};
		setAccionesPostCRUD(post);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Hides the edit panel on every selection change; with no record, all record-dependent
		// buttons are disabled.
		hideEditLayout(null);
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}

		// Button 2 only for records whose estado, read under MovimientosDvDS's field name, is
		// true.
		if (listGridRecord
				.getAttributeAsBoolean(MovimientosDvDS.Fields.estado.toString()))
			getButton2().enable();
		else
			getButton2().disable();

		getButton3().enable();
		getButton4().enable();

		// Example: estado false and anulado false enables button 5; estado false and anulado true,
		// or estado true, disables it.
		if (!listGridRecord.getAttributeAsBoolean(MovimientosDvDS.Fields.estado
				.toString())
				&& !listGridRecord
						.getAttributeAsBoolean(MovimientosDvDS.Fields.anulado
								.toString()))
			getButton5().enable();
		else
			getButton5().disable();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

		fechaIni.setRequired(true);
		fechaFin.setRequired(true);

		String[] estados = { Estados.ABIERTO.getNombre(),
				Estados.CERRADO.getNombre() };
		estado = new CcTextItem(NovedadVidaUtilDS.Fields.estado.toString(),
				"Estado");
		estado.setVisible(false);

		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, null);
		// Each click clears the selection, so the user picks the states again.
		estadoCompleto.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});
		// Not marked required, although the custom validator from init still rejects an empty
		// selection whenever it runs.
		estadoCompleto.setRequired(false);

		tipoDoc = new CcTipoDocumento();
		almac = new CcTipoAlmacenamiento();
		almac.setOnClickClear(true);

		// The field name is taken from NovedadDeterioroActDS.
		numDoc = new CcTextItem(
				NovedadDeterioroActDS.Fields.num_doc.toString(),
				"N° Doc. Soporte");
		numDoc.setWidth(150);
		numDoc.setOnClickClear(true);

		// Hidden nombre_reporte and estado are returned along with the visible filter items.
		FormItem[] array = { nombre_reporte, fechaIni, fechaFin, tipoDoc,
				almac, numDoc, estado, estadoCompleto };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// The report name comes from the data source's JASPER_NAME.
		return NovedadVidaUtilDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void eventoBoton4() {
		detalle = new DetNovedadVidaUtilTR();
		addTransaction(detalle);
		setRecordItem(getSelectedRecord());
		// ACTUALIZAR when the selected record's estado is true, otherwise INICIALIZAR; the record
		// and action are set before the child is invoked.
		if (getSelectedRecord().getAttributeAsBoolean(
				MovimientosDvDS.Fields.estado.toString())) {
			setAccionItem(ConstanteItem.ACTUALIZAR);
		} else {
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		invocarHijo(detalle);
	}

}
