/*
 * Describes valuation-novelty records to the SmartGWT data layer through one shared instance. That
 * instance supplies the data-source field list, the grid columns used to list records, and the
 * form items that replace the default editors. The valuation type travels as the code "1" or "2".
 * The grid formatter and the form's select map turn those codes into the same two labels, so a new
 * code has to be added in both places. The form items are rebuilt on every call to
 * defineReplaceFieldItem, and the instance fields keep the latest ones.
 */
package net.oblabex.inventario.client.ds.transaction.novValElem;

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
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class NovedadValoracionElementosDS extends BaseDataSource   {
	
	
	private CcDateItem fecha_novedad;
	private CcTextItem num_doc_sop;
	private CcTipoDocumento tipo_doc;
	private CcDateItem fecha_doc_sop;
	private TextAreaItem observaciones;

	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static NovedadValoracionElementosDS instance;

	/**
	 * Constant names double as record attribute keys through toString. No DataSourceField here
	 * uses documento, descripcion or desccorta, and descripcion appears only as a grid column
	 * name.
	 */
	public static enum Fields {
		
		id_novedad_val_elemento, fecha_novedad, num_doc_sop, id_ts_td, fecha_doc_sop, observaciones, 
		documento, descripcion, desccorta, id_tipo_valoracion
		
	}

	/**
	 * Builds the CRUD instance lazily, with "nov_val_elem" as both the module name and the report
	 * name; later calls return that same object.
	 */
	public static NovedadValoracionElementosDS getInstance() {
		if (instance == null) {

			instance = new NovedadValoracionElementosDS(TypeDS.CRUD, "nov_val_elem",
					"nov_val_elem");
		}
		return instance;
	}	
	
	

	public NovedadValoracionElementosDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}


	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The hidden integer primary key identifies each novelty record; the grid still lists it
		// as "Sec. Novedad".
		DataSourceField f = new DataSourceField(Fields.id_novedad_val_elemento.toString(), FieldType.INTEGER,
				"id_novedad_val_elemento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);		

		f = new DataSourceField(Fields.fecha_novedad.toString(), FieldType.DATE, "fecha_novedad");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_valoracion.toString(), FieldType.INTEGER, "Tipo Valoración");
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.num_doc_sop.toString(), FieldType.TEXT, "num_doc_sop", 20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "id_ts_td");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_doc_sop.toString(), FieldType.DATE, "fecha_doc_sop");
		fieldsDS.add(f);

		// The data source allows 1024 characters of text, while the form's text area below limits
		// input to 250.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones", 1024);
		fieldsDS.add(f);
		

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
	
		f = new ListGridField(Fields.id_novedad_val_elemento.toString(), "Sec. Novedad", 90);
		fields.add(f);

		f = new ListGridField(Fields.fecha_novedad.toString(), "Fecha Novedad", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.id_tipo_valoracion.toString(), "Tipo Valoración", 130);

		// Reads the code from the record rather than from the cell value: "1" gives "Valoración",
		// "2" gives "Avaluo", and any other value, including a missing one, falls back to
		// "Valoración".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if ("1".equalsIgnoreCase(record.getAttributeAsString(Fields.id_tipo_valoracion.toString()))) {
					return "Valoración";
				} else if ("2".equalsIgnoreCase(record.getAttributeAsString(Fields.id_tipo_valoracion.toString()))) {
					return "Avaluo";
				}
				return "Valoración";
			}
		});
		f.setAlign(Alignment.LEFT);
		
		fields.add(f);		

		f = new ListGridField(Fields.num_doc_sop.toString(), "No Doc. Soporte", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// This column shows each record's descripcion attribute as the support document type, not
		// the id_ts_td code.
		f = new ListGridField(Fields.descripcion.toString(), "Tipo Doc. Soporte", 220);
		fields.add(f);

		f = new ListGridField(Fields.fecha_doc_sop.toString(), "Fecha Doc. Soporte", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);		

		return fields.toArray((new ListGridField[] {}));
	}		

	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		fecha_novedad = new CcDateItem("fecha_novedad" ,"Fecha Novedad",false,true);
		fecha_novedad.setRequired(true);
		fecha_novedad.setDisabled(true);
		// The default novelty date comes from the application property fecha_proceso_inv, parsed
		// with the Date(String) constructor, so the property must be in a form that constructor
		// accepts. The item is disabled, so the user keeps this date.
		String fecha_proceso_inv = AppPropertiesHolder.getInstance().getProperty("fecha_proceso_inv");
		Date fech = new Date(fecha_proceso_inv);
		fecha_novedad.setDefaultValue(fech);

		// The LinkedHashMap's insertion order fixes the option order, "1" before "2"; these codes
		// match the ones in the grid formatter.
		LinkedHashMap < String, String> valueMap = new LinkedHashMap < String, String> ();
		valueMap.put("1","Valoración");
		valueMap.put("2","Avaluo");
		
		FormItem id_tipo_valoracion  = BuilSelectItem.buildSelectItemMap(
				"id_tipo_valoracion", "Tipo Valoración", valueMap, null);
		
		id_tipo_valoracion.setRequired(true);		
		
		num_doc_sop = new CcTextItem(Fields.num_doc_sop.toString(), "No Doc. Soporte");
		num_doc_sop.setRequired(true);		

		tipo_doc = new CcTipoDocumento();
		tipo_doc.setRequired(true);		
		
		fecha_doc_sop = new CcDateItem(Fields.fecha_doc_sop.toString(), "Fecha Doc.", false);
		fecha_doc_sop.setRequired(true);
		
		observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setLength(250);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");
		
		
		FormItem[] array = { fecha_novedad, num_doc_sop, tipo_doc, fecha_doc_sop, observaciones, id_tipo_valoracion };

		return array;
		
	}		
	
	
}
