/*
 * Describes the fila record: an id, a short code, a description and an active flag, along with its
 * grid columns and form items. getInstance builds a single shared CRUD instance on first use,
 * named "fila" for both module and report. Only código and descripción get explicit form items
 * here.
 */
package net.oblabex.inventario.client.ds.parametrica;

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

public class FilaDS extends BaseDataSource {

    /**
     * Shared instance, null until the first getInstance call.
     */
    private static FilaDS instance;

    public static enum Fields {

        id_fila,
        codigo,
        descripcion,
        completo_fila,
        estado;
    }

    public static FilaDS getInstance() {
        if (instance == null) {
            instance = new FilaDS(TypeDS.CRUD, "fila", "fila");
        }
        return instance;
    }

    public FilaDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<>();
        DataSourceField f;

        f = new DataSourceField(Fields.id_fila.toString(), FieldType.INTEGER, "Id Fila");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // código, descripción and estado are required. código holds up to 20 characters and
        // descripción up to 250.
        f = new DataSourceField(Fields.codigo.toString(), FieldType.TEXT, "Código", 20);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<>();
        CellFormat cFormat = new CellFormat();
        ListGridField f;

        f = new ListGridField(Fields.codigo.toString(), "Código");
        fields.add(f);

        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        
        // The text item's length of 20 and the text area's length of 250 match the data source
        // limits, so input is capped at the same sizes the fields declare.
        CcTextItem cod = new CcTextItem(Fields.codigo.toString(), "Código");
        cod.setLength(20);
        cod.setWidth(150);
        
        // The text area spans four form columns and is 40 pixels high and 300 pixels wide.
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth(300);

        FormItem[] array = new FormItem[]{
            cod, desc};
        return array;
    }

}
