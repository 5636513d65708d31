/*
 * A searchable pick list of identification document types for a third party, optionally narrowed
 * by the type chosen in a linked CcTipoTercero. The constructor wires the data source and the
 * pick-list columns. getPickListFilterCriteria is then asked for criteria each time the list
 * filters. It reads the linked field's current value at that moment, so changing the third-party
 * type takes effect on the next lookup.
 */
package net.oblabex.inventario.client.mod.cc.tercero;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.tercero.TipoDocTerceroDS;

/**
 * Seleccionar el TipoDocumentoTercero para un tercero
 */
public class CCTipoDocTercero extends CcBasic {

    private BaseDataSource consultaDS;
    /**
     * May be null, in which case no type filter is applied.
     */
    private CcTipoTercero tipoTercero;

    public CCTipoDocTercero(CcTipoTercero tipoTercero) {
        super(TipoDocTerceroDS.Fields.id_tipo_identificacion.toString(), "Tipo de Documento");
        //el tipo tercero se usa para filtrar la lista
        this.tipoTercero = tipoTercero;

        consultaDS = TipoDocTerceroDS.getInstance();

        // A QUERY-typed data source feeds the list directly; any other type hands over the source
        // returned by its getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(TipoDocTerceroDS.Fields.abreviatura.toString(), 50);
        ListGridField desc = new ListGridField(TipoDocTerceroDS.Fields.descripcion.toString());
        ListGridField vUnitario = new ListGridField(TipoDocTerceroDS.Fields.id_tip_ter.toString());
        // Hidden from view, though id_tip_ter is the attribute the type filter below matches on.
        vUnitario.setHidden(true);
        setPickListFields(nombre, desc, vUnitario);

        setValueField(TipoDocTerceroDS.Fields.id_tipo_identificacion.toString());
        setDisplayField(TipoDocTerceroDS.Fields.descripcion.toString());
        setSortField(TipoDocTerceroDS.Fields.abreviatura.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        // Example: linked type "2" and typed text "CE" with nothing selected gives {id_tip_ter:
        // "2", input: "CE"}; no linked type and an empty field returns null, meaning no filter at
        // all.
        Criteria crit = null;
        if (tipoTercero!=null&&tipoTercero.getValue()!=null) {
            crit = new Criteria();
            crit.addCriteria(TipoDocTerceroDS.Fields.id_tip_ter.toString(), tipoTercero.getValueAsString());
        }


        if (getValue() == null)//aun no tiene valor y todavia no he hecho busquedas
        {
            return crit;
        }


        if (getSelectedRecord() != null)//ya tiene un valor selecionado
        {
            return crit;
        } else  //hay texto escrito pero aun no se ha seleccionado
        {
            if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString(); //porque filtra el contenido de inputvalue
            if (input.length() != 0) {
                crit.addCriteria("input", input);
            }

        }
        return crit;

    }
}
