/*
 * Defines the soli_compra purchase request data source: its stored fields, the grid used to list
 * requests, and the form items that edit them. getInstance creates one shared CRUD instance on
 * first use and returns it on every later call. Both defineDataSourceFields and
 * defineListGridFields use the Fields enum names as the record attribute names.
 * defineReplaceFieldItem builds new area, third-party, observation and operation-center items each
 * time it runs.
 */
package net.oblabex.inventario.client.ds.transaction.soliCompra;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;

/**
 * Dispone de los definiciones de campos generales de la tabla soli_compra
 */
public class SoliCompraDS extends BaseDataSource {
	/**
	 * Stays null until the first getInstance call; after that, every caller gets this same object.
	 */
	private static SoliCompraDS instance;
	
	// Campos de consultas (Lectura)
	public enum Fields {
		/**
		 * Each constant's toString() is the attribute name read from and written to records, so
		 * renaming a constant changes the column it maps to. nom_cen_op, descripcion_area and
		 * completo appear only as grid columns and are not declared as data source fields.
		 */
		id_soli_compra,
		id_vigencia,
		id_cen_op,
		nom_cen_op,
		id_area,
		descripcion_area,
		id_mae_ter,
		completo,
		observaciones,
		fecha_solicitud,
		estado,
		anulado,
		fecha_anu,
		motivo_anu,
		id_usuario_anu
	}

	/**
	 * Both fields are overwritten on every defineReplaceFieldItem call, so they refer to the items
	 * from the latest call.
	 */
	private CcArea area;
	private CcTercero tercero;
	
	/**
	 * Retorna la instancia unica del datasource
	 */
	public static SoliCompraDS getInstance() {
		if (instance == null) {
			// Built with type CRUD, module name soli_compra and no report name.
			instance = new SoliCompraDS(TypeDS.CRUD, "soli_compra", null);
		}

		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param typeDS
	 *            tipo de accion para el datasaource
	 */
	public SoliCompraDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Permite retornar la definicion de campos del Data Source
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Numero de solicitud
		DataSourceField f = new DataSourceField(
				Fields.id_soli_compra.toString(), FieldType.INTEGER,
				"No de Solicitud");
		// id_soli_compra, id_vigencia and id_cen_op are all flagged as primary key, so the three
		// values together identify a request. Only id_cen_op is left visible.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Vigencia
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER,
				"Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		//id_cen_op
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		// Id de area
		f = new DataSourceField(Fields.id_area.toString(), FieldType.INTEGER,
				"Id Area");
		f.setRequired(true);
		fieldsDS.add(f);

		// id de Tercero
		f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Id Tercero");
		f.setRequired(true);
		fieldsDS.add(f);

		// observaciones
		f = new DataSourceField(Fields.observaciones.toString(),
				FieldType.TEXT, "Observaciones",
				512);
		// The stored text allows up to 512 characters.
		fieldsDS.add(f);
 
		// fecha_solicitud
		f = new DataSourceField(Fields.fecha_solicitud.toString(),
				FieldType.DATE, "Fecha Solicitud");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Estado
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		f.setHidden(true);
		fieldsDS.add(f);

		// anulado
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN,
				"Anulado");
		f.setHidden(true);
		fieldsDS.add(f);

		// fecha_anu
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE,
				"Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);

		// motivo_anu
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT,
				"Morivo Anulacion",
				255);
		f.setHidden(true);
		fieldsDS.add(f);

		// id_usuario_anu
		f = new DataSourceField(Fields.id_usuario_anu.toString(),
				FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);

		// Fields come out in the order they were added.
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	/**
	 * Permite definir el grid al momento de imprimir el origen de datos del
	 * datasource
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		
		ListGridField f = new ListGridField(Fields.id_soli_compra.toString(),
				"No. Solicitud", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación");
		fields.add(f);

		f = new ListGridField(Fields.descripcion_area.toString(), "Área");
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Tercero");
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		f = new ListGridField(Fields.fecha_solicitud.toString(), "Fecha Solicitud", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		// The formatter ignores the cell value and reads two attributes from the row. anulado is
		// checked first, so a row with anulado=true and estado=true shows Anulado. A row with
		// anulado=false and estado=true shows Abierto, and one with both false shows Cerrado.
		f.setCellFormatter(new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttributeAsBoolean(Fields.anulado.toString())){
					return "Anulado";
				} else if (record.getAttributeAsBoolean(Fields.estado.toString())){
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Permite definir los componentes que reemplazan los campos en el
	 * formulario
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {

		area = new CcArea();
		tercero = new CcTercero();
		// Restricts the third-party picker to records whose estado_ter attribute is 1.
		tercero.addAttributeFilter("estado_ter", "1");
		
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(725);

		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		// The operation-center item is hidden, so its value comes only from the default set on the
		// next line.
		centroOpe.setVisible(false);

		// The default is the application property keyed by CentroOperacionDS's id_cen_op_log field
		// name, read once when the items are built.
		centroOpe.setDefaultValue(AppPropertiesHolder
				.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		// The items are returned in this order: area, third party, observations, operation center.
		FormItem[] array = {area, tercero, desc, centroOpe};
		return array;
	}
}
