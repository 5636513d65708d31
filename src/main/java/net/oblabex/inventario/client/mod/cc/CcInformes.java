/*
 * Builds a combo for choosing a report by name, whose stored value is the report's comando. It
 * overrides the pick-list criteria so that the full list shows once a record is selected, while
 * typed text is sent as an "input" criterion.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.log.InformeDS;

public class CcInformes extends CcBasic {
	
	private InformeDS consultaDS;
	
	public CcInformes() {
		super(InformeDS.Fields.id_credencial.toString(), "Funcionalidades");
		consultaDS = InformeDS.getInstance();
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nombre = new ListGridField(InformeDS.Fields.nombre.toString());
		setPickListFields(nombre);
		// The value field is comando, not the id_credencial field given to CcBasic, so the form
		// receives the command text.
		setValueField(InformeDS.Fields.comando.toString());
		setDisplayField(InformeDS.Fields.nombre.toString());
		setSortField(InformeDS.Fields.nombre.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * Returns null when the box has no value, and an empty Criteria when a record is selected, so
	 * reopening lists everything. Otherwise non-empty text gives Criteria("input", text), e.g.
	 * "ven" gives input=ven, and empty text gives an empty Criteria.
	 */
	@Override
	protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        if (getValue() == null) {
        	return crit;
        } else if (getSelectedRecord() != null) {
        	crit = new Criteria();
        	return crit;
        }
        // crit is still null at this point, so this starts from an empty Criteria, which empty
        // input returns unchanged.
        if (crit == null) crit = new Criteria();
        String input = getValueAsString();
        if (input.length() != 0) {
        	crit = new Criteria("input", input);
        }
        return crit;
    }
	
}
