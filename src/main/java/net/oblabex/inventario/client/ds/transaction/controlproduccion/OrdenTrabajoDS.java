/*
 * Describes work orders as a CRUD data source on module in_orden_trabajo with report
 * in_inf_orden_trabajo, keyed by order number, vigencia and operations centre.
 * defineDataSourceFields declares the stored fields and marks which are required or hidden.
 * defineListGridFields builds the order list with a computed status column, and
 * defineReplaceFieldItem builds the edit form items. That last method also stores the
 * operations-centre, service-type and client pickers in instance fields, so the shared instance
 * keeps references to the items it built most recently.
 */
package net.oblabex.inventario.client.ds.transaction.controlproduccion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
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
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoServicio;

public class OrdenTrabajoDS extends BaseDataSource {

	/**
	 * These three are set only by defineReplaceFieldItem and are null until it runs; each call
	 * replaces them with new items.
	 */
	private CcCentroOperaciones id_cen_op;
	private CcTipoServicio id_tipo_servicio;
	private CcTercero id_mae_ter;

	public static enum Fields {
		id_cc, id_orden_trabajo, id_vigencia, id_cen_op, completo_ord,
		id_tipo_servicio, fecha_orden, id_mae_ter, titulo_libro, 
		titulo_revista, volumen, numero, cantidad, observaciones,
		fecha_recepcion, fecha_entrega, costo_trabajo, fecha_log,
		id_usuario, estado, anulado, fecha_anu, motivo_anu,
		id_usuario_anu, nom_cen_op,
		prefijo, aplica_orden, desc_tipser, abre_tipser, num_doc,
		razon_soc, completo, dv, id_tipo_doc, desc_tipide, abre_tipide,
		num_doc_terusu, razon_soc_terusu, num_doc_terusuanu, 
		razon_soc_terusuanu
	};

	private static OrdenTrabajoDS instance = null;

	public static OrdenTrabajoDS getInstance() {
		if (OrdenTrabajoDS.instance == null) {
			OrdenTrabajoDS.instance = new OrdenTrabajoDS(TypeDS.CRUD, "in_orden_trabajo"
					, "in_inf_orden_trabajo");
		}
		return OrdenTrabajoDS.instance;
	}
	
