/*
 * Supplies a query-type data source over the movimientos_con module, with the report name
 * inf_movimientos_con, and lays out the list grid columns for its movement records. The grid reads
 * record attributes by the names in the Fields enum, and two formatted columns turn raw attributes
 * into Si/No and Anulado/Abierto/Cerrado labels. Origin (ini) and destination (fin) form items are
 * kept as fields. hideFields clears them all, and initEntrada, initTraslado and initSalida show
 * and require the destination set, both sets, or the origin set. Since the init methods never hide
 * anything, running hideFields first is what prevents items from a previous setup staying on
 * screen.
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

public class ConMovimientosTrasladosCONDS extends BaseDataSource {
	/**
	 * Shared instance, created on demand by getInstance; other instances remain possible through
	 * the public constructor.
	 */
	private static ConMovimientosTrasladosCONDS instance;
	/**
	 * Items suffixed _ini or Ini belong to the origin side and those suffixed _fin or Fin to the
	 * destination side; init methods require and show them, hideFields makes them optional, clears
	 * them and hides them.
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
	 * Grid divider; shown by every init method and hidden by hideFields.
	 */
	private CanvasItem line;
	private CanvasItem line2;

	/**
	 * Record attribute names; a constant's name, via toString(), is the key a column or formatter
	 * reads, so it must match the attribute name in the loaded records.
	 */
	public enum Fields {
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

	/**
	 * On the first call builds the instance with type QUERY, module movimientos_con and report
	 * inf_movimientos_con; later calls return the same object.
	 */
	public static ConMovimientosTrasladosCONDS getInstance() {
		if (instance == null) {
			instance = new ConMovimientosTrasladosCONDS(TypeDS.QUERY, "movimientos_con",
					"inf_movimientos_con");
		}
		return instance;
	}

	public ConMovimientosTrasladosCONDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// No data source field definitions are declared here; this class only defines grid
		// columns.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Column order in the grid follows the order of additions below; hidden columns stay
		// defined but are not shown.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// Sequence column keyed by id_movimientos_con, the record key of this module.
		f = new ListGridField(Fields.id_movimientos_con.toString(), "Sec. Mov", 70);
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
		// Reads adjunto_comprobante straight from the record instead of the value argument; any
		// non-null value shows Si, an absent one shows No.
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
		// The label comes from two flags, checked in order: anulado true gives Anulado whatever
		// estado holds; otherwise estado true gives Abierto and false gives Cerrado. For example,
		// anulado=true with estado=true still reads Anulado.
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

		// This data source replaces no form items.
		return null;
	}

	/**
	 * Metodo para inicializar los componentes de entrada
	 */
	private void initEntrada() {
		// Incoming setup: only destination items become required and visible. The destination
		// structure is filtered on id_cen_op with the application property stored under
		// CentroOperacionDS.Fields.id_cen_op_log, fetched each time this runs.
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
		// Required is set before each item is shown; origin items are not touched.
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
		// Transfer setup: both destination and origin items are required and shown. The id_cen_op
		// filter goes on the origin structure only, so the destination structure is not filtered,
		// unlike in initEntrada.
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
		// Outgoing setup, mirroring initEntrada on the origin side: origin third party, structure,
		// space and storage type become required and visible, and the origin structure takes the
		// same centre filter.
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
		// Items are made optional, cleared and hidden in turn, leaving a blank state for whichever
		// init method runs next.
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
		// Removes the id_cen_op filter that the init methods add; any other attribute filter on
		// the item goes with it.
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
		// Third-party items are enabled again before being hidden, so they reappear editable.
		terIni.enable();
		terIni.hide();
		terFin.setRequired(false);
		terFin.clearValue();
		terFin.enable();
		terFin.hide();
		cenFin.setRequired(false);
		cenFin.clearValue();
		cenFin.hide();
		// Only hidden: the origin centre keeps its value and required setting, whereas cenFin
		// above is also cleared and made optional.
		cenIni.hide();
	}

}
