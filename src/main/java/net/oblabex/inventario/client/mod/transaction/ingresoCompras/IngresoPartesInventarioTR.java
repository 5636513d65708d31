/*
 * Registers parts for one inventory item reached from a purchase intake, editing records of
 * PartesInvDetMovDvDS. The filter form and its button are hidden, so the grid is filtered only by
 * the keys that actualizarEstadoItem copies in. On ACTUALIZAR with a record, that method builds a
 * header, copies five keys (movement, movement detail, vigencia, operations centre, movement type)
 * from the record into hidden edit-form fields and the matching hidden filter items, limits the
 * part picker to the item's class and line, then filters. Returning re-filters the parent screen.
 */
package net.oblabex.inventario.client.mod.transaction.ingresoCompras;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInvDetMovDvDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;
import net.oblabex.inventario.client.mod.cc.CcPartesClase;

public class IngresoPartesInventarioTR extends CompoundEditorTR {

	private CcTextItem id_movimientos_dv;
	private CcTextItem id_det_mov_dv;
	private CcTextItem id_vigencia;
	private CcTextItem id_cen_op;
	private CcTextItem id_tipo_movimiento;

	/**
	 * Constructor
	 */
	public IngresoPartesInventarioTR() {
		super(PartesInvDetMovDvDS.getInstance(), true);
		inicializar();
	}

	private void inicializar() {
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		setVisibleVolverButton(true);
		setTitulo("Registrar Partes desde Ingreso Compra");
		getButton3().setVisible(true);
	}

	@Override
	public void eventoVolverTransaction() {
		super.eventoVolverTransaction();
		// Re-filters the parent after the base return so its list reflects parts registered here.
		getPadre().eventoFiltrarTransaction();
	}

