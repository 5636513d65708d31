/*
 * Describes a query data source of inventory items listed per responsible party, plus the grid
 * columns that show them, with one shared instance created on first use. Only the item sequence is
 * declared as a data source field, where it is marked as the hidden integer primary key.
 * defineListGridFields picks twelve of the enum's attributes as columns and formats the entry date
 * and the historical cost.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ConsultaInventariosDVTerceroDS extends BaseDataSource {

	public enum Fields {
		
		tipo_recurso,
		id_vigencia,
		id_meses,
		id_inventario_dv,
		id_cen_op,
		id_espacio,
		id_mae_ter,
		id_tipo_almacenamiento,
		estado,
		costo_actual,
		coordenada_x,
		coordenada_y,
		dias_depreciados,
		valor_deterioro,
		valor_residual,
		valor_valoracion,
		valor_avaluo,
		valor_ajuste,
		ajuste_ch_convergencia,
		costo_inicial,
		vida_util, 
		id_linea, 
		id_clase, 
		id_catalogo, 
		num_doc, 
		razon_soc, 
		prefijo, 
		nom_cen_op, 
		codigo, 
		codigo_elemento, 
		descripcion, 
		fecha_ingreso, 
		unidad, 
		unidad_medida, 
		tipo_almacenamiento, 
		estructura, 
		espacio, 
		serie, 
		plaqueta, 
		placa, 
		codigo_bar, 
		nombre_parte, 
		tipo_parte
		
	}
	
	static private ConsultaInventariosDVTerceroDS instance;
		
	/**
	 * The module name and the report name are both consulta_inv_dv_tercero.
	 */
	public static ConsultaInventariosDVTerceroDS getInstance() {
		if(instance == null) {
			instance = new ConsultaInventariosDVTerceroDS(TypeDS.QUERY, "consulta_inv_dv_tercero", "consulta_inv_dv_tercero");
		}
		return instance;
	}
	
	public ConsultaInventariosDVTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();		
		
		// id_inventario_dv is the record key, so rows are identified by this integer; the grid
		// also lists it below as the Secuencia column.
		DataSourceField f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER,"id_inventario_dv");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formatea = new CellFormat();
		ListGridField f;
		
		// The Tercero column shows num_doc; razon_soc is in the enum but is not added as a column.
		f = new ListGridField(Fields.num_doc.toString(),"Tercero", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_recurso.toString(),"ANM/SGR", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.prefijo.toString(),"Centro Op.", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.id_inventario_dv.toString(),"Secuencia", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_elemento.toString(),"Código", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);

		f = new ListGridField(Fields.fecha_ingreso.toString(),"Fecha de Ingreso", 100);
		f.setAlign(Alignment.CENTER);
		// Entry dates are shown in the short European day/month/year form.
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		
		f = new ListGridField(Fields.unidad_medida.toString(),"Medida", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_almacenamiento.toString(),"Tipo Almacenamiento", 160);
		fields.add(f);
		
		f = new ListGridField(Fields.estructura.toString(),"Estructura",160);
		fields.add(f);
		
		f = new ListGridField(Fields.espacio.toString(),"Espacio",160);
		fields.add(f);
		
		f = new ListGridField(Fields.costo_inicial.toString(),"Costo Histórico", 120);
		// Cost cells use the MONEY formatter built by CellFormat, the only value formatting in
		// this grid apart from the date.
		f.setCellFormatter(formatea.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
