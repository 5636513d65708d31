/*
 * Defines the data source for the detail rows of an impairment record in SmartGWT, covering the
 * stored fields, the grid columns and the form items that edit one row. The user picks an
 * inventory record with the inv item. That pick copies the record's historic cost, book value and
 * prior impairment into read-only items and derives accumulated depreciation from them. The user
 * then types the recoverable amount, and calcularDeterioro compares it with the book value to fill
 * either the impairment item or the recovery item. The form items are instance fields created by
 * defineReplaceFieldItem and read by the handlers and by calcularDeterioro, so that method must
 * run before any of them fire.
 */
package net.oblabex.inventario.client.ds.transaction.novedad;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;

/**
 * Holds one lazily created shared instance and the form items of its latest defineReplaceFieldItem
 * call; the items live in fields so the anonymous handlers and calcularDeterioro can reach items
 * created later in that same method.
 */
public class DetNovedadDeterioroActDS extends BaseDataSource {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static DetNovedadDeterioroActDS instance;
	/**
	 * Registered as a filter item of inv; any user change to it clears inv, and the code clears it
	 * after an inventory pick or a blur of the recoverable amount.
	 */
	private CcCodigoElemento codelem;
	/**
	 * Inventory picker limited to records whose aplica_deterioro attribute is "1"; its selected
	 * record is the only source of the copied cost values.
	 */
	private CcInventarioDV inv;
	private CcTextItem codigo_cat;
	private CcTextItem codigo;
	/**
	 * These four cost items are disabled and written only by the inv change handler; costo_actual
	 * is also the book value that calcularDeterioro subtracts.
	 */
	private CcTextItem costo_inicial;
	private CcTextItem costo_depreciacion;
	private CcTextItem costo_deterioro;
	private CcTextItem costo_actual;
	/**
	 * The only cost item left editable; its blur triggers calcularDeterioro.
	 */
	private CcTextItem importe_recuperable;
	/**
	 * valor_deterioro and valor_deterioro_recup are outputs of calcularDeterioro; each computation
	 * fills exactly one of them and clears the other.
	 */
	private CcTextItem valor_deterioro;
	private CcTextItem valor_deterioro_recup;

	/**
	 * Each constant's toString() is the attribute name used for data-source fields, grid columns
	 * and form items; only some are declared as data-source fields, while others such as
	 * desc_inventario_dv appear only as grid columns.
	 */
	public enum Fields {
		id_nov_det_deter_act
		, id_novedad_deter_act
		, id_inventario_dv
		, estado
		, costo_inicial
		, costo_depreciacion
		, costo_deterioro
		, costo_actual
		, importe_recuperable
		, valor_deterioro
		, valor_deterioro_recup
		, fecha_nov
		, id_tipo_almacenamiento
		, desc_inventario_dv
		, codigo_cat
		, codigo
		, costo_inicial_inv
		, fecha_ingreso
		, vida_util_inv
		, id_catalogo
		, id_clase
		, id_linea
		, dias_depreciados_inv
		, codigo_elemento
		, digitos_catalogo
		, digitos_linea
		, caracteres
		, descripcion
		, desc_clase
		, desc_linea
		, desc_corta_catalogo
		, desc_corta_linea
		, desc_corta_clase
		;
	}

