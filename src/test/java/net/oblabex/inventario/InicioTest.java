package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The start-up job: the page opens to the template with the chosen centre and the menu. */
class InicioTest extends NavegadorBase {

	@Test
	void eligeCentroYMuestraMenu() {
		ingresar("Sede Norte");
		assertEquals(1L, js("return isc.Canvas._canvasList.filter(function(c){return c.isA && c.isA('IButton')"
				+ " && !c.destroyed && c.isVisible() && ('' + c.getTitle()).indexOf('Sede Norte') >= 0;}).length;"));
		menu("Parámetros", "Líneas");
		texto("Dígitos");
	}

	@Test
	void terceroInexistenteMuestraAdvertencia() {
		abrir("1");
		esperarTexto("No se encuentra creado este funcionario en el Maestro de Terceros");
	}
}
