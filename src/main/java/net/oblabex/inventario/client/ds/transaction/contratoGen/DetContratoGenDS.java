/*
 * Defines the detail-line data source of a general contract as a singleton over the "det_contrato"
 * module. Each line has a composite key (id_det_contrato, id_vigencia, id_cen_op) and refers to
 * its contract, purchase-request detail and quotation detail through required ids. The grid shows
 * catalogue code and description plus quantity, price, discount and subtotal, and no replacement
 * form items are given.
 */
package net.oblabex.inventario.client.ds.transaction.contratoGen;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetContratoGenDS extends BaseDataSource {

	private static DetContratoGenDS instance;

	/**
	 * Several constants (nom_cen_op, iva, valor_iva, cantidad_recibida, en_proceso) are not used
	 * in either definition below, and codigo_elemento, valor, descuento and subtotal appear only
	 * as grid columns.
	 */
	public enum Fields {
		id_det_contrato, id_vigencia, id_cen_op, nom_cen_op, id_contrato, id_soli_det_compra,
		cantidad, id_det_cotizacion, estado, anulado, descripcion_catalogo, valor, iva,
		subtotal, descuento, codigo_elemento, valor_iva, cantidad_recibida, en_proceso
	}
	
	public static DetContratoGenDS getInstance(){
		if (instance==null)
			instance=new DetContratoGenDS(TypeDS.CRUD,"det_contrato",null);		
		return instance;
	}

	public DetContratoGenDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS=new ArrayList<DataSourceField>();
		DataSourceField f;
		f=new DataSourceField(Fields.id_det_contrato.toString(), FieldType.INTEGER, "No Det. Contrato");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No Contrato");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_soli_det_compra.toString(), FieldType.INTEGER, "Id Soli det Compra");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.id_det_cotizacion.toString(), FieldType.INTEGER, "No Det cotizacion");
		f.setRequired(true);
		fieldsDS.add(f);
		// estado and anulado are both hidden and required, so records must carry them even though
		// users never see them.
		f=new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		f=new DataSourceField(Fields.descripcion_catalogo.toString(), FieldType.TEXT, "Des");
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();
		// Code, description and subtotal are marked non-editable. Cantidad, valor and descuento
		// have no such flag and keep the grid's default.
		f=new ListGridField(Fields.codigo_elemento.toString(), "Código Elemento",100);
		f.setAlign(Alignment.CENTER);
		f.setCanEdit(false);
		fields.add(f);
		f=new ListGridField(Fields.descripcion_catalogo.toString(), "Descripción Elemento");
		f.setCanEdit(false);
		fields.add(f);
		f=new ListGridField(Fields.cantidad.toString(), "Cantidad");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f=new ListGridField(Fields.valor.toString(), "Valor");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		// Holds a percentage per its title, so it gets no money formatter.
		f=new ListGridField(Fields.descuento.toString(), "Descuento(%)",80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f=new ListGridField(Fields.subtotal.toString(), "SubTotal");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		f.setCanEdit(false);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, not an empty array, when there are no replacement items.
		return null;
	}
}
