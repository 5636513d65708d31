/*
 * Describes the shelf-level detail records of an exit movement. It is bound to the same module
 * name, "det_estante_mov_con", as the entry variant and has identical Fields constants, data
 * source fields and grid columns. It differs only in its replacement form, which offers just
 * origin and destination shelf pickers, so no quantity or saldo items or validators are built
 * here. Access goes through one lazily created shared instance.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEstante;

public class DetEstanteMovSalidaConDS extends BaseDataSource {
	/**
	 * Each constant's toString is the field name used by the data source and the grid, so it must
	 * match the record attribute. The _ini and _fin constants describe the origin and the
	 * destination shelf.
	 */
	public static enum Fields {
		id_det_estante_mov_con,
		id_det_mov_con,
		id_vigencia,
		id_cen_op,
		id_tipo_movimiento,
		anulado,
		estado,
		id_estante_ini,
		id_estante_fin,
		cantidad,
		saldo,
		saldo_fin,
		id_espacio_ini,
		id_tipo_estante_ini,
		descripcion_ini,
		estado_ini,
		id_bloque_ini,
		id_cuerpo_ini,
		id_fila_ini,
		descripcion_tipo_estante_ini,
		codigo_bloque_ini,
		descripcion_bloque_ini,
		completo_bloque_ini,
		codigo_cuerpo_ini,
		descripcion_cuerpo_ini,
		completo_cuerpo_ini,
		codigo_fila_ini,
		descripcion_fila_ini,
		completo_fila_ini,
		completo_estante_ini,
		id_espacio_fin,
		id_tipo_estante_fin,
		descripcion_fin,
		estado_fin,
		id_bloque_fin,
		id_cuerpo_fin,
		id_fila_fin,
		descripcion_tipo_estante_fin,
		codigo_bloque_fin,
		descripcion_bloque_fin,
		completo_bloque_fin,
		codigo_cuerpo_fin,
		descripcion_cuerpo_fin,
		completo_cuerpo_fin,
		codigo_fila_fin,
		descripcion_fila_fin,
		completo_fila_fin,
		completo_estante_fin,
	}

	private static DetEstanteMovSalidaConDS instance;

	/**
	 * Creates the instance on the first call with no jasper name and returns that object
	 * afterwards; the module name matches the entry-movement data source.
	 */
	public static DetEstanteMovSalidaConDS getInstance() {
		if (instance == null) {
			instance = new DetEstanteMovSalidaConDS(TypeDS.CRUD,
					"det_estante_mov_con", null);
		}
		return instance;
	}

	public DetEstanteMovSalidaConDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Builds the typed fields in order. The hidden integer primary key comes first, then the
		// required movement, vigencia, operations-centre and movement-type ids.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		f = new DataSourceField(Fields.id_det_estante_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_det_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaciones");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_estante_ini.toString(), FieldType.INTEGER, "Estante Origen");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_estante_fin.toString(), FieldType.INTEGER, "Estante Destino");
		fieldsDS.add(f);
		// cantidad is required while saldo is optional, and saldo_fin is declared but hidden.
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.saldo.toString(), FieldType.INTEGER, "Saldo");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.saldo_fin.toString(), FieldType.INTEGER, "Saldo Fin");
		f.setHidden(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Columns match record attributes by name, and the third argument is the width in pixels.
		// The two description columns have none and are sized by the grid.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat cellFormat = new CellFormat();
		f = new ListGridField(Fields.id_det_estante_mov_con.toString(), "Sec. Detalle Estante", 130);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		// Origin and destination shelves are displayed by description plus block, body and row
		// codes. These attributes are named in Fields but not declared in defineDataSourceFields.
		f = new ListGridField(Fields.descripcion_ini.toString(), "Estante Origen");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		f = new ListGridField(Fields.codigo_bloque_ini.toString(), "Bloque Orig.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.codigo_cuerpo_ini.toString(), "Cuerpo Orig.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.codigo_fila_ini.toString(), "Fila Orig.", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.descripcion_fin.toString(), "Estante Destino");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		f = new ListGridField(Fields.codigo_bloque_fin.toString(), "Bloque Dest.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.codigo_cuerpo_fin.toString(), "Cuerpo Dest.", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.codigo_fila_fin.toString(), "Fila Dest.", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		// estado and anulado set only a width and keep the default alignment.
		f = new ListGridField(Fields.estado.toString(), "Estado", 70);
		fields.add(f);
		f = new ListGridField(Fields.anulado.toString(), "Anulado", 70);
		fields.add(f);
		f = new ListGridField(Fields.cantidad.toString(), "Cantidad", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.saldo.toString(), "Saldo", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Each call to defineReplaceFieldItem replaces these references with new pickers.
	 */
	private CcEstante id_estante_ini;
	private CcEstante id_estante_fin;

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Only the two shelf pickers are created. Quantity therefore has no replacement item here,
		// and any entry restriction on it is left to whatever else edits the field.
		id_estante_ini = new CcEstante();
		id_estante_ini.setName(Fields.id_estante_ini.toString());
		id_estante_ini.setTitle("Estante Origen");
		id_estante_fin = new CcEstante();
		id_estante_fin.setName(Fields.id_estante_fin.toString());
		id_estante_fin.setTitle("Estante Destino");
		// The returned order is origin shelf first, then destination shelf.
		FormItem[] array = {id_estante_ini, id_estante_fin};
		return array;
	}
}
