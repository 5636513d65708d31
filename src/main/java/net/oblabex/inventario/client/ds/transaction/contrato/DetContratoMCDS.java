/*
 * Describes the lines of a contract for module "det_contrato" through a lazily built singleton.
 * defineDataSourceFields declares typed fields under a four-part key that includes the contract
 * id. defineListGridFields gives the line grid, where quantity, value and discount have no
 * setCanEdit(false) call. Each line carries required links to a purchase request line and a
 * quotation line, and no form items are defined.
 */
package net.oblabex.inventario.client.ds.transaction.contrato;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetContratoMCDS extends BaseDataSource {
  private static DetContratoMCDS instance;

  /**
   * Nombre de los campos del modelo de datos
   */
  public enum Fields {   
    /**
     * The constants are used through toString as attribute names. iva and nom_cen_op are not used
     * in this class, and codigo_elemento appears only as a grid column.
     */
    id_det_contrato,
    id_vigencia,
    id_cen_op,
    nom_cen_op,
    id_contrato,
    id_soli_det_compra,
    cantidad,
    id_det_cotizacion,
    estado,
    anulado,
    descripcion_catalogo,    
    valor,
    iva,
    subtotal,
    descuento,
    codigo_elemento
  }
  
  /** Patron Singleton, obtiene la instancia variable del datasource. */
  public static DetContratoMCDS getInstance() {

    // The first call builds the instance with CRUD type, module det_contrato and a null
    // jasper_name; later calls reuse it.
    if (instance == null)
      instance = new DetContratoMCDS(TypeDS.CRUD,"det_contrato",  null);
      return instance;    
  }


  public DetContratoMCDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);    
  }
  @Override
  public DataSourceField[] defineDataSourceFields() {
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    
    
    
    // id_det_contrato, id_vigencia, id_cen_op and id_contrato are all marked primary key, so a
    // line is identified by all four together. id_contrato is also required, which ties every line
    // to a contract.
    DataSourceField f = new DataSourceField(Fields.id_det_contrato.toString(), FieldType.INTEGER, "No Det. Contrato");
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
    
    f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No Contrato");      
    f.setRequired(true);
    f.setPrimaryKey(true);
    fieldsDS.add(f);
    
    // Together with id_det_cotizacion below, this required id links the line to the request and
    // quotation lines it came from.
    f = new DataSourceField(Fields.id_soli_det_compra.toString(), FieldType.INTEGER, "Id Soli det Compra");      
    f.setRequired(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
    f.setRequired(true);
    fieldsDS.add(f);
    
    // valor, descuento and subtotal are hidden as data fields but shown as grid columns below.
    f = new DataSourceField(Fields.valor.toString(), FieldType.FLOAT, "Valor");     
    f.setHidden(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.descuento.toString(), FieldType.FLOAT, "Descuento");      
    f.setHidden(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.subtotal.toString(), FieldType.FLOAT, "Subtotal");      
    f.setHidden(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.id_det_cotizacion.toString(), FieldType.INTEGER, "No Det cotizacion");      
    f.setRequired(true);
    fieldsDS.add(f);
        
    // estado and anulado are both hidden and required, so their values have to come from code
    // rather than from user input.
    f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");      
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.descripcion_catalogo.toString(), FieldType.TEXT, "Des");
    f.setHidden(true);
    fieldsDS.add(f);
    
    
    
    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {    
    Collection<ListGridField> fields = new ArrayList<ListGridField>();
    // This one CellFormat builds the money formatter shared by valor and subtotal.
    CellFormat format = new CellFormat();      

    // Only codigo_elemento, descripcion_catalogo and subtotal call setCanEdit(false); cantidad,
    // valor and descuento have no such call.
    ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "C\u00f3digo Elemento",100);  
    f.setAlign(Alignment.CENTER);
    f.setCanEdit(false);
    fields.add(f);

    f = new ListGridField(Fields.descripcion_catalogo.toString(), "Descripci\u00f3n Elemento");
    f.setCanEdit(false);
    fields.add(f);

    f = new ListGridField(Fields.cantidad.toString(), "Cantidad");
    fields.add(f);


    f = new ListGridField(Fields.valor.toString(), "Valor");
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    fields.add(f);

    // No formatter is set, so the stored number shows as it is under the (%) title.
    f = new ListGridField(Fields.descuento.toString(), "Descuento (%)");
    fields.add(f);

    f = new ListGridField(Fields.subtotal.toString(), "SubTotal");
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setCanEdit(false);
    fields.add(f);

    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {
    return null;
  }

}
