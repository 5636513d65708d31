package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/**
 * Production control: editorial service quotes with their three detail screens, work orders (closing,
 * download), work per person and the order cost calculation.
 */
class ProduccionTest extends NavegadorBase {

	/** Types a time into an empty time picker. */
	private void hora(String nombre, String hhmm) {
		js(FORMULARIO + "f.getItem(n).focusInItem();", nombre);
		new Actions(driver).sendKeys(hhmm, Keys.TAB).perform();
	}

	private boolean inactivo(String boton) {
		return (Boolean) js("var t = arguments[0]; return isc.Canvas._canvasList.filter(function (c) { return c && c.isA"
				+ " && c.isA('StatefulCanvas') && !c.destroyed && c.isDrawn() && c.isVisible() && c.getTitle() == t; })[0].isDisabled();", boton);
	}

	/** The URL of the report window the last click opened. */
	private String reporteAbierto() {
		espera.until(d -> d.getWindowHandles().size() > 1);
		String principal = driver.getWindowHandle();
		String otra = driver.getWindowHandles().stream().filter(h -> !h.equals(principal)).reduce((a, b) -> b).get();
		String url = driver.switchTo().window(otra).getCurrentUrl();
		driver.close();
		driver.switchTo().window(principal);
		return url;
	}

	private void cotizaciones() {
		ingresar("Sede Norte");
		menu("Control de Producción", "Cotización de Servicios Editoriales");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
	}

	@Test
	void cotizacionNuevaYEditada() {
		cotizaciones();
		clic("Nuevo");
		campo("titulo_libro", "Manual de Prueba");
		campo("id_mae_ter", 3);
		js(FORMULARIO + "f.getItem(n).setValue(new Date('2026-12-10T12:00:00'));", "fecha");
		teclear("porc_editorial", "10");
		clic("Guardar");
		texto("Manual de Prueba");
		clic("Historia de la Región Norte");
		clic("Editar");
		teclear("porc_editorial", "20");
		clic("Guardar");
		texto("1.200.000,00");
		// the edit goes through UpdateCotServDS: only the chosen quote changes, its totals recomputed
		assertEquals(1, filasDelStandIn("in_cotiz_serv_edit", "id=1&total=1200000&valor_unitario_ejemp=2400&fecha=2026-11-18"));
		assertEquals(1, filasDelStandIn("in_cotiz_serv_edit", "titulo_libro=Manual de Prueba&porc_editorial=10"));
	}

	@Test
	void pdfPorFila() {
		cotizaciones();
		texto("Historia de la Región Norte");
		driver.findElements(By.xpath("//img[contains(@src,'pdf.png')]")).stream()
				.filter(i -> i.isDisplayed() && i.getRect().getY() > 300).findFirst().get().click();
		assertTrue(reporteAbierto().contains("nombre_reporte=cotiz_serv_editoriales_externa&id=1"));
	}

	/** The three detail screens: the quote's line is listed and deleted, Volver goes back to the quotes. */
	@ParameterizedTest
	@CsvSource({ "Pre Prensa, in_det_cotiz_pre_prensa, Diseño y diagramación por página",
			"Prensa, in_det_cotiz_prensa, 79876543 - HERRERA RUIZ CARLOS ANDRES",
			"Materia Prima, in_det_cotiz_materia_pri, Resma de Papel Carta" })
	void detalleCotizacion(String boton, String modulo, String linea) {
		cotizaciones();
		clic("Historia de la Región Norte");
		clic(boton);
		clic(linea);
		clic("Eliminar");
		clic("OK");
		espera.until(d -> filasDelStandIn(modulo, "id_cotiz_serv_edit=1") == 0);
		clic("Volver");
		texto("Historia de la Región Norte");
	}