	public OrdenTrabajoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// The first two key fields are hidden, while id_cen_op, the third key part, stays visible.
		// The third constructor argument is the title; most fields below simply repeat their names
		// there.
		DataSourceField f = new DataSourceField(Fields.id_orden_trabajo.toString(), 
				FieldType.INTEGER,"Orden No.");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,"Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,"id_cen_op");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_servicio.toString(), FieldType.INTEGER,
				"id_tipo_servicio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_orden.toString(), FieldType.DATE,
				"fecha_orden");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,
				"id_mae_ter");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// cantidad and titulo_libro are required, as are the service type, order date and client,
		// while the remaining text and date fields are optional.
		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER,
				"cantidad");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.titulo_libro.toString(), FieldType.TEXT,
				"titulo_libro");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.titulo_revista.toString(), FieldType.TEXT,
				"titulo_revista");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.volumen.toString(), FieldType.TEXT,
				"volumen");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.numero.toString(), FieldType.TEXT,
				"numero");
		fieldsDS.add(f);
		
		// The extra argument sets a length of 999 for observaciones; motivo_anu below gets a
		// length of 256 the same way.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT,
				"Observaciones",999);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_recepcion.toString(), FieldType.DATE,
				"fecha_recepcion");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_entrega.toString(), FieldType.DATE,
				"fecha_entrega");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.costo_trabajo.toString(), FieldType.INTEGER,
				"costo_trabajo");
		fieldsDS.add(f);
		
		// The status and void flags are optional hidden booleans; the grid's status column reads
		// both to show Anulado, Abierto or Cerrado.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT
				, "Motivo Anulación", 256);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER,
				"Id Usuario Anu");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f = new ListGridField(Fields.id_vigencia.toString(),"Vigencia", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.id_orden_trabajo.toString(),"Orden No.",60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación", 150);
		fields.add(f);
		f = new ListGridField(Fields.desc_tipser.toString(), "Tipo Servicio", 120);
		fields.add(f);
		f = new ListGridField(Fields.fecha_orden.toString(), "Fecha Orden", 80);
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		// Shows the client from the completo record attribute, which is not declared among the
		// data source fields.
		f = new ListGridField(Fields.completo.toString(), "Cliente", 180);
		fields.add(f);
		f = new ListGridField(Fields.titulo_libro.toString(), "Titulo del Libro");
		fields.add(f);
		f = new ListGridField(Fields.cantidad.toString(),"Cantidad", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		// Kept as a column but hidden by default.
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		f.setHidden(true);
		fields.add(f);
		f = new ListGridField(Fields.fecha_recepcion.toString(),"Fecha Recepción", 100);
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		f = new ListGridField(Fields.fecha_entrega.toString(), "Fecha Entrega", 90);
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		// Follows the same rule as the cost list: anulado is checked before estado, so a voided
		// order shows Anulado even if it is still flagged open. Otherwise estado true shows
		// Abierto and false shows Cerrado.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				}else if (record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// The operations-centre picker is required but invisible, so its value comes from its
		// default: the application property stored under the name of CentroOperacionDS's
		// id_cen_op_log field.
		id_cen_op = new CcCentroOperaciones();
		id_cen_op.setRequired(true);
		id_cen_op.setName(Fields.id_cen_op.toString());
		id_cen_op.setTitle("Centro Operaciones");
		id_cen_op.setVisible(false);
		id_cen_op.setDefaultValue(AppPropertiesHolder.getInstance()
					.getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));	

		CcDateItem fecha_orden = new CcDateItem(Fields.fecha_orden.toString(),
				"Fecha Orden", false);
		// Disabled, so the order date cannot be edited in this form.
		fecha_orden.setDisabled(true);
		
		id_tipo_servicio = new CcTipoServicio();
		id_mae_ter = new CcTercero();
		id_mae_ter.setTitle("Cliente");
		
		// These text items are named with literal strings equal to the Fields names, so they refer
		// to the same record attributes.
		CcTextItem titulo_libro = new CcTextItem("titulo_libro", "Titulo del Libro");
		CcTextItem titulo_revista = new CcTextItem("titulo_revista", "Título de la Revista");
		
		CcTextItem volumen = new CcTextItem("volumen", "Volumen");
		volumen.setWidth(100);
		volumen.setTextAlign(Alignment.CENTER);
		
		CcTextItem numero = new CcTextItem("numero", "Número");
		numero.setWidth(100);
		numero.setTextAlign(Alignment.CENTER);
		
		CcTextItem cantidad = new CcTextItem("cantidad", "Cantidad/Tiraje");
		cantidad.setWidth(100);
		cantidad.setTextAlign(Alignment.CENTER);
		// Only digit keys are accepted, matching the INTEGER type declared for cantidad.
		cantidad.setKeyPressFilter("[0-9]");

		final TextAreaItem observaciones = new TextAreaItem(
				Fields.observaciones.toString(), "Observaciones");
		// The form item allows the 999 characters the data source field above declares.
		observaciones.setLength(999);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");

		final CcDateItem fecha_recepcion = new CcDateItem(
				Fields.fecha_recepcion.toString(), "Fecha Recepción", false);
		final CcDateItem fecha_entrega = new CcDateItem(
				Fields.fecha_entrega.toString(), "Fecha Entrega", false);
		// Runs after both date items exist and passes reception first and delivery second, so the
		// helper can relate the two dates.
		DateToolSH.validarRangoFechas(fecha_recepcion, fecha_entrega);
		
		// Kept in the form but hidden; its title just repeats the name.
		CcTextItem costo_trabajo = new CcTextItem("costo_trabajo","costo_trabajo");
		costo_trabajo.setVisible(false);
		
		// The items are returned in this order; id_cen_op and costo_trabajo are included even
		// though they are not visible.
		FormItem[] array = {id_cen_op, fecha_orden, id_tipo_servicio, id_mae_ter,
				titulo_libro, titulo_revista, volumen, numero,
				cantidad, observaciones, fecha_recepcion, fecha_entrega,costo_trabajo};
		return array;
	}

}
