/*
 * Builds a contract selector over ContratoMCDS in which id_contrato is both the stored and the
 * shown value. The list pairs it with id_vigencia, rows sort by vigencia, and three attribute
 * filters are added after the fields are set.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.contrato.ContratoMCDS;

public class CcContrato extends CcBasic {

	private ContratoMCDS conDS;

	public CcContrato() {
		super(ContratoMCDS.Fields.id_contrato.toString(), "Contrato");
		this.conDS = ContratoMCDS.getInstance();

		// The source is bound directly for QUERY sources; otherwise it is bound through
		// getConsultaDS.
		if (this.conDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.conDS);
		} else {
			setOptionDataSource(this.conDS.getConsultaDS());
		}

		ListGridField car = new ListGridField(ContratoMCDS.Fields.id_contrato.toString());

		ListGridField vig = new ListGridField(ContratoMCDS.Fields.id_vigencia.toString());

		setPickListFields(new ListGridField[] { car, vig });
		setValueField(ContratoMCDS.Fields.id_contrato.toString());
		setDisplayField(ContratoMCDS.Fields.id_contrato.toString());
		setSortField(ContratoMCDS.Fields.id_vigencia.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

		// The id_cen_op filter value is read once, during construction, from the application
		// property named by id_cen_op_log. A later change to that property does not alter the
		// string already passed here.
		addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(), 
				AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// estado and anulado are both fixed to the literal "0".
		addAttributeFilter(ContratoMCDS.Fields.estado.toString(),"0");
		addAttributeFilter(ContratoMCDS.Fields.anulado.toString(),"0");
	}
}
