/*
 * Declares the fields of a summary (TypeDS.SUM) data source registered under the "det_contrato"
 * module name. getInstance lazily creates the one shared instance through the private constructor,
 * passing the SUM type, the module name and no report name. defineDataSourceFields returns six
 * fields in a fixed order: the ids first, then the text description, then the float cantidad and
 * subtotal. The grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetMovimientosContSumDS extends BaseDataSource {

	/**
	 * Constant names serve as field names through toString, so a renamed constant yields a
	 * different field name.
	 */
	public enum Fields{
		cantidad, subtotal, descripcion_catalogo, id_det_contrato, id_vigencia,id_cen_op
	}

	private static DetMovimientosContSumDS instance = null;

	public static DetMovimientosContSumDS getInstance(){
		if (instance == null) {
			instance = new DetMovimientosContSumDS(TypeDS.SUM, "det_contrato", null);
		}
		return DetMovimientosContSumDS.instance;
	}

	private DetMovimientosContSumDS(TypeDS type,  String mod_name, String jasper_name){
		super(type, mod_name,jasper_name);
	}


	public DataSourceField[] defineDataSourceFields() {
		System.out.println("PASS1");
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Of the three ids, only id_det_contrato is an integer; id_vigencia is text and id_cen_op
		// is a float.
		f = new DataSourceField(Fields.id_det_contrato.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.TEXT, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.FLOAT, "ID");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion_catalogo.toString(), FieldType.TEXT, "Total");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(), FieldType.FLOAT, "Cantidad Items");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.subtotal.toString(), FieldType.FLOAT, "Total");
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
