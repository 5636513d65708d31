/*
 * Screen for editing and filtering class parts stored through PartesClaseDS. Before editing, it
 * narrows the class picker to the current line and the catalog picker to the current class through
 * attribute filters. The filter area offers line and class pickers in which the class choices
 * follow the selected line, with "0" used as the line filter when no line is selected. There are
 * no date filters and no report service.
 */
package net.oblabex.inventario.client.mod.simple;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.parametrica.PartesClaseDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogo;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcLinea;

public class PartesClaseCe extends CompoundEditorTR {

  public PartesClaseCe() {
    super(PartesClaseDS.getInstance());
    init();
  }

  private void init() {
    setTitulo("Partes Clase");
    getButton3().setVisible(true);
    // Cascading filters applied before editing; each narrowing happens only when the parent field
    // has a value, otherwise the picker keeps whatever filter it already had.
    setAccionesPreEditado(new PostSecuencia() {
      public void accionesPostSecuencia() {
        CcLinea linea;
        CcClase clase;
        CcCatalogo catalogo;
        linea =
            (CcLinea)
                editForm.getField(PartesClaseDS.Fields.id_linea.toString());
        clase =
            (CcClase)
                editForm.getField(PartesClaseDS.Fields.id_clase.toString());
        catalogo =
            (CcCatalogo)
                editForm.getField(
                    PartesClaseDS.Fields.id_catalogo.toString());
        if (linea.getValue() != null) {
          // The line id is concatenated with "" to pass it as text to the filter.
          clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(),
              linea.getValue() + "");
        }
        if (clase.getValue() != null) {
          catalogo.addAttributeFilter(
              PartesClaseDS.Fields.id_clase.toString(), clase.getValue()
                  + "");
        }
      }
    });

  }

  @Override
  protected FormItem[] generarFilterItems() {
    // Declared final so the anonymous handlers below can reach both pickers.
    final CcLinea linea = new CcLinea();
    final CcClase clase = new CcClase();
    // Clicking the line picker clears both pickers and filters classes by line "0", so the class
    // list stays narrowed to that value until a line is chosen again.
    linea.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        linea.clearValue();
        clase.clearValue();
        clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(), "0");
      }
    });
    linea.addChangedHandler(new ChangedHandler() {
      @Override
      public void onChanged(ChangedEvent event) {
        // With no selected record, for example after clearing, the class filter falls back to "0";
        // otherwise it uses the chosen line's id_linea.
        if (linea.getSelectedRecord() == null) {
          clase.addAttributeFilter(PartesClaseDS.Fields.id_linea.toString(),
              "0");
          return;
        }
        clase.addAttributeFilter(
            PartesClaseDS.Fields.id_linea.toString(),
            linea.getSelectedRecord().getAttribute(
                LineaDS.Fields.id_linea.toString()));
      }
    });

    FormItem[] array = { linea, clase };

    return array;
  }

  @Override
  protected FormItem[] filterFechas() {
    return null;
  }

  @Override
  protected String defineServicioJasper() {
    // No report service is defined for this screen.
    return null;
  }

}
