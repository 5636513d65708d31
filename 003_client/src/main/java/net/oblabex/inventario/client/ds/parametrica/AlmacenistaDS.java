package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

/**
 * CRUD data source that links a tercero, a storage type and an operations centre, with optional
 * start and end dates.
 */
public class AlmacenistaDS extends BaseDataSource{
	
	/**
	 * This enum allows to set/get the field's name to get specify the
	 * column that can be used to set/get some values.
	 */	
	public enum Fields {
		id_almacenista, 
		id_mae_ter ,
		id_tipo_almacenamiento ,
		id_cen_op ,
		fecha_inicio ,
		desc_tipo_almacenamiento ,
		fecha_fin ,
		estado,
		completo,
		tipo_almacenamiento,
	}
	
	/**
	 * The reference that will be use as an unique instance of this class. 
	 */
	private static AlmacenistaDS instance;
	
	/**
	 * Access to the unique instance of the data source class. It create that instance
	 * in case that this method has not called yet.
	 * @return	unique instance of this data source.
	 */
	public static AlmacenistaDS getInstance(){
		// The first call creates the shared instance for the "almacenista" module and report
		// template. Later calls reuse it.
		if(AlmacenistaDS.instance == null){
			AlmacenistaDS.instance = new AlmacenistaDS(TypeDS.CRUD, "almacenista", "almacenista");
		}
		return AlmacenistaDS.instance;
	}

	/**
	 * Constructor of the class, definition done based on the SmartGWT-DS approach.
	 * @param typeDS		set the type of DS. 
	 * @param mod_name		defines module name. 
	 * @param jasper_name	defines jasper report template name.
	 */
	public AlmacenistaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
        DataSourceField f = new DataSourceField(Fields.id_almacenista.toString(), FieldType.INTEGER, "Id Almacenista");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);	
        
        // id_mae_ter, id_tipo_almacenamiento and id_cen_op are all required. The form in
        // defineReplaceFieldItem fills them through ter, tipo and the hidden centro item.
        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id Tercero");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación");
        f.setRequired(true);
        fieldsDS.add(f);
        
        // fecha_inicio and fecha_fin are not required, so an entry may have an open start or end.
        f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(true);
        fieldsDS.add(f);

       return fieldsDS.toArray(new DataSourceField[]{});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellFormat = new CellFormat();
		
		// completo and desc_tipo_almacenamiento are not declared in defineDataSourceFields. These
		// columns show values only when the fetched records carry those names.
		ListGridField f = new ListGridField(Fields.completo.toString(),"Almacenista");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_tipo_almacenamiento.toString(),"Tipo Almacenamiento");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio.toString(),"Fecha Inicio");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString(),"Fecha Fin");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(),"Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		CcTercero ter = new CcTercero();
		
		CcTipoAlmacenamiento tipo = new CcTipoAlmacenamiento();
		
		// centro is hidden and takes its value from the application property named by
		// CentroOperacionDS.Fields.id_cen_op_log. Because id_cen_op is required and the user
		// cannot edit it, that property must hold a value before the form is used.
		CcTextItem centro = new CcTextItem(Fields.id_cen_op.toString(), "Centro operaciones");
		centro.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centro.setVisible(false);
		
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		// New entries start with estado checked.
		estado.setDefaultValue(true);
		
		FormItem[] array = {ter,tipo,centro,estado};
		
		return array;
	}

}
