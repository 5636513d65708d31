package net.oblabex.client.util.module;

import com.smartgwt.client.widgets.Canvas;

/** Maps the menu command keys of an application to its screens. */
public interface InterfazModuleHolder {
	/** Name of the menu record attribute that holds the command key. */
	String getCommandAttributeName();

	/** A new screen for the command, or null. */
	Canvas getTransactionByCommand(String commandValue);
}
