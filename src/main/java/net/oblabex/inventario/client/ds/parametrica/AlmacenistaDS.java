/*
 * Describes almacenista records for the smartgwt client. The Fields enum supplies every name used
 * by the three define methods, so the data source schema, the list grid columns and the
 * replacement form items all refer to the same keys. getInstance lazily builds one shared CRUD
 * instance with module and report name almacenista, while the public constructor still lets
 * callers build separate instances. The schema fields set types, the key and required flags, the
 * grid picks the display columns, and the form items supply the editors with their defaults.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

public class AlmacenistaDS extends BaseDataSource {
    
    /**
     * Shared instance created on the first getInstance call; it stays null until then and is never
     * replaced afterwards.
     */
    private static AlmacenistaDS instance = null;
    
    public enum Fields{
        id_almacenista, id_mae_ter, id_tipo_almacenamiento, id_cen_op, fecha_inicio, desc_tipo_almacenamiento,
        fecha_fin, estado, completo, tipo_almacenamiento
    };
    
    public static AlmacenistaDS getInstance(){
        if (instance == null) {
            instance = new AlmacenistaDS(TypeDS.CRUD, "almacenista", 
                    "almacenista");
        }
        return instance;
    }
    
    public AlmacenistaDS(TypeDS typeDS, String mod_name, 
            String jasper_name) {
        super(typeDS, mod_name, 
                jasper_name);
    }
    
    public DataSourceField[] defineDataSourceFields() {
        
        DataSourceField f;
        Collection<DataSourceField> fieldsDS;
        DataSourceField[] fields;
        
        fieldsDS = new ArrayList<DataSourceField>();
        // Hidden primary key, so a row is identified by it without it being shown to the user.
        f = new DataSourceField(Fields.id_almacenista.toString(), FieldType.INTEGER, "Id Almacenista");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // Tercero, tipo almacenamiento and centro operación are all required integer keys; the
        // form fills them through the two combos and the hidden centro item below.
        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id Tercero");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
        fieldsDS.add(f);
        
        // Required boolean; the form checkbox defaults to true, so a new record meets the
        // requirement without a click.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);
        
        fields = fieldsDS.toArray(new DataSourceField[0]);
        return fields;
    }
    
    
    public ListGridField[] defineListGridFields(){
        
        ListGridField f = null;
        Collection<ListGridField> fields = null;
        ListGridField[] listFields = null;
        CellFormat cellFormat = new CellFormat();
        
        fields = new ArrayList<ListGridField>();
        // completo and desc_tipo_almacenamiento appear in the grid but are not among the declared
        // data source fields, while the id columns are declared but not listed here.
        f = new ListGridField(Fields.completo.toString(), "Almacenista");
        fields.add(f);
        
        f = new ListGridField(Fields.desc_tipo_almacenamiento.toString(), "Tipo Almacenamiento");
        fields.add(f);
        
        f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio");
        fields.add(f);
        
        f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin");
        fields.add(f);
        
        f = new ListGridField(Fields.estado.toString(), "Estado");
        fields.add(f);
        
        listFields = fields.toArray(new ListGridField[0]);
        return listFields;
    }
    
    
    public FormItem[] defineReplaceFieldItem(){
        /*
         * Fields Reemplace.
         */
        /**
         * Combo Tercero.
         */
        CcTercero ter = new CcTercero();
        // Adds the attribute filter estado_ter = "1" to the tercero combo before it is placed in
        // the form.
        ter.addAttributeFilter("estado_ter", "1");
        /**
         * Combo tipo almacenamiento.
         */
        CcTipoAlmacenamiento tipo = new CcTipoAlmacenamiento();
        /**
         * Text centro operacion.
         */
        CcTextItem centro = new CcTextItem(Fields.id_cen_op.toString(), "Centro operaciones");
        // The centro value is not chosen by the user: it defaults to the application property
        // stored under CentroOperacionDS's id_cen_op_log name and the item is hidden, so the
        // required id_cen_op is met from that property.
        centro.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        centro.setVisible(false);
        
        /**
         * Check box estado.
         */
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setDefaultValue(true);
        
        FormItem[] array = {ter, tipo, centro, estado};
        return array;
    }
    
}
