/*
 * Describes a transfer detail row that moves a quantity from an origin shelf to a destination
 * shelf, in three views for BaseDataSource: typed record fields, grid columns and form editors.
 * The Fields enum names every column; the record fields declare only twelve of them, while the
 * grid also shows the descripcion and codigo columns for the _ini and _fin sides, which are named
 * only in the enum. A single lazily created instance, of type CRUD under module name
 * "det_estante_mov_con" with no report name, is shared through getInstance.
 */
package net.oblabex.inventario.client.ds.transaction.inventarioCon;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEstante;

public class DetEstanteMovTrasladoConDS extends BaseDataSource {

	/**
	 * Editors for the origin and destination shelf; both stay null until defineReplaceFieldItem
	 * runs, and each call replaces them.
	 */
	private CcEstante id_estante_ini;
	private CcEstante id_estante_fin;
	/**
	 * Quantity editor and balance editor, built in defineReplaceFieldItem alongside the shelf
	 * editors.
	 */
	private CcTextItem cantidad;
	private CcTextItem saldo;
	
	/**
	 * Each constant's toString is used as the field name, so renaming a constant renames the
	 * column in records, grid and form at once.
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
		completo_estante_fin		
	}
	
	private static DetEstanteMovTrasladoConDS instance;
	
	/**
	 * Builds the instance on the first call and returns that same object afterwards; the
	 * constructor stays public, so separate instances can still be made.
	 */
	public static DetEstanteMovTrasladoConDS getInstance() {		
		if(instance == null) {
			instance = new DetEstanteMovTrasladoConDS(TypeDS.CRUD, "det_estante_mov_con", null);
		}		
		return instance;
	}
	
	public DetEstanteMovTrasladoConDS(TypeDS typeDS, String mod_name, String jasper_name) {		
		super(typeDS, mod_name, jasper_name);		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {		
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The only field marked as primary key, hidden so it is not offered for editing.
		DataSourceField f = new DataSourceField( Fields.id_det_estante_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.id_det_mov_con.toString(), FieldType.INTEGER, "Id Detalle Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaciones");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
				
		// Origin and destination shelf are not marked required, unlike cantidad and the four id
		// fields above.
		f = new DataSourceField( Fields.id_estante_ini.toString(), FieldType.INTEGER, "Estante Origen");
		fieldsDS.add(f);
		
		f = new DataSourceField( Fields.id_estante_fin.toString(), FieldType.INTEGER, "Estante Destino");
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");	
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField( Fields.saldo.toString(), FieldType.INTEGER, "Saldo");
		fieldsDS.add(f);
		
		// saldo_fin exists only in the record: it has no grid column and no form editor.
		f = new DataSourceField(Fields.saldo_fin.toString(), FieldType.INTEGER, "Saldo Fin");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// A zero-length array argument makes toArray return a new array sized to the collection,
		// keeping the order in which the fields were added.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		new CellFormat();
		
		// Columns appear in the order they are added; the number is the width, and the two
		// descripcion columns have none.
		ListGridField f = new ListGridField(Fields.id_det_estante_mov_con.toString(), "Sec. Detalle Estante", 130);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);													
		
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
		
		// estado and anulado are hidden BOOLEAN record fields, yet they are listed here as visible
		// grid columns.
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
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// A new editor is created on every call, so references kept from an earlier call point to
		// items no longer returned.
		id_estante_ini = new CcEstante();
		id_estante_ini.setName(Fields.id_estante_ini.toString());		
		id_estante_ini.setTitle("Estante Origen");
		
		id_estante_fin = new CcEstante();
		id_estante_fin.setName(Fields.id_estante_fin.toString());		
		id_estante_fin.setTitle("Estante Destino");
		
		cantidad = new CcTextItem(Fields.cantidad.toString(), "Cantidad");
		// One validator with a minimum of 1 and no maximum, shared by cantidad and saldo: 0 fails,
		// 1 and larger pass.
		IntegerRangeValidator val = new IntegerRangeValidator();
		val.setMin(1);
		cantidad.setValidators(new Validator[]{val});
		// Only digit keys get through, so a minus sign or decimal point cannot be typed; a typed 0
		// still reaches the validator and fails it.
		cantidad.setKeyPressFilter("[0-9]");
		cantidad.setTextAlign(Alignment.RIGHT);
		cantidad.setWidth(150);
		
		saldo = new CcTextItem(Fields.saldo.toString(), "Saldo");
		saldo.setValidators(new Validator[]{val});
		saldo.setKeyPressFilter("[0-9]");
		saldo.setTextAlign(Alignment.RIGHT);
		saldo.setWidth(150);
		// saldo is disabled and hidden, but it still carries the shared validator and is still
		// part of the returned items.
		saldo.setDisabled(true);
		saldo.setVisible(false);
		
		// The form items are returned in this order: origin, destination, quantity, balance.
		FormItem[] fi = {id_estante_ini, id_estante_fin, cantidad, saldo};
		return fi;
	}

	
}
