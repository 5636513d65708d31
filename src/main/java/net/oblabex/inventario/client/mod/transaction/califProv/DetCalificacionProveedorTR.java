/*
 * Shows and edits the criteria rows of one supplier rating. When the inherited item action is
 * save, it refetches the rating header by three keys, fills the header and the hidden id filter,
 * asks the server to create the detail rows and then reloads the grid. On initialize it shows the
 * same data read-only, and on update it only reloads. Leaving a grid editor recomputes that row's
 * score and percentage, each finished edit refilters so the totals come back, and the fourth
 * button closes the rating and returns to the parent screen.
 */
package net.oblabex.inventario.client.mod.transaction.califProv;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.EditCompleteEvent;
import com.smartgwt.client.widgets.grid.events.EditCompleteHandler;
import com.smartgwt.client.widgets.grid.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.sum.DetProvCalifSumDS;
import net.oblabex.inventario.client.ds.transaction.califProv.DetProvCalifCierreDS;
import net.oblabex.inventario.client.ds.transaction.califProv.DetProvCalifDS;
import net.oblabex.inventario.client.ds.transaction.califProv.DetProvCalifInitDS;
import net.oblabex.inventario.client.ds.transaction.califProv.ProvCalifDS;

/**
 * TR para crear la calificación a un proveedor seleccionado
 */
public class DetCalificacionProveedorTR extends FiltroGeneralTR
{
  /**
   * Grid built in defineAdminGrid; the initialize branch, the editor handlers, eventoBoton4 and
   * eventoVolverTransaction all dereference it, so it is null until that method has run.
   */
  private ListGridSH aux;
  /**
   * Hidden filter item holding the rating id; initFields sets its default so that
   * eventoFiltrarTransaction fetches only the detail rows of the current rating.
   */
  private CcTextItem calificacion;
  
  public DetCalificacionProveedorTR()
  {
    // The detail data source is handed to the base screen, and init runs only after the base
    // constructor has finished.
    super( DetProvCalifDS.getInstance() );
    init();
  }

  private void init() 
  {
    // Buttons 1, 2 and 3 are hidden, so closing the rating through button 4 and going back are the
    // actions this screen exposes.
    this.getButton1().setVisible(false);
    this.getButton3().setVisible(false);
    this.setVisibleVolverButton(true);
    this.getButton2().setVisible(false);
    
    this.getButton4().setVisible(true);
    this.getButton4().setTitle("Realizar Calificación");
    this.getButton4().setTooltip( "Seleccione en la grilla el criterio sobre el cual desea ingresar su calificación" );
    this.getButton4().setIcon("./icon/start.png");
    this.getButton4().setWidth(150);
    this.setTituloForm("Nuevo Detalle de Calificación");
    this.setTitulo("Detalle de Calificación");
    // The filter form is hidden because its only item is the hidden rating id, which is set in
    // code rather than typed.
    this.getFilterForm().hide();
  }

  @Override
  public void actualizarEstadoItem()
  {
    //Metodo heredado, actua segun la accion del item: guardar, inicializar o actualizar
    if( getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null )
    {
      // The header is looked up by its id, validity period and operations center, all read from
      // the record the parent passed in.
      Criteria crit = new Criteria( ProvCalifDS.Fields.id_prov_calif.toString(), getRecordItem().getAttribute( ProvCalifDS.Fields.id_prov_calif.toString() ) );
      crit.addCriteria( ProvCalifDS.Fields.id_vigencia.toString(), getRecordItem().getAttribute( ProvCalifDS.Fields.id_vigencia.toString() ) );
      crit.addCriteria( ProvCalifDS.Fields.id_cen_op.toString(), getRecordItem().getAttribute( ProvCalifDS.Fields.id_cen_op.toString() ) );
      
      ProvCalifDS.getInstance().fetchData( crit, new DSCallback()
      {
        @Override
        public void execute( DSResponse response, Object rawData, DSRequest request )
        {
          //Se muestra el mensaje de error en caso de que la consulta falle
          WinModalError.mostrarMensaje( response, rawData, request );
          
          // mostrarMensaje above has already reported any failure, so this only stops the chain;
          // nothing else runs after an error.
          if( response.getStatus() != DSResponse.STATUS_SUCCESS )
            return;
          
          // The first returned row replaces the current item, so later steps use the server copy
          // of the header instead of the parent's record.
          setRecordItem( response.getData()[0] );
          //Seteamos los textos dentro del form
          initFields();
          
          // The refreshed header is posted to the init data source, which inserts the criteria
          // rows for this rating; the grid is only reloaded once that insert succeeds.
          Record rec = getRecordItem();
          //Insertamos en la tabla de detalles por calificacion, los criterios que usaran para la respectiva calificación
          DetProvCalifInitDS.getInstance().addData( rec, new DSCallback()
          {
            @Override
            public void execute( DSResponse response, Object rawData, DSRequest request )
            {
              WinModalError.mostrarMensaje( response, rawData, request );
              if( response.getStatus() != DSResponse.STATUS_SUCCESS )
                return;

              // Reload is needed here because the filter started inside initFields ran before the
              // criteria rows had been inserted.
              eventoFiltrarTransaction();
            }
          });
        }
      });

    }
    // Initialize opens an existing rating for viewing: the header is filled, the close button
    // disappears and grid editing is switched off.
    if( getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null )
    {
      //Llenamos el form con los datos correspondientes
      initFields();
      //Ocultamos el botón para iniciar la calificación
      this.getButton4().setVisible(false);
      //Evitamos que puedan editar los elementos de la grilla
      this.aux.getListGrid().setCanEdit(false);
    }
    
    //Al actualizar, se cargan nuevamente los datos del proveedor
    if( getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null )
    {
      initFields();
    }
    
  }

