package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * The transfer, form and process screens (TransferirTR, FormularioDataSourceTR, the progress bar):
 * a line moved from grid A to grid B, removed and the movement closed; a consumption quantity
 * moved; the depreciation run with its progress; a form saved; and the movement rules the client
 * checks (creator, current vigencia, quantity within the balance).
 */
class TransferenciasTest extends NavegadorBase {

	/** Devolutivos, traslado 6: Asignar moves the chair into grid B, Eliminar removes it, Guardar Comprobante closes. */
	@Test
	void trasladoDevolutivoAsignaEliminaYCierra() {
		abrirMovimiento("Movimientos de Inventario de Devolutivos", "movimientos_dv", "6");
		texto("Detalle de Traslado de Devolutivos");
		fila("inventario_dv", "id_inventario_dv", "3");
		clic("Asignar");
		assertEquals(List.of("3"), filas("det_mov_dv", "id_inventario_dv", 1));
		esperarTexto("Cantidad de elementos: 1");
		fila("det_mov_dv", "id_inventario_dv", "3");
		clic("Eliminar");
		assertEquals(List.of(), filas("det_mov_dv", "id_inventario_dv", 0));
		clic("Guardar Comprobante");
		clic("Yes");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertTrue(tiene("cierre_traslado_dv", "id_movimientos_dv", "6"));
	}

	/** Consumo, traslado 6: the quantity asked is stored on the new line of grid B. */
	@Test
	void trasladoConsumoAsignaCantidad() {
		abrirMovimiento("Movimientos de Inventario de Consumo", "movimientos_con", "6");
		texto("Detalle de Translado de Consumo");
		asignarCantidad("20");
		assertEquals(List.of("20"), filas("det_mov_con", "cantidad", 1));
	}

	/** A quantity above the balance (150) is refused and nothing is added. */
	@Test
	void cantidadMayorAlSaldoSeRechaza() {
		abrirMovimiento("Movimientos de Inventario de Consumo", "movimientos_con", "6");
		texto("Detalle de Translado de Consumo");
		asignarCantidad("200");
		esperarTexto("200 no es un valor correcto!");
		assertTrue(!tiene("det_mov_con", "cantidad", "200"));
	}

	/** Only the movement's creator may open its details: movement 9 was made by another user. */
	@Test
	void usuarioQueNoCreoElMovimientoNoEntra() {
		abrirMovimiento("Movimientos de Inventario de Devolutivos", "movimientos_dv", "9");
		esperarTexto("Solo el usuario que creo el movimiento puede modificar o editar el detalle.");
	}

	/** An open movement of the previous vigencia cannot be opened. */
	@Test
	void movimientoDeOtraVigenciaNoSeAbre() {
		ingresar("Sede Norte");
		menu("Movimientos", "Movimientos de Inventario de Devolutivos");
		texto("Fecha Registro Inicio");
		js("isc.Canvas._canvasList.filter(function(c){return c.isA('DynamicForm') && c.isDrawn() && c.getItem('fecha_ini');})"
				+ ".forEach(function(f){f.setValue('fecha_ini', new Date(2025, 11, 1));});");
		clic("Filtrar");
		fila("movimientos_dv", "id_movimientos_dv", "8");
		clic("Detalles Movimiento");
		esperarTexto("El movimiento corresponde a una vigencia diferente de la actual");
	}