	@Override
	public void actualizarEstadoItem() {
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0
				&& getRecordItem() != null) {

			// Each header entry pairs a label with a field name from the item or movement data
			// sources, and LinkedHashMap keeps them in the order they are put.
			LinkedHashMap<String, String> parametros = new LinkedHashMap<String, String>();

			parametros.put("C\u00f3digo",
					InventarioDVDS.Fields.codigo_elemento.toString());
			parametros.put("Descripci\u00f3n",
					InventarioDVDS.Fields.descripcion.toString());
			parametros.put("No. Movimiento",
					DetMovimientosTrasladoDvDS.Fields.id_movimientos_dv
							.toString());
			parametros.put("Vigencia Mov.",
					DetMovimientosTrasladoDvDS.Fields.vig_mov_dv.toString());
			parametros.put("Det. Movimiento",
					DetMovimientosTrasladoDvDS.Fields.id_det_mov_dv.toString());
			parametros.put(
					"Catalogo",
					DetMovimientosTrasladoDvDS.Fields.desc_corta_catalogo
							.toString());
			parametros.put("Clase",
					InventarioDVDS.Fields.desc_clase.toString());
			parametros.put("Linea",
					InventarioDVDS.Fields.desc_linea.toString());

			createHtmlHead(parametros, 2);
			// Each hidden edit field gets its default from the record, so every part saved here
			// carries the same five keys as the selected movement detail, and the user neither
			// sees nor changes them.
			FormItem id_movimiento_dv = editForm
					.getField(PartesInvDetMovDvDS.Fields.id_movimientos_dv
							.toString());
			id_movimiento_dv.setDefaultValue(getRecordItem()
					.getAttributeAsString(
							PartesInvDetMovDvDS.Fields.id_movimientos_dv
									.toString()));
			id_movimiento_dv.setVisible(false);

			// Movimientos det detalle
			FormItem id_det_mov_dv = editForm
					.getField(PartesInvDetMovDvDS.Fields.id_det_mov_dv
							.toString());
			id_det_mov_dv.setDefaultValue(getRecordItem().getAttributeAsString(
					PartesInvDetMovDvDS.Fields.id_det_mov_dv.toString()));
			id_det_mov_dv.setVisible(false);

			// Vigencia
			FormItem id_vigencia = editForm
					.getField(PartesInvDetMovDvDS.Fields.id_vigencia.toString());
			id_vigencia.setDefaultValue(getRecordItem().getAttributeAsString(
					PartesInvDetMovDvDS.Fields.id_vigencia.toString()));
			id_vigencia.setVisible(false);

			// Centro de Operaciones
			FormItem id_cen_op = editForm
					.getField(PartesInvDetMovDvDS.Fields.id_cen_op.toString());
			id_cen_op.setDefaultValue(getRecordItem().getAttributeAsString(
					PartesInvDetMovDvDS.Fields.id_cen_op.toString()));
			id_cen_op.setVisible(false);

			// Tipo Movimiento
			FormItem id_tipo_movimiento = editForm
					.getField(PartesInvDetMovDvDS.Fields.id_tipo_movimiento
							.toString());
			id_tipo_movimiento
					.setDefaultValue(getRecordItem().getAttributeAsString(
							PartesInvDetMovDvDS.Fields.id_tipo_movimiento
									.toString()));
			id_tipo_movimiento.setVisible(false);

			// Partes de acuerdo a la clase y linea descrita del item
			CcPartesClase id_partes_clase = (CcPartesClase) editForm
					.getField(PartesInventarioDS.Fields.id_partes_clase
							.toString());
			id_partes_clase.addAttributeFilter(
					InventarioDVDS.Fields.id_clase.toString(), getRecordItem()
							.getAttributeAsString(
									InventarioDVDS.Fields.id_clase.toString()));
			id_partes_clase
					.addAttributeFilter(
							InventarioDVDS.Fields.id_linea.toString(),
							getRecordItem().getAttributeAsString(
									InventarioDVDS.Fields.id_linea.toString()));

			// From here the keys go to the hidden filter items. The locals id_det_mov_dv,
			// id_vigencia, id_cen_op and id_tipo_movimiento shadow the fields, hence this.;
			// id_movimientos_dv needs no prefix because its local is spelled id_movimiento_dv.
			id_movimientos_dv.setDefaultValue(getRecordItem().getAttribute(
					PartesInvDetMovDvDS.Fields.id_movimientos_dv.toString()));
			this.id_det_mov_dv.setDefaultValue(getRecordItem().getAttribute(
					PartesInvDetMovDvDS.Fields.id_det_mov_dv.toString()));
			this.id_vigencia.setDefaultValue(getRecordItem().getAttribute(
					PartesInvDetMovDvDS.Fields.id_vigencia.toString()));
			this.id_cen_op.setDefaultValue(getRecordItem().getAttribute(
					PartesInvDetMovDvDS.Fields.id_cen_op.toString()));
			this.id_tipo_movimiento.setDefaultValue(getRecordItem().getAttribute(
					PartesInvDetMovDvDS.Fields.id_tipo_movimiento.toString()));

			// Filters only after all five filter items hold their values, so the grid shows just
			// the parts of this movement detail.
			eventoFiltrarTransaction();
		} else {
			// Any action other than ACTUALIZAR, or a missing record, warns and returns to the
			// parent screen.
			SC.warn("Error de comunicacion");
			invocarPadre();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Builds the five hidden filter items, each named after the PartesInvDetMovDvDS field it
		// filters on; they are null until this runs, so it must precede actualizarEstadoItem.
		id_movimientos_dv = new CcTextItem(
				PartesInvDetMovDvDS.Fields.id_movimientos_dv.toString(),
				"id_movimientos_dv");
		id_movimientos_dv.setVisible(false);

		id_det_mov_dv = new CcTextItem(
				PartesInvDetMovDvDS.Fields.id_det_mov_dv.toString(),
				"id_det_mov_dv");
		id_det_mov_dv.setVisible(false);

		id_vigencia = new CcTextItem(
				PartesInvDetMovDvDS.Fields.id_vigencia.toString(),
				"id_vigencia");
		id_vigencia.setVisible(false);

		id_cen_op = new CcTextItem(
				PartesInvDetMovDvDS.Fields.id_cen_op.toString(), "id_cen_op");
		id_cen_op.setVisible(false);

		id_tipo_movimiento = new CcTextItem(
				PartesInvDetMovDvDS.Fields.id_tipo_movimiento.toString(),
				"id_tipo_movimiento");
		id_tipo_movimiento.setVisible(false);

		FormItem[] item = { id_movimientos_dv, id_det_mov_dv, id_vigencia,
				id_cen_op, id_tipo_movimiento };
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

}
