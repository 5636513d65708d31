/*
 * Builds the filter form for the insured-assets report and, at print time, picks the Jasper
 * service name from the chosen report category and presentation type. generarFilterItems creates
 * every form item and wires change handlers that enable, disable or clear related fields. init
 * then adjusts the inherited toolbar and pairs the date items. defineServicioJasper reads the two
 * radio groups, writes a matching title into the hidden nombreRep item and returns the service
 * key. All three share the item fields, so the items must exist before init or
 * defineServicioJasper touch them.
 */
package net.oblabex.inventario.client.mod.report.seguros;

import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoSeguros;

public class InfInventarioSeguros extends FiltroGeneralTR {
    
    /**
     * Hidden item named nombre_reporte; it starts as NOMBRE, and defineServicioJasper overwrites
     * it with the title of whichever report was chosen.
     */
    private CcTextItem nombreRep;
    
    private RadioGroupItem categoriaInforme;
    private RadioGroupItem tipoInforme;
    
    private static final String NOMBRE = "Informe de bienes asegurados";
    
    /**
     * These category and presentation labels are also the radio values. The change handler and
     * defineServicioJasper compare against them with equals, so editing a label's text changes
     * which branch matches.
     */
    private static final String INF_CEN_OP = "Bienes asegurados por centro de operaciones y tipo de seguro";
    private static final String CONSOLIDADO_TIPO_SEGURO = "Consolidado de bienes asegurados por tipo de seguro";    
    private static final String INF_CEN_OP_ANM_SGR = "Bienes asegurados por entidad, centro de operaciones y tipo de seguro ANM-SGR";        
    private static final String INF_TOT_ANM_SGR = "Informe Total de Bienes Consolidado Entidad ANM-SGR";    
    private static final String INF_RET_CEN_OP_ANM_SGR = "Bienes Retirados por entidad, centro de operaciones y tipo de seguro ANM-SGR";    
    private static final String RESUMIDO = "Resumido";
    private static final String DETALLADO = "Detallado";
    
    private CcCentroOperaciones cenOp;
    private CcTipoSeguros tipoSeguro;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;    
    /**
     * The exit-date range and conceptoMov belong only to the retired-assets category; the category
     * handler enables them just for INF_RET_CEN_OP_ANM_SGR.
     */
    private CcDateItem fechaIniRet;
    private CcDateItem fechaFinRet;
    private CcConceptoMovimiento conceptoMov;
    
    private CheckboxItem esProyeccion;
    private CcTextItem valorIncremento;
    
    /**
     * init runs right after the superclass constructor and reads item fields that only
     * generarFilterItems assigns, so it expects that method to have run by then.
     */
    public InfInventarioSeguros() {
        super(null);              
        init();
    }
    
