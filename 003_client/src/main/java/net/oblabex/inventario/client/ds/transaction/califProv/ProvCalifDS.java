/*
 * Describes the prov_calif records in three ways: defineDataSourceFields lists the stored fields
 * with their types and required flags, defineListGridFields lists the grid columns and turns the
 * contract type and estado codes into labels, and defineReplaceFieldItem builds the entry form. In
 * that form the provider, contract and hidden vigencia items are linked. Picking a contract copies
 * its vigencia, and clicking the provider clears the contract. getInstance keeps one lazily
 * created instance.
 */
package net.oblabex.inventario.client.ds.transaction.califProv;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.contratoGen.ContratoGenDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcContrato;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

@SuppressWarnings("javadoc")
public class ProvCalifDS extends BaseDataSource {
	
	/**
	 * Holds the instance made by the first getInstance call and stays null until then.
	 */
	private static ProvCalifDS	instance	= null;

	/**
	 * Each constant's toString is used as the attribute name in every definition below, so
	 * renaming a constant renames the attribute. completo and tipo_contrato appear only as grid
	 * columns and have no data source field.
	 */
	public enum Fields {
		id_prov_calif,
		id_mae_ter,
		completo,
		id_contrato,
		id_vigencia,
		id_cen_op,
		fecha_calif,
		estado,
		observaciones,
		valor_total_porcentaje,
		valor_total_puntaje,
		tipo_contrato
	}

	/**
	 * The first call creates the instance with the CRUD type, the module name prov_calif and no
	 * report name. Every later call returns that same object.
	 */
	public static ProvCalifDS getInstance() {
		if (instance == null) {
			instance = new ProvCalifDS(TypeDS.CRUD, "prov_calif", null);
		}
		return instance;
	}
	
	public ProvCalifDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Fields are collected in a list and returned as an array in the order they were added.
	 */
	@Override public DataSourceField[] defineDataSourceFields() {
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_prov_calif.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Proveedor con el cual se realiza el contrato
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Proveedor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "Contrato");
		f.setRequired(true);
		fieldsDS.add(f);

		// Vigencia asociada al contrato
		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia Cont.");
		f.setRequired(true);
		fieldsDS.add(f);

		// Centro de operación asociado al contrato
		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Cen Op Cont.");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_calif.toString(), FieldType.DATE, "Fecha Calificación");
		f.setRequired(true);
		fieldsDS.add(f);

		// Both totals are hidden here but are listed as visible columns in defineListGridFields.
		f = new DataSourceField(Fields.valor_total_porcentaje.toString(), FieldType.FLOAT, "Porcentaje Total");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total_puntaje.toString(), FieldType.FLOAT, "Puntaje Total");
		f.setHidden(true);
		fieldsDS.add(f);

		// The length of 100 matches the limit set on the Observaciones text area in the form.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 100);
		fieldsDS.add(f);

		// estado is hidden here, and the grid column shows it as Abierto or Cerrado.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override public ListGridField[] defineListGridFields() {

		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formattCellFormat = new CellFormat();

		ListGridField f;

		// The grid shows the completo attribute under the Proveedor title rather than the numeric
		// id_mae_ter.
		f = new ListGridField(Fields.completo.toString(), "Proveedor");
		fields.add(f);

		f = new ListGridField(Fields.id_contrato.toString(), "No contrato", 110);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_contrato.toString(), "Tipo Contrato", 150);
		f.setAlign(Alignment.CENTER);
		// The cell text is compared with the ordinal of CONTRATO_GENERAL written as a string. If
		// that ordinal were 0, a value of "0" would show Contrato General and any other value
		// would show Contrato Mínima Cuantía.
		f.setCellFormatter(new CellFormatter() {
			@Override public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsString(Fields.tipo_contrato.toString()).equals(TipoContrato.CONTRATO_GENERAL.ordinal()+"")) {
					return "Contrato General";
				} else {
					return "Contrato Mínima Cuantía";
				}
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.fecha_calif.toString(), "Fecha Calificación", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.valor_total_porcentaje.toString(), "Porcentaje Total (%)", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_total_puntaje.toString(), "Puntaje Total", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 110);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			@Override public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// A true estado shows Abierto and a false one shows Cerrado.
				if (record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Abierto";
				else
					return "Cerrado";
			}
		});
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Campo para este modulo
	 */
	@Override public FormItem[] defineReplaceFieldItem() {

		// The contract item is declared first because the provider's handlers below refer to it.
		final CcContrato contrato = new CcContrato();
		final CcTercero proveedor = new CcTercero();
		proveedor.setTitle("Proveedor");
		// Choosing a provider value enables the contract item.
		proveedor.addChangedHandler(new ChangedHandler() {
			@Override public void onChanged(ChangedEvent event) {
				contrato.enable();
			}
		});
		// Clicking the provider empties and disables the contract, so a contract chosen for one
		// provider cannot stay while the provider is being changed. The contract is enabled again
		// once the provider value changes.
		proveedor.addClickHandler(new ClickHandler() {
			@Override public void onClick(ClickEvent event) {
				contrato.clearValue();
				contrato.disable();
			}
		});
		
		// This hidden item, named id_vigencia, carries the vigencia of the chosen contract, so the
		// user never types it.
		final CcTextItem vigenciaCont = new CcTextItem("id_vigencia", "Vigencia de Contrato");
		vigenciaCont.setVisible(false);

		// The id_vigencia of the selected contract record is copied into the hidden item. If no
		// record is selected, the item keeps its previous value.
		contrato.addChangedHandler(new ChangedHandler() {
			@Override public void onChanged(ChangedEvent event) {
				if (contrato.getSelectedRecord() != null)
					vigenciaCont.setValue(contrato.getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.id_vigencia.toString()));
			}
		});
		// The contract item starts disabled until a provider is chosen, and the provider item is
		// registered with addItemFiltro.
		contrato.setDisabled(true);
		contrato.addItemFiltro(proveedor);

		// The hidden CcCentroOperaciones item takes its default from the application properties,
		// under the id_cen_op_log key of CentroOperacionDS.
		final CcCentroOperaciones cenOpe = new CcCentroOperaciones();
		cenOpe.setVisible(false);
		cenOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(100);
		desc.setHeight(60);
		desc.setWidth("100%");
		// The date item is disabled, so fecha_calif cannot be edited in this form.
		CcDateItem fecha = new CcDateItem(Fields.fecha_calif.toString(), "Fecha Calificación", false);
		fecha.setDisabled(true);
		// Of the six items, cenOpe and vigenciaCont are hidden and fecha is disabled. Only
		// provider, contract and observaciones are edited by the user.
		final FormItem[] array = {proveedor, contrato, desc, cenOpe, vigenciaCont, fecha};
		return array;
	}
}
