/*
 * Defines a CRUD data source for the hours a person worked on a work order, using
 * "in_inf_trabajo_persona" as both module and report name, with one lazily built instance. Its own
 * hidden integer id is the only primary key. The order number, vigencia and centre id are marked
 * required, which ties each record to one order. The grid shows thirteen columns that mix order
 * details with the labour entry itself: type of labour, person, date, hours and start and end
 * times.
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

public class InfTrabajoPersonaDS extends BaseDataSource {

	/**
	 * Each constant name, through toString(), is the record attribute a field or column reads.
	 */
	public enum Fields {
		id_trabajo_persona, 
		id_orden_trabajo ,
		id_vigencia ,
		id_cen_op ,
		id_tipo_labor ,
		id_mae_ter , 
		fecha_trabajo ,
		cantidad_horas ,
		hora_ini ,
		hora_ini_sel ,
		hora_fin ,
		hora_fin_sel ,
		observaciones ,
		fecha_log ,
		id_usuario, 
		tipo_labor,
		num_doc_persona,
		razon_soc_persona,		
		completo_persona,
		num_doc_crea,
		razon_soc_crea,
		nom_cen_op,
		desc_tipser,
		fecha_orden, 
		completo, 
		titulo_libro
	}

	/**
	 * Stays null until getInstance first runs.
	 */
	private static InfTrabajoPersonaDS instance;

	/**
	 * Unlike the query-type report sources beside it, this one is built as TypeDS.CRUD. The
	 * instance is created once and reused on later calls.
	 */
	public static InfTrabajoPersonaDS getInstance() {
		if (instance == null) {
			instance = new InfTrabajoPersonaDS(TypeDS.CRUD,"in_inf_trabajo_persona", "in_inf_trabajo_persona");
		}
		return instance;
	}

	public InfTrabajoPersonaDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds a new array of four integer fields on each call. Only id_trabajo_persona is the key,
	 * and it is hidden. The other three fields identify the work order and are marked required.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;

		f = new DataSourceField(Fields.id_trabajo_persona.toString(), FieldType.INTEGER, "id_trabajo_persona");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.id_orden_trabajo.toString(), FieldType.INTEGER, "id_orden_trabajo");
		f.setRequired(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		 
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaci\u00f3n");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	/**
	 * Returns thirteen columns in display order. The first five repeat order data, and the rest
	 * describe the labour entry.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();

		ListGridField f = null;
		f = new ListGridField(Fields.id_vigencia.toString(),
	             "Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_orden_trabajo.toString(),
				             "Orden No.", 70);
		f.setAlign(Alignment.RIGHT);
			fields.add(f);

		f = new ListGridField(Fields.nom_cen_op.toString(),
							"Centro Operaci\u00f3n", 150);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipser.toString(),
						"Tipo Servicio", 120);
		fields.add(f);	

		f = new ListGridField(Fields.fecha_orden.toString(),
						"Fecha Orden", 80);
		f.setAlign(Alignment.CENTER);		 
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		
		f = new ListGridField(Fields.titulo_libro.toString(),
						"Titulo del Libro");
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_labor.toString(),
				"Tipo Labor",120);
		fields.add(f);		
		
		f = new ListGridField(Fields.completo_persona.toString(),
				"Persona");
	    fields.add(f);	
	    
	    // The work date uses the same day-first short format as the order date above.
	    f = new ListGridField(Fields.fecha_trabajo.toString(),
				"Fecha Trabajo",90);
		f.setAlign(Alignment.CENTER);		 
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
	    fields.add(f);
	    

		// cantidad_horas is shown under the heading "Cantidad", centred, with no formatter.
		f = new ListGridField(Fields.cantidad_horas.toString(),
				"Cantidad", 80);
		f.setAlign(Alignment.CENTER);
	    fields.add(f);

	    // The start and end times are shown as stored. The hora_ini_sel and hora_fin_sel constants
	    // are not used for any column.
	    f = new ListGridField(Fields.hora_ini.toString(),
				"Hora Inicio", 80);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.hora_fin.toString(),
				"Hora Fin", 80);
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
