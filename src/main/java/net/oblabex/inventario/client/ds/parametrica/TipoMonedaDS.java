/*
 * Defines currency types as a CRUD data source with one shared instance and two fields. Those are
 * a hidden integer key and a required description of up to 200 characters. The grid lists only the
 * description. Unlike the other type data sources, the constructor is given null as its third
 * argument. The replacement text area is sized to 100% width rather than a fixed pixel width.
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

public class TipoMonedaDS extends BaseDataSource {
	/*
	 * ATRIBUTOS
	 */
	private static TipoMonedaDS instance; // Implementacion singleton
	public enum Fields{
		/**
		 * Constant names become the field names through toString.
		 */
		id_tip_mon, descripcion	};

		/**
		 * Metodo Static
		 */
		public static TipoMonedaDS getInstance(){
			if(instance==null){
				// Constructed only when no instance exists, with null as the third argument.
				instance = new TipoMonedaDS(TypeDS.CRUD,"tipo_moneda",null);
			}
			return instance;
		}

		/**
		 * Constructor
		 */
		public TipoMonedaDS(TypeDS typeDS, String mod_name, String jasper_name) {
			super(typeDS,mod_name,jasper_name);
		}

		@Override
		public DataSourceField[] defineDataSourceFields() {
			Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
			DataSourceField f;

			f = new DataSourceField(Fields.id_tip_mon.toString(), FieldType.INTEGER, "Id Tipo Moneda");
			f.setPrimaryKey(true);
			f.setHidden(true);
			fieldsDS.add(f);

			// Description limit here is 200 characters, lower than the 250 used by the other type
			// data sources.
			f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",200);
			f.setRequired(true);
			fieldsDS.add(f);

			return fieldsDS.toArray(new DataSourceField[]{});
		}

		@Override
		public ListGridField[] defineListGridFields() {
			Collection<ListGridField> fields = new ArrayList<ListGridField>();
			new CellFormat();
			ListGridField f;

			// Only the description column is shown.
			f = new ListGridField(Fields.descripcion.toString(), "Descripción");
			fields.add(f);


			return fields.toArray(new ListGridField[]{});
		}

		@Override
		public FormItem[] defineReplaceFieldItem() {
			TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
			// Length 200 matches the field limit above.
			desc.setLength(200);
			desc.setColSpan(4);
			desc.setHeight(40);
			// Percentage width lets the area follow the form's width instead of a fixed 300
			// pixels.
			desc.setWidth("100%");

			// Only the description is replaced in the form.
			FormItem[] array = {desc};
			return array;
		}

}
