/*
 * Month selector over PeriodoDS, preselected with the period that ServicesPropertiesHandler
 * reports. Rows show periodo and are sorted by id_meses, which is also the stored value.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PeriodoDS;

/**
 * Combo Periodo (mes), iniciado con el periodo actual
 */
public class CcPeriodo extends CcBasic {

    private PeriodoDS consultaDS = PeriodoDS.getInstance();

    public CcPeriodo() {
        super(PeriodoDS.Fields.id_meses.toString(), "Mes");

        // QUERY sources are bound as they are; any other type goes through getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField des = new ListGridField(PeriodoDS.Fields.periodo.toString());

        setPickListFields(des);

        setValueField(PeriodoDS.Fields.id_meses.toString());
        setDisplayField(PeriodoDS.Fields.periodo.toString());
        setSortField(PeriodoDS.Fields.id_meses.toString());
        setShowPickerIcon(true);
        // The pick list and the box both use 100 px, narrower than the 300 px of most sibling
        // combos.
        setPickListWidth(100);
        setWidth(100);

        setOnClickClear(true);

        // This runs after setValueField, so the handler's period is treated as an id_meses value.
        setValue(ServicesPropertiesHandler.getInstance().getPeriodo());
    }
}
