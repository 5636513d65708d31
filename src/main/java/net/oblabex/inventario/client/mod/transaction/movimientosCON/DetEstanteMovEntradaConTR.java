/*
 * Assigns the quantity of one consumption-entry movement detail to end shelves: each grid row is a
 * shelf placement with its own quantity, and grid totals come from a separate sum data source.
 * actualizarEstadoItem copies the detail's keys into hidden edit fields and hidden filter items,
 * narrows the end-shelf picker to the record's end space, stores the detail quantity in cant and
 * the quantity field in cantidad, then filters. eventoBoton1 depends on that state: it re-applies
 * the field defaults and attaches a limit check on cantidad against cant before running the base
 * action.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosCON;

import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.sum.DetEstanteMovEntradaConSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetEstanteMovEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.mod.cc.CcBloque;
import net.oblabex.inventario.client.mod.cc.CcCuerpo;
import net.oblabex.inventario.client.mod.cc.CcEstante;
import net.oblabex.inventario.client.mod.cc.CcFila;
import net.oblabex.inventario.client.mod.cc.CcTipoEstante;

public class DetEstanteMovEntradaConTR extends CompoundEditorTR {

	private CcTextItem id_det_mov_con;
	private CcTextItem tipoMovimiento;
	private CcTextItem vigencia;
	private CcTextItem cenOp;

	private CcTipoEstante tipo_estante;
	private CcBloque id_bloque_ini;
	private CcCuerpo id_cuerpo_ini;
	private CcFila id_fila_ini;
	private CcBloque id_bloque_fin;
	private CcCuerpo id_cuerpo_fin;
	private CcFila id_fila_fin;
	/**
	 * Detail quantity read in actualizarEstadoItem; it stays 0 until then, in which case any
	 * positive entry is rejected.
	 */
	private int cant = 0;
	private CcTextItem cantidad;
	/**
	 * Kept so each eventoBoton1 call removes the previous changed handler first; without that,
	 * every press would add another handler and the check would run once per stacked handler.
	 */
	private HandlerRegistration cantidadChangedHandler;
	/**
	 * Held as a field so the grid's click handler can read its selected record.
	 */
	private ListGridSH aux;

	/**
	 * Constructor
	 */
	public DetEstanteMovEntradaConTR() {
		super(DetEstanteMovEntradaConDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Detalle Ent. de Estante de Consumo");
		setVisibleVolverButton(true);
		// Button 2 starts hidden; cambiaSelectedRecord later enables or disables buttons 2 and 3
		// by selection.
		getButton2().setVisible(false);
		getButton3().setVisible(true);
	}

	@Override
	public void eventoVolverTransaction() {
		// Does not call the base return: it hides this layout directly, then refreshes and
		// maximizes the parent.
		hidePrincipalLayout(null);
		getPadre().eventoFiltrarTransaction();
		getPadre().maximizar();
	}

	@Override
	public void actualizarEstadoItem() {
		LinkedHashMap<String, String> parametros = new LinkedHashMap<String, String>();

		parametros.put(
				"Sec. Movimiento",
				DetMovimientosEntradaConDS.Fields.id_movimientos_con
						.toString());
		parametros.put("Sec. Detalle",
				DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString());
		parametros.put("C\u00f3digo",
				DetMovimientosEntradaConDS.Fields.codigo_elemento.toString());
		parametros.put("Vigencia",
				DetMovimientosEntradaConDS.Fields.id_vigencia.toString());
		parametros.put("Descripci\u00f3n",
				DetMovimientosEntradaConDS.Fields.descripcion.toString());
		parametros.put("Cantidad",
				DetMovimientosEntradaConDS.Fields.cantidad.toString());
		// The header is built before the null check, so it is created even when no record is
		// present.
		createHtmlHead(parametros, 2);
		if (getRecordItem() != null) {

			// id_det_mov_con
			FormItem id_det_mov_con = editForm
					.getField(DetMovimientosEntradaConDS.Fields.id_det_mov_con
							.toString());
			id_det_mov_con.setDefaultValue(getRecordItem().getAttributeAsString(
					DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString()));
			id_det_mov_con.setVisible(false);

			// vigencia
			FormItem vigencia = editForm
					.getField(DetMovimientosEntradaConDS.Fields.id_vigencia
							.toString());
			vigencia.setDefaultValue(getRecordItem().getAttributeAsString(
					DetMovimientosEntradaConDS.Fields.id_vigencia.toString()));
			vigencia.setVisible(false);

			// cen_op
			FormItem cen_op = editForm
					.getField(DetMovimientosEntradaConDS.Fields.id_cen_op
							.toString());
			cen_op.setDefaultValue(getRecordItem().getAttributeAsString(
					DetMovimientosEntradaConDS.Fields.id_cen_op.toString()));
			cen_op.setVisible(false);

			// tipo mov
			FormItem id_tipo_movimiento = editForm
					.getField(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento
							.toString());
			id_tipo_movimiento
					.setDefaultValue(getRecordItem().getAttributeAsString(
							DetMovimientosEntradaConDS.Fields.id_tipo_movimiento
									.toString()));
			id_tipo_movimiento.setVisible(false);

			// id_estante_ini <oculto>
			FormItem id_estante_ini = editForm
					.getField(DetEstanteMovEntradaConDS.Fields.id_estante_ini
							.toString());
			id_estante_ini.setDefaultValue(getRecordItem().getAttributeAsString(
					DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString()));
			id_estante_ini.setVisible(false);

			// Estante Final
			CcEstante id_estante_fin = (CcEstante) editForm
					.getField(DetEstanteMovEntradaConDS.Fields.id_estante_fin
							.toString());
			// Only shelves whose id_espacio equals the record's id_espacio_fin_con are offered as
			// end shelf.
			id_estante_fin.addAttributeFilter("id_espacio", getRecordItem()
					.getAttributeAsString("id_espacio_fin_con"));

			// Stored in a field because the changed handler added in eventoBoton1 reads and clears
			// it; it stays null until a record arrives here, so eventoBoton1 needs this method to
			// have run first.
			cantidad = (CcTextItem) editForm
					.getField(DetEstanteMovEntradaConDS.Fields.cantidad
							.toString());

			// INICIALIZAR hides buttons 1, 3 and 4, leaving a read-only view; ACTUALIZAR shows 1
			// and 3. Other actions leave the buttons as they were.
			if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0
					&& getRecordItem() != null) {
				getButton1().setVisible(false);
				getButton3().setVisible(false);
				getButton4().setVisible(false);
			}

			if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0
					&& getRecordItem() != null) {
				getButton1().setVisible(true);
				getButton3().setVisible(true);
			}

			// this. is needed because the locals id_det_mov_con and vigencia shadow the
			// filter-item fields; these four values become the grid's filter criteria.
			this.id_det_mov_con.setDefaultValue(getRecordItem().getAttribute(
					DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString()));
			this.vigencia.setDefaultValue(getRecordItem().getAttribute(
					DetMovimientosEntradaConDS.Fields.id_vigencia.toString()));
			tipoMovimiento.setDefaultValue(getRecordItem().getAttribute(
					DetMovimientosEntradaConDS.Fields.id_tipo_movimiento
							.toString()));
			cenOp.setDefaultValue(getRecordItem().getAttribute(
					DetMovimientosEntradaConDS.Fields.id_cen_op.toString()));

			// parseInt throws NumberFormatException if the detail's cantidad is missing or not an
			// integer, and then the filter below does not run.
			cant = Integer.parseInt(getRecordItem().getAttribute(
					DetMovimientosEntradaConDS.Fields.cantidad.toString()));
			eventoFiltrarTransaction();
		}
	}

	@Override
	protected void eventoBoton1() {

		// Re-applies the hidden start-shelf default and the end-shelf space filter before the base
		// action, with both fields spanning two columns and the end shelf made required.
		FormItem id_estante_ini = editForm
				.getField(DetEstanteMovEntradaConDS.Fields.id_estante_ini
						.toString());
		id_estante_ini.setDefaultValue(getRecordItem().getAttributeAsString(
				DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString()));
		id_estante_ini.setVisible(false);
		id_estante_ini.setColSpan(2);

		// Estante Final
		CcEstante id_estante_fin = (CcEstante) editForm
				.getField(DetEstanteMovEntradaConDS.Fields.id_estante_fin
						.toString());
		id_estante_fin.addAttributeFilter("id_espacio", getRecordItem()
				.getAttributeAsString("id_espacio_fin_con"));
		id_estante_fin.setColSpan(2);
		id_estante_fin.setRequired(true);

		// Rejects a quantity that would push the total past cant. For example, with cant 10 and
		// grid rows of 4 and 3, cantidadEnGrilla is 7, so entering 4 gives 11: the message is shown
		// and the value is cleared. Entering 3 gives exactly 10 and is accepted.
		if (cantidadChangedHandler != null) {
			cantidadChangedHandler.removeHandler();
		}
		cantidadChangedHandler = cantidad.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// A blank entry, or digits beyond the int range, is cleared and not checked.
				int cant_form;
				try {
					cant_form = Integer.parseInt(cantidad.getValueAsString());
				} catch (NumberFormatException e) {
					cantidad.clearValue();
					return;
				}
				// Sums cantidad over the rows currently held in the grid's record list.
				int cantidadEnGrilla = 0;
				RecordList filas = getListGrid().getRecordList();
				for (int i = 0; i < filas.getLength(); i++) {
					cantidadEnGrilla += filas.get(i)
							.getAttributeAsInt(
									DetEstanteMovEntradaConDS.Fields.cantidad
											.toString()).intValue();
				}

				if (cantidadEnGrilla + cant_form > cant) {
					SC.say("No puede ingresar en total m\u00e1s de la cantidad("
							+ cant + ") permitida, por el detalle anterior.");
					cantidad.clearValue();
				}
			}
		});
		// The base action runs only after the new handler is attached.
		super.eventoBoton1();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		// Any selection change closes the edit layout; with no record, buttons 2 and 3 are
		// disabled, otherwise both are enabled.
		hideEditLayout(null);
		if (record == null) {
			getButton2().disable();
			getButton3().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
	}

	/*
	 * --------------------------- FILTER FORM
	 */

	@Override
	protected FormItem[] generarFilterItems() {
		// Four hidden key items carry the detail's ids; the six range pickers are visible, and the
		// array lists each initial bloque, cuerpo and fila picker next to its final one.
		id_det_mov_con = new CcTextItem(
				DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString(),
				"id_det_mov_con");
		id_det_mov_con.setVisible(false);

		tipoMovimiento = new CcTextItem(
				MovimientosConDS.Fields.id_tipo_movimiento.toString(),
				"Tipo Movimiento");
		tipoMovimiento.setVisible(false);

		vigencia = new CcTextItem(
				MovimientosConDS.Fields.id_vigencia.toString(), "Vigencia");
		vigencia.setVisible(false);

		cenOp = new CcTextItem(MovimientosConDS.Fields.id_cen_op.toString(),
				"Centro Operaciones");
		cenOp.setVisible(false);

		tipo_estante = new CcTipoEstante();

		id_bloque_ini = new CcBloque();
		id_bloque_ini.setTitle("Bloque Inicial");
		id_bloque_ini.setName("id_bloque_ini");

		id_cuerpo_ini = new CcCuerpo();
		id_cuerpo_ini.setTitle("Cuerpo Inicial");
		id_cuerpo_ini.setName("id_cuerpo_ini");

		id_fila_ini = new CcFila();
		id_fila_ini.setTitle("Fila Inicial");
		id_fila_ini.setName("id_fila_ini");

		id_bloque_fin = new CcBloque();
		id_bloque_fin.setTitle("Bloque Final");
		id_bloque_fin.setName("id_bloque_fin");

		id_cuerpo_fin = new CcCuerpo();
		id_cuerpo_fin.setTitle("Cuerpo Final");
		id_cuerpo_fin.setName("id_cuerpo_fin");

		id_fila_fin = new CcFila();
		id_fila_fin.setTitle("Fila Final");
		id_fila_fin.setName("id_fila_fin");

		FormItem[] item = { id_det_mov_con, tipoMovimiento, vigencia, cenOp,
				id_bloque_ini, id_bloque_fin, id_cuerpo_ini, id_cuerpo_fin,
				id_fila_ini, id_fila_fin };
		return item;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// The grid does not fetch on creation, so rows arrive through filtering once the keys are
		// set; selection is single, and a row click passes the selected record to
		// cambiaSelectedRecord.
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetEstanteMovEntradaConDS.getInstance());
		aux.getListGrid().setFields(
				DetEstanteMovEntradaConDS.getInstance().getFieldsLabel());
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		// Fetches in pages of 200 rows.
		aux.getListGrid().setDataPageSize(200);
		aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {

			@Override
			public void onRecordClick(RecordClickEvent event) {
				cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
			}
		});

		// Totals for the grid are taken from DetEstanteMovEntradaConSumDS rather than the row data
		// source.
		aux.setTotalDataSource(DetEstanteMovEntradaConSumDS.getInstance());
		return aux;
	}

}
