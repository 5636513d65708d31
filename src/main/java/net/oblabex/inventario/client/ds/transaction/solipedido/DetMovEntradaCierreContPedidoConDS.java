/*
 * Registers the 'cierre_entrada_cont_pedido_con' module as a CRUD source whose only definition is
 * a single grid column of movement ids.
 */
package net.oblabex.inventario.client.ds.transaction.solipedido;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovEntradaCierreContPedidoConDS extends BaseDataSource{

  //implementa el patron singleton
  private static DetMovEntradaCierreContPedidoConDS instance;

  public enum Fields{
    id_movimientos_con      
  }

  /**
   * Created on the first call and reused after that.
   */
  public static DetMovEntradaCierreContPedidoConDS getInstance(){
    if (instance == null){
      instance = new DetMovEntradaCierreContPedidoConDS(TypeDS.CRUD,"cierre_entrada_cont_pedido_con" ,null);
    }
    return instance;
  }

  public DetMovEntradaCierreContPedidoConDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);
  }

  /**
   * Returns null, so this class declares no DataSourceField definitions of its own.
   */
  @Override
  public DataSourceField[] defineDataSourceFields() {
    return null;
  }

  @Override
  public ListGridField[] defineListGridFields() {

    Collection<ListGridField> fields = new ArrayList<ListGridField>();

    CellFormat format = new CellFormat();

    // This is the only column. It sets no width, alignment or edit lock, so grid defaults apply.
    ListGridField f = new ListGridField(Fields.id_movimientos_con.toString(),"ID Movimientos");
    fields.add(f);    
    return fields.toArray(new ListGridField[0]);

  }

  @Override
  public FormItem[] defineReplaceFieldItem() {    
    return null;
  }

}
