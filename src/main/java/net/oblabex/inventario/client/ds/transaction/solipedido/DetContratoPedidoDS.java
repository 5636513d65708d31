/*
 * Describes line records of a pedido contract, the 'det_contrato_pedido' module, to SmartGWT.
 * getInstance hands out one shared instance, defineDataSourceFields lists the record fields, and
 * defineListGridFields builds the columns that show each line. The record key is composite
 * (id_det_contrato_pedido, id_vigencia and id_cen_op), so a lookup or update must carry all three.
 * The grid shows element code and description, requested and received quantities, and money
 * values. Of its columns, only received quantity and value are left without an edit lock.
 */
package net.oblabex.inventario.client.ds.transaction.solipedido;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetContratoPedidoDS extends BaseDataSource{

  //implementa el patron singleton
  private static DetContratoPedidoDS instance;
  /**
   * Each constant doubles as a field key through toString. Some constants get no DataSourceField
   * below: codigo_elemento, id_movimientos_con and en_proceso. Of these, codigo_elemento appears
   * only as a grid column.
   */
  public enum Fields{
    id_det_contrato_pedido,
    id_vigencia,id_cen_op,
    id_contrato_pedido,
    id_soli_det_pedido,    
    cantidad,
    estado,
    anulado,
    valor,
    descuento,
    iva,
    subtotal,
    cantidad_recibida,
    valor_iva,
    en_proceso,
    id_movimientos_con,
    codigo_elemento,
    descripcion_catalogo;
    
  }
  /**
   * Builds the instance in CRUD mode with no jasper name on the first call, then returns that same
   * object. The public constructor can still create separate instances that do not share it.
   */
  public static DetContratoPedidoDS getInstance(){
    if (instance == null){
      instance = new DetContratoPedidoDS(TypeDS.CRUD,"det_contrato_pedido" ,null);
    }
    return instance;
  }

  public DetContratoPedidoDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);
  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    // First of three primary-key fields that together form the composite key. This one and
    // id_vigencia are hidden, while id_cen_op stays visible.
    DataSourceField f = new DataSourceField(Fields.id_det_contrato_pedido.toString(),FieldType.INTEGER,"No Det. Ingreso");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_vigencia.toString(),FieldType.INTEGER,"Vigencia");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);    

    f = new DataSourceField(Fields.id_cen_op.toString(),FieldType.INTEGER,"Id Cen Ope");
    f.setPrimaryKey(true);
    fieldsDS.add(f);

    // Links the line to its parent contract and to the originating request line. Both are marked
    // required.
    f = new DataSourceField(Fields.id_contrato_pedido.toString(),FieldType.INTEGER,"No Ingreso");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_soli_det_pedido.toString(),FieldType.INTEGER,"Id Soli det Pedido");
    f.setRequired(true);
    fieldsDS.add(f);    

    f = new DataSourceField(Fields.cantidad.toString(),FieldType.INTEGER,"Cantidad");
    f.setRequired(true);
    fieldsDS.add(f);
    
    f = new DataSourceField(Fields.cantidad_recibida.toString(),FieldType.INTEGER,"Cantidad Recibida");
    f.setRequired(true);
    fieldsDS.add(f);
    
    
    // estado and anulado are required yet hidden, so the caller must supply their values because
    // no visible editor shows them.
    f = new DataSourceField(Fields.estado.toString(),FieldType.BOOLEAN,"Estado");
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.anulado.toString(),FieldType.BOOLEAN,"Anulado");
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);
    
    
    
    f = new DataSourceField(Fields.descripcion_catalogo.toString(),FieldType.TEXT,"Des");
    f.setHidden(true);
    fieldsDS.add(f);
    
    // None of the money fields is marked required. iva is declared INTEGER while valor_iva is
    // FLOAT.
    f = new DataSourceField(Fields.valor.toString(),FieldType.FLOAT,"valor");
    fieldsDS.add(f);    
    
    f = new DataSourceField(Fields.descuento.toString(),FieldType.FLOAT,"descuento");
    fieldsDS.add(f);    
    
    f = new DataSourceField(Fields.iva.toString(),FieldType.INTEGER,"iva");
    fieldsDS.add(f);    
    
    f = new DataSourceField(Fields.subtotal.toString(),FieldType.FLOAT,"subtotal");
    fieldsDS.add(f);    
    
    f = new DataSourceField(Fields.valor_iva.toString(),FieldType.FLOAT,"valor_iva");
    fieldsDS.add(f);    
    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {
    
    Collection<ListGridField> fields = new ArrayList<ListGridField>();
        
    // One formatter factory serves both money columns, valor and subtotal.
    CellFormat format = new CellFormat();
       
    // Columns appear in the order they are added. codigo_elemento has no DataSourceField in this
    // class, so its value comes only from what fetched records carry.
    ListGridField f = new ListGridField(Fields.codigo_elemento.toString(),"Código Elemento",120);
    f.setAlign(Alignment.RIGHT);
    f.setCanEdit(false);
    fields.add(f);
    
    f = new ListGridField(Fields.descripcion_catalogo.toString(),"Descripción Elemento");
    f.setAlign(Alignment.LEFT);
    f.setCanEdit(false);
    fields.add(f);
    
    f = new ListGridField(Fields.cantidad.toString(),"Cantidad Solicitada",150);
    f.setAlign(Alignment.CENTER);
    f.setCanEdit(false);
    fields.add(f);
    
    // Unlike its neighbours, this quantity column sets no edit lock.
    f = new ListGridField(Fields.cantidad_recibida.toString(),"Cantidad Recibida",150);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    f = new ListGridField(Fields.valor.toString(),"Valor",180);
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setAlign(Alignment.RIGHT);
    fields.add(f);   
    
    // Shown as a plain number without the money formatter, and locked against editing.
    f = new ListGridField(Fields.descuento.toString(),"Descuento(%)",120);    
    f.setAlign(Alignment.RIGHT);
    f.setCanEdit(false);
    fields.add(f); 
    
    f = new ListGridField(Fields.subtotal.toString(),"SubTotal",180);
    f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
    f.setAlign(Alignment.RIGHT);
    f.setCanEdit(false);
    fields.add(f);
    
    return fields.toArray(new ListGridField[0]);
    
  }

  /**
   * Supplies no replacement form items for this source.
   */
  @Override
  public FormItem[] defineReplaceFieldItem() {    
    return null;
  }

}