	/** Depreciar Inventario: the progress window follows memCacheHandler until the run ends. */
	@Test
	void depreciacionConBarraDeProgreso() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Depreciación de Inventario");
		clic("Depreciar Inventario");
		clic("Yes");
		texto("Espere un momento por favor");
		esperarTexto("El inventario fue depreciado exitosamente!");
		espera.until(d -> !(Boolean) js("return document.body.innerText.indexOf('Espere un momento por favor') >= 0"));
		assertTrue(tiene("memCacheHandler", "resultado", "100"));
	}

	/** Aceleración Depreciación: the chosen item's form is saved with its hidden inventory id. */
	@Test
	void formularioAceleracionSeGuarda() {
		ingresar("Sede Norte");
		menu("Novedades y Depreciación", "Aceleración Depreciación");
		clic("Filtrar");
		fila("inventario_dv", "id_inventario_dv", "3");
		clic("Seleccionar Inventario");
		texto("Acelerar Depreaciación");
		js("isc.Canvas._canvasList.filter(function(c){return c.isA('DynamicForm') && c.isDrawn() && c.isVisible() && c.getItem('valor_depre');})"
				+ ".forEach(function(f){f.setValue('valor_depre', 50000);});");
		clic("Guardar");
		esperarTexto("Registro guardado exitosamente!");
		assertTrue(tiene("acelerar_depreciacion", "id_inventario_dv", "3") && tiene("acelerar_depreciacion", "valor_depre", "50000"));
	}

	/** Impresión de código de barras: Imprimir asks for the label report and stores the last code printed. */
	@Test
	void codigoDeBarrasImprime() {
		ingresar("Sede Norte");
		menu("Administración", "Impresión de Código de Barras");
		js("window.reportes = []; window.open = function(u) { window.reportes.push(u); return null; };");
		espera.until(d -> (Boolean) js("return isc.Canvas._canvasList.some(function(c){return c.isA('DynamicForm') && c.isDrawn()"
				+ " && c.getItem('valor_ini') && c.getValue('valor_ini') == 121;})"));
		js("isc.Canvas._canvasList.filter(function(c){return c.isA('DynamicForm') && c.isDrawn() && c.getItem('valor_fin');})"
				+ ".forEach(function(f){f.setValue('valor_fin', '125');});");
		clic("Imprimir");
		String url = (String) espera.until(d -> js("return window.reportes.length ? window.reportes[0] : null;"));
		assertTrue(url.contains("nombre_reporte=codigo_barras&") && url.contains("valor_fin=125"), url);
		espera.until(d -> tiene("sec_barcode", "sec", "125"));
		// reprinting codes already issued is asked first and leaves the stored sequence at 125
		espera.until(d -> (Boolean) js(FORMULARIO + "return !!f && f.getValue(n) == arguments[1];", "valor_ini", 126));
		campo("valor_ini", "100");
		campo("valor_fin", "110");
		clic("Imprimir");
		clic("Yes");
		// the update's answer clears valor_fin
		espera.until(d -> (Boolean) js(FORMULARIO + "return !!f && f.getValue(n) == null;", "valor_fin"));
		assertTrue(tiene("sec_barcode", "sec", "125") && !tiene("sec_barcode", "sec", "110"));
	}

	/** Devolutivos, entrada 2: Nuevo adds a line from the catalogue, Eliminar removes it, the empty movement is closed. */
	@Test
	void entradaDevolutivoNuevaLineaEliminaYCierra() {
		abrirMovimiento("Movimientos de Inventario de Devolutivos", "movimientos_dv", "2");
		texto("Detalle de Entrada de Devolutivos");
		clic("Nuevo");
		elegir("valor_unitario", "codigo_elemento", "Computador de Escritorio");
		escribir("cantidad", "2");
		escribir("valor_unitario", "1500000");
		clic("Guardar");
		assertEquals(List.of("0101002"), filas("det_mov_dv", "codigo_elemento", 1));
		fila("det_mov_dv", "codigo_elemento", "0101002");
		clic("Eliminar");
		clic("OK");
		filas("det_mov_dv", "codigo_elemento", 0);
		clic("Guardar Comprobante");
		clic("Yes");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertTrue(tiene("cierre_entrada_dv", "id_movimientos_dv", "2"));
	}

	/** Devolutivos, salida 7: Asignar moves the laptop, Pasar todos asks the server for the rest, Guardar Comprobante closes. */
	@Test
	void salidaDevolutivoAsignaPasaTodosYCierra() {
		abrirMovimiento("Movimientos de Inventario de Devolutivos", "movimientos_dv", "7");
		texto("Detalle de Salida de Devolutivos");
		fila("inventario_dv", "id_inventario_dv", "1");
		clic("Asignar");
		assertEquals(List.of("1"), filas("det_mov_dv", "id_inventario_dv", 1));
		clic("Pasar todos");
		clic("Yes");
		esperarTexto("Todos los elementos fueron agregados exitosamente.");
		assertTrue(tiene("add_all_sal", "id_movimientos_dv", "7"));
		clic("Guardar Comprobante");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertTrue(tiene("cierre_salida_dv", "id_movimientos_dv", "7"));
	}

	/** An element already in a movement (en_proceso) is not assigned again. */
	@Test
	void elementoEnProcesoNoSeAsigna() {
		abrirMovimiento("Movimientos de Inventario de Devolutivos", "movimientos_dv", "7");
		texto("Detalle de Salida de Devolutivos");
		fila("inventario_dv", "id_inventario_dv", "1");
		clic("Asignar");
		filas("det_mov_dv", "id_inventario_dv", 1);
		espera.until(d -> "true".equals(filas("inventario_dv", "en_proceso", -1).get(0)));
		fila("inventario_dv", "id_inventario_dv", "1");
		clic("Asignar");
		esperarTexto("El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
		assertEquals(1, filasDelStandIn("det_mov_dv", "id_movimientos_dv=7"));
	}

	/** Consumo, entrada 10 (Sede Principal, with shelves): a line, its shelf row from Detalle de Estantes, then the closing. */
	@Test
	void entradaConsumoConEstantesYCierre() {
		lineaConEstantes();
		elegir("id_estante_fin", "id_estante_fin", "Estante A1");
		escribir("cantidad", "4");
		clic("Guardar");
		assertEquals(List.of("4"), filas("det_estante_mov_con", "cantidad", 1));
		clic("Volver");
		clic("Guardar Comprobante");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertTrue(tiene("cierre_entrada_con", "id_movimientos_con", "10"));
	}

	/** Shelf rows may not hold more than the line's quantity (10). */
	@Test
	void cantidadDeEstanteMayorALaDelDetalleSeRechaza() {
		lineaConEstantes();
		escribir("cantidad", "11");
		esperarTexto("No puede ingresar en total más de la cantidad(10) permitida");
	}

	/** Consumo, salida 3: the quantity asked is stored on grid B's line and Guardar Comprobante closes. */
	@Test
	void salidaConsumoAsignaCantidadYCierra() {
		abrirMovimiento("Movimientos de Inventario de Consumo", "movimientos_con", "3");
		texto("Detalle de Salida de Consumo");
		asignarCantidad("Salida de Inventario Consumo", "1", "10");
		assertEquals(List.of("10"), filas("det_mov_con", "cantidad", 1));
		clic("Guardar Comprobante");
		esperarTexto("El movimiento fue creado exitosamente!");
		assertTrue(tiene("cierre_salida_con", "id_movimientos_con", "3"));
	}

	/** Consumo, traslado 12 (Sede Principal): the moved toner's Detalle de Estante takes a destination shelf row. */
	@Test
	void trasladoConsumoConEstante() {
		abrirMovimiento("Sede Principal", "Movimientos de Inventario de Consumo", "movimientos_con", "12");
		texto("Detalle de Translado de Consumo");
		asignarCantidad("Traslado de Inventario Consumo", "2", "5");
		filas("det_mov_con", "cantidad", 1);
		fila("det_mov_con", "cantidad", "5");
		clic("Detalle de Estante");
		texto("Detalle Tras. de Estante de Consumo");
		clic("Nuevo");
		elegir("id_estante_fin", "id_estante_fin", "Estante A1");
		escribir("cantidad", "5");
		clic("Guardar");
		assertEquals(List.of("5"), filas("det_estante_mov_con", "cantidad", 1));
	}

	/** Consumo, closed salida 11 (Sede Principal): its line's Detalle de Estantes lists the shelf it left. */
	@Test
	void salidaConsumoCerradaMuestraSusEstantes() {
		abrirMovimiento("Sede Principal", "Movimientos de Inventario de Consumo", "movimientos_con", "11");
		texto("Detalle de Salida de Consumo");
		fila("det_mov_con", "id_det_mov_con", "1");
		clic("Detalle de Estantes");
		texto("Detalle Sal. de Estante de Consumo");
		assertEquals(List.of("Estante A1"), filas("det_estante_mov_con", "descripcion_ini", 1));
	}

	/** Sede Principal, entrada 10: a line of 10 reams saved, selected, its Detalle de Estantes opened and Nuevo. */
	private void lineaConEstantes() {
		abrirMovimiento("Sede Principal", "Movimientos de Inventario de Consumo", "movimientos_con", "10");
		texto("Detalle de Entrada de Consumo");
		clic("Nuevo");
		elegir("valor_unitario", "codigo_elemento", "Resma de Papel Carta");
		escribir("cantidad", "10");
		escribir("valor_unitario", "12000");
		clic("Guardar");
		filas("det_mov_con", "cantidad", 1);
		fila("det_mov_con", "cantidad", "10");
		clic("Detalle de Estantes");
		texto("Detalle Ent. de Estante de Consumo");
		clic("Nuevo");
	}

	/** Registro de Partes: the laptop's parts, a new charger part, its serie edited, then deleted. */
	@Test
	void partesSeRegistranEditanYEliminan() {
		registrarPartesDelPortatil();
		elegir("codigo_bar", "id_partes_clase", "Cargador de corriente");
		escribir("serie", "CAR-02");
		clic("Guardar");
		assertTrue(filas("partes_inventario", "serie", 2).contains("CAR-02"));
		fila("partes_inventario", "serie", "CAR-02");
		clic("Editar");
		escribir("serie", "CAR-03");
		clic("Guardar");
		espera.until(d -> filas("partes_inventario", "serie", 2).contains("CAR-03"));
		fila("partes_inventario", "serie", "CAR-03");
		clic("Eliminar");
		clic("OK");
		assertEquals(List.of("BAT-01"), filas("partes_inventario", "serie", 1));
	}

	/** A barcode that is not six digits is refused and nothing is saved. */
	@Test
	void codigoDeBarrasInvalidoNoSeGuarda() {
		registrarPartesDelPortatil();
		elegir("codigo_bar", "id_partes_clase", "Cargador de corriente");
		escribir("serie", "CAR-02");
		escribir("codigo_bar", "12a456");
		clic("Guardar");
		espera.until(d -> String.valueOf(js(form("codigo_bar") + "return JSON.stringify(f.getErrors());")).contains("El código de barras es invalido"));
		assertEquals(1, filasDelStandIn("partes_inventario", ""));
	}

	/** Desagregación: Ver Partes lists the laptop's parts, Desagregar Partes asks the server and opens the disaggregated list. */
	@Test
	void partesSeDesagregan() {
		ingresar("Sede Norte");
		menu("Movimientos", "Desagregación de Partes Inventario");
		clic("Filtrar");
		fila("inventario_dv", "id_inventario_dv", "1");
		clic("Ver Partes");
		texto("Desagregación de Partes");
		clic("Filtrar");
		assertEquals(List.of("BAT-01"), filas("partes_inventario", "serie", 1));
		clic("Desagregar Partes");
		clic("Yes");
		esperarTexto("La desagregación fue realizada de forma exitosa");
		texto("Partes desagregadas");
		assertTrue(tiene("desagregar_parte", "id_inventario_dv", "1"));
		clic("Volver");
		clic("Ver Partes Desagregadas");
		texto("Partes desagregadas");
	}

	/** Registro de Partes: the laptop selected, Registrar Partes shows its battery, then Nuevo. */
	private void registrarPartesDelPortatil() {
		ingresar("Sede Norte");
		menu("Movimientos", "Registro de Partes Inventario");
		clic("Filtrar");
		fila("inventario_dv", "id_inventario_dv", "1");
		clic("Registrar Partes");
		assertEquals(List.of("BAT-01"), filas("partes_inventario", "serie", 1));
		clic("Nuevo");
	}

	/** Nuevo: a traslado header saved through the form (responsable filled from the almacenista) opens its detail. */
	@Test
	void movimientoNuevoAbreSuDetalle() {
		nuevoTraslado("Edificio Regional Norte", "Oficina Regional - Piso 2");
		assertEquals("6", js(FORM + "return String(f.getValue('id_mae_ter_ini'));"));
		clic("Guardar");
		texto("Detalle de Traslado de Devolutivos");
		assertTrue(tiene("movimientos_dv", "id_espacio_fin", "4") && tiene("movimientos_dv", "id_mae_ter_fin", "6"));
	}

	/** Destino equal to origen: the form says so, clears espacio destino and saves nothing. */
	@Test
	void destinoIgualAlOrigenSeRechaza() {
		nuevoTraslado("Bodega Regional Soledad", "Bodega Regional");
		clic("Guardar");
		esperarTexto("El espacio destino debe ser diferente al de origen");
		assertEquals(true, js(FORM + "return f.getValue('id_espacio_fin') == null;"));
		assertEquals(9, filasDelStandIn("movimientos_dv", ""));
	}

	/** Nuevo entrada: Tipo Comprobante picked with the mouse stays while the form grows past the window, and the entrada is saved. */
	@Test
	void entradaNuevaConTipoElegidoConElRaton() {
		ingresar("Sede Norte");
		menu("Movimientos", "Movimientos de Inventario de Devolutivos");
		clic("Nuevo");
		List<WebElement> tipo = driver.findElements(By.xpath("//input[@name='id_tipo_movimiento']/ancestor::table[1]//img"));
		tipo.get(tipo.size() - 1).click();
		clic("Entrada - Inventario");
		elegir("id_espacio_fin", "id_concepto_movimiento", "Entrada por Compra");
		campo("id_tipo_almacenamiento_fin", 1);
		campo("id_estructura_fin", 3);
		campo("id_espacio_fin", 4);
		campo("id_mae_ter_fin", 6);
		campo("id_ts_td", 24);
		campo("num_doc", "F-100");
		campo("id_tipo_origen", 1);
		campo("id_mae_ter", 2);
		js(FORM + "f.getItem('fecha_doc').setValue(new Date());");
		clic("Guardar");
		texto("Detalle de Entrada de Devolutivos");
		assertTrue(tiene("movimientos_dv", "num_doc", "F-100"));
	}

	/** Nuevo traslado from Bodega Regional (Sede Norte) to the given estructura and espacio. */
	private void nuevoTraslado(String estructura, String espacio) {
		ingresar("Sede Norte");
		menu("Movimientos", "Movimientos de Inventario de Devolutivos");
		clic("Nuevo");
		String f = "id_espacio_fin";
		elegir(f, "id_tipo_movimiento", "Traslado - Inventario");
		elegir(f, "id_concepto_movimiento", "Traslado entre Dependencias");
		elegir(f, "id_tipo_almacenamiento_ini", "Bodega Almacén General");
		elegir(f, "id_estructura_ini", "Bodega Regional Soledad");
		elegir(f, "id_espacio_ini", "Bodega Regional");
		elegir(f, "id_tipo_almacenamiento_fin", "Devolutivos en Servicio");
		elegir(f, "id_estructura_fin", estructura);
		elegir(f, "id_espacio_fin", espacio);
	}

	/** In the shown form holding item clave, opens the picker's list and clicks the row with the text. */
	private void elegir(String clave, String campo, String valor) {
		js(form(clave) + "f.getItem(arguments[0]).showPicker();", campo);
		By fila = By.xpath("//div[contains(@eventproxy,'PickList')]//td[normalize-space(.)='" + valor + "']");
		espera.until(d -> d.findElements(fila).stream().filter(WebElement::isDisplayed).findFirst().orElse(null)).click();
		espera.until(d -> js(form(clave) + "var it = f.getItem(arguments[0]); return it.getValue() != null && !(it.pickList && it.pickList.isVisible());", campo));
	}

	/** Types into the shown text input of the name. */
	private void escribir(String nombre, String valor) {
		WebElement in = espera.until(d -> d.findElements(By.name(nombre)).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
		in.click();
		in.sendKeys(Keys.chord(Keys.CONTROL, "a"), valor, Keys.TAB);
	}

	private static String form(String clave) {
		return "var f = isc.Canvas._canvasList.filter(function(c){return c.isA('DynamicForm') && c.isDrawn() && c.isVisible() && c.getItem('" + clave + "');}).pop();";
	}

	private static final String FORM = form("id_espacio_fin");

	/** Logs in (Sede Norte unless named), filters the movements of the screen and opens the details of the numbered one. */
	private void abrirMovimiento(String entrada, String mod, String numero) {
		abrirMovimiento("Sede Norte", entrada, mod, numero);
	}

	private void abrirMovimiento(String centro, String entrada, String mod, String numero) {
		ingresar(centro);
		menu("Movimientos", entrada);
		clic("Filtrar");
		fila(mod, "id_" + mod, numero);
		clic("Detalles Movimiento");
	}

	/** Selects grid A's paper row and answers the quantity prompt. */
	private void asignarCantidad(String cantidad) {
		asignarCantidad("Traslado de Inventario Consumo", "1", cantidad);
	}

	private void asignarCantidad(String titulo, String id, String cantidad) {
		fila("inventario_con", "id_inventario_con", id);
		clic("Asignar");
		texto(titulo);
		WebElement campo = driver.switchTo().activeElement();
		campo.sendKeys(Keys.chord(Keys.CONTROL, "a"), cantidad);
		clic("OK");
	}

	/** Selects the row of the module's shown grid whose column holds the value. */
	private void fila(String mod, String columna, String valor) {
		filas(mod, columna, -1);
		js("var mod = arguments[0], col = arguments[1], val = arguments[2];"
				+ "var g = isc.Canvas._canvasList.filter(function(c){ if (!c.isA('ListGrid') || !c.isDrawn() || !c.isVisible()) return false;"
				+ " var ds = c.getDataSource(); return ds && ds.ID.indexOf('ds_' + mod + '_') == 0 && ds.ID.indexOf('_sum_') < 0; }).pop();"
				+ "g.selectSingleRecord(g.data.find(col, +val) || g.data.find(col, val));", mod, columna, valor);
	}

	/** The column's values in the rows of the module's shown grid, once it holds n rows (n < 0: any). */
	@SuppressWarnings("unchecked")
	private List<String> filas(String mod, String columna, int n) {
		return (List<String>) espera.until(d -> js("var mod = arguments[0], col = arguments[1], n = arguments[2];"
				+ "var gs = isc.Canvas._canvasList.filter(function(c){ if (!c.isA('ListGrid') || !c.isDrawn() || !c.isVisible()) return false;"
				+ " var ds = c.getDataSource(); return ds && ds.ID.indexOf('ds_' + mod + '_') == 0 && ds.ID.indexOf('_sum_') < 0; });"
				+ "if (!gs.length) return null; var g = gs[gs.length - 1];"
				+ "if (!g.data || !g.data.lengthIsKnown || !g.data.lengthIsKnown()) return null;"
				+ "if (n >= 0 && g.data.getLength() != n) return null;"
				+ "return g.data.getRange(0, g.data.getLength()).map(function(r){ return r[col] == null ? null : String(r[col]); });",
				mod, columna, n));
	}

	/** Whether a stand-in row of the module holds the value in the field. */
	private boolean tiene(String mod, String campo, String valor) {
		return servicio(mod).matches("(?s).*\"" + campo + "\":\"?" + valor + "\"?[,}].*");
	}

	/** The stand-in's rows of a module, as its JSON answer. */
	private String servicio(String mod) {
		try (InputStream in = new URL(base + "services/" + mod + "/list.json").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
