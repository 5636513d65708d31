/*
 * Describes grupo_almacenamiento records with a hidden integer key, a required descripcion of up
 * to 150 characters and a required boolean estado. getInstance builds one shared instance on the
 * first call, using the CRUD type and "grupo_almacenamiento" as both module and report name. The
 * grid shows descripcion and estado, and the form gets a 150-character text area for descripcion,
 * bound to that field by its name.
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
 * Clase encargada de definir el datasource de grupo almacenamiento
 */
public class GrupoAlmacenamientoDS extends BaseDataSource {

    /**
     * Stays null until the first getInstance call stores the created instance, which every later
     * call returns.
     */
    private static GrupoAlmacenamientoDS instance = null;

    public static GrupoAlmacenamientoDS getInstance() {
        if (instance == null) {
            instance = new GrupoAlmacenamientoDS(TypeDS.CRUD, "grupo_almacenamiento",
                    "grupo_almacenamiento");
        }
        return instance;
    }


    public static enum Fields {
        /**
         * The name of each constant is used as the field name through toString.
         */
        id_grupo_almacenamiento, descripcion, estado
    }

    public GrupoAlmacenamientoDS(TypeDS typeDS, String module, String reportName) {
        super(typeDS, module, reportName);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_grupo_almacenamiento.toString(), FieldType.INTEGER,
                "Id Grupo Alamacenamiento");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // The limit of 150 here matches setLength(150) on the text area, which keeps the two
        // maximums equal.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 150);
        f.setRequired(true);
        fieldsDS.add(f);
 
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[] {});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cf_st = new CellFormat();

        ListGridField f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        // No type, width or alignment is set on this column; the BOOLEAN type for estado appears
        // only on its DataSourceField.
        f = new ListGridField(Fields.estado.toString(), "Estado");
        fields.add(f);
   
        return fields.toArray(new ListGridField[] {});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(150);
        desc.setColSpan(4);
        desc.setHeight(40);
        // The area is fixed at 300 pixels wide and 40 high, across 4 form columns.
        desc.setWidth(300);


        FormItem[] array = { 
                desc
        };
        return array;
    }


}
