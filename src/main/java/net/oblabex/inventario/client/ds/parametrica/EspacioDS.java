/*
 * Describes espacio records for SmartGWT and builds an edit form whose Medida item relabels itself
 * after the unit of the chosen structure. defineReplaceFieldItem stores the structure selector in
 * the tipoEspacio field and wires two handlers to it. On change, the selected record's
 * desc_medida_espacio goes into the nivel title. On click, the selection is cleared and the plain
 * title is restored. The grid shows description, measure, coordinates and estado, and getInstance
 * lazily builds one shared CRUD instance.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcEstructuraEspacio;

public class EspacioDS extends BaseDataSource {

	public static enum Fields {
		id_espacio, id_estructura, id_tipo_espacio, descripcion, nivel, coordenada_x, coordenada_y, estado, id_tipo_estructura, unidad_medida
	}

	private static EspacioDS instance;

	public static EspacioDS getInstance() {
		if (instance == null) {
			instance = new EspacioDS(TypeDS.CRUD, "espacio", "espacio");
		}
		return instance;
	}

	public EspacioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	/**
	 * The anonymous handlers read this field rather than a local copy. They therefore act on
	 * whichever selector the most recent defineReplaceFieldItem call stored here.
	 */
	private CcEstructuraEspacio tipoEspacio;

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_espacio.toString(),
				FieldType.INTEGER, "Id Espacio");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estructura.toString(),
				FieldType.INTEGER, "Estructura");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_espacio.toString(),
				FieldType.INTEGER, "Tipo Espacio");
		f.setRequired(true);
		fieldsDS.add(f);

		// nivel carries the measure under the title Medida, as free text of up to 150 characters.
		f = new DataSourceField(Fields.nivel.toString(), FieldType.TEXT,
				"Medida", 150);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
				"Descripción", 200);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.coordenada_x.toString(), FieldType.TEXT,
				"Coordenada X", 200);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.coordenada_y.toString(), FieldType.TEXT,
				"Coordenada Y", 200);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();

		ListGridField f = new ListGridField(Fields.descripcion.toString(),
				"Descripción");
		fields.add(f);

		f = new ListGridField(Fields.nivel.toString(), "Medida");
		fields.add(f);

		f = new ListGridField(Fields.coordenada_x.toString(), "Coordenada X");
		fields.add(f);

		f = new ListGridField(Fields.coordenada_y.toString(), "Coordenada Y");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// Declared final so the anonymous handlers below can capture it and change its title.
		final CcTextItem nivel = new CcTextItem(Fields.nivel.toString(), "Medida");
				
		tipoEspacio = new CcEstructuraEspacio();
		tipoEspacio.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// For example, if the selected record's desc_medida_espacio is "cm", the title
				// becomes "Medida (cm)". The redraw repaints the item so the new title appears.
				nivel.setTitle("Medida ("+tipoEspacio.getSelectedRecord().getAttribute(EstructuraEspacioDS.Fields.desc_medida_espacio.toString())+")");
				nivel.redraw();
			}
		});
		tipoEspacio.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Each click clears the current selection and puts the title back to plain
				// "Medida", so the label no longer names a unit once the value is gone.
				tipoEspacio.clearValue();
				nivel.setTitle("Medida");			
				nivel.redraw();
			}
		});

		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(),
				"Descripción");
		desc.setLength(200);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");

		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(),
				"Estado");
		// The checkbox is hidden from the user, yet its default of true still gives new spaces an
		// active estado.
		estado.setVisible(false);
		estado.setDefaultValue(Boolean.valueOf(true));

		FormItem array[] = { tipoEspacio, desc, nivel, estado };

		return array;
	}

}
