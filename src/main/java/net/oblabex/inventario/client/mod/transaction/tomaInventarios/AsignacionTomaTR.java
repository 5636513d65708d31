/*
 * Edits assignments of a physical inventory count. They are listed through a filter made of hidden
 * toma, estado and anulado fields, a tercero lookup and a required multi-select state picker,
 * whose changed handler turns the selection into the hidden estado and anulado values. A completed
 * CRUD action and button 4 both open a DetalleAsignacionTR child, handing it a record and an
 * action code through setRecordItem and setAccionItem. When this screen is entered with
 * INICIALIZAR and a record item, initFields shows that count as an HTML header, presets its id,
 * narrows the espacio lookup and refilters.
 */
package net.oblabex.inventario.client.mod.transaction.tomaInventarios;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.AsignacionTomaDS;
import net.oblabex.inventario.client.ds.transaction.tomaFisicaDv.TomaInventarioDS;
import net.oblabex.inventario.client.mod.cc.CcEspacio;
import net.oblabex.inventario.client.mod.cc.CcTercero;

public class AsignacionTomaTR extends CompoundEditorTR {

	private GenericTransaction detalleAsignacion;
	private CcTextItem toma;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTextItem estado;
	private CcTextItem anulado;
	private SelectItem estadoCompleto;
	private CcTercero tercero;
	
	public AsignacionTomaTR() {
		super(AsignacionTomaDS.getInstance());
		init();
	}
	
