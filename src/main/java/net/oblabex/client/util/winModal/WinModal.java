package net.oblabex.client.util.winModal;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;

/**
 * Modal window driven by a WinModalAcciones: title and body come from it, Aceptar and Cancelar
 * call it. The window is rebuilt on every iniciarWinModal(); the acciones close it themselves.
 */
public class WinModal {

	private int ancho = 400;
	private int alto = 300;
	private String espacioTop;
	private String espacioBottom;
	private boolean verBotones = true;
	private boolean verCerrar = false;
	private WinModalAcciones acciones;
	private Window ventana;
	private HLayout botones;

	public WinModal() {
	}

	public void setWidth(int ancho) {
		this.ancho = ancho;
	}

	public void setHeight(int alto) {
		this.alto = alto;
	}

	/** Space above the body, e.g. "5%". */
	public void setEspacioTop(String espacioTop) {
		this.espacioTop = espacioTop;
	}

	/** Space below the body. */
	public void setEspacioBottom(String espacioBottom) {
		this.espacioBottom = espacioBottom;
	}

	public void setWinModalAcciones(WinModalAcciones acciones) {
		this.acciones = acciones;
	}

	/** Builds and shows the window (a window still open from this object is destroyed first). */
	public void iniciarWinModal() {
		if (ventana != null && ventana.isCreated())
			ventana.destroy();
		ventana = new Window();
		ventana.setTitle(acciones.defineTituloWinModal());
		ventana.setWidth(ancho);
		ventana.setHeight(alto);
		ventana.setIsModal(true);
		ventana.setShowModalMask(true);
		ventana.setShowMinimizeButton(false);
		ventana.setShowCloseButton(verCerrar);
		ventana.setAutoCenter(true);
		ventana.setCanDragResize(true);
		ventana.addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				if (acciones.permiteCancelar())
					acciones.eventoCancelar();
			}
		});

		if (espacioTop != null)
			ventana.addItem(espacio(espacioTop));
		Canvas cuerpo = acciones.defineCuerpoWinModal();
		if (cuerpo != null)
			ventana.addItem(cuerpo);
		if (espacioBottom != null)
			ventana.addItem(espacio(espacioBottom));

		botones = new HLayout(10);
		botones.setWidth100();
		botones.setAutoHeight();
		botones.setLayoutMargin(8);
		botones.setAlign(Alignment.CENTER);
		botones.addMember(new IButton("Aceptar", new ClickHandler() {
			public void onClick(ClickEvent event) {
				acciones.eventoAceptar(WinModal.this);
			}
		}));
		if (acciones.permiteCancelar())
			botones.addMember(new IButton("Cancelar", new ClickHandler() {
				public void onClick(ClickEvent event) {
					acciones.eventoCancelar();
				}
			}));
		botones.setVisible(verBotones);
		ventana.addItem(botones);

		ventana.show();
		acciones.postDraw();
	}

	private static LayoutSpacer espacio(String alto) {
		LayoutSpacer s = new LayoutSpacer();
		s.setHeight(alto);
		return s;
	}

	/** Shows or hides Aceptar/Cancelar, also on the open window. */
	public void setVerBotones(boolean verBotones) {
		this.verBotones = verBotones;
		if (botones != null && botones.isCreated())
			botones.setVisible(verBotones);
	}

	/** Shows or hides the close (X) button, also on the open window. */
	public void verBotonCerrar(boolean verCerrar) {
		this.verCerrar = verCerrar;
		if (ventana != null && ventana.isCreated())
			ventana.setShowCloseButton(verCerrar);
	}

	public Window getWindow() {
		return ventana;
	}

	/** Destroys the window that holds the given body (for eventoCancelar, which gets no WinModal). */
	public static void cerrarVentanaDe(Canvas cuerpo) {
		Canvas c = cuerpo;
		while (c != null && !(c instanceof Window))
			c = c.getParentElement();
		if (c != null && c.isCreated())
			c.destroy();
	}
}
