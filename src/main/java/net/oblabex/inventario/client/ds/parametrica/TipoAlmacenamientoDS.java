/*
 * Defines storage types as a CRUD data source with one shared instance and a custom editing form.
 * The server fields are a hidden integer key, a required description of up to 250 characters, an
 * optional group id and four required boolean flags. The grid lists the description and the four
 * flags, but not the group. defineReplaceFieldItem builds a CcGrupoAlmacenamiento item, a
 * description text area and four checkboxes, two of which start checked.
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

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcGrupoAlmacenamiento;

public class TipoAlmacenamientoDS extends BaseDataSource {

	/*
	 * ATRIBUTOS
	 */
	private static TipoAlmacenamientoDS instance; // Implementacion singleton
	public enum Fields{
		/**
		 * Constant names double as field names through toString, so the strings used in all three
		 * define methods come from here.
		 */
		id_tipo_almacenamiento, descripcion, estado, depreciable, id_grupo_almacenamiento,permite_traslado,aplica_boletin
	};

	/**
	 * Metodo Static
	 */
	public static TipoAlmacenamientoDS getInstance(){
		if(instance==null){
			// Built only when no instance exists yet; later calls return this same object.
			instance = new TipoAlmacenamientoDS(TypeDS.CRUD,"tipo_almacenamiento","tipo_almacenamiento");
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	public TipoAlmacenamientoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Id Tipo Almacenamiento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);	

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción",250);
		f.setRequired(true);
		fieldsDS.add(f);

		// Besides the key, the group id is the only field not marked required, so a record may
		// leave it empty.
		f = new DataSourceField(Fields.id_grupo_almacenamiento.toString(), FieldType.INTEGER, "Grupo Almacenamiento");
		fieldsDS.add(f);
		
		// The four boolean flags that follow are all required, so each must carry a value before a
		// record is accepted.
		f = new DataSourceField(Fields.depreciable.toString(), FieldType.BOOLEAN, "Depreciable");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.permite_traslado.toString(), FieldType.BOOLEAN, "Permite Traslado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.aplica_boletin.toString(), FieldType.BOOLEAN, "Aplica Boletin");
		f.setRequired(true);
		fieldsDS.add(f);


		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		// The flag columns get fixed widths of 150 or 120 pixels, while the description column is
		// given no width.
		f = new ListGridField(Fields.depreciable.toString(), "Aplica Depreciación",150);
		fields.add(f);

		f = new ListGridField(Fields.permite_traslado.toString(), "Permite Traslado",150);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 120);		
		fields.add(f);
		
		f = new ListGridField(Fields.aplica_boletin.toString(), "Aplica Boletin", 150);		
		fields.add(f);

		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// Transfers and estado default to checked, so a new record starts with both true unless
		// the user clears them; depreciable and aplica_boletin get no default.
		CheckboxItem perm = new CheckboxItem(Fields.permite_traslado.toString(), "Permite Traslados");
		perm.setDefaultValue(true);
		perm.setTooltip("Permite o no realizar traslados a otros tipos de almacenamiento diferentes");
		
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setDefaultValue(true);
		
		CheckboxItem depre = new CheckboxItem(Fields.depreciable.toString(),"Depreciable");
		depre.setTooltip("Indica si para el tipo de almacenamiento aplica o no depreciación");
		
		CheckboxItem aplica_boletin = new CheckboxItem(Fields.aplica_boletin.toString(),"Aplica Boletin");
		aplica_boletin.setTooltip("Indica si se tiene encuenta en el boletin contable");
		
		// The text area's length of 250 matches the description field's 250-character limit.
		TextAreaItem desc = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		desc.setLength(250);
		desc.setHeight(40);
		desc.setWidth(300);
		
		// Every call builds new item objects, so forms never share the same item instances.
		CcGrupoAlmacenamiento grupo = new CcGrupoAlmacenamiento();
		
		// The array order is group first, then description, then the four checkboxes.
		FormItem[] array = {grupo, desc, perm, estado, depre, aplica_boletin};
		return array;
	}

}
