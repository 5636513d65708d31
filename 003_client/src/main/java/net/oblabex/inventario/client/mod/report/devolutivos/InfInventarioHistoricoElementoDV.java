/*
 * Builds a filter form for the movement history of a single inventory element and picks which
 * Jasper service renders it. generarFilterItems creates every form item and keeps each one in a
 * field. init, run from the constructor after super(...), then reads vigencia, periodo and their
 * hidden copies, so it relies on those items already existing. Change handlers mirror the chosen
 * vigencia and periodo into the hidden vig_ini and per_ini items. defineServicioJasper reads the
 * report-type radio group and writes the matching report name into the hidden nombre_reporte item
 * before returning the service name.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.widgets.form.FormItemErrorFormatter;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.report.InfHistElementoDS;
import net.oblabex.inventario.client.ds.report.contab.BolContabDS;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

/**
 * Informes por el Historico de Movimientos del Elemento
 */
public class InfInventarioHistoricoElementoDV extends FiltroGeneralTR {

    private static final String ESTADO_HIST       = "Historico por Elemento";
    private static final String ESTADO_HIST_DEPRE = "Historico de Depreciacion por Elemento";
    private static final String NOMBRE            = "Informe Historico por Elemento ";
    /**
     * These fields have no initializers, so values assigned while the superclass constructor runs
     * are not reset once it returns.
     */
    private CcVigencia          vigencia;
    private CcTextItem          vigIni;
    private CcPeriodo           periodo;
    private CcTextItem          perIni;
    private CcTextItem          secuencia;
    private CcTextItem          serie;
    private CcTextItem          plaqueta;
    private CcTextItem          placa;
    private RadioGroupItem      multiInforme;
    private CcTextItem          nombreRep;
    private CcTextItem          barCode;

    public InfInventarioHistoricoElementoDV() {
        super(InfHistElementoDS.getInstance());
        init();
    }

    private void init() {
        // All four inherited buttons are hidden, leaving only the filter form and the report
        // controls of the superclass.
        getButton1().setVisible(false);
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);      
        setTitulo(NOMBRE);
        // Seeds the hidden copies from the current vigencia and periodo; concatenating with an
        // empty string turns a null value into the text null.
        vigIni.setDefaultValue(vigencia.getValue() + "");
        perIni.setDefaultValue(periodo.getValueAsString() + "");
    }

    @Override
    protected FormItem[] generarFilterItems() {

        vigencia = new CcVigencia();
        vigencia.setRequired(true);
        vigIni = new CcTextItem("vig_ini", "");
        vigIni.setVisible(false);

        periodo = new CcPeriodo();
        periodo.setRequired(true);
        perIni = new CcTextItem("per_ini", "");
        perIni.setVisible(false);

        vigencia.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                // Null values are skipped, so clearing vigencia leaves vig_ini holding the last
                // chosen value.
                if (vigencia.getValue() != null) {
                    vigIni.setValue((Object) vigencia.getValue());
                }

            }
        });

        periodo.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (periodo.getValue() != null) {
                    perIni.setValue((Object) periodo.getValue());
                }

            }
        });

        secuencia = new CcTextItem("id_inventario_dv", "No. Secuencia");
        secuencia.setWidth(80);
        secuencia.setOnClickClear(true);
        // Only secuencia carries the at-least-one rule and validate-on-change, so its own edits
        // re-check it while the other identification items have no validator of their own.
        secuencia.setValidateOnChange(true);
        // al menos uno de los campos de identificacion debe estar diligenciado
        secuencia.setValidators(new Validator[] { new CustomValidator() {

            @Override
            protected boolean condition(Object value) {
                // The checked value is ignored and all five identification items are read
                // directly; for example, with only plaqueta filled, secuencia passes even though
                // it is empty itself.
                if (secuencia.getValue() == null && serie.getValue() == null && plaqueta.getValue() == null
                        && barCode.getValue() == null && placa.getValue() == null) {
                    return false;
                }
                return true;

            }
        } });
        secuencia.setErrorFormatter(new FormItemErrorFormatter() {

            @Override
            public String getErrorHTML(String[] errors) {
                // Whatever the errors array holds, this item always shows this one fixed message.
                return "Debe seleccionar uno de los campos (secuencia, serie, plaqueta, placa o codigo de barras)";
            }
        });

        serie = new CcTextItem("serie", "No. Serie");
        serie.setWidth(100);
        serie.setOnClickClear(true);

        plaqueta = new CcTextItem("plaqueta", "Plaqueta");
        plaqueta.setWidth(80);
        plaqueta.setOnClickClear(true);

        placa = new CcTextItem("placa", "Placa");
        placa.setWidth(80);
        placa.setOnClickClear(true);
        
        barCode = new CcTextItem(PartesInventarioDS.Fields.codigo_bar.toString(), "Código de Barras");
        barCode.setWidth(80);
        barCode.setOnClickClear(true);

        multiInforme = new RadioGroupItem("tipo", "Tipo de Reporte");
        // These two strings are both the radio labels and the keys that defineServicioJasper
        // compares against.
        multiInforme.setValueMap(ESTADO_HIST, ESTADO_HIST_DEPRE);
        multiInforme.setDefaultValue(ESTADO_HIST);
        multiInforme.setVertical(true);

        // Hidden report name; defineServicioJasper overwrites it to match the selected report
        // type.
        nombreRep = new CcTextItem("nombre_reporte", "InformeHistoricoDevolutivosPorElemento");
        nombreRep.setDefaultValue("InformeHistoricoDevolutivosPorElemento");
        nombreRep.setVisible(false);

        FormItem[] array = { vigencia, periodo, secuencia, serie, plaqueta, placa, barCode, nombreRep,
                vigIni, perIni, multiInforme };
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected String defineServicioJasper() {

        // The match ignores case, and a null or any other value falls to the plain history branch;
        // for example, choosing Historico de Depreciacion por Elemento sets nombre_reporte to the
        // depreciation name and returns inf_hist_elemento_depre.
        if ((multiInforme.getValueAsString() != null) && multiInforme.getValueAsString().equalsIgnoreCase(ESTADO_HIST_DEPRE)) {
            nombreRep.setValue("InformeHistoricoDepreciacionDevolutivosPorElemento");
            return "inf_hist_elemento_depre";
        } else {
            nombreRep.setValue("InformeHistoricoDevolutivosPorElemento");
            return "inf_hist_elemento";

        }

    }

    /**
     * Selecting a grid record triggers nothing in this view.
     */
    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
       

    }

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		// Rows come from InfHistElementoDS, while the column set is taken from the field labels of
		// BolContabDS.
		aux.getListGrid().setDataSource(InfHistElementoDS.getInstance());
		aux.getListGrid().setFields(BolContabDS.getInstance().getFieldsLabel());

		return aux;
	}

}
