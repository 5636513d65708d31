/*
 * Drives the purchasing screens in a browser through Selenium and SmartClient scripts run by js,
 * and checks each step against row counts from filasDelStandIn. Cotizaciones are created, priced,
 * closed, annulled and downloaded, contracts of both kinds are built from a cotización, a supplier
 * is rated, and purchase entries assign contract lines, register parts and close. Every test
 * starts by logging in with ingresar, either directly or through detalleIngresoDevolutivo or
 * crearMovimiento, and then opens its menu entry. The private helpers wrap pick lists, grid row
 * editors and the date filters, and most of them wait on the page because SmartClient draws and
 * saves asynchronously.
 */
package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * The purchasing chain after the solicitud: cotización, contracts, supplier rating and the purchase
 * entry (contract lines moved into the movement, parts, closing), with the checks made on the way.
 */
class ComprasTest extends NavegadorBase {

	/** Opens the pick list of a combo item and chooses the row showing that text. */
	private void elegir(String nombre, String fila) {
		// The script relies on f and n from the FORMULARIO prefix, with n bound to the item name
		// passed as the extra argument.
		js(FORMULARIO + "f.getItem(n).showPickList();", nombre);
		// Matches elements whose own trimmed text equals the row text exactly, so a row reading
		// only "3" is not confused with longer text that contains it.
		By por = By.xpath(".//*[normalize-space(text())='" + fila + "']");
		// Searches only inside the drawn pick list's clip handle, so the same text elsewhere on
		// the page is never clicked; while nothing matches, the lambda returns null and the wait
		// polls again.
		espera.until(d -> {
			WebElement lista = (WebElement) js(FORMULARIO + "var p = f.getItem(n).pickList; return p && p.isDrawn() ? p.getClipHandle() : null;", nombre);
			return lista == null ? null : lista.findElements(por).stream().filter(WebElement::isDisplayed).findFirst().orElse(null);
		}).click();
		// The click only starts the selection, so the helper waits for the item to hold a value
		// before the caller fills the next field.
		espera.until(d -> js(FORMULARIO + "return f.getItem(n).getValue() != null;", nombre).equals(true));
	}

	/** Chooses a pick-list row with the keyboard: its text typed, then down and Enter. */
	private void escoger(String nombre, String fila) {
		// Focusing the item and typing filters its pick list to rows matching the text.
		js(FORMULARIO + "f.getItem(n).focusInItem();", nombre);
		new Actions(driver).sendKeys(fila).perform();
		// Arrow-down and Enter are sent only after texto(fila) returns for the typed text, so they
		// act on the filtered list and pick its first row.
		texto(fila);
		new Actions(driver).sendKeys(Keys.ARROW_DOWN, Keys.ENTER).perform();
		espera.until(d -> js(FORMULARIO + "return f.getItem(n).getValue() != null;", nombre).equals(true));
	}

	/** Script prefix: g = the drawn grid whose row editor is open. */
	private static final String EDITANDO = "var g = isc.Canvas._canvasList.filter(function (g) { return g && g.isA && g.isA('ListGrid')"
			+ " && !g.destroyed && g.isDrawn() && g.getEditRow && g.getEditRow() != null; })[0];";

	/** Clicks a row's cell once no request is in flight (rows arriving after the click may close its editor) and waits for the editor. */
	private void editar(String fila) {
		// Only with no RPC transaction pending is the click sent.
		espera.until(d -> js("return isc.RPCManager.getTransactions().length == 0;").equals(true));
		clic(fila);
		// Any drawn, live ListGrid with an edit row satisfies EDITANDO, which takes the first such
		// grid found.
		espera.until(d -> js(EDITANDO + "return g != null;").equals(true));
	}

	/** Edits the cell to the right of the clicked one in an editable grid and saves the row. */
	private void editarCelda(String fila, String valor) {
		editar(fila);
		// Tab moves the editor one cell to the right, so fila must sit just left of the value
		// cell: clicking an item name and tabbing reaches its valor, as in the calls that type
		// 1500000 and then check valor=1500000.
		new Actions(driver).sendKeys(Keys.TAB).perform();
		// Enter ends the row edit and the grid saves the row.
		new Actions(driver).sendKeys(valor + Keys.ENTER).perform();
	}

