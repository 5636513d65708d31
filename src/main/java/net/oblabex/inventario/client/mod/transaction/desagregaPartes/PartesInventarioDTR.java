/*
 * Lists the parts of one inventory record in a grid bound to PartesInventarioDS, and lets the user
 * either disaggregate them or view those already disaggregated. SeleccionElementoDTR opens it with
 * the selected inventory row as record item. actualizarEstadoItem renders that record as a header
 * and copies its id_inventario_dv into a hidden filter item. Button 1 asks for confirmation, posts
 * the id to DesagregacionCierreDS, and opens a PartesDesagregadasDTR child only on a successful
 * response. Button 2 opens that child directly, without disaggregating. Both paths call
 * addTransaction, set the action to ACTUALIZAR and then call invocarHijo, the state that the
 * child's actualizarEstadoItem checks for.
 */
package net.oblabex.inventario.client.mod.transaction.desagregaPartes;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.ds.parametrica.PartesInventarioDS;
import net.oblabex.inventario.client.ds.transaction.desagregacion.DesagregacionCierreDS;

public class PartesInventarioDTR extends FiltroGeneralTR{
	private CcTextItem inventario;
	/**
	 * Child screen that was opened last; a new instance replaces it on every open.
	 */
	private PartesDesagregadasDTR partesDesagre;
	
	public PartesInventarioDTR(){
		// No data source is passed here; the grid gets PartesInventarioDS in defineAdminGrid
		// instead.
		super(null);
		init();
		
	}
	
	private void init(){
		this.getFilterForm().setVisible(false);
		this.setVisibleVolverButton(true);
		this.setTitulo("Desagregación de  Partes");
		this.getButton1().setTitle("Desagregar Partes");
		this.getButton1().setWidth(150);
		this.getButton1().setIcon("./icon/start.png");
		this.getButton2().setTitle("Ver Partes Desagregadas");
		this.getButton2().setIcon("./icon/view.png");
		this.getButton2().setWidth(170);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
	
	}