    private void init() {
        setTitulo(NOMBRE);                                     
        
        // Hides the four inherited generic buttons, the results layout and the filter button,
        // leaving the form as a parameter screen only.
        this.getButton1().setVisible(false);
        this.getButton2().setVisible(false);
        this.getButton3().setVisible(false);
        this.getButton4().setVisible(false);        
        
        this.hideResultadosLayout( null );  
        
        this.getFiltrarButton().setVisible( false );
        
        // Pairs each start and end date item through the shared helper, so entry dates and exit
        // dates form two separate ranges.
        DateToolSH.validarRangoFechas( fechaIni, fechaFin);   
        DateToolSH.validarRangoFechas( fechaIniRet, fechaFinRet);
    }      
    
    
    /**
     * Selecting a grid record has no effect on this report form.
     */
    @Override
    protected void cambiaSelectedRecord( ListGridRecord listGridRecord ) {}
       
       
    @Override
    protected FormItem[] generarFilterItems() {
        nombreRep = new CcTextItem("nombre_reporte", "");
        nombreRep.setDefaultValue( NOMBRE );
        nombreRep.setVisible( false );
        
        categoriaInforme = new RadioGroupItem("categoriaInforme", "Categoria de Informe");        
        
        // The three ANM-SGR categories are offered only when the application property
        // entidad_cliente equals "2"; otherwise just the two general ones appear. Either way the
        // default is INF_CEN_OP.
        if(AppPropertiesHolder.getInstance().getPropiedadAplicacion( "entidad_cliente" ).getValue().equals("2")){                        
            categoriaInforme.setValueMap(INF_CEN_OP, CONSOLIDADO_TIPO_SEGURO, INF_CEN_OP_ANM_SGR, INF_TOT_ANM_SGR, INF_RET_CEN_OP_ANM_SGR);
            categoriaInforme.setDefaultValue( INF_CEN_OP );            
        }else{            
            categoriaInforme.setValueMap(INF_CEN_OP, CONSOLIDADO_TIPO_SEGURO);
            categoriaInforme.setDefaultValue( INF_CEN_OP );
        }
                
        categoriaInforme.setVertical(true);
        categoriaInforme.setRequired(true);
        // The handler reads tipoInforme, cenOp, fechaIniRet, fechaFinRet and conceptoMov, which
        // are assigned further down; that works because it runs only on a later user change, not
        // while this method executes.
        categoriaInforme.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                
            	// conceptoMov is cleared on every category change, so a retirement concept picked
            	// under one category never carries into another.
            	if( categoriaInforme.getValue().equals( INF_RET_CEN_OP_ANM_SGR ) ) {
            		conceptoMov.clearValue();
                    fechaIniRet.enable();
                    fechaFinRet.enable();
                    conceptoMov.enable();
                } else {
                	conceptoMov.clearValue(); 
                    fechaIniRet.disable();
                    fechaFinRet.disable();
                    conceptoMov.disable();
                }
            	
                // This block is skipped while either radio group has no value. Example: choosing
                // INF_TOT_ANM_SGR disables and clears cenOp and disables tipoInforme;
                // CONSOLIDADO_TIPO_SEGURO clears cenOp but keeps tipoInforme enabled; any other
                // category enables both.
                if(categoriaInforme.getValue() != null && tipoInforme.getValue()!=null){
                	if( categoriaInforme.getValue().equals(INF_TOT_ANM_SGR) || categoriaInforme.getValue().equals( CONSOLIDADO_TIPO_SEGURO ) ) {
                        cenOp.disable();
                        cenOp.clearValue();
                        
                        if(categoriaInforme.getValue().equals(INF_TOT_ANM_SGR)){
                            tipoInforme.disable();
                        } else {
                            tipoInforme.enable();
                        }
                	} else {
                        tipoInforme.enable();
                        cenOp.enable();
                    }
                }
            }
        });
        
        tipoInforme = new RadioGroupItem("tipoInforme", "Tipo de Presentación");        
        tipoInforme.setValueMap(RESUMIDO, DETALLADO);
        tipoInforme.setDefaultValue( RESUMIDO );
        tipoInforme.setVertical(true);
        tipoInforme.setRequired(true);  
        
        cenOp = new CcCentroOperaciones(); 
        tipoSeguro = new CcTipoSeguros();
        fechaIni = new CcDateItem("fecha_ini", "Fecha Ingreso Inicio", true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Ingreso Fin", false);
        fechaIni.setRequired(true);
        fechaFin.setRequired(true);
        
        fechaIniRet = new CcDateItem("fecha_vence_ini", "Fecha Egreso Inicio", true);
        fechaFinRet = new CcDateItem("fecha_vence_fin", "Fecha Egreso Fin", false);          
        // Both start disabled to match the default category INF_CEN_OP, for which the handler
        // would also disable them.
        fechaIniRet.setDisabled( true );
        fechaFinRet.setDisabled( true );
        
        conceptoMov = new CcConceptoMovimiento();
        // Restricts the concept options to records whose id_tipo_movimiento attribute is 3.
        conceptoMov.addAttributeFilter("id_tipo_movimiento","3" );
        conceptoMov.setTitle("Concepto Comprobante Retiro");
        conceptoMov.setDisabled( true );
        
        esProyeccion = new CheckboxItem("es_proyeccion", "Es Proyección");
        esProyeccion.setDefaultValue(false);
        // Checking the box makes valorIncremento enabled and required; unchecking disables it,
        // drops the requirement and clears any typed value so no earlier percentage remains.
        esProyeccion.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event){
				if (esProyeccion.getValueAsBoolean()){
					valorIncremento.enable();
					valorIncremento.setRequired(true);
				}else{
					valorIncremento.disable();
					valorIncremento.setRequired(false);
					valorIncremento.clearValue();
				}
			}
		});
        // Limits the increment to whole numbers from 0 to 100 inclusive; the field starts disabled
        // and optional until esProyeccion is checked.
        final IntegerRangeValidator val = new IntegerRangeValidator();
        val.setMin(0);
        val.setMax(100);
        valorIncremento = new CcTextItem("valor_incremento", "Valor Incremento (%)");
        valorIncremento.setValidators(new Validator[] {val}); 
        valorIncremento.setDisabled(true);
        valorIncremento.setWidth(70);
        valorIncremento.setRequired(false);        
        
        FormItem[] array = {nombreRep, categoriaInforme, tipoInforme, esProyeccion, valorIncremento, fechaIni, fechaFin, cenOp, tipoSeguro, fechaIniRet, fechaFinRet, conceptoMov};
        return array;
    }
    
    
    /**
     * Returns both date ranges as the form's date items, entry dates first and exit dates second.
     */
    @Override
    protected FormItem[] filterFechas() {        
        FormItem[] array = {fechaIni, fechaFin, fechaIniRet, fechaFinRet};
        return array;        
    }
    
    
    @Override
    protected String defineServicioJasper() { 
        
        // If either radio group is empty, the method falls through to inf_elemento_con without
        // touching nombreRep.
        if( categoriaInforme.getValue() != null && tipoInforme.getValue() != null ) {        
                        
            // INF_TOT_ANM_SGR is checked before the presentation type, so it maps to the
            // summarized consolidated-entity service whether Resumido or Detallado is selected.
            if( categoriaInforme.getValueAsString().equals( INF_TOT_ANM_SGR ) ) {  
                nombreRep.setValue("Informe Total de Bienes Consolidado Entidad ANM-SGR");
                return "inf_bien_aseg_consol_entidad_res";
            }
            
            if( tipoInforme.getValueAsString().equals( RESUMIDO ) ) {
              
                if( categoriaInforme.getValueAsString().equals( INF_CEN_OP ) ) {
                    nombreRep.setValue("Bienes asegurados por centro de operaciones y tipo de seguro (Resumido)");
                    return "inf_bien_aseg_cenop_res";
                } else if( categoriaInforme.getValueAsString().equals( CONSOLIDADO_TIPO_SEGURO ) ){
                    nombreRep.setValue("Consolidado de bienes asegurados por tipo de seguro (Resumido)");
                    return "inf_bien_aseg_consol_res";
                } else if( categoriaInforme.getValueAsString().equals( INF_CEN_OP_ANM_SGR ) ) {
                    nombreRep.setValue("Bienes asegurados por entidad, centro de operaciones y tipo de seguro ANM-SGR (Resumido)");
                    return "inf_bien_aseg_cenop_entidad_res";
                } else {
                    nombreRep.setValue("Bienes Retirados por entidad, centro de operaciones y tipo de seguro ANM-SGR (Resumido)");
                    return "inf_bien_ret_cenop_entidad_res";
                }
                
            } else if( tipoInforme.getValueAsString().equals( DETALLADO ) ) {
                              
                // Uses the same category mapping as the Resumido branch but with _det service
                // keys. For example, INF_CEN_OP_ANM_SGR plus Detallado sets the detailed entity
                // title and returns inf_bien_aseg_cenop_entidad_det.
                if( categoriaInforme.getValueAsString().equals( INF_CEN_OP ) ){
                    nombreRep.setValue("Bienes asegurados por centro de operaciones y tipo de seguro (Detallado)");
                    return "inf_bien_aseg_cenop_det";
                } else if( categoriaInforme.getValueAsString().equals( CONSOLIDADO_TIPO_SEGURO ) ) {
                    nombreRep.setValue("Consolidado de bienes asegurados por tipo de seguro (Detallado)");
                    return "inf_bien_aseg_consol_det";
                } else if( categoriaInforme.getValueAsString().equals( INF_CEN_OP_ANM_SGR ) ) {
                    nombreRep.setValue("Bienes asegurados por entidad, centro de operaciones y tipo de seguro ANM-SGR (Detallado)");
                    return "inf_bien_aseg_cenop_entidad_det";
                } else {
                    nombreRep.setValue("Bienes Retirados por entidad, centro de operaciones y tipo de seguro ANM-SGR (Detallado)");
                    return "inf_bien_ret_cenop_entidad_det";
                }
                
            }           
        }
        
        // Reached when a radio group is empty or tipoInforme holds neither Resumido nor Detallado.
        return "inf_elemento_con";
    }

}
