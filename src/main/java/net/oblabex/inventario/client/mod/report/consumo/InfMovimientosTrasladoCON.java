/*
 * Builds a report screen for consumption transfer movements. generarFilterItems creates the filter
 * form (dates, origin and destination operation centers, structures, spaces, responsible parties
 * and movement states) and wires chained filters: a chosen center narrows the structure list, and
 * a chosen structure narrows and enables the space list. init hides unused toolbar buttons, sets
 * titles and turns the visible multi-state picker into two hidden items, estado and anulado.
 * defineServicioJasper picks the list report from one radio group. The grid's row buttons read the
 * other radio group when clicked to choose a voucher layout and call jasperService.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.report.ConMovimientosTrasladosCONDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * Form items are kept in fields because handlers created in one method read and change items
 * created beside them or in another method.
 */
public class InfMovimientosTrasladoCON extends CompoundEditorTR {

    /**
     * Radio value for the standard voucher layout; choosing ESTANTES instead adds the "_estante"
     * suffix to the voucher names.
     */
    private static final String ESPACIO = "Comprobante de Traslado Consumo";
    private static final String ESTANTES = "Comprobante por Estante";
    /**
     * Chooses between ESPACIO and ESTANTES; each row button reads it when clicked, not when the
     * grid is built.
     */
    private RadioGroupItem multiInforme;
    /**
     * Radio values for multiInformeMov; only DETA changes the service name returned by
     * defineServicioJasper.
     */
    private static final String CONSOL = "Informe de Movimientos Consolidado";
    private static final String DETA = "Informe de Movimientos Detallado";
    private RadioGroupItem multiInformeMov;

    private GenericTransaction detallesMovimiento;
    private CcTipoMovimiento tipoMovimiento;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private ListGridSH adminGrid;

    /**
     * Visible multi-select of Estados names; the changed handler in init translates its selection
     * into the hidden estado and anulado items.
     */
    private SelectItem estadoCompleto;
    /**
     * Hidden items named after the datasource fields estado and anulado; they hold the flags
     * derived from estadoCompleto.
     */
    private CcTextItem estado;
    private CcTextItem anulado;
    private CcCentroOperaciones centroOpe;
    private CcCentroOperaciones centroOpeFin;
    private CcTipoAlmacenamiento almacena;
    private CcTipoAlmacenamiento almacenaFin;

    private CcTercero tercero;
    private CcEspacio espacio;
    private CcTercero terceroFin;
    private CcEspacio espacioFin;
    private CcTextItem nombreRep;
    private CcEstructura estructura;
    private CcEstructura estructuraFin;

    /**
     * The display names are both the picklist values and the substrings the changed handler
     * searches for, so renaming one changes both the picker and the matching.
     */
    protected static enum Estados {
        ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");
        private String nombre;

        Estados(final String nombre) {
            this.nombre = nombre;
        }

        public String getNombre() {
            return nombre;
        }
    }

    /**
     * The constructor only calls init after the superclass constructor, so everything init uses
     * must exist by then.
     */
    public InfMovimientosTrasladoCON() {
        super(ConMovimientosTrasladosCONDS.getInstance(), false);
        init();
    }

