/*
 * Describes a contract record for the SmartGWT client: which fields the data source has, which
 * columns the list grid shows, and which form items replace the default editors.
 * defineReplaceFieldItem builds the form items and links them with handlers in a chain. Picking a
 * quotation fills the hidden request id and the supplier name, and filters the contract selector.
 * Picking a contract fills or unlocks the multi-select CDP picker, and CDP picks are joined into a
 * hidden id list. The handlers share state through the instance fields assigned in that method,
 * and the application property entidad_cliente decides whether the contract selector is shown at
 * all.
 */
package net.oblabex.inventario.client.ds.transaction.contrato;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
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

public class ContratoMCDS extends BaseDataSource {

    /**
     * Created lazily on the first getInstance call as a CRUD source for module "contrato" with no
     * report name; later calls return the same object.
     */
    private static ContratoMCDS instance;
    /**
     * Supervisor selector; stays null until defineReplaceFieldItem runs.
     */
    private CcTercero terceros;
    /**
     * Multi-select CDP picker. It is assigned only near the end of defineReplaceFieldItem, after
     * handlers that use it are registered, and those handlers read it only when an event fires.
     */
    SelectItem cdps;
    CcContratoCO id_contrato_co;
    CcTextItem completo_prov;
    /**
     * Hidden item named after the required cdps field. It carries the comma-separated CDP id list
     * that is actually saved, while the visible picker is bound to cdps_text.
     */
    CcTextItem id_cdps;

    /**
     * Each constant's toString is used as a record attribute name. Some, such as sec, completo,
     * cdp and valor_neto, appear only as grid columns and have no data source field of their own.
     */
    public enum Fields {

        id_contrato, id_vigencia, id_cen_op, id_cotizacion, cdps, id_mae_ter,
        completo, observaciones, valor_total, id_soli_compra, plazo_entrega,
        fecha_entrega, sitio_entrega, tipo_contrato, no_contrato, estado, anulado,
        fecha_anu, motivo_anu, id_usuario_anu, fecha_contrato, fecha_contrato_doc, forma_pago,
        tipo_proceso, num_proceso, id_vigencia_proceso, id_usuario_log, completo_prov,
        valor_neto, valor_iva, sec, vig_cdp, fecha_cdp, id, cdp, id_contrato_co, cdps_text
    }

    public static ContratoMCDS getInstance() {
        if (ContratoMCDS.instance == null) {
            // Passing null as the report name means this shared instance has no report attached.
            ContratoMCDS.instance = new ContratoMCDS(BaseDataSource.TypeDS.CRUD, "contrato", null);
        }
        return ContratoMCDS.instance;
    }

