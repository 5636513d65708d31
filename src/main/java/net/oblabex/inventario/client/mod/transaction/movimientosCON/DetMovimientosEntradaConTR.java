/*
 * Edits the detail lines of a consumption-inventory entry movement, shown under a header built
 * from the parent movement record. The parent hands over a record and an action through the
 * record-item state. actualizarEstadoItem reads them, refetches the movement after a save, and
 * calls initFields. initFields fills the header, seeds the hidden filter and edit fields with the
 * movement keys, wires the net-to-unit value calculation, and then refreshes the grid through
 * eventoFiltrarTransaction. Button 4 closes the movement through a separate data source and
 * returns to the parent. Button 5 opens the shelf detail of the selected line as a child
 * transaction.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosCON;

import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.DetMovimientosEntradaConSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovEntradaCierreConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.DetMovimientosEntradaConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

/**
 * Grid of DetMovimientosEntradaConDS rows plus an edit form, both run by CompoundEditorTR; the
 * superclass constructor receives that data source.
 */
public class DetMovimientosEntradaConTR extends CompoundEditorTR {

    /**
     * Hidden filter items holding the key fields of the parent movement; initFields sets their
     * defaults before each grid refresh it starts.
     */
    private CcTextItem movimiento;
    private CcTextItem tipoMovimiento;
    private CcTextItem vigencia;
    private CcTextItem cenOp;

    /**
     * Element code picker limited to consumption inventory; its blur handler copies the line,
     * class and catalog ids into the hidden items below.
     */
    private CcCodigoElemento codigoElemento;

    private CcTextItem linea;
    private CcTextItem clase;
    private CcTextItem catalogo;

    /**
     * Grid wrapper built by defineAdminGrid, kept so the record click handler can read the current
     * selection.
     */
    private ListGridSH aux;

    /**
     * Value of the "aplica_estante" property, read again on every actualizarEstadoItem call.
     */
    private String aplica_estante;

    private GenericTransaction detEstanteMovEntradaConTR;

    /**
     * Registration of the changed handler on the net value field. initFields removes it before
     * adding a new one, so repeated calls do not stack several handlers that each write the unit
     * value.
     */
    private HandlerRegistration netoChangedReg;

    /**
     * Last movement record seen by actualizarEstadoItem; eventoFiltrarTransaction puts it back as
     * the record item.
     */
    public Record rec;

    public Record getRec() {
        return rec;
    }

    public void setRec(Record rec) {
        this.rec = rec;
    }

    /**
     * init must run after super, because every button it configures is obtained from the base
     * editor.
     */
    public DetMovimientosEntradaConTR() {
        super(DetMovimientosEntradaConDS.getInstance());
        init();
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord record) {
        // Any selection change first closes the edit layout. Buttons 2, 3 and 5 are enabled only
        // while a row is selected; enabling does not make a hidden button visible.
        hideEditLayout(null);
        if (record == null) {
            getButton2().disable();
            getButton3().disable();
            getButton5().disable();
        } else {
            getButton2().enable();
            getButton3().enable();
            getButton5().enable();
        }
    }

    private void init() {
        // Button 4 becomes the close-movement action (eventoBoton4) and button 5 the shelf detail
        // action (eventoBoton5). Button 5 stays hidden until actualizarEstadoItem finds
        // aplica_estante set to true.
        getButton3().setVisible(true);
        setVisibleVolverButton(true);
        getButton2().setVisible(false);
        getButton4().setVisible(true);
        getButton4().setTitle("Guardar Comprobante");
        getButton4().setWidth(170);
        getButton4().setIcon("./icon/start.png");
        getButton5().setVisible(false);
        getButton5().setTitle("Detalle de Estantes");
        getButton5().setWidth(170);
        getButton5().setIcon("./icon/view.png");
        setTitulo("Detalle de Entrada de Consumo");
    }

