package net.oblabex.client.util.module;

import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.plantillas.PlantillaTab;

/** Holds the application's command map and opens a command's screen in the template. */
public class ModuleHolder {

	private static ModuleHolder instance;

	private InterfazModuleHolder mHolder;
	private PlantillaTab plantilla;

	public static ModuleHolder getInstance() {
		if (instance == null)
			instance = new ModuleHolder();
		return instance;
	}

	private ModuleHolder() {
	}

	public void setmHolder(InterfazModuleHolder mHolder) {
		this.mHolder = mHolder;
	}

	public InterfazModuleHolder getmHolder() {
		return mHolder;
	}

	/** The template that shows the screens; a PlantillaTab registers itself when built. */
	public void setPlantilla(PlantillaTab plantilla) {
		this.plantilla = plantilla;
	}

	/**
	 * Shows the command's screen in a tab titled titulo: an open tab of the command is selected,
	 * otherwise a new screen is built; a null screen is skipped (the holder already warned).
	 */
	public void abrirComando(String comando, String titulo) {
		if (plantilla == null || comando == null || plantilla.seleccionarTab(comando))
			return;
		Canvas pantalla = mHolder.getTransactionByCommand(comando);
		if (pantalla != null)
			plantilla.abrirTab(titulo, comando, pantalla);
	}
}
