/*
 * Declares the exit detail rows of the "det_mov_dv" module: nine required-or-key typed fields, a
 * grid of five columns with default rendering, and no replacement form items. A single instance is
 * created lazily by getInstance with report name "det_mov_dv". Column titles and field keys come
 * from the Fields enum names.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovimientosSalidaDvDS extends BaseDataSource{
	
	/**
	 * This is created on the first getInstance call and reused afterwards.
	 */
	private static DetMovimientosSalidaDvDS instance;
	
	/**
	 * Each constant name is the record attribute key that the fields and columns use.
	 */
	public enum  Fields{
		id_det_mov_dv,
		id_vigencia,
		valor_unitario,
		anulado,
		estado,
		cantidad,
		id_movimientos_dv, 
		vig_mov_dv,
		id_inventario_dv,
		codigo,
		id_tipo_movimiento;
	}
	
	/**
	 * Later calls ignore the arguments used here, because the first instance is returned.
	 */
	public static DetMovimientosSalidaDvDS getInstance(){
		if(instance == null)
			instance = new DetMovimientosSalidaDvDS(TypeDS.CRUD, "det_mov_dv","det_mov_dv");
		return instance;			
	}

	public DetMovimientosSalidaDvDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// id_det_mov_dv is the sole primary key and is hidden.
		f = new DataSourceField(Fields.id_det_mov_dv.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER, "Id Movimiento DV");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Inventario DV");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// valor_unitario is declared FLOAT here, as the entry and transfer data sources
		// declare it.
		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();
		
		// The grid shows codigo, which is not among the declared data source fields.
		f = new ListGridField(Fields.codigo.toString(), "Codigo Inventario");
		fields.add(f);
		
		// valor_unitario is shown without the MONEY formatter that the entry grid applies to it.
		f = new ListGridField(Fields.valor_unitario.toString(), "Valor Unitario");
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad");
		fields.add(f);
		
		// anulado and estado appear as separate raw columns, with no combined status text.
		f = new ListGridField(Fields.anulado.toString(), "Anulado");
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// This data source supplies no replacement form items.
		return null;
	}

}
