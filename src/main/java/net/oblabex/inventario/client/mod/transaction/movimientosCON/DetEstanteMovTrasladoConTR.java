/*
 * Lists and edits the shelf lines of one consumption movement detail, which is passed in as the
 * record item. actualizarEstadoItem copies the parent detail's keys into hidden edit-form fields
 * and hidden filter items, limits destination shelves to the parent's destination space, stores
 * the parent quantity in cant, and then filters. eventoBoton1 applies the shelf setup again and
 * keeps one changed handler on the quantity field, which clears entries that would push the grid
 * total above cant. The grid reads the entry shelf data source and takes its totals from a
 * separate sum data source. Returning hides this layout, then refilters and maximizes the parent.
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
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetEstanteMovTrasladoConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.mod.cc.CcBloque;
import net.oblabex.inventario.client.mod.cc.CcCuerpo;
import net.oblabex.inventario.client.mod.cc.CcEstante;
import net.oblabex.inventario.client.mod.cc.CcFila;
import net.oblabex.inventario.client.mod.cc.CcTipoEstante;

/**
 * Editor for the shelf lines of one transfer detail. The total quantity of its lines is capped at
 * the parent detail's quantity.
 */
public class DetEstanteMovTrasladoConTR extends CompoundEditorTR {

	/**
	 * Hidden filter items created in generarFilterItems. actualizarEstadoItem dereferences them,
	 * so they must exist before it runs with a record.
	 */
	private CcTextItem id_det_mov_con,  tipoMovimiento, vigencia, cenOp; 
	private CcTipoEstante tipo_estante;
	/**
	 * Start and end pairs for block, body and row, shown as range filters.
	 */
	private CcBloque id_bloque_ini,id_bloque_fin ;
	private CcCuerpo id_cuerpo_ini,id_cuerpo_fin;
	private CcFila id_fila_ini,id_fila_fin;
	/**
	 * Quantity of the parent detail, and the upper limit for the sum of all transfer lines. It
	 * stays 0 until actualizarEstadoItem runs with a record.
	 */
	private int cant=0; 
	/**
	 * Quantity field of the edit form. It is assigned in actualizarEstadoItem, which must run
	 * before eventoBoton1 uses it.
	 */
	private CcTextItem cantidad;
	/**
	 * Kept as a field so the record click handler can read the grid's current selection.
	 */
	private ListGridSH aux;
	/**
	 * Registration of the current quantity handler, kept so each eventoBoton1 call removes the
	 * previous handler instead of stacking another check.
	 */
	private HandlerRegistration cantidadHandler;

	/**
	 * Binds the base editor to the transfer data source before init adjusts its buttons.
	 */
	public DetEstanteMovTrasladoConTR() {
		super(DetEstanteMovTrasladoConDS.getInstance());
		init();
	}

	/**
	 * Sets the title and return button. Buttons 2 and 3 start hidden here, and ACTUALIZAR mode
	 * later shows button 3 again.
	 */
	private void init() {
		setTitulo("Detalle Tras. de Estante de Consumo");
		setVisibleVolverButton(true);
		getButton2().setVisible(false);
		getButton3().setVisible(false);

	}

	/**
	 * Hides this editor, then has the parent filter again and maximize, so getPadre must be set.
	 */
	@Override
	public void eventoVolverTransaction() {
		hidePrincipalLayout(null);
		getPadre().eventoFiltrarTransaction();
		getPadre().maximizar();

	}

	/**
	 * Always builds the six-field header from the record item. The form and filter setup runs only
	 * when a record is present, and otherwise cant stays 0.
	 */
	public void actualizarEstadoItem() 
	{
		LinkedHashMap<String,String> atributosHead = new LinkedHashMap<String,String>();
		atributosHead.put("Sec. Movimiento", DetMovimientosEntradaConDS.Fields.id_movimientos_con.toString());
		atributosHead.put("Sec. Detalle", DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString());
		atributosHead.put("C\u00f3digo", DetMovimientosEntradaConDS.Fields.codigo_elemento.toString());
		atributosHead.put("Vigencia", DetMovimientosEntradaConDS.Fields.id_vigencia.toString());
		atributosHead.put("Descripci\u00f3n", DetMovimientosEntradaConDS.Fields.descripcion.toString());
		atributosHead.put("Cantidad", DetMovimientosEntradaConDS.Fields.cantidad.toString());	

		createHtmlHead(atributosHead, 2);
		
		if (getRecordItem() != null) {

			// The hidden edit fields take the parent's keys as defaults, so each new line is saved
			// under the same detail, validity, operation center and movement type.
			FormItem id_det_mov_con = editForm.getField(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString());
			id_det_mov_con.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString()));
			id_det_mov_con.setVisible(false);

