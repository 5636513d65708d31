/*
 * Movement kinds, NULO among them, each paired with a display title returned by getTitulo.
 */
package net.oblabex.inventario.client.mod.transaction;

public enum TipoMovimiento {

    NULO("Nulo"),
    ENTRADA("Entrada - Inventario"),
    TRASLADO("Traslado  - Inventario"),
    SALIDA("Salida - Inventario");
    private String titulo;

    private TipoMovimiento(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return this.titulo;
    }
}
