/*
 * Prints barcode labels for a number range and keeps the stored sequence up to date. On
 * construction and after each print it reads the stored sequence and offers the next number as the
 * start value. One radio switches between a range and a single code, where the end copies the
 * start, and the other picks the label template used for the PDF. Printing checks both ends, asks
 * for confirmation when a range starts below the next free number, produces the PDF and stores the
 * new last printed number.
 */
package net.oblabex.inventario.client.mod.transaction.codBarras;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.codBarras.ImpresionCodigoBarrasDS;

/**
 * TR para impresión de código barras
 */
public class ImpresionCodigoBarras extends FormularioDataSourceTR
{
  /**
   * These strings are both the radio options shown to the user and the values compared in the
   * handlers and in defineServicioJasper, so editing a text changes both.
   */
  public static final String SECUENCIA_COD = "Imprimir una secuencia de códigos";
  public static final String UNICO_COD = "Imprimir un único código";
  public static final String ETIQUETA_GRANDE = "Etiqueta grande (50 mm x 25mm)";
  public static final String ETIQUETA_PEQUENA = "Etiqueta pequena (45mm x 18mm)";
  
  private CcTextItem valorIni, valorFin;
  private RadioGroupItem radio, radioTipoLabel;
  /**
   * Next unprinted number, the stored value plus one; it stays 0 until a fetch returns at least
   * one row.
   */
  private int valorSecActual;
  private CcTextItem valorActual;
  
  public ImpresionCodigoBarras()
  {
    super( ImpresionCodigoBarrasDS.getInstance() );
    init();
  }

  private void init() 
  {
    this.setTitulo("Impresión de código de barras");
    this.getButton4().setVisible(false);
    this.getFiltrarButton().setTitle("Imprimir");
    this.getFiltrarButton().setIcon("./silk/printer.png");
    
    this.getFilterForm().setGroupTitle( "Impresión Código barras" );
    
    // The sequence is fetched with no criteria and only the first returned row is used; an error
    // or an empty result leaves the fields untouched.
    ImpresionCodigoBarrasDS.getInstance().fetchData( null, new DSCallback()
    {
      @Override
      public void execute( DSResponse response, Object rawData, DSRequest request )
      {
        WinModalError.mostrarMensaje(response, rawData, request);
        if( response.getStatus() != DSResponse.STATUS_SUCCESS  || response.getData().length == 0)
          return;
        //Sumamos uno para que se imprima una secuencia desde su valor actual mas 1 unidad
        valorSecActual = Integer.parseInt( response.getData()[0].getAttribute( ImpresionCodigoBarrasDS.Fields.valor_ini.toString() ) ) + 1;
        System.out.println(valorSecActual);
        valorIni.setValue( valorSecActual );
        valorActual.setValue(valorSecActual);
        getFilterForm().redraw();
      }
    });
  }
  
  

  @Override
  protected FormItem[] defineReplaceFieldItem()
  {
    valorActual = new CcTextItem( ImpresionCodigoBarrasDS.Fields.valor_actual.toString(), "Valor Actual");
    // Current value is disabled, so it is display only and set only by the fetch.
    valorActual.setDisabled(true);
    valorActual.setColSpan(4);
    
    // One validator, minimum 0 and no maximum, is shared by the start and end items.
    IntegerRangeValidator val = new IntegerRangeValidator();
    val.setMin(0);
    valorIni = new CcTextItem( ImpresionCodigoBarrasDS.Fields.valor_ini.toString(), "Valor Inicial");
    valorIni.setValidators( new Validator[] { val } );
    valorIni.setOnClickClear(true);
    // The key press filter admits only digit keys in the start and end fields.
    valorIni.setKeyPressFilter("[0-9]");
    
    valorFin = new CcTextItem( ImpresionCodigoBarrasDS.Fields.valor_fin.toString(), "Valor Fin");
    valorFin.setValidators( new Validator[] { val } );
    valorFin.setOnClickClear(true);
    valorFin.setKeyPressFilter("[0-9]");
    //Cuando se imprime un único código, el valor final es igual al inicial
    valorIni.addChangedHandler( new ChangedHandler()
    {
      @Override
      public void onChanged( ChangedEvent event )
      {
        // In single-code mode every change of the start copies it into the end, so the range
        // covers one code.
        if( radio.getValueAsString().equals( UNICO_COD ) )
          valorFin.setValue( valorIni.getValue() );
      }
    });
    
    radio = new RadioGroupItem( ImpresionCodigoBarrasDS.Fields.impresion_multiple.toString(), "Tipo impresión" );
    radio.setValueMap( SECUENCIA_COD, UNICO_COD );
    radio.setDefaultValue(SECUENCIA_COD);
    radio.addChangedHandler( new ChangedHandler()
    {
      @Override
      public void onChanged( ChangedEvent event )
      {
        //Borramos los datos de los campos y los ocultamos o mostramos
        valorIni.clearValue();
        valorFin.clearValue();
        if( radio.getValueAsString().equals( SECUENCIA_COD ) )
        {
          valorIni.show();
          valorFin.show();
        }
        else
        {
          valorIni.show();
          valorFin.setValue( valorIni.getValue() );
          valorFin.hide();
        }
      }
    });
    
    radioTipoLabel = new RadioGroupItem( ImpresionCodigoBarrasDS.Fields.tipo_etiqueta.toString(), "Tipo Etiqueta" );
    radioTipoLabel.setValueMap( ETIQUETA_GRANDE, ETIQUETA_PEQUENA);
    radioTipoLabel.setDefaultValue( ETIQUETA_GRANDE );
    
    FormItem[] array = { valorActual, radio, radioTipoLabel, valorIni, valorFin  };
    return array;
  }
  
