/*
 * Describes a query data source for transfer movement records and builds the report grid columns
 * that show them, with one shared instance created lazily by getInstance. defineListGridFields
 * turns row attributes into columns, and two of those columns use cell formatters that derive
 * their text from other attributes of the same record. The private form items are switched by the
 * init and hide methods. hideFields resets the origin and destination inputs, and each init method
 * then shows and requires only the side or sides that its movement kind needs.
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

public class ConMovimientosTrasladosDVDS extends BaseDataSource {

	/**
	 * Each constant's toString is the record attribute name its column reads, so renaming a
	 * constant changes which attribute is shown.
	 */
	public enum Fields {
		
		id_movimientos_dv,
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
		descr_cen_op_fin,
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
		excel_depre,
		adjunto_comprobante,
		fecha_comprobante		
	}
	
	static private ConMovimientosTrasladosDVDS instance;
		
	/**
	 * On the first call this builds the single instance with TypeDS.QUERY, module name
	 * movimientos_dv and report name inf_movimientos_dv; every later call returns that same
	 * object.
	 */
	public static ConMovimientosTrasladosDVDS getInstance() {
		if(instance == null) {
			instance = new ConMovimientosTrasladosDVDS(TypeDS.QUERY, "movimientos_dv", "inf_movimientos_dv");
		}
		return instance;
	}
	
	public ConMovimientosTrasladosDVDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		// Columns appear in the grid in the order they are added here, and the final toArray keeps
		// that order.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formatea = new CellFormat();
		ListGridField f;		
		
		// The third argument is the column width in pixels; columns built without it use the
		// grid's default sizing.
		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_movimientos_dv.toString(),"Sec. Mov", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.descr_cen_op.toString(),"Centro Operación Origen");
		fields.add(f);
		
		f = new ListGridField(Fields.descr_cen_op_fin.toString(),"Centro Operación Destino");
		fields.add(f);		

		f = new ListGridField(Fields.desc_tipo_mov.toString(),"Tipo Comprobante", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_concep_mov.toString(),"Concepto Mov.");
		// Hidden columns start out of view but remain in the returned field list.
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_mov.toString(),"Fecha Mov.");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.num_doc.toString(),"N° Documento Soporte");
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.completo_fin.toString(),"Responsable Destino");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_espacio_fin.toString(),"Espacio Destino");
		fields.add(f);		

		f = new ListGridField(Fields.adjunto_comprobante.toString(),"Documento Firmado", 130);
		// Reads adjunto_comprobante from the record rather than the passed value, and shows Si for
		// any non-null value and No when it is absent, so the attachment itself is never
		// displayed.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttributeAsString(Fields.adjunto_comprobante.toString()) != null) {
					return "Si";
				}
				else {
					return "No";
				}
				
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_almac_fin.toString(),"Tipo Almac. Destino",130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		f = new ListGridField(Fields.observaciones.toString(),"Observaciones");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(),"Estado", 60);
		// The annulled flag is checked first: anulado true gives Anulado whatever estado holds.
		// Otherwise estado true gives Abierto and false gives Cerrado; for example, anulado false
		// with estado true shows Abierto.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				}
				else if(record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				}
				else {
					return "Cerrado";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
		
		f = new ListGridField(Fields.excel_depre.toString(),"XLS Depre.", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
	
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
	// campos a pedir, dependiendo del tipo de comprobante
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
	
	/**
	 * line is the canvas item that each init method makes visible and hideFields hides again.
	 */
	private CanvasItem line;
	private CanvasItem line2;
	
	/**
	 * Entry uses only the destination side. The destination responsible, structure, space and
	 * storage type become required and visible. The destination structure is filtered on id_cen_op
	 * to the application property stored under the id_cen_op_log key.
	 */
	private void initEntrada() {
		System.out.println("Entrada");
		// entrada							
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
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
	 * Transfer requires both sides: the same destination inputs as entry, plus the origin
	 * responsible, structure, space and storage type. Here the origin structure, not the
	 * destination one, receives the id_cen_op filter.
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
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}
	
	/**
	 * Exit requires only the origin side, and the origin structure is filtered the same way as in
	 * a transfer.
	 */
	private void initSalida() {
		System.out.println("Salida");
		// salida
		line.setVisible(true);

		terIni.setRequired(true);
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
	}
	
	/**
	 * Each origin and destination input is made optional, cleared and hidden, and the responsible
	 * items are re-enabled before hiding. This is the only shown place that removes the attribute
	 * filters the init methods add to the two structure items. The destination centre is cleared
	 * and made optional, while the origin centre is only hidden and keeps its value and required
	 * flag.
	 */
	private void hideFields() {			
		// quitando los filtros
		line.setVisible(false);
		// Campos Almacenamiento
		almac_ini.setRequired(false);
		almac_ini.clearValue();
		almac_ini.hide();
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		// estructura
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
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
		// tercero
		terIni.setRequired(false);
		terIni.clearValue();
		terIni.enable();
		terIni.hide();
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		// centro
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();			
		cenIni.hide();
	}

}
