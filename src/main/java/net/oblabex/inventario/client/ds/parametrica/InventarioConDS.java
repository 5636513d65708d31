/*
 * Describes inventory records for the client: a data source with required foreign keys, a required
 * entry date, an optional description and unit value, and estado, plus the grid columns that list
 * them and an edit form. getInstance gives one shared instance, with "inventario_con" as module
 * and report name. Only the description can be edited through the form items returned here.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InventarioConDS extends BaseDataSource{

	/**
	 * Many of these keys, such as entradas, salidas, saldo or coordenada_x, are not declared
	 * below; codigo_elemento, desc_espacio and desc_inventario_con appear only as grid columns.
	 */
	public static enum Fields {
		id_inventario_con, id_cen_op,id_espacio,id_mae_ter,id_tipo_almacenamiento,codigo,id_linea,id_clase,
		id_catalogo,coordenada_x,
		coordenada_y, descripcion, estado, entradas, salidas, saldo, valor_unitario, fecha_valor_ult, valor_promedio,
		fecha_prom_ult, en_proceso, fecha_ingreso,codigo_elemento,desc_espacio,desc_inventario_con
	}

	private static InventarioConDS instance;

	/**
	 * Creates the shared instance on the first call and returns it on every call after that.
	 */
	public static InventarioConDS getInstance() {
		if (instance == null) {
			instance = new InventarioConDS(TypeDS.CRUD, "inventario_con", "inventario_con");
		}
		return instance;
	}

	public InventarioConDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// The key is hidden as a data source field but is still listed in the grid under the title
		// Secuencia.
		DataSourceField f = new DataSourceField(Fields.id_inventario_con.toString(), FieldType.INTEGER, "Id Inventario DV");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "ID Centro de Operaciones");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "ID Espacio");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "ID Mae Ter");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "ID Clase");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "ID Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "ID Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_ingreso.toString(), FieldType.DATE, "Fecha Ingreso");
		f.setRequired(true);
		fieldsDS.add(f);
		// Description is the only optional text field, and its length of 250 matches the text area
		// in the form.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		f.setRequired(false);
		fieldsDS.add(f);
		// A FLOAT that is not required, so a record may have no unit value.
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		f.setRequired(false);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 75);
		fields.add(f);
		f = new ListGridField(Fields.id_inventario_con.toString(), "Secuencia", 75);
		fields.add(f);
		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio",120);
		fields.add(f);
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(Fields.desc_inventario_con.toString(), "Descripción inventario Con",100);
		fields.add(f);
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario",100);
		// Right alignment keeps numeric values lined up by their last digits.
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado",70);
		// Typed BOOLEAN, so the grid shows estado as a check mark rather than text, centred in its
		// 70-pixel column.
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		FormItem[] array = { desc };
		return array;
	}
}
