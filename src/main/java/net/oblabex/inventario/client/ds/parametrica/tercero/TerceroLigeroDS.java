/*
 * Defines a CRUD data source over module "mae_ter" with fourteen fields: the hidden integer key
 * id_mae_ter, the type, legal nature and document-type ids, the document number and its check
 * digit, the company name, four name parts and three boolean flags. One instance is built lazily
 * by getinstance, and the constructor is private.
 */
package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Editable ("light") third-party master over "mae_ter", the module TerceroDS reads. The
 * third-party forms bind to it; their own items also send the location and address values.
 */
public class TerceroLigeroDS extends BaseDataSource {

	private static TerceroLigeroDS instance;

	public static enum Fields {
		id_mae_ter, id_tip_ter, id_nat_jur, id_tipo_doc, num_doc, dv, razon_soc,
		pnombre, snombre, papellido, sapellido, estado_ter, is_cooperante, is_contratista
	}

	/**
	 * Creates the CRUD instance on the first call and returns that same instance afterwards.
	 */
	public static TerceroLigeroDS getinstance() {
		if (instance == null) {
			instance = new TerceroLigeroDS(TypeDS.CRUD, "mae_ter", null);
		}
		return instance;
	}

	private TerceroLigeroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// A new third party has no id yet; the add answers it.
		DataSourceField f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tip_ter.toString(), FieldType.INTEGER, "Tipo Tercero");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_nat_jur.toString(), FieldType.INTEGER, "Naturaleza Juridica");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Tipo de Documento");
		fieldsDS.add(f);

		// The fourth constructor argument is the field length: 64 characters for the document
		// number, 1 for the check digit dv and 256 for razon_soc.
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento", 64);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dv.toString(), FieldType.TEXT, "DV", 1);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Razon Social", 256);
		fieldsDS.add(f);

		// The four name parts are given no length limit, unlike num_doc, dv and razon_soc above.
		f = new DataSourceField(Fields.pnombre.toString(), FieldType.TEXT, "Primer Nombre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.snombre.toString(), FieldType.TEXT, "Segundo Nombre");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.papellido.toString(), FieldType.TEXT, "Primer Apellido");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.sapellido.toString(), FieldType.TEXT, "Segundo Apellido");
		fieldsDS.add(f);

		// These three fields are typed BOOLEAN, so their values are handled as true or false
		// rather than as text.
		f = new DataSourceField(Fields.estado_ter.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.is_cooperante.toString(), FieldType.BOOLEAN, "Cooperante");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.is_contratista.toString(), FieldType.BOOLEAN, "Contratista");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * No grid columns or replacement items are defined; both hooks return null.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