    /**
     * init dereferences fechaIni, fechaFin and estadoCompleto, which are assigned only in
     * generarFilterItems, so that method must have run before init or these calls fail on a null
     * reference.
     */
    private void init() {
        getButton1().setVisible(false);
        getButton2().setVisible(false);
        getButton4().setVisible(false);
        getButton5().setVisible(false);
        getPdfButton().setVisible(true);
        getPdfButton().setWidth(120);
        setTituloForm("Formulario de Movimientos");
        setTitulo("Informe Movimientos de Traslados Consumo");
        // Links the two required dates as a start and end range.
        DateToolSH.validarRangoFechas(fechaIni, fechaFin);
        estadoCompleto.setRedrawOnChange(true);

        // getValues() returns the selected names, so a zero length means no state is chosen and
        // validation fails; this keeps at least one state selected.
        CustomValidator val = new CustomValidator() {

            @Override
            protected boolean condition(Object value) {
                return estadoCompleto.getValues().length != 0;
            }
        };
        estadoCompleto.setValidators(new Validator[] {val});

        // Recomputes both hidden flags on every change from the joined text of the selection,
        // using substring checks.
        estadoCompleto.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // A cleared picker gives null; treating it as empty makes every contains check
                // fail, so anulado becomes FALSE and estado becomes "".
                String s = estadoCompleto.getValueAsString();
                if (s == null) {
                    s = "";
                }

                if (s.contains(Estados.ANULADO.getNombre())) {
                    if (s.contains(Estados.ABIERTO.getNombre()) || s.contains(Estados.CERRADO.getNombre())) {
                        anulado.setValue(Estado.TODOS.getEstado());
                    } else {
                        anulado.setValue(Estado.TRUE.getEstado());
                    }
                } else {
                    anulado.setValue(Estado.FALSE.getEstado());
                }

                if (s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre())) {
                    estado.setValue(Estado.TODOS.getEstado());
                } else if (s.contains(Estados.ABIERTO.getNombre())) {
                    estado.setValue(Estado.TRUE.getEstado());
                } else if (s.contains(Estados.CERRADO.getNombre())) {
                    estado.setValue(Estado.FALSE.getEstado());
                } else {
                    estado.setValue("");
                }
            }
        });
        
        // Preselects all three states, so the picker starts with every state chosen.
        estadoCompleto.setValues(
        new String[] { Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(),
        Estados.ANULADO.getNombre() });

        

    }

    /**
     * Builds every filter item and the handlers that link them; the returned array holds all
     * items, including the hidden ones.
     */
    @Override
    protected FormItem[] generarFilterItems() {

        // Fechas del Filtro
        fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
        fechaIni.setRequired(true);
        fechaFin.setRequired(true);
        tipoMovimiento = new CcTipoMovimiento();
        // Movement type is hidden and fixed to a default of 2, so the user cannot change it.
        tipoMovimiento.setDefaultValue(Integer.valueOf(2));
        tipoMovimiento.setVisible(false);
        
        tercero = new CcTercero();
        tercero.setName(ConMovimientosTrasladosCONDS.Fields.id_mae_ter_ini.toString());
        tercero.setTitle("Responsable Origen");
        
        terceroFin = new CcTercero();
        terceroFin.setName(ConMovimientosTrasladosCONDS.Fields.id_mae_ter_fin.toString());
        terceroFin.setTitle("Responsable Destino");
        
        centroOpe = new CcCentroOperaciones();
        centroOpe.setTitle("Centro Operaciones Origen");
        // The origin center starts at the AppPropertiesHolder value under id_cen_op_log, the same
        // value used below for the structure's first filter, so the two agree before any change.
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        // Re-filters origin structures by the newly chosen center; the structure's current value
        // is not cleared here.
        centroOpe.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {                
                estructura.addAttributeFilter(ConMovimientosTrasladosCONDS.Fields.id_cen_op.toString(), centroOpe.getValueAsString());
            }
        });
        
        estructura = new CcEstructura();
        estructura.setName(ConMovimientosTrasladosCONDS.Fields.id_estructura_ini.toString());
        estructura.setTitle("Estructura Origen");
        estructura.addAttributeFilter(ConMovimientosTrasladosCONDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        espacio = new CcEspacio();
        espacio.setName(ConMovimientosTrasladosCONDS.Fields.id_espacio_ini.toString());
        espacio.setTitle("Espacio Origen");
        // Clicking the structure clears it and the dependent space, resets the space filter to "0"
        // and disables the space, so an earlier space does not remain once the structure is
        // reopened.
        estructura.addClickHandler(new ClickHandler() {
            
            @Override
            public void onClick(ClickEvent event) {
                estructura.clearValue();
                espacio.clearValue();
                espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                espacio.disable();
            }
        });
        espacio.setOnClickClear(true);
        // The space list starts filtered by "0" until a structure record is selected.
        espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        // Once a structure record is selected, its id_estructura becomes the space filter and the
        // space is enabled; with no selected record, the filter falls back to "0" and the enabled
        // state stays as it was.
        estructura.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {
                if (estructura.getSelectedRecord() == null) {
                    espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }
                espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estructura.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espacio.enable();
            }
        });
        
        // The destination chain mirrors the origin one (center filters structure, structure
        // filters and enables space), but here the center and structure start with no value and no
        // center filter.
        centroOpeFin = new CcCentroOperaciones();
        centroOpeFin.setName(ConMovimientosTrasladosCONDS.Fields.id_cen_op_fin.toString());
        centroOpeFin.setTitle("Centro Operaciones Destino");
        centroOpeFin.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {                
                estructuraFin.addAttributeFilter(ConMovimientosTrasladosCONDS.Fields.id_cen_op.toString(), centroOpeFin.getValueAsString());
            }
        });
        
        estructuraFin = new CcEstructura();
        estructuraFin.setName(ConMovimientosTrasladosCONDS.Fields.id_estructura_fin.toString());
        estructuraFin.setTitle("Estructura Destino");
               
        espacioFin = new CcEspacio();
        espacioFin.setName(ConMovimientosTrasladosCONDS.Fields.id_espacio_fin.toString());
        espacioFin.setTitle("Espacio Destino");
        
        estructuraFin.addClickHandler(new ClickHandler() {
            
            @Override
            public void onClick(ClickEvent event) {
                estructuraFin.clearValue();
                espacioFin.clearValue();
                espacioFin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                espacioFin.disable();
            }
        });
        espacioFin.setOnClickClear(true);
        espacioFin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        estructuraFin.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {
                if (estructuraFin.getSelectedRecord() == null) {
                    espacioFin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }
                espacioFin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estructuraFin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espacioFin.enable();
            }
        });

        // Hidden item carrying a fixed report name for the list report.
        nombreRep = new CcTextItem("nombre_reporte", "InformeMovimientosTraslado");
        nombreRep.setDefaultValue("InformeMovimientosTraslado");
        nombreRep.setVisible(false);
        
        final String[] estados = {Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre()};
        // Multiple pick list built from the three state names; clicking it clears the selection,
        // and the validator then requires a new choice.
        estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, null);
        estadoCompleto.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                estadoCompleto.clearValue();
            }
        });
        estadoCompleto.setRequired(true);
        estado = new CcTextItem(ConMovimientosTrasladosCONDS.Fields.estado.toString(), "Estado");
        estado.setVisible(false);
        anulado = new CcTextItem(ConMovimientosTrasladosCONDS.Fields.anulado.toString(), "Anulado");
        anulado.setVisible(false);
        
        // Voucher layout choice, defaulting to ESPACIO; only the row buttons read it.
        multiInforme = new RadioGroupItem("tipo", "Tipo de Descarga/PDF");
        multiInforme.setValueMap(ESPACIO, ESTANTES);
        multiInforme.setDefaultValue(ESPACIO);
        multiInforme.setVertical(true);
        
        // List report choice, defaulting to CONSOL; only defineServicioJasper reads it.
        multiInformeMov = new RadioGroupItem("tipo_mov", "Mostrar reporte PDF/XLS");
        multiInformeMov.setValueMap(CONSOL, DETA);
        multiInformeMov.setDefaultValue(CONSOL);
        multiInformeMov.setVertical(true);

        FormItem[] array = {fechaIni, fechaFin, centroOpe, centroOpeFin, tipoMovimiento, estructura, estructuraFin, espacio, espacioFin, tercero, terceroFin, estadoCompleto, estado, anulado, nombreRep, multiInforme, multiInformeMov};
        return array;
    }

    /**
     * Only the two registration dates are reported as date filters.
     */
    @Override
    protected FormItem[] filterFechas() {
        FormItem[] array = {fechaIni, fechaFin};
        return array;
    }

    /**
     * Returns "inf_mov_traslado_con_deta" when DETA is selected (case-insensitive) and
     * "inf_mov_traslado_con" for CONSOL or for no value.
     */
    @Override
    protected String defineServicioJasper() {
        if (multiInformeMov.getValueAsString() != null) {
            if (multiInformeMov.getValueAsString().equalsIgnoreCase(InfMovimientosTrasladoCON.DETA)) {
                return "inf_mov_traslado_con_deta";
            }
        }
        return "inf_mov_traslado_con";
    }

    /**
     * Creates the result grid with a "Descarga" column of Jasper buttons and no Excel export.
     */
    @Override
    protected ListGridSH defineAdminGrid() {
        adminGrid = new ListGridSH() {

            @Override
            public boolean validarEstadoPDF(ListGridRecord record) {
                if (record.getAttributeAsBoolean(ConMovimientosTrasladosCONDS.Fields.estado.toString())) {
                    return false;
                }
                return true;
            }
        };
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");

        // The configuration is called with a button, a format and the row record; it attaches a
        // click handler that builds the request.
        adminGrid.setJasperConfiguration(new JasperRecordComponent() {

            @Override
            public void jasperRecordConfiguration(ImgButton button, final ConsultaGenerica.FormatJasper format, final Record record) {

                // The row and format are copied into final locals so the anonymous click handler
                // can use them.
                final Record finalRecord = record;
                final ConsultaGenerica.FormatJasper f = format;
                button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

                    @Override
                    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                        // The suffix is computed on each click, so changing the radio group
                        // affects later clicks without rebuilding the grid; ESTANTES gives
                        // "_estante", while ESPACIO or no value gives "".
                        String tag_est = "";
                        if (multiInforme.getValueAsString() != null) {
                            if (multiInforme.getValueAsString().equalsIgnoreCase(ESTANTES)) {
                                tag_est = "_estante";
                            }
                        }
                        // A new record carries only these four row attributes plus a report name
                        // and type, so other grid columns are not sent.
                        Record record = new Record();
                        record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_movimientos_con.toString(), finalRecord.getAttribute(ConMovimientosTrasladosCONDS.Fields.id_movimientos_con.toString()));
                        record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(ConMovimientosTrasladosCONDS.Fields.id_cen_op.toString()));
                        record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(ConMovimientosTrasladosCONDS.Fields.id_vigencia.toString()));
                        record.setAttribute(ConMovimientosTrasladosCONDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(ConMovimientosTrasladosCONDS.Fields.total_movimiento.toString()));
                        // Default report name; every matching branch below overwrites it.
                        record.setAttribute("nombre_reporte", "Movimiento_con");

                        // The row's movement type is compared as text with TipoMovimiento
                        // ordinals; a null type does nothing, and an unmatched one shows a
                        // message.
                        String tipoMov = finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
                        if (tipoMov != null) {

                            // Example: a row whose type equals ENTRADA's ordinal, with ESTANTES
                            // chosen, sends "comprobante_entrada_con_estante" as both report name
                            // and service.
                            if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + "")) {//entrada
                                record.setAttribute("nombre_reporte", "comprobante_entrada_con" + tag_est);
                                record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal() + "");
                                jasperService(f, "comprobante_entrada_con" + tag_est, record);
                            } else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + "")) {//traslado
                                record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal() + "");
                                record.setAttribute("nombre_reporte", "Comprobante_Traslado_con" + tag_est);
                                // The service name is lowercase, while nombre_reporte starts with
                                // a capital; e.g. a traslado row with ESPACIO chosen calls
                                // "comprobante_traslado_con" with nombre_reporte
                                // "Comprobante_Traslado_con".
                                jasperService(f, "comprobante_traslado_con" + tag_est, record);
                            } else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + "")) {//salida
                                record.setAttribute(ConMovimientosTrasladosCONDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");
                                record.setAttribute("nombre_reporte", "Comprobante_Salida_con" + tag_est);
                                jasperService(f, "comprobante_salida_con" + tag_est, record);
                            } else {
                                SC.say("Tipo de Movimiento erroneo");
                            }
                        }
                    }
                });
            }
        });
        // The same grid instance is kept in adminGrid and returned.
        return adminGrid;
    }
}
