/*
 * Defines the single shared data source for the historical report by inventory element, and the
 * columns and edit items built on it. getInstance creates it lazily with its service and report
 * names, and callers reuse that one object. It declares only two data source fields: a hidden
 * integer primary key and a required id_inventario_dv. The grid columns cover many more record
 * attributes, all named through the Fields constants, and the replace-form items add an
 * observaciones text area and two inventory selectors.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;
import net.oblabex.inventario.client.mod.cc.CcPartesClase;

/**
 *         Define el DataSource utilizado para el Informe Historico por Elemento
 */
public class InfHistElementoDS extends BaseDataSource {

	/**
	 * Lista de los nombres de campos del data source
	 */
	public static enum Fields {
		/**
		 * The constant names are the record attribute names; toString() on an enum constant
		 * returns its name, so renaming a constant changes the key sent and read.
		 */
		id_partes_inventario, serie, plaqueta, placa, estado, observaciones, id_inventario_dv, codigo, vida_util, descripcion, id_partes_clase, nombre, desc_partes_clase, porcentaje, completo, valor, dig_linea, desc_linea, desc_corta_linea, caracteres, desc_clase, desc_corta_clase, dig_catalogo, dec_catalogo, desc_corta_catalogo, codigo_elemento, desc_tipo_almac, codigo_bar
	}

	/**
	 * Null until the first getInstance call, then shared by every caller, so the grids and the
	 * report transaction all use the same object.
	 */
	private static InfHistElementoDS instance;

	/**
	 * Crea un nuevo Data Source para una tabla de la base de datos.
	 *
	 * @return InfHistElementoDS
	 */
	public static InfHistElementoDS getInstance() {
		if (instance == null) {
			instance = new InfHistElementoDS(TypeDS.CRUD, "inf_hist_elem", "partes_inventario");
		}
		return instance;

	}

	/**
	 * Inicializa el constructor con los valores propios de InfHistElementoDS
	 *
	 * @param typeDS
	 *            Tipo de DataSource
	 * @param mod_name
	 *            Nombre de servicio
	 * @param jasper_name
	 *            Nombre del jasper
	 */
	public InfHistElementoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Declares two fields: id_partes_inventario as the hidden primary key and id_inventario_dv as
	 * a required field.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_partes_inventario.toString(), FieldType.INTEGER, "Id Partes Inventario");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario");
		f.setRequired(true);
		f.setPluralTitle("Items");
		fieldsDS.add(f);

		// toArray with a zero-length array returns a new array sized to the collection, here 2
		// elements.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * The order of additions here is the left-to-right column order; the third constructor
	 * argument is the column width, and columns without it keep the grid's default width.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.id_inventario_dv.toString(), "Sec. Inventario", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Responsable", 230);
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.dec_catalogo.toString(), "Desc. Inventario");
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_almac.toString(), "Tipo Almacenamiento");
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString(), "Parte Inventario", 100);
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.desc_partes_clase.toString(), "Descripción Parte");
		fields.add(f);

		f = new ListGridField(Fields.id_partes_inventario.toString(), "Sec. Parte", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.serie.toString(), "Serie", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.plaqueta.toString(), "Plaqueta", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.placa.toString(), "Placa", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.codigo_bar.toString(), "Código Barras", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		// The BOOLEAN type makes the grid show estado as a true/false value instead of raw text.
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Supplies three form items in this order: the observaciones text area and two selector items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {

		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		// Caps observaciones at 250 characters; the text area spans 4 form columns at 300 by 40
		// pixels.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);

		CcInventarioDV in = new CcInventarioDV();
		CcPartesClase pa = new CcPartesClase();

		FormItem[] array = { desc, in, pa };

		return array;
	}

}
