package net.oblabex.inventario.client.ds.parametrica.tercero;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.oblabex.inventario.client.ds.parametrica.DepartamentoDS;

/**
 * Query view of the "departamento" module for the third-party screens. Their picker stores
 * coddepto and shows desdepto, which is the descripcion of the department, so desdepto is read
 * from that attribute.
 */
public class DepartamentoTerDS extends DepartamentoDS {

	private static DepartamentoTerDS instance;

	public static enum Fields {
		coddepto, desdepto;
	}

	/**
	 * Builds one shared instance on the first call. The constructor is private, so this is the
	 * only way to get an instance.
	 */
	public static DepartamentoTerDS getInstance() {
		if (instance == null) {
			instance = new DepartamentoTerDS(TypeDS.QUERY,"departamento",null);
		}
		return instance;
	}

	private DepartamentoTerDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * The fields of DepartamentoDS plus desdepto, taken from descripcion.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> allFields = new ArrayList<DataSourceField>(
				Arrays.asList(super.defineDataSourceFields()));
		DataSourceField f = new DataSourceField(Fields.desdepto.toString(),
				FieldType.TEXT, "Departamento");
		f.setValueXPath(DepartamentoDS.Fields.descripcion.toString());
		allFields.add(f);
		return allFields.toArray(new DataSourceField[] {});
	}
}
