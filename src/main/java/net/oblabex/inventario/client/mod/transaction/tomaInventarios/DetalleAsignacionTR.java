/*
 * Builds a filter-and-edit screen for the detail lines of one stock-take assignment, on top of
 * CompoundEditorTR and bound to DetalleAsignacionDS. generarFilterItems creates every filter
 * field, and init then wires validators and change handlers onto those same fields. Two
 * multi-select pick lists for rating and shortage status drive two hidden checkboxes that carry
 * the actual filter value. actualizarEstadoItem reacts to the current item action by loading the
 * parent assignment's data into the header, the hidden edit fields and the hidden filter ids, and
 * then re-running the filter.
 */
package net.oblabex.inventario.client.mod.transaction.tomaInventarios;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.AsignacionTomaDS;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.DetAsignacionInitDS;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.DetalleAsignacionDS;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;

public class DetalleAsignacionTR extends CompoundEditorTR {

  /** Atributos generales */
  private CcDateItem fechaReporteIni;
  private CcDateItem fechaReporteFin;
  private CheckboxItem faltante;
  private CheckboxItem calificado;
  /**
   * Multi-select pick list shown to the user; its changed handler copies the choice into the
   * hidden calificado checkbox.
   */
  private SelectItem estadoCalificado;
  private SelectItem estadoFaltante;
  private CcInventarioDV inv;
  /**
   * Hidden filter fields holding the parent assignment and take ids, defaulted from the current
   * record in initFields.
   */
  private CcTextItem asig;
  private CcTextItem toma;
  private CcTercero tercero;
  private CcTipoAlmacenamiento almac;

  /**
   * The labels double as pick-list options and as the strings the changed handlers compare
   * against, so a renamed label must still match in both places.
   */
  protected enum EstadosCalif {
    CALIFICADO("Calificado"), NO_CALIFICADO("No Calificado"), TODOS("Todos");

    private String nombre;

    private EstadosCalif(String nombre) {
      this.nombre = nombre;
    }

    public String getNombre() {
      return nombre;
    }
  }

  protected enum EstadosFaltantes {
    FALTANTE("Faltante"), NO_FALTANTE("No Faltante"), TODOS("Todos");

    private String nombre;

    private EstadosFaltantes(String nombre) {
      this.nombre = nombre;
    }

    public String getNombre() {
      return nombre;
    }
  }


  /**
   * Constructor de la clase
   * 
   */
  public DetalleAsignacionTR() {
    super(DetalleAsignacionDS.getInstance(), true);
    // init reads fields that only generarFilterItems assigns, so it must run after that method has
    // built them.
    init();
  }

  /***
   * Metodo que inicializa los campos y atributos que son necesarios
   * 
   */
  public void init() {

    /** configuracion de los botones de la cabeza */
    getButton3().setVisible(false);
    setVisibleVolverButton(true);
    this.setTitulo("Detalles de Asignación");
    this.setTituloForm(getTituloForm() + " Detalles de Toma F\u00edsica");
    // validador de las fechas
    DateToolSH.validarRangoFechas(fechaReporteIni, fechaReporteFin);

    estadoCalificado.setRedrawOnChange(true);
    // Passes only while at least one option is selected; this backs the required flag set on the
    // pick list.
    CustomValidator val = new CustomValidator() {
      @Override
      protected boolean condition(Object value) {
        return estadoCalificado.getValues().length != 0;
      }
    };
    estadoCalificado.setValidators(val);
    estadoCalificado.addChangedHandler(new ChangedHandler() {

      public void onChanged(ChangedEvent event) {
        String s = estadoCalificado.getValueAsString();
        if (s == null)
          s = "";
        if (s.equals(EstadosCalif.CALIFICADO.getNombre())) {
          calificado.setValue(true);
        }
        else if (s.equals(EstadosCalif.NO_CALIFICADO.getNombre())) {
          calificado.setValue(0);
        }
        else {
          calificado.clearValue();
        }
      }
    });
    // Preselects all three labels, so the required validator passes as soon as the form opens.
    estadoCalificado.setValues(new String[] {EstadosCalif.CALIFICADO.getNombre(),
        EstadosCalif.NO_CALIFICADO.getNombre(), EstadosCalif.TODOS.getNombre()});


    estadoFaltante.setRedrawOnChange(true);
    CustomValidator validadorFaltante = new CustomValidator() {
      @Override
      protected boolean condition(Object value) {
        return estadoFaltante.getValues().length != 0;
      }
    };
    estadoFaltante.setValidators(validadorFaltante);
    // Same label-to-checkbox mapping as the rating handler, applied to the faltante checkbox.
    estadoFaltante.addChangedHandler(new ChangedHandler() {

      public void onChanged(ChangedEvent event) {
        String s = estadoFaltante.getValueAsString();
        if (s == null)
          s = "";
        if (s.equals(EstadosFaltantes.FALTANTE.getNombre())) {
          faltante.setValue(true);
        }
        else if (s.equals(EstadosFaltantes.NO_FALTANTE.getNombre())) {
          faltante.setValue(0);
        }
        else {
          faltante.clearValue();
        }
      }
    });
    estadoFaltante.setValues(new String[] {EstadosFaltantes.FALTANTE.getNombre(),
        EstadosFaltantes.NO_FALTANTE.getNombre(), EstadosFaltantes.TODOS.getNombre()});


    // The checkboxes only carry the value chosen through the pick lists, so they are kept out of
    // view.
    calificado.setVisible(false);
    faltante.setVisible(false);


  }


