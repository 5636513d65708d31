/*
 * Query-type data source over inventory parameter rows, each a text parametro with its text valor
 * under a hidden integer key. getInstance lazily creates one shared instance of type QUERY, unlike
 * the CRUD ones in this package, for module consulta_param with no report name. Only the schema is
 * given: the grid columns and the replacement form items are null.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ConsultaParamDS extends BaseDataSource {
    
    private static ConsultaParamDS instance = null;
    
    public enum Fields{
        id_in_param_inventario, parametro, valor
    };
    
    public static ConsultaParamDS getInstance(){
        if (instance == null) {
            instance = new ConsultaParamDS(TypeDS.QUERY, "consulta_param", 
                    null);
        }
        return instance;
    }

    public ConsultaParamDS(TypeDS typeDS, String mod_name, 
            String jasper_name) {
        super(typeDS, mod_name, 
                jasper_name);
    }
    
    @Override
    public DataSourceField[] defineDataSourceFields() {
        
        DataSourceField f = null;
        Collection<DataSourceField> fieldsDS = null;
        DataSourceField[] fields = null;
        
        fieldsDS = new ArrayList<DataSourceField>();
        
        // Hidden integer key; parametro and valor below are both required text.
        f = new DataSourceField(Fields.id_in_param_inventario.toString(), FieldType.INTEGER, "id_in_param_inventario");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.parametro.toString(), FieldType.TEXT, "parametro");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor.toString(), FieldType.TEXT, "valor");
        f.setRequired(true);
        fieldsDS.add(f);
        
        fields = fieldsDS.toArray(new DataSourceField[0]);
        return fields;
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // Returns null rather than an empty array, for both the grid fields and the form items, so
        // callers must allow for a missing list.
        return null;
    }
    
    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
    
}