	/**
	 * Polls instead of asserting because the save request may still be in flight after the UI
	 * step; filas is the exact count, so 0 waits for a row to disappear.
	 */
	private void esperarFilas(String modulo, String criterios, long filas) {
		espera.until(d -> filasDelStandIn(modulo, criterios) == filas);
	}

	private void fechas() {
		// Walks every drawn, visible form and sets each DateItem: names containing "fin" get the
		// year's last day and all others its first day, both at noon so the browser's time zone
		// does not move the day. The filter then spans the whole fixture year before Filtrar.
		js("isc.Canvas._canvasList.forEach(function (f) {"
				+ " if (!f || !f.isA || !f.isA('DynamicForm') || f.destroyed || !f.isDrawn() || !f.isVisible()) return;"
				+ " f.getItems().forEach(function (it) { if (!it.isA('DateItem')) return;"
				+ "  it.setValue(new Date(/fin/.test(it.name) ? '2026-12-31T12:00:00' : '2026-01-01T12:00:00')); }); });");
	}

	@Test
	void cotizacionConDetalleEdicionYCierre() {
		// Creates a cotización for solicitud 1, checks the saved header, prices one detail line
		// and closes it.
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Cotizaciones");
		clic("Nuevo");
		campo("id_tip_mon", 1);
		campo("id_periodo_garantia", 2);
		campo("id_periodo_entrega", 1);
		campo("id_mae_ter", 3);
		campo("id_soli_compra", 1);
		campo("garantia", 12);
		campo("entrega", 15);
		campo("sitio_entrega", "Sede Norte");
		campo("forma_pago", "Contado");
		teclear("dias_validez", "9");
		// the due date comes from sumar_fecha: today plus the days typed
		String vence = LocalDate.now().plusDays(9).toString();
		// fecha_vence is filled after the days are typed; waiting for it before Guardar lets the
		// header check below match fecha_vence to the computed date.
		espera.until(d -> js(FORMULARIO + "return f.getItem(n).getValue() != null;", "fecha_vence").equals(true));
		clic("Guardar");
		// The detail screen must show its lines before one of them is edited.
		esperarTexto("Detalle de Cotización");
		texto("Impresora Láser Monocromática");
		// Exactly one header with id 3 and the computed due date is expected.
		assertEquals(1, filasDelStandIn("cotizacion", "id_cotizacion=3&fecha_vence=" + vence));
		editarCelda("Computador Portátil 14 pulgadas", "1500000");
		// Detail row 4 is expected to carry the typed price.
		esperarFilas("det_cotizacion", "id_det_cotizacion=4&valor=1500000", 1);
		clic("Realizar Cotización");
		esperarTexto("La cotización fue creada exitosamente!");
		texto("Detalles Cotización");
		// The closing is checked for id_cen_op=2, the centre the other Sede Norte checks also use.
		assertEquals(1, filasDelStandIn("cierre_cotizacion", "id_cotizacion=3&id_cen_op=2"));
	}

