/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_cotizacion" module, each
 * with a SmartGWT type and title. getInstance lazily creates the one shared instance through the
 * private constructor, passing the SUM type, the module name and no report name.
 * defineDataSourceFields returns eight fields in add order, ending with the float amounts
 * subtotal, valor_iva and valor_neto; the grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetCotizacionSumDS extends BaseDataSource {

	/**
	 * Each constant's name is used verbatim as a field name via toString.
	 */
	public enum Fields{
		cantidad, subtotal, descripcion_catalogo, id_det_cotizacion, id_vigencia,id_cen_op,valor_iva,valor_neto
	}

	private static DetCotizacionSumDS instance = null;

	public static DetCotizacionSumDS getInstance(){
		if (instance == null) {
			instance = new DetCotizacionSumDS(TypeDS.SUM, "det_cotizacion", null);
		}
		return DetCotizacionSumDS.instance;
	}

	private DetCotizacionSumDS(TypeDS type,  String mod_name, String jasper_name){
		super(type, mod_name,jasper_name);
	}


	public DataSourceField[] defineDataSourceFields() {
		System.out.println("PASS1");
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The integer id comes first; id_vigencia is typed as text while id_cen_op is typed as a
		// float.
		f = new DataSourceField(Fields.id_det_cotizacion.toString(), FieldType.INTEGER, "Id");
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
		
		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor Iva");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_neto.toString(), FieldType.FLOAT, "Valor Neto");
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
