/*
 * Builds the filter screen for a national consolidated report of returnable inventory items
 * grouped by element, along with its result grid and two Excel exports. The constructor hands the
 * report data source to the parent filter class and then changes the buttons and title in init.
 * generarFilterItems sets up the catalogue element picker so that, when it loses focus, it copies
 * the line, class and catalogue ids of the chosen record into three hidden text items, which are
 * sent with the other filters. The grid groups rows by storage description and shows a total for
 * each group and for the whole grid.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.ConDevolutivosElementosDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcTipoOrigen;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class ConsDevolutivosElementos extends FiltroGeneralTR {
	
	/**
	 * Kept as a field because the blur handler in generarFilterItems reads its selected record
	 * when the event fires.
	 */
	private CcCatalogoElemento codigoElemento;
	private CcTipoOrigen tipo_origen;
	
	public ConsDevolutivosElementos(){
		super(ConDevolutivosElementosDS.getInstance());
		init();
	}
	/**
	 * Only buttons 1 and 2 are used, and both export Excel. Their handlers are eventoBoton1 and
	 * eventoBoton2.
	 */
	private void init(){
		getButton1().setVisible(true);
		getButton1().setTitle("Excel consolidado");
		getButton1().setWidth(150);
        getButton1().setIcon("./buttons/xls.png");
        getButton2().setVisible(true);
        getButton2().setTitle("Excel Resumido");
        getButton2().setIcon("./buttons/xls.png");
        getButton2().setWidth(150);
        getButton3().setVisible(false);
        getButton4().setVisible(false);     
        setTitulo("Consolidado Nacional de Devolutivos Por Elemento");
	}
	/**
	 * Selecting a row in the result grid does nothing on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	@Override
	protected FormItem[] generarFilterItems() {
        // Vigencia and periodo are the only filters marked required. The others may be left empty.
        CcVigencia vigencia = new CcVigencia();
        vigencia.setRequired( true);
		CcPeriodo periodo = new CcPeriodo();
		periodo.setRequired( true);
		CcCentroOperaciones coperaciones = new CcCentroOperaciones();
		CcTipoAlmacenamiento talmacenamiento = new CcTipoAlmacenamiento();
		talmacenamiento.setOnClickClear( true);
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		// These items are final so the anonymous handlers below can use them. They are hidden and
		// only carry ids copied from the selected element.
		final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "linea");
		final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(),"clase");
		final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),"catalogo");
		codigoElemento = new CcCatalogoElemento();
		CcTercero tercero = new CcTercero();
		centroOpe = new CcCentroOperaciones();
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler( new ClickHandler() {
            public void onClick(ClickEvent event) {
            }
        });
		codigoElemento = new CcCatalogoElemento();
		// Restricts the element list by the attribute tipo_inventario_contrario, passing the
		// ordinal of INVENTARIO_CONSUMO as a decimal string.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");
		codigoElemento.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				// If no record is selected, for example when the typed text matched nothing, the
				// hidden ids keep their previous values.
				if(codigoElemento.getSelectedRecord()!=null){
					linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					// Linea is copied even when it is null. Clase and catalogo are overwritten
					// only when the record has a non-null value.
					if(claseStr!=null){
						clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr=codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if(catalogStr!=null){
						catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		// Clicking the picker clears all three hidden ids first, so ids from an earlier element
		// are not sent with a new choice.
		codigoElemento.addClickHandler( new ClickHandler() {
            public void onClick(ClickEvent event) {
               linea.clearValue();
               catalogo.clearValue();
               clase.clearValue();
            }
        });		
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		tipo_origen = new CcTipoOrigen();
		// The order of this array sets the order of the items on the form.
		return new FormItem[]{vigencia,periodo,coperaciones,talmacenamiento,tercero,codigoElemento,linea,clase,catalogo,tipo_origen};
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returning null means this report has no date-range filter items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {		
		// Name of the Jasper report service used for this screen's report.
		return "inf_cons_dev_elemento";
	}
	
	@Override
    @SuppressWarnings("unchecked")
	protected ListGridSH defineAdminGrid(){
		ListGridSH aux=new ListGridSH();
		aux.getListGrid().setDataSource(ConDevolutivosElementosDS.getInstance());		
		aux.getListGrid().setFields(ConDevolutivosElementosDS.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(false);
		// BASIC fetch mode loads every matching row at once, so grouping and summaries cover the
		// full result, not just one page of it.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
		// Rows are grouped by desc_almac, and every group starts expanded because of
		// GroupStartOpen.ALL.
		aux.getListGrid().setGroupByField(ConDevolutivosElementosDS.Fields.desc_almac.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		// Caps the number of records the grid will group at 5000.
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}
	
	@Override
    protected void eventoBoton1() {
        // Both buttons export XLS through buttonFormat. They differ only in the template name:
        // cons_nal_dev here, and cons_nal_dev_resum for the summarised export.
        buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev", null);
    }

    @Override
    protected void eventoBoton2() {
        buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev_resum", null);

    }
}
