/*
 * Declares the schema, list columns and edit-form items that the BaseDataSource framework uses for
 * records of the in_nov_vida_util module. defineDataSourceFields gives the field names, types,
 * primary key and required flags. defineListGridFields picks the columns shown in the list and
 * turns the estado flag into the text Abierto or Cerrado. defineReplaceFieldItem builds the form
 * items, keyed by the same enum names, and wires the estructura picker to the espacio picker:
 * choosing an estructura filters and enables espacio, and clicking estructura resets both.
 * getInstance hands out one shared instance.
 */
package net.oblabex.inventario.client.ds.transaction.novedad;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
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
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

public class NovedadVidaUtilDS extends BaseDataSource {
    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static NovedadVidaUtilDS instance = null;
    /**
     * Each constant's toString() is the field name used by every field, column and form item
     * below, so renaming a constant changes the name that is written and read in records. Not
     * every constant gets a DataSourceField: id_cen_op and anulado are declared here but never
     * added to the schema.
     */
    public enum Fields {
        id_cen_op,
        id_novedad_vida_util,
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
        anulado,
        fecha_anu,
        motivo_anu,
        id_usuario_anu,
        // Campos para JOINS
        descripcion_td,
        desc_tipo_almac,
        razon_soc,
        desc_espacio,
        id_estructura,
        linea_documento,
        linea_inventario;
    }

    /**
     * Creates the instance on the first call, passing in_nov_vida_util as both the module name and
     * the jasper name; later calls return that same object.
     */
    public static NovedadVidaUtilDS getInstance()
    {   
        if (instance == null){
            instance = new NovedadVidaUtilDS(TypeDS.CRUD, "in_nov_vida_util", "in_nov_vida_util");
        }
        return instance;
    }
    
    public NovedadVidaUtilDS (TypeDS typeDS, String mod_name, String jasper_name) {
       super(typeDS, mod_name, jasper_name);
    } 
    
    /**
     * Form items are kept as fields rather than locals so the anonymous handlers in
     * defineReplaceFieldItem can still reach estructura and espacio after that method returns.
     * Each call to defineReplaceFieldItem replaces them with new instances.
     */
    private CcTipoAlmacenamiento almacenamientoOrigen;
    private CcTercero responsable;
    private CcEstructura estructura;
    private CcEspacio espacio;
    private CcDateItem fechaDocumento;
    private CcTipoDocumento tipoDocumento;
    private CcTextItem numeroDocumento;
    private CanvasItem line;
    private CanvasItem line2;
    
    @Override
    public DataSourceField[] defineDataSourceFields() {
        // Fields are added in this order, and the returned array keeps the same order.
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        DataSourceField f;
        
        // Integer primary key, hidden from the default display.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), FieldType.INTEGER, "Id Novedad Vida Util");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // Hidden boolean; the list grid shows it through its own formatter instead of the raw true
        // or false value.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
        f.setHidden(true);
        fieldsDS.add(f);

        // The three annulment fields are optional and hidden, so they can be empty on records that
        // were never annulled.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulado");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(NovedadVidaUtilDS.Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulacion", 999);
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_usuario_anu.toString(), FieldType.INTEGER, "Id Usuario Anulacion");
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        // Hidden in the schema, but defineListGridFields still lists fecha_nov as the Fecha
        // Novedad column.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_nov.toString(), FieldType.DATE, "Fecha Nov");
        f.setHidden(true);
        fieldsDS.add(f);

        // Visible text field titled hr. Its name matches the LineItem built in
        // defineReplaceFieldItem under the heading Datos del Documento Soporte.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.linea_documento.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);

        // Hidden joined descriptions. The list grid shows all four of them as columns, next to the
        // ids that the form edits.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.descripcion_td.toString(), FieldType.TEXT, "Tipo Documento");
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(NovedadVidaUtilDS.Fields.desc_tipo_almac.toString(), FieldType.TEXT, "Tipo Almac");
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(NovedadVidaUtilDS.Fields.razon_soc.toString(), FieldType.TEXT, "Responsable");
        f.setHidden(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(NovedadVidaUtilDS.Fields.desc_espacio.toString(), FieldType.TEXT, "Espacio");
        f.setHidden(true);
        fieldsDS.add(f);
        
        
        
        // N° de Documento
        f = new DataSourceField(NovedadVidaUtilDS.Fields.num_doc.toString(), FieldType.TEXT, "N° Documento", 20);
        // Required, with a length limit of 20 characters.
        f.setRequired(true);
        fieldsDS.add(f);

        // Tipo de Documento
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_ts_td.toString(), FieldType.INTEGER, "Tipo Documento");
        fieldsDS.add(f);

        // Fecha Documento
        f = new DataSourceField(NovedadVidaUtilDS.Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Doc");
        // Required here, while the fechaDocumento form item is built with setEnforceDate(false).
        f.setRequired(true);
        fieldsDS.add(f);

        // Observaciones
        f = new DataSourceField(NovedadVidaUtilDS.Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 999);
        f.setRequired(false);
        fieldsDS.add(f);

        // Second separator name, matched by the LineItem titled Datos del Inventario.
        f = new DataSourceField(NovedadVidaUtilDS.Fields.linea_inventario.toString(), FieldType.TEXT, "hr");
        fieldsDS.add(f);
        
        // Tipo de Almacenamiento
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString(), FieldType.INTEGER, "Tipo Almacenamiento");
        // Storage type is the only required field among the inventory fields; responsable,
        // estructura and espacio may be left empty.
        f.setRequired(true);
        fieldsDS.add(f);
 
