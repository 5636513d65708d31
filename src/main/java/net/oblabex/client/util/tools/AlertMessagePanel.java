/*
 * Shows one shared banner, centred near the top, with a success or warning message in its own
 * colours, and hides it four seconds after the latest message.
 */
package net.oblabex.client.util.tools;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;

/** A banner at the top of the page that shows a message and hides itself after a while. */
public class AlertMessagePanel {

	private static AlertMessagePanel instance;

	public static AlertMessagePanel getInstance() {
		if (instance == null)
			instance = new AlertMessagePanel();
		return instance;
	}

	private Label banner;
	private Timer ocultar;
	private boolean dibujado = false;

	private AlertMessagePanel() {
	}

	public void successfulMessage(String msg) {
		mostrar(msg, "#dff0d8", "#3c763d");
	}

	public void warningMessage(String msg) {
		mostrar(msg, "#fcf8e3", "#8a6d3b");
	}

	private void mostrar(String msg, String fondo, String color) {
		// The label and its hide timer are built on the first message only and reused afterwards.
		if (banner == null) {
			banner = new Label();
			banner.setID("alertMessagePanel");
			banner.setWidth(500);
			banner.setHeight(40);
			banner.setAlign(Alignment.CENTER);
			banner.setBorder("1px solid #999");
			banner.setTop(10);
			ocultar = new Timer() {
				public void run() {
					banner.hide();
				}
			};
		}
		banner.setBackgroundColor(fondo);
		banner.setContents("<span style='color:" + color + "'>" + msg + "</span>");
		// Centres the 500-pixel banner: a 1300-pixel window gives left 400, and a window narrower
		// than 500 gives 0.
		banner.setLeft(Math.max(0, (com.google.gwt.user.client.Window.getClientWidth() - 500) / 2));
		// The banner is drawn once; later messages only show it again.
		if (!dibujado)
			banner.draw();
		dibujado = true;
		banner.show();
		banner.bringToFront();
		// Cancelling first restarts the delay, so a new message stays its full 4000 ms.
		ocultar.cancel();
		ocultar.schedule(4000);
	}
}