	@Test
	void anularCotizacionConMotivo() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Cotizaciones");
		fechas();
		clic("Filtrar");
		// The header is chosen by the date text its row shows once fechas has widened the filter.
		clic("11/15/2026");
		clic("Anular");
		// Annulment first asks for confirmation, then opens the motive form.
		clic("Yes");
		texto("Anular Cotización");
		campo("razon", "Precio fuera de mercado");
		clic("Aceptar");
		// After Aceptar, header 1 of centre 2 must no longer be counted.
		esperarFilas("cotizacion", "id_cotizacion=1&id_cen_op=2", 0);
	}

	@Test
	void descargaDeUnaCotizacionCerrada() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Cotizaciones");
		fechas();
		clic("Filtrar");
		texto("11/15/2026");
		// only the closed cotización 1 has the row's report buttons (PDF first)
		By pdf = By.cssSelector("img[src$='buttons/pdf.png']");
		espera.until(d -> d.findElements(pdf).stream().filter(WebElement::isDisplayed).findFirst().orElse(null)).click();
		// The report opens in a second window, so the switch waits until two handles exist.
		espera.until(d -> d.getWindowHandles().size() == 2);
		// With exactly two windows, the handle that is not the current one is the report.
		driver.switchTo().window(driver.getWindowHandles().stream().filter(h -> !h.equals(driver.getWindowHandle())).findFirst().get());
		// Only the report URL is checked: the report name and the cotización id in its query.
		espera.until(d -> d.getCurrentUrl().contains("nombre_reporte=comp_cotizaciones") && d.getCurrentUrl().contains("id_cotizacion=1"));
	}

	/** The two contract screens: a new contract opens its detail with its lines, one is edited, the closing is sent. */
	@ParameterizedTest
	@CsvSource({ "Contratos de Mínima Cuantía, Realizar Contrato Mín. Ctia., El contrato de mínima cuantía fue creado exitosamente!, 1",
			"Contratos Generales, Realizar Contrato General, El contrato general fue creado exitosamente!, 0" })
	void contratoConDetalleEdicionYCierre(String entrada, String realizar, String mensaje, int tipo) {
		ingresar("Sede Norte");
		menu("Compras y Contratos", entrada);
		clic("Nuevo");
		// The cotización is picked from the pick list by the text its row shows.
		elegir("id_cotizacion", "2026");
		texto("Nuevo");
		campo("id_mae_ter", 1);
		campo("cdps_text", new String[] { "1" });
		campo("cdps", "1");
		campo("forma_pago", "Contado");
		campo("sitio_entrega", "Sede Norte");
		campo("plazo_entrega", "15 días");
		clic("Guardar");
		esperarTexto("Detalle de Contrato");
		// Both CSV rows expect contract id 5; tipo tells them apart, 1 for mínima cuantía and 0
		// for general.
		assertEquals(1, filasDelStandIn("contrato", "id_contrato=5&id_soli_compra=1&tipo_contrato=" + tipo));
		editarCelda("Impresora Láser Monocromática", "850000");
		esperarFilas("det_contrato", "id_det_contrato=6&valor=850000", 1);
		// realizar and mensaje come from the same CSV row, so each screen's closing button is
		// paired with its own success text.
		clic(realizar);
		esperarTexto(mensaje);
		assertEquals(1, filasDelStandIn("cierre_contrato", "id_contrato=5&tipo_contrato=" + tipo));
	}

	@Test
	void calificacionConUnCriterioPorLineaYCierre() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Calificación de Proveedores");
		clic("Nuevo");
		// Typing a prefix of the supplier's identifier brings up the matching entries, and the
		// click chooses the one showing the full identifier.
		js(FORMULARIO + "f.getItem(n).focusInItem();", "id_mae_ter");
		new Actions(driver).sendKeys("8305").perform();
		clic("830555777");
		elegir("id_contrato", "3");
		clic("Guardar");
		esperarTexto("Detalle de Calificación");
		texto("Servicio posventa y garantía");
		editar("Precio frente al mercado");
		// The rating cell's pick list belongs to the open row editor, so it is opened through
		// EDITANDO's grid; Bueno is clicked and Enter saves the row.
		js(EDITANDO + "g.getEditForm().getItem('descripcion_calif').showPickList();");
		clic("Bueno");
		new Actions(driver).sendKeys(Keys.ENTER).perform();
		// Choosing Bueno is expected to store descripcion_calif=4 for criterion 3 of rating 3.
		esperarFilas("det_prov_calif", "id_prov_calif=3&id_crit_calif=3&descripcion_calif=4", 1);
		// The rating keeps exactly four lines, so the edit changed one in place and added none.
		assertEquals(4, filasDelStandIn("det_prov_calif", "id_prov_calif=3"));
		clic("Realizar Calificación");
		esperarTexto("La calificación fue creada exitosamente!");
		assertEquals(1, filasDelStandIn("cierre_prov_calif", "id_prov_calif=3"));
	}

	/** Detalles on an open header shows its lines; Volver goes back to the list. */
	@ParameterizedTest
	@CsvSource({ "Cotizaciones, 12/04/2026, Detalles Cotización, Computador Portátil 14 pulgadas",
			"Contratos de Mínima Cuantía, 05/12/2026, Detalles Contrato, Computador Portátil 14 pulgadas",
			"Contratos Generales, 12/06/2026, Detalles Contrato, Computador Portátil 14 pulgadas",
			"Calificación de Proveedores, 12/08/2026, Detalles Calificación, Calidad de los bienes entregados" })
	void detallesYVolver(String entrada, String fila, String detalles, String linea) {
		ingresar("Sede Norte");
		menu("Compras y Contratos", entrada);
		fechas();
		clic("Filtrar");
		// Each CSV row pairs a screen with the row text that picks an open header, its detail
		// button and a line that the detail must show.
		clic(fila);
		clic(detalles);
		texto(linea);
		clic("Volver");
		texto(fila);
	}

	/** A closing with no lines is refused with a warning (open headers of Sede Principal have none). */
	@ParameterizedTest
	@CsvSource({ "Cotizaciones, 12/07/2026, Detalles Cotización, Realizar Cotización, Debe existir por lo menos un elemento en la cotización.",
			"Contratos de Mínima Cuantía, 07/12/2026, Detalles Contrato, Realizar Contrato Mín. Ctia., Debe existir por lo menos un elemento en el contrato.",
			"Contratos Generales, 12/07/2026, Detalles Contrato, Realizar Contrato General, Debe existir por lo menos un elemento en el contrato." })
	void cierreSinLineasAvisa(String entrada, String fila, String detalles, String realizar, String aviso) {
		ingresar("Sede Principal");
		menu("Compras y Contratos", entrada);
		fechas();
		clic("Filtrar");
		clic(fila);
		clic(detalles);
		clic(realizar);
		// Only the warning is awaited; no check here looks at the closing rows.
		esperarTexto(aviso);
	}

	/**
	 * Opens the detail of the devolutivo purchase movement chosen by its row's date text; the
	 * checks that follow name it movement 8.
	 */
	private void detalleIngresoDevolutivo() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Ingreso de Compras");
		fechas();
		clic("Filtrar");
		clic("12/14/2026");
		clic("Detalles Movimiento");
		esperarTexto("Detalle Ingreso de Compras de Devolutivos");
	}

	/**
	 * Selects the laptop line, opens the Asignar prompt and waits for its OK button; Ctrl+A
	 * selects the default quantity so the typed number replaces it.
	 */
	private void asignar(String cantidad) {
		clic("Computador Portátil 14 pulgadas");
		clic("Asignar");
		texto("OK");
		new Actions(driver).keyDown(Keys.CONTROL).sendKeys("a").keyUp(Keys.CONTROL).sendKeys(cantidad).perform();
		clic("OK");
	}

	@Test
	void ingresoDevolutivoAsignarPartesYComprobante() {
		detalleIngresoDevolutivo();
		asignar("2");
		esperarFilas("det_contrato", "id_det_contrato=1&cantidad_recibida=2", 1);
		assertEquals(1, filasDelStandIn("det_mov_dv", "id_movimientos_dv=8&cantidad=2"));
		// The movement line is selected by its value cell before Registrar Partes acts on it.
		clic("1785000");
		clic("Registrar Partes");
		clic("Nuevo");
		campo("id_partes_clase", 1);
		campo("serie", "SN-001");
		campo("codigo_bar", "N/A");
		clic("Guardar");
		texto("SN-001");
		// The part is found by movement 8 and the serial typed.
		assertEquals(1, filasDelStandIn("in_partes_inv_det_mov_dv", "id_movimientos_dv=8&serie=SN-001"));
		clic("Volver");
		clic("Guardar Comprobante");
		esperarTexto("El movimiento fue creado exitosamente!");
		// Closing records the link between contract 1 and movement 8.
		assertEquals(1, filasDelStandIn("cierre_entrada_cont_dv", "id_contrato=1&id_movimientos_dv=8"));
	}

	@Test
	void ingresoEliminarQuitaLaLineaYDescuentaLoRecibido() {
		detalleIngresoDevolutivo();
		asignar("2");
		esperarFilas("det_contrato", "id_det_contrato=1&cantidad_recibida=2", 1);
		clic("1785000");
		clic("Eliminar");
		esperarTexto("Elemento eliminado exitosamente!");
		esperarFilas("det_contrato", "id_det_contrato=1&cantidad_recibida=1", 1);
		assertEquals(0, filasDelStandIn("det_mov_dv", "id_movimientos_dv=8&cantidad=2"));
	}

	@Test
	void ingresoCantidadSobreElSaldoSeRechaza() {
		detalleIngresoDevolutivo();
		// The line count is taken first, so the check after the rejected assignment compares
		// against whatever the movement already held.
		long lineas = filasDelStandIn("det_mov_dv", "id_movimientos_dv=8");
		asignar("5");
		// A quantity of 5 is refused by the prompt with this message, and the line count must not
		// change.
		esperarTexto("5 no es un valor correcto!");
		assertEquals(lineas, filasDelStandIn("det_mov_dv", "id_movimientos_dv=8"));
	}

	@Test
	void ingresoSinLineasPreguntaAntesDeCerrar() {
		detalleIngresoDevolutivo();
		clic("Guardar Comprobante");
		// The test stops at the question without answering it.
		esperarTexto("El movimiento no tiene detalles asociados, ¿Desea cerrar el movimiento?");
	}

	@Test
	void ingresoConsumoAsignaYCierra() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Ingreso de Compras");
		fechas();
		clic("Filtrar");
		clic("12/15/2026");
		clic("Detalles Movimiento");
		esperarTexto("Detalle Ingreso de Compras de Consumo");
		asignar("2");
		// For consumo the assigned quantity goes to det_mov_con of movement 10 rather than
		// det_mov_dv.
		esperarFilas("det_mov_con", "id_movimientos_con=10&cantidad=2", 1);
		clic("Guardar Comprobante");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertEquals(1, filasDelStandIn("cierre_entrada_cont_con", "id_contrato=1&id_movimientos_con=10"));
	}

	@Test
	void crearMovimientoDeConsumoDesdeElContrato() {
		crearMovimiento();
		// the contract has a contrato_co: its number is the locked document number
		assertEquals("CO-2026-01", js(FORMULARIO + "return f.getItem(n).getValue();", "num_doc"));
		guardarMovimiento("1");
		esperarTexto("Detalle Ingreso de Compras de Consumo");
		// tipo_inventario=1 and tercero 6 are the values guardarMovimiento set in the form,
		// checked in the saved contract movement.
		assertEquals(1, filasDelStandIn("contrato_mov", "id_contrato=3&tipo_inventario=1&id_ts_td=21&id_mae_ter_fin=6"));
	}

	/** A devolutivo movement created from the contract: Asignar counts the entered quantity on the contract line. */
	@Test
	void crearMovimientoDevolutivoAsignaLaLinea() {
		crearMovimiento();
		guardarMovimiento("0");
		esperarTexto("Detalle Ingreso de Compras de Devolutivos");
		asignar("2");
		esperarFilas("det_contrato", "id_det_contrato=2&id_cen_op=2&cantidad_recibida=2", 1);
		assertEquals(6, filasDelStandIn("det_contrato", ""));
	}

	/** Ingreso de Compras: the contract of 11/22/2026 opens its new-movement form. */
	private void crearMovimiento() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Ingreso de Compras");
		fechas();
		clic("Filtrar");
		// The contract row is picked by its date text, and Crear Movimiento opens an empty entry
		// form for it.
		clic("11/22/2026");
		clic("Crear Movimiento");
	}

	/** Fills the new movement's entrada (inventory type 0 devolutivo, 1 consumo) and saves it. */
	private void guardarMovimiento(String tipoInventario) {
		// picked with the keyboard: the destination fields it shows move the form under the mouse
		escoger("id_concepto_movimiento", "Entrada por Compra");
		// Destination fields are set by id after the concept shows them; tipo_inventario decides
		// which detail screen opens after Guardar, as the callers' checks show.
		campo("id_tipo_almacenamiento_fin", 1);
		campo("id_estructura_fin", 3);
		campo("id_espacio_fin", 4);
		campo("id_mae_ter_fin", 6);
		campo("tipo_inventario", tipoInventario);
		campo("valor_factura", 900000);
		clic("Guardar");
	}
}
