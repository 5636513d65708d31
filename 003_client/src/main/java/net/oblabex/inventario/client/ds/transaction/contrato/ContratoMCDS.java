/*
 * Describes contract records for a SmartGWT client as a BaseDataSource subclass reached through a
 * lazily built singleton. Three overrides supply its parts: defineDataSourceFields gives the typed
 * record fields and a three-part key, defineListGridFields gives the columns of the contract list,
 * and defineReplaceFieldItem builds the form items used to edit a contract. The form items work
 * together: choosing a quotation copies its id_soli_compra into a hidden item, and the CDP picker
 * loads its choices from CdpDS's query data source. The form gives tipo_contrato a default of the
 * CONTRATO_MINIMA_CUANTIA ordinal.
 */
package net.oblabex.inventario.client.ds.transaction.contrato;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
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

public class ContratoMCDS extends BaseDataSource {

  /**
   * Created on the first getInstance call and reused after that; nothing in this class resets it.
   */
  private static ContratoMCDS instance;
  
  /**
   * Nombre de los campos del modelo de datos
   */
  public enum Fields {         
    /**
     * Each constant is used through toString() as an attribute name, so renaming one changes the
     * name that is sent and read. Some constants (completo, completo_prov, sec, valor_neto,
     * valor_iva, cdp) appear only as grid columns and have no DataSourceField below. Others
     * (fecha_entrega, vig_cdp, fecha_cdp, id) are not used in this class.
     */
    id_contrato,
    id_vigencia,
    id_cen_op,
    id_cotizacion,
    cdps,
    id_mae_ter,
    completo,
    observaciones,    
    valor_total,
    id_soli_compra,
    plazo_entrega,
    fecha_entrega,
    sitio_entrega,
    tipo_contrato,
    no_contrato,
    estado ,
    anulado,
    fecha_anu,
    motivo_anu,
    id_usuario_anu,
    fecha_contrato,
    fecha_contrato_doc,  
    forma_pago,  
    tipo_proceso,
    num_proceso,
    id_vigencia_proceso, 
    id_usuario_log,    
    completo_prov,
    valor_neto,
    valor_iva,
    sec,
    vig_cdp,
    fecha_cdp,
    id,
    cdp
    
  }
  
  /**
   * A new CcTercero is stored here on each defineReplaceFieldItem call.
   */
  private CcTercero terceros;
  
  /**
   * Held in a field rather than a local, and the click handler reads this field at the moment a
   * click fires.
   */
  private SelectItem cdps;
  
