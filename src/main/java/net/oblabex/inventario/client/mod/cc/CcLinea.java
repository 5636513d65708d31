/*
 * Combo box over LineaDS whose pick list shows each línea's digitos and description, with id_linea
 * kept as the value.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;

public class CcLinea extends CcBasic {

    private LineaDS consultaDS = LineaDS.getInstance();

    public CcLinea() {
        super(LineaDS.Fields.id_linea.toString(), "Línea");

        // A data source that is not of type QUERY is replaced by its getConsultaDS() query source.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        // No titles are passed here, so the column headers come from the data source's field
        // definitions.
        ListGridField car = new ListGridField(LineaDS.Fields.digitos.toString(), 90);
        ListGridField des = new ListGridField(LineaDS.Fields.descripcion.toString());

        setPickListFields(car, des);

        setValueField(LineaDS.Fields.id_linea.toString());
        setDisplayField(LineaDS.Fields.descripcion.toString());
        // Rows are ordered by digitos, while the box itself shows the description.
        setSortField(LineaDS.Fields.digitos.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);
    }
}
