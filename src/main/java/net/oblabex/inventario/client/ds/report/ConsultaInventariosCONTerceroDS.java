/*
 * Defines the query-type data source for tercero-held consumo stock, reached through a lazily
 * built shared instance. It uses "consulta_inv_con_tercero" as both the module name and the report
 * name. Only id_inventario_con is declared as a data source field, so the other attributes carry
 * no declared type. The grid turns all fourteen Fields constants into columns in an order that
 * differs from the enum: tercero document and resource type come first, then the item, its date
 * and unit, its storage location, and last the balance and the two money columns.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;
import java.util.ArrayList;
import java.util.Collection;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Consumo twin of ConsultaInventariosDVTerceroDS: the consumo inventory held by a tercero. The
 * report name is also the module name; ConsultaInventariosCONTerceroTR adds "_detallado" for the
 * detailed report.
 */
public class ConsultaInventariosCONTerceroDS extends BaseDataSource {

	/**
	 * Each constant's name is the row attribute name the grid columns read.
	 */
	public enum Fields {
		id_inventario_con,
		tipo_recurso,
		num_doc,
		prefijo,
		codigo_elemento,
		descripcion,
		fecha_ingreso,
		unidad_medida,
		tipo_almacenamiento,
		estructura,
		espacio,
		saldo,
		valor_promedio,
		valor_total_prom
	}

	static private ConsultaInventariosCONTerceroDS instance;

	/**
	 * Lazily created shared instance. It is built once and reused by every caller.
	 */
	public static ConsultaInventariosCONTerceroDS getInstance() {
		if(instance == null) {
			instance = new ConsultaInventariosCONTerceroDS(TypeDS.QUERY, "consulta_inv_con_tercero", "consulta_inv_con_tercero");
		}
		return instance;
	}

	public ConsultaInventariosCONTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Only the key is declared: id_inventario_con identifies each row and is hidden.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_inventario_con.toString(), FieldType.INTEGER,"id_inventario_con");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formatea = new CellFormat();
		ListGridField f;

		// The num_doc attribute appears under the title Tercero, as the first column.
		f = new ListGridField(Fields.num_doc.toString(),"Tercero", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.tipo_recurso.toString(),"ANM/SGR", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.prefijo.toString(),"Centro Op.", 100);
		fields.add(f);

		// The key declared hidden above is still listed here as its own column, titled Secuencia.
		f = new ListGridField(Fields.id_inventario_con.toString(),"Secuencia", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(),"Código", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// No width is given, unlike every other column here.
		f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);

		f = new ListGridField(Fields.fecha_ingreso.toString(),"Fecha de Ingreso", 100);
		f.setAlign(Alignment.CENTER);
		// TOEUROPEANSHORTDATE shows the day before the month.
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.unidad_medida.toString(),"Medida", 100);
		fields.add(f);

		f = new ListGridField(Fields.tipo_almacenamiento.toString(),"Tipo Almacenamiento", 160);
		fields.add(f);

		f = new ListGridField(Fields.estructura.toString(),"Estructura",160);
		fields.add(f);

		f = new ListGridField(Fields.espacio.toString(),"Espacio",160);
		fields.add(f);

		// Consumo items are counted by balance and valued at the average price.
		f = new ListGridField(Fields.saldo.toString(),"Saldo", 80);
		// The balance has no cell formatter, so it shows as the row gives it.
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_promedio.toString(),"Valor Promedio", 120);
		// The same CellFormat instance builds this formatter and the one for the total.
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// The total comes from the row as is; nothing here multiplies saldo by valor_promedio.
		f = new ListGridField(Fields.valor_total_prom.toString(),"Valor Total", 120);
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null: this report source supplies no form items.
		return null;
	}

}
