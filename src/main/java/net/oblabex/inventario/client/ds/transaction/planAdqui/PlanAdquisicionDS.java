/*
 * Describes the acquisition plan records for the shared BaseDataSource machinery: the stored
 * columns, the grid columns and the edit form items. getInstance creates one CRUD data source for
 * module in_plan_adquisicion and every later call returns it. The grid shows lookup names such as
 * the operations centre, area and short document type in place of the stored ids, and turns the
 * anulado flag into a status word. The form uses picker components for vigencia, operations
 * centre, area and document type.
 */
package net.oblabex.inventario.client.ds.transaction.planAdqui;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class PlanAdquisicionDS extends BaseDataSource {
	
	/**
	 * Field keys for the record; the entries before the lookup comment are the stored columns
	 * declared in defineDataSourceFields, the rest are names used by the grid.
	 */
	public static enum Fields {
		id_plan_adquisicion,
		id_vigencia,
		id_cen_op,
		id_area,
		num_doc,
		id_ts_td,
		fecha_doc,
		observaciones,
		fecha_log,
		id_usuario,
		anulado,
		fecha_anu,
		motivo_anu,
		id_usuario_anu,
		
		// Campos LookUp
		nom_cen_op,
		descripcion_area,
		documento,
		descripcion,
		desccorta;
	}
	
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static PlanAdquisicionDS instance;
	
	public static PlanAdquisicionDS getInstance(){
		if(instance == null){
			// Registered as a CRUD data source on module in_plan_adquisicion with no report name.
			instance = new PlanAdquisicionDS(TypeDS.CRUD, "in_plan_adquisicion", null);
		}
		return instance;
	}
	
	public PlanAdquisicionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// id_plan_adquisicion is the primary key and is hidden from forms, so it is never typed by
		// the user.
		f = new DataSourceField(Fields.id_plan_adquisicion.toString(), FieldType.INTEGER, "id_plan_adquisicion");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "id_vigencia");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Operations centre and area are the only required fields of the record.
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "id_cen_op");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_area.toString(), FieldType.INTEGER, "id_area");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "num_doc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "id_ts_td");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "fecha_doc");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones");
		fieldsDS.add(f);
		
		// Audit and cancellation fields from here on are hidden; they are shown only through the
		// Estado column.
		f = new DataSourceField(Fields.fecha_log.toString(), FieldType.DATE, "fecha_log");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "id_usuario");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "fecha_anu");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "motivo_anu");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "id_usuario_anu");
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat cell = new CellFormat();
		
		f = new ListGridField(Fields.id_plan_adquisicion.toString(), "No. Plan", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operaciones", 250);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_area.toString(), "Area", 180);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_log.toString(), "Fecha Registro", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.num_doc.toString(), "No. Documento", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.desccorta.toString(), "Tipo Doc.", 120);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_doc.toString(), "Fecha Doc.", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.anulado.toString(), "Estado", 80);
		// Shows "Anulado" when the anulado attribute is true and "Activo" otherwise.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString())){
					return "Anulado";
				}else{
					return "Activo";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		CcVigencia id_vigencia = new CcVigencia();
		// Renamed so the picker binds to the id_vigencia column.
		id_vigencia.setName("id_vigencia");
		CcCentroOperaciones id_cen_op = new CcCentroOperaciones();
		CcArea id_area = new CcArea();
		CcTextItem num_doc = new CcTextItem(Fields.num_doc.toString(), "No. Documento");
		num_doc.setLength(20);
		CcTipoDocumento id_ts_td = new CcTipoDocumento();
		CcDateItem fecha_doc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
		fecha_doc.setColSpan(4);
		// The date is typed as text and not forced to a valid date, and starts empty.
		fecha_doc.setUseTextField(true);
		fecha_doc.setEnforceDate(false);
		fecha_doc.setValue((String) null);
		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		// Observaciones is limited to 250 characters and spans four columns.
		observaciones.setLength(250);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");
		
		FormItem[] array = new FormItem[]{id_vigencia, id_cen_op, id_area, id_ts_td,
				num_doc, fecha_doc, observaciones};
		
		return array;
	}

}
