/*
 * Shows the detail lines of one valuation novelty. When a header record is present,
 * actualizarEstadoItem builds an HTML heading from it. It then switches the edit form between the
 * valuation fields and the appraisal fields according to id_tipo_valoracion, and stores the header
 * id as the hidden default of the form's id field. The same id goes into the hidden novedad filter
 * item created by generarFilterItems, and the filter is fired so the grid lists only that
 * novelty's lines. No date filters and no report service are defined.
 */
package net.oblabex.inventario.client.mod.transaction.novValElem;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.novValElem.DetNovedadValoracionElementosDS;
import net.oblabex.inventario.client.ds.transaction.novValElem.NovedadValoracionElementosDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class DetNovedadValoracionElementosTR extends CompoundEditorTR {

    /**
     * Constructor sin parametros
     */
    public DetNovedadValoracionElementosTR() {
        super(DetNovedadValoracionElementosDS.getInstance());
        init();

    }

    /**
     * Metodo de inicializacion de la clase.
     */
    private void init() {
        setTitulo("Detalle de la Novedad");
        this.setVisibleVolverButton(true);
        getButton1().setVisible(true);
        getButton2().setVisible(false);
        getButton3().setVisible(true);
        getButton4().setVisible(false);
    }

    /**
     * Hidden filter item for the header id. It is assigned only in generarFilterItems and read in
     * actualizarEstadoItem, so generarFilterItems must have run before actualizarEstadoItem is
     * called.
     */
    private CcTextItem novedad;

    /**
     * Metodo heredado de la clase.
     */
    public void actualizarEstadoItem() {


        //Lleno los campos con la informacion enviada desde el padre
        if (this.getRecordItem() != null) {
            //<editor-fold defaultstate="collapsed" desc="Informacion Basica Novedad">
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // Most entries pair a heading label with a field name of the header data source. The
            // two dates are instead put in already formatted as dd/MM/yyyy: two-digit day,
            // two-digit month and four-digit year.
            map.put("Secuencia Novedad",NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString());
            Date temp=this.getRecordItem().getAttributeAsDate(NovedadValoracionElementosDS.Fields.fecha_novedad.toString());
            map.put("Fecha Novedad",DateToolSH.formatDate(temp, "dd/MM/yyyy"));
            map.put("No Doc. Soporte",NovedadValoracionElementosDS.Fields.num_doc_sop.toString());
            Date temp2=this.getRecordItem().getAttributeAsDate(NovedadValoracionElementosDS.Fields.fecha_doc_sop.toString());
            map.put("Fecha Doc. Soporte",DateToolSH.formatDate(temp2, "dd/MM/yyyy"));
            map.put("Tipo Doc. Soporte", NovedadValoracionElementosDS.Fields.descripcion.toString());
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="Configuracion de vistas">
            int id_tipo = this.getRecordItem().getAttributeAsInt(NovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString());
            // Only id 1 selects the valuation view (valor_valoracion, costo_inicial, nuevo_costo).
            // Any other value, such as 2, shows the appraisal view (valor_libros, valor_avaluo,
            // valor_ajuste). Each branch sets all six fields, so moving to a record of the other
            // type leaves no field from the previous view visible.
            if (id_tipo == 1) {
                map.put("Tipo Valoración", "Valoración");
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_valoracion.toString()).setVisible(true);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.costo_inicial.toString()).setVisible(true);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.nuevo_costo.toString()).setVisible(true);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_libros.toString()).setVisible(false);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_avaluo.toString()).setVisible(false);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_ajuste.toString()).setVisible(false);
            } else {
                map.put("Tipo Valoración", "Avaluo");
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_valoracion.toString()).setVisible(false);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.costo_inicial.toString()).setVisible(false);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.nuevo_costo.toString()).setVisible(false);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_libros.toString()).setVisible(true);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_avaluo.toString()).setVisible(true);
                editForm.getField(DetNovedadValoracionElementosDS.Fields.valor_ajuste.toString()).setVisible(true);
           
            }

   //</editor-fold>
            this.createHtmlHead(map,2);
            // The header id is prefilled as the default of the edit form's id field, and the field
            // is then hidden so the user cannot change it.
            editForm.getField(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()).setDefaultValue(getRecordItem().getAttribute(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()));
            editForm.getField(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()).setVisible(false);

        }

        // Copying the header id into the hidden filter item before eventoFiltrarTransaction makes
        // the automatic filter select only this novelty's lines.
        novedad.setDefaultValue(getRecordItem().getAttribute(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()));
        //Presiona el boton para filtrar la informacion automaticamente
        eventoFiltrarTransaction();
    }

    /**
     * Metodo heredado de la clase.
     * @return
     */
    protected FormItem[] generarFilterItems() {
        // Named after the header id field and hidden. Its value is supplied by
        // actualizarEstadoItem, while codelem lets the user narrow the list further by element
        // code.
        novedad = new CcTextItem(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString(), "id_novedad_val_elemento");
        novedad.setVisible(false);
        CcCodigoElemento codelem = new CcCodigoElemento();
        FormItem[] array = {novedad, codelem};
        return array;
    }

    /**
     * Metodo heredado de la clase.
     * @return
     */
    protected FormItem[] filterFechas() {
        // The detail list has no date range filter.
        return null;
    }

    /**
     * Metodo heredado de la clase.
     * @return
     */

    protected String defineServicioJasper() {
        // No report service is offered from the detail view.
        return null;
    }
}