  @Override
  protected FormItem[] generarFilterItems() {

    // Rango de Fecha Ini Reporte
    fechaReporteIni =
        new CcDateItem(DetalleAsignacionDS.Fields.fecha_ini.toString(), "Fecha Inicial Reporte",
            false);
    // A text field with enforceDate off accepts free text, and it starts empty so no date bound is
    // applied by default.
    fechaReporteIni.setUseTextField(true);
    fechaReporteIni.setEnforceDate(false);
    fechaReporteIni.setValue((String) null);
    // Clicking the field wipes its value, which gives a quick way to drop the bound.
    fechaReporteIni.addClickHandler(new ClickHandler() {

      public void onClick(ClickEvent event) {
        fechaReporteIni.clearValue();

      }
    });

    Validator validadorFechaIni = new CustomValidator() {
      @Override
      protected boolean condition(Object value) {

        // Fails only when the start is set and the end is empty. For example, a start date with no
        // end date shows this field's error, while both empty or both set pass.
        if ((fechaReporteIni.getValue() != null) && (fechaReporteFin.getValue() == null))
          return false;
        return true;
      };

    };
    validadorFechaIni.setErrorMessage("La fecha fin de reporte no puede ser nula");
    fechaReporteIni.setValidators(validadorFechaIni);

    // Rango de Fecha fin Reporte
    fechaReporteFin =
        new CcDateItem(DetalleAsignacionDS.Fields.fecha_fin.toString(), "Fecha Fin Reporte", false);
    fechaReporteFin.setUseTextField(true);
    fechaReporteFin.setEnforceDate(false);
    fechaReporteFin.setValue((String) null);
    fechaReporteFin.addClickHandler(new ClickHandler() {

      public void onClick(ClickEvent event) {
        fechaReporteFin.clearValue();

      }
    });

    Validator validadorFechaFin = new CustomValidator() {
      @Override
      protected boolean condition(Object value) {

        // Mirror of the start-date check: an end date with no start date fails here.
        if ((fechaReporteFin.getValue() != null) && (fechaReporteIni.getValue() == null))
          return false;
        return true;
      };

    };
    validadorFechaFin.setErrorMessage("La fecha inicial de reporte no puede ser nula");
    fechaReporteFin.setValidators(validadorFechaFin);

    // faltante
    faltante = new CheckboxItem(DetalleAsignacionDS.Fields.faltante.toString(), "Faltante");
    // calificado
    calificado = new CheckboxItem(DetalleAsignacionDS.Fields.calificado.toString(), "Calificado");

    tercero = new CcTercero();
    almac = new CcTipoAlmacenamiento();
    // setOnClickClear(true) is set only on this lookup.
    almac.setOnClickClear(true);

    inv = new CcInventarioDV();

    asig =
        new CcTextItem(AsignacionTomaDS.Fields.id_asignacion_toma.toString(), "Asig. Inventario");
    asig.setVisible(false);

    toma =
        new CcTextItem(AsignacionTomaDS.Fields.id_toma_inventario.toString(), "Toma. Inventario");
    toma.setVisible(false);

    String[] estadosCal =
        {EstadosCalif.CALIFICADO.getNombre(), EstadosCalif.NO_CALIFICADO.getNombre(),
            EstadosCalif.TODOS.getNombre()};
    // Field name estadoCalif is not a DetalleAsignacionDS field; the pick list only feeds the
    // hidden calificado checkbox.
    estadoCalificado =
        BuilSelectItem.buildSelectItemMultiplePickList("estadoCalif", "Estado Calificación",
            estadosCal, null);
    estadoCalificado.addClickHandler(new ClickHandler() {

      public void onClick(ClickEvent event) {
        estadoCalificado.clearValue();

      }
    });

    // Required together with the non-empty validator from init, so filtering is blocked while no
    // rating status is selected.
    estadoCalificado.setRequired(true);


    String[] estadoFal =
        {EstadosFaltantes.FALTANTE.getNombre(), EstadosFaltantes.NO_FALTANTE.getNombre(),
            EstadosFaltantes.TODOS.getNombre()};
    estadoFaltante =
        BuilSelectItem.buildSelectItemMultiplePickList("estadoFaltante", "Estado Faltante",
            estadoFal, null);
    estadoFaltante.addClickHandler(new ClickHandler() {

      public void onClick(ClickEvent event) {
        estadoFaltante.clearValue();

      }
    });

    estadoFaltante.setRequired(true);

    // The order of this array is the order the filter fields are returned in.
    FormItem[] items = {fechaReporteIni, fechaReporteFin, almac, tercero, inv, faltante, calificado,
        asig, toma, estadoCalificado, estadoFaltante};
    return items;
  }

