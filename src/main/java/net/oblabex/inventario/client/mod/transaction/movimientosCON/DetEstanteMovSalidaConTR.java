/*
 * Edits the shelf-location rows of one consumption exit detail. The editor saves through the exit
 * shelf datasource, but its grid reads the entry shelf datasource and a sum datasource for totals.
 * actualizarEstadoItem takes the detail record handed in, builds the header from it and copies its
 * movement keys into hidden edit-form fields and hidden filter items. It then filters the grid
 * with those keys. It writes into the filter items created by generarFilterItems, so those items
 * must exist before it runs.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosCON;

import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.FormItem;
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
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetEstanteMovSalidaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.mod.cc.CcBloque;
import net.oblabex.inventario.client.mod.cc.CcCuerpo;
import net.oblabex.inventario.client.mod.cc.CcFila;
import net.oblabex.inventario.client.mod.cc.CcTipoEstante;

public class DetEstanteMovSalidaConTR extends CompoundEditorTR{

	/**
	 * Hidden filter items that receive the parent record's detail, movement type, validity and
	 * operations-centre keys, so every grid fetch is limited to that detail.
	 */
	private CcTextItem id_det_mov_con,  tipoMovimiento, vigencia, cenOp; 
	private CcTipoEstante tipo_estante;
	/**
	 * Ini/fin pairs give the start and end bounds of a shelf range by block, body and row.
	 */
	private CcBloque id_bloque_ini,id_bloque_fin ;
	private CcCuerpo id_cuerpo_ini,id_cuerpo_fin;
	private CcFila id_fila_ini,id_fila_fin;
	private ListGridSH aux;


	public DetEstanteMovSalidaConTR() {
		super(DetEstanteMovSalidaConDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Detalle Sal. de Estante de Consumo");
		setVisibleVolverButton(true);
		// Buttons 2 and 3 start hidden; cambiaSelectedRecord only enables or disables them and
		// never shows them again.
		getButton2().setVisible(false);
		getButton3().setVisible(false);

	}
	@Override
	public void eventoVolverTransaction() {
		hidePrincipalLayout(null);
		getPadre().eventoFiltrarTransaction();
		getPadre().maximizar();

	}

	public void actualizarEstadoItem() 
	{
		// A LinkedHashMap keeps insertion order, so the header lists its labels in the order they
		// are put here; each key is a label and each value a field name read from the record.
		LinkedHashMap<String,String> atributosHead = new LinkedHashMap<String,String>();
		atributosHead.put("Sec. Movimiento", DetMovimientosEntradaConDS.Fields.id_movimientos_con.toString());
		atributosHead.put("Sec. Detalle", DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString());
		atributosHead.put("C\u00f3digo", DetMovimientosEntradaConDS.Fields.codigo_elemento.toString());
		atributosHead.put("Vigencia", DetMovimientosEntradaConDS.Fields.id_vigencia.toString());
		atributosHead.put("Descripci\u00f3n", DetMovimientosEntradaConDS.Fields.descripcion.toString());
		atributosHead.put("Cantidad", DetMovimientosEntradaConDS.Fields.cantidad.toString());	

		createHtmlHead(atributosHead, 2);
		
		// With no record only the header is built: no defaults are set and no fetch happens.
		if (getRecordItem() != null) {

			// Each key field is set to the parent record's value and then hidden, so the user
			// cannot change the value but the form still carries it.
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

			// This field name comes from the entry shelf datasource, not the movement detail one.
			FormItem id_estante_fin = editForm.getField(DetEstanteMovEntradaConDS.Fields.id_estante_fin.toString());
			id_estante_fin.setDefaultValue(getRecordItem().getAttributeAsString(DetEstanteMovEntradaConDS.Fields.id_estante_fin.toString()));
			id_estante_fin.setVisible(false);

			// INICIALIZAR hides buttons 1, 3 and 4; ACTUALIZAR below hides only 1 and 3, so button
			// 4 stays available when updating.
			if((getAccionItem().compareTo(ConstanteItem.ACCION.INICIALIZAR)==0)&&	(getRecordItem()!= null)){
				getButton1().setVisible(false);
				getButton3().setVisible(false);
				getButton4().setVisible(false);
			}

			if((getAccionItem().compareTo(ConstanteItem.ACCION.ACTUALIZAR)==0)&&	(getRecordItem()!= null)){
				getButton1().setVisible(false);
				getButton3().setVisible(false);

			}

			// The same keys go into the hidden filter items, because eventoFiltrarTransaction
			// builds its criteria from the filter form.
			this.id_det_mov_con.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString()));
			this.vigencia.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_vigencia.toString()));
			this.tipoMovimiento.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento.toString()));
			this.cenOp.setDefaultValue(
					this.getRecordItem().getAttribute(DetMovimientosEntradaConDS.Fields.id_cen_op.toString()));
			
			// This is the first fetch of the grid, since auto-fetch is off in defineAdminGrid.
			eventoFiltrarTransaction();
		}
	}

	/**
	 * Any click closes the edit layout. A null selection disables buttons 2 and 3, and any
	 * selected row enables them.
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


	@Override
	protected FormItem[] generarFilterItems() {

		id_det_mov_con = new CcTextItem(DetMovimientosEntradaConDS.Fields.id_det_mov_con.toString(), "id_det_mov_con");
		id_det_mov_con.setVisible(false);
		
		tipoMovimiento= new CcTextItem(MovimientosConDS.Fields.id_tipo_movimiento.toString(), "Tipo Movimiento");
		tipoMovimiento.setVisible(false);
		
		vigencia= new CcTextItem(MovimientosConDS.Fields.id_vigencia.toString(), "Vigencia");
		vigencia.setVisible(false);
		
		cenOp= new CcTextItem(MovimientosConDS.Fields.id_cen_op.toString(), "Centro Operaciones");
		cenOp.setVisible(false);
		
		tipo_estante = new CcTipoEstante();

		// The ini and fin items share a class, so setName gives each bound its own criterion name,
		// for example id_bloque_ini and id_bloque_fin.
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
		
		FormItem[] filterItems = new FormItem[] { id_det_mov_con, tipoMovimiento, vigencia, cenOp, id_bloque_ini, id_bloque_fin,
				id_cuerpo_ini, id_cuerpo_fin, id_fila_ini, id_fila_fin };

		return filterItems;
	}
	@Override
	protected FormItem[] filterFechas() {
		// Returns null, so the screen has no date filter items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Returns null, so no report service is defined.
		return null;
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// The grid is kept in a field so the click handler can read its current selection.
		aux = new ListGridSH();
		aux.getListGrid().setDataSource(DetEstanteMovEntradaConDS.getInstance());
		aux.getListGrid().setFields(DetEstanteMovEntradaConDS.getInstance().getFieldsLabel());
		// No auto-fetch, so data loads only after actualizarEstadoItem has filled the hidden keys.
		aux.getListGrid().setAutoFetchData(false);
		aux.getListGrid().setShowRecordComponents(true);
		aux.getListGrid().setShowRecordComponentsByCell(true);
		// Rows render incrementally and load in pages of 200 instead of all at once.
		aux.getListGrid().setShowAllRecords(false);
		aux.getListGrid().setShowRowNumbers(true);
		aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
		aux.getListGrid().setDataPageSize(200);
		aux.getListGrid().addRecordClickHandler(
				new RecordClickHandler() {

					public void onRecordClick(RecordClickEvent event) {
						cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
					}
				});


		// Column totals come from a separate summary datasource.
		aux.setTotalDataSource(DetEstanteMovEntradaConSumDS.getInstance());

		return aux;

	}


}
