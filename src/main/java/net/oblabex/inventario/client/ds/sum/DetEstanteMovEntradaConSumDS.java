/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_estante_mov_con" module.
 * getInstance creates one shared instance on its first call, passing the SUM type, the module name
 * and no report name, and returns that same instance afterward. defineDataSourceFields returns
 * three fields in order, an integer id, an integer cantidad and a float saldo; the grid and
 * replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetEstanteMovEntradaConSumDS extends BaseDataSource {
	private static DetEstanteMovEntradaConSumDS instance = null;
	
	public enum Fields{ 
		id_det_estante_mov_con, cantidad, saldo, saldo_fin
	}
	
	public DetEstanteMovEntradaConSumDS(TypeDS type, String mod_name,String jasper_name) {
		super(type, mod_name, jasper_name);
	}
	
	public static DetEstanteMovEntradaConSumDS getInstance(){
		if (instance == null) {
			instance = new DetEstanteMovEntradaConSumDS(TypeDS.SUM, "det_estante_mov_con", null);
		}
		return DetEstanteMovEntradaConSumDS.instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		f = new DataSourceField(Fields.id_det_estante_mov_con.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		// cantidad is declared as an integer field, unlike saldo, which is a float.
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.saldo.toString(), FieldType.FLOAT, "saldo");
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
