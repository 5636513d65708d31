/*
 * Builds a reduced filter form for the insured-assets report that offers only the
 * consolidated-by-insurance-type category in detailed presentation, and returns the matching
 * Jasper service name at print time. generarFilterItems creates the same items as the full form
 * and wires their handlers. init then hides the toolbar, pairs the date ranges, disables cenOp and
 * hides the exit-date and retirement-concept items. defineServicioJasper reads the two radio
 * groups, writes a title into the hidden nombreRep item and returns the service key.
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

public class InfInventarioSegurosCON extends FiltroGeneralTR {
    
    /**
     * Hidden item named nombre_reporte; it starts as NOMBRE, and defineServicioJasper overwrites
     * it when one of its two branches matches.
     */
    private CcTextItem nombreRep;
    
    private RadioGroupItem categoriaInforme;
    private RadioGroupItem tipoInforme;
    
    private static final String NOMBRE = "Informe de Bienes Asegurados";
    
    /**
     * This is the only category offered; its label is also the radio value compared in the handler
     * and in defineServicioJasper.
     */
    private static final String CONSOLIDADO_TIPO_SEGURO = "Consolidado de bienes asegurados por tipo de seguro";          
    private static final String RESUMIDO = "Resumido";
    private static final String DETALLADO = "Detallado";
    
    private CcCentroOperaciones cenOp;
    private CcTipoSeguros tipoSeguro;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;    
    private CcDateItem fechaIniRet;
    private CcDateItem fechaFinRet;
    private CcConceptoMovimiento conceptoMov;
    
    private CheckboxItem esProyeccion;
    private CcTextItem valorIncremento;
    
    /**
     * init follows the superclass constructor and dereferences cenOp, fechaIniRet, fechaFinRet and
     * conceptoMov, which only generarFilterItems assigns; if those were still null, these calls
     * would throw NullPointerException.
     */
    public InfInventarioSegurosCON() {
        super(null);              
        init();
    }
    
    private void init() {
        setTitulo(NOMBRE);                                     
        
        this.getButton1().setVisible(false);
        this.getButton2().setVisible(false);
        this.getButton3().setVisible(false);
        this.getButton4().setVisible(false);        
        
        this.hideResultadosLayout( null );  
        
        this.getFiltrarButton().setVisible( false );
        
        DateToolSH.validarRangoFechas( fechaIni, fechaFin);   
        DateToolSH.validarRangoFechas( fechaIniRet, fechaFinRet);
        
        // cenOp starts disabled because the only category, CONSOLIDADO_TIPO_SEGURO, is one the
        // handler also disables it for. The exit-date items and conceptoMov are hidden, since no
        // retirement category is offered here.
        cenOp.setDisabled(true);
        fechaIniRet.setVisible(false);
        fechaFinRet.setVisible(false);
        conceptoMov.setVisible(false);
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
        
        // Both branches set the same single category and default, so the entidad_cliente property
        // makes no difference to this form.
        if(AppPropertiesHolder.getInstance().getPropiedadAplicacion( "entidad_cliente" ).getValue().equals("2")){                        
            categoriaInforme.setValueMap(CONSOLIDADO_TIPO_SEGURO);
            categoriaInforme.setDefaultValue( CONSOLIDADO_TIPO_SEGURO );            
        }else{            
            categoriaInforme.setValueMap(CONSOLIDADO_TIPO_SEGURO);
            categoriaInforme.setDefaultValue( CONSOLIDADO_TIPO_SEGURO );
        }
                
        categoriaInforme.setVertical(true);
        categoriaInforme.setRequired(true);
        categoriaInforme.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) {
				            	
                // With CONSOLIDADO_TIPO_SEGURO selected, cenOp is disabled and cleared; the else
                // branch would enable tipoInforme and cenOp for any other value. Nothing runs
                // while either group is empty.
                if(categoriaInforme.getValue() != null && tipoInforme.getValue()!=null){
                	if( categoriaInforme.getValue().equals(CONSOLIDADO_TIPO_SEGURO)) {
                        cenOp.disable();
                        cenOp.clearValue();
                	}else{
                        tipoInforme.enable();
                        cenOp.enable();
                    }
                }
            }
        });
        
        tipoInforme = new RadioGroupItem("tipoInforme", "Tipo de Presentación");        
        // Only Detallado is offered, and it is also the default.
        tipoInforme.setValueMap(DETALLADO);
        tipoInforme.setDefaultValue( DETALLADO );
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
        fechaIniRet.setDisabled( true );
        fechaFinRet.setDisabled( true );
        
        conceptoMov = new CcConceptoMovimiento();
        conceptoMov.addAttributeFilter("id_tipo_movimiento","3" );
        conceptoMov.setTitle("Concepto Comprobante Retiro");
        conceptoMov.setDisabled( true );
        
        esProyeccion = new CheckboxItem("es_proyeccion", "Es Proyección");
        esProyeccion.setDefaultValue(false);
        // Checking the box makes valorIncremento enabled and required; unchecking disables it,
        // drops the requirement and clears it, as in the full form.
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
        // The increment must be a whole number from 0 to 100 inclusive; the field stays disabled
        // until esProyeccion is checked.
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
     * Returns both date ranges, including the exit dates that init hides.
     */
    @Override
    protected FormItem[] filterFechas() {        
        FormItem[] array = {fechaIni, fechaFin, fechaIniRet, fechaFinRet};
        return array;        
    }
    
    
    @Override
    protected String defineServicioJasper() { 
        
        // With the default choices, CONSOLIDADO_TIPO_SEGURO and Detallado, this sets the detailed
        // consolidated title and returns inf_bien_aseg_consol_con_det.
        if( categoriaInforme.getValue() != null && tipoInforme.getValue() != null ) {        
            if( tipoInforme.getValueAsString().equals( RESUMIDO ) ) {              
                if( categoriaInforme.getValueAsString().equals( CONSOLIDADO_TIPO_SEGURO ) ){
                    nombreRep.setValue("Consolidado de bienes asegurados por tipo de seguro (Resumido)");
                    return "inf_bien_aseg_consol_con_res";
                }                
            } else if( tipoInforme.getValueAsString().equals( DETALLADO ) ) {
                if( categoriaInforme.getValueAsString().equals( CONSOLIDADO_TIPO_SEGURO ) ){
                    nombreRep.setValue("Consolidado de bienes asegurados por tipo de seguro (Detallado)");
                    return "inf_bien_aseg_consol_con_det";
                }
            }           
        }
        
        // Returned when a group is empty or the category and presentation pair matches neither
        // branch; nombreRep then keeps its previous value.
        return "inf_bienes_aseg_con";
    }

}
