/*
 * Describes the order-request record for a data-bound client. defineDataSourceFields declares the
 * stored fields, with id_soli_pedido, id_vigencia and id_cen_op together as the primary key.
 * defineListGridFields picks the grid columns, and defineReplaceFieldItem builds the form's
 * selector items. The selectors are kept in instance fields so that a later fetch callback and a
 * click handler can still reach them after the form build has returned. That fetch looks up the
 * operation center, copies its defaults into the selectors, and disables them when the center's
 * aplica_pedido flag is set.
 */
package net.oblabex.inventario.client.ds.transaction.solipedido;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

public class SoliPedidoDS extends BaseDataSource
{
	/**
	 * Hidden item that carries the operation center id read from application properties; it is
	 * handed to estructura as its filter item.
	 */
	private CcCentroOperaciones centroOpe;
	private CcTercero tercero;
	private CcTipoAlmacenamiento almacena;
	private CcEstructura estructura;
	private CcEspacio espacio;
	/**
	 * Coordinator and supervisor selectors reuse the third-party item type; each is bound to its
	 * own field name in defineReplaceFieldItem.
	 */
	private CcTercero id_coordinador;
	private CcTercero id_supervisor;


	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SoliPedidoDS instance = null;
	/**
	 * Constant names are used through toString() as field and attribute names, so renaming one
	 * changes the name sent and read. Several constants, such as nom_cen_op or
	 * desc_estado_general, are only grid columns and get no DataSourceField.
	 */
	public enum Fields {
		id_soli_pedido,
		id_vigencia,
		id_cen_op,
		id_mae_ter,
		id_tipo_almacenamiento,
		id_estructura,
		id_espacio,
		id_coordinador,
		id_supervisor,
		observaciones,
		fecha_solicitud,
		estado,
		fecha_estado,
		id_usuario_estado,
		observaciones_estado,
		nivel_rechazo,
		firmado,
		fecha_firmado,
		id_usuario_firmado,
		revisado,
		fecha_revisado,
		id_usuario_revisado,
		observacion_rev,
		autorizado,
		fecha_autorizado,
		id_usuario_autorizado,
		observacion_aut,
		estado_general,
		desc_estado_general,
		nom_cen_op,
		descr_cen_op,
		prefijo,
		completo_soli,
		num_doc,
		razon_soc,
		completo,
		descripcion_tipalm,
		descripcion_esp,
		descripcion_est,
		num_doc_tercor,
		razon_soc_tercor,
		num_doc_tersup,
		razon_soc_tersup
		
	}


	public static SoliPedidoDS getInstance() {
		if(instance == null) {
			// Singleton setup: a CRUD data source under module name soli_pedido with report name
			// inf_pedidos.
			instance = new SoliPedidoDS(TypeDS.CRUD, "soli_pedido", "inf_pedidos");
		}
		return instance;
	}


	public SoliPedidoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	//Define los campos del DataSource para su validación
	@Override
	public DataSourceField[] defineDataSourceFields()
	{
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;


		//No. Solicitud de Pedido
		f = new DataSourceField(Fields.id_soli_pedido.toString(), FieldType.INTEGER, "No de Solicitud");
		// The three fields marked primary key form one composite key, so a record is identified by
		// request number, vigencia and operation center together. Of the three, only id_cen_op is
		// left visible.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		//No. vigencia
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "id_vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		//Centro de operaciones
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "id_cen_op");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		//id_mae_ter
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		// Each foreign key from here through id_supervisor is required, so validation fails until
		// the matching selector has a value, whether chosen by the user or filled from the center
		// defaults.
		f.setRequired(true);
		fieldsDS.add(f);

