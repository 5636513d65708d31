/*
 * Runs the editor screens end to end in the browser: masters are created from their forms, detail
 * lines are added, edited or deleted, and headers are closed, annulled, signed or rejected. List
 * and report screens are filtered by date or type. Checks combine text awaited on the page, the
 * absence of text in the page text read by pagina, and row counts from filasDelStandIn for the
 * values the screens send. Every test logs in with ingresar and opens a menu entry; the local
 * helpers set a form item's date, read a button's disabled state and read the page text.
 */
package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The editor screens (CompoundEditorTR): a master saved from its form opens its detail, a line is
 * added, the closing is sent; the annulment asks for a motive; the report screens filter their rows.
 */
class EditoresTest extends NavegadorBase {

	private String pagina() {
		// innerText holds only rendered text, so the assertFalse checks below test what is
		// displayed.
		return (String) js("return document.body.innerText");
	}

	@Test
	void solicitudConDetalleYCierre() {
		// nuevaSolicitud leaves the detail screen open, so this Nuevo adds a line to the new
		// solicitud.
		nuevaSolicitud();
		clic("Nuevo");
		combo("codigo_elemento", "0101", "Computador Portátil 14 pulgadas");
		campo("cantidad", 2);
		clic("Guardar");
		// The saved line shows the element's code.
		texto("0101001");
		clic("Realizar Solicitud");
		esperarTexto("La solicitud fue creada exitosamente!");
		texto("Detalles Solicitud");
		// The closing is matched by the observation typed in nuevaSolicitud.
		assertEquals(1, filasDelStandIn("cierre_solicitud", "observaciones=Solicitud de prueba"));
	}

	/** A new solicitud saved from the menu: its detail opens. */
	private void nuevaSolicitud() {
		ingresar("Sede Norte");
		menu("Compras y Contratos", "Solicitudes de Compra");
		clic("Nuevo");
		campo("id_area", 2);
		campo("id_mae_ter", 2);
		campo("observaciones", "Solicitud de prueba");
		clic("Guardar");
		esperarTexto("Detalle de Solicitud");
	}

	/** A new solicitud is dated and open as the back end records it: its list shows it. */
	@Test
	void solicitudNuevaSeLista() {
		nuevaSolicitud();
		clic("Volver");
		String hoy = java.time.LocalDate.now().toString();
		// Both ends of the filter are today, so only solicitudes dated today are in range.
		fechas(hoy, hoy);
		clic("Filtrar");
		texto("Solicitud de prueba");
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
		// The first Aceptar is sent with the motive still empty.
		clic("Aceptar");
		// the motive is required: the modal stays open and nothing is sent
		Thread.sleep(1000);
		texto("Anular solicitud");
		assertEquals(1, filasDelStandIn("soli_compra", "id_soli_compra=1&id_cen_op=2"));
		campo("razon", "Solicitud duplicada");
		clic("Aceptar");
		// The annulled row leaving the list shows the second Aceptar went through.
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
		// Only the question is awaited, and it is left unanswered.
		esperarTexto("¿Desea cerrar el movimiento?");
	}

	/** A new ingreso against the authorized pedido 4 carries the session's centre: the list's own filter shows it. */
	@Test
	void ingresoDePedidoNuevoSeLista() {
		ingresar("Sede Norte");
		menu("Pedidos", "Ingreso a Inventario de Pedidos");
		clic("Crear Movimiento");
		// Typing the prefix brings up pedido 4, whose entry reads "4".
		combo("id_soli_pedido", "SN-4", "4");
		combo("id_concepto_movimiento", "Entrada", "Entrada por Compra");
		combo("id_ts_td", "Fact", "Factura");
		campo("num_doc", "FV-7781");
		fecha("fecha_doc", "2026-12-14");
		campo("valor_factura", 348500);
		campo("observaciones", "Entrega parcial de resmas y carpetas");
		clic("Guardar");
		// Waits for the saved movement before Filtrar, so the list is not fetched before the row
		// exists.
		espera.until(d -> filasDelStandIn("ingreso_inv_pedido", "num_doc=FV-7781") == 1);
		// The list's own filter must show the new row, which needs the movement to carry the
		// logged-in centre.
		clic("Filtrar");
		texto("Entrega parcial de resmas y carpetas");
	}

