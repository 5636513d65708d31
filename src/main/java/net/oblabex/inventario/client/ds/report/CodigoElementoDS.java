/*
 * Describes element codes from the "codigo_elemento" module as an editable CRUD data source, built
 * once and shared through getInstance. A record is identified by its line, class and catalogue ids
 * together. The grid shows the code next to the catalogue digits, line digits and class characters
 * columns. ConDetMovimientosEntradaDVDS uses the enum to read desc_catalogo and the three ids from
 * a selected code record.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CodigoElementoDS extends BaseDataSource {
	
	/**
	 * Renaming a constant changes the attribute name that is looked up in records, including the
	 * lookups in ConDetMovimientosEntradaDVDS.
	 */
	public static enum Fields {
		codigo_elemento,

		id_catalogo,id_linea,id_clase,digitos_catalogo,desc_catalogo,desc_corta_catalogo,
		vida_util_catalog,stock_min,stock_max,valor_iva,tiene_iva,id_unidad_medida,
		id_agrup_comercial,estado_catalogo,marca,modelo,caracteres,desc_clase,desc_corta_clase,
		vida_util_clase,tipo_inventario,id_tipo_seguro,estado_clase,digitos_linea,desc_linea,
		desc_corta_linea,estado_linea	};

	private static CodigoElementoDS instance;

	/**
	 * Built on first use, with "codigo_elemento" as both the module and the report name; later
	 * calls return that same instance.
	 */
	public static CodigoElementoDS getInstance() {
		if (instance == null) {
			instance = new CodigoElementoDS(TypeDS.CRUD,
					"codigo_elemento","codigo_elemento");
		}
		return instance;
	}

	public CodigoElementoDS(TypeDS typeDS, String pMod_name, String pJasper_name) {
		super(typeDS, pMod_name, pJasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// id_linea, id_clase and id_catalogo together form the primary key; id_linea is hidden.
		// id_clase, id_catalogo and codigo_elemento are required on save.
		DataSourceField f = new DataSourceField(Fields.id_linea.toString(),
				FieldType.INTEGER, "Id Linea");
		f.setPrimaryKey(true);
		f.setHidden(true);
		
		fieldsDS.add(f);
		
		f=new DataSourceField(Fields.id_clase.toString(),
				FieldType.INTEGER, "Id Clase");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER,
				"Id Catalogo");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT,
				"Código Elemento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		@SuppressWarnings("unused")
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField(Fields.codigo_elemento.toString(),
				"Código Elemento");
		fields.add(f);
		// digitos_catalogo, digitos_linea and caracteres are not declared as data-source fields,
		// so the grid reads them as plain record attributes under these names.
		f = new ListGridField(Fields.digitos_catalogo.toString(), "Digitos Catalogo");
		fields.add(f);
		f = new ListGridField(Fields.digitos_linea.toString(),
				"Digitos Línea");
		fields.add(f);
		f = new ListGridField(Fields.caracteres.toString(),
				"Caracteres Clase");
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
