/*
 * Declares the schema and list columns for detail rows of the in_plan_adquisicion_detalle module
 * on top of BaseDataSource, with no custom form items. A row links to a plan, a vigencia, a
 * catalogue item and its class. It also holds a total quantity, a unit value, a total value and
 * one quantity for each month of the year. The grid shows only the plan, vigencia, joined element
 * code and description, total quantity and the two values, and the values go through a money cell
 * formatter. getInstance hands out one shared instance.
 */
package net.oblabex.inventario.client.ds.transaction.planAdqui;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetallePlanAdquisicionDS extends BaseDataSource {

    /**
     * Shared instance, null until getInstance first builds it.
     */
    private static DetallePlanAdquisicionDS instance = null;

    public static DetallePlanAdquisicionDS getInstance()
    {
        if (instance == null) {
            // Built with no jasper name (null), unlike data sources that pass a report name.
            instance = new DetallePlanAdquisicionDS(TypeDS.CRUD, "in_plan_adquisicion_detalle", null);

        }
        return instance;
    }

    public DetallePlanAdquisicionDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    /**
     * Constant names are the field names used in records. The constants after the JOIN marker,
     * such as codigo_elemento and desc_catalogo, get no DataSourceField below, yet the grid uses
     * those two as columns.
     */
    public enum Fields {
        // Del modelo
        id_plan_adquisicion_detalle,
        id_plan_adquisicion,
        id_vigencia,
        id_catalogo,
        id_clase,
        id_linea,
        cantidad_total,
        valor_unitario,
        valor_total,
        cantidad_enero,
        cantidad_febrero,
        cantidad_marzo,
        cantidad_abril,
        cantidad_mayo,
        cantidad_junio,
        cantidad_julio,
        cantidad_agosto,
        cantidad_septiembre,
        cantidad_octubre,
        cantidad_noviembre,
        cantidad_diciembre,
        id_cen_op,
        num_doc,
        id_ts_td,
        fecha_doc,
        observaciones,
        fecha_log,
        anulado,
        // Para JOINS:
        codigo_elemento,
        digitos_catalogo,
        desc_catalogo,
        desc_corta_catalogo,
        valor_iva,
        tiene_iva,
        id_unidad_medida,
        estado_catalogo,
        caracteres,
        desc_clase,
        tipo_inventario,
        digitos_linea,
        desc_linea;
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;

        // The only hidden field; every other schema field is visible and titled with its raw field
        // name.
        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_plan_adquisicion_detalle.toString(), FieldType.INTEGER, "id_plan_adquisicion_detalle");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_plan_adquisicion.toString(), FieldType.INTEGER, "id_plan_adquisicion");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_vigencia.toString(), FieldType.INTEGER, "id_vigencia");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_catalogo.toString(), FieldType.INTEGER, "id_catalogo");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_clase.toString(), FieldType.INTEGER, "id_clase");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.id_clase.toString(), FieldType.INTEGER, "id_clase");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_total.toString(), FieldType.INTEGER, "cantidad_total");
        fieldsDS.add(f);

        // Both money amounts are typed INTEGER in the schema; only the grid adds money formatting.
        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.valor_unitario.toString(), FieldType.INTEGER, "valor_unitario");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.valor_total.toString(), FieldType.INTEGER, "valor_total");
        fieldsDS.add(f);

        // Twelve integer quantities, one for each month from cantidad_enero to cantidad_diciembre,
        // are defined in the schema but are not shown as grid columns.
        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_enero.toString(), FieldType.INTEGER, "cantidad_enero");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_febrero.toString(), FieldType.INTEGER, "cantidad_febrero");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_marzo.toString(), FieldType.INTEGER, "cantidad_marzo");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_abril.toString(), FieldType.INTEGER, "cantidad_abril");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_mayo.toString(), FieldType.INTEGER, "cantidad_mayo");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_junio.toString(), FieldType.INTEGER, "cantidad_junio");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_julio.toString(), FieldType.INTEGER, "cantidad_julio");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_agosto.toString(), FieldType.INTEGER, "cantidad_agosto");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_septiembre.toString(), FieldType.INTEGER, "cantidad_septiembre");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_octubre.toString(), FieldType.INTEGER, "cantidad_octubre");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_noviembre.toString(), FieldType.INTEGER, "cantidad_noviembre");
        fieldsDS.add(f);

        f = new DataSourceField(DetallePlanAdquisicionDS.Fields.cantidad_diciembre.toString(), FieldType.INTEGER, "cantidad_diciembre");
        fieldsDS.add(f);




        // The array follows the order in which the fields were added above.
        return fieldsDS.toArray(new DataSourceField[] {});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;
        // One CellFormat instance builds both money formatters below.
        CellFormat format = new CellFormat();

        f = new ListGridField(DetallePlanAdquisicionDS.Fields.id_plan_adquisicion.toString(), "No. Plan", 60);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(DetallePlanAdquisicionDS.Fields.id_vigencia.toString(), "Vigencia", 60);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // Joined value, shown centred in a 100 px column.
        f = new ListGridField(DetallePlanAdquisicionDS.Fields.codigo_elemento.toString(), "Código Elemento", 100);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // The only column without a fixed width, so the description takes the grid's default
        // sizing.
        f = new ListGridField(DetallePlanAdquisicionDS.Fields.desc_catalogo.toString(), "Descripción");
        f.setAlign(Alignment.LEFT);
        fields.add(f);

        f = new ListGridField(DetallePlanAdquisicionDS.Fields.cantidad_total.toString(), "Cantidad Total", 100);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(DetallePlanAdquisicionDS.Fields.valor_unitario.toString(), "Valor Unitario", 100);
        f.setAlign(Alignment.RIGHT);
        // Each call builds its own formatter from a one-element format list that holds only MONEY.
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY}));
        fields.add(f);

        f = new ListGridField(DetallePlanAdquisicionDS.Fields.valor_total.toString(), "Valor Total", 100);
        f.setAlign(Alignment.RIGHT);
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY}));
        fields.add(f);

        return fields.toArray(new ListGridField[] {});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Returns null rather than an array, so this data source defines no form items of its own.
        return null;
    }

}
