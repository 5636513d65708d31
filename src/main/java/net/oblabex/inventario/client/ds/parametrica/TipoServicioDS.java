/*
 * Describes the service-type catalog for a CRUD screen as a record schema, grid columns and an
 * edit form, all keyed by the Fields names. One shared instance is created lazily, with
 * "in_tipo_servicio" as both module and report name. Each service type carries a required unit
 * value, which the grid shows as money and the form takes as typed digits starting from 0.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoServicioDS extends BaseDataSource {

	public static enum Fields {

		id_tipo_servicio,
		
		descripcion,
		
		abreviatura, 
		
		estado,
		
		valor_unitario

	}

	private static TipoServicioDS instance = null;

	/**
	 * Created on the first call and reused afterwards, so all callers share one instance.
	 */
	public static TipoServicioDS getInstance() {
		if (instance == null) {
			instance = new TipoServicioDS(TypeDS.CRUD, "in_tipo_servicio",
					"in_tipo_servicio");
		}
		return instance;
	}

	public TipoServicioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_tipo_servicio.toString(),
				FieldType.INTEGER, "id_tipo_servicio");
		// The key identifies records but is not offered in the grid or the form.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);

		// The lengths of 500 and 20 match the setLength limits on the matching form items.
		f = new DataSourceField(Fields.abreviatura.toString(), FieldType.TEXT,
				"Abreviatura", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setRequired(false);
		fieldsDS.add(f);
		
		// The unit value is required, and the form's default of 0 satisfies this when the user
		// types nothing.
		f = new DataSourceField(Fields.valor_unitario.toString(),
				FieldType.FLOAT, "valor_unitario");
		f.setRequired(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.abreviatura.toString(), "Abreviatura",300);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 150);
		fields.add(f);

		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario", 150);
		// Renders the unit value as money with the strong token, the same way the labor salary
		// column does.
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY,
				CellFormat.Format.TOKEN_STRONG));
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		CcTextItem desc = new CcTextItem(Fields.descripcion.toString(),
				"Descripción");
		desc.setLength(500);
		desc.setWidth(300);

		CcTextItem abreviatura = new CcTextItem(Fields.abreviatura.toString(),
				"Abreviatura");
		abreviatura.setLength(20);
		abreviatura.setWidth(150);

		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		// New service types start with estado checked.
		estado.setDefaultValue(true);
		
		// The literal name equals the enum constant's name, so this item binds to the same
		// valor_unitario attribute.
		CcTextItem valor_unitario = new CcTextItem("valor_unitario", "Valor Unitario");
		// Only digit keystrokes are accepted.
		valor_unitario.setKeyPressFilter("[0-9]");
		valor_unitario.setMoney(true);
		valor_unitario.setWidth(150);
		valor_unitario.setDefaultValue(0);

		FormItem[] array = new FormItem[] { desc, abreviatura, estado, valor_unitario };
		return array;
	}
}
