/*
 * Defines the detail records of a supplier rating. Each record ties a rating header id to a
 * criterion id and a rating id, with float values for weight, rating, score and percentage.
 * getInstance returns one shared CRUD source under "det_prov_calif". The schema declares the key
 * parts, the reference ids, the required floats, and a hidden status and rating description. In
 * the grid, the weight and criterion name are read-only, the rating is picked through a
 * CcCalificacion editor, and the resulting values are shown read-only.
 */
package net.oblabex.inventario.client.ds.transaction.califProv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcCalificacion;

public class DetProvCalifDS extends BaseDataSource {

    /**
     * Includes descripcion_crit and observaciones, which appear as grid columns but have no schema
     * field declared in defineDataSourceFields.
     */
    public enum Fields {
        id_det_prov_calif,
        id_prov_calif,
        id_crit_calif,
        id_calificacion,
        valor_porcentaje,
        valor_puntaje,
        valor_criterio,
        valor_calificacion,
        estado,
        descripcion_crit,
        descripcion_calif,
        observaciones;
    }

    /**
     * Built on the first getInstance call and shared afterwards.
     */
    private static DetProvCalifDS instance = null;

    public static DetProvCalifDS getInstance() {
        if (instance == null) {
            instance = new DetProvCalifDS(TypeDS.CRUD,
                    "det_prov_calif",
                    null);
        }
        return instance;
    }

    public DetProvCalifDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f = null;

        // Primary key is set on id_det_prov_calif, id_prov_calif and valor_criterio. The rating
        // (descripcion_calif) and its value are edited in the grid, so they are not part of it.
        f = new DataSourceField(Fields.id_det_prov_calif.toString(), FieldType.INTEGER, "Id ");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_prov_calif.toString(), FieldType.INTEGER, "Id Prov Calif");
        f.setRequired(true);
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_crit_calif.toString(), FieldType.INTEGER, "Id Crit Calif");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_calificacion.toString(), FieldType.INTEGER, "Id Calificación");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor_porcentaje.toString(), FieldType.FLOAT, "Porcentaje");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor_puntaje.toString(), FieldType.FLOAT, "Puntaje");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor_calificacion.toString(), FieldType.FLOAT, "Calificación");
        f.setRequired(true);
        fieldsDS.add(f);

        // The weight is the third key part and is a FLOAT, so two records under the same header
        // that differ only in weight, say 20 and 30, have distinct keys.
        f = new DataSourceField(Fields.valor_criterio.toString(), FieldType.FLOAT, "Criterio");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setHidden(true);
        fieldsDS.add(f);

        // The rating description is hidden in the schema yet listed again below as an editable
        // grid column, which is where the user picks it.
        f = new DataSourceField(Fields.descripcion_calif.toString(), FieldType.TEXT, "Des");
        f.setHidden(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();

        ListGridField f = null;

        // Only the rating column below leaves canEdit unset; every other column here is read-only,
        // so inline editing touches just the chosen rating.
        f = new ListGridField(Fields.valor_criterio.toString(), "Peso Criterio (%)", 100);
        f.setCanEdit(false);
        fields.add(f);

        f = new ListGridField(Fields.descripcion_crit.toString(), "Nombre Criterio", 150);
        f.setType(ListGridFieldType.TEXT);
        f.setCanEdit(false);
        fields.add(f);

        // Editor de la calificación dentro de la grilla
        CcCalificacion calif = new CcCalificacion();
        // Width 100 keeps the editor narrower than the 150-pixel column it sits in.
        calif.setWidth(100);

        f = new ListGridField(Fields.descripcion_calif.toString(), "Calificación", 150);
        f.setAlign(Alignment.CENTER);
        f.setEditorType(calif);
        fields.add(f);

        // The numeric results are right-aligned at 100, 70 and 85 pixels, while observaciones gets
        // no width and is centered.
        f = new ListGridField(Fields.valor_calificacion.toString(), "Valor Calificación", 100);
        f.setAlign(Alignment.RIGHT);
        f.setCanEdit(false);
        fields.add(f);

        f = new ListGridField(Fields.valor_puntaje.toString(), "Puntaje", 70);
        f.setAlign(Alignment.RIGHT);
        f.setCanEdit(false);
        fields.add(f);

        f = new ListGridField(Fields.valor_porcentaje.toString(), "Porcentaje (%)", 85);
        f.setAlign(Alignment.RIGHT);
        f.setCanEdit(false);
        fields.add(f);

        f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
        f.setAlign(Alignment.CENTER);
        f.setCanEdit(false);
        fields.add(f);
        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}
