/*
 * Defines the partes_clase module: the fields, grid columns and form items for a part class. A
 * part class belongs to a line and a class, carries a percentage and a value, and may point to a
 * catalogue. The form chains three pickers: the class picker is filtered by the chosen line, and
 * the catalogue picker by the chosen class. Each filter starts at "0" and gets a real id only once
 * a choice is made. Click and change handlers on the line and class pickers keep the chain
 * consistent by clearing downstream values and updating or resetting the filters.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcCatalogo;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcLinea;

public class PartesClaseDS extends BaseDataSource {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PartesClaseDS instance = null;

	/**
	 * desc_linea, desc_clase and desc_catalogo have no DataSourceField here and are read by grid
	 * columns only.
	 */
	public static enum Fields {
		id_partes_inventario, id_partes_clase, id_clase, id_linea, nombre, descripcion, porcentaje, valor, linea, desc_clase, desc_linea, id_catalogo, desc_catalogo
	}

	public static PartesClaseDS getInstance() {
		if (PartesClaseDS.instance == null) {
			PartesClaseDS.instance = new PartesClaseDS(TypeDS.CRUD, "partes_clase", "partes_clase");
		}
		return PartesClaseDS.instance;
	}

	public PartesClaseDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		f = new DataSourceField(Fields.id_partes_clase.toString(), FieldType.INTEGER, "Id Partes Clase");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Line and class ids are required, while id_catalogo below is optional.
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Línea");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 150);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 250);
		f.setRequired(true);
		fieldsDS.add(f);

		// Bounded from 0 to 100, so 150 or -1 fails validation.
		f = new DataSourceField(Fields.porcentaje.toString(), FieldType.FLOAT, "Porcentaje");
		FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMax(100F);
		dsFloat.setMin(0F);
		f.setValidators(dsFloat);
		f.setRequired(true);
		f.setPrompt("Porcentaje que representa la parte con respecto a todo el objeto");
		fieldsDS.add(f);

		// Has only a lower bound of 0. A new validator is built rather than reusing the percentage
		// one, whose max of 100 would otherwise apply here too.
		f = new DataSourceField(Fields.valor.toString(), FieldType.INTEGER, "Valor");
		f.setRequired(true);
		dsFloat = new FloatRangeValidator();
		dsFloat.setMin(0F);
		f.setValidators(dsFloat);
		f.setPrompt("Valor de la parte con respecto a todo el objeto");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Catálogo");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.desc_linea.toString(), "Línea");
		fields.add(f);

		f = new ListGridField(Fields.desc_clase.toString(), "Clase");
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.porcentaje.toString(), "Porcentaje", 70);
		// Returns blank for a null or empty value; otherwise the value plus a percent sign, so
		// 12.5 shows as "12.5%".
		f.setCellFormatter(new CellFormatter() {

			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (value == null || value.toString().length() == 0) return "";
				return value + "%";
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.valor.toString(), "Valor", 100);
		// Formats through the shared CellFormat MONEY formatter.
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		f = new ListGridField(Fields.desc_catalogo.toString(), "Catálogo Desagregación");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		final TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);

		final TextAreaItem nombre = new TextAreaItem(Fields.nombre.toString(), "Nombre");
		nombre.setLength(150);
		nombre.setHeight(40);
		nombre.setWidth(300);

		final CcLinea linea = new CcLinea();
		final CcClase clase = new CcClase();
		// Starts filtered by id_linea "0" and receives the real line id once a line is chosen.
		clase.addAttributeFilter(Fields.id_linea.toString(), "0");

		final CcCatalogo cat = new CcCatalogo();
		cat.addAttributeFilter(Fields.id_clase.toString(), "0");

		// Clicking the line picker clears all three pickers and puts both filters back to "0", so
		// a class or catalogue from the previous line can't stay selected.
		linea.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
				cat.clearValue();
				clase.addAttributeFilter(Fields.id_linea.toString(), "0");
				cat.addAttributeFilter(Fields.id_clase.toString(), "0");

			}
		});

		// A selected line sets the class filter to its id_linea, and no selection returns both
		// filters to "0". Selecting a line leaves the catalogue filter as it was.
		linea.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (linea.getSelectedRecord() == null) {
					clase.addAttributeFilter(Fields.id_linea.toString(), "0");
					cat.addAttributeFilter(Fields.id_clase.toString(), "0");
				} else {
					clase.addAttributeFilter(Fields.id_linea.toString(), linea.getSelectedRecord().getAttribute(LineaDS.Fields.id_linea.toString()));
				}

			}
		});

		// Clicking the class picker clears it and the catalogue and resets the catalogue filter.
		// The line choice is kept.
		clase.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				clase.clearValue();
				cat.clearValue();
				cat.addAttributeFilter(Fields.id_clase.toString(), "0");

			}
		});

		// Mirrors the line handler one level down: the catalogue filter takes the selected class's
		// id_clase, or "0" when none is selected.
		clase.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (clase.getSelectedRecord() == null) {
					cat.addAttributeFilter(Fields.id_clase.toString(), "0");
				} else {
					cat.addAttributeFilter(Fields.id_clase.toString(), clase.getSelectedRecord().getAttribute(ClaseDS.Fields.id_clase.toString()));
				}
			}
		});

		// Both numeric inputs start at 0 and use money mode.
		CcTextItem valor = new CcTextItem(Fields.valor.toString(), "Valor");
		valor.setDefaultValue(0);
		valor.setWidth(150);
		valor.setMoney(true);

		CcTextItem porcentaje = new CcTextItem(Fields.porcentaje.toString(), "Porcentaje");
		porcentaje.setWidth(150);
		porcentaje.setMoney(true);
		porcentaje.setDefaultValue(0);

		// Class comes before line in the form, although the line choice drives the class filter.
		FormItem[] array = { clase, linea, desc, nombre, valor, porcentaje, cat };
		return array;

	}

}
