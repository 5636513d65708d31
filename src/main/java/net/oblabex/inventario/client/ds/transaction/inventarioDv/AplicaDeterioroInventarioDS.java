/*
 * Describes deterioro records for inventory items in two parts. The schema has a hidden integer
 * key, two required dates, a length-capped observaciones text and two boolean flags. The grid
 * lists the element code, the description, a sequence, the entry date and the aplica_deterioro
 * flag. Both parts name their fields through the Fields enum constants, whose names become the
 * field names. The shared instance comes from getInstance and uses "in_aplica_deterioro_inv" as
 * both the module name and the report name.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AplicaDeterioroInventarioDS extends BaseDataSource { 
	
	private static AplicaDeterioroInventarioDS instance;
		
	/**
	 * Many constants, such as id_usuario, fecha_log and the digit and short-description names,
	 * appear in neither definition below.
	 */
	public enum Fields{
		 id_aplica_deterioro,id_inventario_dv,fecha_nov,observaciones,aplica_deterioro_in,id_usuario,fecha_log
		,desc_inventario_dv,codigo,costo_inicial_inv,fecha_ingreso,vida_util_inv,id_catalogo,id_clase,id_linea
		,dias_depreciados_inv,codigo_elemento,digitos_catalogo,digitos_linea,caracteres,descripcion,desc_clase
		,desc_linea,desc_corta_catalogo,desc_corta_linea,desc_corta_clase,aplica_deterioro;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static AplicaDeterioroInventarioDS getInstance(){
        if (instance == null) {
            instance = new AplicaDeterioroInventarioDS(TypeDS.CRUD, "in_aplica_deterioro_inv", "in_aplica_deterioro_inv");
        }
        return instance;
    }
	
	public AplicaDeterioroInventarioDS(TypeDS typeDS, String mod_name,String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();   
	    f = new DataSourceField(Fields.id_aplica_deterioro.toString(), FieldType.INTEGER, "id_aplica_deterioro");
	    f.setPrimaryKey(true);
		f.setHidden(true);
	    fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_nov.toString(), FieldType.DATE, "Fecha Nov.");
		f.setRequired(true);
		fieldsDS.add(f);

		// The fourth constructor argument caps observaciones at 999 characters.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones",999);
		fieldsDS.add(f);

		// These are two separate boolean fields, aplica_deterioro_in here and aplica_deterioro
		// below. Only the second appears in the grid.
		f = new DataSourceField(Fields.aplica_deterioro_in.toString(), FieldType.BOOLEAN, "Aplica Deterioro");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.aplica_deterioro.toString(), FieldType.BOOLEAN, "aplica_deterioro");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE, "fecha_ingreso");
		f.setRequired(true);
		fieldsDS.add(f);
	    
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();  
        ListGridField f;
        CellFormat format = new CellFormat();
        
		f = new ListGridField(Fields.id_aplica_deterioro.toString(), "id_aplica_deterioro", 80);
		f.setAlign(Alignment.CENTER);
		
        // Grid columns in display order, starting with the centred 80-pixel element code.
        f = new ListGridField(Fields.codigo_elemento.toString(),"Código",80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.desc_inventario_dv.toString(), "Desc. Inventario");
    	fields.add(f);
    	
    	// Titled "Secuencia" but bound to the codigo field, and right-aligned.
    	f = new ListGridField(Fields.codigo.toString(), "Secuencia",80);
    	f.setAlign(Alignment.RIGHT);
    	fields.add(f);
    	
    	f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha Ingreso",100);
    	fields.add(f);
    	
		// Centred, with no list field type set explicitly.
		f = new ListGridField(Fields.aplica_deterioro.toString(), "Aplica Deterioro",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
    	
		
		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
