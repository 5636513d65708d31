/*
 * Lists physical stock takes, filtered by a required registration date range and a multi-select
 * state picklist, with actions to open a take's assignments and to close it. init relies on the
 * items that generarFilterItems has already built, and wires the picklist so each change is
 * translated into values for two hidden fields, estado and anulado, which carry the state filter.
 * Button 4 hands the selected record to a new AsignacionTomaTR child, and button 5 posts the
 * selected record to the close service and filters again on success.
 */
package net.oblabex.inventario.client.mod.transaction.tomaInventarios;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.TomaCierreDS;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.TomaInventarioDS;

/**
 * List of physical stock takes, with actions to open their assignments and to close a stock take.
 */
public class TomaInventarioTR extends CompoundEditorTR {

  /**
   * Holds the child transaction from the last press of button 4; each press replaces it with a new
   * instance.
   */
  private GenericTransaction asignacionToma;
  private CcDateItem fechaIni;
  private CcDateItem fechaFin;
  /**
   * estado and anulado are hidden and get their values only from the picklist's changed handler,
   * never from the user.
   */
  private CcTextItem estado;
  private CcTextItem anulado;
  private SelectItem estadoCompleto;

  /**
   * Each display name is both a picklist option and the substring the changed handler searches
   * for, so a rename changes both together.
   */
  protected enum Estados {
    ABIERTO("Abierto"), CERRADO("Cerrado"), ANULADO("Anulado");

    private String nombre;

    private Estados(String nombre) {
      this.nombre = nombre;
    }

    public String getNombre() {
      return nombre;
    }
  }

  public TomaInventarioTR() {
    super(TomaInventarioDS.getInstance());
    init();
  }

  /**
   * init dereferences estadoCompleto and the date items, so generarFilterItems must already have
   * built them.
   */
  private void init() {
    // Button 4 opens the assignments and button 5 closes the selected stock take.
    getButton2().setVisible(false);
    getButton3().setVisible(false);
    
    getButton4().setVisible(true);
    getButton4().setTitle("Asignaciones");
    getButton4().setWidth(130);
    getButton4().setIcon("./icon/view.png");

    // Cerrar Toma
    getButton5().setVisible(true);
    getButton5().setTitle("Cerrar Toma");
    getButton5().setIcon("./icon/start.png");
    getButton5().setWidth(130);
    // Nombre del Form
    setTituloForm(getTituloForm() + " Toma F\u00edsica de Inventarios");

    // Validador de fechas
    DateToolSH.validarRangoFechas(fechaIni, fechaFin);
    setTitulo("Toma Física de Inventarios");

    estadoCompleto.setRedrawOnChange(true);
    CustomValidator val = new CustomValidator() {
      @Override
      protected boolean condition(Object value) {
        // Clicking the picklist empties it, so this check is what stops the form from being
        // submitted with no state chosen.
        return estadoCompleto.getValues().length != 0;
      }
    };
    estadoCompleto.setValidators(val);
    estadoCompleto.addChangedHandler(new ChangedHandler() {

      public void onChanged(ChangedEvent event) {
        // The options are matched with contains, so the order in which they were selected does not
        // matter.
        String s = estadoCompleto.getValueAsString();
        if (s == null)
          s = "";
        if (s.contains(Estados.ANULADO.getNombre())) {
          if (!s.contains(Estados.ABIERTO.getNombre()) && !s.contains(Estados.CERRADO.getNombre()))
            anulado.setValue(Estado.TRUE.getEstado());
          else
            anulado.setValue(Estado.TODOS.getEstado());
        }
        else
          anulado.setValue(Estado.FALSE.getEstado());
        if (s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre()))
          estado.setValue(Estado.TODOS.getEstado());
        else if (s.contains(Estados.ABIERTO.getNombre()))
          estado.setValue(Estado.TRUE.getEstado());
        else if (s.contains(Estados.CERRADO.getNombre()))
          estado.setValue(Estado.FALSE.getEstado());
        else
          estado.setValue("");

      }
    });
    // Start with all three options selected, so the validator passes on first display.
    estadoCompleto.setValues(new String[] {Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(),
        Estados.ANULADO.getNombre()});

  }

  @Override
  protected FormItem[] generarFilterItems() {
    String[] estados =
        {Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre()};
    estadoCompleto =
        BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, null);
    estadoCompleto.addClickHandler(new ClickHandler() {

      // The whole selection is cleared on click so the user picks the states again; the changed
      // handler then recomputes the hidden values.
      public void onClick(ClickEvent event) {
        estadoCompleto.clearValue();

      }
    });

    estadoCompleto.setRequired(true);

    // The hidden items use the data source field names, so the values derived from the picklist
    // sit under those names.
    estado = new CcTextItem(TomaInventarioDS.Fields.estado.toString(), "Estado");
    estado.setVisible(false);

    anulado = new CcTextItem(TomaInventarioDS.Fields.anulado.toString(), "Anulado");
    anulado.setVisible(false);

    fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
    fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);

    // Both ends of the registration range are required, unlike the optional report dates of the
    // detail screen.
    fechaIni.setRequired(true);
    fechaFin.setRequired(true);

    FormItem[] items = {fechaIni, fechaFin, estado, anulado, estadoCompleto};
    return items;
  }

  @Override
  protected FormItem[] filterFechas() {
    // rango de fechas

    FormItem[] items = {fechaIni, fechaFin};
    return items;
  }

  @Override
  protected String defineServicioJasper() {
    return null;
  }

  /**
   * The action and the selected record are set before invocarHijo, so they are in place when the
   * child transaction is invoked.
   */
  protected void eventoBoton4() {
    // A fresh child is created and registered on every press, so it starts from the record passed
    // below.
    asignacionToma = new AsignacionTomaTR();
    this.addTransaction(asignacionToma);
    this.setAccionItem(ConstanteItem.INICIALIZAR);
    this.setRecordItem(this.getSelectedRecord());
    this.invocarHijo(asignacionToma);
  }

  @Override
  protected void eventoBoton5() {
    // The selected record is sent to the close service. On success the list is filtered again so
    // it shows the new state. A failure only shows the error message.
    TomaCierreDS.getInstance().addData(this.getSelectedRecord(), new DSCallback() {

      public void execute(DSResponse response, Object rawData, DSRequest request) {
        WinModalError.mostrarMensaje(response, rawData, request);

        if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
          return;

        // The success message is shown before the list is filtered again.
        AlertMessagePanel.getInstance().successfulMessage("La toma fue cerrada exitosamente!");
        eventoFiltrarTransaction();

      }
    });

  }
}
