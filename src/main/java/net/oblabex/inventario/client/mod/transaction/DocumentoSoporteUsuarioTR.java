/*
 * Top screen over IntercerosDS that lists users through a CcTercero filter and starts
 * support-document entry for one of them. init builds one DocumentoSoporteUsuarioCreateTR,
 * registers it with addTransaction and runs a first filter. Button 1, "Nuevo Documento", then
 * hands the remembered row and the INICIALIZAR action to that child.
 */
package net.oblabex.inventario.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.transaction.IntercerosDS;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class DocumentoSoporteUsuarioTR extends FiltroGeneralTR {
    private CcTercero id_mae_ter;
    /**
     * Row from the last cambiaSelectedRecord call; eventoBoton1 passes it on even when it is null.
     */
    private ListGridRecord record;
    private DocumentoSoporteUsuarioCreateTR documentoSoporteUsuarioCreateTR;

    public DocumentoSoporteUsuarioTR(){
        super(IntercerosDS.getInstance(), true);
        init();
    }

    private void init() {

        setTitulo("Registro de Documento Soporte de Usuario");
        getButton1().setVisible(true);
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        getButton1().setTitle("Nuevo Documento");
        getButton1().setWidth(180);
        getButton1().setIcon("./icon/add.png");
        getFiltrarButton().setVisible(true);
        getPdfButton().setVisible(false);
        getExcelButton().setVisible(false);
        getJasperButton().setVisible(false);

        // Created once and reused on every button 1 press, so its filter items keep their last
        // values between entries.
        documentoSoporteUsuarioCreateTR = new DocumentoSoporteUsuarioCreateTR();
        this.addTransaction(documentoSoporteUsuarioCreateTR);
        eventoFiltrarTransaction();
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        this.record = listGridRecord;

        if (listGridRecord == null) {
            return;
        }
    }

    @Override
    protected void eventoBoton1(){
        // Record and action are set before invocarHijo because the child's actualizarEstadoItem
        // acts only on INICIALIZAR with a record item.
        this.setRecordItem(record);
        this.setAccionItem(ConstanteItem.INICIALIZAR);
        this.invocarHijo(documentoSoporteUsuarioCreateTR);
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected FormItem[] generarFilterItems() {
        id_mae_ter = new CcTercero();
        id_mae_ter.setTitle("Usuario");
        id_mae_ter.setColSpan(4);
        id_mae_ter.setOnClickClear(true);
        // Redraws the form when the user choice changes.
        id_mae_ter.setRedrawOnChange(true);

        FormItem[] array = {id_mae_ter};
        return array;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }
}