	public void actualizarEstadoItem() {

		// The same guard as the child screen: the action must be ACTUALIZAR or NINGUNA and a
		// record item must exist, otherwise a warning is shown and control returns to the parent.
		if (this.getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0  || this.getAccionItem().compareTo(ConstanteItem.NINGUNA) == 0) {
			if (getRecordItem() != null) {

				LinkedHashMap<String, String> mapCampos = new LinkedHashMap<String, String>();
				mapCampos.put("C\u00f3digo", InventarioDVDS.Fields.codigo_elemento.toString());
				mapCampos.put("Secuencia Inv.", InventarioDVDS.Fields.id_inventario_dv.toString());
				mapCampos.put("Descripci\u00f3n", InventarioDVDS.Fields.descripcion.toString());
				mapCampos.put("Tipo Almacenamiento", InventarioDVDS.Fields.desc_tipo_almacenamiento.toString());
				mapCampos.put("Responsable", InventarioDVDS.Fields.completo.toString());
				mapCampos.put("Espacio", InventarioDVDS.Fields.desc_espacio.toString());
				mapCampos.put("Estructura", InventarioDVDS.Fields.desc_estructura.toString());
				
				this.createHtmlHead(mapCampos, 2);
				// Seeds the hidden filter item with the id of the inventory record whose parts are
				// listed.
				inventario.setDefaultValue(getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));
				
			} else {

				SC.warn("Error de comunicacion");
				this.invocarPadre();

			}
		} else {

			SC.warn("Error de comunicacion");
			this.invocarPadre();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		inventario = new CcTextItem(InventarioDVDS.Fields.id_inventario_dv.toString(),"Id Inventario");
        inventario.setVisible(false);
		
		FormItem[] array = {inventario};
		
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
	
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();
		// Data source and columns are set only when the instance exists; otherwise a bare grid is
		// returned.
		if (PartesInventarioDS.getInstance() != null) {
			aux.getListGrid().setDataSource(PartesInventarioDS.getInstance());
			aux.getListGrid().setFields(this.defineListGridFieldsPartes());
		}
		return aux;
	}
	
	
/**
 * Columns appear in the order they are added. Observaciones gets no fixed width.
 */
private ListGridField[] defineListGridFieldsPartes(){
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cf = new CellFormat();
		
		ListGridField f;
		
        f = new ListGridField(PartesInventarioDS.Fields.desc_partes_clase.toString(), "Parte Clase", 300);
        fields.add(f);
    	
		f = new ListGridField(PartesInventarioDS.Fields.serie.toString(), "Serie", 100);
		fields.add(f);
		
		f = new ListGridField(PartesInventarioDS.Fields.plaqueta.toString(), "Plaqueta", 100);
		fields.add(f);
		
		f = new ListGridField(PartesInventarioDS.Fields.placa.toString(), "Placa", 100);
		fields.add(f);
	    
		f = new ListGridField(PartesInventarioDS.Fields.observaciones.toString(), "Observaciones");
		fields.add(f);
		
		f = new ListGridField(PartesInventarioDS.Fields.estado.toString(), "Estado",100);
	    f.setAlign(Alignment.CENTER);
 	    fields.add(f);
	    
 	    f = new ListGridField(PartesInventarioDS.Fields.separable.toString(), "Separable",100);
 	    f.setAlign(Alignment.CENTER);
 	    f.setType(ListGridFieldType.BOOLEAN);
 	    // The text ignores the cell value and depends only on porcentaje and id_catalogo. Example:
 	    // porcentaje "25" with id_catalogo "7" gives "APLICA". A null or exact "0" porcentaje, or
 	    // a null catalog, gives "NO APLICA". "0.0" would still give "APLICA", because only the
 	    // string "0" is matched.
 	    f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					String porcentaje = record.getAttributeAsString(PartesInventarioDS.Fields.porcentaje.toString());
					String catalogo = record.getAttributeAsString(PartesInventarioDS.Fields.id_catalogo.toString());
					if(porcentaje==null || porcentaje.equals("0") || catalogo == null)
						return "NO APLICA";
					else
						return "APLICA";
				}
            });
 	    fields.add(f);
	   
		return fields.toArray(new ListGridField[0]);
		
	}
	
	
	@Override
	protected void eventoBoton1(){

			// Runs only when the record item carries an id_inventario_dv; with none, the click
			// does nothing.
			if (getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()) != null) {
				SC.ask("Esta seguro que desea desagregar todas las partes de este inventario?", new BooleanCallback() {
	                public void execute (Boolean value) {
	                    // Answering no leaves everything unchanged and sends no request.
	                    if (value) {
	                    	// The record sent to the add operation carries only the inventory id.
	                    	Record rec = new Record();
	    					rec.setAttribute(InventarioDVDS.Fields.id_inventario_dv.toString(), getRecordItem().getAttribute(InventarioDVDS.Fields.id_inventario_dv.toString()));
	    					DesagregacionCierreDS.getInstance().addData(rec, new DSCallback(){
	    						@Override
	    						public void execute(DSResponse response, Object rawData, DSRequest request) {
	    							// WinModalError receives the response on every outcome. A
	    							// non-success status stops here, so no success message or
	    							// child screen follows.
	    							WinModalError.mostrarMensaje(response, rawData, request);
	    							if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
	    								return;
	    							AlertMessagePanel.getInstance().successfulMessage("La desagregación fue realizada de forma exitosa");
	    							
	    							// Same opening sequence as eventoBoton2, run only after a
	    							// successful disaggregation.
	    							partesDesagre = new PartesDesagregadasDTR();
	    				    		addTransaction(partesDesagre);
	    				    		setRecordItem(getRecordItem());
	    				    		setAccionItem(ConstanteItem.ACTUALIZAR);
	    				    		invocarHijo(partesDesagre);
	    						}
	    					});
	    				}
	    				}});  
			}
	
	}
	
	
	@Override
	protected void eventoBoton2(){
		// Opens the disaggregated-parts view without any server call.
		partesDesagre = new PartesDesagregadasDTR();
		addTransaction(partesDesagre);
		setRecordItem(getRecordItem());
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(partesDesagre);
	}
	

}
