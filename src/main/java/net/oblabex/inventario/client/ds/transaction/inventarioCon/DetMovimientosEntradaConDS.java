/*
 * Describes inventory movement detail rows for SmartGWT through three overridden BaseDataSource
 * hooks: the record schema, the grid columns and the edit form items. getInstance hands out one
 * shared instance. In the form, a catalogue code picker is linked to hidden line, class and
 * catalogue id items and to a disabled description. Leaving the picker copies those ids from the
 * selected catalogue record, and clicking it clears them. A validator rejects the code while the
 * line id is empty. The form items are kept in instance fields so that the handlers, which run
 * later on user events, can reach them.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class DetMovimientosEntradaConDS extends BaseDataSource {

    /**
     * Keys used as record attribute names, grid column names and form item names. desc_linea,
     * desc_clase and costo_unitario appear only as grid columns and have no data source field
     * here.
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
        id_cen_op,
        id_linea,
        id_clase,
        codigo_elemento,
        descripcion,
        id_catalogo,
        id_tipo_movimiento,
        desc_linea,
        desc_clase,
        saldo,
        valor_promedio,
        valor_promedio_ant,
        costo_unitario,
        valor_neto
        ;
    }

    private static DetMovimientosEntradaConDS instance;

    /**
     * Lazily builds the shared instance on the first call, as a CRUD data source for the
     * det_mov_con module with no report name. Every later call returns that same object.
     */
    public static DetMovimientosEntradaConDS getInstance() {
        if (instance == null) {
            instance = new DetMovimientosEntradaConDS(TypeDS.CRUD, "det_mov_con", null);
        } //if
        return instance;
    } //getInstance


    /**
     * Form items shared between defineReplaceFieldItem and the handlers and validator it
     * registers. The handlers read these fields when an event fires, so each call of that method
     * replaces the items they act on.
     */
    private CcCodigoElemento codigoElemento;
    private CcTextItem linea;
    private CcTextItem clase;
    private CcTextItem catalogo;
    private TextAreaItem desc;


    public DetMovimientosEntradaConDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    } //DetMovimientosEntradaConDS

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        // Five fields are flagged as primary key: this id, the movement id, the vigencia, the
        // operations centre and the movement type. A row is therefore identified by the
        // combination of all five.
        DataSourceField f = new DataSourceField(Fields.id_det_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_movimientos_con.toString(), FieldType.INTEGER, "Id Movimiento Con");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
        f.setHidden(true);
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaciones");
        f.setRequired(true);
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_inventario_con.toString(), FieldType.INTEGER, "Inventario Con");
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
        f.setRequired(true);
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT, "Código Elemento");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "ID Catalogo");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción Elemento");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
        f.setRequired(true);
        fieldsDS.add(f);
        // valor_neto is the only numeric value field that is not required. Its form item can be
        // left empty.
        f = new DataSourceField(Fields.valor_neto.toString(), FieldType.FLOAT, "Valor Neto");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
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
        // Both booleans are required. The form gives them the defaults false and true, so a new
        // row is neither annulled nor closed.
        f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        // One formatter builder serves both money columns.
        CellFormat format = new CellFormat();

        ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.descripcion.toString(), "Desc. Catálogo");
        fields.add(f);
        f = new ListGridField(Fields.desc_clase.toString(), "Desc. Clase");
        fields.add(f);
        f = new ListGridField(Fields.desc_linea.toString(), "Desc. Línea");
        fields.add(f);

        f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 110);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario", 110);
        f.setAlign(Alignment.RIGHT);
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        fields.add(f);

        // The column labelled Total shows costo_unitario with the same money format as the unit
        // value. Its value comes from the loaded record, because nothing on this form computes it.
        f = new ListGridField(Fields.costo_unitario.toString(), "Total", 110);
        f.setAlign(Alignment.RIGHT);
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 70);
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // anulado is checked first, so an annulled row reads "Anulado" whatever estado
                // holds. For example, anulado false with estado true gives "Abierto", and anulado
                // false with estado false gives "Cerrado".
                if (record.getAttributeAsBoolean(Fields.anulado.toString())) {
                    return "Anulado";
                } else if (record.getAttributeAsBoolean(Fields.estado.toString())) {
                    return "Abierto";
                } else {
                    return "Cerrado";
                }
            }
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Disabled, so the user cannot type a description. It is filled only by the picker's blur
        // handler, from the catalogue description.
        desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(250);
        desc.setHeight(40);
        desc.setWidth(300);
        desc.setDisabled(true);
        // Hidden operations centre, defaulted from the application property keyed by
        // CentroOperacionDS.id_cen_op_log. It is therefore set without user input.
        CcTextItem cen = new CcTextItem(Fields.id_cen_op.toString(), "Centro operaciones");
        cen.setVisible(false);
        cen.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

        codigoElemento = new CcCodigoElemento();        
        // Restricts the picker to consumption inventory, passing the TipoInventario ordinal as a
        // string filter value.
        codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
        codigoElemento.addBlurHandler(new BlurHandler() {
            public void onBlur(BlurEvent event) {
                // Nothing is copied unless the picker holds a selected record. Leaving it without
                // a selection keeps whatever the hidden items already hold.
                if (codigoElemento.getSelectedRecord() != null) {
                    // The line id is copied even when absent. A selected record without a line
                    // therefore leaves linea empty, and the validator then fails.
                    linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
                    String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
                    // Class and catalogue are copied only when present. The description is set
                    // only together with the catalogue id, so a record without a catalogue leaves
                    // desc empty.
                    if (claseStr != null) {
                        clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
                    }
                    String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
                    if (catalogStr != null) {
                        catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
                        desc.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.desc_catalogo.toString()));
                    }
                }
            }
        });
        // Clicking the picker wipes the four dependent items, so the code stays invalid until a
        // new selection is confirmed by leaving the picker.
        codigoElemento.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                linea.clearValue();
                catalogo.clearValue();
                clase.clearValue();
                desc.clearValue();
            }
        });
        
        // The element code is only valid once a catalogue entry has filled in the line
        Validator val = new CustomValidator() {
            // The value being validated is ignored. Validity depends only on the hidden linea
            // item, which is filled solely by the blur handler.
            protected boolean condition(Object value) {
                if (linea.getValue() == null) {
                    return false;
                }
                return true;
            }
        };
        val.setErrorMessage("Catálogo Invalido!");
        codigoElemento.setValidators(val);



        // Created after the handlers that use them are registered. This works because those
        // handlers read the fields only when user events occur, after this method has returned.
        linea = new CcTextItem(Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);

        // Hidden flags supplying the required anulado and estado values. The defaults false and
        // true make a new row show as open in the grid.
        CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(), "Anulado");
        anulado.setVisible(false);
        anulado.setDefaultValue(false);
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setVisible(false);
        estado.setDefaultValue(true);



        CcTextItem cantidad = new CcTextItem(Fields.cantidad.toString(), "Cantidad");
        // Only digit keys are accepted, so no sign or decimal point can be typed. The quantity is
        // entered as a non-negative whole number.
        cantidad.setKeyPressFilter("[0-9]");

        final CcTextItem valor = new CcTextItem(Fields.valor_unitario.toString(), "Valor Unitario");
        // Revalidates on every change so that a negative value is flagged at once. The range
        // minimum of 0 still accepts 0.
        valor.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                valor.validate();
            }
        });
        FloatRangeValidator val2 = new FloatRangeValidator();
        val2.setMin(0f);
        valor.setValidators(val2);        
        
        final CcTextItem valorNeto = new CcTextItem(Fields.valor_neto.toString(), "Valor Neto");
        // Same immediate non-negative check as the unit value. Because valor_neto is optional, an
        // empty entry passes the schema.
        valorNeto.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                valorNeto.validate();
            }
        });
        FloatRangeValidator valNeto2 = new FloatRangeValidator();
        valNeto2.setMin(0f);
        valorNeto.setValidators(valNeto2);    
        valorNeto.setTooltip("Valor Unitario sin IVA");


        // Hidden items carrying the required saldo and average values through the form without
        // showing them to the user.
        CcTextItem saldo = new CcTextItem(Fields.saldo.toString(), "Saldo");
        saldo.setVisible(false);

        CcTextItem valorPromedio = new CcTextItem(Fields.valor_promedio.toString(), "Valor Promedio");
        valorPromedio.setVisible(false);

        CcTextItem valorPromedioAnt = new CcTextItem(Fields.valor_promedio_ant.toString(), "Valor Promedio Anterior");
        valorPromedioAnt.setVisible(false);
        

        // The hidden linea, catalogo and clase items are returned with the visible ones, so the
        // values the blur handler copies into them are part of the form.
        FormItem[] array = {cen, codigoElemento, desc, anulado, estado, linea, catalogo, clase, cantidad, valor, saldo, valorPromedio, valorPromedioAnt, valorNeto};
        return array;
    }
}
