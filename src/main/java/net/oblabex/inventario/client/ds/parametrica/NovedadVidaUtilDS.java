/*
 * Configures the client data source for "in_nov_vida_util" records. Each record holds ids for
 * storage type, responsible party, structure and space, the document data and the annulment data,
 * plus text description columns that the grid lists instead of the ids. The grid renders estado as
 * "Abierto" or "Cerrado". The form from defineReplaceFieldItem chains two pickers: espacio stays
 * disabled and filtered by id_estructura "0" until a record is chosen in estructura, and then its
 * filter takes that record's id_estructura and espacio is enabled. The picker items live in
 * instance fields so the event handlers can reach them.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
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
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class NovedadVidaUtilDS extends BaseDataSource {
	public static enum Fields{	id_cen_op,
		id_novedad_vida_util,
		fecha_nov,
		num_doc,
		id_ts_td,
		fecha_doc,
		observaciones,
		estado,
		id_tipo_almacenamiento,
		id_mae_ter,
		id_espacio,
		id_usuario,
		anulado,
		fecha_anu,
		motivo_anu,
		id_usuario_anu,
		descripcion_td,
		desc_tipo_almac,
		razon_soc,
		desc_espacio,
		id_estructura,
		
	}

	/**
	 * Lazily created shared instance, returned by every getInstance call after the first.
	 */
	private static NovedadVidaUtilDS instance = null;

	

	public static NovedadVidaUtilDS getInstance() {
		if(instance == null) {
			instance = new NovedadVidaUtilDS(BaseDataSource.TypeDS.CRUD, "in_nov_vida_util", "in_nov_vida_util");
		}
		return instance;
	}

	// Dependencias
	private CcTipoAlmacenamiento almacenamientoOrigen;
	/**
	 * Set by defineReplaceFieldItem; the handlers read these fields when an event fires, so after
	 * a second call they act on the newest items.
	 */
	private CcTercero responsable;
	private CcEspacio espacio;
	private CcDateItem fechaDocumento;
	private CcTipoDocumento tipoDocumento;
	private CcTextItem numeroDocumento;
	private CcCentroOperaciones centroOperacion;
	private CcEstructura estructura;

	public NovedadVidaUtilDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f;
		// Hidden as a data source field, yet it is the first grid column, right-aligned and 60
		// pixels wide.
		f = new DataSourceField(Fields.id_novedad_vida_util.toString(), FieldType.INTEGER, "Id Novedad Vida Util");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		// Hidden boolean that the grid formatter below turns into open or closed text.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
		f.setHidden(true);
		fieldsDS.add(f);

		// Annulment date, reason and user are optional and hidden, and none of them has a grid
		// column or form item.
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulado");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulacion", 999);
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anulacion");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);


		// These four required ids are filled by the form's picker items, each named after one of
		// these fields.
		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Responsable");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "Espacio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estructura.toString(), FieldType.INTEGER, "Estructura");
		f.setRequired(true);
		fieldsDS.add(f);

		// Hidden as a data source field with no form item, but it still appears as a grid column.
		f = new DataSourceField(Fields.fecha_nov.toString(), FieldType.DATE, "Fecha Nov");
		f.setHidden(true);
		fieldsDS.add(f);
		// Optional at data source level, while the form item for it is marked required.
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N\u00b0 Documento", 20);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
		f.setRequired(false);
		fieldsDS.add(f);

		// Hidden text columns that the grid lists in place of the id fields, which get no grid
		// columns.
		f = new DataSourceField(Fields.descripcion_td.toString(), FieldType.TEXT, "Tipo Documento");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.desc_tipo_almac.toString(), FieldType.TEXT, "Tipo Almac");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Responsable");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.desc_espacio.toString(), FieldType.TEXT, "Espacio");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		f = new ListGridField(Fields.id_novedad_vida_util.toString(), "Id Novedad", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.fecha_nov.toString(), "Fecha Nov.", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// The document number column exists in the grid but starts hidden.
		f = new ListGridField(Fields.num_doc.toString(), "N\u00b0 Doc Soporte", 70);
		f.setAlign(Alignment.RIGHT);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.descripcion_td.toString(), "Tipo Documento", 120);
		fields.add(f);

		f = new ListGridField(Fields.fecha_doc.toString(), "Fecha Doc.", 70);
		f.setAlign(Alignment.CENTER);

		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 60);

		// Reads estado from the record rather than the passed value: true shows "Abierto" and
		// false shows "Cerrado".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				}
				return "Cerrado";
			}
		});

		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_tipo_almac.toString(), "Tipo Almacenamineto.", 150);

		fields.add(f);

		f = new ListGridField(Fields.razon_soc.toString(), "Responsable", 150);
		fields.add(f);

		f = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 150);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Each picker gets a name from Fields, which binds its value to the matching data source
		// field.
		this.almacenamientoOrigen = new CcTipoAlmacenamiento();
		this.almacenamientoOrigen.setName(Fields.id_tipo_almacenamiento.toString());
		this.almacenamientoOrigen.setTitle("Tipo Almacenamiento");
		this.almacenamientoOrigen.setVisible(true);

		this.responsable = new CcTercero();
		this.responsable.setName(Fields.id_mae_ter.toString());
		this.responsable.setTitle("Responsable");
		this.responsable.setVisible(true);

		this.estructura = new CcEstructura();
		this.estructura.setName(Fields.id_estructura.toString());
		this.estructura.setTitle("Estructura");
		this.estructura.setVisible(true);

		// Espacio starts disabled; only the changed handler below enables it, once a structure is
		// selected.
		this.espacio = new CcEspacio();
		this.espacio.setName(Fields.id_espacio.toString());
		this.espacio.setTitle("Espacio");
		this.espacio.setVisible(true);
		this.espacio.setDisabled(true);

		// Clicking estructura wipes both selections, resets the espacio filter to "0" and disables
		// espacio, so a space chosen for an earlier structure cannot stay with a new one.
		this.estructura.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				NovedadVidaUtilDS.this.estructura.clearValue();
				NovedadVidaUtilDS.this.espacio.clearValue();
				NovedadVidaUtilDS.this.espacio
						.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
				NovedadVidaUtilDS.this.espacio.disable();
			}
		});

		this.espacio.setOnClickClear(true);
		// Initial filter before any structure is chosen, the same value both handlers reset to.
		this.espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
		this.estructura.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// With no selected record, the filter is reset and espacio keeps its current
				// enabled state.
				if (NovedadVidaUtilDS.this.estructura.getSelectedRecord() == null) {
					NovedadVidaUtilDS.this.espacio
							.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
					return;
				}

				// Example: choosing a structure whose id_estructura is 12 filters espacio by 12
				// and then enables it.
				NovedadVidaUtilDS.this.espacio.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(),
						NovedadVidaUtilDS.this.estructura.getSelectedRecord()
								.getAttribute(EstructuraDS.Fields.id_estructura.toString()));
				NovedadVidaUtilDS.this.espacio.enable();
			}
		});

		this.estructura.setRequired(true);
		this.espacio.setRequired(true);
		// The date is typed in a text field, with enforceDate off and an empty starting value.
		this.fechaDocumento = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
		this.fechaDocumento.setColSpan(4);
		this.fechaDocumento.setUseTextField(true);
		this.fechaDocumento.setEnforceDate(false);
		this.fechaDocumento.setValue((String) null);

		// Required document type picker; no name is set for it here.
		this.tipoDocumento = new CcTipoDocumento();
		this.tipoDocumento.setRequired(true);

		this.numeroDocumento = new CcTextItem(Fields.num_doc.toString(), "N\u00b0 Documento");
		this.numeroDocumento.setRequired(true);

		// The form limits observations to 250 characters, while the data source field allows 999;
		// the area spans four columns at full width.
		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setLength(250);
		observaciones.setColSpan(4);
		observaciones.setHeight(60);
		observaciones.setWidth("100%");

		// The form receives the items in this order.
		FormItem[] array = { this.almacenamientoOrigen, this.responsable, this.estructura, this.espacio,
				this.fechaDocumento, this.tipoDocumento, this.numeroDocumento, observaciones };
		return array;
	}
}
