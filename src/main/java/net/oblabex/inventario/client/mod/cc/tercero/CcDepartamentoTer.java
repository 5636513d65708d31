/*
 * A searchable pick list of departments that stores the code coddepto, shows and sorts by the name
 * desdepto, and sizes both field and list to 300 pixels.
 */
package net.oblabex.inventario.client.mod.cc.tercero;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.tercero.DepartamentoTerDS;

public class CcDepartamentoTer extends CcBasic {
    private DepartamentoTerDS consultaDS;

    public CcDepartamentoTer() {
        super(DepartamentoTerDS.Fields.coddepto.toString(), "Departamento");

        consultaDS = DepartamentoTerDS.getInstance();
        // The instance itself is used only when its type is QUERY; otherwise the source returned
        // by getConsultaDS() is used.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(DepartamentoTerDS.Fields.desdepto.toString());
        // Only the name column appears in the pick list, so the department code is never shown to
        // the user.
        setPickListFields(nombre);
        setValueField(DepartamentoTerDS.Fields.coddepto.toString());
        setDisplayField(DepartamentoTerDS.Fields.desdepto.toString());
        setSortField(DepartamentoTerDS.Fields.desdepto.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

    }
}
