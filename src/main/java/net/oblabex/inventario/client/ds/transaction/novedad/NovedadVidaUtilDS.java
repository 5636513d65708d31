/*
 * Describes useful-life novelty records to the SmartGWT data layer through one shared instance,
 * which supplies the data-source fields, the grid columns and the replacement form items. Audit
 * and annulment fields, the novelty date and the lookup descriptions are hidden, and the grid
 * shows the descriptions in place of the id codes. The form links two pickers: the space picker
 * starts disabled and filtered to structure "0", and becomes usable only after a structure is
 * chosen, whose id then becomes the filter. Two separator lines split the form into document data
 * and inventory data.
 */
package net.oblabex.inventario.client.ds.transaction.novedad;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class NovedadVidaUtilDS extends BaseDataSource {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static NovedadVidaUtilDS instance;

	/**
	 * The form items are kept in fields so the structure handlers can reach espacio and
	 * estructura; each call to defineReplaceFieldItem replaces them.
	 */
	private CcTipoAlmacenamiento almacenamientoOrigen;
	private CcTercero responsable;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcDateItem fechaDocumento;
	private CcTipoDocumento tipoDocumento;
	private CcTextItem numeroDocumento;
	private CanvasItem line;
	private CanvasItem line2;

	/**
	 * Constant names serve as record attribute keys. descripcion_td, desc_tipo_almac, razon_soc
	 * and desc_espacio carry display text for the grid, and linea_documento and linea_inventario
	 * name the form's separator lines.
	 */
	public static enum Fields {
		id_cen_op, id_novedad_vida_util, fecha_nov, num_doc, id_ts_td, fecha_doc, observaciones, estado, id_tipo_almacenamiento,
		id_mae_ter, id_espacio, id_usuario, anulado, fecha_anu, motivo_anu, id_usuario_anu,
		descripcion_td, desc_tipo_almac, razon_soc, desc_espacio, id_estructura, linea_documento, linea_inventario
	}

	/**
	 * Builds the CRUD instance lazily, with "in_nov_vida_util" as both the module name and the
	 * report name.
	 */
	public static NovedadVidaUtilDS getInstance() {
		if (instance == null) {
			instance = new NovedadVidaUtilDS(TypeDS.CRUD, "in_nov_vida_util", "in_nov_vida_util");
		}
		return instance;
	}

	public NovedadVidaUtilDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Hidden primary key, though the grid still shows it as "N° Novedad".
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), FieldType.INTEGER, "Id Novedad Vida Util");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// The boolean state is hidden here and appears only through the grid formatter as Abierto
		// or Cerrado.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
		f.setHidden(true);
		fieldsDS.add(f);	
		
		// The annulment date, reason and user are optional and hidden, and the form offers no item
		// for any of them.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulacion", 999);
		f.setRequired(false);
		f.setHidden(true);		
		fieldsDS.add(f);	
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anulacion");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_nov.toString(), FieldType.DATE, "Fecha Nov");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// This field shares its name with the separator CanvasItem that defineReplaceFieldItem
		// builds from LineItem; linea_inventario below pairs with the second separator in the same
		// way.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.linea_documento.toString(), FieldType.TEXT,"hr");
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.descripcion_td.toString(), FieldType.TEXT, "Tipo Documento");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.desc_tipo_almac.toString(), FieldType.TEXT, "Tipo Almac");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.razon_soc.toString(), FieldType.TEXT, "Responsable");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.desc_espacio.toString(), FieldType.TEXT, "Espacio");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The document number is required, up to 20 characters, and its form item is also marked
		// required.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.num_doc.toString(), FieldType.TEXT, "N° Documento",20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Observations store up to 999 characters here, while the form's text area limits input to
		// 250.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
		f.setRequired(false);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.linea_inventario.toString(), FieldType.TEXT,"hr");
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);		
		
		// The responsible party, structure and space are optional, unlike the storage type, which
		// is required.
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_mae_ter.toString(), FieldType.INTEGER, "Responsable");
		f.setRequired(false);
		fieldsDS.add(f);

		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_estructura.toString(), FieldType.INTEGER, "Estructura");
		f.setRequired(false);
		fieldsDS.add(f);
		
		f = new DataSourceField(NovedadVidaUtilDS.Fields.id_espacio.toString(), FieldType.INTEGER, "Espacio");
		f.setRequired(false);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), "N° Novedad",80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.fecha_nov.toString(), "Fecha Novedad.",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.num_doc.toString(), "N° Doc Soporte",90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.descripcion_td.toString(), "Tipo Documento");
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.fecha_doc.toString(), "Fecha Doc.",80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.observaciones.toString(), "Observaciones");
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.estado.toString(), "Estado",60);
		// A true estado shows "Abierto" and false shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(NovedadVidaUtilDS.Fields.estado.toString())){
					return "Abierto"; 
				}
				return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.desc_tipo_almac.toString(), "Tipo Almac.");
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.razon_soc.toString(), "Responsable");
		fields.add(f);
		
		f = new ListGridField(NovedadVidaUtilDS.Fields.desc_espacio.toString(), "Espacio",150);
		fields.add(f);
		
		return fields.toArray((new ListGridField[] {}));	
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
				
		// Each lookup item is named after its Fields constant, so its value goes into the matching
		// record attribute.
		almacenamientoOrigen = new CcTipoAlmacenamiento();	
		almacenamientoOrigen.setName(Fields.id_tipo_almacenamiento.toString());
		almacenamientoOrigen.setTitle("Tipo Almacenamiento");
		almacenamientoOrigen.setVisible(true);
		
		responsable = new CcTercero();
		responsable.setName(Fields.id_mae_ter.toString());
		responsable.setTitle("Responsable");
		responsable.setVisible(true);
		
		estructura = new CcEstructura();
		estructura.setName(Fields.id_estructura.toString());
		estructura.setTitle("Estructura");
		estructura.setVisible(true);
		
		espacio = new CcEspacio();
		espacio.setName(Fields.id_espacio.toString());
		espacio.setTitle("Espacio");
		espacio.setVisible(true);
		// Space starts disabled and stays that way until the changed handler below enables it for
		// a selected structure.
		espacio.setDisabled(true);
		
		// Clicking the structure picker clears both pickers, restores the "0" filter and disables
		// space, so no space chosen under an earlier structure stays selected.
		estructura.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
				espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				espacio.disable();
			}
		});
		
		espacio.setOnClickClear(true);
		// The filter key is the id_estructura name from EstructuraDS; "0" is the value used
		// whenever no structure is selected.
		espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		
		estructura.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				
				// With no selected structure, the filter goes back to "0" and the method returns
				// without enabling space, so space keeps whatever enabled state it had before.
				if(estructura.getSelectedRecord() == null){
					espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
					return;
				}
				
				// Example: selecting a structure whose record has id_estructura 7 filters space by
				// "7" and enables it.
				espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), 
						estructura.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
				espacio.enable();
			}
		});
		
		// Unlike the data source, where fecha_doc is required, this item is not marked required;
		// it spans four columns.
		fechaDocumento = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
		fechaDocumento.setColSpan(4);
		
		tipoDocumento = new CcTipoDocumento();		
		tipoDocumento.setRequired(true);
		
		numeroDocumento = new CcTextItem(Fields.num_doc.toString(), "N° Documento");
		numeroDocumento.setRequired(true);
		
		// Held in a local variable, unlike the other items; it caps input at 250 characters and
		// spans four columns at full width.
		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setLength(250);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");

		// LineItem builds separator items named after the two "hr" fields, titled for the
		// support-document section and the inventory section.
		line = new LineItem(Fields.linea_documento.toString(), "Datos del Documento Soporte").getLine();
		
		line2 = new LineItem(Fields.linea_inventario.toString(), "Datos del Inventario").getLine();
		
		// Both separator lines come last in the array, after the inventory and document items.
		FormItem[] array = {  almacenamientoOrigen, responsable, estructura, espacio, tipoDocumento, numeroDocumento, fechaDocumento, observaciones, line, line2 };

		return array;
	}
	
}
