/*
 * Lists the line items of a single minimum-amount contract from DetContratoMCDS, with totals from
 * DetContratoMCSumDS and an HTML header of the contract's data. The grid never fetches by itself.
 * actualizarEstadoItem calls initFields, which copies the contract id from the record item into a
 * hidden filter and runs it. So the parent must set the record item, and generarFilterItems must
 * already have created the hidden item. Going back discards any grid edits before the superclass
 * returns to the previous screen.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.sum.DetContratoMCSumDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;
import net.oblabex.inventario.client.ds.transaction.contrato.DetContratoMCDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class InfoDetContratoMC extends FiltroGeneralTR {
    private ListGridSH aux;
    private CcCodigoElemento codigoelemento;
    private CcTextItem cantidad;
    private CcTextItem contrato;

    public InfoDetContratoMC() {
        super(DetContratoMCDS.getInstance());
        init();
    }
    
    
    /**
     * Hides buttons 1, 2 and 3, shows the back button and sets the title. Button 4 is hidden
     * later, in actualizarEstadoItem.
     */
    private void init() {
        getButton1().setVisible(Boolean.FALSE);
        getButton3().setVisible(Boolean.FALSE);
        setVisibleVolverButton(true);
        getButton2().setVisible(false);
        getButton1().setVisible(false);
        setTitulo("Detalle de Contrato");
       
        
    }

    @Override
    public void actualizarEstadoItem() {
        // Builds the header and loads the lines for the current record item, then hides button 4.
        initFields();
        getButton4().setVisible(Boolean.FALSE);
    }
    
    
    @Override
    protected void cambiaSelectedRecord(ListGridRecord record) {
        // With no row selected, buttons 2, 3 and 5 are disabled; with a row selected, they are
        // enabled together.
        hideEditLayout(null);
        if (record == null) {
            getButton2().disable();
            getButton3().disable();
            getButton5().disable();
            return;
        }
        getButton2().enable();
        getButton3().enable();
        getButton5().enable();
    }
    
    
    @Override
    protected FormItem[] generarFilterItems() {
       cantidad = new CcTextItem("cantidad", "Cantidad");
       codigoelemento = new CcCodigoElemento();
        // Hidden contract-id filter that initFields fills from the record item, so the lines are
        // limited to that contract.
        contrato = new CcTextItem(ContratoMCDS.Fields.id_contrato.toString(), "ID Contrato");
        contrato.setVisible(false);
       FormItem[] array = {codigoelemento,cantidad,contrato};

       return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        // Neither a date filter nor a Jasper service applies here, so both return null.
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }
    
    private void initFields() {
        // Insertion order is the header order. Entries pair a label with a field name, except
        // Fecha Contrato, which carries the contract date already formatted as day, month and
        // four-digit year.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("No Solicitud", ContratoMCDS.Fields.id_soli_compra.toString());
        Date temp = this.getRecordItem().getAttributeAsDate(ContratoMCDS.Fields.fecha_contrato.toString());
        map.put("Fecha Contrato", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
        map.put("No Cotizacion", ContratoMCDS.Fields.id_cotizacion.toString());
        map.put("No Contrato", ContratoMCDS.Fields.id_contrato.toString());
        map.put("Proveedor", ContratoMCDS.Fields.completo_prov.toString());
        createHtmlHead(map, 2);
        // The default value must be set before eventoFiltrarTransaction, otherwise the fetch would
        // not be limited to this contract.
        contrato.setDefaultValue(this.getRecordItem().getAttribute(ContratoMCDS.Fields.id_contrato.toString()));
        eventoFiltrarTransaction();
    }
    
    
    @Override
    protected ListGridSH defineAdminGrid() {
        aux = new ListGridSH();
        aux.getListGrid().setDataSource(DetContratoMCDS.getInstance());
        aux.getListGrid().setFields(DetContratoMCDS.getInstance().getFieldsLabel());
        // Nothing loads until the filter runs. Rows come in pages of 200, with single selection
        // and row numbers shown.
        aux.getListGrid().setAutoFetchData(false);
        aux.getListGrid().setShowRecordComponents(true);
        aux.getListGrid().setShowRecordComponentsByCell(true);
        aux.getListGrid().setShowAllRecords(false);
        aux.getListGrid().setShowRowNumbers(true);
        aux.getListGrid().setSelectionType(SelectionStyle.SINGLE);
        aux.getListGrid().setDataPageSize(200);
        aux.getListGrid().addRecordClickHandler(new RecordClickHandler() {

            @Override
            public void onRecordClick(RecordClickEvent event) {
                // Passes the grid's current selection to cambiaSelectedRecord so the button states
                // follow the clicked row.
                cambiaSelectedRecord(aux.getListGrid().getSelectedRecord());
            }
        });
        aux.setTotalDataSource(DetContratoMCSumDS.getInstance());
        return aux;
    }
    
    @Override
    public void eventoVolverTransaction() {
        // Pending grid edits are discarded before the superclass handles the return, so they do
        // not carry over.
        aux.getListGrid().discardAllEdits();
        super.eventoVolverTransaction();
    }
    
}
