/*
 * Describes the estante record for the SmartGWT client: typed and validated data source fields,
 * grid columns and form items. getInstance builds one shared CRUD instance on first use, named
 * "estante" for both module and report. Each record links by integer id to a tipo de estante, an
 * espacio, a bloque, a cuerpo and a fila, and all of these ids are required. The grid shows
 * descriptive columns such as descripcion_tipo_estante and completo_bloque instead of the raw ids.
 * defineReplaceFieldItem builds new picker components and also keeps four of them in instance
 * fields.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcBloque;
import net.oblabex.inventario.client.mod.cc.CcCuerpo;
import net.oblabex.inventario.client.mod.cc.CcFila;
import net.oblabex.inventario.client.mod.cc.CcTipoEstante;

public class EstanteDS extends BaseDataSource {

    /**
     * Picker components kept on the instance. Each call to defineReplaceFieldItem replaces them
     * with new objects, so they always hold the most recently built form items.
     */
    private CcTipoEstante tipo_estante;
    private CcBloque id_bloque;
    private CcCuerpo id_cuerpo;
    private CcFila id_fila;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static EstanteDS instance;

    public static enum Fields {

        id_estante,
        id_espacio,
        id_tipo_estante,
        descripcion,
        completo_estante,
        estado,
        id_bloque,
        id_cuerpo,
        id_fila,
        descripcion_tipo_estante,
        codigo_bloque,
        descripcion_bloque,
        completo_bloque,
        codigo_cuerpo,
        descripcion_cuerpo,
        completo_cuerpo,
        codigo_fila,
        descripcion_fila,
        completo_fila;
    }

    public static EstanteDS getInstance() {
        if (instance == null) {
            instance = new EstanteDS(TypeDS.CRUD, "estante", "estante");
        }
        return instance;
    }

    public EstanteDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<>();
        DataSourceField f;

        // Primary key, hidden from default display.
        f = new DataSourceField(Fields.id_estante.toString(), FieldType.INTEGER, "id_estante");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "id_espacio");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_estante.toString(), FieldType.INTEGER, "id_tipo_estante");
        f.setRequired(true);
        fieldsDS.add(f);

        // estado and descripcion have no required flag, so records may omit them. descripcion is
        // limited to 250 characters.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "descripcion", 250);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_bloque.toString(), FieldType.INTEGER, "id_bloque");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_cuerpo.toString(), FieldType.INTEGER, "id_cuerpo");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_fila.toString(), FieldType.INTEGER, "id_fila");
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<>();
        CellFormat cFormat = new CellFormat();
        ListGridField f;

        // The Tipo Estante column is fixed at 150 pixels and left-aligned, and Estado is 70 pixels
        // and centred. The remaining columns use the grid's default width.
        f = new ListGridField(Fields.descripcion_tipo_estante.toString(), "Tipo Estante", 150);
        f.setAlign(Alignment.LEFT);
        fields.add(f);

        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 70);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        // The completo_* names are not declared as data source fields here. These columns display
        // the values the records carry under those names.
        f = new ListGridField(Fields.completo_bloque.toString(), "Bloque");
        f.setAlign(Alignment.LEFT);
        fields.add(f);
        
        f = new ListGridField(Fields.completo_cuerpo.toString(), "Cuerpo");
        f.setAlign(Alignment.LEFT);
        fields.add(f);
        
        f = new ListGridField(Fields.completo_fila.toString(), "Fila");
        f.setAlign(Alignment.LEFT);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Free-text description that spans four form columns, is 40 pixels high and takes the full
        // width. Its 250-character length matches the data source field.
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth("100%");
        
        tipo_estante = new CcTipoEstante();
        id_bloque = new CcBloque();
        id_cuerpo = new CcCuerpo();
        id_fila = new CcFila();

        // The array order is the order the items are handed back: description first, then the
        // tipo, bloque, cuerpo and fila pickers.
        FormItem[] array = new FormItem[]{
            desc, tipo_estante, id_bloque,
            id_cuerpo, id_fila};
        return array;
    }

}
