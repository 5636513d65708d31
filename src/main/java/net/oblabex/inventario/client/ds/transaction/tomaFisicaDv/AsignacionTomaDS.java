/*
 * Describes an inventory-count assignment for a data-bound client: the stored fields with
 * id_asignacion_toma as hidden key, the grid columns, and the form items. The grid reads
 * descriptive attributes such as completo_res, desc_espacio and desc_almac that are not declared
 * as data source fields, and shows empty ones as a dash. Its state column combines the anulado and
 * estado flags into one label. The form sends estado as true from a hidden checkbox, so new
 * assignments start out open.
 */
package net.oblabex.inventario.client.ds.transaction.tomaFisicaDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

public class AsignacionTomaDS extends BaseDataSource{

	/**
	 * Created lazily by getInstance and shared after that.
	 */
	private static AsignacionTomaDS instance = null;
	public enum Fields{
		id_asignacion_toma,
		fecha_fin,
		fecha_inicio, 
		descripcion,
		estado,
		anulado,
		fecha_anu,
		motivo_anu,
		id_toma_inventario,
		fecha_ini_toma,
		fecha_fin_toma,
		desc_toma,
		anulado_toma,
		motivo_anu_toma,
		fecha_anu_toma,
		estado_toma,
		id_mae_ter_res,
		num_doc,
		razon_soc,
		completo,
		id_espacio,
		id_tipo_almacenamiento,
		id_mae_ter,
		completo_res,
		desc_espacio,
		desc_almac;
	}

	public static AsignacionTomaDS getInstance() {

		if(instance == null)
		{
			// CRUD data source for module asignacion_toma with no report name.
			instance = new AsignacionTomaDS(TypeDS.CRUD, "asignacion_toma", null);
		}
		return instance;
	}


	public AsignacionTomaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}


	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		
		f = new DataSourceField(Fields.id_asignacion_toma.toString(), FieldType.INTEGER, "No. Asignación");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Fields from here to id_espacio are required before validation passes. Storage type and
		// responsible may stay empty, and the grid then shows a dash for them.
		f = new DataSourceField(Fields.id_toma_inventario.toString(), FieldType.INTEGER, "No. Toma Inventario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
		f.setRequired(true);
		fieldsDS.add(f);

		// The declared length of 999 matches the limit set on the form's text area.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 999);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter_res.toString(), FieldType.INTEGER, "Revisor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "Espacio");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Responsable");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		// Cancellation data stays hidden, but anulado still drives the grid's state label.
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación", 150);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulación");
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		CellFormat cf = new CellFormat();

		f = new ListGridField(Fields.id_asignacion_toma.toString(), "No. Asig.", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.completo_res.toString(), "Revisor Toma", 160);
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 180);
		fields.add(f);

		f = new ListGridField(Fields.desc_almac.toString(), "Tipo Almacenamiento", 150);
		// Null or empty text is shown as a dash, so null or "" becomes "-". Any other value is
		// turned into text by string concatenation.
		f.setCellFormatter(new CellFormatter()
		{
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(value == null || (value).equals(""))
					return "-";
				else
					return value+"";
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Responsable Inventario", 150);
		// Same dash rule for the responsible person's name.
		f.setCellFormatter(new CellFormatter()
		{
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(value == null || (value).equals(""))
					return "-";
				else
					return value+"";
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");		
	    fields.add(f);

		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado", 70);
		// anulado is checked first, so a cancelled row reads Anulado even when estado is true.
		// Otherwise estado true gives Abierto and false gives Cerrado.
		f.setCellFormatter(new CellFormatter()
		{
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())) return "Anulado";
				else if(record.getAttributeAsBoolean(Fields.estado.toString())) return "Abierto";	
				else return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {

		// Reviewer selector bound to id_mae_ter_res, the required reviewer field.
		CcTercero ter = new CcTercero();
		ter.setName(Fields.id_mae_ter_res.toString());
		ter.setTitle("Revisor");
		
		CcDateItem fechainicio = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", false);
		CcDateItem fechafin = new CcDateItem(Fields.fecha_fin.toString(), "Fecha Fin", false);
		
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(999);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");
		
		// The space, storage type and responsible items get no name here, so the field each binds
		// to is set by its own class.
		CcEspacio espa = new CcEspacio();
		CcTipoAlmacenamiento tipoAl = new CcTipoAlmacenamiento();
		CcTercero prop = new CcTercero();
		prop.setTitle("Responable");
		
		// Hidden and defaulted to true, so a new assignment is saved with estado true and shows as
		// Abierto in the grid.
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setVisible(false);
		estado.setDefaultValue(true);
		
		FormItem[] array = {ter, fechainicio, fechafin, desc, estado, espa, tipoAl, prop};
		return array;
	}

}
