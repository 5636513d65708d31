/*
 * Combo box over TipoEspacioDS for choosing a space type by description, with its estado in a
 * 70-px column; the value is id_tipo_espacio.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoEspacioDS;

/**
 * Combo Tipo Espacios
 */
public class CcTipoEspacio extends CcBasic {

    private TipoEspacioDS consultaDS = TipoEspacioDS.getInstance();

    public CcTipoEspacio() {
        super(TipoEspacioDS.Fields.id_tipo_espacio.toString(), "Tipo Espacio");

        // QUERY sources are bound directly; any other type is replaced by getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }


        ListGridField car = new ListGridField(TipoEspacioDS.Fields.descripcion.toString());
        // Estado appears only in the pick list, never in the box itself.
        ListGridField est = new ListGridField(TipoEspacioDS.Fields.estado.toString(), 70);

        setPickListFields(car, est);

        setValueField(TipoEspacioDS.Fields.id_tipo_espacio.toString());
        setDisplayField(TipoEspacioDS.Fields.descripcion.toString());
        // Rows sort by description, the same field the box displays, so the list order follows the
        // shown text.
        setSortField(TipoEspacioDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);
    }
}
