/*
 * Describes traslado movement detail records for the SmartGWT client in two parts: a data-source
 * schema that marks which fields are the key, required or hidden, and a separate set of grid
 * columns for listing the rows. Both parts name their fields through the Fields enum constants, so
 * a record value reaches a grid column only when both use the same constant name. The grid also
 * shows names such as codigo_elemento, descripcion, desc_espacio, valor_total_prom and en_proceso,
 * which the schema does not declare. Callers reach one shared instance through getInstance.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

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

public class DetMovimientosTrasladoConDS extends BaseDataSource { 
	
	/**
	 * Shared instance, created on the first getInstance call and returned on every later call.
	 */
	private static DetMovimientosTrasladoConDS instance;
		
	/**
	 * Field names for both the schema and the grid. Each constant's toString() is its own name, so
	 * renaming a constant changes the field name. Not every constant is used by the definitions
	 * below.
	 */
	public enum Fields{
		 id_det_mov_con,id_vigencia,valor_unitario,anulado,cantidad,id_movimientos_con,vig_mov_con,codigo,id_inventario_con
		,costo_inicial,fecha_ingreso,descripcion,vida_util,dias_depreciados,estado,id_linea,desc_linea,id_clase,desc_clase
		,id_catalogo,desc_catalogo,id_espacio,desc_espacio,id_mae_ter,num_doc,razon_soc,completo,id_tipo_almacenamiento
		,desc_tipo_almacenamiento,depreciable,id_cen_op,nom_cen_op,codigo_elemento,en_proceso,id_tipo_movimiento,saldo
		,valor_promedio,valor_promedio_ant,valor_total_prom,costo_unitario;
	}
	
	/**
	 * On the first call, creates the instance with CRUD type and "det_mov_con" as both the module
	 * name and the report name. Later calls return that same object.
	 */
	public static DetMovimientosTrasladoConDS getInstance(){
        if (instance == null) {
            instance = new DetMovimientosTrasladoConDS(TypeDS.CRUD, "det_mov_con", "det_mov_con");
        }
        return instance;
    }
	
	/**
	 * Public, so other instances with other names can still be built besides the shared one.
	 */
	public DetMovimientosTrasladoConDS(TypeDS typeDS, String mod_name,String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();   
	    // Primary key that identifies each detail row. It is hidden so it is not displayed.
	    f = new DataSourceField(Fields.id_det_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
	    f.setPrimaryKey(true);
		f.setHidden(true);
	    fieldsDS.add(f);	  
		
		// Links the detail to its parent movement. It is required, as are the vigencia, inventory
		// and movement type fields that follow.
		f = new DataSourceField(Fields.id_movimientos_con.toString(), FieldType.INTEGER, "Id Movimiento Con");
		f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_inventario_con.toString(),FieldType.INTEGER, "Inventario Con");
		f.setRequired(true);
		fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_tipo_movimiento.toString(),FieldType.INTEGER, "Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");	    
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    // saldo is typed INTEGER like cantidad. The grid column titled "Cantidad" is bound to
	    // saldo, not to cantidad.
	    f = new DataSourceField(Fields.saldo.toString(), FieldType.INTEGER, "Saldo");
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.valor_promedio.toString(), FieldType.FLOAT, "Valor Promedio");	    
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.valor_promedio_ant.toString(), FieldType.FLOAT, "Valor Promedio Anterior");	    
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");	    
	    f.setRequired(true);
	    fieldsDS.add(f);
	    	   

		// Kept in the schema but hidden and, unlike the fields above it, not required.
		f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE,"Fecha ingreso");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Passing an empty array to toArray yields a DataSourceField[] sized to the list.
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();  
        ListGridField f;
        CellFormat format = new CellFormat();
        
        f = new ListGridField(Fields.codigo_elemento.toString(),"Código",70);
        fields.add(f);
        
        // Titled "Secuencia" but bound to id_inventario_con.
        f = new ListGridField(Fields.id_inventario_con.toString(),"Secuencia",70);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion.toString(), "Descripción");				
    	fields.add(f);  
    	
    	f = new ListGridField(Fields.desc_espacio.toString(), "Espacio",100);				
    	fields.add(f);  
        
		// Titled "Cantidad" but bound to saldo, not to the cantidad field.
		f = new ListGridField(Fields.saldo.toString(), "Cantidad",80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
        
		
		// Each of the three money columns is right-aligned and gets a formatter built in MONEY
		// format from the single CellFormat instance created above.
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario");		
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		f = new ListGridField(Fields.valor_promedio.toString(), "Valor Promedio");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
        
		f = new ListGridField(Fields.valor_total_prom.toString(), "Valor Total Prom.");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
        
		// estado is rendered as a centred boolean column but hidden by default.
		f = new ListGridField(Fields.estado.toString(), "Estado",70);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		f.setHidden(true);
		fields.add(f);	
		
		// en_proceso is a visible boolean column titled "Seleccionado". It has no matching schema
		// field.
		f = new ListGridField(Fields.en_proceso.toString(), "Seleccionado",90);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Hidden, matching the hidden fecha_ingreso schema field.
		f = new ListGridField(Fields.fecha_ingreso.toString(), "Fecha ingreso", 120); 
		f.setHidden(true);
		fields.add(f);
        
		return fields.toArray(new ListGridField[] {});
	}
	
	/**
	 * Returns null, so this data source supplies no replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