	/** Opens a new line of the quote's detail screen (its button, a line it lists, an item of its form). */
	private void nuevaLinea(String boton, String linea, String item) {
		cotizaciones();
		clic("Historia de la Región Norte");
		clic(boton);
		texto(linea);
		// the detail is filtered again once it is open, which closes a form opened too early: open it until it stays
		espera.until(d -> {
			clic("Nuevo");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return false;
			}
			return (Boolean) js(FORMULARIO + "return f != null;", item);
		});
	}

	@Test
	void lineaPrePrensaCalculaSuTotal() {
		nuevaLinea("Pre Prensa", "Diseño y diagramación por página", "cantidad");
		teclear("cantidad", "3");
		combo("id_tipo_servicio", "Dise", "Diseño y diagramación por página");
		teclear("unidad_pago", "Hoja");
		clic("Guardar");
		texto("135.000,00");
		assertEquals(1, filasDelStandIn("in_det_cotiz_pre_prensa", "id_cotiz_serv_edit=1&valor_total=135000&unidad_pago=Hoja"));
	}

	/** Materia Prima: a material of the picker (storage type 2) is added as a line with its total. */
	@Test
	void lineaMateriaPrimaSeAgrega() {
		nuevaLinea("Materia Prima", "Resma de Papel Carta", "cantidad");
		combo("id_inventario_con", "Pap", "Papel Bond 75 g Pliego");
		teclear("cantidad", "10");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("in_det_cotiz_materia_pri", "id_cotiz_serv_edit=1&id_inventario_con=3&valor_total=8000") == 1);
	}

	/** The hourly value of the labour (3.850.000 / 240 hours) has decimals: the total follows from it. */
	@Test
	void lineaPrensaCalculaSuTotal() {
		nuevaLinea("Prensa", "79876543 - HERRERA RUIZ CARLOS ANDRES", "total_horas");
		combo("id_tipo_labor", "Dise", "Diseño gráfico y diagramación");
		teclear("total_horas", "16");
		clic("Guardar");
		texto("256.666,67");
		assertEquals(1, filasDelStandIn("in_det_cotiz_prensa", "id_cotiz_serv_edit=1&id_tipo_labor=1&total_horas=16"));
	}

	@Test
	void ordenDescargadaYCerrada() {
		ingresar("Sede Norte");
		menu("Control de Producción", "Órdenes de Trabajo");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Historia de la Región Norte");
		clic("Descarga");
		String url = reporteAbierto();
		assertTrue(url.contains("nombre_reporte=formato_orden_trabajo") && url.contains("fecha_ini=2026-01-01"), url);
		clic("Cerrar");
		clic("Yes");
		esperarTexto("Cierre de Orden exitoso.");
		assertEquals(1, filasDelStandIn("cierre_orden_trabajo",
				"id_orden_trabajo=1&id_vigencia=2026&id_cen_op=2&progress_key=cierre_orden_trabajo"));
	}

	@Test
	void ordenNuevaYEditada() {
		ingresar("Sede Norte");
		menu("Control de Producción", "Órdenes de Trabajo");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Historia de la Región Norte");
		clic("Editar");
		campo("observaciones", "Segunda edición");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("in_orden_trabajo", "id_orden_trabajo=1&observaciones=Segunda edición") == 1);
		clic("Nuevo");
		combo("id_tipo_servicio", "Impre", "Impresión digital a color por página");
		campo("id_mae_ter", 3);
		campo("titulo_libro", "Boletín Anual");
		campo("cantidad", 50);
		js(FORMULARIO + "f.getItem(n).setValue(new Date('2026-12-05T12:00:00'));", "fecha_orden");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("in_orden_trabajo", "titulo_libro=Boletín Anual&cantidad=50") == 1);
	}

	/** A closed or annulled order can be neither edited, closed nor have work registered. */
	@ParameterizedTest
	@CsvSource({ "Órdenes de Trabajo, Revista Institucional Julio, Editar", "Órdenes de Trabajo, Cartilla de Inducción, Cerrar",
			"Trabajo por Persona, Revista Institucional Julio, Registrar Trabajo",
			"Trabajo por Persona, Cartilla de Inducción, Registrar Trabajo" })
	void ordenCerradaOAnulada(String entrada, String orden, String boton) {
		ingresar("Sede Norte");
		menu("Control de Producción", entrada);
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Historia de la Región Norte");
		assertEquals(false, inactivo(boton));
		clic(orden);
		espera.until(d -> inactivo(boton));
	}

	@Test
	void trabajoPorPersona() {
		ingresar("Sede Norte");
		menu("Control de Producción", "Trabajo por Persona");
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic("Historia de la Región Norte");
		clic("Registrar Trabajo");
		clic("Diagramación capítulo 1");
		clic("Editar");
		campo("observaciones", "Capítulo 1 revisado");
		// the time pickers are not filled from the line: they are typed again
		hora("hora_ini_sel", "0800");
		hora("hora_fin_sel", "1400");
		teclear("cantidad_horas", "6");
		clic("Guardar");
		texto("Capítulo 1 revisado");
		clic("Nuevo");
		// the hours worked come from the two typed times, which are stored as typed
		hora("hora_ini_sel", "0815");
		hora("hora_fin_sel", "1045");
		combo("id_tipo_labor", "Corr", "Corrección de estilo");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("in_trabajo_persona",
				"id_orden_trabajo=1&id_tipo_labor=3&id_mae_ter=1&cantidad_horas=2.5&hora_ini=08:15&hora_fin=10:45") == 1);
		clic("Capítulo 1 revisado");
		clic("Eliminar");
		clic("OK");
		espera.until(d -> filasDelStandIn("in_trabajo_persona", "id_trabajo_persona=1") == 0);
	}

	@Test
	void costoCalculadoYDescargado() {
		ingresar("Sede Norte");
		menu("Control de Producción", "Costo de Órdenes de Trabajo");
		clic("Calcular");
		// the order is required: nothing is asked nor sent
		espera.until(d -> (Boolean) js(FORMULARIO + "return f.hasFieldErrors(n);", "id_cc"));
		assertEquals(4, filasDelStandIn("in_costo_orden_trabajo", ""));
		combo("id_cc", "OT-1", "SN");
		clic("Calcular");
		esperarTexto("Este proceso puede tardar varios minutos.");
		clic("OK");
		esperarTexto("Calculo de costo exitoso.");
		assertEquals(1, filasDelStandIn("in_costo_orden_trabajo", "id_orden_trabajo=1&id_cen_op=2&progress_key=calcular_costo"));
		clic("2026-02-15");
		clic("Descarga");
		assertTrue(reporteAbierto().contains("nombre_reporte=costo_total_orden_trabajo"));
	}
}
