/*
 * Configures a REST data source for processing dates that exchanges JSON with the server and sends
 * every operation as POST parameters. Fetch, add, remove and update each get their own URL from
 * ServicesPropertiesHandler for the fecha_proceso module, with the handler's additional string
 * appended. Only the fecha_proceso date field is registered on the data source.
 */
package net.oblabex.inventario.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.client.util.ServicesPropertiesHandler;

/**
 * Recurso RESTFUL para el acceso a los datos de fecha de proceso
 *
 */
public class FechaProcesoDS extends RestDataSource{
	private static FechaProcesoDS instance = null;
	private static final String mod_name = "fecha_proceso";

	/**
	 * Builds the single instance on the first call. The constructor is private, so this method is
	 * the only way to obtain one.
	 */
	public static FechaProcesoDS getInstance() {
		if (instance == null) {
			instance = new FechaProcesoDS(mod_name);
		}
		return instance;
	}

	/**
	 * These package-level helpers forward to the shared instance, so getInstance must have been
	 * called first; before that the instance is null.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private FechaProcesoDS(String id) {
		DataSourceDateField id_fecha = new DataSourceDateField("id", "id", 40);
		DataSourceDateField fecha_p = new DataSourceDateField("fecha_proceso", "Fecha Proceso", 40);

		this.setFields(fecha_p);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// POSTPARAMS sends the request data as HTTP POST parameters; the same protocol is set on
		// all four operations.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTPARAMS);
		this.setOperationBindings(fetch, add, remove, update);

		this.setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();

		// Each URL is the module URL for its operation with the adicionales string attached
		// directly after it. No separator is added here, so any separator has to come from the
		// handler's values.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
	}
}
