/*
 * Describes cdp records for the smartgwt client; getInstance lazily creates one shared CRUD
 * instance for module cdps with no report name. The schema declares only the id key and the cdp
 * number, while the grid also shows vigencia, fecha_cdp and valor by name. No replacement form
 * items are given.
 */
package net.oblabex.inventario.client.ds.parametrica;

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

public class CdpDS extends BaseDataSource {
    
    private static CdpDS instance = null;
    
    public static enum Fields{
        cdp, fecha_cdp, valor, vigencia, id, completo, sgr
    };
    
    public static CdpDS getInstance(){
        if (instance == null) {
            instance = new CdpDS(TypeDS.CRUD, "cdps", null);
        }
        return instance;
    }
    
    public CdpDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }
    
    @Override
    public DataSourceField[] defineDataSourceFields() {
        
        DataSourceField f = null;
        Collection<DataSourceField> fieldsDS = null;
        DataSourceField[] fields = null;
        
        fieldsDS = new ArrayList<DataSourceField>();
        
        // Primary key left visible, unlike the hidden keys of the other data sources in this
        // package.
        f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "id");
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.cdp.toString(), FieldType.INTEGER, "CDP");
        fieldsDS.add(f);
        
        fields = fieldsDS.toArray(new DataSourceField[0]);
        return fields;
    }

    @Override
    public ListGridField[] defineListGridFields() {
        
        ListGridField f = null;
        Collection<ListGridField> fields = null;
        ListGridField[] listFields = null;
        
        CellFormat format = new CellFormat();
        
        fields = new ArrayList<ListGridField>();
        
        f = new ListGridField(Fields.cdp.toString(), "CDP");
        fields.add(f);
        
        f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
        fields.add(f);
        
        f = new ListGridField(Fields.fecha_cdp.toString(), "Fecha CDP");
        // Because fecha_cdp has no data source field here, the DATE type is set on the grid column
        // itself.
        f.setType(ListGridFieldType.DATE);
        fields.add(f);
        
        f = new ListGridField(Fields.valor.toString(), "Valor");
        // Money format with right alignment, so amounts line up by their last digit.
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        
        listFields = fields.toArray(new ListGridField[0]);
        return listFields;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Returns null rather than an empty array, so any caller must check before iterating.
        return null;
    }
    
}
