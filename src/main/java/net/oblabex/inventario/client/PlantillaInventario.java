/*
 * Builds the inventory page template on top of PlantillaTab: a footer, a header banner and logo,
 * and a row of central and auxiliary buttons. The constructor reads application properties to
 * decide whether to show version labels, the header and the footer. The setters let
 * ModuloInventario change the operation center title and the visibility of the properties button
 * after construction.
 */
package net.oblabex.inventario.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import net.oblabex.client.util.plantillas.PlantillaTab;
import net.oblabex.client.util.tools.AppPropertiesHolder;

public class PlantillaInventario extends PlantillaTab {
	private IButton cambiarperfil;

	private boolean variosPerfiles;

	/**
	 * Set only in the constructor, from versionMostrar; when false, the footer holds just the
	 * centered label.
	 */
	private boolean mostrarVersion = false;

	private boolean variasCompañias;
	private IButton cambiarCompañia;
	private IButton compañiaUsuario;
	private IButton verPropiedadesAplicacion;

	public PlantillaInventario() {
		
		
		// principalPie is the outer footer row, and pie is the centered block holding the
		// clickable label.
		HLayout principalPie = new HLayout();
		HLayout pie = new HLayout();
		Label labelCentral = new Label();
		labelCentral.setWidth("50%");
		labelCentral.setAlign(Alignment.CENTER);
		labelCentral.setIcon("buttons/favicon.ico");
		labelCentral.setContents(" Ejemplo Corp © 2024");
		
		labelCentral.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Window.open("http://www.ejemplo-corp.example/ejemplo/","","");
			}
		});
		
		pie.setAlign(Alignment.CENTER);
		pie.addMember(labelCentral);
		
		// If reading versionMostrar throws, the message is printed and mostrarVersion stays false.
		try {
			if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("versionMostrar").getValue()!=null && AppPropertiesHolder.getInstance().getPropiedadAplicacion("versionMostrar").getValue().equals("true"))
				mostrarVersion=true; 
			 
		} catch (Exception e) {
			System.out.println("No existen variables de manejo versiones.");
		}
		
		// With versions shown, the footer is a 25% left label, the 50% centered block, and a 25%
		// right label built from the versionPHP property.
		if(mostrarVersion){	
			Label labelIzq = new Label();	
			labelIzq.setWidth("25%");
			labelIzq.setAlign(Alignment.LEFT);
			labelIzq.setContents(" Versión GWT 0.43.1 ");
			Label labelDer = new Label();
			labelDer.setWidth("25%");
			labelDer.setAlign(Alignment.RIGHT);
			labelDer.setContents(" Versión PHP "+ AppPropertiesHolder.getInstance().getPropiedadAplicacion("versionPHP").getValue());		
			principalPie.addMember(labelIzq);
			principalPie.addMember(pie);
			principalPie.addMember(labelDer);
			principalPie.setLayoutMargin(3);
		}else{
			principalPie.addMember(pie);
		}
		
		String imagen = "inventario.png";
		int ancho = 400;
		int alto = 80;
		int margen = 7;
		Img banner = new Img(imagen);
		banner.setWidth(ancho);
		banner.setHeight(alto);
		banner.setMargin(margen);

		Img logo = new Img("LogoEmpresa.png");
		logo.setWidth(300);
		logo.setHeight(90);
		
		// Exit reloads the page, which sends the user back to the start of the application flow.
		IButton botonSalir = new IButton( "<center>Salir</center>" , new ClickHandler() {
			public void onClick( ClickEvent event )
			{
				Window.Location.reload();
			}
		});
		botonSalir.setIcon("./icon/exit.png");
		

		// Header and footer are set only when their property is absent or exactly "0"; any other
		// value, for example "1", leaves them out.
		String remove_header ="0";
		String remove_footer ="0";
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("remove_header")!=null){
			remove_header = AppPropertiesHolder.getInstance().getPropiedadAplicacion("remove_header").getValue();
			if(remove_header.equals("0")){
				setImagenTitulo(banner);
				setLogo(logo);
			}
		}else{
			setImagenTitulo(banner);
			setLogo(logo);
		}
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("remove_footer")!=null){
			remove_footer = AppPropertiesHolder.getInstance().getPropiedadAplicacion("remove_footer").getValue();
			if(remove_footer.equals("0")){
				setFootComponent(principalPie);
			}
		}else{
			setFootComponent(principalPie);
		}
		
	
		// Central button that shows the operation center name set through setCompañiaTitulo.
		compañiaUsuario = new IButton();
		addCentralInfo(compañiaUsuario);
		
		addAuxiliarInfo(cambiarperfil);
		addAuxiliarInfo(cambiarCompañia);
		addAuxiliarInfo(botonSalir);
				
		// Opens the properties view. It is hidden at start, and ModuloInventario also keeps it
		// hidden through setVisiblePropiedadesAplicacion(false).
		verPropiedadesAplicacion = new IButton("Propiedades Aplicación",new ClickHandler() {
			public void onClick(ClickEvent event) {
				AppPropertiesHolder.getInstance().verAplicacionPropiedades();
			}
		});
		verPropiedadesAplicacion.setVisible(false);
		addAuxiliarInfo(verPropiedadesAplicacion);
	}

	public boolean isVariosPerfiles() {
		return variosPerfiles;
	}

	public void setVariosPerfiles(boolean variosPerfiles) {
		this.variosPerfiles = variosPerfiles;
		cambiarperfil.setVisible(variosPerfiles);
	}

	public boolean isVariasCompañias() {
		return variasCompañias;
	}

	/**
	 * Only records the flag; no control changes visibility based on it.
	 */
	public void setVariasCompañias(boolean variasCompañias) {
		this.variasCompañias = variasCompañias;
	}

	public void setVisibleCompañia(boolean visibleCompañia) {
		compañiaUsuario.setVisible(visibleCompañia);
	}

	/**
	 * The name is wrapped in center tags so the button title shows it centered, for example
	 * "<center>Central</center>".
	 */
	public void setCompañiaTitulo(String tituloCompañia) {
		compañiaUsuario.setTitle("<center>"+tituloCompañia+"</center>");
	}

	public void setVisiblePropiedadesAplicacion(
			boolean visiblePropiedadesAplicacion) {
		verPropiedadesAplicacion.setVisible(visiblePropiedadesAplicacion);
		
	}
	
	

}
