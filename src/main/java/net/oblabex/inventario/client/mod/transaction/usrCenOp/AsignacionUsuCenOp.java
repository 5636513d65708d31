/*
 * Screen for assigning users to one operation centre: grid A lists users matched by the filter
 * items, and grid B lists the users already linked to the current centre. actualizarEstadoItem
 * sets grid B's criteria from the centre in the record item and then refreshes both grids.
 * eventoAsignar copies the centre id, the username and an active state onto the selected user
 * record. It adds that record through the user–centre data source and, on success, refreshes both
 * grids again.
 */
package net.oblabex.inventario.client.mod.transaction.usrCenOp;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.UsuarioCenOPTRDS;
import net.oblabex.inventario.client.ds.transaction.UsuarioTRDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.DetMovimientosTrasladoDvDS;

/** Asignaciones de usuarios a centros de operación
 */
public class AsignacionUsuCenOp extends TransferirTR {
	
	/**
	 * Criteria for grid B. It is empty until actualizarEstadoItem replaces it with the selected
	 * centre's id_cen_op, so a refresh before that fetches grid B with no condition.
	 */
	private Criteria criteriaB;
	
	/**
	 * Filter items are assigned only in generarFilterItems, so they stay null until that method
	 * has run.
	 */
	private CcTextItem username;
	private CcTextItem doc;
	private CcTextItem nombre;
    
    public AsignacionUsuCenOp() {
        super();
        init();
    }
    
    private void init() {
    	
    	criteriaB = new Criteria();
    	
    	setTitulo("Asignar Usuarios");
        
        getButton1().setVisible(false);
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        
        setVisibleVolverButton(true);
        hideEditLayout(null);
        
               
        getExcelButton().setVisible(false);
        getJasperButton().setVisible(false);
        getPdfButton().setVisible(false);
        
        // These lines dereference the filter items, so generarFilterItems must already have run by
        // the time init is called.
        username.setOnClickClear(true);
        doc.setOnClickClear(true);
        nombre.setOnClickClear(true);
        
        /*
         * Se configura el ListGrid A
         */
        getListGridA().setDataSource(UsuarioTRDS.getInstance());
        // This only stores the criteria; auto fetch is off, so no data loads until
        // eventoFiltrarTransaction fetches.
        getListGridA().setCriteria(getCriteriaFilter());
        getListGridA().setFields(
        		UsuarioTRDS.getInstance().defineListGridFields());
        /*
         * Se configura el ListGrid B
         */
        String[] fields = {UsuarioCenOPTRDS.Fields.num_doc.toString(), 
      			  UsuarioCenOPTRDS.Fields.nombre.toString(),
      			  UsuarioCenOPTRDS.Fields.apellido.toString(),
      			  UsuarioCenOPTRDS.Fields.estado.toString()};
        
        getListGridB().setDataSource(UsuarioCenOPTRDS.getInstance());
        getListGridB().setFields(
        		UsuarioCenOPTRDS.getInstance().getDefineListGridFields(
                      fields));
        
        // This binds the criteria object that exists at construction. Later fetches pass criteriaB
        // explicitly because actualizarEstadoItem swaps in a new object.
        getListGridB().setCriteria(criteriaB);
        
    }
    
    @Override
    protected ListGridSH defineAdminGridA() {
    	
    	ListGridSH grillaA = super.defineAdminGridA();
    	
    	grillaA.setTituloGrilla("Usuarios");
    	// Auto fetch is off so the grid stays empty until the filter event fetches with explicit
    	// criteria.
    	grillaA.setAutoFetchData(false);
    	
    	return grillaA;
    }
    
    @Override
    protected ListGridSH defineAdminGridB() {
    	
    	ListGridSH grillaB = super.defineAdminGridB();
    	
    	grillaB.setTituloGrilla("Usuarios seleccionados");
    	grillaB.setAutoFetchData(false);
    	
    	return grillaB;
    }
    
    @Override
	public void eventoFiltrarTransaction() {		
    	
		// The cache is invalidated before each fetch so both grids reload from the server even
		// when the criteria are unchanged. Grid A uses the current filter values and grid B uses
		// the centre criteria.
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter());
		
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
    }
    
    protected void eventoAsignar() {
    	
    	// A row must be selected in grid A; otherwise a warning is shown and nothing is sent.
    	if(getListGridA().getSelectedRecord() != null){    		
    		if(validarAsignar()){
    			
    			// The selected user record is modified in place and then sent as the new
    			// user–centre row. The centre id comes from the record item, and estado is set to
    			// true.
    			Record temp = getListGridA().getSelectedRecord();	
    			
    			temp.setAttribute(CentroOperacionDS.Fields.id_cen_op.toString(),getRecordItem().getAttribute(CentroOperacionDS.Fields.id_cen_op.toString()));
    			temp.setAttribute(UsuarioTRDS.Fields.username.toString(), 
    							getAdminGridA().getListGrid().getSelectedRecord().
    							getAttribute(UsuarioTRDS.Fields.username.toString()));
    			
    			temp.setAttribute(DetMovimientosTrasladoDvDS.
    					Fields.estado.toString(), true);
    			
    			UsuarioCenOPTRDS.getInstance().addData(temp, 
    								new DSCallback() {
										@Override
										public void execute(
												DSResponse response,
												Object rawData,
												DSRequest request) {
											
											WinModalError.mostrarMensaje(response, rawData, request);
											
											// The response is passed to WinModalError before the
											// status check. On failure the grids are left as they
											// were; on success both are refreshed so the new user
											// appears in grid B.
											if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
												
												return;
											}
											eventoFiltrarTransaction();											
										}
									});
    		}
    		else
    			AlertMessagePanel.getInstance().warningMessage(
    					"El elemento ya ha sido agregado o esta siendo usado en otro movimiento!");
    	}
    	else 
    		SC.warn("Debe seleccionar un elemento primero");
    }

    @Override
    protected FormItem[] generarFilterItems() {
    	
    	
    	this.username = new CcTextItem("usernametr", "Usuername");    	
		username.setWidth("150");
				
    	this.doc = new CcTextItem(
		          "num_doc", "No. Documento");
		  this.doc.setWidth("150");
		  this.doc.setTextAlign(Alignment.RIGHT);
		  // The key press filter limits the document field to digits.
		  this.doc.setKeyPressFilter("[0-9]");
				
		  this.nombre = new CcTextItem("nombre", "Nombre-Apellido");
		  this.nombre.setWidth("300");
		  
		  FormItem array[] = {username,doc, nombre};
			
		  return array;
    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }
    
    public void actualizarEstadoItem(){

    	LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();

    	// The header shows the centre under the label "Centro Operación", taking its value from
    	// the nom_cen_op field.
    	map.put("Centro Operación",
    			CentroOperacionDS.Fields.nom_cen_op.toString());
    	createHtmlHead(map, 2);
    	
    	// Grid B is restricted to rows whose id_cen_op equals the centre in the record item, and
    	// the call after it reloads both grids with that criteria.
    	criteriaB = new Criteria(CentroOperacionDS.Fields.id_cen_op.toString(), 
    								getRecordItem().getAttribute(CentroOperacionDS.Fields.id_cen_op.toString()));;
    	eventoFiltrarTransaction();
    }
    
    private boolean validarAsignar(){

    	return true;
    }
    
    @Override
    public void eventoEliminar() {
    	super.eventoEliminar();   	
    }
       
}
