/*
 * Defines the rating scale records used in supplier rating, each pairing a text description with
 * an integer rating. getInstance hands out one shared CRUD source under "calificacion". The schema
 * declares a hidden, required integer key plus required description and rating fields. The grid
 * shows only description and rating. The form replaces those two with a text area and a
 * digit-filtered text item. Schema, grid and form all take their names from the same Fields
 * constants, so values line up across the three.
 */
package net.oblabex.inventario.client.ds.transaction.califProv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CalificacionDS extends BaseDataSource {

    /**
     * Filled lazily by getInstance and then reused; the public constructor can still build
     * separate instances outside this cache.
     */
    private static CalificacionDS instance = null;

    /**
     * Lista de campos usados en el DS de calificaciones
     */
    public enum Fields {
        id_calificacion,
        descripcion,
        calificacion
    }

    ;

    public static CalificacionDS getInstance() {
        if (instance == null) {
            instance = new CalificacionDS(TypeDS.CRUD,
                    "calificacion",
                    null);
        }
        return instance;
    }

    public CalificacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f = null;

        /** Lista campos involucrados **/
        //ID de la calificación
        f = new DataSourceField(
                Fields.id_calificacion.toString(),
                FieldType.INTEGER,
                "Id Calificación"
        );
        f.setPrimaryKey(true);
        f.setRequired(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.descripcion.toString(),
                FieldType.TEXT,
                "Descripción"
        );
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                Fields.calificacion.toString(),
                FieldType.INTEGER,
                "Calificación"
        );
        f.setRequired(true);
        fieldsDS.add(f);
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();

        ListGridField f = null;

        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        f = new ListGridField(Fields.calificacion.toString(), "Calificación (0-5)");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        // Caps the description at 100 characters; the text area spans four form columns at a fixed
        // 300 by 40 pixels.
        desc.setLength(100);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth(300);

        CcTextItem calif = new CcTextItem(Fields.calificacion.toString(), "Calificación (0-5)");
        // Each keystroke is matched against [0-9], so a sign, decimal point or letter cannot be
        // typed, while a multi-digit entry such as 12 still passes the filter.
        calif.setKeyPressFilter("[0-9]");

        FormItem[] array = {
                desc,
                calif
        };
        return array;
    }
}