    @Override
    public void eventoFiltrarTransaction() {
        // When a record item is set after the superclass filter has run, it is replaced with rec,
        // the movement kept by actualizarEstadoItem.
        showVolverButton();
        super.eventoFiltrarTransaction();
        if (getRecordItem() != null) {
            setRecordItem(rec);
        }
    }

    @Override
    public void actualizarEstadoItem() {
        // Keep the incoming record so that eventoFiltrarTransaction can restore it later.
        if (getRecordItem() != null) {
            rec = getRecordItem();
        }
        // GUARDAR means the movement was just saved. It is fetched again by its four keys
        // (movement id, movement type, vigencia, operations center), and initFields runs on the
        // first returned row, so the header and tiene_iva come from the stored row.
        if (getAccionItem().compareTo(ConstanteItem.ACCION.GUARDAR) == 0
                && getRecordItem() != null) {
            Criteria crit = new Criteria(
                    MovimientosConDS.Fields.id_movimientos_con.toString(),
                    getRecordItem().getAttribute(
                            MovimientosConDS.Fields.id_movimientos_con
                                    .toString()));
            crit.addCriteria(
                    MovimientosConDS.Fields.id_tipo_movimiento.toString(),
                    getRecordItem()
                            .getAttribute(
                                    MovimientosConDS.Fields.id_tipo_movimiento
                                            .toString()));
            crit.addCriteria(MovimientosConDS.Fields.id_vigencia.toString(),
                    getRecordItem().getAttribute(
                            MovimientosConDS.Fields.id_vigencia.toString()));
            crit.addCriteria(MovimientosConDS.Fields.id_cen_op.toString(),
                    getRecordItem().getAttribute(
                            MovimientosConDS.Fields.id_cen_op.toString()));
            MovimientosConDS.getInstance().fetchData(crit, new DSCallback() {

                @Override
                public void execute(DSResponse response, Object rawData,
                        DSRequest request) {
                    // Errors are shown by WinModalError; on failure the record item and fields are
                    // left as they were.
                    WinModalError
                            .mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                        return;
                    }
                    setRecordItem(response.getData()[0]);
                    initFields();
                }
            });
        }
        // INICIALIZAR opens a read-only view: buttons 1, 3 and 4 are hidden, and 4 carries the
        // close action.
        if (getAccionItem().compareTo(ConstanteItem.ACCION.INICIALIZAR) == 0
                && getRecordItem() != null) {
            initFields();
            getButton1().setVisible(false);
            getButton3().setVisible(false);
            getButton4().setVisible(false);
        }
        // ACTUALIZAR uses the record as handed over, without refetching it.
        if (getAccionItem().compareTo(ConstanteItem.ACCION.ACTUALIZAR) == 0
                && getRecordItem() != null) {
            initFields();
        }
        // Button 5 is shown only when the property equals "true", ignoring case; nothing here
        // hides it again.
        aplica_estante = AppPropertiesHolder.getInstance().getProperty(
                "aplica_estante");
        if (aplica_estante.equalsIgnoreCase("true")) {
            getButton5().setVisible(true);
        }
    }

    @Override
    protected FormItem[] generarFilterItems() {
        // The names of the four key items are MovimientosConDS field names, so the defaults set in
        // initFields line up with the movement's key columns.
        movimiento = new CcTextItem(
                MovimientosConDS.Fields.id_movimientos_con.toString(),
                "Movimientos");
        movimiento.setVisible(false);
        tipoMovimiento = new CcTextItem(
                MovimientosConDS.Fields.id_tipo_movimiento.toString(),
                "Tipo Movimiento");
        tipoMovimiento.setVisible(false);
        vigencia = new CcTextItem(
                MovimientosConDS.Fields.id_vigencia.toString(), "Vigencia");
        vigencia.setVisible(false);
        cenOp = new CcTextItem(MovimientosConDS.Fields.id_cen_op.toString(),
                "Centro Operaciones");
        cenOp.setVisible(false);

        codigoElemento = new CcCodigoElemento();
        // The ordinal of INVENTARIO_CONSUMO is passed as text through the "" + concatenation,
        // which limits the picker to classes of that inventory type.
        codigoElemento.addAttributeFilter(
                ClaseDS.Fields.tipo_inventario.toString(), ""
                        + TipoInventario.INVENTARIO_CONSUMO.ordinal());

        // Leaving the picker copies the line id of the selected element. The class and catalog ids
        // are copied only when non-null; because the click handler clears all three first, a
        // missing id stays empty.
        codigoElemento.addBlurHandler(new BlurHandler() {

            @Override
            public void onBlur(BlurEvent event) {
                if (codigoElemento.getSelectedRecord() != null) {
                    linea.setValue(codigoElemento.getSelectedRecord()
                            .getAttribute(
                                    CodigoElementoDS.Fields.id_linea.toString()));
                    String claseStr = codigoElemento.getSelectedRecord()
                            .getAttribute(
                                    CodigoElementoDS.Fields.id_clase.toString());
                    if (claseStr != null) {
                        clase.setValue(codigoElemento.getSelectedRecord()
                                .getAttribute(
                                        CodigoElementoDS.Fields.id_clase
                                                .toString()));
                    }
                    String catalogStr = codigoElemento.getSelectedRecord()
                            .getAttribute(
                                    CodigoElementoDS.Fields.id_catalogo
                                            .toString());
                    if (catalogStr != null) {
                        catalogo.setValue(codigoElemento.getSelectedRecord()
                                .getAttribute(
                                        CodigoElementoDS.Fields.id_catalogo
                                                .toString()));
                    }
                }
            }
        });

        // Clicking the picker clears the derived ids, so ids from a previously chosen element do
        // not remain.
        codigoElemento.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                linea.clearValue();
                catalogo.clearValue();
                clase.clearValue();
            }
        });

        // These items are created after the handlers above refer to them. That works because the
        // handlers only run on later user events, once the items exist.
        linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),
                "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);

        FormItem items[] = { movimiento, tipoMovimiento, vigencia, cenOp,
                linea, clase, catalogo, codigoElemento };
        return items;
    }

    /**
     * This screen has no date filter items.
     */
    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    /**
     * This screen declares no Jasper report service.
     */
    @Override
    protected String defineServicioJasper() {
        return null;
    }

    private void initFields() {
        // The header map goes from label to a MovimientosConDS field name. The date entry is the
        // exception: it holds the value already formatted as dd/MM/yyyy rather than a field name.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("Secuencia Movimiento",
                MovimientosConDS.Fields.id_movimientos_con.toString());
        Date temp = getRecordItem().getAttributeAsDate(
                MovimientosConDS.Fields.fecha_mov.toString());
        map.put("Fecha Movimiento", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("Responsable Destino",
                MovimientosConDS.Fields.completo_fin.toString());
        map.put("Espacio Destino",
                MovimientosConDS.Fields.desc_espacio_fin.toString());
        map.put("Tipo Almacenamiento Destino",
                MovimientosConDS.Fields.desc_tipo_almac_fin.toString());
        map.put("Observaciones",
                MovimientosConDS.Fields.observaciones.toString());
        createHtmlHead(map, 2);
        // The hidden key fields of the edit form get the movement's id and type as defaults, so
        // new detail lines are tied to this movement.
        FormItem item = editForm
                .getField(DetMovimientosEntradaConDS.Fields.id_movimientos_con
                        .toString());
        item.setDefaultValue(getRecordItem().getAttributeAsString(
                DetMovimientosEntradaConDS.Fields.id_movimientos_con
                        .toString()));
        item.setVisible(false);
        item = editForm
                .getField(DetMovimientosEntradaConDS.Fields.id_tipo_movimiento
                        .toString());
        item.setDefaultValue(getRecordItem().getAttributeAsString(
                DetMovimientosEntradaConDS.Fields.id_tipo_movimiento
                        .toString()));
        item.setVisible(false);
        final FormItem item3 = editForm
                .getField(DetMovimientosEntradaConDS.Fields.valor_neto
                        .toString());
        final FormItem item4 = editForm
                .getField(DetMovimientosEntradaConDS.Fields.valor_unitario
                        .toString());
        final FormItem item5 = editForm
                .getField(DetMovimientosEntradaConDS.Fields.codigo_elemento
                        .toString());
        // The movement's tiene_iva decides the entry mode. When true, the user types a net value
        // and the unit value is computed from it. When false, the user types the unit value
        // directly.
        boolean tieneIva = getRecordItem().getAttributeAsBoolean(
                MovimientosConDS.Fields.tiene_iva.toString());
        if (netoChangedReg != null) {
            netoChangedReg.removeHandler();
            netoChangedReg = null;
        }
        if (tieneIva) {
            item3.setVisible(true);
            item3.setRequired(true);
            netoChangedReg = item3.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(ChangedEvent event) {
                    // Example: net 100 with a selected element whose tiene_iva is true and
                    // valor_iva is 19 gives iva 0.19 and 100 + 19 = 119.0. The result is rounded
                    // to two decimals by scaling by 100, rounding and dividing back. With no
                    // selected element that has a catalog id, or with an element without IVA, the
                    // unit value equals the net value. An empty net value sets the unit value to
                    // 0.
                    if (item3.getValue() != null
                            && !item3.getValue().equals("")) {
                        float iva = 0;
                        float valueNeto = Float
                                .parseFloat(item3.getValue() + "");
                        boolean tieneIvaProd = false;

                        if (item5.getSelectedRecord() != null
                                && item5.getSelectedRecord().getAttribute(
                                        CodigoElementoDS.Fields.id_catalogo
                                                .toString()) != null) {
                            tieneIvaProd = item5
                                    .getSelectedRecord()
                                    .getAttributeAsBoolean(
                                            CodigoElementoDS.Fields.tiene_iva
                                                    .toString());
                            if (tieneIvaProd) {
                                iva = Float.parseFloat(item5
                                        .getSelectedRecord().getAttribute(
                                                CodigoElementoDS.Fields.valor_iva
                                                        .toString()));
                                iva = (iva / 100);
                                valueNeto = valueNeto + (valueNeto * iva);
                                valueNeto = (float) (Math.round(valueNeto
                                        * Math.pow(10, 2)) / Math.pow(10, 2));
                            }
                        }
                        item4.setValue(valueNeto);
                    } else {
                        item4.setValue(0);
                    }
                }
            });
            // The computed unit value cannot be edited. In the other branch the net field is
            // hidden and not required, and the unit value field is editable.
            item4.setDisabled(true);
        } else {
            item3.setVisible(false);
            item3.setRequired(false);
            item4.setDisabled(false);
        }
        // Seed the hidden filter items with the movement keys, then refresh the grid as the last
        // step so the fetch sees these values.
        movimiento.setDefaultValue(getRecordItem().getAttribute(
                MovimientosConDS.Fields.id_movimientos_con.toString()));
        vigencia.setDefaultValue(getRecordItem().getAttribute(
                MovimientosConDS.Fields.id_vigencia.toString()));
        tipoMovimiento.setDefaultValue(getRecordItem().getAttribute(
                MovimientosConDS.Fields.id_tipo_movimiento.toString()));
        cenOp.setDefaultValue(getRecordItem().getAttribute(
                MovimientosConDS.Fields.id_cen_op.toString()));
        eventoFiltrarTransaction();
    }

    @Override
    protected void eventoBoton1() {
        // The fields are rebuilt before the superclass handles button 1, so form defaults and the
        // net handler match the current movement.
        initFields();
        super.eventoBoton1();
    }

    @Override
    protected void eventoBoton4() {
        // Both branches send the movement record to DetMovEntradaCierreConDS.addData. An empty
        // grid only adds a confirmation question, and answering no does nothing. On success the
        // parent is refreshed and control returns to it.
        if (getListGrid().getRecordList().getLength() == 0) {
            SC.ask("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?",
                    new BooleanCallback() {

                        @Override
                        public void execute(Boolean value) {
                            if (value) {
                                DetMovEntradaCierreConDS.getInstance()
                                        .addData(getRecordItem(),
                                                new DSCallback() {

                                                    @Override
                                                    public void execute(
                                                            DSResponse response,
                                                            Object rawData,
                                                            DSRequest request) {
                                                        WinModalError
                                                                .mostrarMensaje(
                                                                        response,
                                                                        rawData,
                                                                        request);
                                                        if (response
                                                                .getStatus() != DSResponse.STATUS_SUCCESS) {
                                                            return;
                                                        }
                                                        AlertMessagePanel
                                                                .getInstance()
                                                                .successfulMessage(
                                                                        "El movimiento fue creado exitosamente!");
                                                        getPadre()
                                                                .eventoFiltrarTransaction();
                                                        invocarPadre();
                                                    }
                                                });
                            }
                        }
                    });
        } else {

            // Lines exist, so the close request is sent without asking.
            DetMovEntradaCierreConDS.getInstance().addData(getRecordItem(),
                    new DSCallback() {

                        @Override
                        public void execute(DSResponse response, Object rawData,
                                DSRequest request) {
                            WinModalError.mostrarMensaje(response, rawData,
                                    request);
                            if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                return;
                            }
                            AlertMessagePanel.getInstance().successfulMessage(
                                    "El movimiento fue creado exitosamente!");
                            getPadre().eventoFiltrarTransaction();
                            invocarPadre();
                        }
                    });
        }

    }

    @Override
    protected ListGridSH defineAdminGrid() {
        // The grid never fetches on its own; rows load only through the filter run. It allows
        // single selection, pages 200 rows at a time, and takes totals from
        // DetMovimientosEntradaConSumDS.
        aux = new ListGridSH();
        aux.getListGrid().setDataSource(
                DetMovimientosEntradaConDS.getInstance());
        aux.getListGrid()
                .setFields(
                        DetMovimientosEntradaConDS.getInstance()
                                .getFieldsLabel());
        aux.getListGrid().setAutoFetchData(false);
        aux.getListGrid().setShowRecordComponents(true);
        aux.getListGrid().setShowRecordComponentsByCell(true);
        aux.getListGrid().setShowAllRecords(false);
        aux.getListGrid().setShowRowNumbers(true);
        aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
        aux.getListGrid().setDataPageSize(200);
        // Row clicks go through cambiaSelectedRecord, which toggles the buttons that depend on a
        // selection.
        aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {

            @Override
            public void onRecordClick(RecordClickEvent event) {
                cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
            }
        });

        aux.setTotalDataSource(DetMovimientosEntradaConSumDS.getInstance());
        return aux;
    }

    @Override
    protected void eventoBoton5() {
        // A new DetEstanteMovEntradaConTR is built on each click, and the selected detail line
        // becomes the record item. Its estado chooses ACTUALIZAR when true and INICIALIZAR
        // otherwise. Without a selection only a warning is shown.
        if (getSelectedRecord() != null) {
            detEstanteMovEntradaConTR = new DetEstanteMovEntradaConTR();
            addTransaction(detEstanteMovEntradaConTR);
            setRecordItem(getSelectedRecord());
            if (getSelectedRecord().getAttributeAsBoolean(
                    DetMovimientosEntradaConDS.Fields.estado.toString())) {
                setAccionItem(ConstanteItem.ACCION.ACTUALIZAR);
            } else {
                setAccionItem(ConstanteItem.ACCION.INICIALIZAR);
            }
            invocarHijo(detEstanteMovEntradaConTR);
        } else {
            SC.warn("No se ha seleccionado un detalle.");
        }
    }
}
