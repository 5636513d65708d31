/*
 * Defines the client-side data source for general contracts as a lazily created singleton over the
 * "contrato" module, with its server field schema, its list grid columns and the form items used
 * in place of default editors. In the form, choosing a quotation copies that quotation's
 * purchase-request id into a hidden item, and a validator on the quotation fails while that hidden
 * item is empty. A multi-select picklist fed by the CDP consulting data source lets one contract
 * reference several CDPs. The grid's status column is computed from the anulado and estado flags
 * rather than shown raw.
 */
package net.oblabex.inventario.client.ds.transaction.contratoGen;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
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
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CdpDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcCotizacion;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

/**
 * Keeps the last built Supervisor and CDP form items in instance fields, reassigned each time
 * defineReplaceFieldItem runs.
 */
public class ContratoGenDS extends BaseDataSource {

	/**
	 * Shared instance returned by getInstance; the constructor stays public, so other instances
	 * can still be built with different arguments.
	 */
	private static ContratoGenDS instance;
	private CcTercero terceros;
	private SelectItem cdps;

	/**
	 * Constant names are used through toString() as the exact attribute names, so renaming a
	 * constant changes the field name sent and read. cdps is the form-only multi-valued CDP field,
	 * while cdp is a separate single value shown in the grid.
	 */
	public enum Fields {
		id_contrato, id_vigencia, id_cen_op, id_cotizacion, cdp,
		id_mae_ter, completo, observaciones, valor_total, id_soli_compra,
		plazo_entrega, fecha_entrega, sitio_entrega,tipo_contrato, no_contrato,
		estado, anulado, fecha_anu, motivo_anu, id_usuario_anu, fecha_contrato,
		fecha_contrato_doc, forma_pago, tipo_proceso, num_proceso, id_vigencia_proceso,
		id_usuario_log, completo_prov, valor_neto, valor_iva, sec, vig_cdp,
		fecha_cdp, id,

		cdps
	}
	
	/**
	 * Creates the instance on first call as a CRUD source for module "contrato" with no report
	 * name, and returns the same object afterwards.
	 */
	public static ContratoGenDS getInstance(){
		if (instance==null)
			instance=new ContratoGenDS(TypeDS.CRUD,"contrato",null);		
		return instance;
	}