	/**
	 * Passes everything to BaseDataSource; getInstance supplies the CRUD type, the module name and
	 * a null jasper name.
	 */
	public DetNovedadDeterioroActDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public static DetNovedadDeterioroActDS getInstance() {
		if (instance == null) {
			instance = new DetNovedadDeterioroActDS(TypeDS.CRUD,
					"in_nov_det_deter_act", null);
		}
		return instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_nov_det_deter_act.toString(),
				FieldType.INTEGER, "id_nov_det_deter_act");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_novedad_deter_act.toString(),
				FieldType.INTEGER, "id_novedad_deter_act");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.codigo_elemento.toString(),
				FieldType.INTEGER, "codigo_elemento");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_inventario_dv.toString(),
				FieldType.INTEGER, "id_inventario_dv");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.codigo_cat.toString(), FieldType.TEXT,
				"Código Inv.");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.codigo.toString(), FieldType.TEXT,
				"Secuencia Inv.");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"estado");
		f.setHidden(true);
		fieldsDS.add(f);

		// The five cost fields from here on are required, but the two result fields below are not,
		// which matches calcularDeterioro filling only one of them.
		f = new DataSourceField(Fields.costo_inicial.toString(),
				FieldType.FLOAT, "costo_inicial");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_depreciacion.toString(),
				FieldType.FLOAT, "costo_depreciacion");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_deterioro.toString(),
				FieldType.FLOAT, "costo_deterioro");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.costo_actual.toString(),
				FieldType.FLOAT, "costo_actual");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.importe_recuperable.toString(),
				FieldType.FLOAT, "importe_recuperable");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_deterioro.toString(),
				FieldType.FLOAT, "valor_deterioro");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_deterioro_recup.toString(),
				FieldType.FLOAT, "valor_deterioro_recup");
		fieldsDS.add(f);

		// Passing a zero-length array lets toArray size the result to the collection, keeping the
		// declaration order.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat instance builds the money formatters for all the cost columns.
		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.codigo_elemento.toString(), "Código", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.desc_inventario_dv.toString(),
				"Desc. Inventario");
		fields.add(f);

		f = new ListGridField(Fields.codigo.toString(), "Secuencia", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado Det.", 60);
		// Ignores the cell value and reads estado from the record: true shows "Activo", false
		// shows "Anulado".
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Activo";
				return "Anulado";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.costo_inicial.toString(),
				"Costo Historico ", 100);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {
				CellFormat.Format.MONEY }));
		fields.add(f);

		f = new ListGridField(Fields.costo_depreciacion.toString(),
				"Depreciación Acumulada", 140);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {
				CellFormat.Format.MONEY }));
		fields.add(f);

		f = new ListGridField(Fields.costo_deterioro.toString(),
				"Deterioros Anteriores", 120);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {
				CellFormat.Format.MONEY }));
		fields.add(f);

		f = new ListGridField(Fields.costo_actual.toString(), "Valor en Libros",
				100);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {
				CellFormat.Format.MONEY }));
		fields.add(f);

		f = new ListGridField(Fields.importe_recuperable.toString(),
				"Importe Recuperable", 120);
		// The recoverable amount is the only money column that also gets TOKEN_STRONG.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {
				CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG }));
		fields.add(f);

		f = new ListGridField(Fields.valor_deterioro.toString(), "Deterioro",
				120);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				// This column reads valor_deterioro and the "Recuperación Deterioro" column reads
				// valor_deterioro_recup. A column without a positive value shows "0,00". A stored
				// 200 shows here as 200,00.
				if (value != null
						&& Double.parseDouble(value.toString()) > 0) {
					// The value is parsed from its string form; the pattern groups thousands and
					// keeps two decimals, so 1234.5 shows with grouping and two decimal digits.
					NumberFormat nf = NumberFormat.getFormat("#,##0.00");
					double val = Double.parseDouble(value.toString());
					return nf.format(val);
				} else
					return "0,00";
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.valor_deterioro_recup.toString(),
				"Recuperación Deterioro", 130);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				// Shows valor_deterioro_recup only when positive. A stored 150 shows
				// as 150,00, and the "Deterioro" column shows "0,00".
				if (value != null
						&& Double.parseDouble(value.toString()) > 0) {
					NumberFormat nf = NumberFormat.getFormat("#,##0.00");
					double val = Double.parseDouble(value.toString());
					return nf.format(val);
				} else
					return "0,00";
			}
		});
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Each call builds new items and overwrites the instance fields, so the handlers and
		// calcularDeterioro always act on the items from the latest call.
		codelem = new CcCodigoElemento();
		inv = new CcInventarioDV();
		inv.addItemFiltro(codelem);
		inv.addAttributeFilter("aplica_deterioro", "1");

		// Clears inv when the element code changes, so a record picked under an earlier code is
		// not kept.
		codelem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				inv.clearValue();
			}
		});

		// This handler reads items such as costo_inicial that are only constructed further down;
		// that works because it runs on a later user change, after this method has returned.
		inv.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Returns early when the change leaves no record selected, so the values copied
				// earlier stay in place.
				if (inv.getSelectedRecord() == null)
					return;
				double costoDepreciacion = 0;
				CellFormat format = new CellFormat();
				costo_inicial.setValue(inv
						.getSelectedRecord()
						.getAttribute(
								InventarioDVDS.Fields.costo_inicial.toString()));
				costo_actual.setValue(inv
						.getSelectedRecord()
						.getAttribute(
								InventarioDVDS.Fields.costo_actual.toString()));
				// Prior impairments come from the inventory record's valor_deterioro attribute.
				costo_deterioro.setValue(inv
						.getSelectedRecord()
						.getAttribute(
								InventarioDVDS.Fields.valor_deterioro
										.toString()));

				// Accumulated depreciation is the difference between historic and book value
				costoDepreciacion = format.parseToDouble(costo_inicial
						.getValueAsString())
						- format.parseToDouble(costo_actual.getValueAsString());
				// For example, a historic cost of 1000 and a book value of 700 give 300; both
				// values are read back as strings from the items just set and parsed by
				// CellFormat.
				costo_depreciacion.setValue(costoDepreciacion);
				// Recomputes right away, so a recoverable amount typed before this pick is
				// compared with the new book value.
				calcularDeterioro();
				codelem.clearValue();
				// codigo_cat shows the record's codigo_elemento and codigo shows its
				// id_inventario_dv.
				codigo_cat.setValue(inv
						.getSelectedRecord()
						.getAttribute(
								InventarioDVDS.Fields.codigo_elemento
										.toString()));
				codigo.setValue(inv
						.getSelectedRecord()
						.getAttribute(
								InventarioDVDS.Fields.id_inventario_dv
										.toString()));
			}
		});

		// Clearing the copied values on click avoids showing stale figures while another record is
		// chosen; the recoverable amount and both results are kept until the next computation.
		inv.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				codigo_cat.clearValue();
				codigo.clearValue();
				costo_inicial.clearValue();
				costo_depreciacion.clearValue();
				costo_deterioro.clearValue();
				costo_actual.clearValue();
			}
		});

		codigo_cat = new CcTextItem(Fields.codigo_cat.toString(),
				"Código Inv.");
		codigo_cat.setWidth(150);
		codigo_cat.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		// codigo_cat and codigo are display-only; only the inv handler fills them.
		codigo_cat.setDisabled(true);

		codigo = new CcTextItem(Fields.codigo.toString(), "Secuencia Inv.");
		codigo.setWidth(150);
		codigo.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		codigo.setDisabled(true);

		costo_inicial = new CcTextItem(Fields.costo_inicial.toString(),
				"Costo Historico");
		costo_inicial.setWidth(150);
		costo_inicial.setMoney(true);
		costo_inicial.setValidators(new Validator[] { new IsFloatValidator() });
		costo_inicial.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		// Typing is limited to digits, comma, period and minus, and IsFloatValidator still checks
		// the whole value.
		costo_inicial.setKeyPressFilter("[0-9,.-]");
		costo_inicial.setDisabled(true);

		costo_depreciacion = new CcTextItem(Fields.costo_depreciacion.toString(),
				"Depreciación Acumulada");
		costo_depreciacion.setWidth(150);
		costo_depreciacion.setMoney(true);
		costo_depreciacion.setValidators(new Validator[] { new IsFloatValidator() });
		costo_depreciacion
				.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		costo_depreciacion.setKeyPressFilter("[0-9,.-]");
		costo_depreciacion.setDisabled(true);

		costo_deterioro = new CcTextItem(Fields.costo_deterioro.toString(),
				"Deterioros Anteriores");
		costo_deterioro.setWidth(150);
		costo_deterioro.setMoney(true);
		costo_deterioro.setValidators(new Validator[] { new IsFloatValidator() });
		costo_deterioro
				.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		costo_deterioro.setKeyPressFilter("[0-9,.-]");
		costo_deterioro.setDisabled(true);

		costo_actual = new CcTextItem(Fields.costo_actual.toString(),
				"Valor en Libros");
		costo_actual.setWidth(150);
		costo_actual.setMoney(true);
		costo_actual.setValidators(new Validator[] { new IsFloatValidator() });
		costo_actual.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		costo_actual.setKeyPressFilter("[0-9,.-]");
		costo_actual.setDisabled(true);

		importe_recuperable = new CcTextItem(
				Fields.importe_recuperable.toString(), "Importe Recuperable");
		importe_recuperable.setWidth(150);
		importe_recuperable.setMoney(true);
		importe_recuperable.setValidators(new Validator[] { new IsFloatValidator() });
		importe_recuperable
				.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		importe_recuperable.setKeyPressFilter("[0-9,.-]");
		importe_recuperable.setColSpan(4);
		// A blur recomputes the result from the typed amount and the current book value, then
		// clears codelem.
		importe_recuperable.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				calcularDeterioro();
				codelem.clearValue();
			}
		});

		// A click wipes the amount and both results, so stale results never sit beside a
		// half-typed amount; the next blur recomputes them.
		importe_recuperable.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				importe_recuperable.clearValue();
				valor_deterioro.clearValue();
				valor_deterioro_recup.clearValue();
			}
		});

		valor_deterioro = new CcTextItem(Fields.valor_deterioro.toString(),
				"Deterioro");
		valor_deterioro.setWidth(150);
		valor_deterioro.setMoney(true);
		valor_deterioro.setValidators(new Validator[] { new IsFloatValidator() });
		valor_deterioro
				.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		valor_deterioro.setKeyPressFilter("[0-9,.-]");
		valor_deterioro.setDisabled(true);
		// Kept disabled with the disabled styling shown, so calcularDeterioro is the only writer.
		valor_deterioro.setShowDisabled(true);

		valor_deterioro_recup = new CcTextItem(
				Fields.valor_deterioro_recup.toString(),
				"Recuperación Deterioro");
		valor_deterioro_recup.setWidth(150);
		valor_deterioro_recup.setMoney(true);
		valor_deterioro_recup.setValidators(new Validator[] { new IsFloatValidator() });
		valor_deterioro_recup
				.setTextAlign(com.smartgwt.client.types.Alignment.RIGHT);
		valor_deterioro_recup.setKeyPressFilter("[0-9,.-]");
		valor_deterioro_recup.setDisabled(true);
		valor_deterioro_recup.setShowDisabled(true);

		// Returned in this order, with codelem placed before the inv item it filters.
		FormItem[] array = { codelem, inv, codigo_cat, codigo, costo_inicial,
				costo_depreciacion, costo_deterioro, costo_actual,
				importe_recuperable, valor_deterioro, valor_deterioro_recup };

		return array;
	}

	// A negative difference is an impairment; a positive one is a recovery
	private void calcularDeterioro() {
		// Does nothing unless both the recoverable amount and the book value have values.
		if (importe_recuperable.getValueAsString() != null
						&& costo_actual.getValueAsString() != null) {
			CellFormat format = new CellFormat();
			double deterioro = format.parseToDouble(importe_recuperable
					.getValueAsString())
					- format.parseToDouble(costo_actual.getValueAsString());
			// For example, a recoverable amount of 800 against a book value of 1000 gives -200, so
			// valor_deterioro becomes 200 and the recovery is cleared; 1200 gives 200 in
			// valor_deterioro_recup instead. A difference of exactly 0 takes the else branch and
			// stores a recovery of 0.
			if (deterioro < 0) {
				valor_deterioro.setValue(deterioro * -1);
				valor_deterioro_recup.clearValue();
			} else {
				valor_deterioro_recup.setValue(deterioro);
				valor_deterioro.clearValue();
			}
		}
	}
}
