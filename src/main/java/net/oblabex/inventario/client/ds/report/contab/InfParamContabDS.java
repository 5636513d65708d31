/*
 * Defines the grid columns for listing accounting parameter rows under the module name
 * inf_param_contab, with one shared instance handed out by getInstance. The Fields enum names the
 * record attributes the columns read. defineListGridFields builds the columns in display order and
 * turns the tipo_inventario code into a label. The data source field and form item definitions
 * return null.
 */
package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfParamContabDS extends BaseDataSource {

	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static InfParamContabDS instance;
	
	/**
	 * Constant names are used through toString() as record attribute names, so renaming one
	 * changes which attribute a column reads.
	 */
	public static enum Fields {id_param_contab,id_grupo,desc_grupo,id_clase,id_linea,id_tipo_transac,desc_tipo_transac,naturaleza,
		id_clase_co,id_grupo_co,id_cmay_co,id_cata_co,id_aux_co,digitos,nom_cuenta,cod_aux,nom_aux,
		caracteres,desc_clase,digitos_linea,desc_linea,nombre,completo,usa_auxiliar,codigo_elemento,
		id_inventario_dv,completo_linea,completo_clase,tipo_inventario
	};
	
	public static InfParamContabDS getInstance() {
		if (instance == null) {
			// CRUD type, module name inf_param_contab and no report name (null).
			instance = new InfParamContabDS(TypeDS.CRUD, "inf_param_contab",null);
		}
		return instance;
	}
	
	public InfParamContabDS(TypeDS typeDS, String mod_name, String jasper_name) {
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
		ListGridField f = new ListGridField(Fields.id_tipo_transac.toString(),"Tipo Transacción", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.desc_tipo_transac.toString(),"Desc. Tipo Transac.");
		fields.add(f);
		f = new ListGridField(Fields.desc_grupo.toString(),"Grupo");
		fields.add(f);
		f = new ListGridField(Fields.completo_linea.toString(),"Línea");
		fields.add(f);
		f = new ListGridField(Fields.tipo_inventario.toString(),"Tipo Inventario");
		f.setAlign(Alignment.CENTER);
		// Shows a label instead of the stored code. The value is compared as text with the ordinal
		// of INVENTARIO_DEVOLUTIVO, so if that ordinal is 1, the value "1" shows DEVOLUTIVOS and
		// any other value, such as "0", shows CONSUMO.
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(value.equals(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+""))
					return "DEVOLUTIVOS";
				else
					return "CONSUMO";
			}
		});
		fields.add(f);
		f = new ListGridField(Fields.completo_clase.toString(),"Clase");
		fields.add(f);
		f = new ListGridField(Fields.codigo_elemento.toString(),"Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.id_inventario_dv.toString(),"Sec", 65);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.digitos.toString(),"Dígitos", 80);
		fields.add(f);
		f = new ListGridField(Fields.nom_cuenta.toString(),"Cuenta", 80);
		fields.add(f);
		f = new ListGridField(Fields.cod_aux.toString(),"Cod. Aux");
		fields.add(f);
		f = new ListGridField(Fields.nom_aux.toString(),"Nom. Aux");
		fields.add(f);
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}


}
