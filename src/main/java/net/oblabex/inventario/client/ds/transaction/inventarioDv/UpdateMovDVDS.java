package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Data source for module "update_mov_dv", the devolutivo twin of UpdateMovConDS: MovimientosDvTR
 * sends the edited header of a movement through it. It is built with a null report name.
 */
public class UpdateMovDVDS extends BaseDataSource { 
	
	private static UpdateMovDVDS instance;
		
	/**
	 * The keys of the movement and the header values that can be edited.
	 */
	public enum Fields{
		 id_movimientos_dv,id_tipo_movimiento,id_vigencia,id_cen_op,observaciones,valor_factura,id_ts_td,num_doc,fecha_doc
	}
	
	/**
	 * Lazily creates one shared instance and returns it on every later call.
	 */
	public static UpdateMovDVDS getInstance(){
        if (instance == null) {
            instance = new UpdateMovDVDS(TypeDS.CRUD, "update_mov_dv", null);
        }
        return instance;
    }
	
	public UpdateMovDVDS(TypeDS typeDS, String mod_name,String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }
	
	/**
	 * Only the keys of the movement are declared, so an update names that one movement.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER, "Id Movimientos DV");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
