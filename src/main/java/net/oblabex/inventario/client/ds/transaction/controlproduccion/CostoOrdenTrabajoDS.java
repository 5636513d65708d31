/*
 * Describes labour cost entries charged to work orders, as a CRUD data source on module
 * in_costo_orden_trabajo with report inf_costo_total. The data source itself declares only four
 * integer fields: its own primary key plus the order's three-part key. The grid shows many more
 * columns, such as names, dates, person, month and amounts, which it reads from record attributes
 * that are not declared as data source fields. No replacement form items are defined.
 */
package net.oblabex.inventario.client.ds.transaction.controlproduccion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CostoOrdenTrabajoDS extends BaseDataSource {

	public static enum Fields {
		id_costo_orden_trabajo, id_orden_trabajo, id_vigencia, id_cen_op,
		id_mae_ter, id_anhos, id_meses, cantidad_horas, valor, hora_mes,
		valor_deven, valor_cesan, valor_aporte, valor_provi, valor_base,
		nom_cen_op, desc_tipser, fecha_orden, estado, anulado,
		completo_persona,mes
	};

	private static CostoOrdenTrabajoDS instance = null;

	/**
	 * Builds one shared instance on the first call; later calls return that same object.
	 */
	public static CostoOrdenTrabajoDS getInstance() {
		if (CostoOrdenTrabajoDS.instance == null) {
			CostoOrdenTrabajoDS.instance = new CostoOrdenTrabajoDS(TypeDS.CRUD, 
					"in_costo_orden_trabajo",
					"inf_costo_total");
		}
		return CostoOrdenTrabajoDS.instance;
	}
	
	public CostoOrdenTrabajoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_costo_orden_trabajo
				.toString(), FieldType.INTEGER, "id_costo_orden_trabajo");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_orden_trabajo.toString(),
				FieldType.INTEGER, "id_orden_trabajo");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,
				"id_vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"id_cen_op");
		f.setRequired(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(Fields.id_vigencia.toString(),
				"Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.id_orden_trabajo.toString(), "Orden No.",
				60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación",
				230);
		fields.add(f);
		f = new ListGridField(Fields.desc_tipser.toString(), "Tipo Servicio",
				120);
		fields.add(f);
		f = new ListGridField(Fields.fecha_orden.toString(), "Fecha Orden", 80);
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		// Ignores the cell value and derives the status from two flags, checking anulado first so
		// a voided order reads Anulado whatever estado holds. For example, anulado false with
		// estado true gives Abierto, and both false gives Cerrado.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				} else if (record.getAttributeAsBoolean(Fields.estado
						.toString())) {
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		
		// No width is given, so the grid decides this column's width.
		f = new ListGridField(Fields.completo_persona.toString(), "Persona");
		fields.add(f);
		
		f = new ListGridField(Fields.id_anhos.toString(), "Año", 50);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.mes.toString(), "Mes", 70);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.cantidad_horas.toString(), "Cantidad Hr.",
				80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString(), "Valor Costo", 110);
		// Combines the MONEY and TOKEN_STRONG formats, the same pair used for valor_base below.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{
				CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.hora_mes.toString(), "Hora Mes", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_base.toString(), "Valor Base", 120);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{
				CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