  /**
   * Inicializar los campos del items, encabezados, datos detalles.
   */
  private void initFields()
  {
    // LinkedHashMap keeps insertion order, so createHtmlHead receives the header labels in exactly
    // the order they are put here.
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    map.put( "No Contrato", ProvCalifDS.Fields.id_contrato.toString());
    // The rating date is formatted as day/month/year, for example 05/03/2024, before it goes into
    // the header map.
    Date temp = getRecordItem().getAttributeAsDate( ProvCalifDS.Fields.fecha_calif.toString() );
    map.put( "Fecha Calificación",DateToolSH.formatDate( temp , "dd/MM/yyyy" ) );
    map.put( "Vigencia", ProvCalifDS.Fields.id_vigencia.toString());
    map.put( "Proveedor", ProvCalifDS.Fields.completo.toString() );

    createHtmlHead(map, 2);
    // The id default must be set before eventoFiltrarTransaction so the fetch carries
    // id_prov_calif as its criterion.
    calificacion.setDefaultValue( getRecordItem().getAttribute(ProvCalifDS.Fields.id_prov_calif.toString() ) );
    eventoFiltrarTransaction();
 
  }
  
  @Override
  protected void cambiaSelectedRecord(ListGridRecord listGridRecord)
  {
    // Any selection change closes an open edit layout; a null record, meaning nothing selected,
    // disables buttons 2, 3 and 5.
    this.hideEditLayout(null);
    if( listGridRecord == null )
    {
      getButton2().disable();
      getButton3().disable();
      getButton5().disable();
    }
    else
    {
      getButton2().enable();
      getButton3().enable();
      getButton5().enable();
    }
  }

  @Override
  protected String defineServicioJasper()
  {
    // Returning null means no report service is defined for this screen.
    return null;
  }

  @Override
  protected FormItem[] generarFilterItems()
  {
    // The item is named after the id_prov_calif field so its value is sent under the same key the
    // detail data source filters on.
    calificacion = new CcTextItem( ProvCalifDS.Fields.id_prov_calif.toString(), "ID Calificación");
    calificacion.setVisible(false);
    FormItem[] array = { calificacion };
    return array;
  }

  @Override
  protected FormItem[] filterFechas()
  {
    return null;
  }

