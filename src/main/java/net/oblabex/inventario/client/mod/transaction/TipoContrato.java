/*
 * Contract types, each carrying a display title read through getTitulo.
 */
package net.oblabex.inventario.client.mod.transaction;

public enum TipoContrato {

    CONTRATO_GENERAL("Contrato General"), CONTRATO_MINIMA_CUANTIA("Contrato de Mínima Cuantía");
    private String titulo;

    private TipoContrato(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return this.titulo;
    }
}
