/*
 * Defines the "medida_espacio" catalogue: a hidden integer key, a required description of up to
 * 250 characters and a required boolean estado. The grid shows the description and estado, and the
 * edit form holds only the description text area. getInstance lazily creates one shared CRUD
 * instance on its first call.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class MedidaEspacioDS extends BaseDataSource{
	public static enum Fields{	id_medida_espacio,
		descripcion,
		estado,
		 }
	private static MedidaEspacioDS instance = null;

	public static MedidaEspacioDS getInstance() {
		// Created once; later calls reuse it.
		if(instance == null) {
			instance = new MedidaEspacioDS(TypeDS.CRUD, "medida_espacio", "medida_espacio");
		}
		return instance;
	}

	public MedidaEspacioDS(final TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f ;
		// The key is hidden and has no grid column or form item, so users never enter it.
		f = new DataSourceField(Fields.id_medida_espacio.toString(), FieldType.INTEGER, "Id Medida");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripci\u00f3n", 250);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		CellFormat cellFormat = new CellFormat();

		f = new ListGridField(Fields.descripcion.toString(), "Descripci\u00f3n");
		fields.add(f);
		// The title is passed directly instead of coming from the data source field.
		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripci\u00f3n");
		desc.setLength(250);
		// The text area spans four form columns and is 300 by 40 pixels, with the same
		// 250-character limit as the data source field.
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		// The description is the only item in this form.
		FormItem[] array = new FormItem[]{	desc
				};
		return array;
	}

}