	@Test
	void estructuraEspaciosYEstantes() {
		ingresar("Sede Norte");
		menu("Parámetros", "Estructuras");
		clic("Filtrar");
		// Walks from structure to internal spaces to shelves, then back up with Volver twice; each
		// level is checked by text that only that level shows.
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
			"Compras y Contratos, Informe de Solicitudes de Compra, Papelería del semestre, Equipos para sistemas",
			"Consultas e Informes Devolutivos, Informe Movimientos de Traslados Devolutivos, 2026-12-10, 2026-12-02",
			"Consultas e Informes Devolutivos, Informe Movimientos de Salida Devolutivos, 2026-12-05, 2026-12-02",
			"Novedades y Depreciación, Informe Novedades de Valoración de Activos, Valoración de portátiles, Avalúo de sillas",
			"Revelaciones, Movimiento Detallado de Entrada Devolutivos - Revelaciones, 2026-12-02, 2026-11-05",
			"Revelaciones, Movimiento Detallado de Traslado Devolutivos - Revelaciones, 2026-12-10, 2026-11-20",
			"Revelaciones, Movimiento Detallado de Salida Devolutivos - Revelaciones, 2026-12-05, 2026-12-02",
			"Informes de Consumo, Informe Movimientos de Entrada Consumo, 2026-12-03, 2026-12-12",
			"Informes de Consumo, Informe Movimientos de Traslados Consumo, 2026-12-10, 2026-12-13",
			"Compras y Contratos, Informe de Cotizaciones, Abierto, Cerrado",
			"Compras y Contratos, Informe de Contratos de Mínima Cuantía, MC-002, MC-001",
			"Compras y Contratos, Informe de Contratos Generales, Abierto, Cerrado",
			"Compras y Contratos, Informe de Calificación de Proveedores, Contrato General, 2025" })
	void informesFiltran(String grupo, String entrada, String esta, String noEsta) {
		ingresar("Sede Norte");
		menu(grupo, entrada);
		// The filter covers one month; esta must appear and noEsta, a row outside the range or in
		// another state, must not.
		fechas("2026-12-01", "2026-12-31");
		clic("Filtrar");
		texto(esta);
		// The page text is read right after texto, so the negative check sees the filtered list.
		assertFalse(pagina().contains(noEsta), noEsta);
	}

	/** The catalogue query has no dates: its inventory type filters the rows. */
	@Test
	void catalogoFiltraPorTipoDeInventario() {
		ingresar("Sede Norte");
		menu("Consultas e Informes Devolutivos", "Consulta del Catálogo de Inventario");
		// Inventory type 1 is consumo, so the paper item shows and the chair does not.
		campo("tipo_inventario", "1");
		clic("Filtrar");
		texto("Resma de Papel Carta");
		assertFalse(pagina().contains("Silla Ergonómica Giratoria"));
	}

	/** Catálogo de Elementos: a consumo item reads Consumo. */
	@Test
	void catalogoMuestraConsumo() {
		ingresar("Sede Norte");
		menu("Parámetros", "Catálogo de Elementos");
		clic("Filtrar");
		texto("Resma de Papel Carta");
		// Finds the table row containing the item name and requires it to say Consumo, so the
		// label belongs to that row.
		assertTrue(driver.findElement(org.openqa.selenium.By.xpath("//tr[.//*[normalize-space(text())='Resma de Papel Carta']]"))
				.getText().contains("Consumo"));
	}

	/** Fecha Registro Fin ends the range: a toma ending later is listed. */
	@Test
	void tomaQueTerminaDespuesSeLista() {
		ingresar("Sede Norte");
		menu("Movimientos", "Toma Física de Inventarios");
		fechas("2026-12-01", "2026-12-15");
		clic("Filtrar");
		// The filter ends before this toma does, yet it must be listed.
		texto("Toma física de fin de año");
	}

	/** Whether the visible button with that title is disabled. */
	private boolean deshabilitado(String titulo) {
		// Takes the first drawn, visible, live StatefulCanvas with exactly that title, so the
		// title must be unique on screen.
		return (Boolean) js("var t = arguments[0]; return isc.Canvas._canvasList.filter(function (c) { return c && c.isA"
				+ " && c.isA('StatefulCanvas') && !c.destroyed && c.isDrawn() && c.isVisible() && c.getTitle() == t; })[0].isDisabled();", titulo);
	}

	/** Sets a date item of the last visible form holding it (yyyy-MM-dd). */
	private void fecha(String nombre, String dia) {
		// Noon keeps the browser's time zone from moving the day; arguments[1] is the day passed
		// after the item name.
		js(FORMULARIO + "f.getItem(n).setValue(new Date(arguments[1] + 'T12:00:00'));", nombre, dia);
	}

	@Test
	void tomaConAsignacionDetalleYCierre() {
		ingresar("Sede Norte");
		menu("Movimientos", "Toma Física de Inventarios");
		clic("Nuevo");
		campo("descripcion", "Toma de prueba");
		combo("id_cen_op", "Sede", "Sede regional norte");
		combo("id_estructura", "Edi", "Edificio Regional Norte");
		clic("Guardar");
		// The new toma is checked by its description and structure 3.
		espera.until(d -> filasDelStandIn("toma_inventario", "descripcion=Toma de prueba&id_estructura=3") == 1);
		fechas("2026-12-01", "2026-12-20");
		clic("Filtrar");
		// The work continues on an existing toma chosen by its description.
		clic("Toma física de fin de año");
		clic("Asignaciones");
		texto("Oficina regional");
		clic("Nuevo");
		campo("id_mae_ter_res", 2);
		campo("descripcion", "Asignación de prueba");
		campo("id_espacio", 4);
		campo("id_tipo_almacenamiento", 2);
		campo("id_mae_ter", 1);
		clic("Guardar");
		// The No Asignación label shows the saved assignment's detail before a line is added.
		esperarTexto("No Asignación");
		clic("Nuevo");
		combo("id_inventario_dv", "Port", "Portátil Lenovo T14 serie PF123");
		combo("id_partes_inventario", "Bat", "Batería del portátil");
		campo("observacion", "Revisado en sitio");
		clic("Guardar");
		texto("Revisado en sitio");
		// Assignment 2 is the one just saved, with one detail line.
		assertEquals(1, filasDelStandIn("detalle_asignacion_init", "id_asignacion_toma=2"));
		clic("Volver");
		texto("Oficina regional");
		clic("Volver");
		clic("Toma física de fin de año");
		clic("Cerrar Toma");
		esperarTexto("La toma fue cerrada exitosamente!");
		// Closing writes one closing row for toma 1.
		assertEquals(1, filasDelStandIn("cierre_toma", "id_toma_inventario=1"));
	}

	@Test
	void novedadDeterioroConDetalleYAnulacion() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Novedades de Deterioro de Activos");
		clic("Nuevo");
		campo("id_tipo_almacenamiento", 2);
		campo("id_ts_td", 30);
		fecha("fecha_doc", "2026-12-10");
		campo("num_doc", "ACT-77");
		clic("Guardar");
		esperarTexto("Detalle Novedad Deterioro Activos");
		clic("Nuevo");
		combo("id_inventario_dv", "Port", "Portátil Lenovo T14 serie PF123");
		teclear("importe_recuperable", "2000000");
		clic("Guardar");
		// The line is selected by its amount in the grid's number format.
		clic("2.000.000,00");
		clic("Eliminar");
		clic("OK");
		// Polls until novedad 2, the header just saved, has no lines left.
		espera.until(d -> filasDelStandIn("in_nov_det_deter_act", "id_novedad_deter_act=2") == 0);
		clic("Volver");
		fechas("2026-12-01", "2026-12-31");
		clic("Filtrar");
		clic("Deterioro por humedad");
		clic("Anular");
		campo("motivo_anu", "Registro duplicado");
		clic("Aceptar");
		// Annulling keeps novedad 1 with estado=false and the motive, rather than removing it.
		espera.until(d -> filasDelStandIn("in_novedad_deter_act", "id_novedad_deter_act=1&estado=false&motivo_anu=Registro duplicado") == 1);
	}

	@Test
	void valoracionAgregarActivosSoloEnElMesDeProceso() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Novedades de Valoración de Elementos");
		fechas("2026-11-01", "2026-12-31");
		clic("Filtrar");
		clic("Avalúo de sillas");
		// The novedad chosen here has Agregar Activos disabled.
		assertTrue(deshabilitado("Agregar Activos"));
		clic("Nuevo");
		campo("id_tipo_valoracion", "1");
		campo("num_doc_sop", "ACT-30");
		campo("id_ts_td", 30);
		fecha("fecha_doc_sop", "2026-12-10");
		campo("observaciones", "Valoración de prueba");
		clic("Guardar");
		clic("Valoración de prueba");
		clic("Agregar Activos");
		clic("Nuevo");
		combo("id_inventario_dv", "Port", "Portátil Lenovo T14 serie PF123");
		teclear("valor_valoracion", "150000");
		clic("Guardar");
		clic("150.000,00");
		// The saved line carries a nuevo_costo of 3650000 derived from the 150000 entered.
		assertEquals(1, filasDelStandIn("det_nov_val_elem", "id_novedad_val_elemento=3&nuevo_costo=3650000"));
		clic("Eliminar");
		clic("OK");
		// After Eliminar and OK, valoración 3 must have no lines.
		espera.until(d -> filasDelStandIn("det_nov_val_elem", "id_novedad_val_elemento=3") == 0);
	}

	@Test
	void solicitudPedidoLineasFirmaYRechazo() {
		ingresar("Sede Norte");
		menu("Pedidos", "Solicitud de Pedidos (Responsable)");
		clic("Nuevo");
		campo("id_mae_ter", 1);
		campo("id_tipo_almacenamiento", 1);
		campo("id_estructura", 3);
		campo("id_espacio", 4);
		campo("id_coordinador", 2);
		campo("id_supervisor", 3);
		campo("observaciones", "Pedido de prueba");
		clic("Guardar");
		espera.until(d -> filasDelStandIn("soli_pedido", "observaciones=Pedido de prueba&id_cen_op=2") == 1);
		clic("Pedido de papelería");
		clic("Detalles Solicitud");
		texto("Resmas");
		clic("Nuevo");
		combo("codigo_elemento", "0301", "Resma de Papel Carta");
		campo("cantidad", 5);
		campo("observaciones", "Línea de prueba");
		clic("Guardar");
		texto("Línea de prueba");
		clic("Volver");
		clic("Pedido de papelería");
		clic("Firmar");
		clic("OK");
		// Signing asks for confirmation, then reports success.
		esperarTexto("Firmado exitoso.");
		clic("Pedido de aseo firmado");
		clic("Rechazar");
		campo("observaciones", "Faltan firmas");
		clic("Aceptar");
		esperarTexto("Rechazo exitoso.");
		// Signing pedido 1 sends tipo_boton=2 with tipo_trans=1; rejecting pedido 2 sends
		// tipo_boton=0 with the typed observation.
		assertEquals(1, filasDelStandIn("soli_pedido", "id_soli_pedido=1&tipo_boton=2&tipo_trans=1"));
		assertEquals(1, filasDelStandIn("soli_pedido", "id_soli_pedido=2&tipo_boton=0&observaciones=Faltan firmas"));
	}

	/** Coordinator review and supervisor authorisation (RevAutSoliPedidoTR 2 and 3) send their button and person. */
	@ParameterizedTest
	@CsvSource({ "Revisión de Pedidos (Coordinador), Pedido de aseo firmado, Revisar, id_soli_pedido=2&tipo_boton=3&id_coordinador=2",
			"Autorización de Pedidos (Supervisor), Pedido revisado, Autorizar, id_soli_pedido=3&tipo_boton=4&id_supervisor=5" })
	void revisionYAutorizacionDePedidos(String entrada, String fila, String boton, String enviado) {
		ingresar("Sede Norte");
		menu("Pedidos", entrada);
		clic(fila);
		clic(boton);
		clic("Aceptar");
		// Each row names the screen, the pedido row, its button and the fields expected after
		// Aceptar; Revisar, for instance, sends tipo_boton=3 with coordinator 2 for pedido 2.
		espera.until(d -> filasDelStandIn("soli_pedido", enviado) == 1);
	}

	/** The annulment and rejection modals send nothing while their required text is empty. */
	@ParameterizedTest
	@CsvSource({ "Novedades y Depreciación, Novedades de Deterioro de Activos, Deterioro por humedad, Anular, Datos para la Anulación, in_novedad_deter_act, id_novedad_deter_act=1&estado=true",
			"Pedidos, Solicitud de Pedidos (Responsable), Pedido de papelería, Rechazar, Rechazar Pedido, soli_pedido, id_soli_pedido=1&observaciones=Pedido de papelería",
			"Pedidos, Revisión de Pedidos (Coordinador), Pedido de aseo firmado, Rechazar, Rechazar Pedido, soli_pedido, id_soli_pedido=2&observaciones=Pedido de aseo firmado" })
	void textoObligatorioDelModal(String grupo, String entrada, String fila, String boton, String titulo, String modulo,
			String intacto) throws InterruptedException {
		ingresar("Sede Norte");
		menu(grupo, entrada);
		fechas("2026-01-01", "2026-12-31");
		clic("Filtrar");
		clic(fila);
		clic(boton);
		// Aceptar is sent with the required text left empty.
		clic("Aceptar");
		// The fixed pause lets any request go out before checking that the modal title still shows
		// and the row still matches its untouched values.
		Thread.sleep(1000);
		texto(titulo);
		assertEquals(1, filasDelStandIn(modulo, intacto));
	}

	/** New and edit on the parameter screens: the form's record is added, then the chosen row updated. */
	@ParameterizedTest
	@CsvSource({ "Catálogo de Elementos, catalogo, id_linea=1;id_clase=2;vida_util=5;id_unidad_medida=1;digitos=003;descripcion=Escáner de documentos, Escáner de documentos, marca, Epson",
			"Partes por Clase, partes_clase, id_linea=1;id_clase=1;id_catalogo=1;nombre=Pantalla;descripcion=Pantalla del portátil, Pantalla del portátil, porcentaje, 8",
			"Conceptos de Movimiento, concepto_movimiento, descripcion=Salida por donación;id_tipo_movimiento=3;desc_corta=DONA, Salida por donación, desc_corta, DON2" })
	void parametrosNuevoYEditar(String entrada, String modulo, String valores, String fila, String campo, String valor) {
		ingresar("Sede Norte");
		menu("Parámetros", entrada);
		clic("Nuevo");
		// Each k=v pair of the third column is set through campo in order.
		for (String par : valores.split(";"))
			campo(par.split("=")[0], par.split("=")[1]);
		clic("Guardar");
		// The new row is selected by its description and edited.
		clic(fila);
		clic("Editar");
		campo(campo, valor);
		clic("Guardar");
		// Polls until one row holds both the description and the edited value, e.g.
		// desc_corta=DON2 for Salida por donación.
		espera.until(d -> filasDelStandIn(modulo, "descripcion=" + fila + "&" + campo + "=" + valor) == 1);
	}
}
