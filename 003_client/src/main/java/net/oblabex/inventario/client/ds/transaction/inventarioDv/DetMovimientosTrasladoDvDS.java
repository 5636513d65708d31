/*
 * Describes detail rows of a movement for the "det_mov_dv" module in three views: nine typed
 * server fields keyed by an integer id, a grid of nine columns, and no replacement form items. A
 * single shared instance is built lazily by getInstance. The Fields enum names are the attribute
 * keys for both the data source and the grid, and the grid reads several of them, such as
 * descripcion, desc_espacio and nuevo_costo_inicial, that are not declared as data source fields.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetMovimientosTrasladoDvDS extends BaseDataSource {
	
	private static DetMovimientosTrasladoDvDS instance;
	
	/**
	 * Each constant is used through toString() as a record attribute name, so renaming one changes
	 * the key that both the data source fields and the grid columns read.
	 */
	public enum  Fields{
		id_det_mov_dv,
		id_vigencia,
		valor_unitario,
		anulado,
		cantidad,
		id_movimientos_dv, 
		vig_mov_dv,
		codigo,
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
		
		id_tipo_movimiento,
		valor_valoracion,
		ajuste_ch_convergencia,
		nuevo_costo_inicial
	}
	
	/**
	 * The first call creates the instance as CRUD, with module and report name both "det_mov_dv".
	 * Every later call returns that same object, so the constructor arguments are fixed at first
	 * use.
	 */
	public static DetMovimientosTrasladoDvDS getInstance(){
		if(instance == null)
			instance = new DetMovimientosTrasladoDvDS(TypeDS.CRUD, "det_mov_dv","det_mov_dv");
		return instance;			
	}

	public DetMovimientosTrasladoDvDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// id_det_mov_dv is the only field marked as primary key here, and it is hidden from
		// display.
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
		
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Inventario DV");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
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
		
		// Passing a zero-length array makes toArray allocate one of the right size, and the
		// insertion order above is kept.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();
		
		// Columns appear in the order they are added. The third argument is the column width, so
		// this one is 75 wide.
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 75);
		fields.add(f);
		
		// id_inventario_dv is shown under the title "Secuencia".
		f = new ListGridField(Fields.id_inventario_dv.toString(), "Secuencia", 75);
		fields.add(f);
	
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 120);
		fields.add(f);
		
		f = new ListGridField(Fields.vida_util.toString(), "Vida Útil", 65);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.dias_depreciados.toString(), "Días Depre.", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// The "Valor" column reads nuevo_costo_inicial, not valor_unitario, and renders it with
		// the MONEY cell formatter.
		f = new ListGridField(Fields.nuevo_costo_inicial.toString(), "Valor", 100);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		// The estado column stays in the grid as a centred boolean but starts hidden.
		f = new ListGridField(Fields.estado.toString(), "Estado", 70);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		f.setHidden(true);
		fields.add(f);
		
		// en_proceso is shown as a boolean column titled "Seleccionado".
		f = new ListGridField(Fields.en_proceso.toString(), "Seleccionado", 90);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// This data source supplies no replacement form items.
		return null;
	}
}
