/*
 * Defines the SmartGWT data source for general contracts: the record fields, the grid columns used
 * to list them, and the form items that replace the default editors. The form chains three
 * pickers: a quotation, an optional linked CO contract and a multi-select CDP list. Choosing a
 * quotation fills the hidden purchase-request id and the supplier name, then filters the contract
 * picker. Choosing a contract either fixes a single CDP or opens the CDP list limited to that
 * contract's CDPs, and the chosen CDP ids are written as a comma-separated string into the hidden
 * item bound to "cdps". The "entidad_cliente" application property decides whether the contract
 * step is shown.
 */
package net.oblabex.inventario.client.ds.transaction.contratoGen;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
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
import net.oblabex.inventario.client.ds.parametrica.CdpDS;
import net.oblabex.inventario.client.ds.transaction.ContratoCODS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcContratoCO;
import net.oblabex.inventario.client.mod.cc.CcCotizacion;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;

public class ContratoGenDS extends BaseDataSource {

	/**
	 * Created lazily by getInstance; GWT client code runs on the single browser thread, so the
	 * unsynchronized null check cannot race.
	 */
	private static ContratoGenDS instance = null;
	/**
	 * Supervisor picker, rebuilt on every defineReplaceFieldItem call and limited to terceros
	 * whose estado_ter is "1".
	 */
	private CcTercero terceros;
	/**
	 * Multi-select CDP picker bound to cdps_text; the ids of its selected records are copied into
	 * id_cdps, which is the item bound to the "cdps" field.
	 */
	private SelectItem cdps;
	/**
	 * Linked CO contract picker, kept as a field because the quotation and contract handlers both
	 * read and reset it.
	 */
	CcContratoCO id_contrato_co;
	/**
	 * Read-only supplier name, filled from the selected quotation's completo attribute and cleared
	 * when the quotation picker is clicked.
	 */
	CcTextItem completo_prov;
	/**
	 * Hidden item bound to the required "cdps" field, holding either a single CDP id or a
	 * comma-separated list of ids.
	 */
	CcTextItem id_cdps;

	/**
	 * Attribute names shared by the record, grid and form; sec, completo, cdp, valor_neto and
	 * valor_iva appear only as grid columns and have no DataSourceField here.
	 */
	public enum Fields {
		id_contrato, id_vigencia, id_cen_op, id_cotizacion, cdp, id_mae_ter, completo,
		observaciones, valor_total, id_soli_compra, plazo_entrega, fecha_entrega,
		sitio_entrega, tipo_contrato, no_contrato, estado, anulado, fecha_anu,
		motivo_anu, id_usuario_anu, fecha_contrato, fecha_contrato_doc, forma_pago,
		tipo_proceso, num_proceso, id_vigencia_proceso, id_usuario_log, completo_prov,
		valor_neto, valor_iva, sec, vig_cdp, fecha_cdp, id, cdps, id_contrato_co, cdps_text,
		no_contrato_co, id_anhos_co, fecha_contrato_co, orden_compra
	}

	/**
	 * The first call builds a CRUD data source for module "contrato" with no report name, and
	 * later calls return that same object.
	 */
	public static ContratoGenDS getInstance() {
		if (ContratoGenDS.instance == null) {
			ContratoGenDS.instance = new ContratoGenDS(BaseDataSource.TypeDS.CRUD, "contrato", null);
		}
		return ContratoGenDS.instance;
	}

	public ContratoGenDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No de Contrato");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cotizacion.toString(), FieldType.INTEGER, "No de Cotización");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_soli_compra.toString(), FieldType.INTEGER, "Id soli compra");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_contrato_co.toString(), FieldType.INTEGER, "id_contrato_co");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.completo_prov.toString(), FieldType.TEXT, "completo_prov");
		fieldsDS.add(f);

		// Required, and filled only indirectly: the CDP picker's changed handler or the contract
		// handler writes the value through the hidden id_cdps item.
		f = new DataSourceField(Fields.cdps.toString(), FieldType.TEXT, "CDP(S)");
		f.setRequired(true);
		fieldsDS.add(f);

