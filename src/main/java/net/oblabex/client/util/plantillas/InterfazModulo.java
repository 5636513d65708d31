package net.oblabex.client.util.plantillas;

import com.smartgwt.client.data.Record;

/** A module started by the entry point once the entry is granted. */
public interface InterfazModulo {
	void iniciarModulo(Record info, Record infoAutenticacion);
}
