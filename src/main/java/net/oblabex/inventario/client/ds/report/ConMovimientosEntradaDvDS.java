/*
 * Supplies a query-type data source over the movimientos_dv module, with the report name
 * inf_movimientos_dv, and defines the list grid columns that show its movement records. Grid cells
 * are read by attribute names taken from the Fields enum, and two columns turn raw attributes into
 * Si/No and Anulado/Abierto/Cerrado labels. It also holds origin (ini) and destination (fin) form
 * items. hideFields resets all of them, and initEntrada, initTraslado and initSalida show and
 * require the destination set, both sets, or the origin set. The init methods only show items, so
 * calling hideFields between them is what keeps an earlier choice from lingering.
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

public class ConMovimientosEntradaDvDS extends BaseDataSource {
	/**
	 * Shared instance, built lazily by getInstance; the constructor stays public, so separate
	 * instances can still be created.
	 */
	private static ConMovimientosEntradaDvDS instance;
	/**
	 * Origin items end in _ini or Ini and destination items in _fin or Fin; the init methods make
	 * them required and visible, and hideFields makes them optional, empties them and hides them.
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
	/**
	 * Divider between the grids; an init method makes it visible and hideFields hides it again.
	 */
	private CanvasItem line;
	private CanvasItem line2;

	/**
	 * Attribute names of a movement record; each constant's name, via toString(), is the key used
	 * to read record values, so renaming a constant changes which attribute a column shows.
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
		fecha_comprobante,
		adjunto_comprobante
	}

	/**
	 * Creates the shared instance on the first call, with type QUERY, module name movimientos_dv
	 * and report name inf_movimientos_dv, then returns that same object on every later call.
	 */
	public static ConMovimientosEntradaDvDS getInstance() {
		if (instance == null) {
			instance = new ConMovimientosEntradaDvDS(TypeDS.QUERY, "movimientos_dv",
					"inf_movimientos_dv");
		}
		return instance;
	}

	public ConMovimientosEntradaDvDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Declares no data source fields here; the grid columns below are the only field layout
		// this class defines.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Columns appear in the grid in the order they are added to this list; columns marked
		// hidden are still part of the definition but are not displayed.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_movimientos_dv.toString(), "Sec. Mov", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.descr_cen_op.toString(), "Centro Operación");
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_mov.toString(), "Tipo Comprobante", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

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
		// Ignores the value argument and reads the attribute from the record: any non-null
		// adjunto_comprobante gives Si, and a missing one gives No.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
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

		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		// Builds the label from two flags rather than from the cell value. anulado is tested
		// first, so a cancelled record reads Anulado even when estado is true; otherwise estado
		// true gives Abierto and false gives Cerrado, e.g. anulado=false, estado=true gives
		// Abierto.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString()))
					return "Anulado";
				if (record.getAttributeAsBoolean(Fields.estado.toString()))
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

		// No form items are replaced for this data source.
		return null;
	}

	/**
	 * Metodo para inicializar los componentes de entrada
	 */
	private void initEntrada() {
		// Sets up an incoming movement: only destination items are shown and required. The
		// destination structure gets an id_cen_op attribute filter set to the application property
		// keyed by CentroOperacionDS.Fields.id_cen_op_log, read at call time.
		System.out.println("Entrada");
		/*
		* para la estructura
		*/
		estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		/*
		* para la division de las grillas
		*/
		line.setVisible(true);
		/*
		*se inicializan los componentes de destino
		*/
		terFin.setRequired(true); 
		// Each destination item is made required before it is shown; origin items keep whatever
		// state they had.
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
		
	}

	/**
	 * Metodo para inicializar los componentes de translados
	 */
	private void initTraslado() {
		// Sets up a transfer: destination and origin items both become required and visible. Only
		// the origin structure gets the id_cen_op filter here; unlike in initEntrada, the
		// destination structure stays unfiltered.
		System.out.println("Translado");
		/*
		* para la division de las grillas
		*/
		line.setVisible(true);
		/*
		*se inicializan los componentes de destino
		*/
		terFin.setRequired(true); 
		terFin.show();
		estruc_fin.setRequired(true);
		estruc_fin.show();
		espac_fin.setRequired(true);
		espac_fin.show();
		almac_fin.setRequired(true);
		almac_fin.show();
		/*
		*se inicializan los componentes de origen
		*/
		terIni.setRequired(true); 
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString())); 
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
		
	}

	/**
	 * Metodo para inicializar los componentes de salidas
	 */
	private void initSalida() {
		// Sets up an outgoing movement, the origin-side counterpart of initEntrada: origin third
		// party, structure, space and storage type are required and shown, and the origin
		// structure is filtered by the same centre property.
		System.out.println("Salida");
		/*
		* para la division de las grillas
		*/
		line.setVisible(true);
		/*
		*se inicializan los componentes de origen
		*/
		terIni.setRequired(true); 
		terIni.show();
		estruc_ini.setRequired(true);
		estruc_ini.addAttributeFilter(Fields.id_cen_op.toString(),
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString())); 
		estruc_ini.show();
		espac_ini.setRequired(true);
		espac_ini.show();
		almac_ini.setRequired(true);
		almac_ini.show();
		
	}

	/**
	 * Metodo para ocultar todos los componentes
	 */
	private void hideFields() {
		/*
		* se oculta la linea de division
		*/
		line.setVisible(false);
		/*
		* se limpian y ocultan los tipos de almacenamiento
		*/
		almac_ini.setRequired(false);
		// Each item is made optional, emptied and hidden, so the next init call starts with no
		// leftover values or required flags.
		almac_ini.clearValue();
		almac_ini.hide();
		almac_fin.setRequired(false);
		almac_fin.clearValue();
		almac_fin.hide();
		
		/**
		* se ocultan todos los campos y se deshabilita la obligatoriedad de estos
		*/
		estruc_ini.setRequired(false);
		estruc_ini.clearValue();
		// Drops the id_cen_op filter that the init methods add, along with any other attribute
		// filter on this structure item.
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
		// The third-party items are re-enabled before hiding, so they are editable the next time
		// an init method shows them.
		terIni.enable();
		terIni.hide();
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		// The origin operations centre is only hidden; unlike cenFin, its value and required
		// setting are left unchanged.
		cenIni.hide();
	}

}
