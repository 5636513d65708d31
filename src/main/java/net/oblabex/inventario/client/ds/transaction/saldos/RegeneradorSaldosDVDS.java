/*
 * Client data source for the saldo_dv module, shared through a lazily created singleton. Records
 * are keyed by vigencia plus month and carry a period name. Fetch, add, remove and update all post
 * their values as parameters and expect JSON back. The operation URLs are taken from
 * ServicesPropertiesHandler once, when the instance is built.
 */
package net.oblabex.inventario.client.ds.transaction.saldos;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.client.util.ServicesPropertiesHandler;

public class RegeneradorSaldosDVDS extends RestDataSource {

	/**
	 * Created on the first getInstance call; later calls reuse it.
	 */
	private static RegeneradorSaldosDVDS instance;

	private static final String mod_name = "saldo_dv";

	public static RegeneradorSaldosDVDS getInstance() {
		if (instance == null) {
			instance = new RegeneradorSaldosDVDS(mod_name);
		}
		return instance;
	}

	private RegeneradorSaldosDVDS(String id) {

		// Vigencia and id_meses form a composite primary key, one record per vigencia and month;
		// the month id is hidden.
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField(
				"id_vigencia", "Vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setRequired(true);

		DataSourceIntegerField id_periodo = new DataSourceIntegerField(
				"id_meses", "id_meses");
		id_periodo.setPrimaryKey(true);
		id_periodo.setHidden(true);

		// Period name with a length of 128, marked required.
		DataSourceTextField nom_periodo = new DataSourceTextField(
				"nombre_periodo", "Nombre Periodo", 128, true);

		this.setFields(new DataSourceField[] { id_vigencia, id_periodo, nom_periodo });

		// Every operation type is bound with POSTPARAMS, so values are sent as request parameters.
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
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

		// Every URL is the module URL for its operation plus the adicionales suffix; both are read
		// only at construction, so later property changes do not reach this instance.
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();

		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,
				mod_name) + adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,
				mod_name) + adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,
				mod_name) + adicionales);

	}

}
