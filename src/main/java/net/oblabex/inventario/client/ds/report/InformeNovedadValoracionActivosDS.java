/*
 * Defines a query-type data source for asset valuation records, with "nov_val_elem" as module name
 * and "inf_nov_val_act" as report name, and one instance built on first request. Seven typed
 * fields are declared, including a hidden integer key, two dates and text fields with set lengths.
 * The grid shows seven columns named by the Fields enum. The valuation type column turns a numeric
 * code into a label, and the supporting document type column reads descripcion, which has no typed
 * field here.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class InformeNovedadValoracionActivosDS extends BaseDataSource {

	/**
	 * Each constant name, through toString(), is the record attribute that a field or column
	 * reads.
	 */
	public enum Fields {
		id_novedad_val_elemento, 
		fecha_novedad ,
		num_doc_sop ,  
		id_ts_td ,
		fecha_doc_sop,
		observaciones,
		documento,
		descripcion,
		desccorta,
		id_tipo_valoracion
	}

	/**
	 * Stays null until getInstance first runs.
	 */
	private static InformeNovedadValoracionActivosDS instance;

	public static InformeNovedadValoracionActivosDS getInstance() {
		if (instance == null) {
			// Unlike the other report sources here, the module and report names differ.
			instance = new InformeNovedadValoracionActivosDS(TypeDS.QUERY,"nov_val_elem", "inf_nov_val_act");
		}
		return instance;
	}

	public InformeNovedadValoracionActivosDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds seven fields on each call. id_novedad_val_elemento is the only key and is hidden.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;

		f = new DataSourceField(Fields.id_novedad_val_elemento.toString(), FieldType.INTEGER, "id_novedad_val_elemento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		
	    f = new DataSourceField(Fields.fecha_novedad.toString(),
				FieldType.DATE, "fecha_novedad");
	    fieldsDS.add(f);

	    f = new DataSourceField(Fields.id_tipo_valoracion.toString(),
	    		FieldType.INTEGER, "Tipo Valoración");
	    fieldsDS.add(f);
	    
	    // The fourth argument sets a maximum length of 20 characters, and observaciones below gets
	    // 1024.
	    f = new DataSourceField(Fields.num_doc_sop.toString(), FieldType.TEXT, "num_doc_sop",
				20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER,
				"id_ts_td");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_doc_sop.toString(),
				FieldType.DATE, "fecha_doc_sop");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(),
				FieldType.TEXT, "observaciones", 1024);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	/**
	 * Returns seven columns in display order. observaciones gets no explicit width.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;

		f = new ListGridField(Fields.id_novedad_val_elemento.toString(),
				              "Sec. Novedad",90);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.fecha_novedad.toString(),
	    					  "Fecha Novedad",120);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);

	    f = new ListGridField(Fields.id_tipo_valoracion.toString(),
	    					  "Tipo Valoración",130);
	    // Reads the code as a string and compares it with "1" and "2". "2" gives "Avaluo", and "1"
	    // gives "Valoración". Any other value, including a missing one (equalsIgnoreCase returns
	    // false for null), also gives "Valoración".
	    f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if("1".equalsIgnoreCase(record.getAttributeAsString(Fields.id_tipo_valoracion.toString()))){
					return "Valoración";
				}else if("2".equalsIgnoreCase(record.getAttributeAsString(Fields.id_tipo_valoracion.toString()))){
					return "Avaluo";
				}else{
					return "Valoración";
				}
			}
		});
	    f.setAlign(Alignment.LEFT);
	    fields.add(f);
	    
	   // The document number is a TEXT field but is right-aligned.
	   f = new ListGridField(Fields.num_doc_sop.toString(),
				             "No Doc. Soporte", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(),
				              "Tipo Doc. Soporte",220);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_doc_sop.toString(),
							  "Fecha Doc. Soporte", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(),
				              "Observaciones");
        fields.add(f);

		
		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Callers receive null rather than an empty array.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
