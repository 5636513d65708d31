/*
 * Drives the screen for one useful-life change document ("novedad de vida útil"). Grid A lists
 * inventory items from InventarioDVDS, narrowed by the filter form, and grid B lists the detail
 * rows already added to the current document through criteriaB. The inherited TransferirTR flow
 * calls actualizarEstadoItem, which loads the document header and filter defaults in initFields,
 * keys criteriaB to the document id and refreshes both grids. Assigning one row, or all rows,
 * opens a modal that asks for the new useful life in days or years, merges it with the filter
 * selections and the document record, and adds the result through DetNovedadVidaUtilDS. Button 1
 * sends the document record as an update and returns to the parent screen. The filter items are
 * shared by the form, the modals and initFields, so generarFilterItems must have built them before
 * initFields or either modal reads them.
 */
package net.oblabex.inventario.client.mod.transaction.novedad;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.EstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.sum.InvDVSumDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosEntradaDvDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;
import net.oblabex.inventario.client.ds.transaction.novedad.DetNovedadVidaUtilDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadDeterioroActDS;
import net.oblabex.inventario.client.ds.transaction.novedad.NovedadVidaUtilDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.DetMovimientosTrasladoDvTR;

/**
 * Transfer screen whose left grid is the source inventory and whose right grid holds the
 * useful-life detail rows of the document in getRecordItem().
 */
public class DetNovedadVidaUtilTR extends TransferirTR {

	/**
	 * Passed to setTitulo in init as the screen heading.
	 */
	private String titulo = "Detalle Novedad Vida Útil";

	private CcTextItem nombre_reporte;
	private CcTipoAlmacenamiento tipoAlmacenamiento;
	/**
	 * Element code filter; choosing a code fills the hidden linea, clase and catalogo items from
	 * the chosen record.
	 */
	private CcCodigoElemento codigo;
	private CcTextItem secuencia;
	private CheckboxItem estadoInventario;
	private CcTextItem novedad;
	private CcCatalogoElemento codigoElemento;
	/**
	 * Hidden items holding the line, class and catalog ids of the chosen code; eventoPasarTodos
	 * copies them into the record it adds.
	 */
	private CcTextItem linea, clase, catalogo;
	
	/**
	 * Criteria for grid B. It is created empty in init and only gets the document id in
	 * initFields, so grid B is not keyed to a document until a record item has been loaded.
	 */
	private Criteria criteriaB;

	//Filtros adicionales
	private CcTipoAlmacenamiento almacenamientoOrigen;
	/**
	 * Responsible, structure and space filters; the modals copy the responsible and space
	 * selections into the records they add.
	 */
	private CcTercero responsable;
	private CcEstructura estructura;
	private CcEspacio espacio;

	public DetNovedadVidaUtilTR() {
		init();
	}

