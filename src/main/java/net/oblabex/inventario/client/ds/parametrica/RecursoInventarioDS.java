/*
 * Describes the recurso_inventario module: dated records that may carry an image file and latitude
 * and longitude text. Each record is tied to an inventory entry by a required id_inventario_dv.
 * The grid lists date, photo, coordinates and state. No custom form items are supplied, and
 * getInstance hands out one shared instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class RecursoInventarioDS extends BaseDataSource {

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static RecursoInventarioDS instance = null;

	public static enum Fields {
		/**
		 * nombre_archivo has neither a DataSourceField nor a grid column; the other constants map
		 * to fields below.
		 */
		id_recurso_inventario, id_inventario_dv, fecha_recurso, foto_recurso, nombre_archivo, latitud, longitud, estado
	}

	public static RecursoInventarioDS getInstance() {
		if (RecursoInventarioDS.instance == null) {
			RecursoInventarioDS.instance = new RecursoInventarioDS(TypeDS.CRUD, "recurso_inventario", "recurso_inventario");
		}
		return RecursoInventarioDS.instance;
	}

	public RecursoInventarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f;
		f = new DataSourceField(Fields.id_recurso_inventario.toString(), FieldType.INTEGER, "Id Recurso");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario");
		f.setRequired(true);
		fieldsDS.add(f);

		// Required, like the inventory id and estado, so a save can't omit any of the three.
		f = new DataSourceField(Fields.fecha_recurso.toString(), FieldType.DATE, "Fecha Recurso");
		f.setRequired(true);
		fieldsDS.add(f);

		// IMAGEFILE field holding the picture; it is optional.
		f = new DataSourceField(Fields.foto_recurso.toString(), FieldType.IMAGEFILE, "Foto Recurso");
		fieldsDS.add(f);

		// Coordinates are kept as text, not numbers, so no numeric range check applies to them.
		f = new DataSourceField(Fields.latitud.toString(), FieldType.TEXT, "Latitud");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.longitud.toString(), FieldType.TEXT, "Longitud");
		fieldsDS.add(f);

		// Unlike in PartesInventarioDS, estado here is required and not hidden.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f;
		// The inventory id is not listed, so rows show only the resource's own data.
		f = new ListGridField(Fields.fecha_recurso.toString(), "Fecha Recurso");
		fields.add(f);

		f = new ListGridField(Fields.foto_recurso.toString(), "Foto");
		fields.add(f);

		f = new ListGridField(Fields.latitud.toString(), "Latitud");
		fields.add(f);

		f = new ListGridField(Fields.longitud.toString(), "Longitud");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Null means this data source supplies no replacement form items.
		return null;
	}

}
