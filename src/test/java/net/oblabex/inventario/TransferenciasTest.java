package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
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
	}

	/** Logs in to Sede Norte, filters the movements of the screen and opens the details of the numbered one. */
	private void abrirMovimiento(String entrada, String mod, String numero) {
		ingresar("Sede Norte");
		menu("Movimientos", entrada);
		clic("Filtrar");
		fila(mod, "id_" + mod, numero);
		clic("Detalles Movimiento");
	}

	/** Selects grid A's paper row and answers the quantity prompt. */
	private void asignarCantidad(String cantidad) {
		fila("inventario_con", "id_inventario_con", "1");
		clic("Asignar");
		texto("Traslado de Inventario Consumo");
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
