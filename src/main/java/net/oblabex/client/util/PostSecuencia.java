package net.oblabex.client.util;

/** Actions a screen runs at a point of the framework's sequence (before or after saving, ...). */
public interface PostSecuencia {
	void accionesPostSecuencia();
}
