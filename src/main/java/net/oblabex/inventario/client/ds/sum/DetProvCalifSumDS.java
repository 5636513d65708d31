/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_prov_calif" module.
 * getInstance lazily creates one shared instance through the private constructor, with the SUM
 * type, the module name and no report name. defineDataSourceFields returns four fields in order:
 * an integer id, the text descripcion_crit, and the float values valor_puntaje and
 * valor_porcentaje. The grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetProvCalifSumDS extends BaseDataSource {

	public enum Fields{
		//det_prov_calif
		id_det_prov_calif, valor_puntaje, valor_porcentaje, descripcion_crit
	}

	private static DetProvCalifSumDS instance = null;

	public static DetProvCalifSumDS getInstance(){
		if (instance == null) {
			instance = new DetProvCalifSumDS(TypeDS.SUM, "det_prov_calif", null);
		}
		return DetProvCalifSumDS.instance;
	}

	private DetProvCalifSumDS(TypeDS type,  String mod_name, String jasper_name){
		super(type, mod_name,jasper_name);
	}


	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		f = new DataSourceField(Fields.id_det_prov_calif.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion_crit.toString(), FieldType.TEXT, "Total");
		fieldsDS.add(f);

		// Both values are declared as floats, so fractional scores and percentages fit.
		f = new DataSourceField(Fields.valor_puntaje.toString(), FieldType.FLOAT, "Calificación");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_porcentaje.toString(), FieldType.FLOAT, "Calificación Porcentaje");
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
