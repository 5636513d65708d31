/*
 * Describes quotation records for a SmartGWT client through one lazily created data source bound
 * to the module name "cotizacion". Three overrides supply the parts: the data source fields with a
 * three-part key and required flags, the list grid columns with money formatting and a derived
 * state label, and the form items for editing. In the form, changing the validity days sends the
 * quote date and day count to SumarFechaDS, and the returned fecha_calculada fills the disabled
 * expiry date. The currency, period and provider items are kept in instance fields, and each run
 * of defineReplaceFieldItem overwrites them.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodoTiempo;
import net.oblabex.inventario.client.mod.cc.CcSolicitudCompra;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoMoneda;

public class CotizacionDS extends BaseDataSource {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static CotizacionDS instance;
	/**
	 * These four hold the items built by defineReplaceFieldItem; they stay null until it runs and
	 * are replaced with new objects on each call.
	 */
	private CcTipoMoneda tip_mon;
	private CcPeriodoTiempo periodo_garantia;
	private CcPeriodoTiempo periodo_entrega;
	private CcTercero terceros;
	
	/**
	 * Each constant's toString is the record attribute name. Some, such as completo and
	 * descripcion_garantia, appear only as grid columns and have no DataSourceField below.
	 */
	public static enum Fields {
		id_cotizacion,
		id_vigencia,
		id_cen_op,
		id_soli_compra,
		id_mae_ter,
		completo,
		observaciones,
		fecha_cotizacion,
		dias_validez,
		fecha_vence,
		id_tip_mon,
		garantia,
		id_periodo_garantia,
		descripcion_garantia,
		entrega,
		id_periodo_entrega,
		descripcion_entrega,
		descuento,
		valor_iva,
		sitio_entrega,
		id_ts_pc_fp,
		estado,
		anulado,
		fecha_anu,
		motivo_anu,
		id_usuario_anu,
		valor_total,
		descripcion_pago,
		forma_pago,
		valor_neto,
		reteiva,
		num_doc
	}

	public static CotizacionDS getInstance() {
		if (instance == null) {
			// The CRUD type and module name are fixed here; the report name is null.
			instance = new CotizacionDS(TypeDS.CRUD, "cotizacion", null);
		}
		return instance;
	}

	public CotizacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cotizacion, id_vigencia and id_cen_op are all marked primary key, so a record is
		// identified by the three together; the first two are hidden.
		DataSourceField f = new DataSourceField(Fields.id_cotizacion.toString(), FieldType.INTEGER, "No de Cotización");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Stays visible and has no required flag; the form fills it from a hidden
		// operations-centre item whose default comes from the application properties.
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);		
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_soli_compra.toString(), FieldType.INTEGER, "No Solicitud de Compra");
		f.setRequired(true);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Proveedor");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_cotizacion.toString(), FieldType.DATE, "Fecha Cotización");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.dias_validez.toString(), FieldType.INTEGER, "Dias de Validez");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_vence.toString(), FieldType.DATE, "Fecha Vencimiento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tip_mon.toString(), FieldType.INTEGER, "Moneda");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.garantia.toString(), FieldType.INTEGER, "Garantia");
		f.setRequired(true);		
		fieldsDS.add(f);
		
		// The title is a single space, so the period selector shows no label text of its own next
		// to garantia; the same holds for the entrega period below.
		f = new DataSourceField(Fields.id_periodo_garantia.toString(), FieldType.INTEGER, " ");		
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.entrega.toString(), FieldType.INTEGER, "Entrega");
		f.setRequired(true);		
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_periodo_entrega.toString(), FieldType.INTEGER, " ");
		f.setRequired(true);
		fieldsDS.add(f);		
				
		// Descuento is the only numeric input here without a required flag; the form limits typing
		// to digits.
		f = new DataSourceField(Fields.descuento.toString(), FieldType.INTEGER, "Descuento (%)");		
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Iva");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The lengths 255, 1000 and 512 match the setLength values of the matching text areas in
		// defineReplaceFieldItem.
		f = new DataSourceField(Fields.sitio_entrega.toString(), FieldType.TEXT, "Sitio de Entrega", 255);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.forma_pago.toString(), FieldType.TEXT, "Forma Pago", 1000);
		f.setRequired(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Condiciones Generales", 512);		
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Morivo Anulacion", 255);
		f.setHidden(true);
		fieldsDS.add(f);		
					
		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);	
				
		// A zero-length array is passed so toArray allocates one of the right size.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat builds the formatters for all three money columns.
		CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(Fields.id_cotizacion.toString(), "No Cotización", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 65);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.id_soli_compra.toString(), "No Solicitud", 80);		
		fields.add(f);
				
		// completo is shown under the title Proveedor, while the data source itself carries only
		// the provider id id_mae_ter.
		f = new ListGridField(Fields.completo.toString(), "Proveedor");		
		fields.add(f);	
				
		f = new ListGridField(Fields.fecha_cotizacion.toString(), "Fecha Cot.", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		f = new ListGridField(Fields.fecha_vence.toString(), "Fecha Vence", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.garantia.toString(), "Garantía");		
		fields.add(f);
				
		f = new ListGridField(Fields.descripcion_garantia.toString(), "Rango");
		fields.add(f);
		
		f = new ListGridField(Fields.entrega.toString(), "Entrega");		
		fields.add(f);
				
		f = new ListGridField(Fields.descripcion_entrega.toString(), "Rango");
		fields.add(f);
		
		f = new ListGridField(Fields.sitio_entrega.toString(), "Sitio de Entrega");
		fields.add(f);
		
		f = new ListGridField(Fields.forma_pago.toString(), "Forma Pago");
		fields.add(f);
				
		f = new ListGridField(Fields.valor_neto.toString(), "Valor Neto", 110);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 110);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_iva.toString(), "Valor Iva", 110);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		// The label comes from two flags, and anulado wins: anulado true gives "Anulado" whatever
		// estado is; anulado false with estado true gives "Abierto"; both false gives "Cerrado".
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())){
					return "Anulado";
				}
				else if(record.getAttributeAsBoolean(Fields.estado.toString())){
					return "Abierto";
				}else{
					return "Cerrado";
				}
			}
		});
		
		fields.add(f);		
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Hidden item that carries the id_cen_op key part; its default is the property stored
		// under the name id_cen_op_log.
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));		
		tip_mon = new CcTipoMoneda();
		periodo_entrega = new CcPeriodoTiempo();
		// Both period selectors are the same class, so each is given the name of the field it
		// fills.
		periodo_entrega.setName(Fields.id_periodo_entrega.toString());
		periodo_garantia = new CcPeriodoTiempo();
		periodo_garantia.setName(Fields.id_periodo_garantia.toString());
		terceros = new CcTercero();
		terceros.setTitle("Proveedor");
		// Only third parties whose estado_ter equals "1" are offered as providers.
		terceros.addAttributeFilter("estado_ter", "1");
		CcTextItem entrega = new CcTextItem(Fields.entrega.toString(),"Entrega");
		// The key press filter blocks any character other than a digit.
		entrega.setKeyPressFilter("[0-9]");		
		CcTextItem garantia = new CcTextItem(Fields.garantia.toString(), "Garantia");
		garantia.setKeyPressFilter("[0-9]");		
		final CcTextItem dias_validez = new CcTextItem(Fields.dias_validez.toString(), "Días Validez");
		dias_validez.setOnClickClear(true);
		dias_validez.setKeyPressFilter("[0-9]");
		final CcDateItem fecha_cotizacion = new CcDateItem(Fields.fecha_cotizacion.toString(), "Fecha Cotización", false);		
		final CcDateItem fecha_vence = new CcDateItem(Fields.fecha_vence.toString(), "Fecha de Vencimiento", false);
		// Disabled so the user cannot type it; it is set only by the callback below.
		fecha_vence.setDisabled(true);
		// Each change builds criteria from the current quote date and day count and fetches
		// SumarFechaDS. The call is asynchronous, so fecha_vence updates only when the response
		// arrives.
		dias_validez.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				try {				
					Criteria crit = new Criteria();
					crit.addCriteria(Fields.fecha_cotizacion.toString(), fecha_cotizacion.getValueAsStringOblaBex());
					crit.addCriteria(Fields.dias_validez.toString(), dias_validez.getValueAsString());
					// The criteria are built first, but the fetch runs only when a day count is
					// present; clearing the field leaves the last fecha_vence in place.
					if (dias_validez.getValue() != null) {
						SumarFechaDS.getInstance().fetchData(crit, new DSCallback() {
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// The response goes to WinModalError before the status is checked,
								// so a failed fetch still reaches it.
								WinModalError.mostrarMensaje(response, rawData, request);
								// The length check guards the read of index 0; a successful but
								// empty response leaves fecha_vence unchanged.
								if(response.getStatus() == DSResponse.STATUS_SUCCESS && response.getData().length != 0){
									System.out.println(response.getData()[0].getAttributeAsString("fecha_calculada"));
									String fechaCalculada = response.getData()[0].getAttributeAsString("fecha_calculada");
									// The returned date string goes through
									// DateToolSH.invertFormat before it is set into the item.
									fecha_vence.setValue(DateToolSH.invertFormat(fechaCalculada));	
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});	
		CcSolicitudCompra soli = new CcSolicitudCompra();		
		// The three text areas use the same lengths as their data source fields and share a height
		// of 60 and full width.
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(512);
		desc.setHeight(60);
		desc.setWidth("100%");
		TextAreaItem sit = new TextAreaItem(Fields.sitio_entrega.toString(), "Sitio Entrega");
		sit.setLength(255);
		sit.setHeight(60);
		sit.setWidth("100%");
		TextAreaItem form = new TextAreaItem(Fields.forma_pago.toString(), "Forma Pago");
		form.setLength(1000);
		form.setHeight(60);
		form.setWidth("100%");
		CcTextItem descuento = new CcTextItem(Fields.descuento.toString(), "Descuento (%)");
		descuento.setKeyPressFilter("[0-9]");
		// The array holds all 15 items built above, including the hidden operations centre and the
		// disabled expiry date.
		FormItem[] array = { centroOpe, tip_mon, periodo_garantia, periodo_entrega, dias_validez, fecha_vence, terceros, 
				fecha_cotizacion, soli, desc, sit, descuento , form, entrega, garantia};
		return array;
	}
}
