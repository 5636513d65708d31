/*
 * Describes the client-side shape of signature records: the data source fields, the columns of a
 * list grid and the items of an edit form. getInstance builds one shared instance lazily, with
 * "firma" as module and report name. The form items carry the same names as the data source fields
 * declared here, so each edited value lines up with its field. When the application properties
 * hold an operations centre, the form presets that centre and locks it.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoFirma;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;

public class FirmaDS extends BaseDataSource {

	/**
	 * The names are used as field keys through toString. Several, such as razon_soc, prefijo or
	 * completo, are not declared as data source fields below, and of these only completo is used,
	 * as a grid column.
	 */
	public static enum Fields {
		id_firma, estado, cargo, fecha_ini, fecha_fin, id_mae_ter, num_doc, razon_soc, completo, id_tipo_firma, desc_tipo_firma, id_cen_op, prefijo, ciudad, id_tipo_movimiento, desc_tipo_movimiento
	}

	private static FirmaDS instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * public constructor still lets callers build others with different names.
	 */
	public static FirmaDS getInstance() {
		if (instance == null) {
			instance = new FirmaDS(TypeDS.CRUD, "firma", "firma");
		}
		return instance;
	}

	public FirmaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// Primary key, hidden from display; the four id fields after it are all required.
		DataSourceField f = new DataSourceField(Fields.id_firma.toString(), FieldType.INTEGER, "Id Firma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Op");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id Mae Ter ");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Id Tipo Mov");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_firma.toString(), FieldType.INTEGER, "Id Tipo Firma");
		f.setRequired(true);
		fieldsDS.add(f);
		// A length of 250 matches the limit set on the cargo text area in the form.
		f = new DataSourceField(Fields.cargo.toString(), FieldType.TEXT, "Cargo", 250);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE, "Fecha Inicio");
		f.setRequired(false);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
		f.setRequired(false);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);

	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		// The first column reads completo, a key with no data source field above, and none of the
		// id fields gets a column.
		ListGridField f = new ListGridField(Fields.completo.toString(), "Firma", 260);
		fields.add(f);
		f = new ListGridField(Fields.cargo.toString(), "Cargo");
		fields.add(f);
		f = new ListGridField(Fields.fecha_ini.toString(), "Fecha Inicio", 120);
		fields.add(f);
		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Terminacion", 120);
		fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado", 120);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);

	}

	public FormItem[] defineReplaceFieldItem() {


		CcCentroOperaciones id_cen_op = new CcCentroOperaciones();
		id_cen_op.setWidth(300);
		id_cen_op.setName("id_cen_op");
		id_cen_op.setTitle("Centro Operaciones");
		id_cen_op.setOnClickClear(true);
		id_cen_op.setRedrawOnChange(true);

		// The property may be absent, so it becomes a string only when non-null. With a value, the
		// centre is preset to it and the item disabled so no other centre can be picked; with
		// null, the item stays free to choose.
		Object id_cen_op_log = AppPropertiesHolder.getInstance().getProperty("id_cen_op_log");
		String id_cen_o = id_cen_op_log != null ? id_cen_op_log.toString() : null;

		if (id_cen_o != null) {
			id_cen_op.setDefaultValue(id_cen_o);
			id_cen_op.setDisabled(true);
		}

		CcTipoMovimiento id_tipo_movimiento = new CcTipoMovimiento();
		id_tipo_movimiento.setWidth(300);
		id_tipo_movimiento.setName("id_tipo_movimiento");
		id_tipo_movimiento.setTitle("Tipo Movimiento");
		id_tipo_movimiento.setOnClickClear(true);

		CcTipoFirma id_tipo_firma = new CcTipoFirma();
		id_tipo_firma.setWidth(300);
		id_tipo_firma.setName("id_tipo_firma");
		id_tipo_firma.setTitle("Tipo Firma");
		id_tipo_firma.setOnClickClear(true);

		CcTercero id_mae_ter = new CcTercero();
		id_mae_ter.setWidth(300);
		id_mae_ter.setName("id_mae_ter");
		id_mae_ter.setTitle("Terceros");
		id_mae_ter.setOnClickClear(true);

		TextAreaItem cargo = new TextAreaItem(Fields.cargo.toString(), "Cargo");
		cargo.setLength(250);
		cargo.setColSpan(4);
		cargo.setHeight(40);
		cargo.setWidth("100%");

		// In the form the start date is required and the end date optional, while the data source
		// leaves both optional.
		CcDateItem fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial", false);
		fecha_ini.setDisabled(false);
		fecha_ini.setRequired(true);

		CcDateItem fecha_fin = new CcDateItem("fecha_fin", "Fecha Final", false);
		fecha_fin.setDisabled(false);
		fecha_fin.setRequired(false);

		// Called only after both date items exist, since it receives the pair together.
		DateToolSH.validarRangoFechas(fecha_ini,fecha_fin);

		// Defaults to checked, so a new record starts with estado true.
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setVisible(true);
		estado.setDefaultValue(true);

		FormItem[] array = { id_cen_op, id_tipo_movimiento, id_tipo_firma, id_mae_ter, cargo, fecha_ini, fecha_fin,
				estado };
		return array;
	}

}
