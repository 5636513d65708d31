/*
 * Describes the inventario_con records for SmartGWT: one shared instance, the typed data fields
 * with their key and required flags, the grid columns, and a text-area form item for descripcion.
 * getInstance builds the instance on first use, with the CRUD type and "inventario_con" as both
 * module and report name, and then keeps returning that same object. The three define methods
 * override BaseDataSource methods, and each builds a fresh array on every call; the order of the
 * add calls becomes the order of the result. Every entry is keyed by a Fields constant name, which
 * ties a grid column, a form item and a data field to the same record attribute.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InventarioConDS extends BaseDataSource {

    /**
     * Holds the instance created by the first getInstance call and stays null until then.
     */
    private static InventarioConDS instance = null;

    public static InventarioConDS getInstance() {
        // Only the first call constructs; later calls return the stored object, although the
        // public constructor still lets callers build other instances.
        if (instance == null) {
            instance = new InventarioConDS(TypeDS.CRUD, "inventario_con", "inventario_con");
        }
        return instance;
    }

    /**
     * The constant names are the field names, because toString on an enum constant returns its
     * declared name; for example, id_espacio gives "id_espacio". In this class only the constants
     * passed to the define methods become fields or columns.
     */
    public static enum Fields {
        id_inventario_con, 
        id_cen_op, 
        id_espacio, 
        id_mae_ter, 
        id_tipo_almacenamiento, 
        codigo, 
        id_linea, 
        id_clase, 
        id_catalogo, 
        coordenada_x, 
        coordenada_y, 
        descripcion, 
        estado, 
        entradas, 
        salidas, 
        saldo, 
        valor_unitario, 
        fecha_valor_ult, 
        valor_promedio, 
        fecha_prom_ult, 
        en_proceso,
        fecha_ingreso,
        codigo_elemento,
        desc_espacio
    }

    public InventarioConDS(TypeDS typeDS, String module, String reportName) {
        super(typeDS, module, reportName);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_inventario_con.toString(), FieldType.INTEGER,
                "Id Inventario DV");
        // The id is the primary key and is hidden, so records are identified by it without showing
        // it as a data field; the grid below still lists it as the "Secuencia" column, 75 pixels
        // wide.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
                "ID Centro de Operaciones");
        // This field, the next six ID fields, fecha_ingreso and estado are required, so a record
        // missing any of them fails required validation.
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER,
                "ID Espacio");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,
                "ID Mae Ter");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER,
                "ID Linea");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER,
                "ID Clase");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER,
                "ID Catalogo");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER,
                "ID Tipo Almacenamiento");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE,
                "Fecha Ingreso");
        f.setRequired(true);
        fieldsDS.add(f);
        
        // The length of 250 matches setLength(250) on the descripcion text area in
        // defineReplaceFieldItem, so the form item and the field share the same maximum.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
        f.setRequired(false);
        fieldsDS.add(f);
        
        // valor_unitario is a FLOAT and is optional, so an empty value passes validation.
        f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
        f.setRequired(false);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
                "Estado");
        f.setRequired(true);
        fieldsDS.add(f);

        // Passing an empty array lets toArray allocate one of the right size, and the result keeps
        // the ArrayList insertion order.
        return fieldsDS.toArray(new DataSourceField[] {});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cf_st = new CellFormat();

        // codigo_elemento and desc_espacio have no DataSourceField above, so these cells show
        // whatever the fetched records carry under those names, with no type or validation from
        // this class.
        ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "Código",75);
        fields.add(f);
      
        f = new ListGridField(Fields.id_inventario_con.toString(), "Secuencia",75);
        fields.add(f);
        
        f = new ListGridField(Fields.desc_espacio.toString(), "Espacio",120);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        
        f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario",100);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);        

        f = new ListGridField(Fields.estado.toString(), "Estado", 70);
        // Typed BOOLEAN, centered and 70 pixels wide, so estado shows as a boolean cell instead of
        // plain text.
        f.setType(ListGridFieldType.BOOLEAN);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        return fields.toArray(new ListGridField[] {});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // The item name equals the descripcion field name, which binds it to the same attribute;
        // it spans 4 form columns and is 40 pixels high and 300 wide.
        TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth(300);

        FormItem[] array = {
                desc
        };
        return array;
    }
}
