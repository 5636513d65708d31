/*
 * A searchable pick list of legal natures for a third party. It stores id_nat_jur, shows desc_jur
 * in the field, and lists codigo beside desc_jur sorted by codigo. It draws from a data source
 * chosen by the same QUERY-type check the other tercero pick lists use.
 */
package net.oblabex.inventario.client.mod.cc.tercero;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.tercero.NaturalezaJuridicaDS;

/**
 * Seleccionar la naturaleza juridica de un tercero
 */
public class CcNaturalezaJuridica extends CcBasic {

    private BaseDataSource consultaDS;

    public CcNaturalezaJuridica() {
        super(NaturalezaJuridicaDS.Fields.id_nat_jur.toString(), "Naturaleza Juridica");

        consultaDS = NaturalezaJuridicaDS.getInstance();

        // Non-QUERY sources are swapped for the one returned by getConsultaDS().
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField desc = new ListGridField(NaturalezaJuridicaDS.Fields.codigo.toString());
        ListGridField vUnitario = new ListGridField(NaturalezaJuridicaDS.Fields.desc_jur.toString());
        setPickListFields(desc, vUnitario);

        setValueField(NaturalezaJuridicaDS.Fields.id_nat_jur.toString());
        setDisplayField(NaturalezaJuridicaDS.Fields.desc_jur.toString());
        setSortField(NaturalezaJuridicaDS.Fields.codigo.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);

    }


}
