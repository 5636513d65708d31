/*
 * Builds a mobile-terminal export screen with four buttons. Each button calls jasperService for an
 * XLS file, passing a fixed report id and a Record whose nombre_reporte names the data set.
 * Buttons 4 and 5 are inherited and handled through the eventoBoton4 and eventoBoton5 overrides.
 * Buttons 6 and 8 are created in init() and routed through the onClick6 and onClick8 handler
 * fields. The inherited query buttons 1 to 3 and the results layout are hidden, and the filter
 * overrides return null, so the screen shows no filter fields or query results.
 */
package net.oblabex.inventario.client.mod.transaction.terminalesData;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

/**
 * Transaccion para migrar informacion al terminal 
 *
 */
public class ExportData extends FiltroGeneralTR{
	private IButton button6;
	private IButton button8;
	
	public ExportData() {
		super(null);
		init();
	}

	private void init(){
		// onClick6 and onClick8 are declared below, but field initializers run right after super()
		// and before this constructor body calls init(), so both handlers are already set here.
		button6 = new IButton("Elementos", onClick6);
		button8 = new IButton("Responsable", onClick8);
		getFilterButtonLayout().addMember(button6);
		getFilterButtonLayout().addMember(button8);
		
		///Oculto los botones de la consulta
		getButton1().setVisible(false);
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        
        ///Configuro los botones de exportar
        getButton4().setVisible(true);
        getButton4().setTitle("Activos");
        getButton4().setIcon("./buttons/xls.png");
        getButton4().setWidth(110);
        
        getButton5().setVisible(true);
        getButton5().setTitle("Dependencias");
        getButton5().setIcon("./buttons/xls.png");
        getButton5().setWidth(110);
        
        ///Configuro los botones nuevos del filtro
        button6.setVisible(true);
        button6.setIcon("./buttons/xls.png");
        button6.setWidth(110);
        
        button8.setVisible(true);
        button8.setIcon("./buttons/xls.png");
        button8.setWidth(110);
        
        ///Seteo el titulo de la pantalla
        setTitulo("Exportar datos para terminal Móvil");
        hideResultadosLayout(null);
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * BOTON DE EXPORTAR ACTIVOS 
	 */
	@Override
	protected void eventoBoton4() {
		Record campos = new Record();
		campos.setAttribute("nombre_reporte", "activos");
		
		// The report id tm_activos and the nombre_reporte value are fixed, so every click sends
		// the same request; the other three buttons follow the same pattern with their own ids.
		jasperService(ConsultaGenerica.FormatJasper.XLS, "tm_activos", campos);
	}
	
	/**
	 * BOTON DE EXPORTAR DEPENDENCIAS
	 */
	@Override
	protected void eventoBoton5() {
		Record campos = new Record();
		campos.setAttribute("nombre_reporte", "dependencias");
		
		jasperService(ConsultaGenerica.FormatJasper.XLS, "tm_dependencias", campos);
	}
	
	
	/**
	 * BOTON DE EXPORTAR ELEMENTOS
	 * */
	protected void eventoBoton6(){
		Record campos = new Record();
		campos.setAttribute("nombre_reporte", "elementos");
		
		jasperService(ConsultaGenerica.FormatJasper.XLS, "tm_elementos", campos);
	}
	
	/**
	 * BOTON DE EXPORTAR RESPONSABLES
	 * */
	private void eventoBoton8(){
		Record campos = new Record();
		campos.setAttribute("nombre_reporte", "responsables");
		
		jasperService(ConsultaGenerica.FormatJasper.XLS, "tm_responsables", campos);
	}
	
	/** EVENTO BOTON 6 */
	private ClickHandler onClick6 = new ClickHandler() {		
		@Override
		public void onClick(ClickEvent event) {
			// Any exception from the export is printed and swallowed, so it does not escape the
			// click handler.
			try {
				eventoBoton6();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/** EVENTO BOTON 8 */
	private ClickHandler onClick8 = new ClickHandler() {		
		@Override
		public void onClick(ClickEvent event) {
			try {
				eventoBoton8();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
