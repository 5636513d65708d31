/*
 * Describes the records of the toma_inventario module: typed data source fields, grid columns and
 * edit form items, each keyed by a Fields constant name. Unlike the sibling classes, the shared
 * instance also passes toma_inventario as its jasper name. In the form, the estruc combo stays
 * disabled until the cen combo changes. Hidden estado and anulado checkboxes supply default values
 * for new records.
 */
package net.oblabex.inventario.client.ds.transaction.tomaFisicaDv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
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
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEstructura;

public class TomaInventarioDS extends BaseDataSource {

	public enum Fields {
		id_toma_inventario, fecha_inicio, fecha_fin, descripcion, anulado,
		motivo_anu, fecha_anu, estado, id_cen_op, id_estructura, nom_cen_op,
		desc_estruct
	}

	private static TomaInventarioDS instance = null;

	/**
	 * Created on the first call and reused afterwards; the constructor is public, so instances
	 * made with it do not share this one.
	 */
	public static TomaInventarioDS getInstance() {

		if (instance == null) {
			instance = new TomaInventarioDS(TypeDS.CRUD,
					"toma_inventario", "toma_inventario");
		}
		return instance;
	}

	public TomaInventarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_toma_inventario.toString(),
				FieldType.INTEGER, "Id Toma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Both dates, the description and the cen and estructura ids are required. estado and
		// anulado are optional booleans, and the hidden form checkboxes give them default values.
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE,
				"Fecha Inicio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE,
				"Fecha Fin");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 999);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"Centro Operación");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estructura.toString(),
				FieldType.INTEGER, "Estructura");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN,
				"Anulado");
		fieldsDS.add(f);
		

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		new CellFormat();

		f = new ListGridField(Fields.id_toma_inventario.toString(),
				"No. Toma Inv.", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		// nom_cen_op and desc_estruct are not declared as data source fields, so these columns
		// show whatever the fetched records carry under those names.
		f = new ListGridField(Fields.nom_cen_op.toString(),
				"Centro Operación", 300);
		fields.add(f);

		f = new ListGridField(Fields.desc_estruct.toString(),
				"Estructura", 180);
		fields.add(f);

		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio",
				110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 90);
		// anulado is checked before estado: anulado true shows "Anulado" whatever estado holds;
		// otherwise estado true gives "Abierto" and false gives "Cerrado".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord r, int rowNum,
					int colNum) {
				if (r.getAttributeAsBoolean(Fields.anulado.toString())) {
					return "Anulado";
				}
				if (r.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				}
				return "Cerrado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {

		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		desc.setLength(999);
		desc.setColSpan(4);
		desc.setHeight(60);
		desc.setWidth("100%");

		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		// The checkbox is hidden but still part of the form, so its default of true goes with new
		// records. Together with anulado defaulting to false, the grid shows a new record as
		// "Abierto".
		estado.setVisible(false);
		estado.setDefaultValue(true);

		CheckboxItem anulado = new CheckboxItem(Fields.anulado.toString(),
				"Anulado");
		anulado.setVisible(false);
		anulado.setDefaultValue(false);

		// These item names are literal strings rather than Fields constants; they match
		// fecha_inicio and fecha_fin and must be kept in step if those constants change.
		CcDateItem fechainicio = new CcDateItem("fecha_inicio", "Fecha Inicio",
				false);

		CcDateItem fechafin = new CcDateItem("fecha_fin", "Fecha Fin", false);

		final CcCentroOperaciones cen = new CcCentroOperaciones();

		final CcEstructura estruc = new CcEstructura();
		// estruc receives cen through addItemFiltro and stays disabled until cen changes.
		estruc.addItemFiltro(cen);
		estruc.setDisabled(true);

		// Any change enables estruc without checking for a selected record, unlike the inventory
		// combo in the detail form.
		cen.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				estruc.enable();

			}
		});

		// A click clears and disables estruc, so a new cen choice starts with no estructura; the
		// change that follows enables it again.
		cen.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estruc.clearValue();
				estruc.disable();
			}
		});

		// Items are returned in this order, with estruc placed after cen.
		FormItem array[] = { desc, estado, anulado, fechainicio, fechafin, cen,
				estruc };
		return array;
	}
}
