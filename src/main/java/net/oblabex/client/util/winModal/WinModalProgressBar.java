package net.oblabex.client.util.winModal;

import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.Window;

/** A window with a message and a progress bar; it closes itself when the maximum is reached. */
public class WinModalProgressBar {

	private Window ventana;
	private Label etiqueta;
	private Progressbar barra;
	private int maximo;

	public WinModalProgressBar() {
	}

	/** Shows the window at 0; modal makes it modal, verCerrar shows its close button. */
	public void progressBarInit(String titulo, String mensaje, int maximo, boolean modal, boolean verCerrar) {
		this.maximo = maximo;
		etiqueta = new Label(mensaje);
		etiqueta.setWidth100();
		etiqueta.setHeight(25);
		barra = new Progressbar();
		barra.setWidth100();
		barra.setHeight(24);
		barra.setPercentDone(0);
		ventana = new Window();
		ventana.setTitle(titulo);
		ventana.setWidth(350);
		ventana.setHeight(110);
		ventana.setIsModal(modal);
		ventana.setShowModalMask(modal);
		ventana.setShowMinimizeButton(false);
		ventana.setShowCloseButton(verCerrar);
		ventana.setAutoCenter(true);
		ventana.addItem(etiqueta);
		ventana.addItem(barra);
		ventana.show();
	}

	/** Moves the bar to valor (an absolute position up to maximo); at maximo the window closes. */
	public void progressBarIncremento(String mensaje, int valor) {
		if (ventana == null || !ventana.isCreated())
			return;
		etiqueta.setContents(mensaje);
		barra.setPercentDone(Math.min(100, valor * 100 / maximo));
		if (valor >= maximo)
			ventana.destroy();
	}
}
