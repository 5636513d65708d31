/*
 * Combo box over PaisDS for choosing a country by description, sorted by description and storing
 * id_pais. Unlike most of the sibling combos, it does not call setOnClickClear.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PaisDS;

/**
 * Combo Paises
 */
public class CcPais extends CcBasic {

    private PaisDS consultaDS = PaisDS.getInstance();

    public CcPais() {
        super(PaisDS.Fields.id_pais.toString(), "Pais");

        // QUERY-typed sources are bound directly; for any other type, getConsultaDS() supplies the
        // query source.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        // The single column has no explicit title or width.
        ListGridField nombre = new ListGridField(PaisDS.Fields.descripcion.toString());

        setPickListFields(nombre);

        setValueField(PaisDS.Fields.id_pais.toString());
        setDisplayField(PaisDS.Fields.descripcion.toString());
        setSortField(PaisDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);
    }
}
