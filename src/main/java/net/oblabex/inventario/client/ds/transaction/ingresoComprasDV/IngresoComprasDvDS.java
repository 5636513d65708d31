/*
 * Defines a client-side data source for inventory entry movements that are linked to contracts. It
 * provides three things: the record schema, the list-grid columns with their display formatters,
 * and the form items whose handlers cascade through one another. The form items are kept in
 * instance fields so that the anonymous handlers can read and reset each other's values. For that
 * reason defineReplaceFieldItem must run before any handler or initEntrada fires. The selected
 * movement concept decides which destination fields appear: either a regional transfer to another
 * operations centre, or a local entry into the logged-in centre.
 */
package net.oblabex.inventario.client.ds.transaction.ingresoComprasDV;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.AlmacenistaDS;
import net.oblabex.inventario.client.ds.parametrica.ConceptoMovimientoDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcContrato;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.transaction.TipoContrato;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

/**
 * Extends BaseDataSource and overrides its define* methods. The item fields below stay null until
 * defineReplaceFieldItem assigns them.
 */
public class IngresoComprasDvDS extends BaseDataSource {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static IngresoComprasDvDS instance;
    /**
     * Origin and destination pairs for storage type, structure, space and responsible third party.
     * The origin values feed lookups and the destination values are the ones the concept handler
     * shows or hides.
     */
    private CcTipoAlmacenamiento almac_ini;
    private CcTipoAlmacenamiento almac_fin;
    private CcEstructura estruc_ini;
    private CcEspacio espac_ini;
    private CcEstructura estruc_fin;
    private CcEspacio espac_fin;
    private CcTercero terIni;
    private CcTercero terFin;
    private CcTipoMovimiento mov;
    private CcTipoDocumento tipoDoc;
    private CcCentroOperaciones cenIni;
    private CcCentroOperaciones cenFin;
    private CcConceptoMovimiento concepto;
    private CcDateItem fechaDoc;
    /**
     * Section separator canvases. line starts hidden and only initEntrada shows it; line2 stays
     * visible.
     */
    private CanvasItem line;
    private CanvasItem line2;
    /**
     * Hidden by default. initEntrada shows it only for certain entidad_cliente values.
     */
    private CcTipoOrigen id_tipo_origen;

    /**
     * Attribute names, read through toString(). Several constants are never declared as
     * DataSourceFields (for example id_movimientos_con, anulado and completo) but are still read
     * from grid records or used as column names.
     */
    public enum Fields {

        id_contrato,
        id_cen_op,
        id_vigencia,
        sec, //Numero del contrato
        id_cotizacion,
        cdp,
        vig_cdp,
        id_soli_compra,
        id_mae_ter,
        tipo_contrato, //General o por minima cuantia
        fecha_contrato,
        id_usuario_log,
        observaciones,
        valor_neto,
        valor_iva,
        valor_total_cont, //Valor total del contrato
        valor_total, //Valor Total del movimiento
        valor_factura,
        valor_ajuste,
        valor_mov,
        estado,
        anulado,
        tipo_inventario,
        id_movimientos_dv,
        id_vigencia_mov_dv,
        id_cen_op_mov_dv,
        id_tipo_movimiento,
        id_movimientos_con,
        id_vigencia_mov_con,
        id_cen_op_mov_con,
        fecha_mov,
        estado_mov,
        anulado_mov,
        completo_fin,
        desc_espacio_fin,
        desc_tipo_almac_fin,
        id_concepto_movimiento,
        id_mae_ter_ini, // Tercero que hace el despacho, intervencion ingreso/egreso...
        id_mae_ter_fin, // Tercero que recibe la mercancia, intervencion ingreso/egreso...
        id_tipo_almacenamiento_ini, // Origen
        id_tipo_almacenamiento_fin, // Destino
        id_espacio_ini, // Origen
        id_espacio_fin, // Destino
        id_vigencia_cont,
        id_cen_op_cont,
        linea_inv,
        id_cen_op_fin,
        id_estructura_ini, // Origen
        id_estructura_fin, // Destino
        motivo_anu,
        id_usuario_anu,
        linea_sop,
        num_doc,
        id_ts_td, // Tipo de soporte y Tipo de documento
        fecha_doc,
        id_movimiento,
        completo,
        completo_prov,
        total_movimiento,
        observaciones_mov,
        id_cen_op_fin_mov_dv,
        id_cen_op_fin_mov_con,
        id_tipo_origen,
        descripcion_tiporg,
        abreviatura_tiporg,
        id_contrato_co,
        no_contrato_co,
        id_anhos_co,
        fecha_contrato_co,
        orden_compra,
        id_grupo_origen_cdp;
    }

