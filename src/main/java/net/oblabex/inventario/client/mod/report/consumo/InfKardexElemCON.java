/*
 * Builds the filter form for the kardex report on one consumption element and shows the element's
 * opening and current balances next to the grid. generarFilterItems creates the date,
 * operations-centre, element, storage and balance items, and init then attaches the date-order
 * handlers. Filtering resets the two balances to zero and starts a separate balance fetch with the
 * same criteria. It then runs the inherited filter without waiting for that fetch. The element
 * item counts as valid only once its blur handler has filled the hidden line id.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.HeaderItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfKardexElemenCONDS;
import net.oblabex.inventario.client.ds.report.InfKardexSaldosFiltroDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfKardexElemCON extends FiltroGeneralTR{
	
	private CcDateItem fechaIni, fechaFin;
    private CcCatalogoElemento codigoElemento;
	private CcTextItem linea, clase, catalogo;
    
    /**
     * Created in generarFilterItems but left out of the returned item array.
     */
    private LineItem line_sal;
    private HeaderItem header;
    private CcTextItem sal_ant, sal_act;
    
	public InfKardexElemCON() {
		super(InfKardexElemenCONDS.getInstance(), true);
		// init adds handlers to fechaIni, fechaFin, sal_ant and sal_act, so those items must
		// already exist when it runs after super.
		init();
	}

	private void init(){
		getButton1().setVisible(false);
		getButton2().setVisible(false);
    	getButton3().setVisible(false);
    	getButton4().setVisible(false);
    	setTitulo("Informe de Kardex para Elementos de Consumo");
    	
    	fechaIni.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Nothing is checked while the start date is empty.
				if(fechaIni.getValueAsDate()==null){
					return;
				}
				// Whatever the user answers, the callback ignores the Boolean and moves the start
				// to the first day of the end date's month. Example: a start in a later month than
				// the end is reset to day one of the end's month.
				if(fechaFin.getValueAsDate()!=null && fechaIni.getValueAsDate().compareTo(fechaFin.getValueAsDate()) > 0){
					SC.confirm(fechaIni.getTitle(), "Fecha no puede ser mayor a " + fechaFin.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaIni.updateFirstDay(DateToolSH.getYear(fechaFin.getValueAsDate()), DateToolSH.getMonth(fechaFin.getValueAsDate()));
							fechaIni.focusInItem();
						}
					});
				}else{
					// A valid start is also snapped, using updateFirstDay with its own year and
					// month.
					fechaIni.updateFirstDay(DateToolSH.getYear(fechaIni.getValueAsDate()), DateToolSH.getMonth(fechaIni.getValueAsDate()));
					fechaIni.focusInItem();
				}
			}
		});
    	
    	fechaFin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Runs only when both dates are set. An end earlier than the start is replaced by
				// the start date once the dialog closes, whatever the answer.
				if(fechaFin.getValueAsDate()!=null && fechaIni.getValueAsDate()!=null && fechaFin.getValueAsDate().compareTo(fechaIni.getValueAsDate()) < 0){
					SC.confirm(fechaFin.getTitle(), "Fecha no puede ser menor a " + fechaIni.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaFin.setValue(fechaIni.getValueAsDate());
							fechaFin.focusInItem();
						}
					});
				}
			}
    	});
    	 
    	// Disabled so users cannot edit the balances, while setShowDisabled(false) keeps them from
    	// looking greyed out.
    	sal_ant.setDisabled(true);
    	
    	sal_ant.setShowDisabled(false);
    	
    	sal_act.setDisabled(true);
    	
    	sal_act.setShowDisabled(false);
    	
    	
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		// The zeros stay if the balance fetch fails or returns no rows.
		sal_ant.setValue(0);
		sal_act.setValue(0);
		
		// The same criteria, with the dates mapped through filterFechas, feed the balance fetch
		// here.
		Criteria criteria = ServicesPropertiesHandler.getInstance().mapDateToCriteria(getFilterForm(), filterFechas());
		
		// Asynchronous, so the balances can arrive before or after the grid results of
		// super.eventoFiltrarTransaction.
		InfKardexSaldosFiltroDS.getInstance().fetchData(criteria, new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if(response.getStatus() == RPCResponse.STATUS_SUCCESS){
					// Only the first returned record supplies both balances.
					if(response.getData().length != 0){
						sal_ant.setValue(response.getData()[0].getAttribute(InfKardexSaldosFiltroDS.Fields.sal_ant.toString()));
						sal_act.setValue(response.getData()[0].getAttribute(InfKardexSaldosFiltroDS.Fields.sal_act.toString()));
					}
				}
			}
		});
		
		super.eventoFiltrarTransaction();
	}
	

	@Override
	protected FormItem[] generarFilterItems() {
        	
		// The third constructor argument is true for the start and false for the end.
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		
		CcCentroOperaciones op = new CcCentroOperaciones();
		op.setRequired(true);
		
		codigoElemento = new CcCatalogoElemento();
		// Restricts the lookup to consumption inventory by the enum ordinal as a string.
		codigoElemento.addAttributeFilter (ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElemento.setRequired(true);
		
		codigoElemento.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				// Copies the chosen element's line id, plus its class and catalogue ids when
				// present, into the hidden fields. The validator below depends on this copy.
				if(codigoElemento.getSelectedRecord() != null)
				{
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
			 		if (claseStr!=null){
					clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
			 		String catalogStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
			 		if (catalogStr!=null){
			 	 	catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
			 		}
				}
			}
		});
		
		// Clicking the element clears the hidden ids, so the validator fails until a new selection
		// is blurred.
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		
		// The condition ignores the element's own value and passes only when linea holds an id.
		// linea is read when validation runs, so it can be assigned after this validator is built.
		Validator val = new CustomValidator() {
			
			@Override
			protected boolean condition(Object value) {
				if(linea.getValue() == null){
					return false;
				}

				return true;
			}
		};
		val.setErrorMessage("Catálogo Invalido!");
		
		codigoElemento.setValidators(new Validator[] {val});
		
		// Hidden but returned in the form, so they carry the selected element's ids.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);
		
        CcTipoAlmacenamiento almac = new CcTipoAlmacenamiento();
        almac.setRequired(true);
        almac.setOnClickClear(true);
        
        // Spans four columns, so the items after it start on a new row.
        almac.setColSpan(4);

        // Hidden, with a fixed default value, and part of the returned items.
        CcTextItem nombreReporte = new CcTextItem("nombre_reporte", "");
        nombreReporte.setVisible(false);
        nombreReporte.setDefaultValue("InformeKardexElementoConsumo");
        
        line_sal = new LineItem("line_sal", "Saldos");
        line_sal.setColSpan(4);
        line_sal.setVisible(true);

		header = new HeaderItem();
		header.setDefaultValue("Saldos");

		sal_ant = new CcTextItem("sal_ant", "Saldo Mes Anterior");
		sal_ant.setWidth(150);
		sal_ant.setTextAlign(Alignment.RIGHT);
		// Keystrokes are limited to digits, comma, period and minus.
		sal_ant.setKeyPressFilter("[0-9,.-]");
		
		sal_act = new CcTextItem("sal_act", "Saldo Mes Actual");
		sal_act.setWidth(150);
		sal_act.setTextAlign(Alignment.RIGHT);
		sal_act.setKeyPressFilter("[0-9,.-]");

		// The header and the balance fields come last, below the filters.
		return new FormItem[]{fechaIni, fechaFin, op, codigoElemento, almac, linea, clase, catalogo, nombreReporte,
							  header, sal_ant, sal_act};
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only these two items are handed to mapDateToCriteria when the balance criteria are
		// built.
		return new FormItem[]{fechaIni, fechaFin};
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_kardex_ele_con";
	}

}
