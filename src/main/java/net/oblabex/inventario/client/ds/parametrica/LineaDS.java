/*
 * Describes lines for the client: a data source with a hidden key, a two-character digits code, a
 * description, a short description and two boolean flags, plus the grid columns and the edit form
 * for them. getInstance gives one shared instance, with "linea" as module and report name.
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
	public static enum Fields {
		id_linea, digitos, descripcion,desc_corta,estado,aplica_pedido
	}

	/**
	 * These hold the form's two boolean items; each call to defineReplaceFieldItem replaces them
	 * with new ones.
	 */
	private BooleanItem estado;
	private BooleanItem aplica_pedido;
	
	private static LineaDS instance;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static LineaDS getInstance() {
		if (instance == null) {
			instance = new LineaDS(TypeDS.CRUD, "linea", "linea");
		}
		return instance;
	}
	public LineaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id Línea");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		// Stored as TEXT of length 2, so a code such as 05 keeps its leading zero.
		f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT, "Dígitos", 2);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		f.setRequired(true);
		fieldsDS.add(f);
		// desc_corta, estado and aplica_pedido set no required flag, unlike digitos and
		// descripcion.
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

		new CellFormat();
		ListGridField f = new ListGridField(Fields.digitos.toString(), "Dígitos", 90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta");
		fields.add(f);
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

		CcTextItem dig = new CcTextItem(Fields.digitos.toString(),"Dígitos");
		dig.setLength(2);
		// The filter lets only the keys 0 to 9 through, and the length caps input at 2 characters,
		// matching the data source field.
		dig.setKeyPressFilter("[0-9]");
		dig.setColSpan(4);
		dig.setWidth(100);
		dig.setTextAlign(Alignment.CENTER);

		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);

		// Assigned to the fields rather than to locals; the defaults give a new line estado true
		// and aplica_pedido false.
		estado = new BooleanItem(Fields.estado.toString(), "Estado");
        estado.setDefaultValue(true);
        
		aplica_pedido = new BooleanItem(Fields.aplica_pedido.toString(), "Aplica Pedido");
		aplica_pedido.setDefaultValue(false);


		FormItem[] array = { dig,desc,estado,aplica_pedido };
		return array;
	}
}
