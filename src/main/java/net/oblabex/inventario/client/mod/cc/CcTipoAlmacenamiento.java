/*
 * Combo box over TipoAlmacenamientoDS listing each storage type with its depreciable column. The
 * value is id_tipo_almacenamiento and the box shows the description; setOnClickClear is not
 * called.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;

/**
 * Combo Tipo Almacenamiento
 */
public class CcTipoAlmacenamiento extends CcBasic {

    private TipoAlmacenamientoDS consultaDS = TipoAlmacenamientoDS.getInstance();

    public CcTipoAlmacenamiento() {
        super(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString(), "Tipo Almacenamiento");

        // QUERY sources are bound directly; any other type is replaced by getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField car = new ListGridField(TipoAlmacenamientoDS.Fields.descripcion.toString());
        // The variable named des holds the depreciable column, centered in 70 px, while car holds
        // the description.
        ListGridField des = new ListGridField(TipoAlmacenamientoDS.Fields.depreciable.toString(), 70);
        des.setAlign(Alignment.CENTER);

        setPickListFields(car, des);

        setValueField(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento.toString());
        setDisplayField(TipoAlmacenamientoDS.Fields.descripcion.toString());
        setSortField(TipoAlmacenamientoDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        // The 350-px pick list minus 70 leaves about 280 px for the description.
        setPickListWidth(350);
        setWidth(300);
    }
}
