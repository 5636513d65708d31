/*
 * Lists valuation and appraisal novelties and opens the selected novelty's detail screen from
 * button 4. The filters cover a novelty date range, document type and valuation type, plus a radio
 * choice of report variant. At report time, that radio choice decides both the report name
 * returned and the title written into the hidden nombre_reporte item. generarFilterItems creates
 * the items that init, filterFechas and defineServicioJasper later use, so it must run before
 * them.
 */
package net.oblabex.inventario.client.mod.transaction.novValElem;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.novValElem.NovedadValoracionElementosDS;
import net.oblabex.inventario.client.mod.cc.CcTipoDocumento;

/** Transaccion NovedadValoracionElementosTR.
 * 
 *
 */
public class NovedadValoracionElementosTR extends CompoundEditorTR {

    private static final String VALORACION = "Valoración";
    private static final String AVALUO = "Avaluo";
    /**
     * These titles are written into nombre_reporte by defineServicioJasper. titulo is also the
     * screen title and the item's default value.
     */
    private String titulo = "Novedad de Valoración de Activos";
    private String titulo2 = "Novedad de Avaluo de Activos";
    private CcTextItem nombre_reporte;
    private CcDateItem fecha_ini;
    private CcDateItem fecha_fin;
    private CcTipoDocumento tipo_doc;
    private GenericTransaction detalleNovedad;
    private RadioGroupItem combo;

    /** Constructor de la clase.
     * 
     */
    public NovedadValoracionElementosTR() {
        super(NovedadValoracionElementosDS.getInstance());
        init();
    }

    /** Metodo de inicializacion de la clase.
     */
    private void init() {
        this.setTitulo(titulo);
        this.setDrag(true);
        this.getButton1().setVisible(true);
        this.getButton2().setVisible(true);
        this.getButton3().setVisible(false);
        this.getButton4().setVisible(true);
        this.getButton4().setWidth(150);
        this.getButton4().setTitle("Agregar Activos");
        this.getButton4().setIcon("./icon/view.png");
        // nombre_reporte only carries the report title, so it is hidden. It is created in
        // generarFilterItems and must already exist at this point.
        nombre_reporte.setVisible(false);

    }

    protected FormItem[] generarFilterItems() {
        nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
        nombre_reporte.setDefaultValue(titulo);
        fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Nov.", true, true);
        fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Nov.", false, true);
        DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
        tipo_doc = new CcTipoDocumento();
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        // The empty key means no valuation-type filter. Keys 1 and 2 match the id_tipo_valoracion
        // values read by the detail screen, where 1 shows the valuation fields.
        valueMap.put("", "Valoración/Avaluo");
        valueMap.put("1", "Valoración");
        valueMap.put("2", "Avaluo");
        FormItem id_tipo_valoracion = BuilSelectItem.buildSelectItemMap(
                "id_tipo_valoracion", "Tipo Valoración", valueMap, null);
        // defineServicioJasper reads this radio item's value to choose between the two reports.
        // The default is Valoración.
        combo = new RadioGroupItem("tipo_valoracion", "Tipo Reporte PDF/XLS");
        combo.setValueMap("Valoración", "Avaluo");
        combo.setDefaultValue("Valoración");
        FormItem[] array = {nombre_reporte, fecha_ini, fecha_fin, tipo_doc, id_tipo_valoracion, combo};
        return array;
    }

    /** Metodo heredado de la clase.
     * @return
     */
    @Override
    protected FormItem[] filterFechas() {
        FormItem[] array = {fecha_ini, fecha_fin};
        return array;
    }

    /** Metodo heredado de la clase.
     * @return
     */
    @Override
    protected String defineServicioJasper() {
        // A case-insensitive match on Valoración picks the valuation report and titulo. Anything
        // else, including a null value, picks nov_aval_elem with titulo2; for example, choosing
        // Avaluo sets nombre_reporte to Novedad de Avaluo de Activos.
        if (combo.getValueAsString() != null && combo.getValueAsString().equalsIgnoreCase("Valoración")) {
            nombre_reporte.setValue(titulo);
            return NovedadValoracionElementosDS.getInstance().JASPER_NAME;
        } else {
            nombre_reporte.setValue(titulo2);
            return "nov_aval_elem";
        }
    }

    protected void eventoBoton4() {
        // A new detail screen is built on every press. The selected row is stored as the record
        // item before invocarHijo opens the child.
        detalleNovedad = new DetNovedadValoracionElementosTR();
        this.addTransaction(detalleNovedad);
        this.setRecordItem(this.getSelectedRecord());
        this.invocarHijo(detalleNovedad);
    }
}
