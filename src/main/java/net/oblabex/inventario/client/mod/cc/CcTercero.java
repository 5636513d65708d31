/*
 * Combo box over TerceroDS for picking a tercero by document number and razón social, storing
 * id_mae_ter and showing the completo field.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TerceroDS;

public class CcTercero extends CcBasic {

    private TerceroDS consultaDS = TerceroDS.getInstance();

    public CcTercero() {
        super(TerceroDS.Fields.id_mae_ter.toString(), "Tercero");

        // QUERY-typed sources are bound directly; any other type goes through getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField num_doc = new ListGridField(TerceroDS.Fields.num_doc.toString(), 70);
        ListGridField razon_soc = new ListGridField(TerceroDS.Fields.razon_soc.toString());

        setPickListFields(num_doc, razon_soc);

        setValueField(TerceroDS.Fields.id_mae_ter.toString());
        setDisplayField(TerceroDS.Fields.completo.toString());
        setSortField(TerceroDS.Fields.num_doc.toString());
        // No picker icon is shown here, unlike every other combo in this package.
        setShowPickerIcon(false);
        // The 400-px pick list is wider than the 300-px box, leaving 330 px for razon_soc after
        // the 70-px document column.
        setPickListWidth(400);
        setWidth(300);

        setOnClickClear(true);
    }
}