  @Override
  protected ListGridSH defineAdminGrid()
  {
    aux = new ListGridSH();
    
    aux.setTituloGrilla("Criterios de Calificación");
    
    aux.getListGrid().setDataSource( DetProvCalifDS.getInstance() );
    
    aux.getListGrid().setFields( DetProvCalifDS.getInstance().getFieldsLabel() );
    // Auto fetch is off; rows are loaded only through eventoFiltrarTransaction, after the rating
    // id has been set.
    aux.getListGrid().setAutoFetchData(false);
    aux.getListGrid().setShowRecordComponents(true);
    aux.getListGrid().setShowRecordComponentsByCell(true);
    aux.getListGrid().setShowAllRecords(false);
    aux.getListGrid().setShowRowNumbers(true);
    
    aux.getListGrid().setSelectionType(SelectionStyle.SINGLE );

    // Up to 200 rows are requested per page from the detail data source.
    aux.getListGrid().setDataPageSize( 200 );
    
    aux.getListGrid().addRecordClickHandler( new RecordClickHandler()
    {
      @Override
      public void onRecordClick( RecordClickEvent event )
      {
        // With single selection, the selected record after a click is the clicked row and is
        // passed on to update the button state.
        cambiaSelectedRecord( aux.getListGrid().getSelectedRecord() );
      }
    });
    //Habilitamos la edición en la grilla
    aux.getListGrid().setCanEdit(true);
    // Editing is modal and starts with a single click on a row.
    aux.getListGrid().setModalEditing(true);
    aux.getListGrid().setEditEvent(ListGridEditEvent.CLICK);
    aux.getListGrid().setListEndEditAction(RowEndEditAction.NEXT);
    
    //Definimos una funcion que se realizará despues de editar cada fila, permite actualizar
    //cada diferentes variables del calculo de calificación
    aux.getListGrid().addEditorExitHandler( new EditorExitHandler()
    {
      @Override
      public void onEditorExit( EditorExitEvent event )
      {
        try
        {
          //Traemos los datos necesarios para trabajar en el calculo de calificación
          double calif = 0.0, puntaje = 0.0, porcentaje = 0.0;
          // getEditedRecord merges pending edits with the stored row, so a freshly typed grade is
          // read; a missing or non-numeric value makes parseDouble throw and the catch below skips
          // the row.
          calif = Double.parseDouble( aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute( DetProvCalifDS.Fields.valor_calificacion.toString() ) ); 
          // Score is weight times grade over 100, and percentage is score times 100 over 5. For
          // example, weight 20 and grade 4 give score 0.8 and percentage 16.
          puntaje = Double.parseDouble( aux.getListGrid().getEditedRecord(event.getRowNum()).getAttribute( DetProvCalifDS.Fields.valor_criterio.toString() ) ) * calif / 100;
          porcentaje = puntaje * 100 / 5;
          //Setteamos los valores calculados para que los usuarios puedan verlos en el grid
          aux.getListGrid().getRecord(event.getRowNum()).setAttribute( DetProvCalifDS.Fields.valor_puntaje.toString(), puntaje);
          aux.getListGrid().getRecord(event.getRowNum()).setAttribute( DetProvCalifDS.Fields.valor_porcentaje.toString(), porcentaje);
          
        }
        catch (Exception e)
        {
          //Valores no numericos o ausentes: no se recalcula
        }
      }
    });
    
    // Totals for the grid are read from a separate sum data source.
    aux.setTotalDataSource( DetProvCalifSumDS.getInstance() );
    
    //Cuando acabe de ingresar los datos en las grilla calculamos el total de la calificación ingresada
    aux.getListGrid().addEditCompleteHandler( new EditCompleteHandler()
    {
      @Override
      public void onEditComplete( EditCompleteEvent event )
      {
        // After each completed edit the grid is refiltered, so the saved rows and the totals from
        // the sum data source are fetched again.
        eventoFiltrarTransaction();
      }
    });
    return aux;
  }
  
  @Override
  protected void eventoBoton4()
  {
    // Closing is allowed only when the grid holds at least one criterion row; otherwise a warning
    // is shown and nothing is sent.
    if( aux.getListGrid().getRecordList().getLength() != 0 )
    {
      //Una vez que la calificación fue terminada, llamamos a la bd para cerrarla
      DetProvCalifCierreDS.getInstance().addData( getRecordItem(), new DSCallback() {
      
        @Override
        public void execute( DSResponse response, Object rawData, DSRequest request )
        {
          WinModalError.mostrarMensaje(response, rawData, request);
          if( response.getStatus() != DSResponse.STATUS_SUCCESS )
            return;
          
          // On success the parent screen is refiltered before control returns to it, so it lists
          // the closed rating.
          AlertMessagePanel.getInstance().successfulMessage( "La calificación fue creada exitosamente!" );
          getPadre().eventoFiltrarTransaction();
          invocarPadre();
        }
      });
      
    }
    else
    {
      AlertMessagePanel.getInstance().warningMessage( "Debe existir por lo menos un elemento en la calificación." );
    }
  }
  @Override
  public void eventoVolverTransaction()
  {
    //Descartamos las ediciones pendientes de la grilla antes de volver
    aux.getListGrid().discardAllEdits();
    // Pending edits are discarded before the base class navigates back, so unsaved grid values do
    // not remain in the grid.
    super.eventoVolverTransaction();
  }
}