        // Responsable 
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_mae_ter.toString(), FieldType.INTEGER, "Responsable");
        f.setRequired(false);
        fieldsDS.add(f);

        // Id Estructura
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_estructura.toString(), FieldType.INTEGER, "Estructura");
        f.setRequired(false);
        fieldsDS.add(f);
 

        // Id Espacio
        f = new DataSourceField(NovedadVidaUtilDS.Fields.id_espacio.toString(), FieldType.INTEGER, "Espacio");
        f.setRequired(false);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[] {});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // Columns appear in the order they are added; a column without a width takes the grid's
        // default sizing.
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(),  "N° Novedad", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.fecha_nov.toString(), "Fecha Novedad.", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.num_doc.toString(), "N° Doc Soporte", 90);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.descripcion_td.toString(), "Tipo Documento");
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.fecha_doc.toString(), "Fecha Doc.", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.observaciones.toString(), "Observaciones");
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.estado.toString(), "Estado", 60);
        // The formatter ignores the value argument and reads estado straight from the record: true
        // shows Abierto and false shows Cerrado.
        f.setCellFormatter(new CellFormatter(){
            @Override
            public String format(Object value, ListGridRecord record, int rowNum,
                    int colNum) {
                boolean estado = record.getAttributeAsBoolean(NovedadVidaUtilDS.Fields.estado.toString());
                if (estado)
                return "Abierto";
                return "Cerrado";
            }            
        });
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        

        f = new ListGridField(NovedadVidaUtilDS.Fields.desc_tipo_almac.toString(), "Tipo Almac.");
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.razon_soc.toString(), "Responsable");
        fields.add(f);
        
        f = new ListGridField(NovedadVidaUtilDS.Fields.desc_espacio.toString(), "Espacio", 150);
        fields.add(f);
        
        return fields.toArray(new ListGridField[] {});
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Each picker gets the enum name as its field name so that its value is stored under the
        // matching DataSourceField.
        almacenamientoOrigen = new CcTipoAlmacenamiento();
        almacenamientoOrigen.setName(Fields.id_tipo_almacenamiento.toString());
        almacenamientoOrigen.setTitle("Tipo Almacenamiento");
        almacenamientoOrigen.setVisible(true);
        
        responsable = new CcTercero();
        responsable.setName(Fields.id_mae_ter.toString());
        responsable.setTitle("Responsable");
        responsable.setVisible(true);

        estructura = new CcEstructura();
        estructura.setName(Fields.id_estructura.toString());
        estructura.setTitle("Estructura");
        estructura.setVisible(true);
       
        espacio = new CcEspacio(); 
        espacio.setName(Fields.id_espacio.toString());
        espacio.setTitle("Espacio");
        espacio.setVisible(true);
        // espacio starts disabled and is enabled only by the estructura change handler once a
        // structure record is selected.
        espacio.setDisabled(true);
        
        // Clicking estructura clears both pickers, puts the espacio filter back to id_estructura
        // "0" and disables espacio again, so the user has to pick a structure before picking a
        // space.
        estructura.addClickHandler(new ClickHandler(){
            @Override
            public void onClick(ClickEvent event)
            {
              estructura.clearValue();
              espacio.clearValue();
              espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
              espacio.disable();
            }            
        });
        
        espacio.setOnClickClear(true);
        // Starts espacio with the same "0" filter that both handlers fall back to when no
        // structure is selected.
        espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
        
        estructura.addChangedHandler(new ChangedHandler(){
            @Override 
            public void onChanged(ChangedEvent event) {             
                // With no selected record, the filter goes back to "0" and espacio keeps its
                // enabled or disabled state.
                if(estructura.getSelectedRecord() == null) {                   
                    espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), "0");
                    return;
                }                
                // Filters espacio by the selected structure's own id_estructura attribute, then
                // enables it. For example, picking a structure whose id_estructura is 7 applies
                // id_estructura = "7" to the espacio options.
                espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estructura.getSelectedRecord().getAttribute(EstructuraDS.Fields.id_estructura.toString()));
                espacio.enable();
        }});
        
        // Date item for fecha_doc that uses a text field without date enforcement. It spans 4
        // columns and starts empty.
        fechaDocumento = new CcDateItem(NovedadVidaUtilDS.Fields.fecha_doc.toString(), "Fecha Doc.", false);
        fechaDocumento.setColSpan(4);
        fechaDocumento.setUseTextField(true);
        fechaDocumento.setEnforceDate(false);
        // The cast selects the String overload of setValue, so the item starts with no date.
        fechaDocumento.setValue((String)null);

        tipoDocumento = new CcTipoDocumento();
        // Required at form level, even though the id_ts_td schema field has no required flag.
        tipoDocumento.setRequired(true);

        numeroDocumento = new CcTextItem(NovedadVidaUtilDS.Fields.num_doc.toString(), "N° Documento");
        numeroDocumento.setRequired(true);

        // Kept local because no handler refers to it. It is limited to 250 characters and fills
        // the full width at 60 px high.
        TextAreaItem observaciones = new TextAreaItem(NovedadVidaUtilDS.Fields.observaciones.toString(), "Observaciones");
        observaciones.setLength(250);
        observaciones.setColSpan(4);
        observaciones.setHeight(60);
        observaciones.setWidth("100%");
        
        // Both separators come from LineItem.getLine() and are named after the linea_documento and
        // linea_inventario fields.
        line = new LineItem(NovedadVidaUtilDS.Fields.linea_documento.toString(), "Datos del Documento Soporte").getLine();
        
        line2 = new LineItem(NovedadVidaUtilDS.Fields.linea_inventario.toString(),"Datos del Inventario").getLine();
       
        // Items are returned in this order, with the two separator lines last.
        FormItem[] array = {almacenamientoOrigen, responsable,
                estructura,
                espacio,
                fechaDocumento,
                tipoDocumento,
                numeroDocumento,
                observaciones,
                line,line2
        };
        
        return array;
    }
}
