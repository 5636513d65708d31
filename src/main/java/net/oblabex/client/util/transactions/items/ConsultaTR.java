package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * A filter form whose Filtrar shows the Canvas of visualizarComponent() (a drill-down), with the
 * report buttons. Buttons 1-4 are hidden until a screen shows them.
 */
public abstract class ConsultaTR extends ConsultaGenerica {

	protected CellFormat format = new CellFormat();

	public ConsultaTR() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	public abstract Canvas visualizarComponent();

	/** Filtrar: when the filter form is valid, a new result replaces the previous one. */
	@Override
	public void eventoFiltrarTransaction() {
		if (!getFilterForm().validate())
			return;
		Canvas resultado = visualizarComponent();
		for (Canvas c : getResultadosLayout().getMembers()) {
			getResultadosLayout().removeMember(c);
			c.destroy();
		}
		if (resultado != null)
			getResultadosLayout().addMember(resultado);
	}
}