  @Override
  public void eventoFiltrarTransaction()
  {
    //Validamos el rango; si el valor inicial es menor a la secuencia actual se advierte que ya fue usado y se pide confirmar la reimpresión
    if( radio.getValueAsString().equals( UNICO_COD ) )
      valorFin.setValue( valorIni.getValue() );
    if( valorIni.getValueAsString() == null || valorIni.getValueAsString().isEmpty() || valorFin.getValueAsString() == null || valorFin.getValueAsString().isEmpty() )
    {
      SC.warn( "Debe ingresar los valores inicial y final!" );
      return;
    }
    // A start above the end only warns; for example 130 to 120 prints nothing and stores nothing.
    if( Integer.parseInt( valorIni.getValueAsString() ) > Integer.parseInt( valorFin.getValueAsString() ) )
      SC.warn( "El valor final debe ser mayor al inicial!" );
    else 
    {
      // && binds before ||, so single-code mode always prints without asking. Sequence mode prints
      // directly only when the start is at or above valorSecActual; for example, with current 121
      // a range of 100 to 110 asks first. Empty fields are rejected above.
      if( Integer.parseInt( valorIni.getValueAsString() ) >= valorSecActual &&  radio.getValueAsString().equals( SECUENCIA_COD ) ||  radio.getValueAsString().equals( UNICO_COD ) )
      {
        System.out.println("Impresión de codigo de barras desde "+valorIni.getValueAsString()+ " hasta "+valorFin.getValueAsString());
        // eventoPDF produces the labels with the template chosen in defineServicioJasper.
        eventoPDF();
        Record temp = new Record();
        // The stored sequence becomes the last printed value, never lower than before, and init()
        // then rereads it. For example, printing 121 to 130 stores 130 and the next start is 131.
        temp.setAttribute( ImpresionCodigoBarrasDS.Fields.sec.toString(), String.valueOf( Math.max( Integer.parseInt( valorFin.getValueAsString() ), valorSecActual - 1 ) ) );
        // Once the update returns, the end is cleared and init runs again, which refetches the
        // sequence and proposes the next start.
        ImpresionCodigoBarrasDS.getInstance().updateData( temp, new DSCallback()
        {
          @Override
          public void execute( DSResponse response, Object rawData, DSRequest request )
          {
            valorFin.clearValue();
            init();
          }
        });
      }
      else
      {
        // Shown when a sequence range starts below the next free number; printing and the sequence
        // update run only if the user answers yes.
        SC.ask( "La secuencias que desea imprimir ya han sido usadas, desea continuar con la impresión? (Secuencia Actual: " + valorSecActual +")", new BooleanCallback()
        {
          @Override
          public void execute( Boolean value )
          {
            if( value )
            {
              System.out.println("Impresión de codigo de barras desde "+valorIni.getValueAsString()+ " hasta "+valorFin.getValueAsString());
              
              eventoPDF();
              Record temp = new Record();
              // Same storage rule as the direct path: the larger of the printed end and the
              // previous stored value is kept.
              temp.setAttribute( ImpresionCodigoBarrasDS.Fields.sec.toString(), String.valueOf( Math.max( Integer.parseInt( valorFin.getValueAsString() ), valorSecActual - 1 ) ) );
              ImpresionCodigoBarrasDS.getInstance().updateData( temp, new DSCallback()
              {
                @Override
                public void execute( DSResponse response, Object rawData, DSRequest request )
                {
                  valorFin.clearValue();
                  init();
                }
              });
            }
          }
        });
      }
    }
  }

  @Override
  protected String defineServicioJasper()
  {
    //Un template por tipo de etiqueta; por defecto la grande
    if( radioTipoLabel != null && radioTipoLabel.getValueAsString().equalsIgnoreCase( ETIQUETA_PEQUENA  ) )
      return "codigo_barras45mm";
    else if( radioTipoLabel != null && radioTipoLabel.getValueAsString().equalsIgnoreCase( ETIQUETA_GRANDE  ) )
      return "codigo_barras";
    else
      return "codigo_barras";
  }
  
}
