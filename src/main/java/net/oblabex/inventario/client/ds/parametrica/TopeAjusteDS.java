/*
 * Defines adjustment ranges as records with a hidden key, required start and end dates and a
 * required floating-point adjustment value. The grid shows the two dates centred and the value
 * right-aligned. The form replaces the value with a text item that must be zero or more and is
 * re-validated on every change.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TopeAjusteDS extends BaseDataSource {

	public static enum Fields {
		id_ajuste_peso, fecha_ini, fecha_fin, valor_ajuste
	};

	private static TopeAjusteDS instance;

	public static TopeAjusteDS getInstance() {
		if (instance == null) {
			// The report name is null here, unlike the sources in this package that pass one.
			instance = new TopeAjusteDS(TypeDS.CRUD, "ajuste_peso", null);
		}
		return instance;
	}

	public TopeAjusteDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		f = new DataSourceField(Fields.id_ajuste_peso.toString(),
				FieldType.INTEGER, "Id Ajuste");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE,
				"Fecha Inicio");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE,
				"Fecha Fin");
		f.setRequired(true);
		fieldsDS.add(f);

		// Stored as FLOAT, which matches the FloatRangeValidator set on the form item.
		f = new DataSourceField(Fields.valor_ajuste.toString(), FieldType.FLOAT,
				"Valor Ajuste");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		// Dates get fixed 150-pixel centred columns, and the value column takes the remaining
		// width.
		f = new ListGridField(Fields.fecha_ini.toString(),"Fecha Inicial", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString(),"Fecha Fin", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_ajuste.toString(), "Valor Ajuste");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		// Declared final so the anonymous ChangedHandler below can call validate on it.
		final CcTextItem valor = new CcTextItem(Fields.valor_ajuste.toString(), "Valor Ajuste");
		// Validating on each change reports a bad value while it is typed. For example, entering
		// -1.5 triggers the minimum check at once instead of waiting for the whole form to be
		// validated.
		valor.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				valor.validate();
			}
		});
		// Only a lower bound is set: 0.0 and any larger value pass, any negative fails, and no
		// upper limit applies.
		FloatRangeValidator val = new FloatRangeValidator();
		val.setMin((float) 0.0);
		valor.setValidators(new Validator[] { val });
		
		FormItem items[] = { valor };
		return items;
	}

}
