/*
 * Describes the quotation record for the CRUD data source "cotizacion". It defines the server
 * fields with their types, keys and required flags, the columns of the listing grid, and the form
 * items that replace the default editors. One shared instance comes from getInstance. When the
 * user edits the validity days, a fetch on SumarFechaDS returns a computed expiry date, which is
 * written into the disabled expiry field, so fecha_vence is filled from that reply rather than
 * typed. The four picker items held as fields are rebuilt on every call of defineReplaceFieldItem.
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

/**
 * Quotation data source. The Fields enum supplies the names used by the data fields, the grid
 * columns and the form items alike, so renaming a constant changes the attribute name in all three
 * places at once.
 */
public class CotizacionDS extends BaseDataSource {


	
	/** Enumeration of the datasource fields */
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
		reteiva;

	}

	/********** Attributes **********/

	private static CotizacionDS instance;
	/**
	 * Picker items created in defineReplaceFieldItem; each call of that method replaces the
	 * previous objects.
	 */
	private CcTipoMoneda tip_mon;
	private CcPeriodoTiempo periodo_garantia;
	private CcPeriodoTiempo periodo_entrega;
	
	/**
	 * Supplier picker, titled "Proveedor" in the form and rebuilt like the items above.
	 */
	private CcTercero terceros;
	
	/** Returns the shared instance */
	static public CotizacionDS getInstance() {
		// The shared instance uses mod name "cotizacion" and no report name. Objects made directly
		// through the public constructor are separate from it.
		if (instance == null)
			instance = new CotizacionDS(TypeDS.CRUD, "cotizacion", null);

		return instance;
	}

	/** Constructor */
	public CotizacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;
		// id_cotizacion, id_vigencia and id_cen_op are all marked primary key, so a record is
		// identified by the three together. Of the three, only id_cen_op stays visible.
		f = new DataSourceField(Fields.id_cotizacion.toString(),
				FieldType.INTEGER, "No de Cotización");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(),
				FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(),
				FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_soli_compra.toString(),
				FieldType.INTEGER, "No Solicitud de Compra");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Proveedor");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_cotizacion.toString(),
				FieldType.DATE, "Fecha Cotización");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// dias_validez and fecha_vence are both required. In the form, fecha_vence is disabled and
		// gets its value from the dias_validez changed handler.
		f = new DataSourceField(Fields.dias_validez.toString(),
				FieldType.INTEGER, "Dias de Validez");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		
		f = new DataSourceField(Fields.fecha_vence.toString(),
				FieldType.DATE, "Fecha Vencimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tip_mon.toString(),
				FieldType.INTEGER, "Moneda");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.garantia.toString(),
				FieldType.INTEGER, "Garantia");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Both period fields carry a single-space title. Their form items are CcPeriodoTiempo
		// pickers bound by setName.
		f = new DataSourceField(Fields.id_periodo_garantia.toString(),
				FieldType.INTEGER, " ");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.entrega.toString(),
				FieldType.INTEGER, "Entrega");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_periodo_entrega.toString(),
				FieldType.INTEGER, " ");
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		// descuento is an INTEGER percentage, and its form item accepts only digit keys, so a
		// fractional discount cannot be typed.
		f = new DataSourceField(Fields.descuento.toString(),
				FieldType.INTEGER, "Descuento (%)");
		fieldsDS.add(f);
		
		// valor_iva is a hidden FLOAT here, and its grid column is hidden too.
		f = new DataSourceField(Fields.valor_iva.toString(),
				FieldType.FLOAT, "Iva");
		f.setHidden(true);
		
		fieldsDS.add(f);
		
		
		// The text lengths 255, 1000 and 512 match the setLength values of the text areas in
		// defineReplaceFieldItem; change both together.
		f = new DataSourceField(Fields.sitio_entrega.toString(),
				FieldType.TEXT, "Sitio de Entrega", 255);
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.forma_pago.toString(),
				FieldType.TEXT, "Forma Pago", 1000);
		
		f.setRequired(true);
		fieldsDS.add(f);
		
		
		f = new DataSourceField(Fields.observaciones.toString(),
				FieldType.TEXT, "Condiciones Generales", 512);
		fieldsDS.add(f);
		
		
		// Hidden status flags; the grid's Estado column combines estado and anulado into one
		// label.
		f = new DataSourceField(Fields.estado.toString(),
				FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(),
				FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_anu.toString(),
				FieldType.DATE, "Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(),
				FieldType.TEXT, "Morivo Anulacion", 255);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario_anu.toString(),
				FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);
		
		
		// Passing a zero-length array lets toArray allocate a result of the right size.
		return fieldsDS.toArray(new DataSourceField[0]);

	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		// Columns appear in the order they are added. The single CellFormat builds a money
		// formatter for each money column.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		f = new ListGridField(Fields.id_cotizacion.toString(), "No Cotización", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 65);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.id_soli_compra.toString(), "No Solicitud", 80);
		fields.add(f);
		
		// The supplier column shows completo, not the id_mae_ter key.
		f = new ListGridField(Fields.completo.toString(), "Proveedor");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_cotizacion.toString(), "Fecha Cot.", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_vence.toString(), "Fecha Vence", 85);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.garantia.toString(),"Garantía");
		fields.add(f);
		
		// Both period description columns are titled "Rango", and each follows the amount it
		// qualifies.
		f = new ListGridField(Fields.descripcion_garantia.toString(),"Rango");
		fields.add(f);
		
		f = new ListGridField(Fields.entrega.toString(),"Entrega");
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_entrega.toString(),"Rango");
		fields.add(f);
		
		f = new ListGridField(Fields.sitio_entrega.toString(),"Sitio de Entrega");
		fields.add(f);
		
		f = new ListGridField(Fields.forma_pago.toString(),"Forma Pago");
		fields.add(f);
		
		// The three money columns share the MONEY format and right alignment; Valor Iva starts
		// hidden.
		f = new ListGridField(Fields.valor_neto.toString(), "Valor Neto", 110);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 110);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_iva.toString(), "Valor Iva", 110);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);

		f.setAlign(Alignment.CENTER);
		// anulado is tested first, so an annulled record shows "Anulado" whatever its estado.
		// Otherwise estado true gives "Abierto" and false gives "Cerrado"; for example, anulado
		// false with estado true gives "Abierto". The raw value argument is not read.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				}else if (record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Hidden operations-centre item, defaulted from the application property keyed by
		// CentroOperacionDS.Fields.id_cen_op_log, so the user does not have to enter the centre.
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
	
		
		tip_mon = new CcTipoMoneda();
	
		// The same picker class is used twice, so setName binds one instance to id_periodo_entrega
		// and the other to id_periodo_garantia.
		periodo_entrega = new CcPeriodoTiempo();
		periodo_entrega.setName(Fields.id_periodo_entrega.toString());
		
		periodo_garantia = new CcPeriodoTiempo();
		periodo_garantia.setName(Fields.id_periodo_garantia.toString());
		
		terceros = new CcTercero();
		terceros.setTitle("Proveedor");
		
		CcTextItem entrega = new CcTextItem(Fields.entrega.toString(), "Entrega");
		// The "[0-9]" filter passes only digit keys, so entrega, garantia and dias_validez are
		// typed as whole numbers with no sign or decimal point.
		entrega.setKeyPressFilter("[0-9]");
		
		CcTextItem garantia = new CcTextItem(Fields.garantia.toString(),"Garantia");
		garantia.setKeyPressFilter("[0-9]");
		
		// Declared final so the anonymous handler below can read it.
		final CcTextItem dias_validez = new CcTextItem(Fields.dias_validez.toString(),"Días Validez");
		dias_validez.setOnClickClear(true);
		dias_validez.setKeyPressFilter("[0-9]");
		
		
		final CcDateItem fecha_cotizacion = new CcDateItem(Fields.fecha_cotizacion.toString(),"Fecha Cotización", false);
		final CcDateItem fecha_vence = new CcDateItem(Fields.fecha_vence.toString(),"Fecha de Vencimiento", false);
		// Disabled, so the expiry date is set only by the validity-days handler. The handler is
		// attached to dias_validez alone.
		fecha_vence.setDisabled(true);
		// Recalculates the expiry date on the server from the quote date and the validity days
		dias_validez.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Both criteria values are read when the handler fires. The fetch runs only when
				// dias_validez holds a value, so clearing it leaves fecha_vence as it was.
				try{
					Criteria crit  = new Criteria();
					crit.addCriteria(Fields.fecha_cotizacion.toString(), fecha_cotizacion.getValueAsStringOblaBex());
					crit.addCriteria(Fields.dias_validez.toString(), dias_validez.getValueAsString());
					if(dias_validez.getValue() != null){
				SumarFechaDS.getInstance().fetchData(crit, new DSCallback() {
					
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						// WinModalError receives every response before this check. fecha_vence is
						// updated only when status is 0 and at least one record came back; the
						// first record's fecha_calculada is passed through DateToolSH.invertFormat
						// before it is set.
						if(response.getStatus() == 0 && response.getData().length != 0){
							
							System.out.println(response.getData()[0].getAttributeAsString("fecha_calculada"));
							String fechaCalculada = response.getData()[0].getAttributeAsString("fecha_calculada");
							fecha_vence.setValue(DateToolSH.invertFormat(fechaCalculada));
						}
					}
				});
				}
				}catch (Exception e) {
				}
			}
		});
		CcSolicitudCompra soli = new CcSolicitudCompra();

		// The three text areas take the data source lengths 512, 255 and 1000 as input limits, and
		// each fills the form width.
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(),"Observaciones");
		desc.setLength(512);					
		desc.setHeight(60);
		desc.setWidth("100%");									
		TextAreaItem sit = new TextAreaItem(Fields.sitio_entrega.toString(),"Sitio Entrega");
		sit.setLength(255);	
		sit.setHeight(60);
		sit.setWidth("100%");
		TextAreaItem form = new TextAreaItem(Fields.forma_pago.toString(),"Forma Pago");
		form.setLength(1000);
		form.setHeight(60);
		form.setWidth("100%");
		
		CcTextItem descuento = new CcTextItem(Fields.descuento.toString(),"Descuento (%)");
		descuento.setKeyPressFilter("[0-9]");
		// Returns fifteen items. Their order is the array order given here, not the order of the
		// Fields enum.
		FormItem array[] = { centroOpe, tip_mon, 
				periodo_garantia, periodo_entrega, dias_validez, fecha_vence, terceros, fecha_cotizacion, soli, desc, sit, descuento, form,
				entrega, garantia};

		return array;
	}

	
}