			FormItem id_vigencia = editForm.getField(DetMovimientosEntradaConDS.Fields.id_vigencia.toString());
			id_vigencia.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaConDS.Fields.id_vigencia.toString()));
			id_vigencia.setVisible(false);

			FormItem id_cen_op = editForm.getField(DetMovimientosEntradaConDS.Fields.id_cen_op.toString());
			id_cen_op.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaConDS.Fields.id_cen_op.toString()));
			id_cen_op.setVisible(false);

			FormItem id_tipo_movimiento = editForm.getField(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString());
			id_tipo_movimiento.setDefaultValue(getRecordItem().getAttributeAsString(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString()));
			id_tipo_movimiento.setVisible(false);

			// The origin shelf is fixed from the parent and hidden.
			FormItem id_estante_ini = editForm.getField(DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString());
			id_estante_ini.setDefaultValue(getRecordItem().getAttributeAsString(DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString()));
			id_estante_ini.setVisible(false);

			// Destination shelves are limited to the parent's id_espacio_fin_con space, and one
			// must be chosen.
			final CcEstante e_final = (CcEstante) editForm.getField(DetEstanteMovEntradaConDS.Fields.id_estante_fin.toString());
			e_final.addAttributeFilter("id_espacio", getRecordItem().getAttributeAsString("id_espacio_fin_con"));
			e_final.setRequired(true);
			cantidad=(CcTextItem) editForm.getField(DetEstanteMovEntradaConDS.Fields.cantidad.toString());

			// In INICIALIZAR mode buttons 1, 3 and 4 are hidden, so none of their actions can be
			// started.
			if((getAccionItem().compareTo(ConstanteItem.ACCION.INICIALIZAR)==0)&&	(getRecordItem()!= null)){
				getButton1().setVisible(false);
				getButton3().setVisible(false);
				getButton4().setVisible(false);
			}

			// Actulizacion del registro agregar botones para actualizar
			if((getAccionItem().compareTo(ConstanteItem.ACCION.ACTUALIZAR)==0)&&	(getRecordItem()!= null)){

				// Unlike the exit editor, ACTUALIZAR shows buttons 1 and 3 here.
				getButton1().setVisible(true);
				getButton3().setVisible(true);
			}

			// The hidden filter items receive the same parent keys before the filter call at the
			// end, which narrows the fetch to this detail's lines.
			this.id_det_mov_con.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString()));
			this.vigencia.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_vigencia.toString()));
			this.tipoMovimiento.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString()));
			this.cenOp.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_cen_op.toString()));
			// The parent's cantidad must be an integer string. Integer.parseInt throws
			// NumberFormatException on null or non-numeric text.
			cant=Integer.parseInt(this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.cantidad.toString()));
			// Runs last, after cant and the filter defaults are set.
			eventoFiltrarTransaction();
		}
	}
	/**
	 * Sets up the shelf fields again and attaches the quantity limit before the base class opens
	 * the form.
	 */
	@Override
	protected void eventoBoton1() {

		// Repeats the shelf setup from actualizarEstadoItem and adds the column spans. It reads
		// getRecordItem without a null check, so a record must be loaded.
		FormItem id_estante_ini = editForm.getField(DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString());
		id_estante_ini.setDefaultValue(getRecordItem().getAttributeAsString(DetEstanteMovEntradaConDS.Fields.id_estante_ini.toString()));
		id_estante_ini.setVisible(false);
		id_estante_ini.setColSpan(2);

		final CcEstante e_final = (CcEstante) editForm.getField(DetEstanteMovEntradaConDS.Fields.id_estante_fin.toString());
		e_final.addAttributeFilter("id_espacio", getRecordItem().getAttributeAsString("id_espacio_fin_con"));
		e_final.setColSpan(2);
		e_final.setRequired(true);


		// Limita la cantidad total de los traslados a la del detalle anterior
		if (cantidadHandler != null) {
			cantidadHandler.removeHandler();
		}
		// Attaches a check that runs on each change of the quantity field. It compares the new
		// value against cant captured from the parent detail.
		cantidadHandler = cantidad.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// A blank or non-numeric entry is cleared, and the check below is
				// skipped.
				int cant_form;
				try {
					// getValueAsString gives the raw text, so values such as "2.5" or "" fail to
					// parse and go to the catch.
					cant_form= Integer.parseInt(cantidad.getValueAsString());
				} catch (NumberFormatException e) {
					cantidad.clearValue();
					return;
				}
				int cantidadEnGrilla=0;
				// Sums only the rows currently in the grid's record list.
				RecordList list=getListGrid().getRecordList();
				for (int i=0; i<list.getLength();i++)
				{
					cantidadEnGrilla=cantidadEnGrilla+list.get(i).getAttributeAsInt(DetEstanteMovEntradaConDS.Fields.cantidad.toString());
				}
				// Example: parent cant 10, grid rows 4 and 3 give cantidadEnGrilla 7. Entering 4 totals
				// 11 and is cleared, while 3 totals 10 and is kept.
				if((cantidadEnGrilla+cant_form)>cant)
				{
					SC.say("No puede ingresar en total m\u00E1s de la cantidad("+cant+") permitida, por el detalle anterior.");
					cantidad.clearValue();
				}
			}
		});


		// Called last so the field setup above is in place when the form opens.
		super.eventoBoton1();
	}


	/**
	 * Every selection change closes the edit layout first. A null selection disables buttons 2 and
	 * 3, and any other selection enables them.
	 */
	protected void cambiaSelectedRecord(ListGridRecord record) {
		hideEditLayout(null);
		if (record == null) {
			getButton2().disable();
			getButton3().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
	}


	/**
	 * Builds ten filter items: four hidden parent keys followed by six visible range fields.
	 */
	@Override
	protected FormItem[] generarFilterItems() {

		// The second constructor argument is the field title, so this hidden item shows the raw
		// key name.
		id_det_mov_con = new CcTextItem(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString(), "id_det_mov_con");
		id_det_mov_con.setVisible(false);
		
		tipoMovimiento= new CcTextItem(MovimientosConDS.Fields.id_tipo_movimiento.toString(), "Tipo Movimiento");
		tipoMovimiento.setVisible(false);
		
		vigencia= new CcTextItem(MovimientosConDS.Fields.id_vigencia.toString(), "Vigencia");
		vigencia.setVisible(false);
		
		cenOp= new CcTextItem(MovimientosConDS.Fields.id_cen_op.toString(), "Centro Operaciones");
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
		
		// The order of this array sets the order in which the filter form shows the items.
		FormItem[] filterItems = new FormItem[] { id_det_mov_con, tipoMovimiento, vigencia, cenOp, id_bloque_ini, id_bloque_fin,
				id_cuerpo_ini, id_cuerpo_fin, id_fila_ini, id_fila_fin };

		return filterItems;
	}


	/**
	 * Returns null, so no date items are supplied.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns null, so no report service name is supplied.
	 */
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Builds the admin grid. It uses the entry shelf data source rather than the transfer data
	 * source given to the constructor.
	 */
	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetEstanteMovEntradaConDS.getInstance());
		aux.getListGrid().setFields(DetEstanteMovEntradaConDS.getInstance().getFieldsLabel());
		// With auto fetch off, rows load only when filtering runs, such as from
		// actualizarEstadoItem.
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		// Single selection makes getSelectedRecord return the one clicked row, or null when it is
		// deselected.
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		// Records are requested 200 per page, and setShowAllRecords(false) renders only the rows
		// in view.
		aux.getListGrid().setDataPageSize(200);
		// Each click passes the current selection, possibly null, to cambiaSelectedRecord, which
		// updates the buttons.
		aux.getListGrid().addRecordClickHandler(
				new RecordClickHandler() {

					public void onRecordClick(RecordClickEvent event) {
						cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
					}
				});


		// The totals come from their own sum data source, separate from the rows' data source.
		aux.setTotalDataSource(DetEstanteMovEntradaConSumDS.getInstance());

		return aux;

	}


}
