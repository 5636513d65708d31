/*
 * Describes inventario_dv records: a hidden integer key; required ID, coordinate, costo_inicial,
 * vida_util and dias_depreciados fields; an optional descripcion; and a required boolean estado.
 * getInstance creates the shared instance once, with the CRUD type and "inventario_dv" as both
 * module and report name. The grid shows the code, key, description, entry date, initial cost
 * formatted as money, structure, space, useful life, hidden coordinates and estado, and the form
 * gets a 250-character text area for descripcion. Every entry is keyed by a Fields constant name,
 * so grid, form and data field line up on the same record attribute.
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

/**
 * Datasource correspondiente a los inventarios DV
 */
public class InventarioDVDS extends BaseDataSource {

    /**
     * Set by the first getInstance call and returned unchanged afterwards.
     */
    private static InventarioDVDS instance = null;

    public static InventarioDVDS getInstance() {
        if (instance == null) {
            instance = new InventarioDVDS(TypeDS.CRUD, "inventario_dv", "inventario_dv");
        }
        return instance;
    }

    /**
     * Of these 35 names, 16 become DataSourceFields below; the grid uses a few others, and the
     * rest name no field or column in this class.
     */
    public static enum Fields {
        id_inventario_dv, 
        costo_actual, 
        costo_inicial, 
        fecha_ingreso, 
        descripcion, 
        vida_util,
        dias_depreciados, 
        estado, 
        id_linea, 
        desc_linea, 
        id_clase, 
        desc_clase, 
        id_catalogo, 
        desc_catalogo, 
        id_espacio, 
        desc_espacio,
        id_mae_ter, 
        num_doc, 
        razon_soc, 
        completo, 
        id_tipo_almacenamiento, 
        desc_tipo_almacenamiento, 
        depreciable, 
        id_cen_op, 
        nom_cen_op, 
        codigo_elemento, 
        en_proceso,
        desc_estructura,
        valor_deterioro,
        coordenada_x, 
        coordenada_y,
        aplica_deterioro,
        valor_valoracion,
        ajuste_ch_convergencia,
        nuevo_costo_inicial
    }

    public InventarioDVDS(TypeDS typeDS, String module, String reportName) {
        super(typeDS, module, reportName);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER,
                "Id Inventario DV");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
                "ID Centro de Operaciones");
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
        
        // Both coordinates are required integers in the data source, while the grid hides their
        // columns by default.
        f = new DataSourceField(Fields.coordenada_x.toString(), FieldType.INTEGER,
                "Coordenada X");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.coordenada_y.toString(), FieldType.INTEGER,
                "Coordenada Y");
        f.setRequired(true);
        fieldsDS.add(f);
        
        // costo_inicial is typed INTEGER here, while the grid passes it through the CellFormat
        // MONEY formatter.
        f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.INTEGER,
                "Costo Inicial");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER,
                "Vida Útil");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.dias_depreciados.toString(), FieldType.INTEGER,
                "Dias Depreciados");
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
        
        // Optional text of at most 250 characters, the same limit that is set on the form's text
        // area.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
        f.setRequired(false);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
                "Estado");
        f.setRequired(true);
        fieldsDS.add(f);

        // Returns the 16 fields in the order they were added.
        return fieldsDS.toArray(new DataSourceField[] {});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // cf_st builds the cell formatter that is applied to the costo_inicial column.
        CellFormat cf_st = new CellFormat();

        // codigo_elemento, desc_estructura and desc_espacio have no DataSourceField, so their
        // columns display whatever the fetched records carry under those names.
        ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "Código",75);
        fields.add(f);
                
        f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia",70);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        
        // The entry date is centered in a column 90 pixels wide.
        f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso",90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);        
        
        f = new ListGridField(Fields.costo_inicial.toString(), "Costo Ini.",100);
        // buildCellFormatter receives a one-element Format array, so MONEY is the only format
        // passed for these cells.
        f.setCellFormatter(cf_st.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
        fields.add(f);
        
        f = new ListGridField(Fields.desc_estructura.toString(), "Estructura",150);
        fields.add(f);
        
        f = new ListGridField(Fields.desc_espacio.toString(), "Espacio",150);
        fields.add(f);
        
        f = new ListGridField(Fields.vida_util.toString(), "Vida Útil",70);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.coordenada_x.toString(), "Coordena X");
        // setHidden keeps the column defined but not shown when the grid first displays; the same
        // applies to coordenada_y below.
        f.setHidden(true);
        fields.add(f);
        
        f = new ListGridField(Fields.coordenada_y.toString(), "Coordenada Y");
        f.setHidden(true);
        fields.add(f);  
            
        // estado is typed BOOLEAN and centered in 60 pixels, so it renders as a boolean cell.
        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setType(ListGridFieldType.BOOLEAN);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        return fields.toArray(new ListGridField[] {});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Named descripcion so that it binds to that field; it allows 250 characters, spans 4
        // columns and is 40 pixels high by 300 wide.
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
