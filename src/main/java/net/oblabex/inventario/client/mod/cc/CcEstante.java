/*
 * Builds a combo for choosing a shelf by id. The drop-down shows the shelf description with
 * centered block, body and row codes and the estado, and the box shows the completo_estante text.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.EstanteDS;

public class CcEstante extends CcBasic {
	
	private EstanteDS consultaDS;
	
	public CcEstante() {
		super(EstanteDS.Fields.id_estante.toString(), "Estante");
		consultaDS = EstanteDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		// Explicit titles label these columns "Estante", "Bloque", "Cuerpo" and "Fila" instead of
		// leaving the titles to the data source's field definitions.
		ListGridField car = new ListGridField(EstanteDS.Fields.descripcion.toString(), "Estante");
		ListGridField codigo_bloque = new ListGridField(EstanteDS.Fields.codigo_bloque.toString(), "Bloque", 80);
		codigo_bloque.setAlign(Alignment.CENTER);
		ListGridField codigo_cuerpo = new ListGridField(EstanteDS.Fields.codigo_cuerpo.toString(), "Cuerpo", 80);
		codigo_cuerpo.setAlign(Alignment.CENTER);
		ListGridField codigo_fila = new ListGridField(EstanteDS.Fields.codigo_fila.toString(), "Fila", 80);
		codigo_fila.setAlign(Alignment.CENTER);
		ListGridField est = new ListGridField(EstanteDS.Fields.estado.toString(), 70);
		est.setAlign(Alignment.CENTER);
		setPickListFields(car, codigo_bloque, codigo_cuerpo, codigo_fila, est);
		setValueField(EstanteDS.Fields.id_estante.toString());
		setDisplayField(EstanteDS.Fields.completo_estante.toString());
		setShowPickerIcon(true);
		// At 450 pixels the drop-down is half again as wide as the 300-pixel box; the three code
		// columns take 80 pixels each and estado takes 70.
		setPickListWidth(450);
		setWidth(300);
		setOnClickClear(true);
	}

}
