package net.oblabex.client.util.tools.interfaces;

/** Property groups of AppPropertiesHolder. ADICIONALES holds the session values sent with every service call. */
public enum GruposHolder {
	ADICIONALES
}
