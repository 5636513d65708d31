/*
 * Defines the sec_barcode fields for barcode printing: five required fields for the current value,
 * print type, label type, and an initial and final value. Grid columns and replacement form items
 * are not supplied, because both methods return null.
 */
package net.oblabex.inventario.client.ds.transaction.codBarras;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ImpresionCodigoBarrasDS extends BaseDataSource {
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static ImpresionCodigoBarrasDS	instance	= null;

	public enum Fields {
		valor_actual,
		impresion_multiple,
		tipo_etiqueta,
		valor_ini,
		valor_fin,
		sec
	}

	/**
	 * The first call creates the instance with the CRUD type, the module name sec_barcode and the
	 * report name codigo_barras. Later calls reuse it.
	 */
	public static ImpresionCodigoBarrasDS getInstance() {
		if (instance == null) {
			instance = new ImpresionCodigoBarrasDS(TypeDS.CRUD, "sec_barcode","codigo_barras");
		}
		return instance;
	}
	
	public ImpresionCodigoBarrasDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Every field here is required, and the sec constant of Fields has no data source field.
	 */
	@Override public DataSourceField[] defineDataSourceFields() {
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.valor_actual.toString(), FieldType.INTEGER, "Valor Actual");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.impresion_multiple.toString(), FieldType.TEXT, "Tipo impresión");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tipo_etiqueta.toString(), FieldType.TEXT, "Tipo Etiqueta");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_ini.toString(), FieldType.INTEGER, "Valor Inicial");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_fin.toString(), FieldType.INTEGER, "Valor Final");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Returning null means this module defines no grid columns.
	 */
	@Override public ListGridField[] defineListGridFields() {
		return null;
	}

	/**
	 * Campo para este modulo
	 */
	@Override public FormItem[] defineReplaceFieldItem() {
		// Returning null means no replacement form items are given for this module.
		return null;
	}
}
