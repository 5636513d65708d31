package net.oblabex.client.util.tools.interfaces;

/** Called back by AppPropertiesHolder once the application properties are loaded. */
public interface IaccionesPostCargaPropiedades {
	void continuar();
}
