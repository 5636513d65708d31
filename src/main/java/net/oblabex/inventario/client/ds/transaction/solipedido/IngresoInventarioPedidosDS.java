/*
 * Defines the client data source for the "ingreso_inv_pedido" records: the record fields with
 * their keys and required flags, the list grid columns, and the form items used to edit a record.
 * The form items are created in defineReplaceFieldItem and kept in instance fields so that their
 * event handlers and initEntrada can reach each other. Picking a request copies its destination
 * data into the form. Picking a concept switches the form between a regional transfer layout and
 * an entry layout. Picking a storage type looks up the warehouse keeper and fills in the matching
 * responsible.
 */
package net.oblabex.inventario.client.ds.transaction.solipedido;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.AlmacenistaDS;
import net.oblabex.inventario.client.ds.parametrica.ConceptoMovimientoDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.transaction.ingresoComprasDV.IngresoComprasDvDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcSolicitudPedido;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class IngresoInventarioPedidosDS extends BaseDataSource{

	/**
	 * Form items built by defineReplaceFieldItem. They stay null until that method runs, and each
	 * call replaces them with new instances, so handlers always act on the latest set.
	 */
	private CcSolicitudPedido id_soli_pedido;
	private CcTextItem id_vigencia;
	private CcCentroOperaciones centroOpe;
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
	private CanvasItem line,line2;
	private CcTipoOrigen id_tipo_origen;
	
	/**
	 * Each constant's toString() is used as a record attribute name, so renaming a constant
	 * changes the attribute that is sent and read.
	 */
	public enum Fields{
		id_vigencia,id_cen_op,id_soli_pedido,  
		fecha_contrato,id_usuario_log,observaciones,
		estado,anulado,fecha_anu,motivo_anu,id_usuario_anu,
		id_contrato_pedido,id_vigencia_cont,id_cen_op_cont,
		//INVENTARIO_MOVIMIENTOS
		id_movimientos_con,id_movimientos_dv,id_vigencia_mov,id_cen_op_mov,id_tipo_movimiento,id_cen_op_fin_mov_dv,id_cen_op_fin_mov_con,
		tipo_inventario,estado_mov,anulado_mov,tiene_iva,id_tipo_movimiento_mov,fecha_mov,id_concepto_movimiento,
		num_doc,id_ts_td,fecha_doc,
		id_mae_ter_ini,id_mae_ter_fin,id_espacio_ini,id_espacio_fin,
		id_tipo_almacenamiento_ini,id_tipo_almacenamiento_fin,valor_total,valor_mov,valor_ajuste,valor_factura,
		observaciones_mov,num_doc_mov,
		razon_soc_mov,
		desc_espacio,desc_tipo_almac,completo,
		num_doc_sol,razon_soc_sol,completo_sol,
		estado_general,desc_estado_general,fecha_estado_general,usuario_estado_general,obs_estado_general,
		descr_cen_op,prefijo,num_doc_soli,
		razon_soc,completo_soli,
		descripcion_tipalm,descripcion_esp,descripcion_est,
		linea_inv,id_cen_op_fin,id_estructura_ini,id_estructura_fin,id_tipo_origen,linea_sop,id_movimiento
	}

	/**
	 * Lazily created shared instance. The first call builds it as a CRUD source with
	 * "ingreso_inv_pedido" as both module and report name, and later calls return that same
	 * object.
	 */
	private static IngresoInventarioPedidosDS instance;
	public static IngresoInventarioPedidosDS getInstance() {
        if (instance == null) {
        	instance = new IngresoInventarioPedidosDS(BaseDataSource.TypeDS.CRUD,"ingreso_inv_pedido","ingreso_inv_pedido");
        }
        return instance;
	}
	
	/**
	 * Public, so callers may still build separate instances with other names besides the shared
	 * one.
	 */
	public IngresoInventarioPedidosDS(TypeDS typeDS, String mod_name,String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }
	@Override
	public DataSourceField[] defineDataSourceFields() {

		// Fields are collected in the order added, and the returned array keeps that order.
		Collection<DataSourceField> fieldsDS=new ArrayList<DataSourceField>();

		DataSourceField f;
		
		f = new DataSourceField(Fields.id_soli_pedido.toString(),       FieldType.INTEGER,	"id_soli_pedido");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Hidden primary key. Together with id_vigencia, id_cen_op_cont, id_tipo_movimiento and
		// id_cen_op it makes up the five-field primary key declared below.
		f = new DataSourceField(Fields.id_contrato_pedido.toString(),       FieldType.INTEGER,	"id_contrato_pedido");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		 f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op_cont.toString(),  FieldType.INTEGER, "Cen Op");
		f.setPrimaryKey(true);
		 f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(),  FieldType.INTEGER, "Tipo Movimiento");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.tipo_inventario.toString(),  FieldType.INTEGER, "Tipo Inventario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_movimientos_dv.toString(),  FieldType.INTEGER, "Id Movimientos DV");
		f.setHidden(true);
		fieldsDS.add(f);
		
		
		f = new DataSourceField(Fields.id_concepto_movimiento.toString(),  FieldType.INTEGER, "Concepto Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_factura.toString(),  FieldType.FLOAT, "Valor Factura");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_mov.toString(),  FieldType.DATE, "Fecha Movimiento");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_contrato.toString(),  FieldType.DATE, "Fecha Ingreso");
		f.setHidden(true);
		fieldsDS.add(f);
		
		
		// Text field titled "hr" that shares its name with the separator line item built in
		// defineReplaceFieldItem; linea_sop below does the same for the second separator.
		f = new DataSourceField(Fields.linea_inv.toString(), FieldType.TEXT, "hr");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(),  FieldType.INTEGER, "Centro Operación Origen");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op_fin.toString(),  FieldType.INTEGER, "Centro Operación Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_almacenamiento_ini.toString(), FieldType.INTEGER, "Tipo Almacenamiento Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_almacenamiento_fin.toString(), FieldType.INTEGER, "Tipo Almacenamiento Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter_ini.toString(), FieldType.INTEGER, "Responsable Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter_fin.toString(), FieldType.INTEGER, "Responsable Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_estructura_ini.toString(),  FieldType.INTEGER, "Estructura Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_estructura_fin.toString(),  FieldType.INTEGER, "Estructura Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_espacio_ini.toString(), FieldType.INTEGER, "Espacio Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_espacio_fin.toString(), FieldType.INTEGER, "Espacio Destino");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_origen.toString(), FieldType.INTEGER, "Tipo Origen");
		fieldsDS.add(f);
		
		// Annulment reason is capped at 256 characters and hidden from default display.
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación",  256);
		f.setHidden(true);
		fieldsDS.add(f);
		
		
		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anu");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.linea_sop.toString(), FieldType.TEXT, "hr");
		fieldsDS.add(f);
		

		// Document number is required and limited to 20 characters.
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N° Documento",  20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Declared with length 999, while the form's text area for this field limits input to 250.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
		fieldsDS.add(f);
		
		f = new DataSourceField(IngresoInventarioPedidosDS.Fields.anulado_mov.toString(), FieldType.INTEGER, "Anulado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(IngresoInventarioPedidosDS.Fields.estado_mov.toString(), FieldType.INTEGER, "Estado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		// Shared helper that supplies the money formatter for the movement value column.
		CellFormat format=new CellFormat();
		
		ListGridField f;

		// Derived column with no attribute of its own. It shows id_movimientos_dv when present,
		// otherwise id_movimientos_con, otherwise "-". For example, a record with no dv id and con
		// id 35 displays "35". The attribute names come from IngresoComprasDvDS.Fields.
		f = new ListGridField(Fields.id_movimiento.toString(), "No. Mov.", 65);
		f.setCellFormatter(new CellFormatter() {
			public String format (Object value, ListGridRecord record, int rowNum, int colNum){
				
				if (record.getAttributeAsString(IngresoComprasDvDS.Fields.id_movimientos_dv.toString())!=null){
					return record.getAttributeAsString(IngresoComprasDvDS.Fields.id_movimientos_dv.toString());
				}
				else if (record.getAttributeAsString(IngresoComprasDvDS.Fields.id_movimientos_con.toString())!=null){
					return record.getAttributeAsString(IngresoComprasDvDS.Fields.id_movimientos_con.toString());
				}else{
					return "-";
				}
			}
		});
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_vigencia_mov.toString(), "Vigencia Mov.", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Maps the stored integer to a label. A value of 1 shows "Entrada Consumo" and 0 shows
		// "Entrada Devolutivos". A missing value or any other number, such as 2, shows "-". The
		// null check comes first so getAttributeAsInt is never unboxed on an absent value.
		f = new ListGridField(Fields.tipo_inventario.toString(), "Tipo Inventario", 120);
		f.setCellFormatter(new CellFormatter() {
			public String format (Object value, ListGridRecord record, int rowNum, int colNum){
				
				if (record.getAttributeAsString(IngresoComprasDvDS.Fields.tipo_inventario.toString())==null){
					return "-";
				}
				else if(record.getAttributeAsInt(IngresoComprasDvDS.Fields.tipo_inventario.toString()).intValue()==1){
					return "Entrada Consumo";
				}else if(record.getAttributeAsInt(IngresoComprasDvDS.Fields.tipo_inventario.toString()).intValue()==0){
					return "Entrada Devolutivos";
				}else{				
					return "-";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		
		f = new ListGridField(Fields.id_contrato_pedido.toString(), "No. Ingreso Pedido", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_vigencia.toString(), "Vig. Ingreso",  75);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.id_soli_pedido.toString(), "No. Solicitud Pedido", 120);
		fields.add(f);
		
		
		
		f = new ListGridField(Fields.fecha_contrato.toString(),  "Fecha Ingreso", 95);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_mov.toString(),  "Fecha Mov.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Money-formatted movement value, right aligned.
		f = new ListGridField(Fields.valor_total.toString(),  "Valor Mov", 110);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		
		// A missing estado means no entry record, shown as "Sin Contrato". Otherwise anulado "1"
		// wins over estado, so an annulled open record reads "Anulado". Then estado "1" reads
		// "Abierto" and any other value reads "Cerrado".
		f = new ListGridField(Fields.estado.toString(), "Estado Ingreso", 100);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			public String format (Object value, ListGridRecord record, int rowNum, int colNum){
				if (record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.estado.toString())!=null){
					if(record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.anulado.toString()).equals("1")){return "Anulado";}
					else if(record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.estado.toString()).equals("1")){return "Abierto";}
					else{return "Cerrado";}
				}
				else{return "Sin Contrato";}
			}});
		fields.add(f);
		
		// Same rule as the entry status but on the movement attributes: "Anulado" before "Abierto"
		// before "Cerrado", and "Sin Movimiento" when estado_mov is absent.
		f = new ListGridField(Fields.estado_mov.toString(), "Estado Mov.", 90);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			public String format (Object value, ListGridRecord record, int rowNum, int colNum){
				if (record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.estado_mov.toString())!=null){
					if(record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.anulado_mov.toString()).equals("1")){return "Anulado";}
					else if(record.getAttributeAsString(IngresoInventarioPedidosDS.Fields.estado_mov.toString()).equals("1")){return "Abierto";}
					else{return "Cerrado";}
				}
				else{return "Sin Movimiento";}
			}});
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		
		
		return fields.toArray(new ListGridField[] {});
	}
	
	/**
	 * Builds every form item, wires their cross-dependencies, and stores them in the instance
	 * fields. This must run before initEntrada or any handler that touches those fields.
	 */
	@Override
    public FormItem[] defineReplaceFieldItem() {
    	
		// The request picker only offers requests whose estado and autorizado are both "1".
		id_soli_pedido=new CcSolicitudPedido();
		id_soli_pedido.addAttributeFilter(SoliPedidoDS.Fields.estado.toString(), "1");
		id_soli_pedido.addAttributeFilter(SoliPedidoDS.Fields.autorizado.toString(), "1");
		
		
		id_vigencia = new CcTextItem("id_vigencia", "Vigencia");
		id_vigencia.setDisabled(true);
		id_vigencia.setWidth(150);
		id_vigencia.setTextAlign(Alignment.CENTER);
		
		// Hidden item bound to id_cen_op_cont; it is filled only from the selected request.
		centroOpe=new CcCentroOperaciones();
		centroOpe.setName(Fields.id_cen_op_cont.toString());
		centroOpe.setVisible(false);
		
		
		
		almac_ini = new CcTipoAlmacenamiento();
		almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());
		almac_ini.setTitle("Tipo Almacenamiento Origen");
		almac_ini.setVisible(false);
		// Once a storage type is chosen, fetches warehouse keepers for the session's operations
		// center and that type. On success with at least one row, the first row's id_mae_ter
		// becomes the origin responsible and terIni is locked. With no rows or a null id, terIni
		// is left as it was. Errors are reported by WinModalError before the status is checked.
		almac_ini.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(almac_ini.getSelectedRecord()!=null)
				{
					Criteria crit = new Criteria();
					crit.addCriteria(IngresoComprasDvDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));// id sesion centro operacion
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_ini.getValueAsString());
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {					
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus()==DSResponse.STATUS_SUCCESS)
							{
								if(response.getData().length!=0)
								{
									String maeter=response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if(maeter!=null)
									{
										
										terIni.setValue(maeter);
										terIni.setDisabled(true);
									}
								
								}
							}
						}
					});
				}
			}
		});
		// Clicking clears both the storage type and the origin responsible, so the responsible
		// never keeps a keeper from a previous type.
		almac_ini.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				almac_ini.clearValue();
				
				terIni.clearValue();
			}
		});
		
		almac_fin = new CcTipoAlmacenamiento();
		almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());
		almac_fin.setTitle("Tipo Almacenamiento Destino");
		almac_fin.setVisible(false);
		// Same lookup as for the origin, but it filters by the destination center in cenFin, so
		// the keeper found belongs to the destination center.
		almac_fin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(almac_fin.getSelectedRecord()!=null)
				{
					Criteria crit = new Criteria();
					crit.addCriteria(IngresoComprasDvDS.Fields.id_cen_op.toString(), cenFin.getValueAsString());
					crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_fin.getValueAsString());
					AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {					
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus()==DSResponse.STATUS_SUCCESS)
							{
								if(response.getData().length!=0)
								{
									String maeter=response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
									if(maeter!=null)
									{
										
										terFin.setValue(maeter);
										terFin.setDisabled(true);
									}
								
								}
							}
						}
					});
				}
			}
		});
		// Clearing the destination storage type also clears the destination responsible filled by
		// the lookup.
		almac_fin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				almac_fin.clearValue();
				
				terFin.clearValue();
			}
		});
		
		
		
		estruc_ini = new CcEstructura();
		estruc_ini.setName(Fields.id_estructura_ini.toString());
		estruc_ini.setTitle("Estructura Origen");
		estruc_ini.setVisible(false);
		

		// The origin space starts disabled and filtered on id_estructura "0" until a structure is
		// chosen.
		espac_ini = new CcEspacio();
		espac_ini.setName(Fields.id_espacio_ini.toString());
		espac_ini.setTitle("Espacio Origen");
		espac_ini.setVisible(false);
		espac_ini.setDisabled(true);
		// Clicking the structure resets both items, restores the "0" filter and disables the space
		// again.
		estruc_ini.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estruc_ini.clearValue();
				espac_ini.clearValue();
				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac_ini.disable();
			}
		});
		espac_ini.setOnClickClear(true);
		espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		// When a structure is selected, spaces are filtered by its id_estructura and the space
		// item is enabled. When the selection is empty, the filter goes back to "0" and the
		// enabled state stays unchanged.
		estruc_ini.addChangedHandler(new ChangedHandler() {
	 		public void onChanged(ChangedEvent event) {
	 			if(estruc_ini.getSelectedRecord() == null){
	 				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
	 			}else{
	 				espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), 
	 						estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
	 				espac_ini.enable();
	 			}
	 		}
		});
		
		
		estruc_fin = new CcEstructura();
		estruc_fin.setName(Fields.id_estructura_fin.toString());
		estruc_fin.setTitle("Estructura Destino");
		estruc_fin.setVisible(false);
		

		// Destination space follows the same structure-driven filtering and enabling as the origin
		// pair above.
		espac_fin = new CcEspacio();
		espac_fin.setName(Fields.id_espacio_fin.toString());
		espac_fin.setTitle("Espacio Destino");
		espac_fin.setVisible(false);
		espac_fin.setDisabled(true);
		estruc_fin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estruc_fin.clearValue();
				espac_fin.clearValue();
				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espac_fin.disable();
			}
		});
		espac_fin.setOnClickClear(true);
		espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		estruc_fin.addChangedHandler(new ChangedHandler() {
	 		public void onChanged(ChangedEvent event) {
	 			if(estruc_fin.getSelectedRecord() == null){
	 				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
	 			}else{
	 				espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), 
	 						estruc_fin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
	 				espac_fin.enable();
	 			}
	 		}
		});
		
		
		// Both responsibles start hidden. terIni is filled by the keeper lookup; terFin is filled
		// by the keeper lookup or the selected request.
		terIni = new CcTercero();
		terIni.setName(Fields.id_mae_ter_ini.toString());
		terIni.setTitle("Responsable Origen");
		terIni.setVisible(false);
		
		terFin = new CcTercero();
		terFin.setName(Fields.id_mae_ter_fin.toString());
		terFin.setTitle("Responsable Destino");
		terFin.setVisible(false);
		
		
		// Movement type is fixed at 1, which matches the id_tipo_movimiento "1" filter on the
		// concept picker.
		mov = new CcTipoMovimiento();
		mov.setDefaultValue(1);//por defecto entrada
		mov.setDisabled(true);
		
		tipoDoc = new CcTipoDocumento();
	    fechaDoc = new CcDateItem(IngresoInventarioPedidosDS.Fields.fecha_doc.toString(), "Fecha Doc.", false);
	    fechaDoc.setColSpan(4);
		cenIni = new CcCentroOperaciones();
		cenIni.setRequired(true);
		cenIni.setName(Fields.id_cen_op.toString());
		cenIni.setTitle("Centro Operaciones Origen");
		// Defaults to the session operations center. It stays hidden unless a regional transfer
		// concept is chosen, and then it is shown but disabled.
		cenIni.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		cenIni.setVisible(false);
		cenFin = new CcCentroOperaciones();
		cenFin.setName(Fields.id_cen_op_fin.toString());
		cenFin.setTitle("Centro Operaciones Destino");
		cenFin.setVisible(false);
		// Choosing a destination center limits destination structures to that center and enables
		// the destination storage type, which the regional transfer branch disables.
		cenFin.addChangedHandler(new ChangedHandler() {
	 		public void onChanged(ChangedEvent event)
	 		{
	 			estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), cenFin.getValueAsString());
	 			almac_fin.enable();
	 		}
		});
		// Clicking the destination center clears every item that depends on it and disables the
		// storage type until a center is chosen again.
		cenFin.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cenFin.clearValue();
				almac_fin.disable();
				almac_fin.clearValue();
				
				terFin.clearValue();
				estruc_fin.clearValue();
				espac_fin.clearValue();
			}
		});
		
		// Only concepts with id_tipo_movimiento "1" and estado "1" are offered.
		concepto = new CcConceptoMovimiento();
		concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "1");
		concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.estado.toString(), "1");
	    // The destination center is hidden and made optional first, so every concept change starts
	    // from that state. With no selection it stops there. Boolean.TRUE.equals treats a missing
	    // traslado_regional as false. A regional transfer shows the locked origin center, requires
	    // the destination center and disables the destination storage type; any other concept runs
	    // initEntrada.
	    concepto.addChangedHandler(new ChangedHandler() {
	 		@SuppressWarnings("static-access")
			public void onChanged(ChangedEvent event)
	 		{
	 			cenFin.setRequired(false);
	 			cenFin.hide();
	 			if(concepto.getSelectedRecord()==null) return;
	 			boolean trasladoRegional=Boolean.TRUE.equals(concepto.getSelectedRecord().getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString()));
	 			if(trasladoRegional){
	 				cenIni.show();
	 				cenIni.disable();
	 				cenFin.setRequired(true);
		 			cenFin.show();
		 			almac_fin.disable();	 						
				}
	 			else{
					initEntrada();
				}
	 		}
		});
	    // Clicking clears the concept and hides both centers, making the destination center
	    // optional again.
	    concepto.addClickHandler(new ClickHandler() {
	 		@SuppressWarnings("static-access")
			public void onClick(ClickEvent event) {
	 			concepto.clearValue();
	 			cenFin.setRequired(false);
		 		cenFin.hide();
		 		cenIni.hide();
			}
		});
	    
	    

	    // Free-text observations limited to 250 characters and spanning four columns.
	    TextAreaItem desc=new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
	    desc.setLength(250);
	    desc.setColSpan(4);
	    desc.setHeight(60);
	    desc.setWidth("100%");
	    
	    // The inventory separator stays hidden until initEntrada shows it; the support document
	    // separator is visible from the start.
	    line=new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
	    line.setVisible(false);
	    line2=new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
	    // Keys are TipoInventario ordinals as strings. The default "1" selects whichever constant
	    // has ordinal 1, which the grid column labels "Entrada Consumo". The item is disabled, so
	    // the default cannot be changed in the form.
	    LinkedHashMap<String, String> valueMap=new LinkedHashMap<String, String>();
		valueMap.put(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"", "Inventario Devolutivo");
		valueMap.put(TipoInventario.INVENTARIO_CONSUMO.ordinal()+"", "Inventario Consumo");
		SelectItem tip=BuilSelectItem.buildSelectItemMap(IngresoInventarioPedidosDS.Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap, "1");
		tip.setRequired(true);
		tip.setDisabled(true);
		
		// Validated on every change against a minimum of 0. Keystrokes are limited to digits,
		// comma and period.
		final CcTextItem valorFact = new CcTextItem(Fields.valor_factura.toString(), "Valor Factura");
		valorFact.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				valorFact.validate();
			}
        });
        FloatRangeValidator val=new FloatRangeValidator();
        val.setMin(0);
        valorFact.setValidators(val);
        valorFact.setWidth(150);
        valorFact.setTooltip("Valor total de la Factura (Incluido IVA).");
        valorFact.setKeyPressFilter("[0-9,.]");
        valorFact.setTextAlign(Alignment.RIGHT);
        
        // Hidden; only initEntrada shows it, and only for certain entidad_cliente values.
        id_tipo_origen=new CcTipoOrigen();
        id_tipo_origen.setVisible(false);
		
        // Copies the selected request's vigencia, center, responsible, storage type, structure and
        // space into the destination items and locks them. Values set with setValue do not fire
        // those items' ChangedHandlers, so the keeper lookup and space filtering above do not run
        // here. When the selection is cleared, the copied values are cleared and the items stay
        // disabled.
        id_soli_pedido.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				
				if(id_soli_pedido.getSelectedRecord()!=null){
					id_vigencia.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_vigencia.toString()));
					centroOpe.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_cen_op.toString()));
					cenFin.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_cen_op.toString()));
					terFin.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_mae_ter.toString()));
					almac_fin.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_tipo_almacenamiento.toString()));
					estruc_fin.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_estructura.toString()));
					espac_fin.setValue(id_soli_pedido.getSelectedRecord().getAttributeAsString(SoliPedidoDS.Fields.id_espacio.toString()));
					
					
					id_vigencia.setDisabled(true);
					centroOpe.setDisabled(true);
					cenFin.setDisabled(true);
					terFin.setDisabled(true);
					almac_fin.setDisabled(true);
					estruc_fin.setDisabled(true);
					espac_fin.setDisabled(true);
					
				}
				else
				{
					id_vigencia.clearValue();
					centroOpe.clearValue();
					terFin.clearValue();
					almac_fin.clearValue();
					estruc_fin.clearValue();
					espac_fin.clearValue();
				}
			}
		});
        
        // Clicking resets the request and every value copied from it, including the destination
        // center.
        id_soli_pedido.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				id_soli_pedido.clearValue();
				id_vigencia.clearValue();
				centroOpe.clearValue();
				cenFin.clearValue();
				terFin.clearValue();
				almac_fin.clearValue();
				estruc_fin.clearValue();
				espac_fin.clearValue();
			}
		});
	    
        // Every item is returned here and also kept in fields, so later handlers work on the same
        // instances the form shows.
        FormItem[] array = {id_soli_pedido, id_vigencia, centroOpe, almac_ini, almac_fin, estruc_ini, espac_ini, estruc_fin, espac_fin, terIni, terFin, mov, tipoDoc, cenIni, cenFin, concepto,fechaDoc,desc, line, line2,tip,valorFact,id_tipo_origen};
        
    	return array;
    }
    
	/**
	 * Sets up the entry layout. Destination structures are limited to the session center, and the
	 * inventory separator is shown. The destination responsible, structure, space and storage type
	 * become required and visible. It reads fields assigned in defineReplaceFieldItem, so it is
	 * only valid after that method has run.
	 */
	private void initEntrada(){
			System.out.println("Entrada");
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
 			
 			// The application property entidad_cliente must exist, because getValue() is called on
 			// it directly. The origin type item is shown only when the value is "1" or "7".
 			final String entidad_cliente= AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
			if(entidad_cliente.equals("1") || entidad_cliente.equals("7"))
 			id_tipo_origen.show();		
	}
}
