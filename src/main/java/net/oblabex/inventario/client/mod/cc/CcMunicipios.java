/*
 * Combo box over MunicipiosDS for choosing a municipality. The pick list shows the name and
 * codmun_text, the stored value is codmun, and the box shows the name.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.MunicipiosDS;

public class CcMunicipios extends CcBasic {

    private MunicipiosDS consultaDS = MunicipiosDS.getInstance();

    public CcMunicipios() {
        super(MunicipiosDS.Fields.codmun.toString(), "Municipios");

        // QUERY-typed sources are bound directly; any other type goes through getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField car = new ListGridField(MunicipiosDS.Fields.municipio.toString());
        // The 70-px code column shows codmun_text rather than codmun, so the list shows the text
        // form while codmun stays the value.
        ListGridField des = new ListGridField(MunicipiosDS.Fields.codmun_text.toString(), 70);

        setPickListFields(car, des);

        setValueField(MunicipiosDS.Fields.codmun.toString());
        setDisplayField(MunicipiosDS.Fields.municipio.toString());
        setSortField(MunicipiosDS.Fields.municipio.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);
    }
}
