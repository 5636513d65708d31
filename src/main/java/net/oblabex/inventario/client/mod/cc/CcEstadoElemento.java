/*
 * Builds a combo for choosing an element state by id. The box shows its name, and the drop-down
 * lists the name plus an evaluation column headed "Evaluación".
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.EstadoElementoDS;

public class CcEstadoElemento extends CcBasic {
	
	private EstadoElementoDS consultaEstado;
	
	public CcEstadoElemento() {
		super(EstadoElementoDS.Fields.id_estado_elemento.toString(), "Estado Elemento");
		consultaEstado = EstadoElementoDS.getInstance();
		// A QUERY-type source is bound directly; other types supply their getConsultaDS() source.
		if (consultaEstado.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaEstado);
		} else {
			setOptionDataSource(consultaEstado.getConsultaDS());
		}
		ListGridField nombreE = new ListGridField(EstadoElementoDS.Fields.nombre.toString());
		ListGridField eval = new ListGridField(EstadoElementoDS.Fields.evaluacion.toString(), "Evaluación", 70);
		setPickListFields(nombreE, eval);
		setValueField(EstadoElementoDS.Fields.id_estado_elemento.toString());
		setDisplayField(EstadoElementoDS.Fields.nombre.toString());
		// Rows are ordered by evaluacion rather than by the displayed name, so the list need not
		// read alphabetically.
		setSortField(EstadoElementoDS.Fields.evaluacion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}

}
