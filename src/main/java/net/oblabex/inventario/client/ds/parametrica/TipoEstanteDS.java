/*
 * Defines shelf types as a CRUD data source with one shared instance and three fields. Those are a
 * hidden integer key, a required description of up to 250 characters and a required boolean
 * estado. The grid lists description and estado. defineReplaceFieldItem returns one text area for
 * the description, 40 pixels high and 300 wide.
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

public class TipoEstanteDS extends BaseDataSource {
	/*
	 * ATRIBUTOS
	 */
	private static TipoEstanteDS instance; // Implementacion singleton
	public enum Fields{
		/**
		 * Names of these constants, via toString, are the field names the define methods use.
		 */
		id_tipo_estante, descripcion, estado
	};

	/**
	 * Metodo Static
	 */
	public static TipoEstanteDS getInstance(){
		if(instance==null){
			// First call creates the instance; the null check makes later calls reuse it.
			instance = new TipoEstanteDS(TypeDS.CRUD,"tipo_estante","tipo_estante");
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public TipoEstanteDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Hidden integer primary key.
		f = new DataSourceField(Fields.id_tipo_estante.toString(), FieldType.INTEGER, "Id Tipo Estante");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);	

		// Description is required and capped at 250 characters.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
		f.setRequired(true);
		fieldsDS.add(f);

		// Estado is a required boolean.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);


		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		// Grid shows the two visible fields in the same order they are defined.
		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);


		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// Length matches the 250-character field limit, and the four-column span widens the area
		// within the form.
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		// A single-element array: only the description is replaced.
		FormItem[] array = {desc};
		return array;
	}

}