		// Same title as cdps, but this one carries the picker's own selection rather than the id
		// string.
		f = new DataSourceField(Fields.cdps_text.toString(), FieldType.TEXT, "CDP(S)");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Interventor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tipo_contrato.toString(), FieldType.INTEGER, "Tipo de Contrato");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.no_contrato.toString(), FieldType.INTEGER, "No Contrato");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulacion");
		f.setHidden(true);
		fieldsDS.add(f);

		// Capped at 255 characters.
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Morivo Anulacion", 255);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Grupo Almacenamiento");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_contrato_doc.toString(), FieldType.DATE, "Fecha Contrato Documento");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tipo_proceso.toString(), FieldType.TEXT, "Tipo de Proceso");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_proceso.toString(), FieldType.TEXT, "Numero de Proceso");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia_proceso.toString(), FieldType.INTEGER, "Vigencia Proceso");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario_log.toString(), FieldType.INTEGER, "Usuario Log");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.plazo_entrega.toString(), FieldType.TEXT, "Plazo de Entrega");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.sitio_entrega.toString(), FieldType.TEXT, "Sitio de Entrega");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.forma_pago.toString(), FieldType.TEXT, "Forma de pago");
		f.setRequired(true);
		fieldsDS.add(f);

		// The 512-character limit matches the length set on the observaciones text area in the
		// form.
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Polizas o Condiciones", 512);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_contrato_co.toString(), FieldType.DATE,
				"fecha_contrato_co");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();
		ListGridField f;
		f = new ListGridField(Fields.sec.toString(), "No Contrato", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.id_vigencia.toString(), "Vigencia", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.id_cotizacion.toString(), "No Cótización", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Supervisor");
		fields.add(f);

		f = new ListGridField(Fields.completo_prov.toString(), "Proveedor");
		fields.add(f);

		f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.cdp.toString(), "CDP", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_neto.toString(), "Valor Neto");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_iva.toString(), "Valor Iva");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.valor_total.toString(), "Valor Total");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		// Ignores the cell value and derives the label from two flags: anulado true gives
		// "Anulado" even when estado is true; otherwise estado true gives "Abierto" and false
		// gives "Cerrado".
		f.setCellFormatter(new CellFormatter() {

			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				if (record.getAttributeAsBoolean(Fields.anulado.toString()))
					return "Anulado";

				if (record.getAttributeAsBoolean(Fields.estado.toString()))
					return "Abierto";
				else
					return "Cerrado";
			}

		});

		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// Hidden item whose default is the logged operation center, read from the application
		// properties.
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		centroOpe.setDefaultValue(
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

		terceros = new CcTercero();
		terceros.setTitle("Supervisor");
		terceros.addAttributeFilter("estado_ter", "1");
		CcTextItem tipoContrato = new CcTextItem(Fields.tipo_contrato.toString(), "Tipo Contrato");
		tipoContrato.setVisible(false);
		// Stores the ordinal of CONTRATO_GENERAL as text, so reordering the TipoContrato constants
		// changes the value saved for new contracts.
		tipoContrato.setDefaultValue("" + TipoContrato.CONTRATO_GENERAL.ordinal());

		// Hidden item for id_soli_compra; besides carrying the value, it is what the quotation
		// validator checks.
		final CcTextItem soli = new CcTextItem(Fields.id_soli_compra.toString(), "Soli");
		soli.setVisible(false);

		id_contrato_co = new CcContratoCO();
		completo_prov = new CcTextItem("completo_prov", "Proveedor");
		completo_prov.setDisabled(true);
		completo_prov.setShowDisabled(true);
		completo_prov.setWidth(300);

		// Created before the handlers so they can write to it; it is hidden further down.
		id_cdps = new CcTextItem(Fields.cdps.toString(), "CDPS");

		final CcCotizacion cot = new CcCotizacion();
		// Runs only when a quotation record is actually selected, copying its purchase-request id
		// and supplier, then narrowing the contract picker.
		cot.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				if (cot.getSelectedRecord() != null) {
					soli.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_soli_compra.toString()));
					completo_prov.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.completo.toString()));
					// The four derived years step back from the quotation's vigencia; for vigencia
					// 50 the filter string becomes "50,49,48,47,46".
					int vigencia_ant = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString());
					vigencia_ant = vigencia_ant - 1;
					int vigencia_ant2 = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString());
					vigencia_ant2 = vigencia_ant2 - 2;
					int vigencia_ant3 = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString());
					vigencia_ant3 = vigencia_ant3 - 3;
					int vigencia_ant4 = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString());
					vigencia_ant4 = vigencia_ant4 - 4;
					
					// Limit contracts to the quotation's year and the four years before it
					id_contrato_co.addAttributeFilter("id_anhos_in", cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_vigencia.toString()) +
						','+	vigencia_ant + ',' + vigencia_ant2 + ',' + vigencia_ant3 + ',' + vigencia_ant4);
					// Contracts are also narrowed to the quotation's num_doc and to estado "1".
					// The quotation click drops them through removeAllAttributeFilter; declining a
					// used contract drops them and sets them again from the selected quotation.
					id_contrato_co.addAttributeFilter("num_doc",
							cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.num_doc.toString()));
					id_contrato_co.addAttributeFilter("estado", "1");
				}
			}
		});
		// Clicking the quotation resets the whole chain below it: quotation, purchase request,
		// supplier, contract plus its filters, and both CDP items. The CDP picker is disabled
		// again only when entidad_cliente is "1", because otherwise no contract step would
		// re-enable it.
		cot.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				cot.clearValue();
				soli.clearValue();
				completo_prov.clearValue();
				id_contrato_co.clearValue();
				id_contrato_co.removeAllAttributeFilter();
				cdps.clearValue();
				id_cdps.clearValue();
				if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")){
					cdps.setDisabled(true);
				}
			}
		});

		// Ignores the value passed in and passes only when soli holds a value, which happens only
		// after the changed handler has seen a selected quotation record.
		CustomValidator val2 = new CustomValidator() {

			@Override
			protected boolean condition(Object value) {
				if (soli.getValue() == null) {
					return false;
				} else {
					return true;
				}
			}

		};
		val2.setErrorMessage("Cotización Invalida!");
		cot.setValidators(new Validator[] { val2 });

		// Clicking the contract picker drops any CDP choice, locks the CDP picker and refetches it
		// with empty criteria until a contract is chosen.
		id_contrato_co.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				cdps.clearValue();
				id_cdps.clearValue();
				cdps.setDisabled(true);
				Criteria criteria = new Criteria();
				cdps.setOptionCriteria(criteria);
				cdps.fetchData();
			}
		});
		id_contrato_co.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				if (id_contrato_co.getSelectedRecord() != null) {

					// A nonzero cant_in makes the user confirm before the contract's CDPs are
					// used. Declining empties the contract, its filters and the CDPs, then applies
					// the selected quotation's year, num_doc and estado filters again.
					if (id_contrato_co.getSelectedRecord().getAttributeAsInt("cant_in") != 0) {
						// The confirm dialog is asynchronous, so the callback reads
						// getSelectedRecord again when the user answers, not when the change
						// happened.
						SC.confirm("Este contrato ya fue selecionado, confirmar si desea continuar.",
								new BooleanCallback() {
									public void execute(Boolean value) {
										if (Boolean.TRUE.equals(value)) {
											String original = id_contrato_co.getSelectedRecord().getAttributeAsString(
													ContratoCODS.Fields.cdps_in.toString());
											String subcadena = ",";
											// A comma in cdps_in means the contract has several
											// CDPs, for example "12,15". In that case the picker
											// is unlocked and its options are limited to the ids
											// in id_cdps_in, so the user chooses among them. A
											// single CDP such as "12" is copied straight into both
											// items and the picker stays locked.
											if (original.contains(subcadena)) {
												id_cdps.clearValue();
												cdps.redraw();
												cdps.setDisabled(false);
												Criteria criteria = new Criteria();
												criteria.addCriteria("id", id_contrato_co.getSelectedRecord()
														.getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
												cdps.setOptionCriteria(criteria);
												cdps.fetchData();
											} else {
												id_cdps.setValue(id_contrato_co.getSelectedRecord().getAttributeAsString(
														ContratoCODS.Fields.id_cdps_in.toString()));
												cdps.setValue(id_contrato_co.getSelectedRecord()
														.getAttributeAsString(ContratoCODS.Fields.cdps_in.toString()));
												cdps.setDisabled(true);
											}
										} else {
											id_contrato_co.clearValue();
											id_contrato_co.removeAllAttributeFilter();
											// The filters are restored only while a quotation is
											// still selected; without one, the contract picker is
											// left with no filters.
											if (cot.getSelectedRecord() != null) {
												int vig = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString());
												// Builds the same five-year list as the quotation
												// handler, inline: vig 50 gives "50,49,48,47,46".
												id_contrato_co.addAttributeFilter("id_anhos_in", cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_vigencia.toString()) +
													',' + (vig - 1) + ',' + (vig - 2) + ',' + (vig - 3) + ',' + (vig - 4));
												id_contrato_co.addAttributeFilter("num_doc",
														cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.num_doc.toString()));
												id_contrato_co.addAttributeFilter("estado", "1");
											}
											// After declining, the CDP picker goes back to the
											// locked, empty state that a contract click also
											// produces.
											cdps.clearValue();
											id_cdps.clearValue();
											cdps.setDisabled(true);
											Criteria criteria = new Criteria();
											cdps.setOptionCriteria(criteria);
											cdps.fetchData();
										}
									}
								});
					} else {
						// A contract with cant_in 0 takes the same single-or-several CDP branch as
						// a confirmed one, without asking.
						String original = id_contrato_co.getSelectedRecord()
								.getAttributeAsString(ContratoCODS.Fields.cdps_in.toString());
						String subcadena = ",";
						if (original.contains(subcadena)) {
							id_cdps.clearValue();
							cdps.redraw();
							cdps.setDisabled(false);
							Criteria criteria = new Criteria();
							criteria.addCriteria("id", id_contrato_co.getSelectedRecord()
									.getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
							cdps.setOptionCriteria(criteria);
							cdps.fetchData();
						} else {
							id_cdps.setValue(id_contrato_co.getSelectedRecord()
									.getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
							cdps.setValue(id_contrato_co.getSelectedRecord()
									.getAttributeAsString(ContratoCODS.Fields.cdps_in.toString()));
							cdps.setDisabled(true);
						}
					}
				}
			}
		});

		// Assigned after the handlers above that reference it; those handlers run only on user
		// events, so cdps is set by the time they fire.
		cdps = new SelectItem(Fields.cdps_text.toString(), "CDPS");
		cdps.setMultiple(true);
		cdps.setMultipleAppearance(MultipleAppearance.PICKLIST);

		// Hidden column holding the value field; its ids are what the changed handler joins into
		// id_cdps.
		ListGridField id = new ListGridField(CdpDS.Fields.id.toString(), "ID", 50);
		id.setType(ListGridFieldType.INTEGER);
		id.setHidden(true);
		id.setCanSort(false);

		// Each pick-list column has sorting turned off, so the descending direction on CDP only
		// sets the initial order.
		ListGridField car = new ListGridField(CdpDS.Fields.cdp.toString(), "CDP", 90);
		car.setSortDirection(SortDirection.DESCENDING);
		car.setCanSort(false);
		car.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		car.setType(ListGridFieldType.INTEGER);

		ListGridField vig = new ListGridField(CdpDS.Fields.vigencia.toString(), "Vigencia", 70);
		vig.setAlign(Alignment.CENTER);
		vig.setCanSort(false);
		vig.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

		ListGridField fec = new ListGridField(CdpDS.Fields.fecha_cdp.toString(), "Fecha CDP", 90);
		fec.setCanSort(false);
		fec.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		fec.setAlign(Alignment.CENTER);

		ListGridField valor = new ListGridField(CdpDS.Fields.valor.toString(), "Valor CDP");
		valor.setAlign(Alignment.RIGHT);
		valor.setCanSort(false);
		valor.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		CellFormat format = new CellFormat();
		valor.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));

		ListGridField sgr = new ListGridField(CdpDS.Fields.sgr.toString(), "SGR", 50);
		sgr.setCanSort(false);
		sgr.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		sgr.setAlign(Alignment.CENTER);
		sgr.setType(ListGridFieldType.BOOLEAN);

		cdps.setPickListFields(new ListGridField[] { id, car, vig, fec, valor, sgr });
		// Options come from the CDP consult data source, and the contract handler narrows them
		// with an "id" criterion.
		cdps.setOptionDataSource(CdpDS.getInstance().getConsultaDS());
		cdps.setWidth(350);
		cdps.setPickListWidth(420);
		// The stored value is the CDP id while the picker shows the CDP number.
		cdps.setValueField(CdpDS.Fields.id.toString());
		cdps.setDisplayField(CdpDS.Fields.cdp.toString());
		// A click clears both the selection and the derived id string, so stale ids never outlive
		// a new pick.
		cdps.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				cdps.clearValue();
				id_cdps.clearValue();
			}
		});

		// Starts locked; it is unlocked by a multi-CDP contract or, when entidad_cliente is not
		// "1", right away further down.
		cdps.setDisabled(true);
		cdps.setShowDisabled(true);
		cdps.setRequired(true);
		cdps.setRedrawOnChange(true);
		cdps.setAutoFetchData(true);

		id_cdps.setVisible(false);
		cdps.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Joins the selected ids in selection order, using ids_tag to avoid a leading
				// comma. Records with ids 3 and 7 give "3,7", and an empty selection writes "".
				if (cdps.getSelectedRecords() != null) {
					// Collect the selected CDP ids as a comma-separated list
					String ids = "";
					boolean ids_tag = false;
					for (ListGridRecord s : cdps.getSelectedRecords()) {

						if (ids_tag)
							ids += ",";
						else
							ids_tag = true;
						ids += s.getAttributeAsString(CdpDS.Fields.id.toString());
					}
					id_cdps.setValue(ids);
				}
			}
		});

		// Reuses the vigencia picker under the id_vigencia_proceso name so it binds to the process
		// year field.
		CcVigencia vigProceso = new CcVigencia();
		vigProceso.setName(Fields.id_vigencia_proceso.toString());
		vigProceso.setTitle("Vigencia Proceso");

		// The text areas' lengths are 1000 for plazo and forma_pago, 256 for sitio and
		// tipo_proceso, 512 for observaciones and 50 for num_proceso.
		TextAreaItem plaz = new TextAreaItem(Fields.plazo_entrega.toString(), "Plazo Entrega");
		plaz.setLength(1000);
		plaz.setHeight(60);
		plaz.setWidth("100%");

		TextAreaItem sit = new TextAreaItem(Fields.sitio_entrega.toString(), "Sitio Entrega");
		sit.setLength(256);
		sit.setHeight(60);
		sit.setWidth("100%");

		TextAreaItem forPago = new TextAreaItem(Fields.forma_pago.toString(), "Forma Pago");
		forPago.setLength(1000);
		forPago.setHeight(60);
		forPago.setWidth("100%");

		TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Polizas o Condiciones");
		desc.setLength(512);
		desc.setHeight(40);
		desc.setWidth("100%");
		desc.setColSpan(4);

		// tipo_proceso and num_proceso are shown under the titles "Tipo de Fuente" and "Número de
		// Fuente", with a single-line height.
		TextAreaItem tp = new TextAreaItem(Fields.tipo_proceso.toString(), "Tipo de Fuente");
		tp.setLength(256);
		tp.setHeight("14px");
		tp.setWidth("100%");

		TextAreaItem np = new TextAreaItem(Fields.num_proceso.toString(), "Número de Fuente");
		np.setLength(50);
		np.setHeight("14px");
		np.setWidth("100%");

		CcDateItem fechacon = new CcDateItem(Fields.fecha_contrato.toString(), "Fecha Contrato", false);

		// When entidad_cliente is "1", the contract picker is shown and required and the quotation
		// spans two columns beside it. Otherwise the contract is hidden and optional, the
		// quotation spans four columns, and the CDP picker starts unlocked because no contract
		// choice will drive it.
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")){
			id_contrato_co.setRequired(true);
			id_contrato_co.setVisible(true);
			cot.setColSpan(2);
		}else{
			id_contrato_co.setRequired(false);
			id_contrato_co.setVisible(false);
			cot.setColSpan(4);
			cdps.setDisabled(false);
		}
		
		// The hidden items (id_cdps, centroOpe, tipoContrato, soli) are included so the values set
		// by defaults and handlers stay bound to their fields.
		FormItem[] array = { id_contrato_co, completo_prov, id_cdps, centroOpe, terceros, tipoContrato, cot, soli,
				cdps, vigProceso, desc, forPago, sit, plaz, tp, np, fechacon };

		return array;

	}

}
