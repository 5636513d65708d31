/*
 * Parent screen that lists operation centres from CentroOperacionDS and opens the user-assignment
 * screen for the chosen centre. The child AsignacionUsuCenOp is built by the field initializer and
 * registered in the constructor before init hides the unused buttons. Selecting a row stores it as
 * the record item and enables button 1, which invokes the child.
 */
package net.oblabex.inventario.client.mod.transaction.usrCenOp;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;

/**
 * @description Declaración de la transacción padre de Asignar usuarios a
 *              Centros de operación.
 */
public class UsuarioCenOpTR extends FiltroGeneralTR {

	/**
	 * The child screen is created once with this screen and reused on every invocation.
	 */
	GenericTransaction asignacionUsuCenOp = new AsignacionUsuCenOp();

	public UsuarioCenOpTR() {
		super(CentroOperacionDS.getInstance());
		addTransaction(asignacionUsuCenOp);

		init();
	}

	private void init() {

		setTitulo("Usuarios por Centro Operación");

		getButton1().setTitle("Asignar Usuarios");
		getButton1().setWidth(200);
		// Button 1 starts disabled, and cambiaSelectedRecord enables it only while a row is
		// selected.
		getButton1().setDisabled(true);
		getButton1().setIcon("./icon/add.png");

		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

		// A null record means the selection was cleared, so the button is disabled and the
		// previous record item is left unchanged.
		if (listGridRecord == null) {
			getButton1().disable();
			return;
		}
		getButton1().enable();
		setRecordItem(listGridRecord);
	}

	@Override
	protected FormItem[] generarFilterItems() {

		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {
		invocarHijo(asignacionUsuCenOp);
	}
}
