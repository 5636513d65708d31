/*
 * Combo box over TipoDocumentoDS for picking a document type. The pick list shows documento and
 * descripcion, the value is id_ts_td, and the box shows descripcion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoDocumentoDS;

public class CcTipoDocumento extends CcBasic {

    private TipoDocumentoDS consultaDS = TipoDocumentoDS.getInstance();

    public CcTipoDocumento() {
        super(TipoDocumentoDS.Fields.id_ts_td.toString(), "Tipo Documento");

        // QUERY-typed sources are bound directly; any other type goes through getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        // Documento takes 90 px, leaving about 210 px of the 300-px list for the description;
        // headers come from the data source fields.
        ListGridField car = new ListGridField(TipoDocumentoDS.Fields.documento.toString(), 90);
        ListGridField des = new ListGridField(TipoDocumentoDS.Fields.descripcion.toString());

        setPickListFields(car, des);

        setValueField(TipoDocumentoDS.Fields.id_ts_td.toString());
        setDisplayField(TipoDocumentoDS.Fields.descripcion.toString());
        setSortField(TipoDocumentoDS.Fields.descripcion.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

        setOnClickClear(true);
    }
}
