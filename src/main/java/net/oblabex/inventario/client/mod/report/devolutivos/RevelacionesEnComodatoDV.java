/*
 * Builds a report screen for items held in storage groups ENTREGADOS and RECIBIDOS, filtered by
 * period, operations center, third party, element and loan type, and shown grouped by storage
 * description. generarFilterItems creates the filter items, among them a multi-select of storage
 * groups backed by a client-only DataSource built from the grupo_alma enum. It also creates a
 * hidden item id_grupo_almacenamiento that holds the chosen group ids as text and falls back to
 * both ids when nothing is chosen. init then sets up the select and the hidden default, so it
 * depends on generarFilterItems having already set those fields. The grid and the report service
 * work on ConDevolutivosElementosDS.
 */
package net.oblabex.inventario.client.mod.report.devolutivos;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Arrays;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.ds.report.ConDevolutivosElementosDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcPeriodo;
import net.oblabex.inventario.client.mod.cc.CcTercero;
import net.oblabex.inventario.client.mod.cc.CcVigencia;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class RevelacionesEnComodatoDV extends FiltroGeneralTR {
	// -----------------------------------------------------------------------------------------
	// ---------------------ATRIBUTOS---------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------
	private CcCatalogoElemento codigoElemento;
	/**
	 * Multi-select of storage groups; its changed handler writes the chosen ids into
	 * null_galmacenamiento.
	 */
	private SelectItem selection;
	/**
	 * Client-only option source for selection, holding one record per grupo_alma constant whose id
	 * is in grupos.
	 */
	private DataSource ds;

	/**
	 * Each constant pairs a group id, used as the option value and in the hidden filter text, with
	 * the label shown in the select.
	 */
	protected enum grupo_alma {
		ENTREGADOS("7", "COMODATO Y CUSTODIA ENTREGADOS"), RECIBIDOS("8",
				"COMODATO Y CUSTODIA RECIBIDOS");

		private String id;
		private String nombre;

		grupo_alma(String id, String nombre) {
			this.id = id;
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}

		public String getid() {
			return id;
		}
	}

	/**
	 * Ids of the groups offered and used as the default filter; with both constants this is {"7",
	 * "8"}.
	 */
	private String[] grupos;
	/**
	 * Hidden filter item id_grupo_almacenamiento holding comma-separated group ids, never left
	 * empty by the changed handler.
	 */
	private CcTextItem null_galmacenamiento;

	// ------------------------------------------------------------------------------------------
	// ---------------------CONSTRUCTOR---------------------------------------------------------------------
	// ------------------------------------------------------------------------------------------
	public RevelacionesEnComodatoDV() {
		super(ConDevolutivosElementosDS.getInstance());
		// init dereferences null_galmacenamiento, selection and ds, so those fields must already
		// be set by generarFilterItems before this call.
		init();
	}

	private void init() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		setTitulo("Revelaciones En Comodato");
		// Fixed default of both group ids. It differs from the text built in generarFilterItems,
		// which is "7, 8" with a space.
		null_galmacenamiento.setValue("7,8");
		// The select takes its options from ds, storing the id of each option and showing its
		// nombre.
		selection.setOptionDataSource(ds);
		selection.setValueField("id");
		selection.setDisplayField("nombre");
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		CcVigencia vigencia = new CcVigencia();
		vigencia.setRequired(true);
		CcPeriodo periodo = new CcPeriodo();
		periodo.setRequired(true);
		CcCentroOperaciones coperaciones = new CcCentroOperaciones();
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();

		// Items filtro
		final CcTextItem linea = new CcTextItem(LineaDS.Fields.id_linea
				.toString(), "linea");
		final CcTextItem clase = new CcTextItem(ClaseDS.Fields.id_clase
				.toString(), "clase");
		final CcTextItem catalogo = new CcTextItem(
				CatalogoDS.Fields.id_catalogo.toString(), "catalogo");
		codigoElemento = new CcCatalogoElemento();
		CcTercero tercero = new CcTercero();

		/*Manejadores centro de operacion*/
		centroOpe = new CcCentroOperaciones();
		centroOpe.setValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));
		centroOpe.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {

			}
		});

		codigoElemento = new CcCatalogoElemento();
		// Sends the ordinal of INVENTARIO_CONSUMO as a string, so its value follows the order of
		// the TipoInventario constants.
		codigoElemento.addAttributeFilter("tipo_inventario_contrario",TipoInventario.INVENTARIO_CONSUMO.ordinal()+"");	
		// On blur with a chosen element, copies its line id always and its class and catalog ids
		// only when present into the hidden items.
		codigoElemento.addBlurHandler(new BlurHandler() {

			public void onBlur(BlurEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_linea.toString()));
					String claseStr = codigoElemento.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr != null)
						clase.setValue(codigoElemento
								.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_clase
												.toString()));
					String catalogStr = codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_catalogo
											.toString());
					if (catalogStr != null)
						catalogo.setValue(codigoElemento
								.getSelectedRecord()
								.getAttribute(
										CodigoElementoDS.Fields.id_catalogo
												.toString()));
				}
			}
		});

		// Clicking the element lookup clears the three hidden ids, so they cannot carry over from
		// an earlier element.
		codigoElemento.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});

		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);

		// Grupo de almacenamiento
		null_galmacenamiento = new CcTextItem("id_grupo_almacenamiento",
				"null_galmacenamiento");
		null_galmacenamiento.setVisible(false);
		// Group ids are read from the enum instead of written as literals, so the default filter
		// follows any change to them.
		grupos = new String[] { grupo_alma.ENTREGADOS.getid(),
				grupo_alma.RECIBIDOS.getid() };
		// Arrays.toString gives "[7, 8]"; stripping the brackets leaves "7, 8" as the default
		// filter text.
		null_galmacenamiento.setValue(Arrays.toString(grupos).replace("[", "")
				.replace("]", ""));

		// Rebuilt on every call, with an integer primary key id and a text label nombre.
		ds = new DataSource();

		DataSourceIntegerField pkField = new DataSourceIntegerField("id");
		pkField.setPrimaryKey(true);

		DataSourceTextField labelField = new DataSourceTextField("nombre");

		ds.setFields(new DataSourceField[] { pkField, labelField });
		// Client-only, so the options live in the browser and addData needs no server.
		ds.setClientOnly(true);

		// Adds only enum constants whose id is in grupos; both ids are in it, so the select gets
		// two options.
		for(grupo_alma est:grupo_alma.values()){
			if(Arrays.asList(grupos).contains(est.getid())){
			Record rec = new Record();
			rec.setAttribute("id", est.getid());
			rec.setAttribute("nombre", est.getNombre());
			ds.addData(rec);
			}
		}

		selection = new SelectItem("select_galmacenamiento","Grupo Almacenamiento");
		// Multiple values are allowed, shown as a pick list; the hidden item receives them through
		// the changed handler.
		selection.setMultiple(true);
		selection.setMultipleAppearance(MultipleAppearance.PICKLIST);
		selection.setWidth(300);

		selection.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {

				// The hidden item is cleared and refilled on each change, so it always reflects
				// the current selection.
				null_galmacenamiento.clearValue();
				// Copies the select's string value; if it is null or empty, both group ids are
				// written back, so clearing the select filters on all groups.
				null_galmacenamiento.setValue(selection.getValueAsString());
				// Sin seleccion se filtra por todos los grupos
				if (null_galmacenamiento.getValueAsString() == null
						|| null_galmacenamiento.getValueAsString().isEmpty())
					null_galmacenamiento.setValue(Arrays
							.toString(grupos).replace("[", "")
							.replace("]", ""));

			}
		});

		// LinkedHashMap keeps insertion order, so "1" is listed before "2" in the loan type
		// select.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();

		valueMap.put("1", "Entidad que recibe");
		valueMap.put("2", "Entidad que entrega");

		// Optional select sent under id_tipo_comodato; leaving it empty sets no loan type.
		FormItem id_tipo_comodato = BuilSelectItem.buildSelectItemMap(
				"id_tipo_comodato", "Tipo Comodato", valueMap, null);
		id_tipo_comodato.setWidth(100);
		id_tipo_comodato.setRequired(false);

		// The array order sets the field order; the hidden items follow their visible ones, and
		// id_tipo_comodato is last.
		FormItem[] array = { vigencia, periodo, coperaciones, selection,
				tercero, codigoElemento, linea, clase, catalogo,
				null_galmacenamiento, id_tipo_comodato };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Name of the Jasper report service used for this screen.
		return "inf_revel_comodato";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(ConDevolutivosElementosDS.getInstance());
		aux.getListGrid().setFields(
				(ConDevolutivosElementosDS.getInstance().getFieldsLabel()));
		aux.getListGrid().setShowRowNumbers(false);
		// Loads the whole result in one fetch and renders every row; grouping is limited to 5000
		// records.
		aux.getListGrid().setDataFetchMode(FetchMode.BASIC);
		aux.getListGrid().setShowAllRecords(true);
		aux.getListGrid().setGroupStartOpen(GroupStartOpen.ALL);

		// Rows are grouped by desc_almac, all groups open, with per-group and overall summaries.
		aux.getListGrid().setGroupByField(
				ConDevolutivosElementosDS.Fields.desc_almac.toString());
		aux.getListGrid().setShowGridSummary(true);
		aux.getListGrid().setShowGroupSummary(true);
		aux.getListGrid().setGroupByMaxRecords(5000);
		return aux;
	}

	@Override
	protected void eventoBoton1() {
		// Passes XLS and the report name cons_nal_dev to the inherited buttonFormat.
		buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev", null);
	}

	@Override
	protected void eventoBoton2() {
		// Passes XLS and the summary report name cons_nal_dev_resum to buttonFormat.
		buttonFormat(ConsultaGenerica.FormatJasper.XLS, "cons_nal_dev_resum", null);
	}
}
