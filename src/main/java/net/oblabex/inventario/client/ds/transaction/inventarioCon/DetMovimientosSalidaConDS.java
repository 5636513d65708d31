/*
 * Defines a smaller view of det_mov_con detail rows: a schema of twelve fields keyed only by
 * id_det_mov_con, a plain grid and no form items. Like the entry variant, it hands out one shared
 * instance through getInstance. Unlike it, this variant also passes det_mov_con as the report
 * name.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovimientosSalidaConDS extends BaseDataSource {

    /**
     * Keys for record attributes and grid columns. codigo is shown in the grid but has no data
     * source field.
     */
    public enum Fields {
        id_det_mov_con,
        id_vigencia,
        valor_unitario,
        anulado,
        estado,
        cantidad,
        id_movimientos_con,
        vig_mov_con,
        id_inventario_con,
        codigo,
        id_tipo_movimiento,
        saldo,
        valor_promedio,
        valor_promedio_ant
    }

    private static DetMovimientosSalidaConDS instance;

    /**
     * Lazily builds the shared CRUD instance on the first call, with det_mov_con as both module
     * and report name. Later calls reuse it.
     */
    public static DetMovimientosSalidaConDS getInstance() {
        if (instance == null) {
            instance = new DetMovimientosSalidaConDS(TypeDS.CRUD, "det_mov_con", "det_mov_con");
        } //if
        return instance;
    } //getInstance

    public DetMovimientosSalidaConDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    } //DetMovimientosSalidaConDS

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        // Only this id is marked as primary key. The movement, vigencia and movement-type ids are
        // required but are not part of the key.
        DataSourceField f = new DataSourceField(Fields.id_det_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_movimientos_con.toString(), FieldType.INTEGER, "Id Movimiento Con");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_inventario_con.toString(), FieldType.INTEGER, "Inventario Con");
        f.setRequired(true);
        fieldsDS.add(f);        
        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.saldo.toString(), FieldType.INTEGER, "Saldo");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.valor_promedio.toString(), FieldType.FLOAT, "Valor Promedio");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.valor_promedio_ant.toString(), FieldType.FLOAT, "Valor Promedio Anterior");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // Columns have no widths, alignment or formatters. anulado and estado therefore show as
        // plain boolean values rather than the Anulado, Abierto or Cerrado text used by the entry
        // variant.
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        new CellFormat();
        ListGridField f = new ListGridField(Fields.codigo.toString(), "Codigo Inventario");
        fields.add(f);
        f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario");
        fields.add(f);
        f = new ListGridField(Fields.cantidad.toString(), "Cantidad");
        fields.add(f);
        f = new ListGridField(Fields.anulado.toString(), "Anulado");
        fields.add(f);        
        f = new ListGridField(Fields.estado.toString(), "Estado");
        fields.add(f);
        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {

        return null;
    }
    
}
