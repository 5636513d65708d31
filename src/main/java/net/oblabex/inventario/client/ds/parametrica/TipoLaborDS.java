/*
 * Describes the labor-type catalog for a CRUD screen in three parallel views: the record schema,
 * the grid columns and the edit form, all keyed by the Fields names. One shared instance is built
 * lazily and passed to the base class with "in_tipo_labor" as both module and report name. In the
 * edit form, a third-party picker is tied to the monthly salary box, so choosing a person fills in
 * that person's base pay. The picker and the salary item are kept in fields so the picker's change
 * handler can still reach both after the form method returns.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcTerceroDatosFunc;

public class TipoLaborDS extends BaseDataSource {

	/**
	 * Both are rebuilt on every defineReplaceFieldItem call, and the change handler reads them
	 * through these fields rather than through locals.
	 */
	CcTerceroDatosFunc id_mae_ter;
	CcTextItem salario_mes;

	public static enum Fields {

		/**
		 * num_doc, razon_soc and completo get no schema entry below; completo only feeds the
		 * grid's third-party column.
		 */
		id_tipo_labor, descripcion, abreviatura, estado, id_mae_ter, salario_mes, num_doc, razon_soc, completo

	}

	private static TipoLaborDS instance = null;

	/**
	 * Created on the first call and reused afterwards, so every caller shares one instance.
	 */
	public static TipoLaborDS getInstance() {
		if (instance == null) {
			instance = new TipoLaborDS(TypeDS.CRUD, "in_tipo_labor",
					"in_tipo_labor");
		}
		return instance;
	}

	public TipoLaborDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = new DataSourceField(Fields.id_tipo_labor.toString(),
				FieldType.INTEGER, "id_tipo_labor");
		// The key identifies each record but is not offered as a grid column or form item.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.abreviatura.toString(), FieldType.TEXT,
				"Abreviatura", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,
				"id_mae_ter");
		fieldsDS.add(f);
		
		// The salary is required while id_mae_ter is optional, so a salary must be given even with
		// no linked third party; the form's default of 0 satisfies this.
		f = new DataSourceField(Fields.salario_mes.toString(),
				FieldType.FLOAT, "salario_mes");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setRequired(false);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// The same formatter factory gives the salary column its money format.
		CellFormat format = new CellFormat();
		ListGridField f;
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.abreviatura.toString(), "Abreviatura",230);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 120);
		fields.add(f);

		// Shows the denormalised third-party description, not the id_mae_ter key.
		f = new ListGridField(Fields.completo.toString(), "Tercero");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.salario_mes.toString(), "Salario Mes",120);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY,
				CellFormat.Format.TOKEN_STRONG));
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		CcTextItem desc = new CcTextItem(Fields.descripcion.toString(),
				"Descripción");
		desc.setLength(500);
		desc.setWidth(300);

		CcTextItem abreviatura = new CcTextItem(Fields.abreviatura.toString(),
				"Abreviatura");
		abreviatura.setLength(20);
		abreviatura.setWidth(150);
		
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		// New labor types start with estado checked.
		estado.setDefaultValue(true);
		
		id_mae_ter = new CcTerceroDatosFunc();
		// The picker only offers third parties whose estado_ter attribute is "1".
		id_mae_ter.addAttributeFilter("estado_ter", "1");
		
		salario_mes = new CcTextItem(Fields.salario_mes.toString(), "Salario Mes");
		// Only digit keystrokes are accepted, and the default of 0 lets the required check pass if
		// the box is left untouched.
		salario_mes.setKeyPressFilter("[0-9]");
		salario_mes.setMoney(true);
		salario_mes.setWidth(150);
		salario_mes.setDefaultValue(0);
		
		id_mae_ter.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// take the monthly salary from the selected third party's base pay
				salario_mes.setValue(0);
				// For example, picking a person whose asignacion_basica is 1500000 sets the box to
				// 1500000; with no record selected it stays at 0.
				if(id_mae_ter.getSelectedRecord()!=null){
					salario_mes.setValue(id_mae_ter.getSelectedRecord().getAttribute(TerceroDatosFuncDS.Fields.asignacion_basica.toString()));
				}
			}
		});

		FormItem[] array = new FormItem[] { desc, abreviatura,
				estado,id_mae_ter,salario_mes };
		return array;
	}
}
