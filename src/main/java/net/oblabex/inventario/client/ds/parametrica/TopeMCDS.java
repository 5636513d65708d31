/*
 * Defines cap records tied to an operations centre: a hidden key, a required centre id, required
 * start and end dates and a required floating-point cap value. The grid shows the dates and the
 * cap, formatted with CellFormat's money formatter. The form adds a hidden centre item, defaulted
 * from an application property, and a money text item for the cap. getInstance lazily creates one
 * shared CRUD instance with no report name.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;

public class TopeMCDS extends BaseDataSource {

    public static enum Fields {
	id_tope_mc, id_cen_op, fecha_ini, fecha_fin, valor_tope
    };

    private static TopeMCDS instance;

    public static TopeMCDS getInstance() {
	if (instance == null) {
	    instance = new TopeMCDS(TypeDS.CRUD, "tope_mc", null);
	}
	return instance;
    }

    public TopeMCDS(TypeDS typeDS, String mod_name, String jasper_name) {
	super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
	DataSourceField f = null;
	f = new DataSourceField(Fields.id_tope_mc.toString(), FieldType.INTEGER,
		"Id");
	f.setPrimaryKey(true);
	f.setHidden(true);
	fieldsDS.add(f);

	// The centre id is required yet has no grid column. In the form it is supplied through the
	// hidden CcCentroOperaciones item rather than typed by the user.
	f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
		"ID CENOP");
	f.setRequired(true);
	fieldsDS.add(f);

	f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE,
		"Fecha Inicial");
	f.setRequired(true);
	fieldsDS.add(f);

	f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE,
		"Fecha Fin");
	f.setRequired(true);
	fieldsDS.add(f);

	f = new DataSourceField(Fields.valor_tope.toString(), FieldType.FLOAT,
		"Valor Tope");
	f.setRequired(true);
	fieldsDS.add(f);

	return fieldsDS.toArray(new DataSourceField[0]);
    }

    public ListGridField[] defineListGridFields() {
	Collection<ListGridField> fields = new ArrayList<ListGridField>();
	CellFormat format = new CellFormat();
	ListGridField f = null;

	f = new ListGridField(Fields.fecha_ini.toString(), "Fecha Inicial", 200);
	fields.add(f);

	f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Final", 200);
	fields.add(f);

	f = new ListGridField(Fields.valor_tope.toString(), "Valor Tope");
	// The cap column is rendered through CellFormat's MONEY formatter and right-aligned, so
	// amounts line up.
	f.setCellFormatter(format
		.buildCellFormatter(CellFormat.Format.MONEY));
	f.setAlign(Alignment.RIGHT);
	fields.add(f);

	return fields.toArray(new ListGridField[0]);
    }

    public FormItem[] defineReplaceFieldItem() {
	// The default is read from AppPropertiesHolder under the key named by
	// CentroOperacionDS.Fields.id_cen_op_log. Because the item is hidden, the user cannot pick a
	// different centre.
	CcCentroOperaciones cen = new CcCentroOperaciones();
	cen.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
		CentroOperacionDS.Fields.id_cen_op_log.toString()));
	cen.setVisible(false);

	CcTextItem valor = new CcTextItem(Fields.valor_tope.toString(),
		"Valor Tope");
	// The item is flagged as money, matching the MONEY formatting of the same value in the grid.
	valor.setMoney(true);

	FormItem items[] = { cen, valor };
	return items;
    }

}
