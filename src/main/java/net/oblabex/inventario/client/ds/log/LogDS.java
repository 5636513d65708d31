/*
 * Gives the "log" module one lazily created query-type data source with no report name. Its only
 * content is the column layout of a log grid, because defineDataSourceFields and
 * defineReplaceFieldItem both return null. Columns are built in display order from the enum
 * constant names, and id_tabla and observacion are included but hidden.
 */
package net.oblabex.inventario.client.ds.log;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class LogDS extends BaseDataSource{
	
	public enum Fields{ 
		id_log ,
		id_tabla ,
		id_anho ,
		id_mae_bd ,
		id_ope_bd,
		id_mae_ter ,
		id_cen_op ,
		usuario ,
		fecha_log ,
		comando ,
		observacion ,
		nom_cen_op , 
		des_mae_bd , 
		des_ope_bd,
		completo,
		funcionalidad
	}
	
	private static LogDS instance;
	
	public static LogDS getInstance(){
		if(LogDS.instance == null){
			// Uses TypeDS.QUERY and a null report name, while the other data sources here pass
			// CRUD and a template name.
			LogDS.instance = new LogDS(TypeDS.QUERY, "log", null);
		}
		return LogDS.instance;
	}

	public LogDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellFormat = new CellFormat();
		
		// The third argument is the column width in pixels. Columns created without one, such as
		// completo and observacion, fall back to the grid's default sizing.
		ListGridField f = new ListGridField(Fields.id_log.toString(),"No Log",55);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);	
		
		f = new ListGridField(Fields.id_tabla.toString(),"ID Tabla",55);
		f.setAlign(Alignment.RIGHT);
		// A hidden column stays defined, so its value remains part of each record without being
		// displayed.
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_anho.toString(),"Vigencia",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
		
		f = new ListGridField(Fields.des_mae_bd.toString(),"Tabla",150);
		fields.add(f);	
		
		f = new ListGridField(Fields.des_ope_bd.toString(),"Operación",120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
		
		f = new ListGridField(Fields.completo.toString(),"Tercero");
		fields.add(f);
		
		f = new ListGridField(Fields.nom_cen_op.toString(),"Centro Operación",250);
		fields.add(f);
		
		f = new ListGridField(Fields.usuario.toString(),"Usuario",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_log.toString(),"Fecha Log",150); 
		// Typing the column as a date makes the grid format fecha_log as a date rather than as
		// plain text.
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.funcionalidad.toString(),"Funcionalidad",180);
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
		
		f = new ListGridField(Fields.observacion.toString(),"Observaciones");
		f.setHidden(true);
		fields.add(f);
		
		// The array order fixes the left-to-right column order in the grid.
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
