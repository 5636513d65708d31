/*
 * Declares the SmartGWT data source for detail rows. Each row is keyed by id_nov_det_vida_util and
 * linked to a parent record through id_novedad_vida_util and to an inventory item through
 * id_inventario_dv. It also builds the grid columns that show codes, status and money amounts for
 * those rows. getInstance creates one shared instance lazily. The grid reads the valor_deterioro
 * attribute twice and splits it by sign: negative amounts go to an impairment column and positive
 * amounts to a recovery column.
 */
package net.oblabex.inventario.client.ds.transaction.novedad;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * BaseDataSource receives the data source type, module name and report name through the
 * constructor, and this class supplies its three definition hooks.
 */
public class DetNovedadVidaUtilDS extends BaseDataSource {

    private static DetNovedadVidaUtilDS instance;

    /**
     * Constant names double as attribute names through toString(). desc_inventario_dv and codigo
     * appear only as grid columns. Constants such as anulado, vida_util and the _ant and
     * valor_depreciado entries are not referenced in this class.
     */
    public enum Fields {

        id_nov_det_vida_util,
        id_novedad_vida_util,
        id_inventario_dv,
        estado,
        anulado,
        vida_util,
        dias_depreciados,
        vida_util_ant,
        dias_depreciados_ant,
        costo_inicial,
        codigo_elemento,
        desc_inventario_dv,
        codigo,
        costo_depreciacion,
        costo_deterioro,
        costo_actual,
        importe_recuperable,
        valor_deterioro,
        valor_deterioro_recup,
        valor_depreciado_ant,
        valor_depreciado,
        valor_depreciado_dif;
    }

    /**
     * The first call builds the instance with module name in_nov_det_vida_util and a null report
     * name. Every later call returns that same object, so all callers share one data source.
     */
    public static DetNovedadVidaUtilDS getInstance() {
        if (instance == null) {
            instance = new DetNovedadVidaUtilDS(TypeDS.CRUD, "in_nov_det_vida_util", null);
        }
        return instance;
    }

    public DetNovedadVidaUtilDS(TypeDS typeDS,
            String mod_name,
            String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        // An ArrayList keeps insertion order, so the order of the add calls below is the order of
        // the returned array.
        Collection<DataSourceField> fieldsDS = new ArrayList();
        DataSourceField f = new DataSourceField(
                Fields.id_nov_det_vida_util.toString(),
                FieldType.INTEGER, "id_nov_det_vida_util");
        // This is the row key. It is hidden from view, unlike the link fields that follow.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // This field is required, and so are id_inventario_dv and importe_recuperable. These are
        // the three required fields declared here.
        f = new DataSourceField(
                Fields.id_novedad_vida_util.toString(),
                FieldType.INTEGER, "id_novedad_vida_util");
        f.setRequired(true);
        fieldsDS.add(f);


        // codigo_elemento is declared as an INTEGER and is not required. The grid shows it
        // centered under the title Código.
        f = new DataSourceField(
                Fields.codigo_elemento.toString(),
                FieldType.INTEGER, "codigo_elemento");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.id_inventario_dv.toString(),
                FieldType.INTEGER, "id_inventario_dv");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.estado.toString(),
                FieldType.BOOLEAN, "estado");
        f.setHidden(true);
        fieldsDS.add(f);


        // The monetary amounts from here down are typed INTEGER in the data source, but the grid
        // renders them through the MONEY cell formatter rather than as plain integers.
        f = new DataSourceField(
                Fields.costo_inicial.toString(),
                FieldType.INTEGER, "costo_inicial");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.costo_depreciacion.toString(),
                FieldType.INTEGER, "costo_depreciacion");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.costo_deterioro.toString(),
                FieldType.INTEGER, "costo_deterioro");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.costo_actual.toString(),
                FieldType.INTEGER, "costo_actual");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.importe_recuperable.toString(),
                FieldType.INTEGER, "importe_recuperable");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.valor_deterioro.toString(),
                FieldType.INTEGER, "valor_deterioro");
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.valor_deterioro_recup.toString(),
                FieldType.INTEGER, "valor_deterioro_recup");
        fieldsDS.add(f);

        // The empty array argument only fixes the element type. toArray sizes the result to the
        // collection.
        return fieldsDS.toArray(new DataSourceField[]{});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // A single CellFormat instance builds the formatter for each MONEY column below.
        final CellFormat format = new CellFormat();

        ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // No width is given, so this column has no fixed size. desc_inventario_dv, like codigo
        // below, has no DataSourceField in this class.
        f = new ListGridField(Fields.desc_inventario_dv.toString(), "Desc. Inventario");
        fields.add(f);

        f = new ListGridField(Fields.codigo.toString(), "Secuencia", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum,
                    int colNum) {
                // A true estado shows Activo and any other result shows Anulado. The decision
                // reads the record attribute, not the value parameter.
                if (record.getAttributeAsBoolean(Fields.estado.toString())) {
                    return "Activo";
                }
                return "Anulado";
            }
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.costo_inicial.toString(), "Costo Historico ", 100);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        f = new ListGridField(Fields.costo_depreciacion.toString(), "Depreciación Acumulada", 140);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        f = new ListGridField(Fields.costo_deterioro.toString(), "Deterioros Anteriores", 120);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        f = new ListGridField(Fields.costo_actual.toString(), "Valor en Libros", 100);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        f = new ListGridField(Fields.importe_recuperable.toString(), "Importe Recuperable", 120);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        f = new ListGridField(Fields.valor_deterioro.toString(), "Deterioro", 120);
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum,
                    int colNum) {
                // This column shows impairment only when valor_deterioro is negative, with the
                // sign flipped. For example, -1500.5 displays as 1,500.50 under the locale's
                // separators. Zero or positive values show "0,00". The sign test and the displayed
                // text both use the full value.
                if (value != null && record.getAttributeAsDouble(Fields.valor_deterioro.toString()) < 0) {
                    NumberFormat nf = NumberFormat.getFormat("#,##0.00");
                    double val = Double.parseDouble(value.toString()) * - 1.00d;
                    return nf.format(val);
                }
                return "0,00";
            }
        });
        fields.add(f);

        // This is a second column bound to the same valor_deterioro attribute, and it shows only
        // the positive part. For example, 2000 shows 0,00 under Deterioro and 2,000.00 here, while
        // -1500.5 shows 0,00 here.
        f = new ListGridField(Fields.valor_deterioro.toString(), "Recuperación Deterioro", 130);
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum,
                    int colNum) {
                // The sign test reads the record attribute, while the displayed number is parsed
                // from value's text. Both refer to the same valor_deterioro attribute.
                if (value != null && record.getAttributeAsDouble(Fields.valor_deterioro.toString()) > 0) {
                    NumberFormat nf = NumberFormat.getFormat("#,##0.00");
                    double val = Double.parseDouble(value.toString());
                    return nf.format(val);
                }
                // The fallback is a fixed literal, so zero, negative and null values all show 0,00
                // whatever the locale's separators are.
                return "0,00";
            }
        });
        fields.add(f);


        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Returns null, so this data source supplies no replacement form items.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}
