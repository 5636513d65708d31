package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/** A filter form whose Filtrar shows the Canvas of visualizarComponent() (a drill-down). */
public abstract class ConsultaTR extends ConsultaGenerica {

	protected CellFormat format = new CellFormat();

	public ConsultaTR() {
	}

	public abstract Canvas visualizarComponent();
}
