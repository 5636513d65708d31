/*
 * Holds the schema and the editing widgets for a supplier qualification record in a CRUD data
 * source named "prov_calif". In the form, choosing a provider enables the contract picker, and
 * clicking the provider clears and disables that picker again. Choosing a contract copies its
 * id_vigencia into a hidden item. A hidden operations-centre item takes its default from the
 * application properties. The totals and estado are hidden from generated views, but the grid
 * shows them, using formatters for the coded values.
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

public class ProvCalifDS extends BaseDataSource {

	public enum Fields {
		/**
		 * completo and tipo_contrato have no data source declaration; they are read only as grid
		 * columns from fetched records.
		 */
		id_prov_calif, id_mae_ter, completo, id_contrato, id_vigencia, id_cen_op, fecha_calif, estado, observaciones, valor_total_porcentaje, valor_total_puntaje, tipo_contrato
	}

	private static ProvCalifDS instance;

	/**
	 * Lazily creates the single shared CRUD instance on the first call, and later calls return the
	 * same object.
	 */
	public static ProvCalifDS getInstance() {

		if (instance == null) {
			instance = new ProvCalifDS(BaseDataSource.TypeDS.CRUD, "prov_calif", null);
		}
		return instance;
	}
	
	public ProvCalifDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		// id_prov_calif is the only key and is hidden, so the user never types it.
		f = new DataSourceField(Fields.id_prov_calif.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Proveedor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "Contrato");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia Cont.");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Cen Op Cont.");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_calif.toString(), FieldType.DATE, "Fecha Calificación");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total_porcentaje.toString(), FieldType.FLOAT, "Porcentaje Total");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total_puntaje.toString(), FieldType.FLOAT, "Puntaje Total");
		f.setHidden(true);
		fieldsDS.add(f);

		// The length of 100 matches the setLength(100) on the observations text area in the form.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 100);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;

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
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				// Compares the stored code with the ordinal of CONTRATO_GENERAL turned into text.
				// A match prints "Contrato General", and any other stored code prints "Contrato
				// Mínima Cuantía". Ordinals follow declaration order, so reordering TipoContrato
				// changes which code counts as general.
				if(record.getAttributeAsString(Fields.tipo_contrato.toString()).equals(TipoContrato.CONTRATO_GENERAL.ordinal()+"")) {
					return "Contrato General";
				} else {
					return "Contrato Mínima Cuantía";
				}
			}
		});

		fields.add(f);

		// FechaCalif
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
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				// estado is a Boolean: true prints "Abierto" and false prints "Cerrado".
				if (record.getAttributeAsBoolean(Fields.estado.toString())) {
					return "Abierto";
				} else {
					return "Cerrado";
				}
			}
		});
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// Declared final because the anonymous handlers below capture it.
		final CcContrato contrato = new CcContrato();

		final CcTercero proveedor = new CcTercero();
		proveedor.setTitle("Proveedor");
		// The provider picker receives the attribute filter estado_ter = "1".
		proveedor.addAttributeFilter("estado_ter", "1");
		// A new provider value enables the contract picker, which starts disabled.
		proveedor.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				contrato.enable();
			}

		});
		// Clicking the provider clears and disables the contract until the provider value changes
		// again, so a contract picked for a previous provider is not kept.
		proveedor.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				contrato.clearValue();
				contrato.disable();
			}
		});

		// The name comes from ContratoGenDS, but it yields the same string as this data source's
		// required id_vigencia field, so the copied value fills that field.
		final CcTextItem vigenciaCont = new CcTextItem(ContratoGenDS.Fields.id_vigencia.toString(),
				"Vigencia de Contrato");
		vigenciaCont.setVisible(false);
		contrato.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// When no record is selected, for example after the contract is cleared,
				// vigenciaCont keeps its previous value.
				if (contrato.getSelectedRecord() != null) {
					vigenciaCont.setValue(
							contrato.getSelectedRecord().getAttributeAsString(ContratoGenDS.Fields.id_vigencia.toString()));
				}
			}
		});

		contrato.setDisabled(true);
		// Registers the provider item as a filter input of the contract picker.
		contrato.addItemFiltro(proveedor);

		 CcCentroOperaciones cenOpe = new CcCentroOperaciones();
		 cenOpe.setVisible(false);
		 // The hidden centre value defaults to the id_cen_op_log application property instead of
		 // being chosen by the user.
		 cenOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		TextAreaItem desc = new TextAreaItem(ProvCalifDS.Fields.observaciones.toString(), "Observaciones");
		desc.setLength(100);
		desc.setHeight(60);
		desc.setWidth("100%");

		CcDateItem fecha = new CcDateItem(Fields.fecha_calif.toString(), "Fecha Calificación", false);
		// The date is shown but disabled, so the user cannot change fecha_calif here.
		fecha.setDisabled(true);

		FormItem[] array = { proveedor, contrato, desc, cenOpe, vigenciaCont,fecha };

		return array;
	}
}