  @Override
  protected FormItem[] filterFechas() {
    // rango de fechas

    FormItem[] items = {fechaReporteIni, fechaReporteFin};
    return items;
  }

  @Override
  protected String defineServicioJasper() {
    // Name of the report service used for this screen's Jasper output.
    return "toma_inventario";
  }

  public void actualizarEstadoItem() {
    // After a save, reloads the assignment by both of its ids, replaces the current record with
    // the first row returned and refreshes the header. It then posts that record to
    // DetAsignacionInitDS and filters only once both calls succeed. Any failure shows the error
    // window and stops the chain there.
    if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0 && getRecordItem() != null) {

      Criteria crit =
          new Criteria(AsignacionTomaDS.Fields.id_asignacion_toma.toString(), getRecordItem()
              .getAttribute(AsignacionTomaDS.Fields.id_asignacion_toma.toString()));
      crit.addCriteria(AsignacionTomaDS.Fields.id_toma_inventario.toString(), getRecordItem()
          .getAttribute(AsignacionTomaDS.Fields.id_toma_inventario.toString()));

      AsignacionTomaDS.getInstance().fetchData(crit, new DSCallback() {

        public void execute(DSResponse response, Object rawData, DSRequest request) {
          WinModalError.mostrarMensaje(response, rawData, request);
          if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
            return;

          setRecordItem(response.getData()[0]);
          initFields();
          Record rec = getRecordItem();
          DetAsignacionInitDS.getInstance().addData(rec, new DSCallback() {

            public void execute(DSResponse response, Object rawData, DSRequest request) {
              WinModalError.mostrarMensaje(response, rawData, request);
              if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
                return;

              eventoFiltrarTransaction();

            }
          });


        }
      });
    }
    // INICIALIZAR and ACTUALIZAR refresh the header and filter straight from the current record,
    // without a server round trip.
    if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
      initFields();
      eventoFiltrarTransaction();
    }

    if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getRecordItem() != null) {
      initFields();
      eventoFiltrarTransaction();
    }
  }

  private void initFields() {
    // LinkedHashMap keeps the insertion order of the header entries. Labels map to field names,
    // except the two dates, whose values are already formatted as dd/MM/yyyy text.
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    map.put("No Toma", AsignacionTomaDS.Fields.id_toma_inventario.toString());
    map.put("No Asignación", AsignacionTomaDS.Fields.id_asignacion_toma.toString());
    Date temp = getRecordItem().getAttributeAsDate(AsignacionTomaDS.Fields.fecha_inicio.toString());
    map.put("Fecha Inicio", DateToolSH.formatDate(temp, "dd/MM/yyyy"));

    temp = getRecordItem().getAttributeAsDate(AsignacionTomaDS.Fields.fecha_fin.toString());
    map.put("Fecha Fin", DateToolSH.formatDate(temp, "dd/MM/yyyy"));
    
    map.put("Revisor", AsignacionTomaDS.Fields.completo_res.toString());
    map.put("Espacio", AsignacionTomaDS.Fields.desc_espacio.toString());

    createHtmlHead(map, 2);

    // Copies the parent's ids into hidden edit-form defaults, so each new detail line takes the
    // assignment, take, storage type and third party of the current record.
    FormItem idAsignacion =
        editForm.getField(DetalleAsignacionDS.Fields.id_asignacion_toma.toString());
    idAsignacion.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_asignacion_toma.toString()));
    idAsignacion.setVisible(false);

    FormItem idToma = editForm.getField(DetalleAsignacionDS.Fields.id_toma_inventario.toString());
    idToma.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_toma_inventario.toString()));
    idToma.setVisible(false);

    FormItem tipoAlmac =
        editForm.getField(DetalleAsignacionDS.Fields.id_tipo_almacenamiento.toString());
    tipoAlmac.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_tipo_almacenamiento.toString()));
    tipoAlmac.setVisible(false);

    FormItem ter = editForm.getField(DetalleAsignacionDS.Fields.id_mae_ter.toString());
    ter.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_mae_ter.toString()));
    ter.setVisible(false);


    // Also sets the parent ids as defaults on the hidden filter fields.
    asig.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_asignacion_toma.toString()));

    toma.setDefaultValue(getRecordItem().getAttribute(
        AsignacionTomaDS.Fields.id_toma_inventario.toString()));

  }
}