    /**
     * Define el ds para un contrato.
     */
    public ContratoMCDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    /**
     * Builds the fields in order. The primary key is composite: id_contrato, id_vigencia and
     * id_cen_op together identify one contract.
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {
        final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "No de Contrato");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // Part of the key, but unlike the other two key fields it is left visible.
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

        // Required, so a save fails validation until id_cdps holds a value, either copied from the
        // chosen contract or joined from the picker.
        f = new DataSourceField(Fields.cdps.toString(), FieldType.TEXT, "CDP(S)");
        f.setRequired(true);
        fieldsDS.add(f);

        // Receives the picker's own value, the selected CDP ids, under a separate name from cdps.
        f = new DataSourceField(Fields.cdps_text.toString(), FieldType.TEXT, "CDP(S)");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Supervisor");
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

        // Length 255 caps the cancellation reason text.
        f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulacion", 255);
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

        f = new DataSourceField(Fields.num_proceso.toString(), FieldType.TEXT, "Número de Proceso");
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

        // Its 512 limit matches the length set on the Garantías text area bound to this field.
        f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Polizas o Condiciones", 512);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    /**
     * Grid columns in display order; the three money columns share one MONEY formatter from a
     * single CellFormat.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        final Collection<ListGridField> fields = new ArrayList<ListGridField>();

        CellFormat format = new CellFormat();

        // Shows the sec attribute as the contract number, not id_contrato or no_contrato.
        ListGridField f = new ListGridField(Fields.sec.toString(), "No Contrato", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.id_vigencia.toString(),"Vigencia",70);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.id_cotizacion.toString(), "No Cotización", 90);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.completo.toString(), "Supervisor");
        fields.add(f);
        
        f = new ListGridField(Fields.completo_prov.toString(), "Proveedor");
        fields.add(f);

        f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 100);
        f.setAlign(Alignment.CENTER);
        f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
        fields.add(f);

        f = new ListGridField(Fields.tipo_proceso.toString(), "Tipo Fuente", 200);
        fields.add(f);

        f = new ListGridField(Fields.num_proceso.toString(), "No Fuente", 100);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.cdp.toString(), "CDP", 70);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.valor_neto.toString(), "Valor Neto");
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.valor_iva.toString(), "Valor Iva");
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.valor_total.toString(), "Valor Total");
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setAlign(Alignment.CENTER);
        // Cancellation wins over the open flag: anulado true gives "Anulado" even when estado is
        // true; anulado false with estado true gives "Abierto"; both false gives "Cerrado".
        f.setCellFormatter(new CellFormatter() {

            public String format(Object o, ListGridRecord rcrd, int i, int i1) {
                if (rcrd.getAttributeAsBoolean(Fields.anulado.toString())) {
                    return "Anulado";
                } else if (rcrd.getAttributeAsBoolean(Fields.estado.toString())) {
                    return "Abierto";
                } else {
                    return "Cerrado";
                }
            }
        });
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Builds every replacement editor and wires their handlers. The items share the instance
     * fields, so one call prepares one form's worth of state.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        CcCentroOperaciones centroOpe = new CcCentroOperaciones();
        centroOpe.setVisible(false);
        // The operations centre is fixed to the logged-in centre from the application properties
        // and hidden, so the user cannot change it.
        centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        terceros = new CcTercero();
        terceros.setTitle("Supervisor");
        // The supervisor list shows only third parties whose estado_ter is 1.
        terceros.addAttributeFilter("estado_ter", "1");

        final CcTextItem tipoContrato = new CcTextItem(Fields.tipo_contrato.toString(), "Tipo Contrato");
        tipoContrato.setVisible(false);
        // Stored as the enum's ordinal as text, so reordering TipoContrato would change the value
        // saved for new contracts.
        tipoContrato.setDefaultValue(TipoContrato.CONTRATO_MINIMA_CUANTIA.ordinal() + "");

        // Hidden item filled from the chosen quotation; the quotation validator also uses it to
        // tell whether a quotation was really picked.
        final CcTextItem soli = new CcTextItem(Fields.id_soli_compra.toString(), "Soli");
        soli.setVisible(false);
        
        id_contrato_co = new CcContratoCO();
        id_contrato_co.setRequired(true);

        // Display-only supplier name, filled from the quotation's completo attribute.
        completo_prov = new CcTextItem("completo_prov", "Proveedor");
        completo_prov.setDisabled(true);
        completo_prov.setShowDisabled(true);
        completo_prov.setWidth(300);

        id_cdps = new CcTextItem(Fields.cdps.toString(), "CDPS");
        final CcCotizacion cot = new CcCotizacion();
        cot.addChangedHandler(new ChangedHandler() {

            // Runs only when a quotation record is selected. It copies the request id and
            // supplier, then narrows the contract selector.
            public void onChanged(ChangedEvent event) {
                if (cot.getSelectedRecord() != null) {
                    soli.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_soli_compra.toString()));

                    completo_prov.setValue(cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.completo.toString()));

                    // The contract list is limited to the quotation year and the two before it. A
                    // quotation with vigencia N yields the filter "N,N-1,N-2".
                    int vigencia_ant = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString()) - 1;
                    int vigencia_ant2 = cot.getSelectedRecord().getAttributeAsInt(CotizacionDS.Fields.id_vigencia.toString()) - 2;
                    // The left operand is already a String, so ',' is appended as a character
                    // rather than added to a number.
                    id_contrato_co.addAttributeFilter("id_anhos_in", cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.id_vigencia.toString())+ ','+ vigencia_ant + ','+ vigencia_ant2);
                    id_contrato_co.addAttributeFilter("num_doc", cot.getSelectedRecord().getAttributeAsString(CotizacionDS.Fields.num_doc.toString()));
                    // Only contracts with estado 1 are offered, and only those matching the
                    // quotation's num_doc.
                    id_contrato_co.addAttributeFilter("estado", "1");
                }
            }
        });


        cot.addClickHandler(new ClickHandler() {

            // Clicking the quotation clears every value that depends on it and drops the contract
            // filters, so nothing from an earlier quotation remains.
            public void onClick(ClickEvent event) {
                cot.clearValue();
                soli.clearValue();
                completo_prov.clearValue();
                id_contrato_co.clearValue();
                id_contrato_co.removeAllAttributeFilter();
                cdps.clearValue();
                id_cdps.clearValue();
                // When entidad_cliente is "1", the CDP picker is locked again until a contract is
                // chosen; otherwise it keeps its current enabled state.
                if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")){
                	cdps.setDisabled(true);
                }
            }
        });

        Validator val = new CustomValidator() {

            // Valid only when soli holds a value. Typing text without selecting a record, or a
            // quotation without id_soli_compra, leaves soli null and fails with "Cotización
            // Invalida!".
            protected boolean condition(Object object) {
                if (soli.getValue() == null) {
                    return false;
                }
                return true;
            }

        };
        val.setErrorMessage("Cotización Invalida!");
        cot.setValidators(val);

        id_contrato_co.addClickHandler(new ClickHandler() {

            // Clicking the contract selector clears the chosen CDPs, locks the picker and reloads
            // its options with empty criteria.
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
                    // cant_in of 0 means the contract has not been used yet. Its CDP ids and
                    // labels are copied directly and the picker stays locked.
                    if (id_contrato_co.getSelectedRecord().getAttributeAsInt("cant_in") == 0) {
                        id_cdps.setValue(id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
                        cdps.setValue(id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.cdps_in.toString()));
                        cdps.setDisabled(true);
                    } else {
                        // The contract was already chosen before, so the user must confirm before
                        // reusing it; the dialog answers asynchronously through the callback.
                        SC.confirm("Este contrato ya fue selecionado, confirmar si desea continuar.", new BooleanCallback() {

                            public void execute(Boolean value) {
                                if (Boolean.TRUE.equals(value)) {
                                    String original = id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.cdps_in.toString());
                                    String subcadena = ",";
                                    // A comma in cdps_in means the contract has several CDPs. The
                                    // user must then pick among them: the picker is unlocked and
                                    // its options are filtered to the contract's id_cdps_in list
                                    // through the "id" criterion.
                                    if (original.contains(subcadena)) {
                                        id_cdps.clearValue();
                                        cdps.redraw();
                                        cdps.setDisabled(false);
                                        Criteria criteria = new Criteria();
                                        criteria.addCriteria("id", id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
                                        cdps.setOptionCriteria(criteria);
                                        cdps.fetchData();
                                    } else {
                                        // A single CDP is copied as-is, and the picker stays
                                        // locked.
                                        id_cdps.setValue(id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.id_cdps_in.toString()));
                                        cdps.setValue(id_contrato_co.getSelectedRecord().getAttributeAsString(ContratoCODS.Fields.cdps_in.toString()));
                                        cdps.setDisabled(true);
                                    }

                                } else {
                                    // If the user declines, the contract choice is reset; the
                                    // quotation's num_doc and year filters stay for a later pick.
                                    id_contrato_co.clearValue();
                                    cdps.clearValue();
                                    id_cdps.clearValue();
                                    cdps.setDisabled(true);

                                    // Empty criteria reload the full CDP list, so options filtered
                                    // for the declined contract do not remain.
                                    Criteria criteria = new Criteria();
                                    cdps.setOptionCriteria(criteria);
                                    cdps.fetchData();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Bound to cdps_text. The value of each pick is the CDP id and the label is the CDP
        // number.
        cdps = new SelectItem(Fields.cdps_text.toString(), "CDPS");
        cdps.setMultiple(true);
        cdps.setMultipleAppearance(MultipleAppearance.PICKLIST);

        // Hidden column, but its attribute is the picker's value field and the source of the
        // joined ids.
        ListGridField id = new ListGridField(CdpDS.Fields.id.toString(), "ID", 50);
        id.setType(ListGridFieldType.INTEGER);
        id.setHidden(true);
        id.setCanSort(false);

        ListGridField car = new ListGridField(CdpDS.Fields.cdp.toString(), "CDP", 90);
        car.setType(ListGridFieldType.INTEGER);
        car.setCanSort(false);
        car.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

        ListGridField vig = new ListGridField(CdpDS.Fields.vigencia.toString(), "Vigencia", 70);
        vig.setAlign(Alignment.CENTER);
        vig.setCanSort(false);
        vig.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

        ListGridField fec = new ListGridField(CdpDS.Fields.fecha_cdp.toString(), "Fecha CDP", 90);
        fec.setAlign(Alignment.CENTER);
        fec.setCanSort(false);
        fec.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

        ListGridField valor = new ListGridField(CdpDS.Fields.valor.toString(), "Valor CDP");
        valor.setCanSort(false);
        valor.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        valor.setAlign(Alignment.RIGHT);

        ListGridField sgr = new ListGridField(CdpDS.Fields.sgr.toString(), "SGR", 50);
        sgr.setCanSort(false);
        sgr.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        sgr.setAlign(Alignment.CENTER);
        sgr.setType(ListGridFieldType.BOOLEAN);

        CellFormat format = new CellFormat();
        valor.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));

        cdps.setPickListFields(id, car, vig, fec, valor, sgr);
        // Options come from the CDP data source's query variant, not from the CDP data source
        // itself.
        cdps.setOptionDataSource(CdpDS.getInstance().getConsultaDS());
        cdps.setWidth(300);
        cdps.setPickListWidth(420);
        cdps.setValueField(CdpDS.Fields.id.toString());
        cdps.setDisplayField(CdpDS.Fields.cdp.toString());

        cdps.addClickHandler(new ClickHandler() {

            // Each click starts a new selection, clearing both the picker and the hidden id list
            // so they cannot disagree.
            public void onClick(ClickEvent event) {
                cdps.clearValue();
                id_cdps.clearValue();
            }
        });

        // Starts locked. It is unlocked later by the entidad_cliente branch below or by the
        // multi-CDP confirmation path.
        cdps.setDisabled(true);
        cdps.setShowDisabled(true);
        cdps.setRequired(true);

        id_cdps.setVisible(false);

        // Joins the ids of the selected CDPs into a comma-separated list
        cdps.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (cdps.getSelectedRecords() != null) {
                    String ids = "";
                    boolean ids_tag = false;
                    // The flag adds a comma before every id except the first. Records with ids 4
                    // and 9 give "4,9", and an empty selection gives "".
                    for (ListGridRecord s : cdps.getSelectedRecords()) {
                        if (ids_tag) {
                            ids += (",");
                        } else {
                            ids_tag = true;
                        }
                        ids += (s.getAttributeAsString(CdpDS.Fields.id.toString()));
                    }
                    id_cdps.setValue(ids);
                }
            }
        });

        CcVigencia vigProceso = new CcVigencia();
        vigProceso.setName(Fields.id_vigencia_proceso.toString());
        vigProceso.setTitle("Vigencia Proceso");

        // Text areas limit input length through setLength, such as 1000 characters for the
        // delivery term and 256 for the delivery site.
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

        TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Garantías");
        desc.setLength(512);
        desc.setHeight(40);
        desc.setWidth("100%");
        desc.setColSpan(4);

        TextAreaItem tp = new TextAreaItem(Fields.tipo_proceso.toString(), "Tipo de Fuente");
        tp.setLength(256);
        tp.setHeight("14px");
        tp.setWidth("100%");

        TextAreaItem np = new TextAreaItem(Fields.num_proceso.toString(), "Número de Fuente");
        np.setLength(50);
        np.setHeight("14px");
        np.setWidth("100%");

        CcDateItem fechacon = new CcDateItem(Fields.fecha_contrato.toString(), "Fecha Contrato", false);
        
        // With entidad_cliente "1", a contract must be chosen, and the quotation shares its row
        // with it. Otherwise the contract selector is hidden and optional, the quotation spans
        // four columns, and CDPs are picked freely from the start.
        if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")){
        	id_contrato_co.setRequired(true);
        	id_contrato_co.setVisible(true);
        	cot.setColSpan(2);
        } else {
        	id_contrato_co.setRequired(false);
        	id_contrato_co.setVisible(false);
        	cot.setColSpan(4);
        	cdps.setDisabled(false);
        }
        
        // The hidden items id_cdps, centroOpe, tipoContrato and soli are included so that their
        // values are submitted with the form.
        FormItem[] array = {
        	id_contrato_co, completo_prov, id_cdps, centroOpe, 
        	terceros, tipoContrato, cot, soli, vigProceso,
            desc, forPago, sit, plaz, cdps, tp, np, fechacon
        };

        return array;
    }
}