	public ContratoGenDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// The key is composite: id_contrato, id_vigencia and id_cen_op are all flagged primary,
		// and only id_cen_op is left visible. Several grid columns (sec, completo, completo_prov,
		// cdp, valor_neto, valor_iva) have no entry in this list, so their values come only from
		// what fetched records carry.
		Collection<DataSourceField> fieldsDS=new ArrayList<DataSourceField>();
		DataSourceField f;
		f=new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No de Contrato");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_cotizacion.toString(), FieldType.INTEGER, "No de Cotización");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_soli_compra.toString(), FieldType.INTEGER, "Id soli compra");
		fieldsDS.add(f);
		// Declared as required text although the form item for it is multi-valued and holds CDP
		// ids.
		f=new DataSourceField(Fields.cdps.toString(), FieldType.TEXT, "CDP(S)");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Interventor");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.tipo_contrato.toString(), FieldType.INTEGER, "Tipo de Contrato");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.no_contrato.toString(), FieldType.INTEGER, "No Contrato");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);
		// Length 255 caps the annulment reason text.
		f=new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Morivo Anulacion",255);
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.fecha_contrato_doc.toString(), FieldType.DATE, "Fecha Contrato Documento");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.tipo_proceso.toString(), FieldType.TEXT, "Tipo de Proceso");
		fieldsDS.add(f);
		f=new DataSourceField(Fields.num_proceso.toString(), FieldType.TEXT, "Numero de Proceso");
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_vigencia_proceso.toString(), FieldType.INTEGER, "Vigencia Proceso");
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_usuario_log.toString(), FieldType.INTEGER, "Usuario Log");
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.plazo_entrega.toString(), FieldType.TEXT, "Plazo de Entrega");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.sitio_entrega.toString(), FieldType.TEXT, "Sitio de Entrega");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.forma_pago.toString(), FieldType.TEXT, "Forma de pago");
		f.setRequired(true);
		fieldsDS.add(f);
		// Length 512 matches the length set on the matching text area in the form.
		f=new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Polizas o Condiciones",512);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		ListGridField f;
		// One formatter factory is shared by the three money columns.
		CellFormat format=new CellFormat();
		// The "No Contrato" column shows sec, not id_contrato or no_contrato.
		f=new ListGridField(Fields.sec.toString(), "No Contrato",100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.id_vigencia.toString(), "Vigencia",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f=new ListGridField(Fields.id_cotizacion.toString(), "No Cótización",100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.completo.toString(), "Supervisor");
		fields.add(f);
		f=new ListGridField(Fields.completo_prov.toString(), "Proveedor");
		fields.add(f);
		f=new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f=new ListGridField(Fields.cdp.toString(), "CDP",70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);		
		f=new ListGridField(Fields.valor_neto.toString(), "Valor Neto");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.valor_iva.toString(), "Valor Iva");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.valor_total.toString(), "Valor Total");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.estado.toString(), "Estado",60);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Annulment is checked first, so an annulled record reads "Anulado" even when
				// estado is true. For example anulado=false, estado=true gives "Abierto", and both
				// false gives "Cerrado".
				if (record.getAttributeAsBoolean(Fields.anulado.toString()))
					return "Anulado";
				else if (record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Abierto";
				else 
					return "Cerrado";
			}
		});
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Hidden item whose default is the operation centre held in the application properties
		// under the id_cen_op_log key, so new contracts take that centre without user input.
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Supervisor
		terceros = new CcTercero();
		terceros.setTitle("Supervisor");
		// Tipo contrato
		final CcTextItem tipoContrato = new CcTextItem(Fields.tipo_contrato.toString(),"Tipo Contrato");
		tipoContrato.setVisible(false);
		// Stores the enum position as text, for example "0" if CONTRATO_GENERAL is declared first.
		// Reordering TipoContrato therefore changes the value saved for new contracts.
		tipoContrato.setDefaultValue(TipoContrato.CONTRATO_GENERAL.ordinal()+"");
		// Soli Compra
		final CcTextItem soli = new CcTextItem(Fields.id_soli_compra.toString(),"Soli");
		// Hidden and only filled by the quotation's change handler, so its value shows whether a
		// real quotation record was picked.
		soli.setVisible(false);
		// Cotizacion
		final CcCotizacion cot = new CcCotizacion();
		cot.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Copies the purchase-request id only when a record is selected. Typed text that
				// matches no record leaves soli as it was.
				if(cot.getSelectedRecord() != null)
					soli.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_soli_compra.toString()));
			}
		});
		cot.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Each click on the quotation item wipes both the quotation and the copied request
				// id, so the user must pick again and soli cannot keep a stale value.
				cot.clearValue();
				soli.clearValue();
			}
		});
		Validator val = new CustomValidator() { 
			@Override protected boolean condition(Object value) {
				// Ignores the quotation's own value and passes only when soli is set, that is,
				// after a quotation record with an id_soli_compra was selected.
				if(soli.getValue() == null) return false; 
				return true; 
			}
		};
		val.setErrorMessage("Cotización Invalida!");
		cot.setValidators(val);

		
		// Componente de Multiples CDP
		cdps = new SelectItem(Fields.cdps.toString(),"CDPS");
		// Multiple selection means the cdps value is a list of CDP ids rather than a single one.
		cdps.setMultiple(true);  
		cdps.setMultipleAppearance(MultipleAppearance.PICKLIST);		
		// The id column is hidden but must stay in the picklist, because the item uses it as the
		// value field.
		ListGridField id = new ListGridField(CdpDS.Fields.id.toString(), "ID",50);  
        id.setType(ListGridFieldType.INTEGER);  
        id.setHidden(true);
        id.setCanSort(false);
        ListGridField car = new ListGridField(CdpDS.Fields.cdp.toString(), "CDP",100);  
        // Column sorting is turned off, and the list order is set by setSortField on cdp further
        // down.
        car.setSortDirection(SortDirection.DESCENDING);  
        car.setCanSort(false);  
        car.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);  
		car.setType(ListGridFieldType.INTEGER);
        ListGridField vig = new ListGridField(CdpDS.Fields.vigencia.toString(), "Vigencia",70);  
        vig.setAlign(Alignment.CENTER);  
        vig.setCanSort(false);  
        vig.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);  
        ListGridField fec = new ListGridField(CdpDS.Fields.fecha_cdp.toString(), "Fecha CDP",90);  
        fec.setCanSort(false);  
        fec.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);  
        fec.setAlign(Alignment.CENTER);  
        ListGridField valor = new ListGridField(CdpDS.Fields.valor.toString(), "Valor CDP");  
        valor.setAlign(Alignment.RIGHT);  
        valor.setCanSort(false);  
        valor.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        CellFormat format = new CellFormat();
		valor.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		cdps.setPickListFields(id,car,vig,fec,valor);  
		// Options are fetched from the CDP consulting data source, not from CdpDS itself.
		cdps.setOptionDataSource(CdpDS.getInstance().getConsultaDS());
		cdps.setWidth(350);
		cdps.setPickListWidth(400);
		// The form stores CDP ids while the user sees CDP numbers. Swapping value and display
		// fields would save the numbers instead.
		cdps.setValueField(CdpDS.Fields.id.toString());
		cdps.setDisplayField(CdpDS.Fields.cdp.toString());
		cdps.setSortField(CdpDS.Fields.cdp.toString());
		cdps.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// A click discards every CDP already chosen, so adding one more CDP means
				// selecting all of them again.
				cdps.clearValue();
			}
		});
		// Vigencia Proceso
		final CcVigencia vigProceso = new CcVigencia();
		// CcVigencia's default name is replaced so its value lands in id_vigencia_proceso.
		vigProceso.setName(Fields.id_vigencia_proceso.toString());
		vigProceso.setTitle("Vigencia Proceso");
		// Plazo Entrega
		final TextAreaItem plaz = new TextAreaItem(Fields.plazo_entrega.toString(),"Plazo Entrega");
		// The limits here are 1000 for plazo and forma de pago, 256 for sitio and 512 for
		// observaciones.
		plaz.setLength(1000);  
		plaz.setHeight(60);
		plaz.setWidth("100%");
		// Sitio Entrega
		final TextAreaItem sit = new TextAreaItem(Fields.sitio_entrega.toString(),"Sitio Entrega");
		sit.setLength(256);  
		sit.setHeight(60);
		sit.setWidth("100%");
		// forma pago
		final TextAreaItem forPago = new TextAreaItem(Fields.forma_pago.toString(),"Forma Pago");
		forPago.setLength(1000);  
		forPago.setHeight(60);
		forPago.setWidth("100%");
		// polizas o condiciones
		final TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(),"Polizas o Condiciones");
		desc.setLength(512);  
		desc.setHeight(40);
		desc.setWidth("100%");
		// Spans four columns so the conditions text takes a full form row.
		desc.setColSpan(4);
		// tipo Proceso
		final TextAreaItem tp = new TextAreaItem(Fields.tipo_proceso.toString(),"Tipo de Fuente");
		tp.setLength(256);
		tp.setHeight("14px");
		tp.setWidth("100%");
		// num proceso
		final TextAreaItem np = new TextAreaItem(Fields.num_proceso.toString(),"Número de Fuente");
		np.setLength(50);
		np.setHeight("14px");
		np.setWidth("100%");
		// Fecha Contrato
		final CcDateItem fechacon = new CcDateItem(Fields.fecha_contrato.toString(),"Fecha Contrato", false);
		
		 // Holds centroOpe, soli and tipoContrato as hidden items, so they still carry their
		 // values with the rest of the form.
		 FormItem[] array = {centroOpe, terceros, tipoContrato, cot, soli, cdps, vigProceso, desc, forPago, sit, plaz, tp, np, fechacon};
		return array;
	}
}