    /**
     * The first call builds a CRUD source for module "contrato_mov" with no report name. Every
     * later call returns that same object.
     */
    public static IngresoComprasDvDS getInstance() {
        if (instance == null) {

            instance = new IngresoComprasDvDS(TypeDS.CRUD, "contrato_mov", null);
        }
        return instance;
    }

    /**
     * Passes all three arguments unchanged to BaseDataSource.
     */
    public IngresoComprasDvDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    /**
     * Builds the schema in declaration order. Four fields are marked as primary key:
     * id_tipo_movimiento, id_vigencia, id_movimientos_dv and id_cen_op.
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        // id_contrato and sec share the title "Contrato". Both are required.
        DataSourceField f = new DataSourceField(Fields.id_contrato.toString(), FieldType.INTEGER, "Contrato");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.sec.toString(), FieldType.INTEGER, "Contrato");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_vigencia_cont.toString(), FieldType.INTEGER, "Vigencia Contrato");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_cen_op_cont.toString(), FieldType.INTEGER, "Cen Op Contrato");
        f.setRequired(true);
        fieldsDS.add(f);

        //Movimiento
        f = new DataSourceField(Fields.id_tipo_movimiento.toString(), FieldType.INTEGER, "Tipo Movimiento");
        // The movement type is both part of the key and required. Its form item is fixed to 1 and
        // disabled.
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.tipo_inventario.toString(), FieldType.INTEGER, "Tipo Inventario");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_vigencia.toString(), FieldType.INTEGER, "Vigencia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_movimientos_dv.toString(), FieldType.INTEGER, "Id Movimientos DV");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_concepto_movimiento.toString(), FieldType.INTEGER, "Concepto Movimiento");
        f.setRequired(true);
        fieldsDS.add(f);
        // Declared as FLOAT. The form item adds a minimum-zero validator on top of this required
        // flag.
        f = new DataSourceField(Fields.valor_factura.toString(), FieldType.FLOAT, "Valor Factura");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.fecha_mov.toString(), FieldType.DATE, "Fecha Movimiento");
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
        f.setHidden(true);
        fieldsDS.add(f);

        // Datos Del Inventario
        f = new DataSourceField(Fields.linea_inv.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operación Origen");

        // The origin centre is part of the key. Its form item defaults to the logged-in centre
        // from AppPropertiesHolder.
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_cen_op_fin.toString(), FieldType.INTEGER, "Centro Operación Destino");

        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_tipo_almacenamiento_ini.toString(), FieldType.INTEGER, "Tipo Almacenamiento Origen");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_tipo_almacenamiento_fin.toString(), FieldType.INTEGER, "Tipo Almacenamiento Destino");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_mae_ter_ini.toString(), FieldType.INTEGER, "Responsable Origen");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_mae_ter_fin.toString(), FieldType.INTEGER, "Responsable Destino");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_estructura_ini.toString(), FieldType.INTEGER, "Estructura Origen");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_estructura_fin.toString(), FieldType.INTEGER, "Estructura Destino");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_espacio_ini.toString(), FieldType.INTEGER, "Espacio Origen");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_espacio_fin.toString(), FieldType.INTEGER, "Espacio Destino");
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_tipo_origen.toString(), FieldType.INTEGER, "Tipo Origen");
        fieldsDS.add(f);
        // Motivo Anulación
        f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación", 256);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anu");
        f.setHidden(true);
        fieldsDS.add(f);

        // Datos documento de soporte
        f = new DataSourceField(Fields.linea_sop.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);
        // Document number limited to 20 characters and required, as are the document type and
        // document date.
        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N° Documento", 20);
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
        f.setRequired(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
        f.setRequired(true);
        fieldsDS.add(f);
        // Observaciones
        f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
        fieldsDS.add(f);

        // Estado
        f = new DataSourceField(Fields.anulado_mov.toString(), FieldType.INTEGER, "Anulado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.estado_mov.toString(), FieldType.INTEGER, "Estado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);
        f = new DataSourceField(Fields.fecha_contrato_co.toString(), FieldType.DATE, "fecha_contrato_co");
        f.setHidden(true);
        fieldsDS.add(f);




        // A zero-length array lets toArray allocate one of the right size.
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat format = new CellFormat();
        //Movimiento

        ListGridField f = new ListGridField(Fields.id_movimiento.toString(), "No Mov.", 65);
        // The column's own id_movimiento value is ignored. The formatter prefers
        // id_movimientos_dv, then id_movimientos_con, else "-". Example: dv null and con "15"
        // shows "15".
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                if (record.getAttributeAsString(Fields.id_movimientos_dv.toString()) != null) {
                    return record.getAttributeAsString(Fields.id_movimientos_dv.toString());
                } else if (record.getAttributeAsString(Fields.id_movimientos_con.toString()) != null) {
                    return record.getAttributeAsString(Fields.id_movimientos_con.toString());
                } else {
                    return "-";
                }
            }
        });
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(Fields.id_vigencia_mov_dv.toString(), "Vigencia Mov.", 80);
        // The branch is chosen by which movement id is present, not by which vigencia is present.
        // If id_movimientos_dv is set, id_vigencia_mov_dv is shown even when it is null.
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                if (record.getAttributeAsString(Fields.id_movimientos_dv.toString()) != null) {
                    return record.getAttributeAsString(Fields.id_vigencia_mov_dv.toString());
                } else if (record.getAttributeAsString(Fields.id_movimientos_con.toString()) != null) {
                    return record.getAttributeAsString(Fields.id_vigencia_mov_con.toString());
                } else {
                    return "-";
                }
            }
        });
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(Fields.tipo_inventario.toString(), "Tipo Inventario", 120);
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

                // The null test comes before getAttributeAsInt. A value of 1 shows "Entrada
                // Consumo", 0 shows "Entrada Devolutivos", and any other number shows "-".
                if (record.getAttributeAsString(Fields.tipo_inventario.toString()) == null) {
                    return "-";
                } else {
                    if (record.getAttributeAsInt(Fields.tipo_inventario.toString()) == 1) {
                        return "Entrada Consumo";
                    } else if (record.getAttributeAsInt(Fields.tipo_inventario.toString()) == 0) {
                        return "Entrada Devolutivos";
                    } else {
                        return "-";
                    }
                }
            }
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.sec.toString(), "No Contrato", 75); //numero
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(Fields.id_vigencia.toString(), "Vig. Cont.", 75);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.tipo_contrato.toString(), "Tipo Cont.", 80);
        f.setAlign(Alignment.CENTER);
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // Compares the string against the ordinal of CONTRATO_GENERAL. Any other value is
                // labelled "Mínima Cuantía". Example: if that ordinal is 0, "0" shows "General"
                // and "1" shows "Mínima Cuantía".
                if (record.getAttributeAsString(Fields.tipo_contrato.toString()).equals(TipoContrato.CONTRATO_GENERAL.ordinal() + "")) {
                    return "General";
                } else {
                    return "Mínima Cuantía";
                }
            }
        });
        fields.add(f);
        f = new ListGridField(Fields.completo.toString(), "Interventor", 80);
        fields.add(f);
        f = new ListGridField(Fields.completo_prov.toString(), "Proveedor");
        fields.add(f);
        f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 95);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.fecha_mov.toString(), "Fecha Mov.", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.cdp.toString(), "CDP", 65);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        f = new ListGridField(Fields.valor_total_cont.toString(), "Valor Cont.", 110);
        // Both value columns use the shared CellFormat MONEY formatter.
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(Fields.valor_total.toString(), "Valor Mov", 110);
        f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        f = new ListGridField(Fields.estado_mov.toString(), "Estado Mov.", 90);
        f.setAlign(Alignment.CENTER);
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // A null estado_mov means no movement exists. Otherwise anulado_mov is checked
                // first, so a cancelled movement reads "Anulado" whatever its state. Example:
                // anulado "0" with estado "1" gives "Abierto", and anulado "0" with estado "0"
                // gives "Cerrado".
                if (record.getAttributeAsString(Fields.estado_mov.toString()) != null) {
                    if (record.getAttributeAsString(Fields.anulado_mov.toString()).equals("1")) {
                        return "Anulado";
                    } else if (record.getAttributeAsString(Fields.estado_mov.toString()).equals("1")) {
                        return "Abierto";
                    } else {
                        return "Cerrado";
                    }
                } else {
                    return "Sin Movimiento";
                }
            }
        });

        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        //inicio regional
        almac_ini = new CcTipoAlmacenamiento();
        almac_ini.setName(Fields.id_tipo_almacenamiento_ini.toString());
        almac_ini.setTitle("Tipo Almacenamiento Origen");
        almac_ini.setVisible(false);
        // On a real selection, looks up the storekeeper for the logged-in centre and the chosen
        // storage type.
        almac_ini.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (almac_ini.getSelectedRecord() == null) {
                    return;
                }
                Criteria crit = new Criteria();
                crit.addCriteria(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_ini.getValueAsString());
                AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
                    @Override
                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                        // The response goes to WinModalError before the status check. An
                        // unsuccessful or empty result then leaves terIni unchanged.
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() != DSResponse.STATUS_SUCCESS || response.getData().length == 0) {
                            return;
                        }
                        // Only the first returned record is used. Its id_mae_ter fills the origin
                        // responsible party and locks that item.
                        String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
                        if (maeter != null) {
                            terIni.setValue(maeter);
                            terIni.setDisabled(true);

                        }
                    }
                });

            }
        });
        // Clicking the item clears the storage type and the origin responsible party together, so
        // the user has to choose again.
        almac_ini.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                almac_ini.clearValue();
                terIni.clearValue();
            }
        });
        almac_fin = new CcTipoAlmacenamiento();
        almac_fin.setName(Fields.id_tipo_almacenamiento_fin.toString());
        almac_fin.setTitle("Tipo Almacenamiento Destino");
        almac_fin.setVisible(false);
        // Unlike the origin lookup, the destination lookup uses the centre currently chosen in
        // cenFin, which is the logged-in centre on local entries and another centre on regional
        // transfers.
        almac_fin.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (almac_fin.getSelectedRecord() == null) {
                    return;
                }
                Criteria crit = new Criteria();
                crit.addCriteria(Fields.id_cen_op.toString(), cenFin.getValueAsString());
                crit.addCriteria(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), almac_fin.getValueAsString());
                AlmacenistaDS.getInstance().fetchData(crit, new DSCallback() {
                    @Override
                    public void execute(final DSResponse response, Object rawData, DSRequest request) {
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() != DSResponse.STATUS_SUCCESS || response.getData().length == 0) {
                            return;
                        }
                        // Again only the first storekeeper record counts. When it has an
                        // id_mae_ter, that id fills terFin and locks it.
                        String maeter = response.getData()[0].getAttribute(AlmacenistaDS.Fields.id_mae_ter.toString());
                        if (maeter != null) {
                            terFin.setValue(maeter);
                            terFin.setDisabled(true);
                        }
                    }
                });

            }
        });
        // Clicking clears the destination storage type and its responsible party together.
        almac_fin.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                almac_fin.clearValue();
                terFin.clearValue();
            }
        });
        estruc_ini = new CcEstructura();
        estruc_ini.setName(Fields.id_estructura_ini.toString());
        estruc_ini.setTitle("Estructura Origen");
        estruc_ini.setVisible(false);
        // The space item starts disabled and filtered by id_estructura "0" until a structure is
        // picked.
        espac_ini = new CcEspacio();
        espac_ini.setName(Fields.id_espacio_ini.toString());
        espac_ini.setTitle("Espacio Origen");
        espac_ini.setVisible(false);
        espac_ini.setDisabled(true);
        // Clicking the structure resets it, clears the space, restores the "0" filter and disables
        // the space again.
        estruc_ini.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                estruc_ini.clearValue();
                espac_ini.clearValue();
                espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                espac_ini.disable();
            }
        });
        espac_ini.setOnClickClear(true);
        espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        // With no selected structure, only the "0" filter is restored. Otherwise spaces are
        // filtered by the chosen structure's id and the space item is enabled.
        estruc_ini.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (estruc_ini.getSelectedRecord() == null) {
                    espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }
                espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espac_ini.enable();

            }
        });
        //Fin Local
        estruc_fin = new CcEstructura();
        estruc_fin.setName(Fields.id_estructura_fin.toString());
        estruc_fin.setTitle("Estructura Destino");
        estruc_fin.setVisible(false);
        // Destination structure and space follow the same cascade as the origin pair above.
        espac_fin = new CcEspacio();
        espac_fin.setName(Fields.id_espacio_fin.toString());
        espac_fin.setTitle("Espacio Destino");
        espac_fin.setVisible(false);
        espac_fin.setDisabled(true);
        estruc_fin.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                estruc_fin.clearValue();
                espac_fin.clearValue();
                espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                espac_fin.disable();
            }
        });
        espac_fin.setOnClickClear(true);
        espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        // The destination space is filtered by the selected destination structure and enabled only
        // once a record is selected.
        estruc_fin.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (estruc_fin.getSelectedRecord() == null) {
                    espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }
                espac_fin.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estruc_fin.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espac_fin.enable();

            }
        });
        // Both responsible-party items start hidden. initEntrada shows terFin and makes it
        // required, and the storage handlers may fill and lock them.
        terIni = new CcTercero();
        terIni.setName(Fields.id_mae_ter_ini.toString());
        terIni.setTitle("Responsable Origen");
        terIni.setVisible(false);
        terFin = new CcTercero();
        terFin.setName(Fields.id_mae_ter_fin.toString());
        terFin.setTitle("Responsable Destino");
        terFin.setVisible(false);
        mov = new CcTipoMovimiento();
        // The movement type is fixed to 1 and locked. This matches the concept list's
        // id_tipo_movimiento filter of "1".
        mov.setDefaultValue(Integer.valueOf(1));
        mov.setDisabled(true);
        tipoDoc = new CcTipoDocumento();
        tipoDoc.setRedrawOnChange(true);
        fechaDoc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
        fechaDoc.setColSpan(4);

        // The origin centre is required and defaults to the logged-in centre. It stays hidden
        // except in the regional-transfer branch, where it is shown but disabled.
        cenIni = new CcCentroOperaciones();
        cenIni.setRequired(true);
        cenIni.setName(Fields.id_cen_op.toString());
        cenIni.setTitle("Centro Operaciones Origen");
        cenIni.setVisible(false);
        cenIni.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));

        cenFin = new CcCentroOperaciones();
        cenFin.setName(Fields.id_cen_op_fin.toString());
        cenFin.setTitle("Centro Operaciones Destino");
        cenFin.setVisible(false);
        // Choosing a destination centre scopes the destination structures to it and re-enables the
        // destination storage item, which the regional branch had disabled.
        cenFin.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), cenFin.getValueAsString());
                almac_fin.enable();

            }
        });
        // Clicking clears the destination centre and everything that depends on it, and disables
        // the destination storage item.
        cenFin.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {

                cenFin.clearValue();
                almac_fin.disable();
                almac_fin.clearValue();
                terFin.clearValue();
                estruc_fin.clearValue();
                espac_fin.clearValue();


            }
        });
        concepto = new CcConceptoMovimiento();
        // Only concepts with movement type "1" and estado "1" are offered.
        concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.id_tipo_movimiento.toString(), "1");
        concepto.addAttributeFilter(ConceptoMovimientoDS.Fields.estado.toString(), "1");
        concepto.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // First resets to the non-regional layout: cenFin hidden and optional, destination
                // storage enabled. An empty selection stops here.
                cenFin.setRequired(false);
                cenFin.hide();
                almac_fin.enable();
                if (concepto.getSelectedRecord() == null) {
                    return;
                }
                // Boolean.TRUE.equals treats a missing traslado_regional attribute as false, which
                // sends that case to the local-entry branch.
                boolean trasladoRegional = Boolean.TRUE.equals(concepto.getSelectedRecord().getAttributeAsBoolean(ConceptoMovimientoDS.Fields.traslado_regional.toString()));
                if (trasladoRegional) {
                    cenIni.show();
                    cenIni.disable();
                    cenFin.clearValue();
                    // In a regional transfer the destination centre must be chosen. The
                    // "id_cen_op_dif" filter passes the logged-in centre, and destination storage
                    // stays disabled until cenFin's change handler enables it.
                    cenFin.setRequired(true);
                    cenFin.show();
                    //regional
                    almac_fin.disable();
                    //regional
                    cenFin.addAttributeFilter("id_cen_op_dif", AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                } else {
                    // In a local entry the destination centre becomes the logged-in centre and the
                    // destination structures are scoped to it, before initEntrada shows the
                    // destination fields.
                    cenFin.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                    estruc_fin.addAttributeFilter(Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
                    initEntrada();
                }
            }
        });
        concepto.addClickHandler(new ClickHandler() {
            // Clicking clears the concept and the destination values, hides both centre items and
            // makes cenFin optional again.
            public void onClick(ClickEvent event) {
                concepto.clearValue();
                cenFin.setRequired(false);
                cenFin.hide();
                cenIni.hide();
                almac_fin.clearValue();
                terFin.clearValue();
                estruc_fin.clearValue();
                espac_fin.clearValue();
            }
        });

        TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
        // In the form, observaciones is limited to 250 characters. The data source field allows
        // 999.
        desc.setLength(250);
        desc.setColSpan(4);
        desc.setHeight(60);
        desc.setWidth("100%");

        // The inventory section separator starts hidden. initEntrada reveals it.
        line = new LineItem(IngresoComprasDvDS.Fields.linea_inv.toString(), "Datos del Inventario").getLine();
        line.setVisible(false);
        line2 = new LineItem(IngresoComprasDvDS.Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
        // LinkedHashMap keeps insertion order, so "Inventario Devolutivo" is listed first. The
        // keys are the TipoInventario ordinals as strings.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal() + "", "Inventario Devolutivo");
        valueMap.put(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "", "Inventario Consumo");
        SelectItem tip = BuilSelectItem.buildSelectItemMap(Fields.tipo_inventario.toString(), "Tipo Inventario", valueMap, null);
        tip.setRequired(true);
        CcContrato cont = new CcContrato();

        final CcTextItem valorFact = new CcTextItem(Fields.valor_factura.toString(), "Valor Factura");
        valorFact.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Revalidates on every change so the range error shows at once.
                valorFact.validate();
            }
        });
        FloatRangeValidator val = new FloatRangeValidator();
        // Only a minimum of 0 is set, so any non-negative amount passes and negatives are
        // rejected.
        val.setMin(0.0f);

        valorFact.setTooltip("Valor total de la Factura (Incluido IVA).");
        valorFact.setValidators(new Validator[]{val});

        id_tipo_origen = new CcTipoOrigen();
        id_tipo_origen.setVisible(false);
        // Loads its options automatically but stays hidden unless initEntrada shows it.
        id_tipo_origen.setAutoFetchData(true);
        FormItem[] array = {almac_ini,
            almac_fin,
            estruc_ini,
            espac_ini,
            estruc_fin,
            espac_fin,
            terIni,
            terFin,
            mov,
            tipoDoc,
            cenIni,
            cenFin,
            concepto,
            fechaDoc,
            desc,
            line,
            line2,
            tip,
            cont,
            valorFact,
            id_tipo_origen};
        return array;

    }

    /**
     * Runs only from the local-entry branch of the concept handler. It scopes destination
     * structures to the logged-in centre and makes the destination storage, structure, space and
     * responsible party both visible and required.
     */
    private void initEntrada() {
        System.out.println("Entrada");

        estruc_fin.addAttributeFilter(EstructuraDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        line.setVisible(true);

        terFin.setRequired(true);
        terFin.show();
        estruc_fin.setRequired(true);
        estruc_fin.show();
        espac_fin.setRequired(true);
        espac_fin.show();
        almac_fin.setRequired(true);
        almac_fin.show();
        // Read on every call from the application properties. Only the values "1", "2", "3" and
        // "7" reveal the origin-type item, and no branch hides it again.
        String entidad_cliente = AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue();
        // Entidades cliente que muestran el tipo de origen
        if (entidad_cliente.equals("1") || entidad_cliente.equals("2") || entidad_cliente.equals("3") || entidad_cliente.equals("7"))
        {
            id_tipo_origen.show();

        }
    }
}
