/*
 * Declares the SmartGWT data source for header records keyed by id_novedad_deter_act, together
 * with their grid columns and replacement form items. getInstance lazily builds one shared
 * instance that uses in_novedad_deter_act as both module name and report name.
 * defineReplaceFieldItem creates the editing widgets, stores several of them in instance fields
 * and links the estructura and espacio selectors. Espacio stays disabled and filtered until an
 * estructura is chosen. Two LineItem canvases fill the linea_inv and linea_sop slots, which also
 * exist as TEXT data source fields titled hr.
 */
package net.oblabex.inventario.client.ds.transaction.novedad;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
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
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class NovedadDeterioroActDS extends BaseDataSource {

    private static NovedadDeterioroActDS instance;
    /**
     * These form items are created by defineReplaceFieldItem, and each call to that method
     * replaces them. The anonymous handlers there read estruc_ini and espac_ini through these
     * fields. Because the instance is shared, all users see the items from the latest call.
     */
    private CcTipoAlmacenamiento almac_ini;
    private CcEstructura estruc_ini;
    private CcEspacio espac_ini;
    private CcTercero terIni;
    private CcTipoDocumento tipoDoc;
    private CcDateItem fechaDoc;
    private CanvasItem line;
    private CanvasItem line2;
    private CcTextItem numDoc;

    /**
     * Constant names serve as attribute names through toString(). desc_tipo_almac, completo,
     * desc_espacio and descripcion_td appear only as grid columns. id_usuario, fecha_anu,
     * motivo_anu, id_usuario_anu, num_doc_ter, razon_soc, nivel, documento and desccorta_td are
     * not referenced here.
     */
    public enum Fields {

        id_novedad_deter_act,
        fecha_nov,
        num_doc,
        id_ts_td,
        fecha_doc,
        observaciones,
        estado,
        id_tipo_almacenamiento,
        id_mae_ter,
        id_espacio,
        id_usuario,
        fecha_anu,
        motivo_anu,
        id_usuario_anu,
        desc_tipo_almac,
        num_doc_ter,
        razon_soc,
        completo,
        desc_espacio,
        nivel,
        documento,
        descripcion_td,
        desccorta_td,
        linea_inv,
        linea_sop,
        id_estructura;
    }

    /**
     * The first call builds the instance with in_novedad_deter_act as both module and report name.
     * Every later call returns that same object.
     */
    public static NovedadDeterioroActDS getInstance() {
        if (instance == null) {
            instance = new NovedadDeterioroActDS(TypeDS.CRUD, "in_novedad_deter_act", "in_novedad_deter_act");
        }
        return instance;
    }

    public NovedadDeterioroActDS(TypeDS typeDS,
            String mod_name,
            String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList();
        DataSourceField f = new DataSourceField(Fields.id_novedad_deter_act.toString(), FieldType.INTEGER, "id_novedad_deter_act");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // This field is required but hidden, and defineReplaceFieldItem builds no form item for
        // it.
        f = new DataSourceField(Fields.fecha_nov.toString(), FieldType.DATE, "Fecha Novedad");
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // This slot matches the LineItem canvas named linea_sop. linea_inv below works the same
        // way for the inventory section.
        f = new DataSourceField(Fields.linea_sop.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "N° Documento", 20);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
        f.setRequired(true);
        fieldsDS.add(f);

        // The field declares a length of 999, while the Observaciones text area built in
        // defineReplaceFieldItem sets a length of 100.
        f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.linea_inv.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);


        // Not required at the data source level. The Tipo Almacenamiento form item sets required
        // on itself instead.
        f = new DataSourceField(Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Responsable");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_estructura.toString(), FieldType.INTEGER, "Estructura");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_espacio.toString(), FieldType.INTEGER, "Espacio");
        fieldsDS.add(f);

        // Hidden and explicitly optional. The grid renders it through a formatter as Activo or
        // Anulado.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        new CellFormat();

        ListGridField f = new ListGridField(Fields.id_novedad_deter_act.toString(), "No. Novedad", 80);  //mostrar el consecutivo
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.fecha_nov.toString(), "Fecha Novedad", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.num_doc.toString(), "N° Doc. Soporte", 95);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        // descripcion_td, like desc_tipo_almac, completo and desc_espacio below, has no
        // DataSourceField in this class. These columns display record attributes of those names.
        f = new ListGridField(Fields.descripcion_td.toString(), "Tipo Doc.");
        fields.add(f);

        f = new ListGridField(Fields.fecha_doc.toString(), "Fecha Doc.", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setCellFormatter(new CellFormatter() {

            public String format(Object value, ListGridRecord record, int rowNum,
                    int colNum) {
                // A true estado shows Activo and any other result shows Anulado. The value
                // parameter is not consulted.
                if (record.getAttributeAsBoolean(Fields.estado.toString())) {
                    return "Activo";
                }
                return "Anulado";
            }
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.desc_tipo_almac.toString(), "Tipo Almac.");
        fields.add(f);

        f = new ListGridField(Fields.completo.toString(), "Responsable");
        fields.add(f);

        f = new ListGridField(Fields.desc_espacio.toString(), "Espacio", 120);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Required is set on this form item, so the requirement holds in the form even though the
        // data source field does not declare it.
        almac_ini = new CcTipoAlmacenamiento();
        almac_ini.setName(Fields.id_tipo_almacenamiento.toString());
        almac_ini.setTitle("Tipo Almacenamiento");
        almac_ini.setRequired(true);

        estruc_ini = new CcEstructura();
        estruc_ini.setName(Fields.id_estructura.toString());
        estruc_ini.setTitle("Estructura");
        espac_ini = new CcEspacio();
        espac_ini.setName(Fields.id_espacio.toString());
        espac_ini.setTitle("Espacio");
        // Espacio starts disabled and is filtered by id_estructura "0" on the next lines. It keeps
        // that filter until the changed handler below sets a real structure id.
        espac_ini.setDisabled(true);

        // A click on estructura resets the cascade. Both values clear, espacio's filter returns to
        // "0" and espacio is disabled, so no espacio chosen under an earlier structure remains
        // selected.
        estruc_ini.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                estruc_ini.clearValue();
                espac_ini.clearValue();
                espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                espac_ini.disable();
            }
        });
        espac_ini.setOnClickClear(true);
        espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");

        // After a change with no selected record, the filter resets to "0" and espacio's enabled
        // state is left as it was. Otherwise the filter takes the chosen record's id_estructura,
        // for example 12, and espacio is enabled. The filter is set before the item is enabled.
        estruc_ini.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (estruc_ini.getSelectedRecord() == null) {
                    espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }
                espac_ini.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(),
                        estruc_ini.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espac_ini.enable();
            }
        });

        terIni = new CcTercero();
        terIni.setName(Fields.id_mae_ter.toString());
        terIni.setTitle("Responsable");

        // numDoc, tipoDoc and fechaDoc make up the supporting-document inputs. fechaDoc spans 4
        // columns, like the observaciones area below.
        numDoc = new CcTextItem(Fields.num_doc.toString(), "N° Doc. Soporte");
        tipoDoc = new CcTipoDocumento();
        fechaDoc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc.", false);
        fechaDoc.setColSpan(4);

        TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
        desc.setLength(100);
        desc.setColSpan(4);
        desc.setHeight(50);
        desc.setWidth("100%");

        // getLine() returns the CanvasItem placed among the form items. Each one is named after
        // the linea_inv or linea_sop data source field.
        line = new LineItem(Fields.linea_inv.toString(), "Datos del Inventario").getLine();
        line2 = new LineItem(Fields.linea_sop.toString(), "Datos del Documento Soporte").getLine();
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setVisible(false);
        estado.setDefaultValue(true);

        // The items are returned in this order: the storage, structure, space and responsible
        // selectors first, then document type and date, both line canvases, the document number
        // and finally observaciones.
        FormItem[] array = new FormItem[]{almac_ini, estruc_ini, espac_ini, terIni,
            tipoDoc, fechaDoc, line, line2, numDoc, desc};
        return array;
    }

}