  /** Patron Singleton, obtiene la instancia variable del datasource. */
  public static ContratoMCDS getInstance() {    
    // The first call builds the instance with CRUD type, module name "contrato" and a null
    // jasper_name. Only the assignment belongs to the if, so the return runs on every call despite
    // its indentation.
    if (instance == null)
      instance = new ContratoMCDS(TypeDS.CRUD,"contrato",  null);    
      return instance;    
  }
  
  
  /**
   * Passes all three arguments unchanged to BaseDataSource.
   */
  public ContratoMCDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);    
  }

  
  @Override
  public DataSourceField[] defineDataSourceFields() {
    
   // Fields are added in order, and that order is kept in the returned array.
   Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    
      // id_contrato, id_vigencia and id_cen_op are all marked primary key, so a contract is
      // identified by the three together. The first two are hidden, while id_cen_op stays visible.
      DataSourceField f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No de Contrato");
      f.setPrimaryKey(true);
      f.setHidden(true);
      fieldsDS.add(f);

      
      
      f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
      f.setPrimaryKey(true);
      f.setHidden(true);
      fieldsDS.add(f);
      

      f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Ope");      
      f.setPrimaryKey(true);      
      fieldsDS.add(f);

      // The required fields are id_cotizacion, cdps, id_mae_ter, tipo_contrato, fecha_contrato,
      // plazo_entrega, sitio_entrega and forma_pago. The form fills tipo_contrato with a default,
      // so the user never types it.
      f = new DataSourceField(Fields.id_cotizacion.toString(), FieldType.INTEGER, "No de Cotizaci\u00f3n");
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.id_soli_compra.toString(), FieldType.INTEGER, "Id soli compra");      
      fieldsDS.add(f);
      
      
      // Declared as TEXT, while the matching form item lets the user choose several CDP ids at
      // once.
      f = new DataSourceField(Fields.cdps.toString(), FieldType.TEXT, "CDP(S)");
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Supervisor");      
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");     
      f.setHidden(true);
      fieldsDS.add(f);
      
      // Declared INTEGER, while the form item gives it the enum ordinal as a String.
      f = new DataSourceField(Fields.tipo_contrato.toString(), FieldType.INTEGER, "Tipo de Contrato");      
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.no_contrato.toString(), FieldType.INTEGER, "No Contrato");
      f.setHidden(true);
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
      
      f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulacion", 255);
      f.setHidden(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Grupo Almacenamiento");      
      f.setHidden(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.fecha_contrato_doc.toString(), FieldType.DATE, "Fecha Contrato Documento");
      f.setHidden(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.tipo_proceso.toString(), FieldType.TEXT, "Tipo de Proceso");            
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.num_proceso.toString(), FieldType.TEXT, "N\u00famero de Proceso");          
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.id_vigencia_proceso.toString(), FieldType.INTEGER, "Vigencia Proceso");            
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.id_usuario_log.toString(), FieldType.INTEGER, "Usuario Log");
      f.setHidden(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.plazo_entrega.toString(), FieldType.TEXT, "Plazo de Entrega");            
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.sitio_entrega.toString(), FieldType.TEXT, "Sitio de Entrega");            
      f.setRequired(true);
      fieldsDS.add(f);
      
      f = new DataSourceField(Fields.forma_pago.toString(), FieldType.TEXT, "Forma de pago");            
      f.setRequired(true);
      fieldsDS.add(f);
      
      // The length of 512 matches the limit on the Garantías text area bound to this same name.
      f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Polizas o Condiciones", 512);            
      fieldsDS.add(f);
      
    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {
    
    Collection<ListGridField> fields = new ArrayList<ListGridField>();
    // This one CellFormat builds the money formatter for valor_neto, valor_iva and valor_total.
    CellFormat format = new CellFormat();
    
    // The No Contrato column shows sec, not id_contrato or no_contrato; both of those are hidden
    // data fields.
    ListGridField f = new ListGridField(Fields.sec.toString(), "No Contrato",80);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia",70);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    f = new ListGridField(Fields.id_cotizacion.toString(), "No Cotizaci\u00f3n",90);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    // The Supervisor and Proveedor columns show the row's completo and completo_prov attributes,
    // and neither attribute is declared as a DataSourceField.
    f = new ListGridField(Fields.completo.toString(), "Supervisor");
    fields.add(f);
    
    f = new ListGridField(Fields.completo_prov.toString(), "Proveedor");
    fields.add(f);
    
    
    f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato",100);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    f = new ListGridField(Fields.tipo_proceso.toString(), "Tipo Fuente",200);
    fields.add(f);
    
    f = new ListGridField(Fields.num_proceso.toString(), "No Fuente",100);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    f = new ListGridField(Fields.cdp.toString(), "CDP", 70);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    
    f = new ListGridField(Fields.valor_neto.toString(), "Valor Neto");
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    f = new ListGridField(Fields.valor_iva.toString(), "Valor Iva");
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    
    f = new ListGridField(Fields.valor_total.toString(), "Valor Total");
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    
    // The cell text is built from two flags, and anulado is checked first. anulado true with
    // estado true shows Anulado, anulado false with estado true shows Abierto, and both false
    // shows Cerrado. The value argument passed to format is not used.
    f = new ListGridField(Fields.estado.toString(), "Estado",60);
    f.setAlign(Alignment.CENTER);
    f.setCellFormatter(new CellFormatter() {
      public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
        if (record.getAttributeAsBoolean(Fields.anulado.toString())){
          return "Anulado";
        } else if (record.getAttributeAsBoolean(Fields.estado.toString())){
          return "Abierto";
        } else {          
          return "Cerrado";
        }
      }
    });
    fields.add(f);
    
    
    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {

    CcCentroOperaciones centroOpe = new CcCentroOperaciones();
    centroOpe.setVisible(false);
    // The hidden item defaults to the AppPropertiesHolder property keyed by id_cen_op_log, so a
    // new record gets that operating center without user input.
    centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
    
    // A fresh picker replaces the stored one on each call. It is titled Supervisor to match the
    // id_mae_ter field's title.
    terceros = new CcTercero();
    terceros.setTitle("Supervisor");
    
    
    
    
    final CcTextItem tipoContrato = new CcTextItem(Fields.tipo_contrato.toString(), "Tipo Contrato");
    tipoContrato.setVisible(false);
    // The default is the ordinal of CONTRATO_MINIMA_CUANTIA, turned into a String by
    // concatenation. Reordering the TipoContrato constants would change the number stored.
    tipoContrato.setDefaultValue(TipoContrato.CONTRATO_MINIMA_CUANTIA.ordinal()+"");
    
    // Hidden holder for id_soli_compra. It is final so the quotation handler below can capture it.
    final CcTextItem soli = new CcTextItem(Fields.id_soli_compra.toString(), "Soli");
    soli.setVisible(false);
    
    final CcCotizacion cot = new CcCotizacion();
    cot.addChangedHandler(new ChangedHandler() {
      @Override
      public void onChanged(ChangedEvent event) {
        // On every change, the selected quotation's id_soli_compra is copied into soli, or soli is
        // cleared when no record is selected. The hidden value therefore follows the current
        // quotation.
        if (cot.getSelectedRecord() == null) {
          soli.clearValue();
        } else {
          soli.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_soli_compra.toString()));
        }
      }
    });
    
    cdps = new SelectItem(Fields.cdps.toString(), "CDPS");        
    // Multiple selection with picklist appearance lets the user tick several CDPs in one dropdown.
    cdps.setMultiple(true);
    cdps.setMultipleAppearance(MultipleAppearance.PICKLIST);
       
    
    // The id column is hidden but serves as the value field, and cdp is the display text. No
    // pick-list column can be sorted by the user, so the order comes only from setSortField.
    ListGridField id = new ListGridField(CdpDS.Fields.id.toString(), "ID", 50);  
    id.setType(ListGridFieldType.INTEGER);
    id.setHidden(true);
    id.setCanSort(false);
    
    ListGridField car = new ListGridField(CdpDS.Fields.cdp.toString(), "CDP", 50);  
    car.setType(ListGridFieldType.INTEGER);
    car.setCanSort(false);
    car.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH); 
    
    ListGridField vig = new ListGridField(CdpDS.Fields.vigencia.toString(), "Vigencia", 55);  
    vig.setAlign(Alignment.CENTER);    
    vig.setCanSort(false);
    vig.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH); 
    
    ListGridField fec = new ListGridField(CdpDS.Fields.fecha_cdp.toString(), "Fecha CDP", 80);  
    fec.setAlign(Alignment.CENTER);    
    fec.setCanSort(false);
    fec.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH); 
    
    ListGridField valor = new ListGridField(CdpDS.Fields.valor.toString(), "Valor CDP");  
    valor.setCanSort(false);
    valor.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH); 
    valor.setAlign(Alignment.RIGHT);
    CellFormat format = new CellFormat();
    // Valor CDP uses the same money formatter as the contract grid.
    valor.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    
    cdps.setPickListFields(id, car, vig, fec, valor);    
    // Options come from CdpDS's query data source. The item stores CDP ids, shows CDP numbers and
    // lists them sorted by CDP number.
    cdps.setOptionDataSource(CdpDS.getInstance().getConsultaDS());
    cdps.setWidth(300);
    cdps.setPickListWidth(350);
    cdps.setValueField(CdpDS.Fields.id.toString());
    cdps.setDisplayField(CdpDS.Fields.cdp.toString());
    cdps.setSortField(CdpDS.Fields.cdp.toString());
    
    
    // Al hacer clic se limpia la seleccion de CDPs
    cdps.addClickHandler(new ClickHandler() {      
      @Override
      public void onClick(ClickEvent event) {
        // Because the item is multi-select, the whole set of chosen CDPs is dropped, so each click
        // on the item starts the selection from empty.
        cdps.clearValue();  
      }
    });
    
    
    
    
    CcVigencia vigProceso = new CcVigencia();
    // setName binds this picker to id_vigencia_proceso, so its value fills that field of the
    // record.
    vigProceso.setName(Fields.id_vigencia_proceso.toString());
    vigProceso.setTitle("Vigencia Proceso");
    
    // The text areas cap input length: 1000 for plazo and forma de pago, 256 for sitio and tipo de
    // fuente, 512 for observaciones, and 50 for número de fuente.
    TextAreaItem plaz = new TextAreaItem(Fields.plazo_entrega.toString(), "Plazo Entrega");
    plaz.setLength(1000);
    plaz.setHeight(60);   
    plaz.setWidth("100%");
    
    TextAreaItem sit = new TextAreaItem(Fields.sitio_entrega.toString(), "Sitio Entrega");
    sit.setLength(256);
    sit.setHeight(60); 
    sit.setWidth("100%");
    
    TextAreaItem forPago = new TextAreaItem(Fields.forma_pago.toString(), "Forma Pago");
    forPago.setLength(1000);
    forPago.setHeight(60);  
    forPago.setWidth("100%");
    
    TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Garant\u00edas");
    desc.setLength(512);
    desc.setHeight(40);   
    desc.setWidth("100%");
    desc.setColSpan(4);
    
    TextAreaItem tp = new TextAreaItem(Fields.tipo_proceso.toString(), "Tipo de Fuente");
    tp.setLength(256);
    // A 14px height makes the tipo and número de fuente areas look like single-line inputs.
    tp.setHeight("14px");   
    tp.setWidth("100%");
    TextAreaItem np = new TextAreaItem(Fields.num_proceso.toString(), "N\u00famero de Fuente");
    np.setLength(50);
    np.setHeight("14px");   
    np.setWidth("100%");
    
    
     CcDateItem fechacon = new CcDateItem (Fields.fecha_contrato.toString(), "Fecha Contrato", false);

    
    
    
    // Returned in this order. centroOpe, tipoContrato and soli are hidden but still hold the
    // values set above.
    FormItem [] array= {
        centroOpe,
        terceros,
        tipoContrato,
        cot,
        soli,
        vigProceso,
        desc,
        forPago,
        sit,
        plaz,
        cdps,
        tp,
        np,        
        fechacon,        

    };
    
    return array;
    
  }
  
}
