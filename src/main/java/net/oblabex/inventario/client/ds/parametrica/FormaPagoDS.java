/*
 * Describes the forma_pago records: a hidden integer key id_ts_pc_fp, a required descripcion text
 * of up to 200 characters, a single grid column for descripcion, and a full-width text area for
 * it. getInstance creates the shared instance on the first call, with the CRUD type, module
 * "forma_pago" and null for jasper_name, and then returns that same object.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Clase que contiene los datasource de forma de pago
 */
public class FormaPagoDS extends BaseDataSource {

    private static FormaPagoDS instance = null;

    public static FormaPagoDS getInstance() {
        // Later calls skip construction and return the stored instance.
        if (instance == null) {
            instance = new FormaPagoDS(TypeDS.CRUD, "forma_pago", null);
        }
        return instance;
    }


    public static enum Fields {
        id_ts_pc_fp, 
        descripcion 
    }

    public FormaPagoDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    /**
     * define lo campos del datasource
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<>();

        DataSourceField f = new DataSourceField(Fields.id_ts_pc_fp.toString(), FieldType.INTEGER, "Id Forma de Pago");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // The limit of 200 matches setLength(200) on the text area below, so the form item and the
        // field share the same maximum.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 200);
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[] {});
    }

    /**
     * Define los grid fields del datasource
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<>();
        CellFormat cf_st = new CellFormat();
        // Only descripcion is shown, so the key never appears as a grid column.
        ListGridField f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        return fields.toArray(new ListGridField[] {});
    }

    /**
     * Define los campos de texto area
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(200);
        desc.setColSpan(4);
        desc.setHeight(40);
        // A percentage width makes the area fill its four-column span instead of using a fixed
        // pixel width.
        desc.setWidth("100%");

        FormItem[] array = { 
                desc
        };
        return array;
    }


}
