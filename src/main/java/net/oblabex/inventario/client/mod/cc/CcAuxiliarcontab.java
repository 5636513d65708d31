/*
 * Sets up a picker of accounting auxiliaries from AuxiliarContabDS. Each list row shows the code
 * and the name, the chosen row stores cod_aux, and the box shows the combined completo field.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.report.contab.AuxiliarContabDS;

public class CcAuxiliarcontab extends CcBasic {

	private AuxiliarContabDS consultaDS;

	public CcAuxiliarcontab() {
		super(AuxiliarContabDS.Fields.cod_aux.toString(), "Auxiliar");
		this.consultaDS = AuxiliarContabDS.getInstance();

		// The source itself is used when it is a QUERY type; otherwise its getConsultaDS
		// counterpart is used.
		if (this.consultaDS.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.consultaDS);
		} else {
			setOptionDataSource(this.consultaDS.getConsultaDS());
		}

		ListGridField cod_aux = new ListGridField(
				AuxiliarContabDS.Fields.cod_aux.toString(), 80);
		cod_aux.setAlign(Alignment.CENTER);
		ListGridField nom_aux = new ListGridField(
				AuxiliarContabDS.Fields.nom_aux.toString());

		setPickListFields(new ListGridField[] { cod_aux, nom_aux });
		setValueField(AuxiliarContabDS.Fields.cod_aux.toString());
		setDisplayField(AuxiliarContabDS.Fields.completo.toString());
		setSortField(AuxiliarContabDS.Fields.cod_aux.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);

		// Hands a fixed id_cia value of "1" to the inherited addAttributeFilter; it is a literal
		// here, not read from application properties.
		addAttributeFilter("id_cia", "1");
	}
}
