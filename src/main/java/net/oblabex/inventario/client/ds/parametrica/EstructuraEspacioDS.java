/*
 * Describes the link between a tipo de estructura and a tipo de espacio, together with the measure
 * that applies to that pair. getInstance builds one shared CRUD instance for module
 * "estructura_espacio" on first use and passes null as the report name. The grid lists the
 * descriptive columns (estructura, espacio, medida), while the form edits the three ids through
 * pickers.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEspacioMedida;
import net.oblabex.inventario.client.mod.cc.CcTipoEspacio;
import net.oblabex.inventario.client.mod.cc.CcTipoEstructura;

public class EstructuraEspacioDS extends BaseDataSource {

    private static EstructuraEspacioDS instance;

    public static enum Fields {

        id_tipo_estructura,
        id_tipo_espacio,
        id_medida_espacio,
        descr_tipo_espacio,
        estado_tipo_espacio,
        desc_medida_espacio,
        descripcion;
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static EstructuraEspacioDS getInstance() {
        if (instance == null) {
            instance = new EstructuraEspacioDS(TypeDS.CRUD, "estructura_espacio", null);
        }
        return instance;
    }

    public EstructuraEspacioDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<>();
        DataSourceField f;

        // Both type ids are marked as primary key, so a record is identified by the pair. Neither
        // is hidden, unlike the single-key id fields in the other data sources here.
        f = new DataSourceField(Fields.id_tipo_estructura.toString(), FieldType.INTEGER, "Id Tipo Estructura");
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_espacio.toString(), FieldType.INTEGER, "Id Tipo Espacio");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        // The measure id is the only non-key field, and it is required.
        f = new DataSourceField(Fields.id_medida_espacio.toString(), FieldType.INTEGER, "Medida");
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<>();
        CellFormat cFormat = new CellFormat();
        ListGridField f;

        // These columns read descriptive names that are not declared as data source fields.
        f = new ListGridField(Fields.descripcion.toString(), "Estructura");
        fields.add(f);

        f = new ListGridField(Fields.descr_tipo_espacio.toString(), "Espacio");
        fields.add(f);

        f = new ListGridField(Fields.desc_medida_espacio.toString(), "Medida Espacio");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        CcTipoEstructura tipoEstructura = new CcTipoEstructura();
        CcTipoEspacio tipoEspacio = new CcTipoEspacio();
        CcEspacioMedida medidaEspacio = new CcEspacioMedida();

        FormItem[] array = new FormItem[]{
            tipoEstructura, tipoEspacio, medidaEspacio};
        return array;
    }

}
