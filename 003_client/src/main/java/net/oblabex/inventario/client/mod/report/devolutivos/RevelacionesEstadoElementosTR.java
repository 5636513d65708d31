/*
 * Builds a report screen that filters element records and shows them in a grid grouped by storage
 * description, with group and grid totals. The constructor passes ConDevolutivosElementosDS to
 * FiltroGeneralTR, then init hides the four inherited buttons and sets the title.
 * generarFilterItems builds the filter fields: vigencia and periodo are required. Choosing an
 * element in codigoElemento copies its line, class and catalog ids into three hidden fields, and
 * clicking it clears them again. defineServicioJasper names the report service, and
 * defineAdminGrid builds the result grid on the same data source.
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
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class RevelacionesEstadoElementosTR extends FiltroGeneralTR {
   // -----------------------------------------------------------------------------------------
   // ---------------------ATRIBUTOS---------------------------------------------------------------------
   // ------------------------------------------------------------------------------------------
   private CcCatalogoElemento codigoElemento;

   // ------------------------------------------------------------------------------------------
   // ---------------------CONSTRUCTOR---------------------------------------------------------------------
   // ------------------------------------------------------------------------------------------
   public RevelacionesEstadoElementosTR() {
      // The grid in defineAdminGrid binds to this same data source instance, so the filter and the
      // grid work on one source.
      super(ConDevolutivosElementosDS.getInstance());
      // init uses the inherited button getters, so it has to run after the superclass constructor
      // has finished.
      init();
   }

   private void init() {
      // All four generic action buttons are hidden, so this screen only filters and shows the
      // report.
      getButton1().setVisible(false);
      getButton2().setVisible(false);
      getButton3().setVisible(false);
      getButton4().setVisible(false);

      setTitulo("Revelaciones Estado de Elementos");
   }

   /**
    * Left empty: selecting a grid row has no effect on this screen.
    */
   @Override
   protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
   }

   @Override
   protected FormItem[] generarFilterItems() {
      // Vigencia and periodo are the only filter items marked required; the rest may stay empty.
      CcVigencia vigencia = new CcVigencia();
      vigencia.setRequired(true);
      CcPeriodo periodo = new CcPeriodo();
      periodo.setRequired(true);
      CcCentroOperaciones coperaciones = new CcCentroOperaciones();
      CcTipoAlmacenamiento talmacenamiento = new CcTipoAlmacenamiento();
      talmacenamiento.setOnClickClear(true);
      CcCentroOperaciones centroOpe = new CcCentroOperaciones();

      // Items filtro
      final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea.toString(), "linea");
      final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase.toString(), "clase");
      final CcTextItem catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(), "catalogo");
      codigoElemento = new CcCatalogoElemento();
      CcTercero tercero = new CcTercero();

      /*Manejadores centro de operacion*/
      centroOpe = new CcCentroOperaciones();
      centroOpe.setValue(AppPropertiesHolder.getInstance()
               .getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
      centroOpe.addClickHandler(new ClickHandler() {
         public void onClick(ClickEvent event) {

         }
      });

      codigoElemento = new CcCatalogoElemento();
      // The value sent is the enum's ordinal turned into a string, so reordering TipoInventario
      // constants changes what the lookup receives.
      codigoElemento.addAttributeFilter("tipo_inventario_contrario", TipoInventario.INVENTARIO_CONSUMO.ordinal() + "");
      // When focus leaves the element lookup with a record chosen, that record's line, class and
      // catalog ids go into the hidden items; with no record chosen nothing changes.
      codigoElemento.addBlurHandler(new BlurHandler() {

         public void onBlur(BlurEvent event) {
            if (codigoElemento.getSelectedRecord() != null) {
               // Line is always overwritten, even with null, while class and catalog are only set
               // when the record has them.
               linea.setValue(codigoElemento.getSelectedRecord()
                        .getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
               String claseStr = codigoElemento.getSelectedRecord()
                        .getAttribute(CodigoElementoDS.Fields.id_clase.toString());
               if (claseStr != null)
                  clase.setValue(codigoElemento.getSelectedRecord()
                           .getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
               String catalogStr = codigoElemento.getSelectedRecord()
                        .getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
               if (catalogStr != null)
                  catalogo.setValue(codigoElemento.getSelectedRecord()
                           .getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
            }
         }
      });
      
      // Clicking the lookup clears all three hidden ids first, so values from a previously chosen
      // element cannot mix with the next choice.
      codigoElemento.addClickHandler( new ClickHandler() {
            public void onClick(ClickEvent event) {
               linea.clearValue();
               catalogo.clearValue();
               clase.clearValue();
            }            
         });

      // These items stay hidden; they only carry the ids taken from the chosen element.
      linea.setVisible(false);
      clase.setVisible(false);
      catalogo.setVisible(false);

      // The three hidden items come last in the array, after the visible ones.
      FormItem[] array = {vigencia, periodo, coperaciones, talmacenamiento, tercero, codigoElemento, linea, clase,
               catalogo};
      return array;
   }

   @Override
   protected FormItem[] filterFechas() {
      // No separate date filter items are returned for this screen.
      return null;
   }

   @Override
   protected String defineServicioJasper() {
      // Name of the Jasper report service used for this screen.
      return "inf_reve_estado_inv_dv";
   }

   @Override
   protected ListGridSH defineAdminGrid() {
      ListGridSH aux = new ListGridSH();
      aux.getListGrid().setDataSource(ConDevolutivosElementosDS.getInstance());
      aux.getListGrid().setFields((ConDevolutivosElementosDS.getInstance().getFieldsLabel()));
      aux.getListGrid().setShowRowNumbers(false);
      // BASIC fetch mode loads the whole result in one request instead of paging, and
      // setShowAllRecords renders every row.
      aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
      aux.getListGrid().setShowAllRecords(true);
      aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);
      
      // Rows are grouped by desc_almac with all groups open at the start, and totals are shown per
      // group and for the whole grid.
      aux.getListGrid().setGroupByField(ConDevolutivosElementosDS.Fields.desc_almac.toString());
      aux.getListGrid().setShowGridSummary(true);
      aux.getListGrid().setShowGroupSummary(true);
      // Grouping is only available while the result has at most 5000 records.
      aux.getListGrid().setGroupByMaxRecords(5000);
      return aux;
   }

}
