/*
 * Drives the browser through the parameter screens and checks each change against the grid on
 * screen and against row counts from NavegadorBase.filasDelStandIn. Every grid helper starts from
 * the GRILLA script, so it reads whichever drawn, visible, data-bound grid is tallest at the
 * moment it runs. filas waits until that grid knows its row count, and the other grid helpers call
 * it or follow it so they never read a grid that is still loading. Each test logs in to a centre,
 * opens a menu entry and then acts on that screen.
 */
package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * The parameter tables (CeBasic, CeBasicTR, CompoundSaldos) opened from the menu: each shows the
 * stand-in's rows, saves an edited row and deletes one; a new row is read back; pickers offer their
 * rows; the almacenistas are those of the logged centre; an empty required field is refused.
 */
class ParametrosTest extends NavegadorBase {

	/** The data grid on screen: the tallest visible grid bound to a data source. */
	private static final String GRILLA = "var g = isc.Canvas._canvasList.filter(function(c){return c.isA && c.isA('ListGrid')"
			+ " && !c.destroyed && c.dataSource && c.isDrawn() && c.isVisible();})"
			+ ".sort(function(a,b){return b.getVisibleHeight()-a.getVisibleHeight();})[0];";

	/**
	 * Waits through espera instead of reading at once, because the grid's fetch finishes after the
	 * menu click; the result is the server-side total, not only the drawn rows.
	 */
	private long filas() {
		espera.until(d -> (Boolean) js(GRILLA + "return g != null && g.data != null && g.data.lengthIsKnown != null"
				+ " && g.data.lengthIsKnown();"));
		return (Long) js(GRILLA + "return g.getTotalRows();");
	}

	private void seleccionarFila(int fila) {
		filas();
		// The index is into the body's drawn table rows, so the row must be rendered; clicking its
		// first cell selects the record.
		WebElement celda = (WebElement) js(GRILLA + "return g.body.getTableElement().rows[" + fila + "].cells[0];");
		celda.click();
	}

