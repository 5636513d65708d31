/*
 * Builds the filter and result grid for the consumption-element inventory report. The filters are
 * validity, period, operations centre, element, storage, third party, structure and space.
 * Operations centre, structure and space form a chain: each one narrows the next through
 * addItemFiltro, and clicking an upper item clears the items below it. One radio group writes a
 * sort column into a hidden order_by item. The other decides, in defineServicioJasper, which
 * report service key and report name are used. Results appear in a grid grouped by type, with
 * group and grand summaries.
 */
package net.oblabex.inventario.client.mod.report.consumo;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InfElementoCONDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfInventarioElementoCON extends FiltroGeneralTR{

	/**
	 * The labels are also the radio values, and they are compared with equals. Editing a label
	 * changes both what is shown and what the branches below match.
	 */
	private static final String ALFABETICAMENTE     = "Descripcion del codigo del elemento";
	private static final String COD_ELEM            = "Codigo del elemento";
	private static final String NOMBRE              = "Inventario de Elementos de Consumo";
	private static final String DETALLADO           = "Informe detallado";
	private static final String RESUMIDO            = "Boletin de Consumo";
	private static final String BOLDETALLADO        = "Boletin de Consumo Detallado";
	private static final String BOLCANTIDADES       = "Boletin de Consumo Cantidades";
	
	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento  codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	private CcEstructura estructura;
	private CcEspacio espacio;
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private RadioGroupItem combo;
	private CcTextItem nombreRep;
	private CcTextItem orderby;
	private RadioGroupItem tipoInforme;

	/**
	 * The parent is built with the data source alone, and init then runs on the items the parent
	 * has already created.
	 */
	public InfInventarioElementoCON() {
		super(InfElementoCONDS.getInstance());
		init();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		centroOpe = new CcCentroOperaciones();
		// The operations centre starts out set to the application property stored under the
		// id_cen_op_log key.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Structure and space depend on the centre through the filter chain, so both are
				// cleared when the centre is clicked.
				estructura.clearValue();
				espacio.clearValue();
			}
		});
		
		codigoElemento = new CcCatalogoElemento();
		// The element lookup is limited to the consumption inventory type, given as the enum
		// ordinal in text form.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElemento.addBlurHandler(new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				// The chosen element's line id is always copied. Class and catalogue ids are
				// copied only when the record has them.
				if(codigoElemento.getSelectedRecord()!=null){
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if(claseStr!=null){
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));	
					}
					String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr!=null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
				
			}
		});
		codigoElemento.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the picker clears the hidden ids so a new selection can fill them.
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		linea = new CcTextItem (CatalogoDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem (CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem (CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);
		tercero = new CcTercero();
		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();
			}
		});
		estructura.setOnClickClear(true);
		espacio = new CcEspacio();

		// The chain runs centre → structure → space: each lookup is filtered by the item above it.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);
		
		

		//ID Invisible para Order By
		orderby = new CcTextItem("order_by", "Order");
		// This default has to match the radio default COD_ELEM, because the changed handler only
		// updates order_by when the user changes the choice.
		orderby.setDefaultValue(", codigo_elemento");
		orderby.setVisible(false);

		//Radio Button para ALFABETICAMENTE o COD_ELEM;
		combo = new RadioGroupItem("tipo", "Ordenamiento por");
		combo.setValueMap(new String[]{ALFABETICAMENTE,COD_ELEM});
		combo.setDefaultValue(COD_ELEM);
		//Evento que cambia valor de Order by;
		combo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// A null choice leaves order_by as it is. Both values begin with a comma, the same
				// as the default.
				if(combo.getValue()!=null){
					if(combo.getValueAsString().equals(COD_ELEM)){
						orderby.setValue(", codigo_elemento");
					}
					else{
						orderby.setValue(", desc_catalogo");
					}
				}
			}
		});
		
		
		tipoInforme = new RadioGroupItem("tipoInforme", "Tipo de Informe");
		tipoInforme.setValueMap(new String[]{DETALLADO,RESUMIDO,BOLDETALLADO,BOLCANTIDADES});
		tipoInforme.setDefaultValue(DETALLADO);
		
		// The hidden report name starts out as the detailed report's name, and
		// defineServicioJasper sets it again for each choice.
		nombreRep = new CcTextItem("nombre_reporte", "InformeInventarioElementos");
		nombreRep.setDefaultValue("InformeInventarioElementos");
		nombreRep.setVisible(false);
		
		
		return new FormItem[]{vigencia,periodo,centroOpe,
				codigoElemento,almacena,tercero,
				estructura,espacio,linea,clase,
				catalogo,combo,nombreRep,
				tipoInforme,orderby};
	}

	@Override
	protected FormItem[] filterFechas() {
		// This screen declares no date-range items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		System.out.println(tipoInforme.getValue());
		// The choice maps to a key and a name. For example, BOLCANTIDADES gives
		// "inf_bol_con_lin_clas_cant" with "BoletinConsumoCantidades", and RESUMIDO goes to the
		// final else.
		if(tipoInforme.getValue() != null){
			if(tipoInforme.getValueAsString().equals(DETALLADO)){
				nombreRep.setDefaultValue("InformeInventarioElementos");
				return "inf_elemento_con";
			}
			else if(tipoInforme.getValueAsString().equals(BOLDETALLADO)){
				nombreRep.setDefaultValue("BoletinConsumoDetallado");
				return "inf_bol_con_lin_clas_det";
			}
			else if(tipoInforme.getValueAsString().equals(BOLCANTIDADES)){
				nombreRep.setDefaultValue("BoletinConsumoCantidades");
				return "inf_bol_con_lin_clas_cant";
			}
			else{
				// The else branch handles RESUMIDO and any other value that is not null.
				nombreRep.setDefaultValue("BoletinConsumo");
				return "inf_bol_con_lin_clas";
			}
		}
		// With no choice, the default detailed key is returned and the report name is left as it
		// was.
		return "inf_elemento_con";
	}

	private void init(){
		// The four parent buttons are hidden, so this screen shows none of them.
		setTitulo(NOMBRE);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux= new ListGridSH();
		aux.getListGrid().setDataSource(InfElementoCONDS.getInstance());
		aux.getListGrid().setFields(InfElementoCONDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// Basic fetch mode and showAllRecords let the grid load and draw every matching row at
		// once, so the grouping and summaries cover the whole result.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		// Rows are grouped by tipo_des, all groups start open, and each group shows a summary
		// along with the whole-grid summary.
		aux.getListGrid().setGroupByField(InfElementoCONDS.Fields.tipo_des.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		return aux;
	}

}