	/**
	 * estadoCompleto is assigned only in generarFilterItems, so that method must have run before
	 * init() dereferences it below.
	 */
	private void init(){
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(true);
		getButton4().setTitle("Detalles de Asignación");
		getButton4().setWidth(170);
		getButton4().setIcon("./icon/view.png");
		
		setTituloForm(getTituloForm() + " Asignaciones de Toma Física");
		setTitulo("Asignación de Inventario");
		setVisibleVolverButton(true);
		
		// After a CRUD action the edit form values become the child's record item with action
		// GUARDAR, so the detail screen opens on the assignment just written.
		PostSecuencia post = new PostSecuencia() {
			public void accionesPostSecuencia() {
				detalleAsignacion = new DetalleAsignacionTR();
				addTransaction(detalleAsignacion);
				setRecordItem(editForm.getValuesAsRecord());
				setAccionItem(ConstanteItem.GUARDAR);
				invocarHijo(detalleAsignacion);
			}
		};
		setAccionesPostCRUD(post);
		
		estadoCompleto.setRedrawOnChange(true);
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				// Fails when no state is selected; it reads the picker's current values rather
				// than the value argument.
				return (estadoCompleto.getValues().length == 0)?false:true;
			}
		};
		estadoCompleto.setValidators(new Validator[]{val});
		estadoCompleto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoCompleto.getValueAsString();
				if (s == null)
					s = "";
				// Matching is by substring on the selection string, which works because no state
				// name contains another.
				if (s.contains(Estados.ANULADO.getNombre())){
					if (s.contains(Estados.ABIERTO.getNombre()) || s.contains(Estados.CERRADO.getNombre())){
						anulado.setValue(Estado.TODOS.getEstado());
					}
					else{
						anulado.setValue(Estado.TRUE.getEstado());
					}
				}
				else{
					anulado.setValue(Estado.FALSE.getEstado());
				}
				if (s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre())){
					estado.setValue(Estado.TODOS.getEstado());
				}
				else if (s.contains(Estados.ABIERTO.getNombre())){
					estado.setValue(Estado.TRUE.getEstado());
				}
				else if (s.contains(Estados.CERRADO.getNombre())){
					estado.setValue(Estado.FALSE.getEstado());
				}
				else{
					estado.setValue("");
				}
			}
		});
		estadoCompleto.setValues(new String[]{Estados.ABIERTO.getNombre(),Estados.CERRADO.getNombre(),Estados.ANULADO.getNombre()});
	}
	
	public void actualizarEstadoItem(){
		// Acts only when the parent invoked this screen to initialize and supplied a record; other
		// actions leave the fields untouched.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null){
			initFields();
		}	
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		String[] estados = {Estados.ABIERTO.getNombre(),Estados.CERRADO.getNombre(),Estados.ANULADO.getNombre()};
		
		estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, null);
		estadoCompleto.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				estadoCompleto.clearValue();
			}
		});
		estadoCompleto.setRequired(true);
		
		toma = new CcTextItem(AsignacionTomaDS.Fields.id_toma_inventario.toString(),"Toma Inventario");
		toma.setVisible(false);
		estado = new CcTextItem(AsignacionTomaDS.Fields.estado.toString(),"Estado");
		estado.setVisible(false);
		anulado = new CcTextItem(AsignacionTomaDS.Fields.anulado.toString(),"Anulado");
		anulado.setVisible(false);
		tercero = new CcTercero();
		tercero.setName(AsignacionTomaDS.Fields.id_mae_ter_res.toString());
		FormItem[] array = {toma, estado, anulado, tercero, estadoCompleto};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fechaIni, fechaFin};
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton4() {
		detalleAsignacion = new DetalleAsignacionTR();
		addTransaction(detalleAsignacion);
		setRecordItem(getSelectedRecord());
		// An assignment whose estado is true, which the picker maps to Abierto, opens the detail
		// for update; any other opens it for initialization.
		if (getSelectedRecord().getAttributeAsBoolean(AsignacionTomaDS.Fields.estado.toString())){
			setAccionItem(ConstanteItem.ACTUALIZAR);
		} 
		else{
			setAccionItem(ConstanteItem.INICIALIZAR);
		}
		invocarHijo(detalleAsignacion);
	}
	
	private void initFields(){
		// LinkedHashMap keeps insertion order, so the header shows these labels in the order they
		// are put here.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("Toma Inventario", TomaInventarioDS.Fields.id_toma_inventario.toString());
		map.put("Descripción", TomaInventarioDS.Fields.descripcion.toString());
		map.put("Centro Operación", TomaInventarioDS.Fields.nom_cen_op.toString());
		map.put("Estructura", TomaInventarioDS.Fields.desc_estruct.toString());
		// The record item is a toma record, so its fields are read with TomaInventarioDS names
		// although this screen edits AsignacionTomaDS records.
		Date tempIni = getRecordItem().getAttributeAsDate(TomaInventarioDS.Fields.fecha_inicio.toString());
		Date tempFin = getRecordItem().getAttributeAsDate(TomaInventarioDS.Fields.fecha_fin.toString());
		map.put("Fecha Inicio", DateToolSH.formatDate(tempIni, "dd/MM/yyyy"));
		map.put("Fecha Fin", DateToolSH.formatDate(tempFin, "dd/MM/yyyy"));
		
		createHtmlHead(map, 2);
		
		// Presets the toma id as the hidden default of the edit form, so the user does not enter
		// it for new assignments.
		FormItem item = editForm.getField(AsignacionTomaDS.Fields.id_toma_inventario.toString());
		item.setDefaultValue(getRecordItem().getAttributeAsString(TomaInventarioDS.Fields.id_toma_inventario.toString()));
		item.setVisible(false);
		
		// Restricts the espacio lookup to the count's estructura; the cast requires this field to
		// be a CcEspacio.
		CcEspacio item2 = (CcEspacio)editForm.getField(AsignacionTomaDS.Fields.id_espacio.toString());
		item2.addAttributeFilter(TomaInventarioDS.Fields.id_estructura.toString(),	getRecordItem().getAttributeAsString(TomaInventarioDS.Fields.id_estructura.toString()));
		// Sets the hidden filter field to the same toma id, so the refilter that follows runs with
		// this count's id.
		toma.setDefaultValue(getRecordItem().getAttribute(TomaInventarioDS.Fields.id_toma_inventario.toString()));
		eventoFiltrarTransaction();
	}
	
	@Override
	protected void eventoCancelar() {
		super.eventoCancelar();
		// The defaults and the filter are reapplied after the base cancel, only when
		// getRecordItem() is set.
		if (getRecordItem() != null){
			initFields();
		}
	}
	
	/**
	 * Display names offered in the state picker and matched as substrings by its changed handler.
	 */
	protected enum Estados{
		ABIERTO("Abierto"),
		CERRADO("Cerrado"),
		ANULADO("Anulado");
		
		private String nombre;
		
		Estados(String nombre){
			this.nombre = nombre;
		}
		
		public String getNombre(){
			return nombre;
		}
	}
}
