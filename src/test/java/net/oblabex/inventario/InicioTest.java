package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start-up job: the page opens to the template with the chosen centre and the menu. */
class InicioTest extends NavegadorBase {

	@Test
	void eligeCentroYMuestraMenu() {
		ingresar("Sede Norte");
		esperarTexto("Sede Norte");
		String pagina = (String) js("return document.body.innerText");
		assertTrue(pagina.contains("Salir"), pagina);
		clic("Menú");
		texto("Parámetros");
	}

	@Test
	void terceroInexistenteMuestraAdvertencia() {
		abrir("1");
		esperarTexto("No se encuentra creado este funcionario en el Maestro de Terceros");
	}
}
