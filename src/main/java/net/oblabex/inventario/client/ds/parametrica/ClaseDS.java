/*
 * Defines clase records, each tied to a línea, for the smartgwt client. defineDataSourceFields
 * gives the schema with types, lengths, a two-field key and a non-negative check on the residual
 * percentage. defineListGridFields picks the grid columns, several of them descriptive names not
 * in that schema. defineReplaceFieldItem builds the edit form, where the tipo inventario select
 * decides whether vida útil is required. All three take their names from the Fields enum, and
 * getInstance lazily creates one shared CRUD instance for the clase module and report.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTipoBien;
import net.oblabex.inventario.client.mod.cc.CcTipoSeguros;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class ClaseDS extends BaseDataSource {
    
    private static ClaseDS instance = null;
    
    public static enum Fields{
        id_clase, id_linea, caracteres, descripcion, desc_corta, digitos_linea, 
        vida_util, tipo_inventario, id_tipo_seguro, desc_linea, desc_tipo_seguro,
        id_tipo_bien, desc_tipo_bien, porcentaje_residual, id_tipo_clasif
        
    };
    
    public static ClaseDS getInstance(){
        if (instance == null) {
            instance = new ClaseDS(TypeDS.CRUD, "clase", "clase");
        }
        return instance;
    }

    public ClaseDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        
        // Lower bound 0 with no upper bound: any non-negative float passes, so 12.5 is accepted
        // and -1 is rejected; it is attached only to porcentaje_residual.
        FloatRangeValidator decimal = new FloatRangeValidator();
        decimal.setMin(0F);
        DataSourceField f = null;
        Collection<DataSourceField> fieldsDS = null;
        DataSourceField[] fields = null;
        
        fieldsDS = new ArrayList<DataSourceField>();
        
        f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Id Clase");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
        
        // Both id_clase and id_linea are flagged as primary key, so a record is identified by the
        // pair, not by id_clase alone.
        f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Id Línea");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // Text of at most 2 characters, hidden and optional here, though the grid still lists it
        // as a column.
        f = new DataSourceField(Fields.caracteres.toString(), FieldType.TEXT, "Caracteres", 2);
        f.setRequired(false);
        f.setHidden(true);
        fieldsDS.add(f);

        // Stored as the text keys "1" and "0", with the value map showing Consumo or Devolutivos
        // in place of the raw key; the form select below uses the same keys.
        f = new DataSourceField(Fields.tipo_inventario.toString(), FieldType.TEXT, "Tipo Inventario");
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        valueMap.put("1", "Consumo");
        valueMap.put("0", "Devolutivos");
        f.setValueMap(valueMap);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 150);
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Desc. Corta", 20);
        fieldsDS.add(f);

        // Not required in the schema; whether it must be filled is decided in the form by the tipo
        // inventario handler.
        f = new DataSourceField(Fields.vida_util.toString(), FieldType.INTEGER, "Vida Útil (Años)");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_seguro.toString(), FieldType.INTEGER, "Tipo Seguros");
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_bien.toString(), FieldType.INTEGER, "Tipo Bien");
        fieldsDS.add(f);
        
        // Required float checked by the min-0 validator built at the top of this method.
        f = new DataSourceField(Fields.porcentaje_residual.toString(), FieldType.FLOAT, "porcentaje_residual");
        f.setValidators(new Validator[]{decimal});
        f.setRequired(true);
        fieldsDS.add(f);
        
        // Required; the form select defaults to "0", so a new record satisfies it without a
        // choice.
        f = new DataSourceField(Fields.id_tipo_clasif.toString(), FieldType.INTEGER, "id_tipo_clasif");
        f.setRequired(true);
        fieldsDS.add(f);
        
        fields = fieldsDS.toArray(new DataSourceField[0]);
        return fields;
    }

    @Override
    public ListGridField[] defineListGridFields() {
        
        ListGridField f = null;
        Collection<ListGridField> fields = null;
        ListGridField[] listFields = null;
        CellFormat cellFormat = new CellFormat();
        
        fields = new ArrayList<ListGridField>();
        
        // digitos_linea, desc_tipo_seguro and desc_tipo_bien have no matching data source field
        // above; the grid lists them rather than the id_linea, id_tipo_seguro and id_tipo_bien
        // keys.
        f = new ListGridField(Fields.digitos_linea.toString(), "Línea", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.caracteres.toString(), "Caracteres", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);
        
        f = new ListGridField(Fields.desc_corta.toString(), "Desc. Corta", 150);
        fields.add(f);
        
        f = new ListGridField(Fields.vida_util.toString(), "Vida Útil (Años)", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.tipo_inventario.toString(), "Tipo Inventario", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.desc_tipo_seguro.toString(), "Tipo Seguro", 150);
        fields.add(f);
        
        f = new ListGridField(Fields.desc_tipo_bien.toString(), "Tipo Bien", 150);
        fields.add(f);
        
        // Formats the residual percentage with MONEY and TOKEN_STRONG together, in that order,
        // through one CellFormat.
        f = new ListGridField(Fields.porcentaje_residual.toString(), "% Residual", 100);
        f.setCellFormatter(cellFormat.buildCellFormatter(new CellFormat.Format[]{
            CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG}));
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        listFields = fields.toArray(new ListGridField[0]);
        return listFields;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Declared final so the anonymous ChangedHandler can reach it; the key filter accepts only
        // digits, so only whole years can be typed.
        final CcTextItem vid = new CcTextItem(Fields.vida_util.toString(), "Vida Util (Años)");
        vid.setKeyPressFilter("[0-9]");
        
        CcLinea linea = new CcLinea();
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
        valueMap.put("1", "Inventario Consumo");
        valueMap.put("0", "Inventario Devolutivos");
        // Built with a null default, so until the user picks a type the handler never runs and vid
        // keeps its initial required flag.
        final FormItem operador = BuilSelectItem.buildSelectItemMap(Fields.tipo_inventario.toString(),
                "Tipo Inventario", valueMap, null);
        // La vida util solo es obligatoria para inventario devolutivo
        operador.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                // Clearing on every change drops any vida útil already typed, so switching the
                // type away and back loses the value.
                vid.clearValue();
                // An emptied selection leaves the required flag as it was last set.
                if (operador.getValue() != null) {
                    // The select keys are strings, so the enum ordinal is turned into text before
                    // the equals check; the consumo key makes vid optional and every other key
                    // makes it required.
                    if (operador.getValue().equals(TipoInventario.INVENTARIO_CONSUMO.ordinal() + "")) {
                        vid.setRequired(false);
                    }
                    else {
                        vid.setRequired(true);
                    }
                }
            }
        });
        
        TextAreaItem desc =  new TextAreaItem(Fields.descripcion.toString(), "Descripción");
        desc.setLength(150);
        desc.setColSpan(4);
        desc.setHeight(40);
        desc.setWidth(300);
        
        CcTipoSeguros seg = new CcTipoSeguros();
        
        CcTipoBien bien = new CcTipoBien();
        
        // Money-formatted text item whose key filter allows digits, dot and comma; the default 0
        // satisfies both the required flag and the min-0 validator.
        CcTextItem porcentaje_residual = new CcTextItem(Fields.porcentaje_residual.toString(), "Porcentaje Residual");
        porcentaje_residual.setMoney(true);
        porcentaje_residual.setWidth(100);
        porcentaje_residual.setKeyPressFilter("[0-9.,]");
        porcentaje_residual.setOnClickClear(true);
        porcentaje_residual.setDefaultValue(0);
        
        LinkedHashMap<String, String> valueMap2 = new LinkedHashMap<>();
        valueMap2.put("0","NINGUNA");
        valueMap2.put("1","SALVAMENTO MINERO");
        // Defaults to "0" (NINGUNA), so the required id_tipo_clasif field always has a value on a
        // new record.
        FormItem id_tipo_clasif = BuilSelectItem.buildSelectItemMap(Fields.id_tipo_clasif.toString(),
                "Tipo Clasif.", valueMap2, "0");
        
        FormItem[] array = {linea, operador, desc, vid, seg, bien, porcentaje_residual, id_tipo_clasif};
        return array;
    }
    
}
