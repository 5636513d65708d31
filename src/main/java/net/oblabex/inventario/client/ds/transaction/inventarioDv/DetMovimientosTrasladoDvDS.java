/*
 * Describes the detail rows of a transfer movement: one shared data source instance from
 * getInstance, a set of data source fields that form the record schema, and a separate list of
 * grid columns for display. The grid uses several enum names, such as codigo_elemento,
 * desc_espacio and nuevo_costo_inicial, that are not declared as data source fields. No
 * replacement form items are defined.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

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
import net.oblabex.client.util.tools.CellFormat.Format;

public class DetMovimientosTrasladoDvDS extends BaseDataSource {
	
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static DetMovimientosTrasladoDvDS instance;
	/**
	 * Each constant is used through toString() as a field name, so renaming a constant changes the
	 * field name that both the data source and the grid refer to.
	 */
	public static enum Fields{
		id_det_mov_dv,
		id_vigencia,
		valor_unitario,
		anulado,
		cantidad,
		id_movimientos_dv,
		vig_mov_dv,
		codigo,
		id_inventario_dv,
		costo_inicial,
		fecha_ingreso,
		descripcion,
		vida_util,
		dias_depreciados,
		estado,
		id_linea,desc_linea,
		id_clase,desc_clase,
		id_catalogo,desc_catalogo,
		id_espacio,desc_espacio,
		id_mae_ter,num_doc,razon_soc,
		completo,
		id_tipo_almacenamiento,desc_tipo_almacenamiento,
		depreciable,
		id_cen_op,nom_cen_op,
		codigo_elemento,
		en_proceso,
		id_tipo_movimiento,
		valor_valoracion,
		ajuste_ch_convergencia,
        nuevo_costo_inicial,
		desc_corta_catalogo,;
	}
	
    /**
     * Lazily creates a CRUD data source with the same module and report name on first use; every
     * later call returns that same object.
     */
    public static DetMovimientosTrasladoDvDS getInstance(){
        if (instance == null)
            instance = new DetMovimientosTrasladoDvDS(BaseDataSource.TypeDS.CRUD, "det_mov_dv", "det_mov_dv");
        return instance;
    }
    
	public DetMovimientosTrasladoDvDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_det_mov_dv.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER,"Id Movimiento DV");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER,"Inventario DV"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER,"Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT,"Valor Unitario");
		f.setRequired(true); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN,"Anulado");
		f.setRequired(true); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER,"Cantidad");
		f.setRequired(true); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,"Estado");				
		f.setRequired(true); 
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One formatter factory, used by the money column below.
		CellFormat format = new CellFormat();
		ListGridField f;
		 
		f=new ListGridField(Fields.codigo_elemento.toString(),"Código",75);
		fields.add(f);

		f= new ListGridField(Fields.id_inventario_dv.toString(),"Secuencia",75);
		fields.add(f);
		
		f= new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);
		
		f= new ListGridField(Fields.desc_espacio.toString(),"Espacio",120);
		fields.add(f);
		
		f= new ListGridField(Fields.vida_util.toString(),"Vida Útil",65);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.dias_depreciados.toString(),"Días Depre.",70);
		f.setAlign(Alignment.RIGHT); 
		fields.add(f);

        //poner campo de nuevo costo
        f= new ListGridField(Fields.nuevo_costo_inicial.toString(),"Valor",100);
		// The Valor column shows nuevo_costo_inicial formatted as money and right-aligned like the
		// other numeric columns.
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// estado stays defined in the grid as a boolean column but is hidden by default.
		f= new ListGridField(Fields.estado.toString(),"Estado",70);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		f.setHidden(true);
		fields.add(f);
		
		// en_proceso is shown as a centered boolean column titled Seleccionado.
		f= new ListGridField(Fields.en_proceso.toString(),"Seleccionado",90);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
