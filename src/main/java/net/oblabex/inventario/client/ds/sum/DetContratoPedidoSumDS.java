/*
 * Declares the fields of a summary (TypeDS.SUM) data source over the "det_contrato_pedido" module,
 * each with a SmartGWT type and title. getInstance creates one shared instance on first use
 * through the private constructor, giving the base class the SUM type, the module name and no
 * report name. defineDataSourceFields lists eight fields in a fixed order, from the integer id
 * through text and float values to valor_iva, and the grid and replace-item hooks return null.
 */
package net.oblabex.inventario.client.ds.sum;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DetContratoPedidoSumDS extends BaseDataSource {

	public enum Fields{
		id_det_contrato_pedido,
		id_vigencia ,
		id_cen_op ,
		id_contrato_pedido ,
		id_soli_det_pedido ,
		cantidad , 
		estado , 
		anulado ,
		valor ,
		descuento,
		iva,
		subtotal , 
		cantidad_recibida ,
		valor_iva ,
		en_proceso , 
		codigo_elemento,
		descripcion_catalogo
	}

	private static DetContratoPedidoSumDS instance = null;

	/**
	 * Only this method constructs the class, since the constructor is private; the first call
	 * creates the instance and later calls return it.
	 */
	public static DetContratoPedidoSumDS getInstance(){
		if (instance == null) {
			instance = new DetContratoPedidoSumDS(TypeDS.SUM, "det_contrato_pedido", null);
		}
		return DetContratoPedidoSumDS.instance;
	}

	private DetContratoPedidoSumDS(TypeDS type,  String mod_name, String jasper_name){
		super(type, mod_name,jasper_name);
	}


	public DataSourceField[] defineDataSourceFields() {
		System.out.println("PASS1");
		DataSourceField f;//Reutilizable
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		f = new DataSourceField(Fields.id_det_contrato_pedido.toString(), FieldType.INTEGER, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.TEXT, "Id");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.FLOAT, "ID");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion_catalogo.toString(), FieldType.TEXT, "Totall");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(), FieldType.FLOAT, "Cantidad Items");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad_recibida.toString(), FieldType.FLOAT, "Cantidad Recibida");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.subtotal.toString(), FieldType.FLOAT, "Total");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor Iva");
		fieldsDS.add(f);
		
		// The result holds the eight fields in add order: id_det_contrato_pedido, id_vigencia,
		// id_cen_op, descripcion_catalogo, cantidad, cantidad_recibida, subtotal, valor_iva.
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
