/*
 * Defines request detail lines of the 'soli_det_pedido' module in CRUD mode and builds their entry
 * form. The form centres on an element-code picker. Leaving the picker copies the chosen element's
 * line, class and catalogue ids into three hidden text items, and clicking it clears them. A
 * validator rejects the code while the line id is empty. These four items are kept in instance
 * fields, so the handlers, created before the hidden items exist, read them when events fire.
 */
package net.oblabex.inventario.client.ds.transaction.solipedido;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class SoliDetPedidoDS extends BaseDataSource {

  /**
   * Set by defineReplaceFieldItem and read by its handlers when events fire. A later call replaces
   * these fields, and handlers from an earlier call then act on the newer items.
   */
  private CcCodigoElemento codigo;
  private CcTextItem linea;
  private CcTextItem clase;
  private CcTextItem catalogo;

  // implementa el patron singleton
  private static SoliDetPedidoDS instance;

  public enum Fields {
    id_soli_det_pedido,
    id_vigencia,
    id_cen_op,
    id_catalogo,
    id_linea,
    id_clase,
    cantidad,
    observaciones,
    estado,
    id_soli_pedido,
    cantidad_inventario,    
    codigo_elemento,
    digitos_catalogo,
    digitos_linea,
    caracteres,
    descripcion_catalogo,
    descripcion_clase,
    descripcion_linea,
    desc_corta_catalogo,
    desc_corta_linea,
    desc_corta_clase;
  }

  /**
   * Created on the first call and returned afterwards, so the instance fields above belong to this
   * one shared object.
   */
  public static SoliDetPedidoDS getInstance() {
    if (instance == null) {
      instance = new SoliDetPedidoDS(TypeDS.CRUD, "soli_det_pedido",
          null);
    }
    return instance;
  }

  public SoliDetPedidoDS(TypeDS typeDS, String mod_name,
      String jasper_name) {
    super(typeDS, mod_name, jasper_name);

  }

  @Override
  public DataSourceField[] defineDataSourceFields() {

    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    DataSourceField f = new DataSourceField(
        Fields.id_soli_det_pedido.toString(), FieldType.INTEGER,
        "No de Solicitud");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_vigencia.toString(),
        FieldType.INTEGER, "Vigencia");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);
   
    f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
        "Id Cen Ope");
    f.setPrimaryKey(true);
    fieldsDS.add(f);

    // codigo_elemento and the three catalogue ids are all required. The form fills those ids only
    // from a picked element.
    f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT,
    "Código Elemento");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER,
        "Id Catalogo");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER,
        "Id Linea");
    f.setRequired(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER,
        "Id Clase");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER,
        "Cantidad");
    f.setRequired(true);
    fieldsDS.add(f);
    
    // The length of 512 matches the TextAreaItem limit set in the form below.
    f = new DataSourceField(Fields.observaciones.toString(),FieldType.TEXT,"Observaciones",512);    
    fieldsDS.add(f); 

    f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
        "Estado");
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);

    // The parent request id is required but has no item in the form built below, so callers must
    // put it on the record.
    f = new DataSourceField(Fields.id_soli_pedido.toString(),
        FieldType.INTEGER, "id_soli_pedido");
    f.setRequired(true);
    fieldsDS.add(f);

    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {

    Collection<ListGridField> fields = new ArrayList<ListGridField>();

    CellFormat format = new CellFormat();
    
    ListGridField f = new ListGridField(Fields.codigo_elemento.toString(),"Código Elemento",130);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    f = new ListGridField(Fields.descripcion_catalogo.toString(),"Descripción Elemento");
    fields.add(f);

    f = new ListGridField(Fields.descripcion_linea.toString(),"Línea");
    fields.add(f);

    f = new ListGridField(Fields.descripcion_clase.toString(),"Clase");
    fields.add(f);
    
    f = new ListGridField(Fields.cantidad.toString(),"Cantidad",80);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    f = new ListGridField(Fields.observaciones.toString(),"Observaciones");
    fields.add(f);   
    
    
    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {

    // Hidden item whose default is read from the application property keyed by the id_cen_op_log
    // name.
    CcCentroOperaciones centroOpe = new CcCentroOperaciones();
    centroOpe.setVisible(false);
    centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
        CentroOperacionDS.Fields.id_cen_op_log.toString()));
    
    codigo = new CcCodigoElemento();
    // These two filters narrow which elements the picker offers, by the class's tipo_inventario
    // and the line's aplica_pedido attributes.
    codigo.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), "1");
    codigo.addAttributeFilter(LineaDS.Fields.aplica_pedido.toString(), "1"); 
    
    // On leaving the picker, copies ids from the selected record. linea is set even when its
    // attribute is null, while clase and catalogo change only when their attributes are present.
    // With no selection nothing changes, so values cleared by a click stay empty.
    codigo.addBlurHandler(new BlurHandler() {

      @Override
      public void onBlur(BlurEvent event) {
        if (codigo.getSelectedRecord() != null) {          
          linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
          String claseStr = codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
          if(claseStr != null)
            clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
          String catalogStr = codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
          if(catalogStr != null)
            catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
        }
      }
    });
    
    // Clicking the picker wipes the three hidden ids so values from a previous element do not
    // carry over. A selection followed by blur refills them.
    codigo.addClickHandler(new ClickHandler() {
      
      @Override
      public void onClick(ClickEvent event) {
        linea.clearValue();
        catalogo.clearValue();
        clase.clearValue();
         
      }
    });
    
    // Passes only when linea holds a value, and the value argument itself is not consulted.
    // Example: click the picker, then leave without choosing; linea stays null, so "Catálogo
    // Invalido!" shows.
    Validator val = new CustomValidator() {
      
      @Override
      protected boolean condition(Object value) {
        if(linea.getValue() == null)
          return false;
        return true;
      }
    };
    
    val.setErrorMessage("Catálogo Invalido!");
    codigo.setValidators(val);    
    
    // These items are assigned after the handlers above are registered. That works because the
    // handlers read the fields only when events fire.
    linea = new CcTextItem(Fields.id_linea.toString(),"ID linea");
    clase = new CcTextItem(Fields.id_clase.toString(),"ID Clase");
    catalogo = new CcTextItem(Fields.id_catalogo.toString(),"ID Catalogo");
 
    linea.setVisible(false);
    clase.setVisible(false);
    catalogo.setVisible(false);    

    TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(),
        "Observaciones");
    desc.setLength(512);
    desc.setColSpan(4);
    desc.setHeight(40);
    desc.setWidth(725);
    
    CcTextItem cant = new CcTextItem(Fields.cantidad.toString(),
        "Cantidad");
    // Only digit keys are accepted, so a minus sign or decimal point cannot be typed.
    cant.setKeyPressFilter("[0-9]");
    cant.setWidth(100);
    cant.setTextAlign(Alignment.RIGHT);
    
    
    // Items appear in the form in this order. linea, catalogo and clase are hidden but keep the
    // values the handlers set.
    FormItem[] array = {centroOpe,codigo,linea,catalogo,clase,desc,cant};
    return array;
  }

}
