/*
 * Describes line classes ("clase") for CRUD use: a typed schema with validation flags, the grid
 * columns, and a custom set of edit-form items. A class is keyed by both id_clase and id_linea,
 * and tipo_inventario is a text code that maps "1" and "0" to display labels. The form wires the
 * inventory-type selector to the vida_util field. Changing the type clears the vida_util value and
 * switches whether vida_util is required.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTipoSeguros;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class ClaseDS extends BaseDataSource{
	
	public static enum Fields{
		id_clase,
		id_linea,
		caracteres,
		descripcion,
		desc_corta,
		digitos_linea,
		vida_util,
		tipo_inventario,
		id_tipo_seguro,
		desc_linea,
		desc_tipo_seguro
		
	}
	
	private static ClaseDS instance = null;
	
	/**
	 * Lazily creates the single shared instance on the first call, with "clase" as both the module
	 * and jasper_name, and then reuses it.
	 */
	public static ClaseDS getInstance(){	
		if(instance == null){		
			instance = new ClaseDS(TypeDS.CRUD,"clase","clase");
		}
		return instance;			
	}
	
	public ClaseDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}
	
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		// id_clase and id_linea are both flagged as primary keys, so a record is identified by the
		// pair; id_clase is hidden while id_linea must be supplied.
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id Línea");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Holds at most two characters, is optional and is hidden; the grid still shows it as a
		// column.
		f = new DataSourceField(Fields.caracteres.toString(), FieldType.TEXT, "Caracteres",2);
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.tipo_inventario.toString(), FieldType.TEXT, "Tipo Inventario");
		// Codes are strings, not numbers, because the field is TEXT; a stored "1" displays as
		// Consumo and a stored "0" as Devolutivos.
		LinkedHashMap<String,String>valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1","Consumo");
		valueMap.put("0","Devolutivos");
		f.setValueMap(valueMap);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",150);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta",20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER, "Vida Útil (Años)");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_seguro.toString(), FieldType.INTEGER, "Tipo Seguros");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	/**
	 * digitos_linea and desc_tipo_seguro are shown as columns but are not declared in the schema
	 * above, so they show whatever the fetched records carry under those names.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.digitos_linea.toString(), "Línea",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.caracteres.toString(), "Caracteres",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta",150);
		fields.add(f);
		
		f = new ListGridField(Fields.vida_util.toString(), "Vida Útil (Años)",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_inventario.toString(), "Tipo Inventario",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_seguro.toString(), "Tipo Seguro",150);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Returns the form items in display order: línea selector, inventory-type select, description,
	 * vida útil and insurance type.
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		final CcTextItem vid= new CcTextItem(Fields.vida_util.toString(),"Vida Util (Años)");	
		// Restricts typing to digits, so the years field only accepts whole non-negative numbers.
		vid.setKeyPressFilter("[0-9]");	
		final CcLinea linea = new CcLinea();
		LinkedHashMap<String,String>valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1","Inventario Consumo");
		valueMap.put("0","Inventario Devolutivos");
		final FormItem operador = BuilSelectItem.buildSelectItemMap(Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap, null);
		// Runs on each change of the type selector: it always clears vid first, so no value
		// entered for the previous type survives.
		operador.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				vid.clearValue();
				// When the selection is empty the required flag keeps its last state. Otherwise
				// vida útil is optional only when the value equals the consumo constant's ordinal
				// as a string, and required for any other code.
				if(operador.getValue()!=null){
					if(operador.getValue().equals(TipoInventario.INVENTARIO_CONSUMO.ordinal()+""))
						vid.setRequired(false);
					else
						vid.setRequired(true);
				}				
			}
		});	
		// The 150-character limit matches the schema length of descripcion.
		TextAreaItem desc=new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		desc.setLength(150);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(300);
		CcTipoSeguros seg = new CcTipoSeguros();
		FormItem array[] = new FormItem[]{linea,operador,desc,vid,seg};
		return array;		
	}	
}
