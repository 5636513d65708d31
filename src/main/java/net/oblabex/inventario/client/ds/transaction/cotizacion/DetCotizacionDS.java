/*
 * Describes the quotation line items for the CRUD data source "det_cotizacion": the stored fields,
 * the grid columns of a line, and one hidden form item. Each line is keyed by four fields:
 * id_det_cotizacion, id_vigencia, id_cen_op and id_cotizacion. It links to a purchase request line
 * through id_soli_det_compra. In the grid, quantity, unit price and discount are the only columns
 * not marked read-only, and the IVA and net values appear only as formatted columns.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;

public class DetCotizacionDS extends BaseDataSource {
	

	
	/** Enumeration of the datasource fields */
	public static enum Fields {
		id_det_cotizacion,
		id_vigencia,
		id_cen_op,
		nom_cen_op,
		id_cotizacion,
		id_soli_det_compra,
		cantidad,
		valor,
		descuento,
		iva,
		subtotal,
		estado,
		anulado,
		descripcion_catalogo,
		codigo_elemento,
		valor_iva,
		valor_neto
	}

	/********** Attributes **********/

	private static DetCotizacionDS instance;

	/** Returns the shared instance */
	static public DetCotizacionDS getInstance() {
		// Created once with mod name "det_cotizacion" and returned on every later call.
		if (instance == null)
			instance = new DetCotizacionDS(TypeDS.CRUD, "det_cotizacion", null);

		return instance;
	}

	/** Constructor */
	public DetCotizacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = null;
		
		// Four fields are primary keys. id_cotizacion is also required, while id_det_cotizacion
		// and id_vigencia are hidden.
		f = new DataSourceField(Fields.id_det_cotizacion.toString(), FieldType.INTEGER, "No Detalle de Solicitud");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_vigencia.toString(),
				FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cen_op.toString(),
				FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cotizacion.toString(), FieldType.INTEGER, "No cotizacion");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_soli_det_compra.toString(), FieldType.INTEGER, "Id Soli det Compra");
		f.setRequired(true);
		fieldsDS.add(f);



		f = new DataSourceField(Fields.cantidad.toString(),FieldType.INTEGER, "Cantidad");	
		f.setRequired(true);
		fieldsDS.add(f);
		
		// valor, descuento and subtotal are FLOAT, so a line discount may be fractional, unlike
		// the header's INTEGER descuento.
		f = new DataSourceField(Fields.valor.toString(), FieldType.FLOAT, "Valor");	
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descuento.toString(), FieldType.FLOAT, "Descuento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion_catalogo.toString(),
				FieldType.TEXT, "Des");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.subtotal.toString(), FieldType.FLOAT, "Subtotal");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// estado and anulado are both hidden and required, and no form item in this class supplies
		// either one.
		f = new DataSourceField(Fields.estado.toString(),
				FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(),
				FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);

	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		// Column order is code, description, quantity, price, discount, IVA rate, subtotal, IVA
		// value, net value.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f = null;
		
		f = new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento", 100);
		f.setAlign(Alignment.CENTER);
		f.setCanEdit(false);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_catalogo.toString(), "Descripción Elemento");
		f.setCanEdit(false);
		fields.add(f);
		
		// cantidad, valor and descuento carry no setCanEdit(false), so in an editable grid they
		// are the columns the user can change.
		f = new ListGridField(Fields.cantidad.toString(),"Cantidad");
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString(), "Precio Unitario");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		fields.add(f);
		
		f = new ListGridField(Fields.descuento.toString(),"Descuento(%)", 70);
		fields.add(f);
		
		f = new ListGridField(Fields.iva.toString(),"IVA (%)", 70);
		f.setAlign(Alignment.CENTER);
		f.setCanEdit(false);
		fields.add(f);
		
		// Subtotal, Valor Iva and Valor Neto share the MONEY formatter and are read-only.
		f = new ListGridField(Fields.subtotal.toString(),"Subtotal");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setCanEdit(false);
		fields.add(f);
				
		f = new ListGridField(Fields.valor_iva.toString(),"Valor Iva");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		f.setCanEdit(false);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_neto.toString(),"Valor Neto");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		f.setCanEdit(false);
		fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Hidden operations-centre item, defaulted from the id_cen_op_log application property; it
		// is the only replacement item.
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		
		FormItem array[] = { centroOpe};
		return array;
	}

}
