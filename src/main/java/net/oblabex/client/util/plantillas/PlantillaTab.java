package net.oblabex.client.util.plantillas;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.menu.IMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import net.oblabex.client.util.module.ModuleHolder;

/**
 * Full-page template: header (title image, central info, logo, auxiliary buttons), menu bar,
 * a tab set where the screens open, and a footer. It registers itself with ModuleHolder so the
 * menu opens its screens here.
 */
public class PlantillaTab extends com.smartgwt.client.widgets.layout.VLayout {

	private static final String ATRIBUTO_COMANDO = "comando_tab";

	private final HLayout zonaTitulo = new HLayout();
	private final HLayout zonaInfoCentral = new HLayout();
	private final HLayout zonaLogo = new HLayout();
	private final HLayout zonaAuxiliar = new HLayout();
	private final HLayout zonaMenu = new HLayout();
	private final TabSet zonaTabs = new TabSet();
	private final HLayout zonaPie = new HLayout();
	private Menu menuActual;

	public PlantillaTab() {
		setWidth100();
		setHeight100();

		zonaTitulo.setAutoWidth();
		zonaTitulo.setAutoHeight();
		zonaLogo.setAutoWidth();
		zonaLogo.setAutoHeight();
		zonaInfoCentral.setWidth("*");
		zonaInfoCentral.setAlign(Alignment.CENTER);
		zonaInfoCentral.setDefaultLayoutAlign(VerticalAlignment.CENTER);
		zonaAuxiliar.setAutoWidth();
		zonaAuxiliar.setMembersMargin(5);
		zonaAuxiliar.setLayoutMargin(5);
		zonaAuxiliar.setDefaultLayoutAlign(VerticalAlignment.CENTER);

		HLayout cabecera = new HLayout();
		cabecera.setWidth100();
		cabecera.setAutoHeight();
		cabecera.setMembers(zonaTitulo, zonaInfoCentral, zonaLogo, zonaAuxiliar);

		zonaMenu.setWidth100();
		zonaMenu.setAutoHeight();
		zonaTabs.setWidth100();
		zonaTabs.setHeight("*");
		// A screen keeps its width when it grows past the tab and the scrollbar shows: else its
		// layout resized a form inside the form's own redraw, and a focused combo box stored its
		// still-empty text over the value just picked.
		VLayout contenedor = new VLayout();
		contenedor.setLeaveScrollbarGap(true);
		zonaTabs.setPaneContainerProperties(contenedor);
		zonaPie.setWidth100();
		zonaPie.setAutoHeight();

		setMembers(cabecera, zonaMenu, zonaTabs, zonaPie);
		ModuleHolder.getInstance().setPlantilla(this);
	}

	public void setImagenTitulo(Canvas c) {
		zonaTitulo.setMembers(c);
	}

	public void setLogo(Canvas c) {
		zonaLogo.setMembers(c);
	}

	public void setFootComponent(Canvas c) {
		zonaPie.setMembers(c);
	}

	public void addCentralInfo(Canvas c) {
		if (c != null)
			zonaInfoCentral.addMember(c);
	}

	/** Adds to the auxiliary strip; null is ignored. */
	public void addAuxiliarInfo(Canvas c) {
		if (c != null)
			zonaAuxiliar.addMember(c);
	}

	/** Shows the main menu as a "Menú" button; null clears it. Calling again with the same menu does nothing. */
	public void setMenuPrincipal(Menu menu) {
		if (menu != null && menu == menuActual)
			return;
		menuActual = menu;
		zonaMenu.removeMembers(zonaMenu.getMembers());
		if (menu != null) {
			IMenuButton boton = new IMenuButton("Menú", menu);
			boton.setWidth(120);
			zonaMenu.addMember(boton);
		}
	}

	/** Selects the open tab of the command; false when none is open. */
	public boolean seleccionarTab(String comando) {
		for (Tab t : zonaTabs.getTabs())
			if (comando.equals(t.getAttribute(ATRIBUTO_COMANDO))) {
				zonaTabs.selectTab(t);
				return true;
			}
		return false;
	}

	/** Opens pane in a new closable tab for the command (an open one is selected instead). */
	public void abrirTab(String titulo, String comando, Canvas pane) {
		if (pane == null || seleccionarTab(comando))
			return;
		Tab tab = new Tab(titulo);
		tab.setCanClose(true);
		tab.setAttribute(ATRIBUTO_COMANDO, comando);
		tab.setPane(pane);
		zonaTabs.addTab(tab);
		zonaTabs.selectTab(tab);
	}

	/** Drawn once; later calls (the module shows the template again) do nothing. */
	@Override
	public void draw() {
		if (!Boolean.TRUE.equals(isDrawn()))
			super.draw();
	}
}
