/*
 * Describes estado_elemento records for SmartGWT: a hidden key, a required name of up to 50
 * characters, an optional integer evaluation and a required estado flag. The grid shows name,
 * evaluation and estado, and defineReplaceFieldItem supplies no form items. getInstance lazily
 * builds one shared CRUD instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class EstadoElementoDS extends BaseDataSource {

	public static enum Fields {
		id_estado_elemento, nombre, evaluacion, estado
	}

	private static EstadoElementoDS instance;

	/**
	 * Creates the shared instance on the first call with TypeDS.CRUD and "estado_elemento" for
	 * both names; every later call returns it.
	 */
	public static EstadoElementoDS getInstance() {
		if (instance == null) {
			instance = new EstadoElementoDS(TypeDS.CRUD, "estado_elemento",
					"estado_elemento");
		}
		return instance;
	}

	public EstadoElementoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(
				Fields.id_estado_elemento.toString(), FieldType.INTEGER,
				"Id Estado Elemento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,
				"Nombre", 50);
		f.setRequired(true);
		fieldsDS.add(f);

		// Apart from the key, evaluacion is the only field not marked required, so a record may
		// carry no numeric evaluation.
		f = new DataSourceField(Fields.evaluacion.toString(),
				FieldType.INTEGER, "Evaluación Númerica");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		ListGridField f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);

		// This column is centred, while nombre and estado keep the grid's default alignment.
		f = new ListGridField(Fields.evaluacion.toString(),
				"Evaluación Númerica");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		return null;
	}

}
