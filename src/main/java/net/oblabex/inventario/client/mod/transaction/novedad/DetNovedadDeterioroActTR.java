/*
 * Lists and edits the detail lines of one asset-impairment novelty. Depending on the action from
 * getAccionItem, actualizarEstadoItem either refetches the header after a save or uses the current
 * record. initFields then builds the header block, prefills and hides the novelty id, narrows the
 * inventory selector to the header's storage type, id_espacio and id_mae_ter, and triggers the
 * filter. Among the filter items is an element picker restricted to INVENTARIO_DEVOLUTIVO, whose
 * selection fills hidden linea, clase and catalogo items. Row selection enables or disables
 * buttons 2 and 3.
 */
package net.oblabex.inventario.client.mod.transaction.novedad;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.novedad.DetNovedadDeterioroActDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadDeterioroActDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class DetNovedadDeterioroActTR extends CompoundEditorTR {

    public DetNovedadDeterioroActTR() {
        super(DetNovedadDeterioroActDS.getInstance());
        inicializar();
    }
    /**
     * titulo serves both as the screen title and as the default value of nombre_reporte.
     */
    private final String titulo = "Detalle Novedad Deterioro Activos";
    private CcTextItem nombre_reporte;
    private CcTextItem novedad;
    private CcCatalogoElemento codigoElemento;
    private CcTextItem linea;
    private CcTextItem clase;
    private CcTextItem catalogo;
    /**
     * initFields replaces this with the edit form's id_inventario_dv item, so the filters added
     * there apply to the selector shown in the form.
     */
    private CcInventarioDV inv;

    public void inicializar() {
        this.setTitulo(titulo);
        this.setDrag(true);
        this.setVisibleVolverButton(true);
        this.getButton2().setVisible(false);
        this.getButton3().setVisible(true);
        // nombre_reporte is assigned only in generarFilterItems, which must have run by this
        // point.
        nombre_reporte.setVisible(false);

    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        // Any selection change first closes the edit panel. Buttons 2 and 3 act on a selected row,
        // so they are disabled when the selection becomes null.
        this.hideEditLayout(null);
        if (listGridRecord == null) {
            getButton2().disable();
            getButton3().disable();
        } else {
            getButton2().enable();
            getButton3().enable();
        }
    }

    public void actualizarEstadoItem() {
        // After a save, the header is fetched again by id_novedad_deter_act so the heading shows
        // current values. initFields then runs inside the callback once the response arrives, and
        // does not run at all if the fetch fails.
        if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null) {
            // Recarga la cabecera de la novedad tras guardar
            Criteria crit = new Criteria();
            crit.addCriteria(NovedadDeterioroActDS.Fields.id_novedad_deter_act.toString(), getRecordItem().getAttribute(DetNovedadDeterioroActDS.Fields.id_novedad_deter_act.toString()));
            NovedadDeterioroActDS.getInstance().fetchData(crit, new DSCallback() {

                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    // The message window is called for every response before the status check. On
                    // success, the first returned row replaces the record item.
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                        return;
                    }
                    setRecordItem(response.getData()[0]);
                    initFields();
                }
            });
        }
        // On first open, the header and the filtered list are built, and buttons 1 and 3 are
        // hidden.
        if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
            this.initFields();
            this.getButton1().setVisible(false);
            this.getButton3().setVisible(false);
        }
        // ACTUALIZAR only rebuilds the header, field defaults and filter, without changing
        // buttons.
        if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
            this.initFields();
        }
    }

    private void initFields() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Most entries pair a label with a header field name. The two dates are put in already
        // formatted as dd/MM/yyyy.
        map.put("No. Novedad", NovedadDeterioroActDS.Fields.id_novedad_deter_act.toString());
        Date temp = this.getRecordItem().getAttributeAsDate(NovedadDeterioroActDS.Fields.fecha_nov.toString());
        map.put("Fecha Novedad", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("N° Doc. Soporte", NovedadDeterioroActDS.Fields.num_doc.toString());
        map.put("Tipo Doc.", NovedadDeterioroActDS.Fields.descripcion_td.toString());
        temp = this.getRecordItem().getAttributeAsDate(NovedadDeterioroActDS.Fields.fecha_doc.toString());
        map.put("Fecha Doc.", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("Observaciones", NovedadDeterioroActDS.Fields.observaciones.toString());
        map.put("Tipo Almacenamiento", NovedadDeterioroActDS.Fields.desc_tipo_almac.toString());
        this.createHtmlHead(map, 2);
        // The novelty id field is prefilled with the current header's id and hidden, so edited
        // lines stay under this novelty.
        FormItem item = editForm.getField(DetNovedadDeterioroActDS.Fields.id_novedad_deter_act.toString());
        item.setDefaultValue(getRecordItem().getAttributeAsString(DetNovedadDeterioroActDS.Fields.id_novedad_deter_act.toString()));
        item.setVisible(false);
        // The cast requires the form's id_inventario_dv item to be a CcInventarioDV. The
        // storage-type filter is always added, while id_espacio and id_mae_ter are added only when
        // the header has them. For example, a header with a space but no id_mae_ter narrows by
        // storage type and space only.
        inv = (CcInventarioDV) editForm.getField(DetNovedadDeterioroActDS.Fields.id_inventario_dv.toString());
        inv.addAttributeFilter("id_tipo_almacenamiento", getRecordItem().getAttributeAsString(NovedadDeterioroActDS.Fields.id_tipo_almacenamiento.toString()));
        if (getRecordItem().getAttributeAsString(NovedadDeterioroActDS.Fields.id_espacio.toString()) != null) {
            inv.addAttributeFilter("id_espacio", getRecordItem().getAttributeAsString(NovedadDeterioroActDS.Fields.id_espacio.toString()));
        }

        if (getRecordItem().getAttributeAsString(NovedadDeterioroActDS.Fields.id_mae_ter.toString()) != null) {
            inv.addAttributeFilter("id_mae_ter", getRecordItem().getAttributeAsString(NovedadDeterioroActDS.Fields.id_mae_ter.toString()));
        }
        // Setting the hidden filter item before eventoFiltrarTransaction limits the grid to this
        // novelty's lines.
        novedad.setDefaultValue(getRecordItem().getAttribute(DetNovedadDeterioroActDS.Fields.id_novedad_deter_act.toString()));
        this.eventoFiltrarTransaction();
    }

    @Override
    protected FormItem[] generarFilterItems() {
        nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
        nombre_reporte.setDefaultValue(titulo);
        inv = new CcInventarioDV();
        novedad = new CcTextItem(DetNovedadDeterioroActDS.Fields.id_novedad_deter_act.toString(), "id_novedad_deter_act");
        novedad.setVisible(false);
        codigoElemento = new CcCatalogoElemento();
        // Restricts the picker to classes whose tipo_inventario equals the ordinal of
        // INVENTARIO_DEVOLUTIVO, passed as a string.
        codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), String.valueOf(TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()));
        // On blur with a selected element, linea is always overwritten, while clase and catalogo
        // are set only when the element has a value for them.
        codigoElemento.addBlurHandler(new BlurHandler() {

            public void onBlur(BlurEvent event) {
                if (codigoElemento.getSelectedRecord() != null) {

                    linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
                    String claseAux = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
                    if (claseAux != null) {
                        clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
                    }
                    String catalogoAux = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
                    if (catalogoAux != null) {
                        catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
                    }
                }
            }
        });
        // Clicking the picker clears all three hidden items first. A later blur on an element
        // without clase or catalogo therefore does not keep values from an earlier choice.
        codigoElemento.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                linea.clearValue();
                catalogo.clearValue();
                clase.clearValue();
            }
        });
        // The handlers above read linea, clase and catalogo only when they fire, so these items
        // only need to exist by the time the user interacts.
        linea = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
        // Of these items only codigoElemento is visible; nombre_reporte is hidden in inicializar
        // and the rest here.
        FormItem[] array = {nombre_reporte, novedad, linea, clase, catalogo, codigoElemento};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // The detail list has no date range filter.
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        // No report service is offered from this detail view.
        return null;
    }
}
