/*
 * Builds a report screen of inventory balances for the signed-in user's third party, filtered by
 * period, operations centre, element code, storage type, structure, space and value. The
 * constructor sets the title and runs init, which fills the hidden user fields from application
 * properties and wires the switch between an exact value and a value range. visualizarComponent
 * nests three drill-down grids (storage type, then class, then item balance), and every level
 * receives the same filter criteria. The first extra button opens a modal that looks up a
 * document-type parameter, loads the user's attachments filtered by it and gives each row a
 * download link.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DragDataAction;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.ConsultaTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.ConsultaParamDS;
import net.oblabex.inventario.client.ds.parametrica.InventarioSaldosDVDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosAlmaDVDS;
import net.oblabex.inventario.client.ds.report.InventarioSaldosClaseDVDS;
import net.oblabex.inventario.client.ds.transaction.CiDocumentoSoporteUsuarioDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcEstructura;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcTipoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class InfInventarioIndividualUsuarioDV extends ConsultaTR {

	/**
	 * Screen title passed to setTitulo in the constructor.
	 */
	private final static String NOMBRE = "Informe de Devolutivos y Consumo Individual - Usuarios";

	private CcVigencia vigencia;
	private CcPeriodo periodo;
	private CcCentroOperaciones centroOpe;
	private CcCatalogoElemento codigoElemento;
	private CcTipoAlmacenamiento almacena;
	private CcTercero tercero;
	/**
	 * Hidden item holding the user's document number, which init reads from the "nitocc" property.
	 */
	private CcTextItem num_doc;
	private CcEstructura estructura;
	private CcEspacio espacio;
	/**
	 * valIni and valFin bound a value range and valExc holds a single value; the handlers in init
	 * keep only one of the two modes filled at a time.
	 */
	private CcTextItem valIni;
	private CcTextItem valFin;
	private CcTextItem valExc;
	private CheckboxItem exacto;
	/**
	 * linea, clase and catalogo are hidden items filled from the selected element code when
	 * codigoElemento loses focus.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	/**
	 * Hidden item whose default value gives the report name, so it travels with the other filter
	 * values.
	 */
	private CcTextItem nombreRep;

	/**
	 * Attachment grid, created anew each time the modal body is defined in eventoBoton1.
	 */
	ListGridSH adjuntosList;

	/**
	 * init uses tercero, num_doc, exacto and the value items, which only generarFilterItems
	 * assigns, so those items must already exist when init runs.
	 */
	public InfInventarioIndividualUsuarioDV() {
		setTitulo(NOMBRE);
		init();
	}

	@Override
	public Canvas visualizarComponent() {
		// Innermost level: item balances from InventarioSaldosDVDS, shown with that data source's
		// own grid fields.
		DetailHolder inventarioSaldo = new DetailHolder(
				InventarioSaldosDVDS.getInstance(), null,
				InventarioSaldosDVDS.getInstance().defineListGridFields());
		inventarioSaldo.setCriteria(this.getCriteriaFilter());
		inventarioSaldo.setAutoExpand(false);

		// Field names handed to setChild for the class-to-balance link: storage type id, class id,
		// then every attribute of the current filter criteria. For example, a filter with two
		// attributes gives four names in this order.
		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento
				.toString());
		moviQueryFields.add(ClaseDS.Fields.id_clase.toString());
		for (int i = 0; i < this.getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields.add(this.getCriteriaFilter().getAttributes()[i]);
		}
		// Middle level: balances grouped by class, displayed with ClaseDS's grid fields, with the
		// item-balance holder attached as its child.
		DetailHolder res = new DetailHolder(InventarioSaldosClaseDVDS
				.getInstance(), null, ClaseDS.getInstance()
				.defineListGridFields());
		res.setCriteria(this.getCriteriaFilter());
		res.setChild(moviQueryFields, inventarioSaldo);
		res.setAutoExpand(false);
		// Same idea one level up. It holds the storage type id plus the filter attributes, without
		// the class id.
		Collection<String> moviQueryFields2 = new ArrayList<String>();
		moviQueryFields2
				.add(TipoAlmacenamientoDS.Fields.id_tipo_almacenamiento
						.toString());
		for (int i = 0; i < this.getCriteriaFilter().getAttributes().length; i++) {
			moviQueryFields2.add(this.getCriteriaFilter().getAttributes()[i]);
		}

		// Top level returned to the caller: balances per storage type, using the two columns built
		// by defineListGridFieldsTipoAlmacenamiento. Each level starts collapsed because
		// autoExpand is false.
		DetailHolder expa = new DetailHolder(InventarioSaldosAlmaDVDS
				.getInstance(), null, defineListGridFieldsTipoAlmacenamiento());
		expa.setCriteria(this.getCriteriaFilter());
		expa.setChild(moviQueryFields2, res);

		expa.setAutoExpand(false);
		return expa;

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Hidden; its value is set in init from the user's properties.
		num_doc = new CcTextItem("num_doc", "Numero Documento");
		num_doc.setVisible(false);

		vigencia = new CcVigencia();
		vigencia.setRequired(true);
		periodo = new CcPeriodo();
		periodo.setRequired(true);
		centroOpe = new CcCentroOperaciones();
		// Picking another operations centre clears structure and space, because structure is
		// filtered by the centre and space by the structure.
		centroOpe.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				estructura.clearValue();
				espacio.clearValue();

			}
		});
		// The element lookup is limited to classes whose tipo_inventario is the ordinal of
		// INVENTARIO_DEVOLUTIVO, sent as a string such as "0" if that constant is first.
		codigoElemento = new CcCatalogoElemento();
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario
				.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()
				+ "");
		// On blur, copies the chosen record's line id into linea unconditionally. It copies class
		// and catalogue ids only when they are non-null, so a missing id leaves the previous
		// value, which the click handler below has already cleared.
		codigoElemento.addBlurHandler(new BlurHandler() {
			public void onBlur(BlurEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord()
							.getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr=codigoElemento.getSelectedRecord()
					.getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr!=null)
					{clase.setValue(codigoElemento.getSelectedRecord()
							.getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					String catalogStr=codigoElemento.getSelectedRecord()
					.getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr!=null)
					{
					catalogo.setValue(codigoElemento.getSelectedRecord()
							.getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
				}
			}
		});
		// Clicking the element lookup clears the three derived ids so they can't outlive a changed
		// selection.
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		// Created after the handlers above refer to them. This works because the handlers read the
		// fields only when an event fires.
		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(),
				"ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(),
				"ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),
				"ID Catalogo");
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		almacena = new CcTipoAlmacenamiento();
		almacena.setOnClickClear(true);
		// Required but disabled: the user can't edit it, and its value comes from the
		// "id_username" property in init.
		tercero = new CcTercero();
		tercero.setRequired(true);
		tercero.setDisabled(true);
		estructura = new CcEstructura();
		estructura.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				espacio.clearValue();

			}
		});
		estructura.setOnClickClear(true);
		espacio = new CcEspacio();
		// Chains the cascades: structure options depend on the operations centre and space options
		// on the structure.
		estructura.addItemFiltro(centroOpe);
		espacio.addItemFiltro(estructura);
		valIni = new CcTextItem("valor_ini", "Valor Inicial");
		valFin = new CcTextItem("valor_fin", "Valor Final");
		valExc = new CcTextItem("valor_exacto", "Valor Exacto");
		exacto = new CheckboxItem();
		nombreRep = new CcTextItem("nombre_reporte",
				"InformeIndividualDevolutivos");
		nombreRep.setDefaultValue("InformeIndividualDevolutivos");
		nombreRep.setVisible(false);
		// Array order is the order in which the filter items are returned. The hidden items are
		// included so their values are part of the filter.
		FormItem[] array = { vigencia, periodo, centroOpe, codigoElemento,
				almacena, tercero, num_doc, estructura, espacio, linea, clase,
				catalogo, exacto, valExc, valIni, valFin, nombreRep };

		return array;
	}

	/**
	 * No date items. This null is also passed to mapDateToCriteria when building attachment
	 * download links.
	 */
	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		// Reads the "entidad_cliente" property as an integer; a value of 2 selects the alternative
		// report service and any other number selects the default one.
		int aplica_emp = Integer.parseInt(AppPropertiesHolder.getInstance()
				.getPropiedadAplicacion("entidad_cliente").getValue());
		if (aplica_emp == 2) {
			return "inf_devolutivo_individual_anmsgr";
		}
		return "inf_devolutivo_individual";
	}

	private void init() {
		// The normal filter button is hidden, and button 1 is reused to open the attachments modal
		// (see eventoBoton1).
		getFiltrarButton().setVisible(false);
		getButton1().setVisible(true);
		getButton1().setTitle("Adjuntos");
		String user = AppPropertiesHolder.getInstance().getProperty(
				"id_username");
		// A missing or empty user id becomes "-1" and shows an access error, so tercero always
		// gets a value.
		if (user == null || user.equals("")) {
			user = "-1";
			SC.say("Error de acceso.");
		}

		tercero.setValue(user);
		String numdoc = AppPropertiesHolder.getInstance().getProperty("nitocc");
		num_doc.setValue(numdoc);
		exacto.setName("exacto");
		exacto.setTitle("Valor Exacto");
		valIni.setMoney(true);
		valIni.setWidth(150);
		valFin.setMoney(true);
		valFin.setWidth(150);
		valExc.setMoney(true);
		valExc.setWidth(150);

		// Clicking a range bound clears it. valExc is not touched until the bound loses focus.
		valIni.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (valIni.getValue() != null)
					valIni.clearValue();

			}
		});

		valFin.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (valFin.getValue() != null)
					valFin.clearValue();

			}
		});
		// Leaving a range bound with a value clears the exact value, which keeps range and exact
		// mutually exclusive.
		valIni.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (valIni.getValue() != null)
					valExc.clearValue();

			}
		});

		valFin.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (valFin.getValue() != null)
					valExc.clearValue();

			}
		});

		valExc.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				valExc.clearValue();

			}
		});

		// Leaving the exact field with a value clears both range bounds.
		valExc.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (valExc.getValue() != null) {
					valIni.clearValue();
					valFin.clearValue();
				}

			}
		});

		// Exact mode is the default, so the range fields start hidden (see the end of init) and
		// valExc starts enabled.
		exacto.setDefaultValue(true);
		exacto.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Checked: hide and empty the range, enable the exact field. Unchecked: empty and
				// disable the exact field, show the range.
				if (exacto.getValueAsBoolean()) {

					valIni.hide();
					valFin.hide();
					valIni.clearValue();
					valFin.clearValue();
					valExc.setDisabled(false);
				} else {
					valExc.clearValue();
					valExc.setDisabled(true);
					valIni.show();
					valFin.show();

				}

			}
		});

		// Matches the default checked state of exacto, since the changed handler only runs on
		// later changes.
		valIni.hide();
		valFin.hide();
	}

	/**
	 * Two columns for the top storage-type grid: description and a boolean "depreciable" column
	 * shown as a checkbox.
	 */
	private ListGridField[] defineListGridFieldsTipoAlmacenamiento() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		new CellFormat();
		ListGridField f;

		f = new ListGridField(InventarioSaldosDVDS.Fields.descripcion
				.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(InventarioSaldosDVDS.Fields.depreciable
				.toString(), "Aplica Depreciación");
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	protected void eventoBoton1() {
		console("ingreso a evento boton1");
		// tercero holds the user id set in init, or "-1" when none was found.
		final Integer id_mae_ter = Integer.parseInt(tercero.getValueAsString());
		console("tercero: " + tercero.getValueAsString());
		console("id_mae_ter: " + id_mae_ter.toString());

		if (id_mae_ter != null) {
			console("ingreso a condicional");
			final WinModal win = new WinModal();
			WinModalAcciones acc = new WinModalAcciones() {
				private VLayout ccLayout;
				HLayout filtroLayout;
				HLayout buttonLayout;
				HLayout gridLayout;
				DynamicForm dyn;
				String id_tipo_documento;

				@Override
				public void postDraw() {

				}

				public boolean permiteCancelar() {
					return true;
				}

				// Cancel and accept both simply destroy the window; neither saves anything.
				public void eventoCancelar() {
					win.getWindow().destroy();
				}

				public void eventoAceptar(WinModal winModal) {
					win.getWindow().destroy();
				}

				public String defineTituloWinModal() {
					return "Adjuntos";
				}

				// Builds the attachments view: a grid of document type, system date and attachment
				// over CiDocumentoSoporteUsuarioDS, placed below a spacer.
				public Canvas defineCuerpoWinModal() {
					console("defineCuerpoWinModal");
					int i = 0;
					format = new CellFormat();
					String[] listFields = new String[3];
					listFields[i++] = "Tipo_documento";
					listFields[i++] = "fecha_sys";
					listFields[i++] = "Adjunto";
					ListGridField[] fields = CiDocumentoSoporteUsuarioDS
							.getInstance().getDefineListGridFields(listFields);

					// Attachments are filtered by the third party. The document type is added once
					// the lookup below returns a non-null id_tipo_documento.
					final Criteria criteria = new Criteria();
					criteria.setAttribute("id_mae_ter", id_mae_ter);

					

					adjuntosList = new ListGridSH() {

						@Override
						public boolean validarEstadoPDF(ListGridRecord record) {
							return true;
						}

					};
					adjuntosList.setVisibleColJasperButtons(true);
					adjuntosList.setVisibleEXCEL(false);
					adjuntosList.setTituloColJasper("Descargar");
					adjuntosList
							.setJasperConfiguration(new JasperRecordComponent() {

								@Override
								public void jasperRecordConfiguration(
										ImgButton button, ConsultaGenerica.FormatJasper format,
										Record record) {
									final Record finalRecord = record;
									button
											.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

												@Override
												public void onClick(
														com.smartgwt.client.widgets.events.ClickEvent event) {

													// Download URL: service_url + "file/list.json" + the
													// additional service parameters, then one
													// "&name=value" pair per filter criterion, then
													// funcionalidad and the row's attachment name as
													// file_name. For example, a criterion id_clase with
													// value 7 appends "&id_clase=7". Names and values
													// are query-encoded.
													String url = AppPropertiesHolder
															.getInstance()
															.getPropiedadAplicacion(
																	"service_url")
															.getValue()
															+ "file/list.json"
															+ ServicesPropertiesHandler
																	.getInstance()
																	.getAdicionalesSF();
													Criteria cri = ServicesPropertiesHandler
															.getInstance()
															.mapDateToCriteria(
																	getFilterForm(),
																	filterFechas());
													for (String s : cri
															.getAttributes()) {
														url += "&"
																+ URL.encodeQueryString(s)
																+ "="
																+ URL.encodeQueryString(String.valueOf(cri
																		.getAttribute(s)));
													}
													url += "&funcionalidad=formato_pago_adj&file_name="
															+ URL.encodeQueryString(String.valueOf(finalRecord
																	.getAttributeAsString(CiDocumentoSoporteUsuarioDS.Fields.adjunto
																			.toString())));
													// Opens the built URL through the browser's
													// window.open with an empty target name.
													Window.open(url, "", "");

												}

											});
								}
							});

					console("defineCuerpoWinModal punto control 1");
					adjuntosList.getListGrid().setDataSource(
							CiDocumentoSoporteUsuarioDS.getInstance());
					adjuntosList.getListGrid().setHeight("200");
					adjuntosList.getListGrid().setWidth("900");
					adjuntosList.getListGrid().setTop("20");

					adjuntosList.getListGrid().setFields(fields);
					// Auto-fetch is off, so the grid loads only through the explicit fetchData in
					// the parameter callback below.
					adjuntosList.getListGrid().setAutoFetchData(false);
					adjuntosList.getListGrid().setCanDrag(true);

					adjuntosList.getListGrid().setDragDataAction(
							DragDataAction.COPY);
					Criteria cri = new Criteria();
					// Looks up the parameter TIPO_DOCUM_INF_DEV_CON. Its valor supplies the
					// document type that narrows the attachment list.
					cri.addCriteria("parametro_filtro", "TIPO_DOCUM_INF_DEV_CON");
					ConsultaParamDS.getInstance().fetchData(cri,
							new DSCallback() {

								// Stores the first row's valor as the document type, or null when
								// the lookup returns no rows, then loads the attachments.
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									Record[] datos = response.getData();
									if (datos.length > 0)
										id_tipo_documento = datos[0]
												.getAttributeAsString(
														ConsultaParamDS.Fields.valor
																.toString());
									else
										id_tipo_documento = null;
									if (id_tipo_documento != null) {
										criteria.setAttribute("id_tipo_doc_in",
												id_tipo_documento);
									}
									adjuntosList.getListGrid().fetchData(criteria);

								}
							});
					// Shows all rows, and visible overflow lets the grid grow to fit them instead
					// of scrolling.
					adjuntosList.getListGrid().setShowAllRecords(true);
					adjuntosList.getListGrid()
							.setBodyOverflow(Overflow.VISIBLE);
					adjuntosList.getListGrid().setOverflow(Overflow.VISIBLE);

					ccLayout = new VLayout();
					ccLayout.setAlign(VerticalAlignment.TOP);

					buttonLayout = new HLayout();
					buttonLayout.setAutoHeight();
					console("defineCuerpoWinModal punto control 2");
					gridLayout = new HLayout();
					// Spacer between the empty button row and the grid; it shadows the espacio
					// field only inside this method.
					VLayout espacio = new VLayout();
					espacio.setHeight("80%");
					gridLayout.addMember(adjuntosList.getListGrid());

					buttonLayout.setAlign(Alignment.CENTER);
					gridLayout.setAlign(Alignment.CENTER);
					ccLayout.addMember(buttonLayout);
					ccLayout.addMember(espacio);
					ccLayout.addMember(gridLayout);
					console("defineCuerpoWinModal punto control 3");
					return ccLayout;

				}
			};
			console("Finalizo declaracion winmodal");
			win.setWinModalAcciones(acc);
			win.setWidth(950);
			win.setHeight(450);
			win.setEspacioTop("5%");
			win.setEspacioBottom("5%");
			console("Iniciar winmodal");
			// Button visibility is set after iniciarWinModal, leaving only the close button
			// visible.
			win.iniciarWinModal();
			win.setVerBotones(false);
			win.verBotonCerrar(true);
		}
	}

	/**
	 * GWT JSNI method that writes the message to the browser window's console.log, used for the
	 * trace messages in eventoBoton1.
	 */
	public static native void console(String message)/*-{
														$wnd.console.log( message );
														}-*/;

}