		//id_tipo_almacenamiento
		f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "id_tipo_almacenamiento");
		f.setRequired(true);
		fieldsDS.add(f);

		//id_estructura
		f = new DataSourceField(Fields.id_estructura.toString(), FieldType.INTEGER, "id_estructura");
		f.setRequired(true);
		fieldsDS.add(f);

		//id_espacio
		f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "id_espacio");
		f.setRequired(true);
		fieldsDS.add(f);

		//id Coordinador
		f = new DataSourceField(Fields.id_coordinador.toString(), FieldType.INTEGER, "id_coordinador");
		f.setRequired(true);
		fieldsDS.add(f);

		//id Supervisor
		f = new DataSourceField(Fields.id_supervisor.toString(), FieldType.INTEGER, "id_supervisor");
		f.setRequired(true);
		fieldsDS.add(f);

		//Observaciones
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 4000);
		fieldsDS.add(f);

		//fecha_solicitud
		f = new DataSourceField(Fields.fecha_solicitud.toString(), FieldType.DATE, "Fecha Solicitud");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		//estado
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		//firmado
		f = new DataSourceField(Fields.firmado.toString(), FieldType.BOOLEAN, "firmado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		//Revisado
		f = new DataSourceField(Fields.revisado.toString(), FieldType.BOOLEAN, "revisado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		//autorizado
		f = new DataSourceField(Fields.autorizado.toString(), FieldType.BOOLEAN, "autorizado");
		f.setHidden(true);
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	 //Define los campos del ListGridView
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = null;
		CellFormat cf = new CellFormat();
		
		//Nº Solicitud
		f = new ListGridField(Fields.id_soli_pedido.toString(), "No. Solicitud", 90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		//Vigencia
		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//Centro de operaciones
		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		//Responsable Regional
		f = new ListGridField(Fields.completo.toString(), "Responsable Regional");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		//Descripción Tipo Almacenamiento
		f = new ListGridField(Fields.descripcion_tipalm.toString(), "Tipo almacenamiento");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
				
		//Descripción del Espacio
		f = new ListGridField(Fields.descripcion_esp.toString(), "Espacio");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		
		//Observaciones
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);
		
		//Fecha Solicitud
		f = new ListGridField(Fields.fecha_solicitud.toString(), "Fecha Solicitud", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		
		//estado_general
		f = new ListGridField(Fields.desc_estado_general.toString(), "Estado", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}


	@Override
	public FormItem[] defineReplaceFieldItem()
	{
							
		// Each call creates new items and overwrites the instance fields. The fetch callback reads
		// those fields when it runs, so it updates whichever items were built last.
		centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		// Operation center id, read from application properties under CentroOperacionDS's
		// id_cen_op_log name; it defaults the hidden item and keys the fetch below.
		String id_cen_op = AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString());
		centroOpe.setDefaultValue(id_cen_op);
		
		almacena = new CcTipoAlmacenamiento();
		almacena.setName(Fields.id_tipo_almacenamiento.toString());		
		almacena.setOnClickClear(true);
		
		tercero = new CcTercero();
		tercero.setName(Fields.id_mae_ter.toString());
		tercero.setTitle("Responsable Regional");
		
		
		estructura = new CcEstructura();
		estructura.setTitle("Estructura Destino");
		estructura.addItemFiltro(centroOpe);
		estructura.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event) {
				// espacio is assigned further down; the handler reads the field only when a click
				// happens, after this method has set it. Clearing keeps a space chosen under
				// another structure from staying selected.
				espacio.clearValue();
			}
		});
		
		espacio = new CcEspacio();
		espacio.setName(Fields.id_espacio.toString());
		espacio.addItemFiltro(estructura);
		espacio.setTitle("Espacio Destino");
		
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		// Caps typed input at 250 characters, below the 4000 declared for the data source field.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(725);
		
		id_coordinador = new CcTercero();
		id_coordinador.setTitle("Coordinador de Regional");
		id_coordinador.setName(Fields.id_coordinador.toString());
		
		
		id_supervisor = new CcTercero();
		id_supervisor.setName(Fields.id_supervisor.toString());
		id_supervisor.setTitle("Supervisor del Contrato de Suministros");
		
		// The criteria select the center row whose id_cen_op matches the id read from properties.
		Criteria criteria = new Criteria();
		criteria.addCriteria(Fields.id_cen_op.toString(), id_cen_op);
		
		// The fetch is asynchronous: the item array is returned before this callback runs, so the
		// defaults arrive after the items exist.
		CentroOperacionDS.getInstance().fetchData(criteria, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request)
			{
				// On a failed fetch the selectors get no defaults and stay editable.
				if(response.getStatus()!= RPCResponse.STATUS_SUCCESS) return;
				Record[] datos = response.getData();
				
				// An empty result likewise leaves every selector without defaults and editable; if
				// several rows match, only the first is used.
				if(datos.length > 0){
					tercero.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_mae_ter.toString()));
					almacena.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_tipo_almacenamiento.toString()));
					estructura.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_estructura.toString()));
					espacio.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_espacio.toString()));
					id_coordinador.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_coordinador.toString()));
					id_supervisor.setDefaultValue(datos[0].getAttributeAsString(CentroOperacionDS.Fields.id_supervisor.toString()));
					boolean aplica_pedido = datos[0].getAttributeAsBoolean(CentroOperacionDS.Fields.aplica_pedido.toString());
					
					// When aplica_pedido is true, the center's values are locked, so only the
					// observations stay editable (centroOpe is hidden). When it is false, the
					// defaults can be overridden.
					if(aplica_pedido)
					{
						tercero.setDisabled(true);
						almacena.setDisabled(true);
						estructura.setDisabled(true);
						espacio.setDisabled(true);
						id_coordinador.setDisabled(true);
						id_supervisor.setDisabled(true);
					}
					
				}
			}
		});
		
		FormItem[] array = {centroOpe, tercero, almacena, estructura,
				espacio, id_coordinador, id_supervisor, desc};
		return array;
	}
	
	
	
}
