/*
 * Shows the support documents stored for one user (tercero) through CiDocumentoSoporteUsuarioDS,
 * and opens a row's attachment as a download in a new browser window. When a parent enters it with
 * the INICIALIZAR action, actualizarEstadoItem writes a header with the user's document number and
 * business name. It copies the user's id_mae_ter into the filter form, the hidden edit-form field
 * and the hidden CcTercero item, then filters the grid. The grid lists usuario, tipo_documento and
 * fecha_sys plus an Adjunto column. Clicking that column builds a file/list.json URL from the
 * service URL, the filter-form criteria and the row's attachment name.
 */
package net.oblabex.inventario.client.mod.transaction;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.LinkedHashMap;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.CiDocumentoSoporteUsuarioDS;
import net.oblabex.inventario.client.ds.transaction.IntercerosDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class DocumentoSoporteUsuarioCreateTR extends CompoundEditorTR {

    /**
     * Last row passed to cambiaSelectedRecord; null when the selection is cleared.
     */
    private ListGridRecord record;
    private ListGridSH adminGrid;
    /**
     * Hidden filter item created in generarFilterItems; actualizarEstadoItem writes into it, so it
     * must exist before an INICIALIZAR call arrives.
     */
    private CcTercero id_mae_terr;

    public DocumentoSoporteUsuarioCreateTR(){
        super(CiDocumentoSoporteUsuarioDS.getInstance(), true);
        inicializar();
    }

    private void inicializar(){
        setVisibleVolverButton(true);
        getButton1().setVisible(true);
        getButton2().setVisible(false);
        getButton3().setVisible(true);
        getFiltrarButton().setVisible(false);
        getFilterForm().setVisible(false);
        setTitulo("Formulario");
    }

    @Override
    public void actualizarEstadoItem(){
        // Only a parent-opened INICIALIZAR call does anything; without a record item the header
        // and id copying are skipped, but the grid is still filtered with whatever the filter form
        // holds.
        if((this.getPadre() != null) && (this.getAccionItem().equals(ConstanteItem.INICIALIZAR))){
            if(getRecordItem() != null){
                LinkedHashMap<String, String> listaMas = new LinkedHashMap<String, String>();
                listaMas.put("Documento Usuario", "num_doc");
                listaMas.put("Razon Social", "razon_soc");
                createHtmlHead(listaMas, 2);
                // The filter-form value feeds both the grid fetch and the criteria appended to the
                // download URL; the edit-form default gives new records the same user.
                this.getFilterForm().setValue("id_mae_ter", getRecordItem().getAttribute("id_mae_ter"));
                editForm.getField(IntercerosDS.Fields.id_mae_ter.toString()).setDefaultValue(getRecordItem().getAttribute(IntercerosDS.Fields.id_mae_ter.toString()));
                editForm.getField(IntercerosDS.Fields.id_mae_ter.toString()).setVisible(false);
                id_mae_terr.setValue(this.getRecordItem().getAttribute(IntercerosDS.Fields.id_mae_ter.toString()));
            }
            this.eventoFiltrarTransaction();
        }
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        // Buttons 3 to 6 are always disabled first; only button 3 comes back, and only when a row
        // is selected.
        this.record = listGridRecord;
        this.getButton3().disable();
        this.getButton4().disable();
        this.getButton5().disable();
        this.getButton6().disable();

        if (listGridRecord == null) {
            this.getButton3().disable();
            this.getButton4().disable();
            this.getButton5().disable();
            this.getButton6().disable();
        } else {
            this.getButton3().enable();
        }
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }

    @Override
    protected FormItem[] generarFilterItems() {
        id_mae_terr = new CcTercero();
        id_mae_terr.setTitle("Usuario");
        id_mae_terr.setOnClickClear(true);
        id_mae_terr.setVisible(false);

        FormItem[] array = {id_mae_terr};
        return array;
    }

    @Override
    protected ListGridSH defineAdminGrid() {

        // columnas covers the data-source columns; the attachment column goes into index 3, so the
        // array returned by getDefineListGridFields must have at least four slots.
        int columnas = 3;
        int i = 0;
        String[] listFields = new String[columnas];

        listFields[i++] = CiDocumentoSoporteUsuarioDS.Fields.usuario.toString();
        listFields[i++] = CiDocumentoSoporteUsuarioDS.Fields.tipo_documento.toString();
        listFields[i++] = CiDocumentoSoporteUsuarioDS.Fields.fecha_sys.toString();

        ListGridField[] fields = new ListGridField[columnas + 1];

        ListGridField field;

        // Replaces the array allocated above with the one built by the data source for the three
        // names.
        fields = CiDocumentoSoporteUsuarioDS.getInstance().getDefineListGridFields(listFields);

        field = new ListGridField("adjunto", "Adjunto", 120);
        field.setAlign(Alignment.CENTER);
        field.setIcon("./buttons/pdf.png");
        field.setCellIcon("./buttons/pdf.png");
        field.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // Every row shows the same label whatever the attachment value is.
                return "<strong>Descarga Aqui!</strong>";
            }
        });
        field.addRecordClickHandler(new RecordClickHandler(){
            @Override
            public void onRecordClick(RecordClickEvent event) {
                // The file name comes from the editor's selected record, not from the clicked
                // event's record.
                Record finalRecord = getSelectedRecord();
                String url = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url").getValue() + "file/list.json" + ServicesPropertiesHandler.getInstance().getAdicionalesSF();
                Criteria cri = ServicesPropertiesHandler.getInstance().mapDateToCriteria(getFilterForm(), filterFechas());
                // Each filter criterion is appended encoded, e.g. id_mae_ter = 15 adds
                // "&id_mae_ter=15", before the funcionalidad and file_name parameters.
                for (String s : cri.getAttributes()) {
                    url += "&"+s+"="+URL.encodeQueryString(String.valueOf(cri.getAttribute(s)));
                }
                url += "&funcionalidad=documento_soporte&file_name=" + URL.encodeQueryString(String.valueOf(finalRecord.getAttributeAsString(CiDocumentoSoporteUsuarioDS.Fields.adjunto.toString())));
                // Empty window name and features, so the browser decides how the new window opens.
                Window.open(url, "", "");
            }
        });
        fields[3] = field;

        adminGrid = new ListGridSH() {
        };

        // Rows load only through eventoFiltrarTransaction, as called from actualizarEstadoItem.
        adminGrid.setAutoFetchData(false);
        adminGrid.setAdminFields(fields);
        adminGrid.getListGrid().setDataPageSize(100);
        adminGrid.setTituloGrilla("Documentos Soportes de Usuarios");
        return adminGrid;
    }
}
