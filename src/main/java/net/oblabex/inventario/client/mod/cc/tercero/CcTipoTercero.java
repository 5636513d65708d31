/*
 * A searchable pick list of third-party types whose lookups are always restricted to rows with
 * es_pos equal to Estado.TRUE, with any typed text added as an extra filter. CCTipoDocTercero can
 * hold an instance of it and read its value to narrow the document types it offers.
 */
package net.oblabex.inventario.client.mod.cc.tercero;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.tercero.TipoTerceroDS;

/**
 * Campo de lista de seleccion con busqueda para el el tipo tercero
 */
public class CcTipoTercero extends CcBasic {

    private BaseDataSource consultaDS;

    public CcTipoTercero() {
        super(TipoTerceroDS.Fields.id_tip_ter.toString(), "Tipo Tercero");

        consultaDS = TipoTerceroDS.getInstance();
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField desc = new ListGridField(TipoTerceroDS.Fields.desc_ter.toString());
        ListGridField estado =new ListGridField(TipoTerceroDS.Fields.es_pos.toString());
        // Only desc_ter is displayed in the list; es_pos and razon_soc stay hidden.
        estado.setHidden(true);
        ListGridField vUnitario = new ListGridField(TipoTerceroDS.Fields.razon_soc.toString());
        vUnitario.setHidden(true);
        setPickListFields(desc,estado,vUnitario);

        setValueField(TipoTerceroDS.Fields.id_tip_ter.toString());
        setDisplayField(TipoTerceroDS.Fields.desc_ter.toString());
        setSortField(TipoTerceroDS.Fields.desc_ter.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        // There are three cases: an empty field, a selected record, or typed text with no
        // selection. Each builds a fresh Criteria carrying the es_pos filter, so the restriction
        // never depends on earlier calls.
        Criteria crit = null;
        if (getValue() == null)//aun no tiene valor y todavia no he hecho busquedas
        {
            crit = new Criteria();
            crit.addCriteria(TipoTerceroDS.Fields.es_pos.toString(),Estado.TRUE.getEstado());
            return crit;
        }
        if (getSelectedRecord() != null)//ya tiene un valor selecionado
        {
            crit = new Criteria();
            crit.addCriteria(TipoTerceroDS.Fields.es_pos.toString(),Estado.TRUE.getEstado());
            return crit;
        } else   //hay texto escrito pero aun no se ha seleccionado
        {
            // crit is still null on this path, so the es_pos filter is always added here before
            // any typed text.
            if (crit == null) {
                crit = new Criteria();
                crit.addCriteria(TipoTerceroDS.Fields.es_pos.toString(),Estado.TRUE.getEstado());
            }

            // Example: typing "nat" with no selection yields {es_pos: Estado.TRUE.getEstado(),
            // input: "nat"}; an empty string leaves only the es_pos filter.
            String input = getValueAsString();
            if (input.length() != 0) {
                crit.addCriteria("input", input);
            }


        }
        return crit;

    }

}
