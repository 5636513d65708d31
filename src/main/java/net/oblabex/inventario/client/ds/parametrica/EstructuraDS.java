/*
 * Describes the estructura record: its data source fields, its list columns and an edit form with
 * dependent pickers. getInstance builds one shared CRUD instance on first use. In the form, the
 * department picker drives the municipality picker, which is filtered by its depto attribute. That
 * filter is "0" until a department is chosen, becomes the chosen department's id_depto after a
 * change, and goes back to "0", with both pickers cleared, whenever the department picker is
 * clicked. The centro de operaciones picker is preset from an application property, and a hidden
 * checkbox defaults estado to true.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcDepartamento;
import net.oblabex.inventario.client.mod.cc.CcMunicipios;
import net.oblabex.inventario.client.mod.cc.CcTipoEstructura;

/**
 * DataSource of estructura
 *
 */
public class EstructuraDS extends BaseDataSource {

    /**
     * Shared instance, null until getInstance first runs.
     */
    private static EstructuraDS instance;

    public static enum Fields {

        id_estructura,
        id_tipo_estructura,
        id_cen_op,
        nombre,
        direccion,
        codmun,
        id_depto,
        estado,
        ciudad,
        desc_departamento,
        municipio,
        nom_cen_op,
        descr_cen_op,
        aplica_estante;
    }

    public static EstructuraDS getInstance() {
        if (instance == null) {
            instance = new EstructuraDS(TypeDS.CRUD, "estructura", "estructura");
        }
        return instance;
    }

    public EstructuraDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<>();
        DataSourceField f;

        f = new DataSourceField(Fields.id_estructura.toString(), FieldType.INTEGER, "Id Estructura");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_estructura.toString(), FieldType.INTEGER, "Id Tipo Estructura");
        f.setRequired(true);
        fieldsDS.add(f);

        // Centro de operaciones, tipo, nombre and dirección are required. nombre and dirección
        // allow up to 500 characters, which matches the text areas in the form.
        f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER, "Centro Operaciones");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 500);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.direccion.toString(), FieldType.TEXT, "Dirección", 500);
        f.setRequired(true);
        fieldsDS.add(f);

        // The department and city ids are optional integers, so an estructura can be saved without
        // a location.
        f = new DataSourceField(Fields.id_depto.toString(),FieldType.INTEGER,"Departamento");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.codmun.toString(),FieldType.INTEGER,"Ciudad");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<>();
        CellFormat cFormat = new CellFormat();
        ListGridField f;

        f = new ListGridField(Fields.nombre.toString(), "Nombre Estructura");
        fields.add(f);

        f = new ListGridField(Fields.direccion.toString(), "Dirección");
        fields.add(f);

        f = new ListGridField(Fields.nom_cen_op.toString(), "Centro Operación");
        fields.add(f);

        // The department, municipality and estado columns have fixed widths of 180, 150 and 100
        // pixels.
        f = new ListGridField(Fields.desc_departamento.toString(), "Departamento", 180);
        fields.add(f);

        f = new ListGridField(Fields.municipio.toString(), "Municipio", 150);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 100);
        fields.add(f);
        
        // aplica_estante stays in the grid's field list but is hidden, so it is not displayed.
        f = new ListGridField(Fields.aplica_estante.toString(), "aplica_estante");
        f.setHidden(true);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        CcTipoEstructura tipoEstructura = new CcTipoEstructura();
        
        // Declared final so the anonymous handlers below can refer to them.
        final CcDepartamento departamento = new CcDepartamento();
        final CcMunicipios municipios = new CcMunicipios();
        
        // Clicking the department picker resets the pair: both values are cleared and the
        // municipality filter returns to depto "0". This means no municipality from an earlier
        // department stays selected.
        departamento.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                departamento.clearValue();
                municipios.clearValue();
                municipios.addAttributeFilter(MunicipiosDS.Fields.depto.toString(), "0");
            }
        });
        municipios.setOnClickClear(true);
        // The initial filter uses depto "0", so the municipality picker is restricted before any
        // department is selected.
        municipios.addAttributeFilter(MunicipiosDS.Fields.depto.toString(), "0");
        departamento.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // With no department record selected, the filter falls back to "0". Otherwise it
                // uses the record's id_depto attribute; for example, a selected record with
                // id_depto 5 filters municipalities by depto "5".
                if(departamento.getSelectedRecord() == null) {
                    municipios.addAttributeFilter(MunicipiosDS.Fields.depto.toString(), "0");
                } else {
                    municipios.addAttributeFilter(MunicipiosDS.Fields.depto.toString(), departamento.getSelectedRecord().getAttribute(Fields.id_depto.toString()));
                }                
            }
        });
        final TextAreaItem desc = new TextAreaItem(Fields.nombre.toString(), "Nombre");
        desc.setLength(500);
        desc.setHeight(40);
        desc.setWidth(300);

        final TextAreaItem dir = new TextAreaItem(Fields.direccion.toString(), "Dirección");
        dir.setLength(500);
        dir.setHeight(40);
        dir.setWidth(300);
        
        final CcCentroOperaciones cen = new CcCentroOperaciones();
        // The default centro de operaciones comes from the application property keyed by
        // CentroOperacionDS's id_cen_op_log name, so new records start with that value.
        cen.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        
        // Hidden checkbox that defaults to true, so a new estructura's form carries estado true
        // without the user seeing it.
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setVisible(false);
        estado.setDefaultValue(true);

        // Items are returned in this order: centro de operaciones, tipo, department, municipality,
        // name, address, estado.
        FormItem[] array = new FormItem[]{
            cen, tipoEstructura, departamento, municipios, desc, dir, estado};
        return array;
    }

    
}
