/*
 * Describes the firma record for the SmartGWT client: its data source fields and their validation
 * flags, the grid columns used to list records, and the form items passed to the base class.
 * getInstance builds one shared instance on first use, with the CRUD type and "firma" as both
 * module and report name. The public constructor allows other names to be passed. The Fields enum
 * holds every attribute name the three definition methods use, including display-only names that
 * are never declared as data source fields.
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
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoFirma;

public class FirmaDS extends BaseDataSource {

    /**
     * Cached singleton. It is null until the first getInstance call, and that same object is
     * returned on every later call.
     */
    private static FirmaDS instance;

    /**
     * Each constant's toString gives the exact attribute name. Renaming a constant therefore
     * changes the key used by the data source, the grid and the forms together.
     */
    public static enum Fields {

        id_firma,
        estado,
        cargo,
        fecha_ini,
        fecha_fin,
        id_mae_ter,
        num_doc,
        razon_soc,
        completo,
        id_tipo_firma,
        desc_tipo_firma,
        id_cen_op,
        prefijo,
        ciudad,
        id_tipo_movimiento,
        desc_tipo_movimiento;
    }

    public static FirmaDS getInstance() {
        if (instance == null) {
            instance = new FirmaDS(TypeDS.CRUD, "firma","firma");
        }
        return instance;
    }

    public FirmaDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;

        // id_firma is the primary key and is hidden, so it identifies a record without being shown
        // for editing.
        f = new DataSourceField(Fields.id_firma.toString(), FieldType.INTEGER, "Id Firma");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        // The four id fields are integer keys marked required, so a record without any one of them
        // fails client validation.
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Op");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id Mae Ter ");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Id Tipo Mov");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_firma.toString(), FieldType.INTEGER, "Id Tipo Firma");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.cargo.toString(), FieldType.TEXT, "Cargo", 250);
        f.setRequired(true);
        fieldsDS.add(f);

        // Both dates are optional and hidden at the data source level, yet the grid below still
        // lists them by name.
        f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE, "Fecha Inicio");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
        f.setRequired(false);
        f.setHidden(true);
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
        
        // completo is not declared in defineDataSourceFields. This column shows whatever value the
        // records carry under that name.
        f = new ListGridField(Fields.completo.toString(), "Firma");
        fields.add(f);

        f = new ListGridField(Fields.cargo.toString(), "Cargo");
        fields.add(f);

        f = new ListGridField(Fields.fecha_ini.toString(), "Fecha Inicio");
        fields.add(f);

        f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Terminacion");
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Only the third-party and signature-type pickers are returned, in that order, for the
        // base class to place in the form.
        CcTercero tercero = new CcTercero();
        CcTipoFirma tipoFirma = new CcTipoFirma();
        
        FormItem[] array = new FormItem[]{
            tercero, tipoFirma};
        return array;
    }
}
