/*
 * Lists purchase requests filtered by date range, operation center, requester, request number and
 * area. From the list the user can open one request's detail or download a per-row Jasper report.
 * Selecting a row enables the buttons, and the request's estado and anulado flags decide whether
 * button 5 is usable. Button 4 opens an InfoSoliDetCompras child, with the selected request set as
 * the record item first. Each row's download button builds its own parameter record from that row,
 * apart from the general report named by defineServicioJasper.
 */
package net.oblabex.inventario.client.mod.report.compras;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.soliCompra.SoliCompraDS;
import net.oblabex.inventario.client.mod.cc.CcArea;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;

public class InfoSoliCompras extends CompoundEditorTR {

	private static final String NOMBRE = "Informe Solicitudes de Compra";

	private CcCentroOperaciones centroOpe;
	private CcVigencia vigencia;
	private CcTercero tercero; // Items
	private CcArea area;

	/**
	 * Holds the child that eventoBoton4 created most recently; each click replaces it with a new
	 * instance.
	 */
	private GenericTransaction infoSoliDetCompra; // Hijos
	private ListGridSH adminGrid;

	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTextItem noSolicitud;

	public InfoSoliCompras() {
		super(SoliCompraDS.getInstance());
		setTitulo(NOMBRE);
		init();
	}

	/**
	 * Inicializa la transacción.
	 */
	private void init() {
		// Buttons 1 and 2 are hidden, and button 4 is relabelled as the request-detail button. Its
		// enabled state then follows the selection in cambiaSelectedRecord.
		getButton2().setVisible(false);
		getButton1().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Solicitud");
		getButton4().setIcon("./icon/view.png");
		getButton4().setWidth(150);
	}

	/**
	 * Define los items que se usan como filtros en el hilo negro del "Administrador".
	 * 
	 * @return FormItem[]
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		centroOpe = new CcCentroOperaciones();
		// Disabled and preset from the application property named by id_cen_op_log, so the user
		// cannot change the operation center filter.
		centroOpe.setDisabled(true);
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

			}
		});
		area = new CcArea();
		fechaIni = new CcDateItem("fecha_ini", "Fecha Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Fin", false);
		tercero = new CcTercero();
		tercero.setTitle("Solicitante");
		noSolicitud = new CcTextItem("id_soli_compra", "No Solicitud");

		FormItem[] fieldsfilter = { fechaIni, fechaFin, centroOpe, tercero, noSolicitud, area };
		return fieldsfilter;
	}

	/**
	 * Retorna el nombre del servicio (jasper) que el cliente debe invocar para mostrar en pantalla el informe seleccionado.
	 */
	@Override
	protected String defineServicioJasper() {

		return "info_general_soli";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord recordAr) {
		hideEditLayout(null);
		// A null record disables buttons 2 through 5. Otherwise buttons 2, 3 and 4 are enabled,
		// and button 5 only when neither estado nor anulado is true. For example, a row with
		// estado false and anulado true leaves button 5 disabled.
		if (recordAr == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
		getButton4().enable();
		if (recordAr.getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString()) == true
				|| recordAr.getAttributeAsBoolean(SoliCompraDS.Fields.anulado.toString()) == true) {
			getButton5().disable();
		} else {
			getButton5().enable();
		}
	}

	/**
	 * The child is registered, and the record item and action are set, before invocarHijo, so all
	 * are in place when the child is invoked. A request with estado true opens with ACTUALIZAR;
	 * any other opens with INICIALIZAR.
	 */
	protected void eventoBoton4() {
		infoSoliDetCompra = new InfoSoliDetCompras();
		addTransaction(infoSoliDetCompra);
		setRecordItem(getSelectedRecord());
		if (getSelectedRecord().getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString()) == true) {
			setAccionItem(ConstanteItem.ACTUALIZAR);
		} else {
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		invocarHijo(infoSoliDetCompra);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord record) {
				// Answers per row: false when estado is true, true otherwise.
				if (record.getAttributeAsBoolean(SoliCompraDS.Fields.estado.toString()) == true) {
					return false;
				}
				return true;
			}
		};
		
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		// Runs once for each row's Jasper button. The row and the format are copied into final
		// locals so that the anonymous click handler can capture them.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {
				public void jasperRecordConfiguration(ImgButton btnJasper, ConsultaGenerica.FormatJasper f, Record record) {				
					final Record finalRecord = record;
					final ConsultaGenerica.FormatJasper f1 = f;
					btnJasper.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
							public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
								// Builds a fresh parameter record holding only the clicked row's
								// request id, vigencia and operation center plus a report title.
								// It then sends that record to the solicitud_compras service in
								// the chosen format.
								Record ry = new Record();
								ry.setAttribute(SoliCompraDS.Fields.id_soli_compra.toString(), finalRecord.getAttribute(SoliCompraDS.Fields.id_soli_compra.toString()));
								ry.setAttribute(SoliCompraDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(SoliCompraDS.Fields.id_vigencia.toString()));
								ry.setAttribute(SoliCompraDS.Fields.id_cen_op.toString(),finalRecord.getAttribute(SoliCompraDS.Fields.id_cen_op.toString()));
								ry.setAttribute("nombre_reporte","Solicitud de Compra");
								
								jasperService(f1, "solicitud_compras", ry);
							}
					});					
		}
		});
		return adminGrid;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the start and end dates count as date filters.
		FormItem[] campos = { fechaIni, fechaFin };
		return campos;
	}
}
