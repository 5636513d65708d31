/*
 * Describes the "linea" catalogue records for the client: the data source fields with their types,
 * lengths and required flags, the list grid columns, and the edit form items. The three define
 * methods override hooks of BaseDataSource and key every entry by a name from Fields, so a data
 * source field, its grid column and its form item share the same name. getInstance lazily builds a
 * shared CRUD instance whose module and report names are both "linea".
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class LineaDS extends BaseDataSource{
	/**
	 * The form's boolean items are kept here, and each defineReplaceFieldItem call replaces them
	 * with new items.
	 */
	private BooleanItem estado;
	private BooleanItem aplica_pedido;
	public static enum Fields{	id_linea,
		digitos,
		descripcion,
		desc_corta,
		estado,
		aplica_pedido,
		 }
	private static LineaDS instance = null;

	public static LineaDS getInstance() {
		if(instance == null) {
			// Built on the first call; later calls return the same object.
			instance = new LineaDS(TypeDS.CRUD, "linea", "linea");
		}
		return instance;
	}

	public LineaDS(final TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f ;
		// Hidden integer key with no grid column or form item, so it only travels inside the
		// records.
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id L\u00ednea");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		// Required two-character code, hidden as a data source field but still listed as an
		// explicit grid column below.
		f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT, "D\u00edgitos", 2);
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripci\u00f3n", 250);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta", 20);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.aplica_pedido.toString(), FieldType.BOOLEAN, "Aplica Pedido");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		CellFormat cellFormat = new CellFormat();

		f = new ListGridField(Fields.digitos.toString(), "D\u00edgitos", 90);
	    f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.descripcion.toString(), "Descripci\u00f3n");
		fields.add(f);
		f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta");
		fields.add(f);
		// No title is passed, so the column takes the title of the data source field with the same
		// name.
		f = new ListGridField(Fields.estado.toString(), 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.aplica_pedido.toString(), 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// The form caps the code at 2 characters and lets only digit keys through, so "07" can be
		// typed but "7a" cannot.
		CcTextItem dig = new CcTextItem(Fields.digitos.toString(), "D\u00edgitos");
		dig.setLength(2);
		dig.setKeyPressFilter("[0-9]");
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripci\u00f3n");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);

		// A new record's form starts with estado checked and aplica_pedido unchecked.
		estado = new BooleanItem(Fields.estado.toString(), "Estado");
		estado.setDefaultValue(true);
		aplica_pedido = new BooleanItem(Fields.aplica_pedido.toString(), "Aplica Pedido");
		aplica_pedido.setDefaultValue(false);

		// desc_corta has no form item here, so the grid shows it but this form does not edit it.
		FormItem[] array = new FormItem[]{	dig,
				desc,
				estado,
				aplica_pedido};
		return array;
	}
}
