/*
 * Read-only listing of stock movements of the entry kind, showing voided, open or closed status
 * and whether a signed document is attached. It is created lazily as a QUERY source with module
 * "movimientos_con" and report "inf_movimientos_con", and supplies grid columns only, since the
 * schema and replace-form methods return null. Private helpers switch a set of origin-side and
 * destination-side form items (third party, structure, space, storage type, operation centers)
 * between entry, transfer and exit modes. hideFields resets those side items, and each init method
 * then only shows and requires the items its mode needs, so calling hideFields first keeps a
 * previous mode's items from staying visible.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;

public class ConMovimientosEntradaConDS extends BaseDataSource {

	public static enum Fields {

		id_movimientos_con,

		id_vigencia,

		id_cen_op,

		id_cen_op_fin,

		id_tipo_movimiento,

		id_concepto_movimiento,

		fecha_mov,

		num_doc,

		id_ts_td,

		fecha_doc,

		id_mae_ter_ini,

		id_mae_ter_fin,

		id_estructura_ini,

		id_estructura_fin,

		id_espacio_ini,

		id_espacio_fin,

		id_tipo_almacenamiento_ini,

		id_tipo_almacenamiento_fin,

		anulado,

		fecha_anu,

		motivo_anu,

		id_usuario_anu,

		estado,

		linea_inv,

		linea_sop,

		observaciones,

		descr_cen_op,
		
		desc_tipo_mov,
		
		desc_concep_mov,
		
		desc_ts_td,
		
		completo_ini,
		
		completo_fin,
		
		desc_espacio_ini,
		
		desc_espacio_fin,
		
		desc_tipo_almac_fin,
		
		desc_tipo_almac_ini, 

		url,

		total_movimiento, 
		tipo_inventario,
		adjunto_comprobante,

		fecha_comprobante

	}

	private static ConMovimientosEntradaConDS instance = null;

	public static ConMovimientosEntradaConDS getInstance() {
		if (instance == null) {
			// Created on the first call and reused afterwards; the QUERY type marks this as a
			// listing source rather than a CRUD one.
			instance = new ConMovimientosEntradaConDS(TypeDS.QUERY,
					"movimientos_con", "inf_movimientos_con");
		}
		return instance;
	}

	public ConMovimientosEntradaConDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// No schema fields are declared; the grid columns below are the only field definitions
		// this class gives.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_movimientos_con.toString(), "Sec. Mov", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.descr_cen_op.toString(), "Centro Operación");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_mov.toString(), "Tipo Comprobante", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The concept, document number and observations columns stay in the grid but are hidden by
		// default.
		f = new ListGridField(Fields.desc_concep_mov.toString(), "Concepto Mov.");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.num_doc.toString(), "N° Documento Soporte");
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.completo_fin.toString(), "Responsable Destino");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_espacio_fin.toString(), "Espacio Destino");
		fields.add(f);
		f = new ListGridField(Fields.adjunto_comprobante.toString(), "Documento Firmado",130);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				// Any non-null attachment value counts, so a record with an attachment path shows
				// "Si" and one with no attribute shows "No".
				if(record.getAttributeAsString(Fields.adjunto_comprobante.toString())!=null)
					return "Si";
				return "No";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_almac_fin.toString(), "Tipo Almac. Destino",130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado",60);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				// a voided movement is shown as such regardless of its open flag
				if(record.getAttributeAsBoolean(Fields.anulado.toString()))
					return "Anulado";
				// For example, anulado false with estado true gives "Abierto", and both false give
				// "Cerrado".
				if(record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Abierto";
				return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No edit form is offered, which fits a query-only listing.
		return null;
	}
	
	/**
	 * Form items for the origin (_ini, terIni, cenIni) and destination (_fin, terFin, cenFin)
	 * sides, plus the header items and two separator canvases that the mode helpers toggle.
	 */
	private CcTipoAlmacenamiento almac_ini;
	private CcTipoAlmacenamiento almac_fin;
	private CcEstructura estruc_ini;
	private CcEspacio espac_ini;
	private CcEstructura estruc_fin;
	private CcEspacio espac_fin;
	private CcTercero terIni;
	private CcTercero terFin;
	private CcTipoMovimiento mov;
	private CcTipoDocumento tipoDoc;
	private CcCentroOperaciones cenIni;
	private CcCentroOperaciones cenFin;
	private CcConceptoMovimiento concepto;
	private CcDateItem fechaDoc;
	private CanvasItem line;
	private CanvasItem line2;

	/**
	 * Entry mode: only the destination side is shown and required, because goods arrive without an
	 * origin inside the stock.
	 */
	private void initEntrada() {
		System.out.println("Entrada");
		
		// The destination structures are narrowed to the operation center held in the
		// id_cen_op_log application property; hideFields removes this filter again.
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(
						CentroOperacionDS.Fields.id_cen_op_log.toString()));

		line.setVisible(true);
		terFin.setRequired(true);
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
	}

	/**
	 * Transfer mode: both sides are shown and required, and only the origin structures get the
	 * operation-center filter.
	 */
	private void initTraslado() {
		System.out.println("Translado");
		line.setVisible(true);
		terFin.setRequired(true);
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
		terIni.setRequired(true);
		terIni.show();
		estruc_ini.setRequired(true);
		// Each call adds the filter again, so the removal in hideFields is what keeps repeated
		// mode switches from stacking filters.
		estruc_ini.addAttributeFilter(
				Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(
						CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}

	/**
	 * Exit mode: the mirror of entry, where only the origin side is shown, required and filtered
	 * by operation center.
	 */
	private void initSalida() {
		System.out.println("Salida");
		line.setVisible(true);
		terIni.setRequired(true);
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(
				Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(
						CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}
	
	/**
	 * Resets the side items before a mode is applied: each is made optional, cleared and hidden,
	 * so stale values from the previous mode are not submitted or validated.
	 */
	private void hideFields(){
		line.setVisible(false);
		almac_ini.setRequired(false);
		almac_ini.clearValue();
		almac_ini.hide();
		
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
		// Drops the operation-center filters that initTraslado, initSalida and initEntrada add.
		estruc_ini.removeAllAttributeFilter();
		estruc_ini.hide();
		
		espac_ini.setRequired(false);
		espac_ini.clearValue();
		espac_ini.hide();
		
		estruc_fin.setRequired(false);
		estruc_fin.clearValue();
		estruc_fin.removeAllAttributeFilter();
		estruc_fin.hide();
		
		espac_fin.setRequired(false);
		espac_fin.clearValue();
		espac_fin.hide();
		
		terIni.setRequired(false);
		terIni.clearValue();
		// Re-enables the third-party pickers in case they were disabled while hidden, so the next
		// mode starts them editable.
		terIni.enable();
		terIni.hide();
		
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		
		// cenIni is only hidden: its value and required state are kept, unlike the other items.
		cenIni.hide();
	}

}
