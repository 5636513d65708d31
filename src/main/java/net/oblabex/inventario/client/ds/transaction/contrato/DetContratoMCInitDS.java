/*
 * Registers module "det_contrato_init" as a CRUD data source through a lazily built singleton.
 * Every hook returns null and there is no Fields enum, so it declares no fields, columns or form
 * items of its own.
 */
package net.oblabex.inventario.client.ds.transaction.contrato;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetContratoMCInitDS extends BaseDataSource {

  private static DetContratoMCInitDS instance;
  
  /** Patron Singleton, obtiene la instancia variable del datasource. */
  public static DetContratoMCInitDS getInstance() {    
    // Same lazy pattern as the other contract data sources: built once on the first call, then
    // reused.
    if (instance == null)
      instance = new DetContratoMCInitDS(TypeDS.CRUD,"det_contrato_init",  null);    
      return instance;    
  }
  
  public DetContratoMCInitDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);    
  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    return null;
  }

  @Override
  public ListGridField[] defineListGridFields() {
    return null;
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {
    return null;
  }

}
