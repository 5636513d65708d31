/*
 * Defines the criteria used to rate suppliers, each with a description, a weight, optional remarks
 * and a status flag. getInstance hands out one shared CRUD source under the module name
 * "crit_calif". The schema hides both the integer key and the boolean status, and neither appears
 * in the grid or the form built here. The grid lists description, remarks and weight; the form
 * edits description, weight and remarks in that order. The three definitions are matched by the
 * Fields constant names.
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

public class CritCalifDS extends BaseDataSource {

    /**
     * Null until the first getInstance call; afterwards that same object is returned.
     */
    private static CritCalifDS instance = null;

    /**
     * Lista de campos usados en el DS de criterios de calificación
     */
    public enum Fields {
        id_crit_calif,
        descripcion,
        estado,
        peso,
        observaciones;
    }

    ;

    public static CritCalifDS getInstance() {
        if (instance == null) {
            instance = new CritCalifDS(TypeDS.CRUD,
                    "crit_calif",
                    null);
        }
        return instance;
    }

    public CritCalifDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f = null;

        /** Lista campos involucrados **/
        //ID del criterio de calificación. Primary Key
        f = new DataSourceField(
                CritCalifDS.Fields.id_crit_calif.toString(),
                FieldType.INTEGER,
                "Id Crit. Calificación"
        );
        f.setHidden(true);
        // The key is not marked required here, so required-field validation does not demand it on
        // new records.
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                CritCalifDS.Fields.descripcion.toString(),
                FieldType.TEXT,
                "Descripción"
        );
        f.setRequired(true);
        fieldsDS.add(f);

        // Weight is declared as TEXT, so this schema gives it no numeric type; only the grid label
        // marks it as a percentage.
        f = new DataSourceField(
                CritCalifDS.Fields.peso.toString(),
                FieldType.TEXT,
                "Peso"
        );
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(
                CritCalifDS.Fields.observaciones.toString(),
                FieldType.TEXT,
                "Observaciones"
        );
        fieldsDS.add(f);

        f = new DataSourceField(
                CritCalifDS.Fields.estado.toString(),
                FieldType.BOOLEAN,
                "Estado"
        );
        // Status is hidden and is neither a grid column nor a form item here, so records carry it
        // without this source's own definitions showing or editing it.
        f.setHidden(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();

        ListGridField f = null;

        f = new ListGridField(
                CritCalifDS.Fields.descripcion.toString(),
                "Descripción"
        );
        fields.add(f);

        f = new ListGridField(
                CritCalifDS.Fields.observaciones.toString(),
                "Observaciones"
        );
        fields.add(f);

        f = new ListGridField(
                CritCalifDS.Fields.peso.toString(),
                "Peso (%)"
        );
        fields.add(f);
        return fields.toArray(new ListGridField[0]);
    }


    @Override
    public FormItem[] defineReplaceFieldItem() {
        TextAreaItem desc = new TextAreaItem(
                CritCalifDS.Fields.descripcion.toString(),
                "Descripción"
        );
        desc.setLength(100);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth(300);

        TextAreaItem obser = new TextAreaItem(
                CritCalifDS.Fields.observaciones.toString(),
                "Observaciones"
        );
        // Remarks allow up to 512 characters against 100 for the description; both text areas
        // share the four-column span and the 300 by 40 pixel size.
        obser.setLength(512);
        obser.setColSpan(4);
        obser.setHeight(40);
        obser.setWidth(300);

        CcTextItem calif = new CcTextItem(
                CritCalifDS.Fields.peso.toString(),
                "Peso (%)"
        );
        // The weight editor is the project's own text item with setMoney(true) applied. It sits
        // between description and remarks, so the form order differs from the enum order.
        calif.setMoney(true);

        FormItem[] array = {
                desc,
                calif,
                obser
        };
        return array;
    }
}
