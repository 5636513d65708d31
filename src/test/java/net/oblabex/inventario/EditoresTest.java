package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/**
 * The editor screens (CompoundEditorTR): a master saved from its form opens its detail, a line is
 * added, the closing is sent; the annulment asks for a motive; the report screens filter their rows.
 */
class EditoresTest extends NavegadorBase {

	/** Script prefix: f = the last visible form holding an item named arguments[0] (n). */
	private static final String FORMULARIO = "var n = arguments[0]; var fs = isc.Canvas._canvasList.filter(function (c) {"
			+ " return c && c.isA && c.isA('DynamicForm') && !c.destroyed && c.isDrawn() && c.isVisible() && c.getItem(n); });"
			+ " var f = fs[fs.length - 1];";

	/** Sets a value on the item of that name of the last visible form holding it. */
	private void campo(String nombre, Object valor) {
		js(FORMULARIO + "f.getItem(n).setValue(arguments[1]);", nombre, valor);
	}

	/** Sets the filter dates: items named *ini* to the start, *fin* to the end (yyyy-MM-dd). */
	private void fechas(String inicio, String fin) {
		js("var a = arguments[0], b = arguments[1]; isc.Canvas._canvasList.forEach(function (f) {"
				+ " if (!f || !f.isA || !f.isA('DynamicForm') || f.destroyed || !f.isDrawn() || !f.isVisible()) return;"
				+ " f.getItems().forEach(function (it) { if (!it.isA('DateItem')) return;"
				+ "  if (/fin/.test(it.name)) it.setValue(new Date(b + 'T12:00:00'));"
				+ "  else if (/ini/.test(it.name)) it.setValue(new Date(a + 'T12:00:00')); }); });", inicio, fin);
	}

	/** Types into a combo item, picks the pick-list row with that text and leaves the item. */
	private void combo(String nombre, String tecleo, String fila) {
		js(FORMULARIO + "f.getItem(n).focusInItem();", nombre);
		new Actions(driver).sendKeys(tecleo).perform();
		clic(fila);
		new Actions(driver).sendKeys(Keys.TAB).perform();
	}

	private String pagina() {
		return (String) js("return document.body.innerText");
	}

	@Test
	void solicitudConDetalleYCierre() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Solicitudes de Compra");
		clic("Nuevo");
		campo("id_area", 2);
		campo("id_mae_ter", 2);
		campo("observaciones", "Solicitud de prueba");
		clic("Guardar");
		esperarTexto("Detalle de Solicitud");
		clic("Nuevo");
		combo("codigo_elemento", "0101", "Computador Portátil 14 pulgadas");
		campo("cantidad", 2);
		clic("Guardar");
		texto("0101001");
		clic("Realizar Solicitud");
		esperarTexto("La solicitud fue creada exitosamente!");
		texto("Detalles Solicitud");
		assertEquals(1, filasDelStandIn("cierre_solicitud", "observaciones=Solicitud de prueba"));
	}

	@Test
	void anularSinMotivoSeRechaza() throws InterruptedException {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Solicitudes de Compra");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Equipos para sistemas");
		clic("Anular");
		clic("Yes");
		clic("Aceptar");
		// the motive is required: the modal stays open and nothing is sent
		Thread.sleep(1000);
		texto("Anular solicitud");
		assertEquals(1, filasDelStandIn("soli_compra", "id_soli_compra=1&id_cen_op=2"));
		campo("razon", "Solicitud duplicada");
		clic("Aceptar");
		espera.until(d -> !pagina().contains("Equipos para sistemas"));
		assertEquals(0, filasDelStandIn("soli_compra", "id_soli_compra=1&id_cen_op=2"));
	}

	@Test
	void cierreSinLineasPreguntaPrimero() {
		ingresar("Sede Norte");
		menu("Pedidos", "Ingreso a Inventario de Pedidos");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Ingreso sin detalles");
		clic("Detalles Movimiento");
		clic("Guardar Comprobante");
		esperarTexto("¿Desea cerrar el movimiento?");
	}

	@Test
	void estructuraEspaciosYEstantes() {
		ingresar("Sede Norte");
		menu("Parámetros", "Estructuras");
		clic("Filtrar");
		clic("Edificio Sede Principal");
		clic("Espacios Internos");
		clic("Oficina de Almacén - Piso 1");
		clic("Estantes Internos");
		texto("Estante A1");
		clic("Volver");
		texto("Archivo Central - Sótano");
		clic("Volver");
		texto("Bodega Central Montevideo");
	}

	/** Report screens built on the editor: the dates filter their rows. */
	@ParameterizedTest
	@CsvSource({
			"Consultas e Informes Devolutivos, Informe Movimientos de Entrada Devolutivos, 2026-12-02, 2026-11-05",
			"Informes de Consumo, Informe Movimientos de Salida Consumo, 2026-12-06, 2026-11-06",
			"Compras y Contratos, Informe de Solicitudes de Compra, Papelería del semestre, Equipos para sistemas" })
	void informesFiltran(String grupo, String entrada, String esta, String noEsta) {
		ingresar("Sede Norte");
		menu(grupo, entrada);
		fechas("2026-12-01", "2026-12-31");
		clic("Filtrar");
		texto(esta);
		assertFalse(pagina().contains(noEsta), noEsta);
	}
}