	/**
	 * Configures the inherited buttons and both grids. Only button 1 stays visible, relabelled as
	 * the save action.
	 */
	public void init() {
		criteriaB = new Criteria();
		getButton1().setTitle("Guardar Novedad");
		getButton1().setWidth(170);
		getButton1().setIcon("./icon/start.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		
		setTitulo(titulo);
		// Passes null to the inherited hideEditLayout.
		hideEditLayout(null);
		getFiltrarButton().setVisible(true);
		
		//Set visible pasar-Eliminar todos en la botonera
		setVisiblePasarTodos(true);
		
		// Grid A reads inventory from InventarioDVDS but takes its column layout from
		// DetMovimientosTrasladoDvDS.
		getListGridA().setDataSource(InventarioDVDS.getInstance());
		getListGridA().setCriteria(getCriteriaFilter());
		getListGridA().setFields(DetMovimientosTrasladoDvDS.getInstance().defineListGridFields());

		getListGridB().setDataSource(DetNovedadVidaUtilDS.getInstance());
		// criteriaB is still empty here; initFields fills it later.
		getListGridB().setCriteria(criteriaB);
		getListGridB().setFields(defineListGridFieldsB());
	}

	/**
	 * Grid A does not auto-fetch, so it loads only through eventoFiltrarTransaction, with its
	 * totals taken from InvDVSumDS.
	 */
	protected ListGridSH defineAdminGridA(){
		ListGridSH grillaA = super.defineAdminGridA();
		grillaA.setTituloGrilla("Inventario Origen");
		grillaA.setAutoFetchData(false);
		grillaA.setTotalDataSource(InvDVSumDS.getInstance());
		return grillaA;
	}
	
	/**
	 * Grid B auto-fetches as soon as it is bound.
	 */
	protected ListGridSH defineAdminGridB(){
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Registro Cambios Vida Útil");
		grillaB.setAutoFetchData(true);
		return grillaB;
	}

	/**
	 * Reacts to the action set on the screen. The three checks are independent ifs, each requiring
	 * a non-null record item. GUARDAR reloads the document from the server before initFields,
	 * INICIALIZAR opens it read-only, and ACTUALIZAR only reinitialises.
	 */
	public void actualizarEstadoItem() {
		if (getAccionItem().compareTo(ConstanteItem.GUARDAR) == 0
				&& getRecordItem() != null) {
			// The document is looked up by both its id and its operation center id (id_cen_op)
			// from the current record.
			Criteria crit = new Criteria();
			crit.addCriteria(
					NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(),
					getRecordItem().getAttribute(
							NovedadVidaUtilDS.Fields.id_novedad_vida_util
									.toString()));
			crit.addCriteria(
					NovedadVidaUtilDS.Fields.id_cen_op.toString(),
					getRecordItem().getAttribute(
							NovedadVidaUtilDS.Fields.id_cen_op.toString()));
			NovedadVidaUtilDS.getInstance().fetchData(crit, new DSCallback() {

				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					// The error helper runs on every response; the status check after it stops
					// processing on failure so that the record item is left unchanged.
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						return;
					}
					// Only the first returned row is used. It replaces the record item, so
					// initFields shows the server's current values.
					setRecordItem(response.getData()[0]);
					initFields();
				}
			});

		}
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0
				&& getRecordItem() != null) {
			initFields();
			// Read-only mode: hides the save button, blocks moving single or all rows and forbids
			// deleting detail rows.
			getButton1().setVisible(false);
			getPasarBoton().disable();
			getPasarTodosBoton().disable();
			setPermiteEliminar(false);
		}
		
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0
				&& getRecordItem() != null) {
			initFields();
		}


	}

	/**
	 * Builds the filter items. The returned array fixes their order in the form, and the handlers
	 * wired here keep dependent items in step.
	 */
	protected FormItem[] generarFilterItems() {
		
		tipoAlmacenamiento = new CcTipoAlmacenamiento();
		tipoAlmacenamiento.setVisible(true);
		// Disabled so that the user cannot change it; initFields sets its value from the
		// document's storage type.
		tipoAlmacenamiento.setDisabled(true);
		
		
		
		responsable = new CcTercero();
		responsable.setVisible(true);
		responsable.setTitle("Responsable");
		// A click clears the responsible so a new one can be chosen.
		responsable.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				responsable.clearValue();
			}
		});
		
		estructura = new CcEstructura();
		estructura.setName(NovedadVidaUtilDS.Fields.id_estructura.toString());
		estructura.setTitle("Estructura");
		estructura.setVisible(true);
		
		espacio =  new CcEspacio();
		espacio.setName(NovedadVidaUtilDS.Fields.id_espacio
				.toString());
		espacio.setTitle("Espacio");
		espacio.setVisible(true);
		// Space starts disabled and filtered by id_estructura "0"; it is enabled only once a
		// structure is selected.
		espacio.setDisabled(true);
		
		// A click on the structure clears both items and returns space to its starting state: the
		// "0" filter, disabled.
		estructura.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();
				espacio.addAttributeFilter(
						EstructuraDS.Fields.id_estructura.toString(), "0");
				espacio.disable();
			}
		});
		
		espacio.setOnClickClear(true);
		espacio.addAttributeFilter(
				EstructuraDS.Fields.id_estructura.toString(), "0");
		// When the selection is gone, the space filter goes back to "0" and space keeps its
		// current enabled state. Otherwise the filter uses the selected structure's id_estructura
		// and space is enabled.
		estructura.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				if (estructura.getSelectedRecord() == null) {
					espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura
							.toString(), "0");
					return;
				}
				espacio.addAttributeFilter(EstructuraDS.Fields.id_estructura
						.toString(), estructura.getSelectedRecord()
						.getAttribute(EstructuraDS.Fields.id_estructura.toString()));
				espacio.enable();
			}
		});
		
		secuencia = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(), "Secuencia");
		// Only digit keys are accepted.
		secuencia.setKeyPressFilter("[0-9]");
		
		codigo = new CcCodigoElemento();
		// The handler refers to linea, clase and catalogo, which are created further down. It runs
		// only on a user change, after this method has returned and the fields are assigned.
		codigo.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (codigo.getSelectedRecord() != null) {
					linea.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_linea.toString()));
					clase.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_clase.toString()));
					catalogo.setValue(codigo.getSelectedRecord().getAttribute(
							CodigoElementoDS.Fields.id_catalogo.toString()));
				}
			}
		});

		// Clearing the code on click also clears the three hidden ids, so they never keep values
		// from an earlier code.
		codigo.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				codigo.clearValue();
				linea.clearValue();
				clase.clearValue();
				catalogo.clearValue();
			}
		});

		linea = new CcTextItem(
				DetMovimientosEntradaDvDS.Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(
				DetMovimientosEntradaDvDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(
				DetMovimientosEntradaDvDS.Fields.id_catalogo.toString(),
				"ID Catalogo");
		// Hidden: they are filled only by the code selection, never typed.
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		estadoInventario = new CheckboxItem(InventarioDVDS.Fields.estado.toString(), "Estado");
		estadoInventario.setDefaultValue(true);
		// Hidden, with a default of true, so the user cannot change the estado value.
		estadoInventario.setVisible(false);

		FormItem[] array = {linea, clase, catalogo, tipoAlmacenamiento, estructura, espacio, responsable, secuencia, codigo, estadoInventario};
		return array;
	}

	/**
	 * Builds grid B's columns. The first three use field names from DetMovimientosTrasladoDvDS;
	 * the rest come from DetNovedadVidaUtilDS, with numbers right-aligned.
	 */
	private ListGridField[] defineListGridFieldsB() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		//Instancia que define formateos para el listGrid
		CellFormat format = new CellFormat();

		ListGridField f;

		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.codigo_elemento
				.toString(), "Código", 75);
		fields.add(f);
		
		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.id_inventario_dv
				.toString(), "Secuencia", 65);
		fields.add(f);
		
		f = new ListGridField(DetMovimientosTrasladoDvDS.Fields.descripcion
				.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(DetNovedadVidaUtilDS.Fields.vida_util.toString(),
				"Vida Útil", 65);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(DetNovedadVidaUtilDS.Fields.vida_util_ant.toString(),
				"Vida Útil Ant.", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(DetNovedadVidaUtilDS.Fields.dias_depreciados.toString(),
				"Dias Depre.", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(DetNovedadVidaUtilDS.Fields.valor_depreciado.toString(),
				"Valor Depreciado", 100);
		// Valor depreciado is shown through the MONEY cell formatter.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null: this screen has no date filter items.
	 */
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns null: this screen defines no report service.
	 */
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * The caches are invalidated before fetching so that both grids reload from the server even
	 * when their criteria have not changed. Grid A uses the current filter form and grid B uses
	 * criteriaB.
	 */
	public void eventoFiltrarTransaction() {
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter());
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
	}

	/**
	 * Opens the single-item modal only when grid A has a selected row. validarAsignar currently
	 * lets every such row through.
	 */
	protected void eventoAsignar() {
		
		final Record listA = getListGridA().getSelectedRecord();
		
		final WinModal window = new WinModal();
		
		if (listA != null && validarAsignar()) {
			WinModalAcciones acciones = new WinModalAcciones() {
				// Built in defineCuerpoWinModal; eventoAceptar relies on the body having been
				// drawn first.
				DynamicForm dynamic;
				
				private CcTextItem txtCodigo, txtSecuencia;
				private CcTextItem vidaUtilActual;
				private CcTextItem nuevaVidaUtil;
				private RadioGroupItem opcionesVidaUtil;
				
				private final static String DIAS = "Días";
				private final static String ANIOS = "Años";
				
				private String codigo="";
				private String secuencia="";

				public void postDraw() {
					
				}

				public boolean permiteCancelar() {
					return true;
				}

				public void eventoCancelar() {
					
				}

				// Does nothing until the form validates, and the new life is required. The record
				// starts from the form values, so it also carries the radio's "tipo" value and the
				// disabled display items under their field names.
				public void eventoAceptar(WinModal winModal) {
					if(dynamic.validate()){
						
						
						Record record = dynamic.getValuesAsRecord();
						
						// A year is counted as 360 days: an entry of 5 in Años is sent as 1800.
						// Entries in Días are sent unchanged.
						if(opcionesVidaUtil.getValueAsString().equals(ANIOS)){
							Integer vidaUtil = 360*record.getAttributeAsInt(DetNovedadVidaUtilDS.Fields.vida_util.toString());
							record.setAttribute(DetNovedadVidaUtilDS.Fields.vida_util.toString(), vidaUtil);
						}
						
						// The item id, previous depreciated days, previous life and element code
						// are read from the row still selected in grid A at accept time.
						String idInventarioDv = getListGridA()
								.getSelectedRecord().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString());
						
						// Space and responsible are added only when those filters have a
						// selection; otherwise the record leaves them out.
						if (espacio.getSelectedRecord()!=null) {
							record.setAttribute(NovedadVidaUtilDS.Fields.id_espacio
									.toString(), espacio.getSelectedRecord().getAttribute(
										NovedadVidaUtilDS.Fields.id_espacio.toString()));
						}
					
						if (responsable.getSelectedRecord() != null) {
							record.setAttribute(NovedadVidaUtilDS.Fields.id_mae_ter
									.toString(), responsable.getSelectedRecord()
									.getAttributeAsString(
											NovedadVidaUtilDS.Fields.id_mae_ter
													.toString()));
						}
						
						record.setAttribute(InventarioDVDS.Fields.id_inventario_dv.toString(), idInventarioDv);
					
						record.setAttribute(DetNovedadVidaUtilDS.Fields.dias_depreciados_ant.toString(), getListGridA().getSelectedRecord().getAttribute(InventarioDVDS.Fields.dias_depreciados.toString()));
						
						record.setAttribute(DetNovedadVidaUtilDS.Fields.vida_util_ant.toString(), getListGridA().getSelectedRecord().getAttribute(InventarioDVDS.Fields.vida_util.toString()));
						
						record.setAttribute(InventarioDVDS.Fields.codigo_elemento.toString(), getListGridA().getSelectedRecord().getAttribute(InventarioDVDS.Fields.codigo_elemento.toString()));
					
						// The document id and its storage type come from the current record item,
						// linking the new detail to this document.
						record.setAttribute(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString()));
						
						record.setAttribute(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString(),
								getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString()));
						
						// Both branches of the callback refresh the grids, so a failed insert
						// still reloads them.
						DetNovedadVidaUtilDS.getInstance().addData(record, new DSCallback() {
							
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
									eventoFiltrarTransaction();
									return;
								}
								AlertMessagePanel.getInstance().successfulMessage(
										"Elemento agregrado exitósamente a la novedad");
								eventoFiltrarTransaction();
							
							}
						});
						
						
						// The window is destroyed right after the request is sent, without waiting
						// for the response.
						window.getWindow().destroy();
					}
					
				}

				public String defineTituloWinModal() {
					return "Novedad Vida Útil Elemento Inventario (Individual)";
				}

				public Canvas defineCuerpoWinModal() {
					
					txtCodigo = new CcTextItem(InventarioDVDS.Fields.codigo_elemento.toString(), "Código");
					txtCodigo.setValue(getListGridA().getSelectedRecord()
							.getAttribute(InventarioDVDS.Fields.codigo_elemento.toString()));
					txtCodigo.setDisabled(true);
					txtCodigo.setTextAlign(Alignment.RIGHT);
					txtCodigo.setWidth(120);
					txtCodigo.setVisible(true);
					txtCodigo.setColSpan(2);
					
					txtSecuencia = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),
							"Secuencia");
					txtSecuencia.setValue(getListGridA()
							.getSelectedRecord().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));
					txtSecuencia.setDisabled(true);
					txtSecuencia.setTextAlign(Alignment.RIGHT);
					txtSecuencia.setWidth(120);
					txtSecuencia.setVisible(true);
					txtSecuencia.setColSpan(2);
					
					vidaUtilActual = new CcTextItem(DetNovedadVidaUtilDS.Fields.vida_util_ant.toString(), "Vida Útil Actual (días)");
					vidaUtilActual.setValue(getListGridA()
							.getSelectedRecord().getAttribute(InventarioDVDS.Fields.vida_util.toString()));
					vidaUtilActual.setDisabled(true);
					vidaUtilActual.setVisible(true);
					vidaUtilActual.setTextAlign(Alignment.RIGHT);
					vidaUtilActual.setWidth(120);
					vidaUtilActual.setColSpan(2);
					
					// Its value is compared with ANIOS in eventoAceptar to decide whether the
					// entered number needs converting to days.
					opcionesVidaUtil = new RadioGroupItem("tipo", "Unidad Nueva Vida Útil");
					opcionesVidaUtil.setValueMap(DIAS, ANIOS);
					opcionesVidaUtil.setDefaultValue(DIAS);
					opcionesVidaUtil.setVertical(true);
					opcionesVidaUtil.setColSpan(2);
					
					// Named vida_util so that getValuesAsRecord puts the entered number under the
					// attribute the insert uses.
					nuevaVidaUtil = new CcTextItem(DetNovedadVidaUtilDS.Fields.vida_util.toString(), "Nueva vida útil");
					nuevaVidaUtil.setKeyPressFilter("[0-9]");
					nuevaVidaUtil.setRequired(true);
					nuevaVidaUtil.setTextAlign(Alignment.RIGHT);
					nuevaVidaUtil.setWidth(120);
					nuevaVidaUtil.setColSpan(2);
					
					dynamic = new DynamicForm();
					dynamic.setWidth100();
					dynamic.setNumCols(2);
					dynamic.setColWidths(250);
					dynamic.setFields(new FormItem[] {txtCodigo, txtSecuencia, vidaUtilActual, opcionesVidaUtil, nuevaVidaUtil});
					
					return dynamic;
				}
			};
			window.setWinModalAcciones(acciones);
			window.setWidth(500);
			window.setHeight(300);
			window.setEspacioTop("5%");
			window.iniciarWinModal();
		}

		
	}
	
	private boolean validarAsignar(){
		return true;
	}

	//
	// Sobreescribe el evento del botón 'pasar todos' para asignar la vida útil a todos
	// los elementos contenidos en el listGridA
	//
	public void eventoPasarTodos() { 

		// Unlike eventoAsignar, this runs without needing a selected row in grid A. It adds one
		// record that carries the current filter selections rather than one item's data.
		final WinModal window = new WinModal();

			WinModalAcciones acciones = new WinModalAcciones() {
				DynamicForm dynamic;
				

				private CcTextItem nuevaVidaUtil;
				private RadioGroupItem opcionesVidaUtil;
				private StaticTextItem mensaje;
				
				private final static String DIAS = "Días";
				private final static String ANIOS = "Años";

				public void postDraw() {}

				public boolean permiteCancelar() {
					return true;
				}

				public void eventoCancelar() {
					
				} 

				public void eventoAceptar(WinModal winModal) {
					// Traer el valor en días y combinarlo con la grilla
					if(dynamic.validate()) {
						Record record = dynamic.getValuesAsRecord();
							
						// The same 360-day year conversion as in the single-item modal.
						if(opcionesVidaUtil.getValueAsString().equals(ANIOS)){
							Integer vidaUtil = 360*record.getAttributeAsInt(DetNovedadVidaUtilDS.Fields.vida_util.toString());
							record.setAttribute(DetNovedadVidaUtilDS.Fields.vida_util.toString(), vidaUtil);
						}
						
						if (espacio.getSelectedRecord()!=null) {
							record.setAttribute(NovedadVidaUtilDS.Fields.id_espacio
									.toString(), espacio.getSelectedRecord().getAttribute(
										NovedadVidaUtilDS.Fields.id_espacio.toString()));
						}
					
						if (responsable.getSelectedRecord() != null) {
							record.setAttribute(NovedadVidaUtilDS.Fields.id_mae_ter
									.toString(), responsable.getSelectedRecord()
									.getAttributeAsString(
											NovedadVidaUtilDS.Fields.id_mae_ter
													.toString()));	
						}
						
						// The hidden line, class and catalog ids are sent only while a code is
						// selected; they hold the values copied from that code.
						if (codigo.getSelectedRecord()!=null) {
							record.setAttribute(CodigoElementoDS.Fields.id_linea
									.toString(), linea.getValueAsString());
							record.setAttribute(CodigoElementoDS.Fields.id_clase
									.toString(), clase.getValueAsString());
							record.setAttribute(CodigoElementoDS.Fields.id_catalogo
									.toString(), catalogo.getValueAsString());
						}
						
						// When the sequence filter has a value, a dialog with fixed text is shown
						// and that sequence is sent as id_inventario_dv.
						if (secuencia.getValueAsString()!=null) {
							SC.say("valor en secuencia");
							record.setAttribute(InventarioDVDS.Fields.id_inventario_dv
									.toString(), secuencia.getValueAsString());
						}
					
						// As in the single-item modal, the document id and storage type come from
						// the record item.
						record.setAttribute(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString()));
						
						record.setAttribute(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString(),
								getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString()));
		
						DetNovedadVidaUtilDS.getInstance().addData(record, new DSCallback() {
							
							public void execute(DSResponse response, Object rawData, DSRequest request) {
						
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
									eventoFiltrarTransaction();
									return;
								}
								AlertMessagePanel.getInstance().successfulMessage(
										"Vida útil de los elementos actualizada exitosamente");
								eventoFiltrarTransaction();
								
							}
						});
						// The window closes as soon as the request is sent; the callback later
						// refreshes the grids and shows the outcome.
						window.getWindow().destroy();
						
					}

				}

				public String defineTituloWinModal() {
					return "Novedad Vida Útil Inventario (Todos)"; 
				}

				public Canvas defineCuerpoWinModal() {

					// Static text item showing the warning that every element in the grid will be
					// changed.
					mensaje = new StaticTextItem("a", 
							"La vida útil de TODOS los elementos de la grilla será modificada con el valor que ingrese a continuación");
					
					mensaje.setAlign(Alignment.CENTER);
					mensaje.setTitleOrientation(TitleOrientation.TOP);
					mensaje.setColSpan(2);
	
					opcionesVidaUtil = new RadioGroupItem("tipo", "Unidad Nueva Vida Útil");
					opcionesVidaUtil.setValueMap(DIAS, ANIOS);
					opcionesVidaUtil.setDefaultValue(DIAS);
					opcionesVidaUtil.setVertical(true);
					opcionesVidaUtil.setTitleColSpan(1);
					opcionesVidaUtil.setColSpan(2);

					nuevaVidaUtil = new CcTextItem(DetNovedadVidaUtilDS.Fields.vida_util.toString(), "Nueva vida útil");
					nuevaVidaUtil.setKeyPressFilter("[0-9]");
					nuevaVidaUtil.setRequired(true);
					nuevaVidaUtil.setWidth(120);
					nuevaVidaUtil.setTitleOrientation(TitleOrientation.LEFT);
					nuevaVidaUtil.setTitleColSpan(1);
					nuevaVidaUtil.setColSpan(2);
					
					dynamic = new DynamicForm();
					dynamic.setWidth100();
					dynamic.setNumCols(2);
					dynamic.setColWidths(250);
					dynamic.setFields(new FormItem[] {mensaje, opcionesVidaUtil, nuevaVidaUtil});
					
					return dynamic; 
			}
		};
		window.setWinModalAcciones(acciones);
		window.setWidth(500);
		window.setHeight(300);
		window.setEspacioTop("5%");
		window.iniciarWinModal();
		
	}
	
	/**
	 * Saves the document by sending the record item as an update to DetNovedadVidaUtilDS. When
	 * grid B has no rows loaded, the user must confirm first.
	 */
	protected void eventoBoton1() {

		if (getListGridB().getRecordList().getLength() == 0) {
			SC.ask(
							"La novedad no tiene detalles asociados, ¿Desea cerrar la novedad?",
							new BooleanCallback() {
								public void execute(Boolean value) {
									if (value) {
										DetNovedadVidaUtilDS.getInstance().updateData(
												getRecordItem(), new DSCallback() {

													public void execute(
															DSResponse response,
															Object rawData,
															DSRequest request) {
														
														// Status 3 is handled apart from the error helper.
														// The last returned row's message is shown as a
														// warning after its escaped sequences are turned
														// back into characters: "&amp;lt;b&amp;gt;" becomes
														// "<b>".
														if(response.getStatus() == 3){
															Record[] data = response.getData();
															String mensaje = data[data.length-1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
															mensaje = mensaje.replace("&amp;lt;", "<");
															mensaje = mensaje.replace("&amp;gt;", ">");
															mensaje = mensaje.replace("&amp;quot;", "\"");
															SC.warn(mensaje);
														}else{
															WinModalError.mostrarMensaje(response,
																	rawData, request);
														}
														// Only statuses other than success and 3 stop here,
														// after a grid refresh. Both success and 3 go on to
														// show the saved message, refresh the parent and
														// return to it.
														if (response.getStatus() != DSResponse.STATUS_SUCCESS && 
																response.getStatus() != 3) {
															eventoFiltrarTransaction();
															return;
														}
														AlertMessagePanel
																.getInstance()
																.successfulMessage(
																		"La novedad fue guardada exitosamente!");
														getPadre().eventoFiltrarTransaction();
														invocarPadre();
													}
												});
									}
								}
							});
		} else {
			// Same update and response handling as the confirmed branch, used when grid B has
			// rows.
			DetNovedadVidaUtilDS.getInstance().updateData(getRecordItem(), new DSCallback() {

				public void execute(
						DSResponse response, Object rawData, DSRequest request) {
					if(response.getStatus() == 3){
						Record[] data = response.getData();
						String mensaje = data[data.length-1].getAttribute(DetMovimientosTrasladoDvTR.Mensaje.MENSAJE.getTitulo());
						mensaje = mensaje.replace("&amp;lt;", "<");
						mensaje = mensaje.replace("&amp;gt;", ">");
						mensaje = mensaje.replace("&amp;quot;", "\"");
						SC.warn(mensaje);
					}else{
						WinModalError.mostrarMensaje(response,
							rawData, request);
					}
					if (response.getStatus() != DSResponse.STATUS_SUCCESS && 
							response.getStatus() != 3) {
						eventoFiltrarTransaction();
						return;
					}
					AlertMessagePanel
							.getInstance()
							.successfulMessage(
									"La novedad fue guardada exitosamente!");
					getPadre().eventoFiltrarTransaction();
					invocarPadre();

				}
			});
		}

	}

	/**
	 * Builds the document header from the record item, applies the document's values as filter
	 * defaults, keys criteriaB to the document and reloads both grids. It needs a non-null record
	 * item and the filter items already built.
	 */
	private void initFields() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// In the header map, the two date entries hold formatted values while the others hold
		// field names.
		map.put("No. Novedad", NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString());
		Date temp = getRecordItem().getAttributeAsDate(
				NovedadVidaUtilDS.Fields.fecha_nov
						.toString());
		map.put("Fecha Novedad", DateToolSH.formatDate(temp,
				"dd/MM/yyyy"));
		map.put("N° Doc. Soporte", NovedadVidaUtilDS.Fields.num_doc.toString());
		map.put("Tipo Doc.", NovedadVidaUtilDS.Fields.descripcion_td.toString());
		// The document date is read under the fecha_doc name taken from NovedadDeterioroActDS.
		temp = getRecordItem().getAttributeAsDate(
				NovedadDeterioroActDS.Fields.fecha_doc
						.toString());
		map.put("Fecha Doc.", DateToolSH.formatDate(temp,
				"dd/MM/yyyy"));
		map.put("Observaciones", NovedadVidaUtilDS.Fields.observaciones.toString());

		// The label map is passed with 2 to the inherited createHtmlHead.
		createHtmlHead(map, 2);
		
		// Sets the filter defaults to the document's structure, space, responsible and storage
		// type, so grid A starts narrowed to the document's scope.
		estructura.setDefaultValue(getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_estructura.toString()));
		espacio.setDefaultValue(getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_espacio.toString()));
		responsable.setDefaultValue(getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_mae_ter.toString()));
		tipoAlmacenamiento.setDefaultValue(getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_tipo_almacenamiento.toString()));
		// criteriaB is the same object grid B was given in init, so grid B's next fetch is limited
		// to this document's detail rows.
		criteriaB.addCriteria(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString(), getRecordItem().getAttribute(NovedadVidaUtilDS.Fields.id_novedad_vida_util.toString()));
		
		// Reloads both grids with the updated filter defaults and the keyed criteriaB.
		eventoFiltrarTransaction();

	}

}
