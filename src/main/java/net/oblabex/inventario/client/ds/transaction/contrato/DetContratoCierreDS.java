/*
 * Declares the data source for module "cierre_contrato", reached through a lazily built singleton
 * like the other contract data sources. Only the grid is defined, with a single id_contrato
 * column; the field and form hooks both return null.
 */
package net.oblabex.inventario.client.ds.transaction.contrato;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetContratoCierreDS extends BaseDataSource {
  private static DetContratoCierreDS instance;

  /**
   * Nombre de los campos del modelo de datos
   */
  public enum Fields {   
    id_contrato,
  }
  
  /** Patron Singleton, obtiene la instancia variable del datasource. */
  public static DetContratoCierreDS getInstance() {

    // Built on the first call with CRUD type and a null jasper_name, then reused.
    if (instance == null)
      instance = new DetContratoCierreDS(TypeDS.CRUD,"cierre_contrato",  null);
      return instance;    
  }

  
  public DetContratoCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);    
  }
  
  @Override
  public DataSourceField[] defineDataSourceFields() {
    return null;
  }

  @Override
  public ListGridField[] defineListGridFields() {
    Collection<ListGridField> fields = new ArrayList<ListGridField>();
    CellFormat format = new CellFormat();
    
    // This is the only grid column, shown under the title ID Contrato.
    ListGridField f = new ListGridField(Fields.id_contrato.toString(), "ID Contrato");    
    fields.add(f);    
    
    
    
    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {
    return null;
  }

}
