/*
 * Lists supplier ratings filtered by a required registration date range, contract, supplier and a
 * fixed operations centre. Selecting a row enables the action buttons; button 5 is enabled only
 * when the rating's estado is false. A new rating goes through the editor, and the hook set with
 * setAccionesPostCRUD then opens the rating-detail screen with the form values and the GUARDAR
 * action. Button 4 opens the same detail screen for the selected row, and each grid row carries a
 * report download button.
 */
package net.oblabex.inventario.client.mod.transaction.califProv;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.califProv.ProvCalifDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcContrato;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class CalificacionProveedorTR extends CompoundEditorTR {

	private CcContrato contrato;
	private CcTercero proveedor;
	private CcCentroOperaciones centroOpe;
	private ListGridSH adminGrid;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	/**
	 * Detail screen child; a new instance replaces it each time the post-sequence hook or button 4
	 * opens it.
	 */
	private GenericTransaction detCalificacion;

	public CalificacionProveedorTR() {
		super(ProvCalifDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Calificación de Proveedores");
		getButton2().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles Calificación");
		getButton4().setWidth(180);
		getButton4().setIcon("./icon/view.png");
		getExcelButton().setVisible(false);
		setTituloForm("Nueva Calificación");
		// Runs after the editor's sequence completes, passing the edit form's current values
		// rather than a grid row to the detail screen.
		PostSecuencia post = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				detCalificacion = new DetCalificacionProveedorTR();
				addTransaction(detCalificacion);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detCalificacion);
			}
		};
		setAccionesPostCRUD(post);
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		// Any open edit layout is hidden on each selection change, so an edit never stays attached
		// to a different row.
		hideEditLayout(null);
		if (selectedRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
		} else {
			getButton2().enable();
			getButton3().enable();
			getButton4().enable();

			// A rating with estado false gets button 5; one with estado true has it disabled.
			if (!selectedRecord.getAttributeAsBoolean(ProvCalifDS.Fields.estado
					.toString())) {
				getButton5().enable();
			} else {
				getButton5().disable();
			}
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
		fechaIni.setRequired(true);
		fechaFin.setRequired(true);
		centroOpe = new CcCentroOperaciones();
		centroOpe.setDisabled(true);
		// The operations centre is fixed to the application property stored under the
		// id_cen_op_log name and cannot be changed by the user.
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		contrato = new CcContrato();
		proveedor = new CcTercero();
		proveedor.setTitle("Proveedor");
		FormItem array[] = { fechaIni, fechaFin, contrato, proveedor,
				centroOpe };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns the items built in generarFilterItems, so it relies on that method having run
		// first; before that both entries are null.
		FormItem array[] = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_eval_prov";
	}

	@Override
	protected void eventoBoton4() {
		// Reached only with a row selected, since cambiaSelectedRecord disables button 4 when none
		// is. A row with estado true opens the detail screen with ACTUALIZAR, one with estado
		// false with INICIALIZAR.
		detCalificacion = new DetCalificacionProveedorTR();
		addTransaction(detCalificacion);
		setRecordItem(getSelectedRecord());
		if (getSelectedRecord().getAttributeAsBoolean(
				ProvCalifDS.Fields.estado.toString())) {
			setAccionItem(ConstanteItem.ACTUALIZAR);
		} else {
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		invocarHijo(detCalificacion);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {
			@Override
			public boolean validarEstadoPDF(ListGridRecord selectedRecord) {
				if (selectedRecord.getAttributeAsBoolean(ProvCalifDS.Fields.estado
						.toString())) {
					return false;
				} else {
					return true;
				}
			}
		};
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {
			@Override
			public void jasperRecordConfiguration(ImgButton btn,
					final ConsultaGenerica.FormatJasper f, final Record record) {
				// Each row's button captures that row's record and format, so a click requests the
				// evalu_prov report for just that rating's id_prov_calif, with a fixed report
				// title.
				btn.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						Record param = new Record();
						param.setAttribute(
								ProvCalifDS.Fields.id_prov_calif.toString(),
								record.getAttribute(ProvCalifDS.Fields.id_prov_calif
										.toString()));
						param.setAttribute("nombre_reporte",
								"Calificación de proveedores");
						jasperService(f, "evalu_prov", param);
					}
				});
			}
		});

		return adminGrid;
	}
}