	/** The visible form input of the given name. */
	private WebElement campo(String nombre) {
		// Returning null keeps espera waiting until a displayed input of that name exists; hidden
		// inputs sharing the name are skipped.
		return espera.until(d -> d.findElements(By.name(nombre)).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
	}

	/** Types into the visible form input of the given name, as a user does: click, then keys. */
	private void escribir(String nombre, String texto) {
		WebElement campo = campo(nombre);
		campo.click();
		campo.sendKeys(texto);
	}

	private String campoTexto(int fila, String campo) {
		// Prefixing '' turns any value into text, so a numeric 1 reads as "1".
		return (String) js(GRILLA + "return '' + g.getRecord(" + fila + ")['" + campo + "'];");
	}

	@ParameterizedTest
	@ValueSource(strings = { "Parámetros|Líneas", "Parámetros|Clases", "Parámetros|Medidas de Espacio",
			"Parámetros|Estados de Elemento", "Parámetros|Unidades de Medida", "Parámetros|Tipos de Seguro",
			"Parámetros|Tipos de Espacio", "Parámetros|Tipos de Estructura", "Parámetros|Tipos de Almacenamiento",
			"Parámetros|Espacios por Estructura", "Parámetros|Agrupaciones Comerciales", "Parámetros|Almacenistas",
			"Parámetros|Criterios de Calificación", "Parámetros|Calificaciones", "Contabilidad|Parámetros Contables",
			"Parámetros|Tipos de Transacción", "Parámetros|Grupos de Almacenamiento", "Parámetros|Centros de Operación",
			"Parámetros|Topes de Mínima Cuantía", "Parámetros|Valores de Ajuste al Peso", "Parámetros|Tipos de Estante",
			"Parámetros|Filas", "Parámetros|Cuerpos", "Parámetros|Bloques", "Parámetros|Tipos de Bien",
			"Parámetros|Firmas", "Parámetros|Tipos de Origen", "Parámetros|Clases de Uso",
			"Control de Producción|Tipos de Servicio", "Control de Producción|Tipos de Labor" })
	void tablaEditaYEliminaFilas(String entrada) {
		// split takes a regex, so the pipe is escaped: "Contabilidad|Parámetros Contables" gives
		// the menu and its entry.
		String[] partes = entrada.split("\\|");
		ingresar("Sede Principal");
		menu(partes[0], partes[1]);
		long antes = filas();
		assertTrue(antes > 0, entrada + " shows no rows");
		seleccionarFila(0);
		clic("Editar");
		clic("Guardar");
		texto("Registro guardado exitosamente!");
		// Deletes the last row, e.g. with 5 rows it selects index 4, and afterwards 4 rows are
		// expected.
		seleccionarFila((int) antes - 1);
		clic("Eliminar");
		clic("OK");
		texto("Registro eliminado exitosamente!");
		// The grid refetches after the delete, so the count is awaited, not asserted.
		espera.until(d -> filas() == antes - 1);
	}

	@ParameterizedTest
	@ValueSource(strings = { "Regenerar Saldos Devolutivos", "Regenerar Saldos Consumo" })
	void regenerarSaldosGuardaElPeriodo(String entrada) {
		ingresar("Sede Principal");
		menu("Administración", entrada);
		long antes = filas();
		campo("id_vigencia").clear();
		escribir("id_vigencia", "2027");
		clic("Regenerar Saldos");
		// Saving the year 2027 must add exactly one row to the grid.
		espera.until(d -> filas() == antes + 1);
	}

	@Test
	void lineaNuevaSeGuardaYSeLee() {
		ingresar("Sede Principal");
		menu("Parámetros", "Líneas");
		long antes = filas();
		clic("Nuevo");
		clic("Guardar");
		// Collects the error field names of each visible form that has errors, one comma-joined
		// string per form.
		List<?> errores = (List<?>) js("return isc.Canvas._canvasList.filter(function(c){return c.isA && c.isA('DynamicForm')"
				+ " && !c.destroyed && c.isVisible() && c.hasErrors();}).map(function(f){return isc.getKeys(f.getErrors()).join(',');});");
		assertEquals(List.of("digitos,descripcion"), errores);
		// The refused save must leave the row count unchanged.
		assertEquals(antes, filas());
		escribir("digitos", "77");
		escribir("descripcion", "Línea de prueba");
		clic("Guardar");
		texto("Registro guardado exitosamente!");
		espera.until(d -> filas() == antes + 1);
		// The new record is expected at index antes, the end of the grid.
		assertEquals("Línea de prueba", campoTexto((int) antes, "descripcion"));
		// Leaving for another screen and coming back reloads the grid, so finding the text shows
		// the row was stored.
		menu("Parámetros", "Clases");
		menu("Parámetros", "Líneas");
		texto("Línea de prueba");
	}

	/** The form holds every field of the source, not only its replacement items: Unidad is saved. */
	@Test
	void unidadNuevaGuardaLaUnidad() {
		ingresar("Sede Principal");
		menu("Parámetros", "Unidades de Medida");
		filas();
		clic("Nuevo");
		escribir("unidad", "KILO");
		escribir("descripcion", "Kilogramo");
		clic("Guardar");
		texto("Registro guardado exitosamente!");
		assertEquals(1, NavegadorBase.filasDelStandIn("unidad_medida", "unidad=KILO&descripcion=Kilogramo"));
	}

	@Test
	void pickerDeClaseOfreceLasLineas() {
		ingresar("Sede Principal");
		menu("Parámetros", "Clases");
		filas();
		clic("Nuevo");
		escribir("id_linea", "Muebles");
		texto("Muebles y Enseres de Oficina").click();
		// getValue plus '' turns the chosen line's id into the string "2".
		assertEquals("2", js("return isc.Canvas._canvasList.filter(function(c){return c.isA && c.isA('DynamicForm')"
				+ " && !c.destroyed && c.isVisible() && c.getField('id_linea');})[0].getValue('id_linea') + '';"));
	}

	@Test
	void almacenistasSonLosDelCentro() {
		ingresar("Sede Principal");
		menu("Parámetros", "Almacenistas");
		long delCentro = filas();
		// Strictly fewer rows than in the whole table shows the grid is filtered rather than full.
		assertTrue(delCentro > 0 && delCentro < NavegadorBase.filasDelStandIn("almacenista", ""));
		assertEquals(delCentro, NavegadorBase.filasDelStandIn("almacenista", "id_cen_op=1"));
		for (int i = 0; i < delCentro; i++)
			assertEquals("1", campoTexto(i, "id_cen_op"));
	}
}
