/*
 * Exposes request detail lines of the 'soli_det_pedido' module in QUERY mode; SoliDetPedidoDS uses
 * the same module in CRUD mode. Only the three key fields are declared as DataSourceFields. Every
 * grid column is named by key alone, from element code and catalogue descriptions through to
 * requested and inventory quantities. The grid places requested quantity and inventory quantity
 * side by side for each element.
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

public class RevAutSoliDetPedidoDS extends BaseDataSource {

  // implementa el patron singleton
  private static RevAutSoliDetPedidoDS instance;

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
   * Built on the first call in QUERY mode rather than CRUD, though it shares its module name with
   * SoliDetPedidoDS.
   */
  public static RevAutSoliDetPedidoDS getInstance() {
    if (instance == null) {
      instance = new RevAutSoliDetPedidoDS(TypeDS.QUERY, "soli_det_pedido",
          null);
    }
    return instance;
  }

  public RevAutSoliDetPedidoDS(TypeDS typeDS, String mod_name,
      String jasper_name) {
    super(typeDS, mod_name, jasper_name);

  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    // The key is composite across id_soli_det_pedido, id_vigencia and id_cen_op, and only
    // id_cen_op is left visible.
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

    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {

    Collection<ListGridField> fields = new ArrayList<ListGridField>();

    CellFormat format = new CellFormat();
    
    
    // No column here sets an edit lock. codigo_elemento and the description columns have no
    // DataSourceField in this class.
    ListGridField f = new ListGridField(Fields.codigo_elemento.toString(),"Código Elemento",110);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);
    
    f = new ListGridField(Fields.descripcion_catalogo.toString(),"Descripción Elemento");
    fields.add(f);

    f = new ListGridField(Fields.descripcion_linea.toString(),"Línea",150);
    fields.add(f);

    f = new ListGridField(Fields.descripcion_clase.toString(),"Clase",150);
    fields.add(f);
    
    f = new ListGridField(Fields.cantidad.toString(),"Cantidad Solicitada",120);
    f.setAlign(Alignment.CENTER);
    fields.add(f);
    
    // cantidad_inventario follows cantidad with the same width and centering, so both quantities
    // line up for each element.
    f = new ListGridField(Fields.cantidad_inventario.toString(),"Cantidad Inventario",120);
    f.setAlign(Alignment.CENTER);
    fields.add(f);    
    
    f = new ListGridField(Fields.observaciones.toString(),"Observaciones");
    fields.add(f);   
    
    
    return fields.toArray(new ListGridField[0]);
  }

  /**
   * No replacement form items are supplied.
   */
  @Override
  public FormItem[] defineReplaceFieldItem() {    
    return null;
  }

}
