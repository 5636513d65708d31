/*
 * Describes purchase-request headers for a CRUD module named soli_compra, with a single shared
 * instance. defineDataSourceFields sets the stored fields, keyed by request number, vigencia and
 * operations centre. defineListGridFields sets the grid columns and turns the two status flags
 * into one status label. defineReplaceFieldItem builds the edit-form items for area, tercero,
 * observations and a hidden operations centre, keeping the area and tercero items in instance
 * fields.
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

public class SoliCompraDS extends BaseDataSource {
	/**
	 * Created on the first call to getInstance and reused by every later call.
	 */
	private static SoliCompraDS instance;
	
	/**
	 * Each constant's name, via the default enum toString, is the attribute name used for fields,
	 * columns and form items. Some constants are only used as grid columns or in the status
	 * formatter, not as data source fields.
	 */
	public enum Fields{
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
	 * Lazy singleton: the first call builds a CRUD data source for module soli_compra with no
	 * jasper name. Every later call returns that same object.
	 */
	public static SoliCompraDS getInstance() {
		if (instance == null) {
			instance = new SoliCompraDS(TypeDS.CRUD,
					"soli_compra",null);
		}
		return instance;

	}

	/**
	 * Replaced by new items each time defineReplaceFieldItem runs, so they hold the items from the
	 * latest call.
	 */
	private CcArea area;
	private CcTercero tercero;


	public SoliCompraDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name,jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_soli_compra, id_vigencia and id_cen_op are all marked as primary key, so a request is
		// identified by the three values together.
		DataSourceField f = new DataSourceField(
				Fields.id_soli_compra.toString(), FieldType.INTEGER,
				"No de Solicitud");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(
				Fields.id_vigencia.toString(), FieldType.INTEGER,
				"Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Centro Operación
		f = new DataSourceField(Fields.id_cen_op.toString(),
				FieldType.INTEGER, "Id Cen Ope");
		// Unlike the other two key fields this one is not hidden. The edit form fills it from a
		// hidden operations-centre item with a preset default.
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		// Área
		f = new DataSourceField(Fields.id_area.toString(),
				FieldType.INTEGER, "Id Area");
		// Area and tercero are required, and the edit form supplies them through the area and
		// tercero items.
		f.setRequired(true);
		fieldsDS.add(f);

		// Tercero
		f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Id Tercero");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(),
				FieldType.TEXT, "Observaciones", 512);
		fieldsDS.add(f);

		f = new DataSourceField(
				Fields.fecha_solicitud.toString(), FieldType.DATE,
				"Fecha Solicitud");
		// Required but hidden, and no item returned by defineReplaceFieldItem sets it, so the date
		// must already be on the record when it is saved.
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Estado and anulado are hidden flags. The grid shows them through a single Estado column
		// whose formatter reads both.
		f = new DataSourceField(Fields.estado.toString(),
				FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(),
				FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(
				Fields.fecha_anu.toString(), FieldType.DATE,
				"Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(),
				FieldType.TEXT, "Morivo Anulacion", 255);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario_anu.toString(),
				FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);
				
		// An empty typed array is enough for toArray to return a DataSourceField[] sized to the
		// collection.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();

		ListGridField f = new ListGridField(Fields.id_soli_compra.toString(), "No. Solicitud",
				100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.id_vigencia.toString(),
				"Vigencia", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// Centro operación, área and tercero columns show the nom_cen_op, descripcion_area and
		// completo attributes. None of these is declared as a data source field above.
		f = new ListGridField(Fields.nom_cen_op.toString(),
				"Centro Operación");
		fields.add(f);

		f = new ListGridField(Fields.descripcion_area.toString(),
				"Área");
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Tercero");
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(),"Observaciones");
		fields.add(f);

		f = new ListGridField(Fields.fecha_solicitud.toString(),
				"Fecha Solicitud", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		// The cell text comes from the record's flags, not from the cell value passed in.
		f.setCellFormatter(new CellFormatter() {
			
			
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				// Anulado is checked first, so a voided request reads "Anulado" even if estado is
				// true. Otherwise estado true gives "Abierto" and false gives "Cerrado". For
				// example, anulado=false with estado=true shows "Abierto".
				if (record.getAttributeAsBoolean(Fields.anulado.toString())) {					
					return "Anulado";
				}else if (record.getAttributeAsBoolean(Fields.estado.toString())) {
				
					return "Abierto";
				} else {
					
					return "Cerrado";
				}
			}

		});
		fields.add(f);

		

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Area
		area = new CcArea();
		// Tercero
		tercero = new CcTercero();
		
		// Observaciones
		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(725);
		
		// Centro Operación
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		// Starts with the value the application properties hold under the id_cen_op_log key.
		// Because the item is hidden, the user cannot change it, which fills the id_cen_op key
		// part.
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));

		// The fields area and tercero now point to these same item instances.
		FormItem[] array = { area, tercero, desc,centroOpe };
		
		
		return array;
	}

	
}
