/*
 * Drives the client through its menus for third parties, support documents, comodato, deterioro,
 * vida útil novelties, the purchase plan, users per centre and signatures, then checks what the
 * back end stored by counting rows with filasDelStandIn. Every test starts with ingresar, directly
 * or through nuevaNovedad, nuevoPlan or abrirAsignacionUsuarios, and those helpers must run before
 * any step that needs the screen they leave open. Forms are filled in script through campo,
 * teclear or FORMULARIO, and grid rows are picked by value with seleccionar. Saves and redraws are
 * asynchronous, so every check of stored rows is polled through espera or follows a text that
 * appears only once the save has answered.
 */
package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Third parties, support documents, comodato, deterioro, vida útil novelties, the purchase plan and
 * users per centre: each job through the menu against the stand-in, and the checks their code makes.
 */
class FormulariosTest extends NavegadorBase {

	@Test
	void terceroCreadoSeConsultaYEdita() {
		ingresar("Sede Norte");
		menu("Terceros", "Crear Tercero");
		campo("id_tip_ter", 1);
		campo("id_tipo_doc", 1);
		campo("num_doc", "1234567");
		campo("pnombre", "Laura");
		campo("papellido", "Mendez");
		campo("id_pais", 170);
		campo("coddepto", "05");
		campo("ciudad", "Medellin");
		clic("Guardar");
		esperarTexto("Tercero Creado Exitosamente");
		// The address row of the new third party is saved as its main one, with the city from the
		// form.
		assertEquals(1, filasDelStandIn("tercero_du_dir", "ciudad=Medellin&principal=true"));
		menu("Terceros", "Consulta de Terceros");
		clic("Filtrar");
		// Clicking the name selects that row in the result grid, which is what enables Editar
		// Tercero.
		clic("Laura Mendez");
		clic("Editar Tercero");
		texto("Actualizar Tercero");
		campo("ciudad", "Cali");
		clic("Guardar");
		esperarTexto("Tercero Actualizado Exitosamente");
		// the form edits the chosen row: an update, not a second third party
		assertEquals(1, filasDelStandIn("mae_ter", "num_doc=1234567"));
		assertEquals(1, filasDelStandIn("mae_ter", "num_doc=1234567&ciudad=Cali"));
		// the third party's location and main address are joined: edited, not added again
		assertEquals(1, filasDelStandIn("tercero_du", "ciudad=Cali"));
		// No Medellin row is left, so the old city was replaced, not kept beside the new one.
		assertEquals(0, filasDelStandIn("tercero_du", "ciudad=Medellin"));
	}

	@Test
	void documentoSoporteSeSubeDescargaYElimina() throws Exception {
		// A small file is written so the downloaded bytes can later be compared with exactly what
		// was uploaded.
		Path pdf = Files.createTempFile("soporte", ".pdf");
		Files.write(pdf, "%PDF-1.4\n% soporte de prueba\n%%EOF\n".getBytes());
		ingresar("Sede Norte");
		menu("Terceros", "Registro de Documento Soporte de Usuario");
		clic("GARCIA TORRES ANA LUCIA");
		clic("Nuevo Documento");
		clic("Nuevo");
		texto("Guardar");
		// The attachment item has no text to click, so the script clicks whatever element lies at
		// the centre of its first icon's rectangle on the page.
		campo("id_tipo_doc", 1);
		((WebElement) js(FORMULARIO + "var it = f.getItem(n), r = it.getIconPageRect(it.icons[0]);"
				+ " return document.elementFromPoint(r[0] + r[2] / 2, r[1] + r[3] / 2);", "adjunto")).click();
		texto("Cargar archivo");
		driver.findElement(By.cssSelector("input[type=file]")).sendKeys(pdf.toString());
		clic("Aceptar");
		// Saving before the upload fills the adjunto item would store a record without a file, so
		// the wait holds until the item has a value.
		espera.until(d -> js(FORMULARIO + "return f.getValue(n);", "adjunto") != null);
		clic("Guardar");
		esperarTexto("Registro guardado exitosamente!");
		// window.open is replaced so Descarga Aqui! records its URL instead of opening a tab, and
		// the URL can then be read back.
		js("window.abiertas = []; window.open = function (u) { window.abiertas.push(u); return null; };");
		clic("Descarga Aqui!");
		String url = (String) espera.until(d -> js("return window.abiertas.length ? window.abiertas[0] : null;"));
		assertTrue(url.contains("funcionalidad=documento_soporte&file_name="), url);
		// The URL may be relative, so it is resolved against base, and spaces are encoded because
		// the URL constructor leaves them as they are.
		try (InputStream in = new URL(new URL(base), url.replace(" ", "%20")).openStream()) {
			assertArrayEquals(Files.readAllBytes(pdf), in.readAllBytes());
		}
		clic("Eliminar");
		clic("OK");
		espera.until(d -> filasDelStandIn("ci_documento_soporte_usuario", "id_mae_ter=5") == 0);
	}

