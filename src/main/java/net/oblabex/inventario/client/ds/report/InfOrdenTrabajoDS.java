/*
 * Defines a query-type report data source for work orders, using "in_inf_orden_trabajo" as both
 * module and report name, with a single lazily built instance. Three integer fields are all marked
 * primary key, so a record is identified by the combination of order number, vigencia and centre
 * id. The grid shows twelve columns named by the Fields enum. Three of those columns are dates
 * shown in European short form. The status column is computed from two boolean attributes of the
 * record rather than from its own cell value.
 */
package net.oblabex.inventario.client.ds.report;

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

public class InfOrdenTrabajoDS extends BaseDataSource {
	/**
	 * Constant names, through toString(), are the attribute names read from each record, including
	 * anulado and estado, which the status formatter reads.
	 */
	public enum Fields {
		id_orden_trabajo, 
		id_vigencia, 
		id_cen_op, 
		completo_ord, 
		id_tipo_servicio, 
		fecha_orden, 
		id_mae_ter, 
		titulo_libro, 
		titulo_revista, 
		volumen, 
		numero, 
		cantidad, 
		observaciones, 
		fecha_recepcion, 
		fecha_entrega, 
		costo_trabajo, 
		fecha_log, 
		id_usuario, 
		estado, 
		anulado, 
		fecha_anu, 
		motivo_anu, 
		id_usuario_anu, 
		nom_cen_op, 
		prefijo, 
		aplica_orden, 
		desc_tipser, 
		abre_tipser,
		num_doc,
		razon_soc,
		completo, 
		dv,
		id_tipo_doc, 
		desc_tipide, 
		abre_tipide,
		num_doc_terusu, 
		razon_soc_terusu,  
		num_doc_terusuanu, 
		razon_soc_terusuanu
	}

	/**
	 * Stays null until getInstance first runs.
	 */
	private static InfOrdenTrabajoDS instance;

	/**
	 * Builds the instance once and returns the same object on every later call.
	 */
	public static InfOrdenTrabajoDS getInstance() {
		if (instance == null) {
			instance = new InfOrdenTrabajoDS(TypeDS.QUERY,"in_inf_orden_trabajo", "in_inf_orden_trabajo");
		}
		return instance;
	}

	public InfOrdenTrabajoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Makes a fresh array on each call. All three fields are set as primary key, so none of them
	 * alone identifies an order. The order number and vigencia are hidden, while id_cen_op stays
	 * visible.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;

		f = new DataSourceField(Fields.id_orden_trabajo.toString(), FieldType.INTEGER, "Orden No.");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "id_cen_op");
		f.setPrimaryKey(true);
		fieldsDS.add(f);


		return fieldsDS.toArray(new DataSourceField[] {});
	}

	/**
	 * Returns twelve columns in display order. titulo_libro and observaciones get no explicit
	 * width.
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
				             "Orden No.", 60);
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
		// TOEUROPEANSHORTDATE shows the day before the month.
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(),
			  "Cliente", 180);
		fields.add(f);

		f = new ListGridField(Fields.titulo_libro.toString(),
				  "Titulo del Libro");
		fields.add(f);

		f = new ListGridField(Fields.cantidad.toString(),
				  "Cantidad", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// The column is part of the grid but starts hidden.
		f = new ListGridField(Fields.observaciones.toString(),
				  "Observaciones");
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.fecha_recepcion.toString(),
				  "Fecha Recepci\u00f3n", 100);
		f.setAlign(Alignment.CENTER);		 
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_entrega.toString(),
				  "Fecha Entrega", 90);
		f.setAlign(Alignment.CENTER);		 
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(),
				  "Estado",60);
		// Ignores the cell value and derives the label from the whole record. anulado is checked
		// first, so a record with anulado true and estado true shows "Anulado". With estado true
		// alone it shows "Abierto". Any other combination shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())){
					return "Anulado";
				}else if(record.getAttributeAsBoolean(Fields.estado.toString())){
					return "Abierto";
				}else{
					return "Cerrado";
				}
				
			}
		});		
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Callers receive null, not an empty array.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
