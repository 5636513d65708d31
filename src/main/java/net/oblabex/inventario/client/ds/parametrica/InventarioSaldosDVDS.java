/*
 * Describes the records of module "saldo_inventario_dv" in three views: typed fields for the data
 * source, a compact list grid, and one replacement editor for the description. Field names are the
 * names of Fields constants, because the enum does not override toString, so renaming a constant
 * renames the field. getInstance creates one shared CRUD instance on first use, with a null
 * jasper_name. Unlike the other inventory sources, it has no coordinate fields.
 */
package net.oblabex.inventario.client.ds.parametrica;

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

public class InventarioSaldosDVDS extends BaseDataSource{

	public  enum Fields {
		id_inventario_dv,
		costo_inicial,
		fecha_ingreso,
		descripcion,
		vida_util,
		dias_depreciados,
		estado,
		id_linea,
		desc_linea,
		id_clase,
		desc_clase,
		id_catalogo,
		desc_catalogo,
		id_espacio,
		desc_espacio,
		id_mae_ter,
		num_doc,
		razon_soc,
		completo,
		id_tipo_almacenamiento,
		desc_tipo_almacenamiento,
		depreciable,
		id_cen_op,
		nom_cen_op,
		codigo_elemento,
		en_proceso,
		desc_estructura
	}

	/**
	 * Shared instance; null until the first getInstance call.
	 */
	private static InventarioSaldosDVDS instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the public
	 * constructor still allows separate instances.
	 */
	public static InventarioSaldosDVDS getInstance()
	{
		if (instance == null)
		{
			instance = new InventarioSaldosDVDS(BaseDataSource.TypeDS.CRUD,"saldo_inventario_dv",null);
		}
		return instance;
	}

	/**
	 * Passes its arguments unchanged to BaseDataSource.
	 */
	public InventarioSaldosDVDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_inventario_dv.toString(),FieldType.INTEGER,"Id Inventario DV");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(),FieldType.INTEGER,"ID Centro de Operaciones");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_espacio.toString(),FieldType.INTEGER,"ID Espacio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(),FieldType.INTEGER,"ID Mae Ter");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_linea.toString(),FieldType.INTEGER,"ID Linea");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_clase.toString(),FieldType.INTEGER,"ID Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_catalogo.toString(),FieldType.INTEGER,"ID Catalogo");
		f.setRequired(true);
		fieldsDS.add(f);

		// Typed INTEGER; the grid renders it with the money formatter.
		f = new DataSourceField(Fields.costo_inicial.toString(),FieldType.INTEGER,"Costo Inicial");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vida_util.toString(),FieldType.INTEGER,"Vida Útil");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dias_depreciados.toString(),FieldType.INTEGER,"Dias Depreciados. ");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(),FieldType.INTEGER,"ID Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ingreso.toString(),FieldType.DATE,"Fecha Ingreso");
		f.setRequired(true);
		fieldsDS.add(f);

		// The 250 limit matches the TextAreaItem length in defineReplaceFieldItem, so keep the two
		// in step.
		f = new DataSourceField(Fields.descripcion.toString(),FieldType.TEXT,"Descripción",250);
		f.setRequired(false);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(),FieldType.BOOLEAN,"Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// Used only to build the money formatter for costo_inicial.
		CellFormat format = new CellFormat();
		ListGridField f;

		f= new ListGridField(Fields.codigo_elemento.toString(), "Código", 75);
		fields.add(f);
		
		// The primary key, hidden at data-source level, is listed here as the "Secuencia" column.
		f= new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 70);
		fields.add(f);
		
		// Neither this column nor the cost column has a width, so the grid sizes both itself.
		f= new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_ingreso.toString(),"Fecha Ingreso" , 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.costo_inicial.toString(),"Costo Ini." );
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		f= new ListGridField(Fields.desc_estructura.toString(), "Estructura", 120);
		fields.add(f);
		
		f= new ListGridField(Fields.desc_espacio.toString(), "Espacio", 70);
		fields.add(f);
		
		// Rendered with the grid's boolean display instead of the raw value.
		f = new ListGridField(Fields.estado.toString(),"Estado" , 50);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns one replacement item for descripcion: a 250-character text area spanning four
	 * columns, 300 by 40 pixels.
	 */
	public FormItem[] defineReplaceFieldItem()
	{
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		desc.setLength(250); desc.setColSpan(4); desc.setHeight(40); desc.setWidth(300);


		FormItem[] array={desc};
		return(array);
	}
}
