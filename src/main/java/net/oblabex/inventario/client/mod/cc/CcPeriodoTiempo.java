/*
 * Combo box over PeriodoTiempoDS for choosing a time range by its description. The value is
 * id_periodo_tiempo and rows are sorted by description.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.PeriodoTiempoDS;

public class CcPeriodoTiempo extends CcBasic {

    private PeriodoTiempoDS periodoTiempoDS = PeriodoTiempoDS.getInstance();

    public CcPeriodoTiempo() {
        super(PeriodoTiempoDS.Fields.id_periodo_tiempo.toString(),
                "Rango");

        // QUERY-typed sources are bound directly; any other type is replaced by getConsultaDS().
        if (periodoTiempoDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(periodoTiempoDS);
        } else {
            setOptionDataSource(periodoTiempoDS.getConsultaDS());
        }

        // A single untitled description column is both the only pick list column and the display
        // field.
        ListGridField car = new ListGridField(PeriodoTiempoDS.Fields.descripcion.toString());

        setPickListFields(car);

        setValueField(PeriodoTiempoDS.Fields.id_periodo_tiempo.toString());
        setDisplayField(PeriodoTiempoDS.Fields.descripcion.toString());
        setSortField(PeriodoTiempoDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(150);
        setWidth(150);

        setOnClickClear(true);
    }
}
