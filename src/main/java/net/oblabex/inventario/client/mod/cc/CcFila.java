/*
 * Builds a combo for choosing a row by id, with the box showing completo_fila. The drop-down lists
 * centered code and estado columns around the description, sorted by id.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.FilaDS;

public class CcFila extends CcBasic {
	
	private FilaDS consultaDS;
	
	public CcFila() {
		super(FilaDS.Fields.id_fila.toString(), "Fila");
		consultaDS = FilaDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField cod = new ListGridField(FilaDS.Fields.codigo.toString(), 70);
		cod.setAlign(Alignment.CENTER);
		ListGridField car = new ListGridField(FilaDS.Fields.descripcion.toString());
		ListGridField est = new ListGridField(FilaDS.Fields.estado.toString(), 70);
		est.setAlign(Alignment.CENTER);
		setPickListFields(cod, car, est);
		// The form value is id_fila, which the drop-down never shows; users see the code,
		// description and completo_fila text instead.
		setValueField(FilaDS.Fields.id_fila.toString());
		setDisplayField(FilaDS.Fields.completo_fila.toString());
		setSortField(FilaDS.Fields.id_fila.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
