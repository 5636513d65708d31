package net.oblabex.client.util.ds;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;

/**
 * Base of every data source of the application: a JSON RestDataSource over POSTPARAMS whose
 * operations go to <service_url><mod_name>/<list|add|update|remove>.json plus the session
 * "adicionales". The URL is built on each request, so values set after login are sent too.
 */
public abstract class BaseDataSource extends RestDataSource {

	public static enum TypeDS {
		CRUD, QUERY, SUM
	}

	/** Type of the source: CRUD (editable), QUERY (read only) or SUM (totals). */
	public final TypeDS TYPE;
	/** Name of the report template of the source, may be null. */
	public final String JASPER_NAME;

	private final String mod_name;
	private BaseDataSource consultaDS;

	private static int secuencia = 0;
	/** Owner of the query twin being built (its define* calls run inside the super constructor). */
	private static BaseDataSource duenoEnConstruccion;

	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name) {
		this.TYPE = typeDS;
		this.JASPER_NAME = jasper_name;
		this.mod_name = mod_name;
		setID("ds_" + mod_name + "_" + typeDS.toString().toLowerCase() + "_" + (secuencia++));
		setDataFormat(DSDataFormat.JSON);
		setOperationBindings(binding(DSOperationType.FETCH), binding(DSOperationType.ADD),
				binding(DSOperationType.UPDATE), binding(DSOperationType.REMOVE));
		DataSourceField[] fields = defineDataSourceFields();
		if (fields != null)
			setFields(fields);
	}

	private static OperationBinding binding(DSOperationType op) {
		OperationBinding ob = new OperationBinding();
		ob.setOperationType(op);
		ob.setDataProtocol(DSProtocol.POSTPARAMS);
		return ob;
	}

	/** The module name of the source's services. */
	public String getModName() {
		return mod_name;
	}

	public abstract DataSourceField[] defineDataSourceFields();

	public abstract ListGridField[] defineListGridFields();

	public abstract FormItem[] defineReplaceFieldItem();

	@Override
	protected Object transformRequest(DSRequest dsRequest) {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		DSOperationType op = dsRequest.getOperationType();
		dsRequest.setActionURL(sph.getJsonUrlModule(op, mod_name) + sph.getAdicionales());
		JavaScriptObject data = dsRequest.getData();
		if (data == null) {
			data = JSOHelper.createObject();
			dsRequest.setData(data);
		}
		String keys = "";
		for (String name : getFieldNames()) {
			DataSourceField f = getField(name);
			if (f != null && Boolean.TRUE.equals(f.getPrimaryKey()))
				keys += (keys.length() == 0 ? "" : ",") + name;
		}
		JSOHelper.setAttribute(data, "_primaryKeys", keys);
		if (TYPE == TypeDS.SUM)
			JSOHelper.setAttribute(data, "_sum", "true");
		return super.transformRequest(dsRequest);
	}

	/**
	 * The read-only twin of this source, for pickers: same module, report and fields. A query
	 * source is its own twin.
	 */
	public BaseDataSource getConsultaDS() {
		if (TYPE == TypeDS.QUERY)
			return this;
		if (consultaDS == null) {
			duenoEnConstruccion = this;
			consultaDS = new Consulta(this);
			duenoEnConstruccion = null;
		}
		return consultaDS;
	}

	/** The grid columns of the source, titles taken from the source's fields where a column has none. */
	public ListGridField[] getFieldsLabel() {
		ListGridField[] campos = defineListGridFields();
		if (campos == null)
			return null;
		for (ListGridField campo : campos) {
			DataSourceField f = getField(campo.getName());
			if ((campo.getTitle() == null || campo.getTitle().length() == 0) && f != null)
				campo.setTitle(f.getTitle());
		}
		return campos;
	}

	/**
	 * The grid columns named (matched ignoring case), in the order asked, followed by the other
	 * columns hidden.
	 */
	public ListGridField[] getDefineListGridFields(String[] names) {
		ListGridField[] campos = defineListGridFields();
		List<ListGridField> pedidos = new ArrayList<ListGridField>();
		List<ListGridField> resto = new ArrayList<ListGridField>();
		for (String name : names)
			for (ListGridField campo : campos)
				if (campo.getName().equalsIgnoreCase(name) && !pedidos.contains(campo))
					pedidos.add(campo);
		for (ListGridField campo : campos)
			if (!pedidos.contains(campo)) {
				campo.setHidden(true);
				resto.add(campo);
			}
		pedidos.addAll(resto);
		return pedidos.toArray(new ListGridField[pedidos.size()]);
	}

	private static class Consulta extends BaseDataSource {
		private BaseDataSource dueno;

		Consulta(BaseDataSource dueno) {
			super(TypeDS.QUERY, dueno.mod_name, dueno.JASPER_NAME);
			this.dueno = dueno;
		}

		private BaseDataSource dueno() {
			return dueno != null ? dueno : duenoEnConstruccion;
		}

		@Override
		public DataSourceField[] defineDataSourceFields() {
			return dueno().defineDataSourceFields();
		}

		@Override
		public ListGridField[] defineListGridFields() {
			return dueno().defineListGridFields();
		}

		@Override
		public FormItem[] defineReplaceFieldItem() {
			return dueno().defineReplaceFieldItem();
		}
	}
}
