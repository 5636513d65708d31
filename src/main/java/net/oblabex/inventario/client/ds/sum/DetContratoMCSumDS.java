/*
 * Declares which fields a summary (TypeDS.SUM) data source over the "det_contrato" module exposes,
 * with their SmartGWT types and titles. getInstance lazily builds one shared instance, passing the
 * SUM type and the module name with no report name. defineDataSourceFields returns the field
 * definitions in a fixed order, and the grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetContratoMCSumDS extends BaseDataSource {

	/**
	 * Constant names become field names through toString, so renaming a constant changes the field
	 * name it produces.
	 */
	public enum Fields{
		cantidad, subtotal, descripcion_catalogo, id_det_contrato, id_vigencia,id_cen_op
	}

	private static DetContratoMCSumDS instance = null;

	/**
	 * Builds the instance on the first call only; later calls return that same object.
	 */
	public static DetContratoMCSumDS getInstance(){
		if (instance == null) {
			instance = new DetContratoMCSumDS(TypeDS.SUM, "det_contrato", null);
		}
		return DetContratoMCSumDS.instance;
	}

	private DetContratoMCSumDS(TypeDS type,  String mod_name, String jasper_name){
		super(type, mod_name,jasper_name);
	}


	public DataSourceField[] defineDataSourceFields() {

		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		f = new DataSourceField(Fields.id_det_contrato.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.TEXT, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.FLOAT, "ID");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion_catalogo.toString(), FieldType.TEXT, "Totall");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(), FieldType.FLOAT, "Cantidad Items");
		fieldsDS.add(f);


		f = new DataSourceField(Fields.subtotal.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);

		// toArray sizes a new array from the zero-length one passed in and keeps the order the
		// fields were added: id_det_contrato, id_vigencia, id_cen_op, descripcion_catalogo,
		// cantidad, subtotal.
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
