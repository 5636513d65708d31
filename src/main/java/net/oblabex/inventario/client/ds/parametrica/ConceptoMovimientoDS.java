/*
 * Describes concepto de movimiento records for the smartgwt client: each concepto belongs to a
 * tipo de movimiento and may name a grupo de almacenamiento as origen and as destino. The Fields
 * enum feeds the schema, the grid and the form. The grid shows descriptive columns (desc_tipo_mov,
 * descripcion_origen, descripcion_destino) that the schema does not declare, while the form edits
 * the matching id fields. getInstance lazily creates one shared CRUD instance for the
 * concepto_movimiento module and report.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcGrupoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;

public class ConceptoMovimientoDS extends BaseDataSource {
    
    private static ConceptoMovimientoDS instance = null;
    
    public enum Fields{
        id_concepto_movimiento, descripcion, desc_corta, id_tipo_movimiento, 
        traslado_regional, estado, id_grupo_almace_origen, id_grupo_almace_destino,
        descripcion_origen, descripcion_destino, desc_tipo_mov, desc_corta_tipo_mov
    };
    
    public static ConceptoMovimientoDS getInstance(){
        if (instance == null) {
            instance = new ConceptoMovimientoDS(TypeDS.CRUD, "concepto_movimiento", 
                    "concepto_movimiento");
        }
        return instance;
    }

    public ConceptoMovimientoDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        
        DataSourceField f = null;
        Collection<DataSourceField> fieldsDS = null;
        DataSourceField[] fields = null;
        
        fieldsDS = new ArrayList<DataSourceField>();
        
        // Hidden primary key, which the grid still lists explicitly as the Código column.
        f = new DataSourceField(Fields.id_concepto_movimiento.toString(), FieldType.INTEGER, "Id Concepto Movimiento");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Id Tipo Movimiento", 250);
        f.setRequired(true);
        fieldsDS.add(f);

        // 250-character limit, matched by setLength(250) on the form's text area.
        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta", 20);
        fieldsDS.add(f);

        // Two optional booleans; the form gives traslado_regional false and estado true as
        // defaults.
        f = new DataSourceField(Fields.traslado_regional.toString(), FieldType.BOOLEAN, "Traslado Regional");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);
        
        // Optional origen and destino group keys, filled in the form by two grupo combos renamed
        // to these names.
        f = new DataSourceField(Fields.id_grupo_almace_origen.toString(), FieldType.INTEGER, "id_grupo_almace_origen", 250);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_grupo_almace_destino.toString(), FieldType.INTEGER, "id_grupo_almace_destino", 250);
        fieldsDS.add(f);
        
        
        fields = fieldsDS.toArray(new DataSourceField[0]);
        return fields;
    }

    @Override
    public ListGridField[] defineListGridFields() {
        
        ListGridField f = null;
        Collection<ListGridField> fields = null;
        ListGridField[] listFields = null;
        CellFormat cellFormat = new CellFormat();
        
        fields = new ArrayList<ListGridField>();
        
        f = new ListGridField(Fields.id_concepto_movimiento.toString(), "Código", 60);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        
        f = new ListGridField(Fields.desc_corta.toString(), "Descripción Corta");
        fields.add(f);
        
        // Shows the movement type's description rather than the id_tipo_movimiento key.
        f = new ListGridField(Fields.desc_tipo_mov.toString(), "Tipo de Movimiento", 180);
        fields.add(f);
        
        f = new ListGridField(Fields.traslado_regional.toString(), "Traslado Regional", 110);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.estado.toString(), "Estado", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion_origen.toString(), "Grupo Almac. Origen", 200);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion_destino.toString(), "Grupo Almac. Destino", 200);
        fields.add(f);
        
        listFields = fields.toArray(new ListGridField[0]);
        return listFields;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        CcTipoMovimiento tip_mov = new CcTipoMovimiento();
        tip_mov.setColSpan(4);
        TextAreaItem desc =  new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(250);
        desc.setHeight(40);
        desc.setWidth(300);
        CheckboxItem traslado = new CheckboxItem(Fields.traslado_regional.toString(), "Traslado Regional");
        traslado.setDefaultValue(false);
        
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setDefaultValue(true);
        
        // Both combos come from the same class built the same way; setName points each at its own
        // field, so origen and destino are stored separately instead of sharing one name.
        CcGrupoAlmacenamiento grupo_almace_origen = new CcGrupoAlmacenamiento();
        grupo_almace_origen.setTitle("Grupo Almac. Origen");
        grupo_almace_origen.setName(Fields.id_grupo_almace_origen.toString());
        
        CcGrupoAlmacenamiento grupo_almace_destino = new CcGrupoAlmacenamiento();
        grupo_almace_destino.setTitle("Grupo Almac. Destino");
        grupo_almace_destino.setName(Fields.id_grupo_almace_destino.toString());
        
        
        FormItem[] array = {desc, tip_mov, traslado, estado, grupo_almace_origen, grupo_almace_destino};
        
        return array;
    }
    
}