	@Test
	void comodatoNuevoEditaElimina() {
		ingresar("Sede Norte");
		menu("Movimientos", "Registro de Datos de Comodato");
		clic("Filtrar");
		seleccionar("inventario_dv", "id_inventario_dv", "3");
		clic("Registrar Comodato");
		texto("Registrar Comodato");
		clic("Nuevo");
		texto("Guardar");
		campo("id_tipo_comodato", "2");
		campo("id_mae_ter", 5);
		campo("numero_contrato", "COM-77");
		// The date item is set to today in script instead of being typed, so no date format is
		// involved.
		js(FORMULARIO + "f.getItem(n).setValue(new Date());", "fecha_inicio");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("inventario_comodato", "id_inventario_dv=3&numero_contrato=COM-77") == 1);
		seleccionar("inventario_comodato", "numero_contrato", "COM-77");
		clic("Editar");
		// In edit mode the comodato type is expected to be locked, while the contract number stays
		// editable.
		assertTrue((Boolean) js(FORMULARIO + "return f.getItem(n).isDisabled();", "id_tipo_comodato"));
		campo("numero_contrato", "COM-78");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("inventario_comodato", "numero_contrato=COM-78") == 1);
		seleccionar("inventario_comodato", "numero_contrato", "COM-78");
		clic("Eliminar");
		clic("OK");
		espera.until(d -> filasDelStandIn("inventario_comodato", "id_inventario_dv=3") == 0);
	}

	@Test
	void deterioroSeAplicaConLosFiltros() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Aplicar Deterioro de Inventario");
		clic("Filtrar");
		clic("Aplicar Deterioro");
		campo("aplica_deterioro", "1");
		campo("observaciones", "Deterioro anual");
		clic("Aceptar");
		// estado=true in the criteria also requires the applied record to be active.
		espera.until(d -> filasDelStandIn("in_aplica_deterioro_inv", "aplica_deterioro=1&observaciones=Deterioro anual&estado=true") == 1);
	}

	@Test
	void novedadVidaUtilAsignaPasaTodosYGuarda() {
		nuevaNovedad();
		clic("Filtrar");
		seleccionar("inventario_dv", "id_inventario_dv", "3");
		clic("Asignar");
		texto("Novedad Vida Útil Elemento Inventario (Individual)");
		clic("Años");
		campo("vida_util", "5");
		clic("Aceptar");
		// Five years are stored as 1800, that is 360 per year, and the line's previous value of 10
		// is kept in vida_util_ant.
		espera.until(d -> filasDelStandIn("in_nov_det_vida_util", "id_inventario_dv=3&vida_util=1800&vida_util_ant=10") == 1);
		clic("Pasar todos");
		texto("Novedad Vida Útil Inventario (Todos)");
		campo("vida_util", "2000");
		clic("Aceptar");
		// With Años not chosen this time, the 2000 typed is stored unchanged.
		espera.until(d -> filasDelStandIn("in_nov_det_vida_util", "vida_util=2000") == 1);
		clic("Guardar Novedad");
		esperarTexto("La novedad fue guardada exitosamente!");
	}

	/** A novedad with no lines is closed only after the user confirms. */
	@Test
	void novedadSinDetallesPreguntaAntesDeCerrar() {
		nuevaNovedad();
		// Empty criteria count every detail line, so the check below holds whatever lines earlier
		// steps left.
		long lineas = filasDelStandIn("in_nov_det_vida_util", "");
		clic("Guardar Novedad");
		esperarTexto("La novedad no tiene detalles asociados, ¿Desea cerrar la novedad?");
		clic("No");
		assertEquals(lineas, filasDelStandIn("in_nov_det_vida_util", ""));
	}

	@Test
	void planConDetalleMensualYAnulado() {
		nuevoPlan();
		distribuir("12", "5", "7");
		// 5 in January and 7 in July add up to the total of 12, and 12 times the unit value of
		// 1000 typed by distribuir gives 12000.
		espera.until(d -> filasDelStandIn("in_plan_adquisicion_detalle", "id_catalogo=2&cantidad_total=12&cantidad_enero=5&cantidad_julio=7&valor_total=12000") == 1);
		clic("Volver");
		seleccionar("in_plan_adquisicion", "num_doc", "PA-77");
		clic("Anular");
		clic("Yes");
		texto("Anular Plan");
		campo("razon", "Duplicado");
		clic("Aceptar");
		// Anulling keeps the plan row, marks it anulado=1 and stores the reason typed in the
		// dialog.
		espera.until(d -> filasDelStandIn("in_plan_adquisicion", "num_doc=PA-77&anulado=1&motivo_anu=Duplicado") == 1);
	}

	/** The months must add up to the total quantity, else the line is refused. */
	@Test
	void planConMesesQueNoSumanElTotalSeRechaza() {
		nuevoPlan();
		// 5 plus 5 is 10, not the total of 12, so the message is shown and no detail line is
		// written.
		distribuir("12", "5", "5");
		esperarTexto("La cantidad total (12) debe ser igual a la sumatoria de la distribución mensual.");
		assertEquals(0, filasDelStandIn("in_plan_adquisicion_detalle", "cantidad_total=12"));
	}

	@Test
	void usuarioSeAsignaAlCentroYSeElimina() {
		abrirAsignacionUsuarios();
		teclear("num_doc", "900123456");
		clic("Filtrar");
		// The selection below waits for the user query grid to hold exactly one loaded row, the
		// filtered user, so it does not act on a list that is still loading.
		espera.until(d -> (Boolean) js("return isc.Canvas._canvasList.some(function (g) { return g && g.isA && g.isA('ListGrid')"
				+ " && g.isDrawn() && g.isVisible() && g.getDataSource() && g.getDataSource().ID.indexOf('ds_usuario_query') == 0"
				+ " && g.data && g.data.lengthIsKnown && g.data.lengthIsKnown() && g.data.getLength() == 1; });"));
		seleccionar("usuario", "username", "admin");
		clic("Asignar");
		// The assignment goes to centre 2, the centre abrirAsignacionUsuarios selected.
		espera.until(d -> filasDelStandIn("usuario_cen_op", "id_cen_op=2&username=admin&estado=true") == 1);
		seleccionar("usuario_cen_op", "username", "admin");
		clic("Eliminar");
		espera.until(d -> filasDelStandIn("usuario_cen_op", "username=admin") == 0);
		clic("Volver");
		texto("Asignar Usuarios");
	}

	/** Asignar with no user chosen asks for one. */
	@Test
	void usuarioSinSeleccionarNoSeAsigna() {
		abrirAsignacionUsuarios();
		clic("Asignar");
		esperarTexto("Debe seleccionar un elemento primero");
		// The count stays at the single row the store already held, so nothing was assigned.
		assertEquals(1, filasDelStandIn("usuario_cen_op", ""));
	}

	/** Nuevo novedad saved: its detail opens at once. */
	private void nuevaNovedad() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Novedades de Vida Útil");
		clic("Nuevo");
		texto("Guardar");
		campo("num_doc", "NV-77");
		campo("id_ts_td", 24);
		js(FORMULARIO + "f.getItem(n).setValue(new Date());", "fecha_doc");
		campo("id_tipo_almacenamiento", 1);
		clic("Guardar");
		// The detail screen's title showing confirms the header saved and the detail opened.
		texto("Detalle Novedad Vida Útil");
	}

	/** A new plan of this year saved, then its Detalles Plan with the catalogue listed. */
	private void nuevoPlan() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Registro Plan de Adquisiciones");
		clic("Nuevo");
		texto("Guardar");
		// The vigencia item takes the current year as a number, so the plan is always of the year
		// the test runs in.
		js(FORMULARIO + "f.getItem(n).setValue(new Date().getFullYear());", "id_vigencia");
		campo("id_cen_op", 2);
		campo("id_area", 1);
		campo("num_doc", "PA-77");
		js(FORMULARIO + "f.getItem(n).setValue(new Date());", "fecha_doc");
		clic("Guardar");
		seleccionar("in_plan_adquisicion", "num_doc", "PA-77");
		clic("Detalles Plan");
		clic("Filtrar");
		// distribuir's Asignar acts on this selected catalogue row, id 2.
		seleccionar("catalogo", "id_catalogo", "2");
	}

	/** Asignar on the chosen catalogue: total, unit value 1000, January and July, Aceptar. */
	private void distribuir(String total, String enero, String julio) {
		clic("Asignar");
		texto("Valores de Distribución");
		teclear("cantidad_total", total);
		teclear("valor_unitario", "1000");
		// The month items are found by title across every visible form and focused; Ctrl+A then
		// replaces their content, and Tab leaves the item, as a user would.
		for (String[] mes : new String[][] { { "Cantidad Enero", enero }, { "Cantidad Julio", julio } }) {
			js("var t = arguments[0]; isc.Canvas._canvasList.forEach(function (c) { if (c && c.isA && c.isA('DynamicForm') && c.isDrawn()"
					+ " && c.isVisible()) c.getItems().forEach(function (i) { if (i.title == t) i.focusInItem(); }); });", mes[0]);
			new Actions(driver).keyDown(Keys.CONTROL).sendKeys("a").keyUp(Keys.CONTROL).sendKeys(mes[1], Keys.TAB).perform();
		}
		clic("Aceptar");
	}

	private void abrirAsignacionUsuarios() {
		ingresar("Sede Norte");
		menu("Administración", "Usuarios por Centro Operación");
		clic("Filtrar");
		seleccionar("centro_operacion", "id_cen_op", "2");
		clic("Asignar Usuarios");
		texto("Usuarios seleccionados");
	}

	/** A new signature is saved with both dates left on today, once the user has passed through them. */
	@Test
	void firmaConLasFechasDeHoySeGuarda() {
		ingresar("Sede Norte");
		menu("Parámetros", "Firmas");
		clic("Nuevo");
		campo("id_tipo_movimiento", 2);
		campo("id_tipo_firma", 2);
		campo("id_mae_ter", 5);
		campo("cargo", "Auxiliar de Firmas");
		// passed through, a date is read back at noon: before noon past the other's clock time, after noon short of it
		boolean manana = (Boolean) js("return new Date().getHours() < 12;");
		// Typing nothing still focuses each date item and leaves it with Tab, which is the
		// pass-through the signature needs.
		teclear(manana ? "fecha_ini" : "fecha_fin", "");
		teclear(manana ? "fecha_fin" : "fecha_ini", "");
		// Neither date pass may raise the date validation message.
		assertFalse(((String) js("return document.body.innerText")).contains("Fecha no puede"));
		clic("Guardar");
		String hoy = java.time.LocalDate.now().toString();
		// LocalDate.toString gives yyyy-MM-dd, so both stored dates must equal today's local date.
		espera.until(d -> filasDelStandIn("firma", "cargo=Auxiliar de Firmas&fecha_ini=" + hoy + "&fecha_fin=" + hoy) == 1);
	}

	/** Selects, once loaded, the row of the shown grid of the module whose column holds the value. */
	private void seleccionar(String mod, String columna, String valor) {
		// Only drawn, visible grids whose DataSource ID starts with ds_ plus the module and a
		// trailing underscore count, leaving out summary grids with _sum_; for inventario_dv an ID
		// beginning ds_inventario_dv_ matches. They are searched from last to first, skipping
		// grids whose length is not known yet, and values are compared as strings, so 3 matches
		// "3". The script returns false until a row is found, and the wait retries it.
		espera.until(d -> (Boolean) js("var mod = arguments[0], col = arguments[1], val = arguments[2];"
				+ "var gs = isc.Canvas._canvasList.filter(function (c) { if (!c || !c.isA || !c.isA('ListGrid') || !c.isDrawn() || !c.isVisible()) return false;"
				+ " var ds = c.getDataSource(); return ds && ds.ID.indexOf('ds_' + mod + '_') == 0 && ds.ID.indexOf('_sum_') < 0; });"
				+ "for (var i = gs.length - 1; i >= 0; i--) { var g = gs[i]; if (!g.data || !g.data.lengthIsKnown || !g.data.lengthIsKnown()) continue;"
				+ " var r = g.data.getRange(0, g.data.getLength()).filter(function (x) { return x && String(x[col]) == val; })[0];"
				+ " if (r) { g.selectSingleRecord(r); return true; } } return false;", mod, columna, valor));
	}
}
