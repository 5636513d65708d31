/*
 * Builds a report screen for devolutive inventory selected by element code, with a filter form and
 * a three-level drill-down of balances. generarFilterItems creates the filter items and wires
 * cascades between them. Choosing an operation center narrows estructura, and choosing an
 * estructura narrows espacio. Picking a code fills hidden linea, clase and catalogo items, which
 * the code's validator checks. visualizarComponent nests DetailHolders by storage type, then third
 * party, then element, each given the current filter criteria, and defineServicioJasper maps the
 * radio choice to a Jasper service name.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioSaldosDVDS;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosAlmaDVDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosTerDVDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfInventarioHistoricoCodigoDV extends ConsultaTR {

    private static final String ESTADO_ACTUAL     = "Estado Actual";
    private static final String ESTADO_HIST       = "Estado Historico";
    private static final String NOMBRE            = "Informe Histórico por Código ";
    private CcVigencia          vigencia;
    private CcPeriodo           periodo;
    private CcCentroOperaciones centroOpe;
    private CcCatalogoElemento  codigoElemento;
    private CcTipoAlmacenamiento almacena;
    private CcTercero           tercero;
    private CcEstructura        estructura;
    private CcEspacio           espacio;
    private CcTextItem          linea;
    private CcTextItem          clase;
    private CcTextItem          catalogo;
    private RadioGroupItem      combo;
    private CcTextItem          nombreRep;

    public InfInventarioHistoricoCodigoDV() {
        super();
        setTitulo(NOMBRE);
        init();
    }

    @Override
    public Canvas visualizarComponent() {
        // saldos por elemento
        DetailHolder inventarioSaldo = new DetailHolder(InventarioSaldosDVDS.getInstance(), null, InventarioSaldosDVDS.getInstance()
                .defineListGridFields());
        // The innermost, per-element level gets the same filter criteria as the outer levels.
        inventarioSaldo.setCriteria(getCriteriaFilter());
        inventarioSaldo.setAutoExpand(false);

        // Key fields handed with the element holder to its parent: the storage-type id, the
        // third-party id, then every attribute name of the filter criteria. For example, two
        // criteria attributes give a list of four names.
        Collection<String> moviQueryFields = new ArrayList<String>();
        moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
        moviQueryFields.add(InventarioDVDS.Fields.id_mae_ter.toString());
        for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
            moviQueryFields.add(getCriteriaFilter().getAttributes()[i]);
        }

        // saldos por tercero
        DetailHolder res = new DetailHolder(InventarioSaldosTerDVDS.getInstance(), null, TerceroDS.getInstance()
                .defineListGridFields());
        // The third-party level is built before its parent so it can be passed in as a child; its
        // rows come from InventarioSaldosTerDVDS while its columns come from TerceroDS.
        res.setCriteria(getCriteriaFilter());
        res.setChild(moviQueryFields, inventarioSaldo);
        
        res.setAutoExpand(false);

        // saldos por tipo de almacenamiento
        Collection<String> moviQueryFields2 = new ArrayList<String>();
        // Unlike the inner key list, this one omits id_mae_ter and carries only the storage-type
        // id plus the criteria attributes.
        moviQueryFields2.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
        
        for (int i = 0; i < getCriteriaFilter().getAttributes().length; i++) {
            moviQueryFields2.add(getCriteriaFilter().getAttributes()[i]);
        }
        DetailHolder expa = new DetailHolder(InventarioSaldosAlmaDVDS.getInstance(), null, defineListGridFieldsTipoAlmacenamiento());
        expa.setCriteria(getCriteriaFilter());
       
        expa.setChild(moviQueryFields2, res);
        
        expa.setAutoExpand(false);
        
        // Only the outermost holder is returned; the third-party and element levels are reached
        // through its child chain.
        return expa;
    }

    @Override
    protected FormItem[] generarFilterItems() {
        vigencia = new CcVigencia();
        vigencia.setRequired(true);
        periodo = new CcPeriodo();
        periodo.setRequired(true);
        centroOpe = new CcCentroOperaciones();
        // The initial center is read from the application properties under the id_cen_op_log key.
        centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
        // estructura and espacio are assigned further down this method; these handlers run only on
        // user events, after the method has set them.
        centroOpe.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // Clicking the center clears both dependent selectors, so no estructura or espacio
                // from another center remains selected.
                estructura.clearValue();
                espacio.clearValue();
            }
        });
        centroOpe.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // Each change adds a filter on estructura by the new center id.
                estructura.addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(), centroOpe.getValueAsString());
            }
        });

        codigoElemento = new CcCatalogoElemento();
        // The filter value is the ordinal of INVENTARIO_DEVOLUTIVO as text, so reordering the
        // TipoInventario constants changes what is matched.
        codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()
                + "");
        codigoElemento.addBlurHandler(new BlurHandler() {

            @Override
            public void onBlur(BlurEvent event) {                
                // linea is always overwritten from the selected record, but clase and catalogo are
                // set only when non-null, so they keep an earlier value unless the click handler
                // below has cleared them.
                if (codigoElemento.getSelectedRecord() != null) {
                    linea.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
                    String claseStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
                    if (claseStr!=null) {
                        clase.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
                    }
                    String catalogStr = codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
                    if (catalogStr!=null) {
                        catalogo.setValue(codigoElemento.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
                    }                    
                }
            }
        });
        codigoElemento.addClickHandler(new ClickHandler() {
            // Clearing on click makes the hidden ids come only from the record chosen at the next
            // blur.
            public void onClick(ClickEvent event) {
                linea.clearValue();
                catalogo.clearValue();
                clase.clearValue();
            }
        });
        
        // el catalogo es valido solo si se resolvio la linea del elemento
        Validator val = new CustomValidator() {
			
			// The checked value is ignored; the code is valid only while linea holds a value,
			// which the blur handler copies from a selected record. For example, typing a code
			// without selecting a record leaves linea empty and shows Catálogo Invalido!.
			protected boolean condition(Object value) {
				if (linea.getValue() == null ) {					
					return false;
				}
				return true;
			}
		};
		val.setErrorMessage("Catálogo Invalido!");
         
        codigoElemento.setValidators(val);
        codigoElemento.setRequired(true);
       
        // These hidden items hold the linea, clase and catalogo ids resolved from the chosen code;
        // the handlers above that read them are created first but fire only later.
        linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(), "ID linea");
        clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
        catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "ID Catalogo");
        linea.setVisible(false);
        clase.setVisible(false);
        catalogo.setVisible(false);

        almacena = new CcTipoAlmacenamiento();
        almacena.setOnClickClear(true);

        tercero = new CcTercero();
        

        estructura = new CcEstructura();
        estructura.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // espacio is filtered by the id of the newly chosen estructura.
                espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura.toString(), estructura.getValueAsString());
            }
        });
        estructura.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                espacio.clearValue();
            }
        });
        estructura.setOnClickClear(true);
        espacio = new CcEspacio();

        // Links each selector to its parent item, giving the chain centro, estructura, espacio
        // that the handlers above keep consistent.
        estructura.addItemFiltro(centroOpe);
        espacio.addItemFiltro(estructura);
        
        combo = new RadioGroupItem("tipo", "Reporte por");
		combo.setValueMap(ESTADO_ACTUAL,ESTADO_HIST);
		combo.setDefaultValue(ESTADO_ACTUAL);
		
		// nombreRep keeps its default here, because defineServicioJasper in this class never
		// changes it.
		nombreRep=new CcTextItem("nombre_reporte", "InformeHistoricoDevolutivosPorCodigo");
		nombreRep.setDefaultValue("InformeHistoricoDevolutivosPorCodigo");
		nombreRep.setVisible(false);
		
		FormItem[] array = { vigencia, periodo,centroOpe, codigoElemento,almacena,tercero,estructura,espacio,linea,clase,catalogo,combo,nombreRep};
		return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
	protected String defineServicioJasper() {
		// Only Estado Historico, in any case, yields inf_hist_codigo; Estado Actual, a null value
		// or anything else yields INF_HIS_COD.
		if((combo.getValueAsString() !=null) && (combo.getValueAsString().equalsIgnoreCase(ESTADO_HIST)) ){
			return "inf_hist_codigo";
			}else if((combo.getValueAsString() !=null) && (combo.getValueAsString().equalsIgnoreCase(ESTADO_ACTUAL)) ){
				return "INF_HIS_COD";
			}
		
		
		return "INF_HIS_COD";
	}

    private void init() {
      
    }
    
    /**
     * Columns for the storage-type level: a description and a boolean depreciable flag, named
     * after InventarioSaldosDVDS fields.
     */
    private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		new CellFormat();
		f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable.toString(), "Aplica Depreciación");
		f.setType(ListGridFieldType.BOOLEAN);
		
		fields.add(f);
			
		// The zero-length array only fixes the element type, and toArray returns a new array sized
		// to the two fields.
		return fields.toArray(new ListGridField[0]);
	}

}
