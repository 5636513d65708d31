/*
 * Combo box over OpeBdDS for picking a bitácora operation by its description, sorted by id_ope_bd.
 * It overrides getPickListFilterCriteria, so the criteria used to load the pick list depend on
 * what is currently in the box.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.log.OpeBdDS;

/**
 * Combo Operaciones de bitacora
 */
public class CcOpeBd extends CcBasic {

    private OpeBdDS consultaDS = OpeBdDS.getInstance();

    public CcOpeBd() {
        super(OpeBdDS.Fields.id_ope_bd.toString(), "Operaciones");

        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(OpeBdDS.Fields.des_ope_bd.toString());

        setPickListFields(nombre);

        setValueField(OpeBdDS.Fields.id_ope_bd.toString());
        setDisplayField(OpeBdDS.Fields.des_ope_bd.toString());
        setSortField(OpeBdDS.Fields.id_ope_bd.toString());
        setShowPickerIcon(true);
        setPickListWidth(300);
        setWidth(300);
    }

    /**
     * Returns null when the value is null and empty Criteria once a record is selected. Otherwise
     * it returns an "input" criterion holding the typed text: typing "ent" with nothing selected
     * gives {input: "ent"}.
     */
    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        if (getValue() == null) {
            return crit;
        }

        if (getSelectedRecord() != null) {
            return new Criteria();
        }

        if (crit == null) {
            crit = new Criteria();
        }

        String input = getValueAsString();

        // When the text is empty, the empty Criteria built above is returned instead.
        if (input.length() != 0) {
            crit = new Criteria("input", input);
        }
        return crit;
    }
}
