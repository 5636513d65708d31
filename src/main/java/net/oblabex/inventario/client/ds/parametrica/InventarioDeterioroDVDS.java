/*
 * Describes the records of module "inventario_dv" for read-only-style querying: typed fields for
 * the data source, a wide list grid that adds current cost, responsible party and the
 * aplica_deterioro flag, and one replacement editor for the description. Field names are the names
 * of Fields constants, because the enum does not override toString. getInstance builds one shared
 * QUERY instance on first use, with "inventario_dv" as both module name and jasper_name.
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

public class InventarioDeterioroDVDS extends BaseDataSource{

	public  enum Fields {
		id_inventario_dv,
		costo_actual,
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
		desc_estructura,
		valor_deterioro,
		coordenada_x,
		coordenada_y,
		aplica_deterioro,
		descripcion_tiporg,
		abreviatura_tiporg
	}
	
	/**
	 * Shared instance; null until the first getInstance call.
	 */
	private static InventarioDeterioroDVDS instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * public constructor still allows other instances with different arguments.
	 */
	public static InventarioDeterioroDVDS getInstance()
	{
		if (instance == null)
		{
			// Unlike the other two sources, this one uses the QUERY type and passes a non-null
			// jasper_name.
			instance = new InventarioDeterioroDVDS(BaseDataSource.TypeDS.QUERY,"inventario_dv","inventario_dv");
		}
		return instance;
	}

	/**
	 * Hands all three arguments to BaseDataSource unchanged.
	 */
	public InventarioDeterioroDVDS(TypeDS typeDS, String mod_name, String jasper_name) {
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
		
		f = new DataSourceField(Fields.coordenada_x.toString(),FieldType.INTEGER,"Coordenada X");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.coordenada_y.toString(),FieldType.INTEGER,"Coordenada Y");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_inicial.toString(),FieldType.INTEGER,"Costo Inicial");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Current cost, typed INTEGER and required like costo_inicial; the grid shows both through
		// the money formatter.
		f = new DataSourceField(Fields.costo_actual.toString(),FieldType.INTEGER,"Costo Actual");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vida_util.toString(),FieldType.INTEGER,"Vida Útil");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dias_depreciados.toString(),FieldType.INTEGER,"Dias Depreciados");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(),FieldType.INTEGER,"ID Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ingreso.toString(),FieldType.DATE,"Fecha Ingreso");
		f.setRequired(true);
		fieldsDS.add(f);

		// The 250 limit matches the TextAreaItem length in defineReplaceFieldItem.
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
		// Builds the money formatter for both cost columns.
		CellFormat format = new CellFormat();
		ListGridField f;

		f= new ListGridField(Fields.codigo_elemento.toString(), "Código", 75);
		// The first four columns are frozen, so code, sequence, description and entry date stay
		// visible while the user scrolls sideways through the rest; they are kept together at the
		// start of the list.
		f.setFrozen(true);
		fields.add(f);

		f= new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 70);
		f.setFrozen(true);
		fields.add(f);

		f= new ListGridField(Fields.descripcion.toString(), "Descripción", 300);
		f.setFrozen(true);
		fields.add(f);

		f = new ListGridField(Fields.fecha_ingreso.toString(),"Fecha Ingreso" , 100);
		f.setFrozen(true);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
				
		f= new ListGridField(Fields.desc_tipo_almacenamiento.toString(), "Tipo Almacenamiento", 150);
		fields.add(f);
		
		// completo is shown under the title "Responsable".
		f= new ListGridField(Fields.completo.toString(), "Responsable", 180);
		fields.add(f);
		
		f= new ListGridField(Fields.desc_estructura.toString(), "Estructura", 170);
		fields.add(f);
		
		f= new ListGridField(Fields.desc_espacio.toString(), "Espacio", 170);
		fields.add(f);
				
		// Centred, as are the entry date and the two boolean columns.
		f= new ListGridField(Fields.vida_util.toString(), "Vida Útil", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// No width is given, and the column is hidden by default like Coordenada Y.
		f= new ListGridField(Fields.coordenada_x.toString(), "Coordena X");
		f.setHidden(true);
		fields.add(f);
		
		f= new ListGridField(Fields.coordenada_y.toString(), "Coordenada Y");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(),"Estado" , 70);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f= new ListGridField(Fields.costo_inicial.toString(), "Costo Ini.", 120);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
				
		f= new ListGridField(Fields.costo_actual.toString(), "Costo Act.", 120);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		// Rendered with the grid's boolean display, the same way as estado.
		f = new ListGridField(Fields.aplica_deterioro.toString(),"Aplica Deterioro" , 100);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Shows the description from the record's tiporg fields under the title "Tipo Origen".
		f= new ListGridField(Fields.descripcion_tiporg.toString(), "Tipo Origen", 150);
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
