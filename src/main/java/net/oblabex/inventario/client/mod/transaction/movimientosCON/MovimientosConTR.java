/*
 * Runs the consumption inventory movements screen on top of CompoundEditorTR: a filter form, an
 * admin grid of movements, an edit form and row actions on buttons 3 to 6. The states picked in
 * the state multi-select are turned into the hidden estado and anulado filter values. Each new row
 * selection decides which buttons are active. A movement's type id picks an entry, transfer or
 * exit detail transaction, which is attached as a child and invoked both after a header is saved
 * and from the details action. The other actions annul a movement, send an annulment request,
 * record a proof with an attached PDF, and build per-type Jasper receipts from the grid.
 */
package net.oblabex.inventario.client.mod.transaction.movimientosCON;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.IconClickEvent;
import com.smartgwt.client.widgets.form.fields.events.IconClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.tools.interfaces.LineItem;
import net.oblabex.client.util.tools.interfaces.RecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;
import net.oblabex.client.util.winModal.acciones.WinModalFileUpload;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.parametrica.ConsultaParamDS;
import net.oblabex.inventario.client.ds.parametrica.TipoMovimientoDS;
import net.oblabex.inventario.client.ds.transaction.SolicitudAnularCONDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.MovimientosConDS;
import net.oblabex.inventario.client.ds.transaction.inventarioCon.UpdateMovConDS;
import net.oblabex.inventario.client.mod.cc.CcConceptoMovimiento;
import net.oblabex.inventario.client.mod.cc.CcTipoMovimiento;
import net.oblabex.inventario.client.mod.transaction.TipoMovimiento;

/**
 * Every row action reads the selected row, and cambiaSelectedRecord disables buttons 2 to 6
 * whenever the selection becomes null.
 */
public class MovimientosConTR extends CompoundEditorTR
{
    /**
	 * Definiciones de los estados
	 */
	protected enum Estados
	{
		/**
		 * These display names are also the values of the state multi-select, and its changed
		 * handler finds them with String.contains. Each name must therefore stay distinct and none
		 * may appear inside another, or one selected state would be read as two.
		 */
		ABIERTO("Abierto"),
		CERRADO("Cerrado"),
		ANULADO("Anulado");

		private String nombre;

		Estados(String nombre)
		{
			this.nombre = nombre;
		}

		public String getNombre()
		{
			return nombre;
		}
	};
	
    /**
     * Centro de operacion del filtro
     */
    private CcTextItem centroOperacion;
    
    /**
     * Last row passed to cambiaSelectedRecord, or null after deselection. The Comprobante window
     * reads the vigencia, sequence, type, date and attachment name from it when it builds its
     * form.
     */
    private ListGridRecord record;

    /**
     * Detalles del movimiento
     */
    private GenericTransaction detallesMovimiento;

    /**
     * Tipo de Movimiento
     */
    private CcTipoMovimiento tipoMovimiento;

    /**
     * Concepto de Movimientos
     */
    private CcConceptoMovimiento conceptoMovimiento;
    
    /**
     * Fechas del filtro
     */
    private CcDateItem fechaIni;
    /**
     * Pairs with fechaIni. Both are required filter items, both are returned by filterFechas, and
     * both are passed to DateToolSH.validarRangoFechas in init.
     */
    private CcDateItem fechaFin;
    
    /**
     * Control del grid administrativo
     */
    private ListGridSH adminGrid;
    
    /**
     * Combo de estados
     */
    SelectItem estadoCompleto;

    /**
     * Estado para filtro
     */
    private CcTextItem estado;
    private CcTextItem anulado;
    /**
     * Movement-number filter. Its key press filter lets only the digits 0 to 9 be typed.
     */
    private CcTextItem numMov;
    
    /**
     * Gates the annul button. It starts true, but for entity 6 init sets it false, and only the
     * asynchronous coordinator-profile lookup can set it back to true. Until that reply arrives,
     * selecting a row never enables button 4.
     */
    boolean tag_perfil_coor = true;
    
    

    public MovimientosConTR()
    {
        super(MovimientosConDS.getInstance(), false);

        // init dereferences estadoCompleto, fechaIni and fechaFin at once, so they must already be
        // built by generarFilterItems during base construction. These fields have no initializer,
        // so Java keeps the values set during super(). Giving one an explicit initializer such as
        // null would wipe it before init runs, while tag_perfil_coor is reset to true at that same
        // point.
        init();
    }

    /**
     * Inicializa los items y las transacciones dependientes
     */
    private void init()
    {
        // Sets the title, width and icon for the row actions. cambiaSelectedRecord later enables
        // or disables each of these buttons for every selected row.
        getButton3().setVisible(true);
        getButton3().setTitle("Detalles Movimiento");
        getButton3().setWidth(150);
        getButton3().setIcon("./icon/view.png");
        
        getButton4().setVisible(true); 
        getButton4().setTitle("Anular");
        getButton4().setIcon("./buttons/cancel.png");
        
                
        getButton5().setTitle("Solicitud Anulación");
        getButton5().setWidth(150);
        getButton5().setIcon("./icon/email.png");
        
        getButton6().setVisible(true);
        getButton6().setTitle("Comprobante");           
        getButton6().setWidth(180);
        getButton6().setIcon("./icon/");
        
        // The client entity number comes from the entidad_cliente application property.
        // Integer.parseInt throws NumberFormatException if the value is not an integer, which
        // aborts construction of the screen.
        int aplica_emp = Integer.parseInt(AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue());
        
        //Entidad cliente 6
        if(aplica_emp==6)
        {
        	// For entity 6 the document number becomes mandatory in the edit form and the
        	// annulment-request button is shown. For any other entity the number is optional and
        	// that button is hidden.
        	editForm.getField(MovimientosConDS.Fields.num_doc.toString()).setRequired(true);
        	getButton5().setVisible(true);
        }else
        {
        	editForm.getField(MovimientosConDS.Fields.num_doc.toString()).setRequired(false);
        	getButton5().setVisible(false);
        }
        
        
        // Post-CRUD sequence. It reads the movement type id from the edit form and attaches the
        // matching detail transaction. That child is then invoked with the header's form values
        // and the action GUARDAR.
        PostSecuencia post = new PostSecuencia()
        {
            @Override
            public void accionesPostSecuencia()
            {
                String tipoMov = "";
                if (editForm != null)
                {
                    // If editForm is null, tipoMov stays empty, matches no type and the
                    // erroneous-type message is shown. If the form holds no type id, the value is
                    // null and nothing happens.
                    tipoMov = editForm.getValuesAsRecord().getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
                }
                if (tipoMov != null)
                {
                    // The stored type id is compared with the TipoMovimiento constant's ordinal as
                    // a decimal string. Reordering those constants would change which stored id
                    // maps to which detail editor. The same mapping is repeated in eventoBoton3
                    // and in both report builders.
                    if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + ""))
                    {
                        detallesMovimiento = new DetMovimientosEntradaConTR();
                        addTransaction(detallesMovimiento);
                    }
                    else if(tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + ""))
                    {
                        detallesMovimiento = new DetMovimientosTrasladoConTR();
                        addTransaction(detallesMovimiento);
                    }
                    else if(tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + ""))
                    {
                        detallesMovimiento = new DetMovimientosSalidaConTR();
                        addTransaction(detallesMovimiento);
                    }
                    else
                    {
                        // An unknown type returns before setRecordItem, so no child is invoked for
                        // it.
                        SC.say("Tipo de Movimiento Erróneo");
                        return;
                    }
                    // The record and the action are set before invocarHijo, so the child is called
                    // with this movement's values and GUARDAR.
                    setRecordItem(editForm.getValuesAsRecord());
                    setAccionItem(ConstanteItem.GUARDAR);
                    invocarHijo(detallesMovimiento);
                }
            }
        };
        setAccionesPostCRUD(post);

        setTituloForm("Formulario de Movimientos");
        setTitulo("Movimientos de Inventario de Consumo");
        // Hands the start and end date items to DateToolSH.validarRangoFechas as the filter's date
        // pair.
        DateToolSH.validarRangoFechas(fechaIni, fechaFin);

        // Valida que el estado no venga vacio
        estadoCompleto.setRedrawOnChange(true);
        // Fails when getValues returns an empty array and passes for any selection. Together with
        // setRequired in generarFilterItems, the filter form does not validate until at least one
        // state is chosen.
        CustomValidator val = new CustomValidator()
        {
            @Override
            protected boolean condition(Object value)
            {
                return estadoCompleto.getValues().length == 0 ? false : true;
            }
        };
        estadoCompleto.setValidators(val);

        estadoCompleto.addChangedHandler(new ChangedHandler()
        {

            @Override
            public void onChanged(ChangedEvent event)
            {
                // A null value is treated as empty. Clearing every state therefore sets anulado to
                // FALSE and estado to an empty string.
                String s = estadoCompleto.getValueAsString() == null ? "" : estadoCompleto.getValueAsString();

                // Asigna el estado anulado
                if (s.contains(Estados.ANULADO.getNombre()))
                {
                    if (s.contains(Estados.ABIERTO.getNombre())|| s.contains(Estados.CERRADO.getNombre()))
                    {
                        anulado.setValue(Estado.TODOS.getEstado());
                    }
                    else
                    {
                        anulado.setValue(Estado.TRUE.getEstado());
                    }
                }
                else
                {
                    // Without Anulado, only non-annulled rows are asked for.
                    anulado.setValue(Estado.FALSE.getEstado());
                }

                // Asigna el estado abierto
                if (s.contains(Estados.ABIERTO.getNombre()) && s.contains(Estados.CERRADO.getNombre()))
                {
                	estado.setValue(Estado.TODOS.getEstado());
                }
                else if (s.contains(Estados.ABIERTO.getNombre()))
                {
                	estado.setValue(Estado.TRUE.getEstado());
                }
                else if (s.contains(Estados.CERRADO.getNombre()))
                {
                	estado.setValue(Estado.FALSE.getEstado());
                }
                else
                {
                	// Reached when only Anulado is chosen, or nothing at all. In that case estado
                	// is emptied and only anulado carries a state value.
                	estado.setValue("");
                }
            }
        });

        // Runs before saving and compares the origin and destination spaces. If both hold the same
        // value, for example 15 and 15, the user is warned and the destination is cleared. A
        // missing field or a null origin skips the check.
        setAccionesPreGuardado(new PostSecuencia()
        {
            @Override
            public void accionesPostSecuencia()
            {
                FormItem espacioIni = editForm.getField(MovimientosConDS.Fields.id_espacio_ini.toString());
                FormItem espacioFin = editForm.getField(MovimientosConDS.Fields.id_espacio_fin.toString());
                if (espacioIni != null && espacioFin != null && espacioIni.getValue() != null
                    && espacioIni.getValue().equals(espacioFin.getValue()))
                {
                    SC.say("El espacio destino debe ser diferente al de origen");
                    editForm.getField(MovimientosConDS.Fields.id_espacio_fin.toString()).clearValue();
                }
            }
        });

        // The initial selection is all three states, so the first filter covers open, closed and
        // annulled movements.
        estadoCompleto.setValues(Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre());
        
        //Verifica si es coordinador
        if(aplica_emp == 6)
        {
        	// For entity 6, this fetches the PERFIL_COORDINADOR parameter and reads its valor as a
        	// comma-separated list of profile ids. The flag is set false before the request, so
        	// annulment stays blocked unless the current id_perfil is found in that list.
        	Criteria criteria = new Criteria();
        	criteria.addCriteria("parametro_filtro","PERFIL_COORDINADOR");
        	tag_perfil_coor = false;
        	ConsultaParamDS.getInstance().fetchData(criteria, new DSCallback()
            {
				
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) 
				{
					String perfil_admin = "";
            		String id_perfil = AppPropertiesHolder.getInstance().getProperty("id_perfil");
                	
            		Record[] datos = response.getData();
                	if(datos.length > 0)
                	{
                		perfil_admin = datos[0].getAttributeAsString(ConsultaParamDS.Fields.valor.toString());
                	}
                	
                	// Entries are compared case-insensitively but are not trimmed. With valor
                	// "3,7" the profile "7" matches, while "3, 7" splits into " 7", which does not
                	// match.
                	String[] parts = perfil_admin.split(",");
                	for (String string : parts)
                	{
                		if(id_perfil.equalsIgnoreCase(string))
           		 		{
           		 			tag_perfil_coor = true;
           		 			break;
           		 		}
					}					
				}
            });
        }
    }

    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord)
    {
    	// The row is stored for the Comprobante window. The edit layout is hidden on every
    	// selection change, before any button state is recomputed.
    	record = listGridRecord;
        hideEditLayout(null);
        if (listGridRecord == null)
        {
            // With no row selected, buttons 2 to 6 are all disabled, and button 3 is only
            // re-enabled once a row exists.
            getButton2().disable();
            getButton3().disable();         
            getButton4().disable();
            getButton5().disable();
            getButton6().disable();
            return; // No hay ningún elemento seleccionado
        }
        getButton3().enable();//Siempre puede ver los detalles del movimiento
                       
        // Only an open movement (estado true) enables button 2. A closed one disables it.
        if (listGridRecord.getAttributeAsBoolean(MovimientosConDS.Fields.estado.toString()))
        {
            getButton2().enable();
        }
        else
        {
            getButton2().disable();
        }
        
        // An open or annulled row disables buttons 4, 5 and 6. They are enabled only for a closed,
        // non-annulled row, and button 4 also needs tag_perfil_coor. When that flag is false,
        // button 4 is left in whatever state the previous selection gave it.
        if(listGridRecord.getAttributeAsBoolean(MovimientosConDS.Fields.estado.toString()) || listGridRecord.getAttributeAsBoolean(MovimientosConDS.Fields.anulado.toString()))
        {
        	getButton4().disable();
        	getButton5().disable();
        	getButton6().disable();
        	
        }else
        {
        	if(tag_perfil_coor)
        		getButton4().enable();
        	getButton5().enable();
        	getButton6().enable();        	
        }
    }

    @Override
    protected FormItem[] generarFilterItems()
    {
        String[] estados = new String[]
        { Estados.ABIERTO.getNombre(), Estados.CERRADO.getNombre(), Estados.ANULADO.getNombre() };

        // Multi-select named estadoLiq that offers the three state names in the Estados order.
        estadoCompleto = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, null);
        estadoCompleto.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler()
        {
            @Override
            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event)
            {
                // Clicking the item clears every selected state, so the user chooses the states
                // again on each click.
                estadoCompleto.clearValue();
            }
        });
        estadoCompleto.setRequired(true);

        // Hidden items named after the estado and anulado datasource fields. They are part of the
        // returned filter items and carry the flags derived by the changed handler in init.
        estado = new CcTextItem(MovimientosConDS.Fields.estado.toString(), "Estado");
        estado.setVisible(false);
        anulado = new CcTextItem(MovimientosConDS.Fields.anulado.toString(), "Anulado");
        anulado.setVisible(false);

        fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicio", true);
        fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Fin", false);
        // Both pickers clear their value when clicked. The concept picker receives the type picker
        // as a filter item.
        tipoMovimiento = new CcTipoMovimiento();
        tipoMovimiento.setOnClickClear(true);
        conceptoMovimiento = new CcConceptoMovimiento();
        conceptoMovimiento.setOnClickClear(true);
        // enlaza el filtro de concepto con el de tipo movimiento
        conceptoMovimiento.addItemFiltro(tipoMovimiento);

    	// Hidden operations-center item. It defaults to the id_cen_op_log property, so the filter
    	// carries the logged center id without any visible control.
    	this.centroOperacion = new CcTextItem(CentroOperacionDS.Fields.id_cen_op.toString(),"Centro Operaciones");
    	this.centroOperacion.setVisible(false);    	    	 
    	this.centroOperacion.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
    	
        // Both dates are mandatory, so the filter form needs a full range before it validates.
        fechaIni.setRequired(true);
        fechaFin.setRequired(true);

        numMov = new CcTextItem(MovimientosConDS.Fields.id_movimientos_con.toString(), "No. Mov");
        numMov.setKeyPressFilter("[0-9]");
        numMov.setWidth(150);
        numMov.setOnClickClear(true);

        FormItem[] array =
        { fechaIni, fechaFin, tipoMovimiento, conceptoMovimiento, numMov, estadoCompleto, estado, anulado, centroOperacion };
        return array;
    }

    @Override
    protected FormItem[] filterFechas()
    {
        // Only the two date items count as date filters. eventoBoton6 passes this list with the
        // filter form to mapDateToCriteria when it builds the download URL.
        FormItem[] array =
        { fechaIni, fechaFin };
        return array;
    }

    @Override
    protected String defineServicioJasper()
    {
        // No se genera reporte
        return null;
    }

    @Override
    protected void eventoBoton4()
    {
    	// The selected movement number goes into the confirmation text. A null or false answer
    	// leaves the movement untouched.
    	String NoMov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString());    	
    	    	
        SC.ask("¿Esta seguro que desea ANULAR el movimiento Nº " +NoMov+" de consumo y TODOS sus detalles?",
            new BooleanCallback()
            {

                @Override
                public void execute(Boolean value)
                {
                    if (value != null && value)
                    {
                        // After the user confirms, a 200-high modal asks for the reason in a text
                        // area, and razon receives that text.
                        WinModal modalAnular = new WinModal();
                        modalAnular.setHeight(200);
                        TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
                        item.setWidth(250);

                        AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Movimiento", item)
                        {

                            @Override
                            protected void razon(String valueAsString)
                            {
                                // The annulment sets anulado to "1" and estado to "0" and stores
                                // the reason. It also copies id_tipo_almac_ini and
                                // id_tipo_almac_fin into the datasource's id_tipo_almacenamiento
                                // fields, because the row holds those values under the shorter
                                // names. The row is then sent through the grid's removeData.
                                Record r = getSelectedRecord();
                                r.setAttribute(MovimientosConDS.Fields.anulado.toString(), "1");
                                r.setAttribute(MovimientosConDS.Fields.estado.toString(), "0");
                                r.setAttribute(MovimientosConDS.Fields.motivo_anu.toString(), valueAsString);
                                
                                r.setAttribute(MovimientosConDS.Fields.id_tipo_almacenamiento_ini.toString(), r.getAttribute("id_tipo_almac_ini"));
                                r.setAttribute(MovimientosConDS.Fields.id_tipo_almacenamiento_fin.toString(), r.getAttribute("id_tipo_almac_fin"));

                                    getListGrid().removeData(r, new DSCallback()
                                        {

                                            @Override
                                            public void execute(DSResponse response, Object rawData, DSRequest request)
                                            {
                                                // The response is always passed to WinModalError
                                                // first. Only a success marks the screen for refresh
                                                // on return and refilters the list.
                                                WinModalError.mostrarMensaje(response, rawData, request);
                                                if (response.getStatus() != DSResponse.STATUS_SUCCESS)
                                                {
                                                    return;
                                                }
                                                setActualizarAlVolver(true);
                                                eventoFiltrarTransaction();
                                            }
                                        });
                            }

							@Override
							public void postDraw()
							{
							}

                        };
                        modalAnular.setWinModalAcciones(anular);
                        modalAnular.iniciarWinModal();
                    }
                }
            });
    }

    @Override
    protected void eventoBoton3()
    {
    	
    	// Reads the type, vigencia and creator of the selected row, then compares them with the
    	// current vigencia and the logged user id.
    	String tipoMov = getSelectedRecord().getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
    	String vigencia = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_vigencia.toString());
    	String vigActual = String.valueOf(ServicesPropertiesHandler.getInstance().getVigencia());
    	String id_usuario_mov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_usuario.toString());
    	String id_usuario = AppPropertiesHolder.getInstance().getProperty("id_username");
    	
        // Only the movement's creator, or one of the three user ids listed here, may open the
        // details. All ids are compared as strings, ignoring case.
        if(!id_usuario_mov.equalsIgnoreCase(id_usuario) && !id_usuario.equalsIgnoreCase("946") 
        											&& !id_usuario.equalsIgnoreCase("2065")
        											&& !id_usuario.equalsIgnoreCase("2"))
        {
        	SC.warn("Solo el usuario que creo el movimiento puede modificar o editar el detalle.");
        }else
        {
        	// Details open when the movement belongs to the current vigencia, or when it is closed
        	// (estado false) whatever its vigencia. An open movement from vigencia 5 while the
        	// current one is 6 gets the warning instead.
        	if (tipoMov != null && (vigencia.equals(vigActual) || !getSelectedRecord().getAttributeAsBoolean(MovimientosConDS.Fields.estado.toString())))
        	{
                if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + ""))
                {
                    detallesMovimiento = new DetMovimientosEntradaConTR();
                    addTransaction(detallesMovimiento);
                }
                else if (tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + ""))
                {
                    detallesMovimiento = new DetMovimientosTrasladoConTR();
                    addTransaction(detallesMovimiento);
                }
                else if (tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + ""))
                {
                    detallesMovimiento = new DetMovimientosSalidaConTR();
                    addTransaction(detallesMovimiento);
                }
                else
                {
                    SC.say("Tipo de Movimiento erroneo");
                    return;
                }
                setRecordItem(getSelectedRecord());
                // An open movement invokes the child with ACTUALIZAR, and a closed one with
                // INICIALIZAR.
                if (getSelectedRecord().getAttributeAsBoolean(MovimientosConDS.Fields.estado.toString()))
                {
                    setAccionItem(ConstanteItem.ACTUALIZAR);
                }
                else
                {
                    setAccionItem(ConstanteItem.INICIALIZAR);
                }

                invocarHijo(detallesMovimiento);
            }
            else
            {
                SC.warn("El movimiento corresponde a una vigencia diferente de la actual, por lo que ya no puede ser modificado.");
            }
        }
    }

    @Override
    protected void eventoBoton2()
    {
    	// Applies the same creator-or-listed-user rule as eventoBoton3 before the header can be
    	// edited.
    	String id_usuario_mov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_usuario.toString());
    	String id_usuario = AppPropertiesHolder.getInstance().getProperty("id_username");
    	
        if(!id_usuario_mov.equalsIgnoreCase(id_usuario) && !id_usuario.equalsIgnoreCase("946") 
        											&& !id_usuario.equalsIgnoreCase("2065")
        											&& !id_usuario.equalsIgnoreCase("2"))
        {
        	SC.warn("Solo el usuario que creo el movimiento puede modificar o editar.");
        }else
        {
	        // Hides the header fields that are not offered when editing: concept, type, tax flag,
	        // both storage sides, spaces, support line and order fields.
	        FormItem item = editForm.getField(MovimientosConDS.Fields.id_concepto_movimiento.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_tipo_movimiento.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.num_doc.toString());
	        item = editForm.getField(MovimientosConDS.Fields.id_ts_td.toString());
	        item = editForm.getField(MovimientosConDS.Fields.fecha_doc.toString());
	        item = editForm.getField(MovimientosConDS.Fields.valor_factura.toString());
	        // Of the items fetched just above, only valor_factura is acted on. It is shown for
	        // entry movements and hidden for transfers and exits.
	        if (getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()).equals(TipoMovimiento.ENTRADA.ordinal() + ""))
	        {
	            item.show();
	        }
	        else
	        {
	            item.hide();
	        }
	        item = editForm.getField(MovimientosConDS.Fields.valor_iva_descontable.toString());
	        // The deductible VAT field appears only for an entry whose tiene_iva is false. An
	        // entry with tiene_iva true hides it, and so does every other type.
	        if (getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()).equals(TipoMovimiento.ENTRADA.ordinal() + "") && !getSelectedRecord().getAttributeAsBoolean(MovimientosConDS.Fields.tiene_iva.toString()))
	        {
	            item.show();
	        }
	        else
	        {
	            item.hide();
	        }
	        item = editForm.getField(MovimientosConDS.Fields.tiene_iva.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_tipo_almacenamiento_ini.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_mae_ter_ini.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_estructura_ini.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_espacio_ini.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_tipo_almacenamiento_fin.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_mae_ter_fin.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_estructura_fin.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_espacio_fin.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.linea_sop.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.numero_orden.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_orden_trabajo.toString());
	        item.setVisible(false);
	        item = editForm.getField(MovimientosConDS.Fields.id_vigencia_ord.toString());
	        item.setVisible(false);
	
	        // The base edit runs only after all field visibility has been set.
	        super.eventoBoton2();
        }
    }

    @Override
    protected void eventoBoton1()
    {
        // The base new-record setup runs first, and the deductible VAT field is then hidden for
        // every new movement.
        super.eventoBoton1();
        FormItem item = editForm.getField(MovimientosConDS.Fields.valor_iva_descontable.toString());
        item.hide();
    }

    @Override
    protected void eventoGuardar()
    {
        // When the form's group title is "Editar", the base save is bypassed. A new record is
        // built from the selected row's number, center, type and vigencia, plus the form's
        // observations, invoice value, VAT, document type, number and date. It is sent to
        // UpdateMovConDS. Any other title uses the base save.
        if (editForm.getGroupTitle().equals("Editar"))
        {
            Record record = new Record();
            record.setAttribute(MovimientosConDS.Fields.id_movimientos_con.toString(), getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
            record.setAttribute(MovimientosConDS.Fields.id_cen_op.toString(), getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
            record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
            record.setAttribute(MovimientosConDS.Fields.id_vigencia.toString(), getSelectedRecord().getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
            record.setAttribute(MovimientosConDS.Fields.observaciones.toString(), editForm.getItem(MovimientosConDS.Fields.observaciones.toString()).getValue());
            record.setAttribute(MovimientosConDS.Fields.valor_factura.toString(), editForm.getItem(MovimientosConDS.Fields.valor_factura.toString()).getValue());
            record.setAttribute(MovimientosConDS.Fields.valor_iva_descontable.toString(), editForm.getItem(MovimientosConDS.Fields.valor_iva_descontable.toString()).getValue());
            record.setAttribute(MovimientosConDS.Fields.id_ts_td.toString(), editForm.getItem(MovimientosConDS.Fields.id_ts_td.toString()).getValue());
            record.setAttribute(MovimientosConDS.Fields.num_doc.toString(), editForm.getItem(MovimientosConDS.Fields.num_doc.toString()).getValue());
            record.setAttribute(MovimientosConDS.Fields.fecha_doc.toString(), editForm.getItem(MovimientosConDS.Fields.fecha_doc.toString()).getValue());
            // mapDateToRecord returns the record with its dates added, and the returned record
            // replaces the local one before sending.
            record = net.oblabex.client.util.tools.DateToolSH.mapDateToRecord(record);//agrega fechas a record
            UpdateMovConDS.getInstance().updateData(record, new DSCallback()
            {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request)
                {
                    WinModalError.mostrarMensaje(response, rawData, request);
                    if (response.getStatus() != DSResponse.STATUS_SUCCESS)
                    {
                        return;
                    }
                    // On success the list is refiltered and the edit layout closed. On failure the
                    // form stays open with its values.
                    eventoFiltrarTransaction();
                    hideEditLayout(null);
                }

            });
        }
        else
        {
            super.eventoGuardar();
        }
    }

    @Override
    protected ListGridSH defineAdminGrid()
    {
        // Grid subclass whose validarEstadoPDF accepts every row, so the Jasper download column is
        // offered on all of them.
        adminGrid = new ListGridSH(){

			@Override
			public boolean validarEstadoPDF(ListGridRecord record) 
			{
				return true;
			}
        	 
        };
        // Shows the Jasper column titled "Descarga" and hides the Excel export.
        adminGrid.setVisibleColJasperButtons(true);
        adminGrid.setVisibleEXCEL(false);
        adminGrid.setTituloColJasper("Descarga");

        // Each row's Jasper button builds a minimal record from number, center, vigencia and
        // total, then picks the report by type. The report name, for example
        // comprobante_entrada_con for an entry, is stored as nombre_reporte and also passed to
        // jasperService with the button's format.
        adminGrid.setJasperConfiguration(new JasperRecordComponent()
        {
            @Override
            public void jasperRecordConfiguration(ImgButton imgButton, ConsultaGenerica.FormatJasper format, Record record)
            {
                // The row and format are copied into final locals so the click handler can capture
                // them.
                final Record finalRecord = record;
                final ConsultaGenerica.FormatJasper f = format;
                imgButton.addClickHandler(new ClickHandler()
                {
                    @Override
                    public void onClick(ClickEvent event)
                    {
                        Record record = new Record();
                        record.setAttribute(MovimientosConDS.Fields.id_movimientos_con.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
                        record.setAttribute(MovimientosConDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
                        record.setAttribute(MovimientosConDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
                        record.setAttribute(MovimientosConDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.total_movimiento.toString()));

                        String tipoMov = finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
                        // A row without a type id does nothing on click. An unknown id shows the
                        // erroneous-type message.
                        if (tipoMov != null)
                        {
                            if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + ""))
                            {
                                record.setAttribute("nombre_reporte", "comprobante_entrada_con");
                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal() + "");
                                jasperService(f, "comprobante_entrada_con", record);
                            }
                            else if(tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + ""))
                            {
                                record.setAttribute("nombre_reporte", "comprobante_traslado_con");
                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal() + "");
                                jasperService(f, "comprobante_traslado_con", record);
                            }
                            else if(tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + ""))
                            {
                                record.setAttribute("nombre_reporte", "comprobante_salida_con");
                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");
                                jasperService(f, "comprobante_salida_con", record);
                            }
                            else
                            {
                                SC.say("Tipo de Movimiento erroneo");
                                return;
                            }
                        }
                    }
                });
            }
        });

        // Only the pdf_estante field gets a component, a 16x16 PDF button. Every other field
        // returns null. The button always requests PDF and uses the _estante variant of the
        // per-type receipt.
        adminGrid.setRecordComponent(new RecordComponent()
        {
            @Override
            public Canvas recordComponentConfiguration(String fieldName, ListGridRecord record)
            {
            	final Record finalRecord = record;
                final ConsultaGenerica.FormatJasper f = ConsultaGenerica.FormatJasper.PDF;
            	if (fieldName.equalsIgnoreCase(MovimientosConDS.Fields.pdf_estante.toString()))
                {
                    ImgButton pdf = new ImgButton();
                    pdf.setShowDown(false);
                    pdf.setShowRollOver(false);
                    pdf.setLayoutAlign(Alignment.CENTER);
                    pdf.setSrc("./buttons/pdf.png");
                    pdf.setHeight(16);
                    pdf.setWidth(16);
                    
                    // Disabled for an open movement (estado true), enabled for a closed one.
                    pdf.setDisabled(record.getAttributeAsBoolean(MovimientosConDS.Fields.estado.toString()));

                    pdf.addClickHandler(new ClickHandler(){

						@Override
						public void onClick(ClickEvent event) {
							Record record = new Record();
	                        record.setAttribute(MovimientosConDS.Fields.id_movimientos_con.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_movimientos_con.toString()));
	                        record.setAttribute(MovimientosConDS.Fields.id_cen_op.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_cen_op.toString()));
	                        record.setAttribute(MovimientosConDS.Fields.id_vigencia.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.id_vigencia.toString()));
	                        record.setAttribute(MovimientosConDS.Fields.total_movimiento.toString(), finalRecord.getAttribute(MovimientosConDS.Fields.total_movimiento.toString()));

	                        String tipoMov = finalRecord.getAttributeAsString(TipoMovimientoDS.Fields.id_tipo_movimiento.toString());
	                        if (tipoMov != null)
	                        {
	                            if (tipoMov.equals(TipoMovimiento.ENTRADA.ordinal() + ""))
	                            {
	                                record.setAttribute("nombre_reporte", "comprobante_entrada_con_estante");
	                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.ENTRADA.ordinal() + "");
	                                jasperService(f, "comprobante_entrada_con_estante", record);
	                            }
	                            else if(tipoMov.equals(TipoMovimiento.TRASLADO.ordinal() + ""))
	                            {
	                                record.setAttribute("nombre_reporte", "comprobante_traslado_con_estante");
	                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.TRASLADO.ordinal() + "");
	                                jasperService(f, "comprobante_traslado_con_estante", record);
	                            }
	                            else if(tipoMov.equals(TipoMovimiento.SALIDA.ordinal() + ""))
	                            {
	                                record.setAttribute("nombre_reporte", "comprobante_salida_con_estante");
	                                record.setAttribute(MovimientosConDS.Fields.id_tipo_movimiento.toString(), TipoMovimiento.SALIDA.ordinal() + "");
	                                jasperService(f, "comprobante_salida_con_estante", record);
	                            }
	                            else
	                            {
	                                SC.say("Tipo de Movimiento erroneo");
	                                return;
	                            }
	                        }
						}});
                    return pdf;
                }

                return null;
            }
        });
        return adminGrid;
    }

	 @Override
	 protected void eventoBoton5()
	 {
		 // The selected movement number is shown in the confirmation text.
		 String NoMov = getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString());
	    	
        SC.ask("¿Esta seguro de enviar solicitud de anular el movimiento Nº " + NoMov+ " de consumo y TODOS sus detalles?",
            new BooleanCallback()
            {

                @Override
                public void execute(Boolean value)
                {
                    if (value != null && value)
                    {
                        // Once confirmed, the request is sent as a fetch on SolicitudAnularCONDS,
                        // keyed by the selected row's number, vigencia, center and type. On
                        // success it shows "Solicitud enviada." and refilters.
                        Criteria criteria = new Criteria();
                        criteria.addCriteria("id_movimientos_con", getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString()));
                        criteria.addCriteria("id_vigencia", getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_vigencia.toString()));
                        criteria.addCriteria("id_cen_op", getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_cen_op.toString()));
                        criteria.addCriteria("id_tipo_movimiento", getSelectedRecord().getAttributeAsString(MovimientosConDS.Fields.id_tipo_movimiento.toString()));
                                                
                        SolicitudAnularCONDS.getInstance().fetchData(criteria, new DSCallback()
                        {
                            @Override
                            public void execute(DSResponse response, Object rawData, DSRequest request)
                            {
                                WinModalError.mostrarMensaje(response, rawData, request);
                                if (response.getStatus() != DSResponse.STATUS_SUCCESS)
                                {
                                    return;
                                }
                                AlertMessagePanel.getInstance().successfulMessage("Solicitud enviada.");
                                eventoFiltrarTransaction();
                            }
                        });
                    }
                }
            });
    }
	 
	@Override
	protected void eventoBoton6() 
	{		
		
		// Builds the proof window. The anonymous WinModalAcciones captures win, so that local must
		// stay effectively final.
		WinModal win = new WinModal();
		
		WinModalAcciones acc = new WinModalAcciones() 
		{
			// Assigned in defineCuerpoWinModal and validated in eventoAceptar, so the body must be
			// built before accept can run.
			DynamicForm dyn;
			private CanvasItem linea1, linea2;
			private CcDateItem fecha_comprobante;
			private CcTextItem adjunto_comprobante,
							   id_anhos,sec,tipo,fecha;
			
			
			@Override
			public void postDraw() 
			{
			}
			
			@Override
			public boolean permiteCancelar() 
			{
				return true;
			}
			
			/**
			 * Al cancelar
			 */
			@Override
			public void eventoCancelar() 
			{					
				// Cancelling destroys the window without saving anything.
				win.getWindow().destroy();			
				
			}
			
			/**
			 * Al aceptar
			 */
			@Override
			public void eventoAceptar(WinModal winModal) 
			{
				// Accept requires dyn to validate, which includes the required attachment. It then
				// writes fecha_comprobante and adjunto_comprobante onto the selected record and
				// sends it through MovimientosConDS.updateData.
				if(dyn.validate())
				{
					 //Registro seleccionado
					 Record re = getSelectedRecord();
					 re.setAttribute("fecha_comprobante",fecha_comprobante.getValueAsStringOblaBex());
					 re.setAttribute("adjunto_comprobante", adjunto_comprobante.getValueAsString());
					 
					 MovimientosConDS.getInstance().updateData(re, new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request)
						{
							WinModalError.mostrarMensaje(response, rawData,request);
							if(response.getStatus() != DSResponse.STATUS_SUCCESS )
							{
								return;
							}
							AlertMessagePanel.getInstance().successfulMessage("Comprobación Exitosa.");
							eventoFiltrarTransaction();
						}
					 });
					
					 // The window is destroyed right after the update is sent, without waiting for
					 // the reply. The outcome is reported only through the callback's message and
					 // refilter.
					 win.getWindow().destroy();
				}		
			}
			
			@Override
			public String defineTituloWinModal() 
			{
				return "Comprobante de Movimiento de Consumo";
			}
			
			@Override
			public DynamicForm defineCuerpoWinModal() 
			{
				
				//Boton descargar 
				ButtonItem descargarComprobante = new ButtonItem();
				descargarComprobante.setTitle("Descargar Comprobante");				
				
				descargarComprobante.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
					
					@Override
					public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) 
					{
						
						// Builds the URL from service_url, then "file/list.json" plus the extra
						// service parameters. Next comes each filter criterion from the filter
						// form and date items, as an encoded &key=value pair. Last come
						// funcionalidad=adjunto_comprobacion and the encoded attachment name. The
						// result opens in a new browser window.
						Record finalRecord = getSelectedRecord();
						
						// Mapear Path
						String url = AppPropertiesHolder.getInstance()
								.getPropiedadAplicacion("service_url")
								.getValue() + "file/list.json" + ServicesPropertiesHandler.getInstance().getAdicionalesSF();
						
						Criteria cri = ServicesPropertiesHandler.getInstance().mapDateToCriteria(getFilterForm(),filterFechas());
						for (String s : cri.getAttributes())
						{
							url += "&" + URL.encodeQueryString(s) + "=" + URL.encodeQueryString(String.valueOf(cri.getAttribute(s)));
						}					
						
						url += "&funcionalidad=adjunto_comprobacion"+ "&file_name=" +URL.encodeQueryString(String.valueOf(finalRecord.getAttributeAsString(MovimientosConDS.Fields.adjunto_comprobante.toString())));
						
						Window.open(url, "", "");				
					}
				});
				
				descargarComprobante.setWidth(250);
				// Disabled by default and enabled only when the stored row already has an
				// adjunto_comprobante value.
				descargarComprobante.setDisabled(true);
				if(record.getAttributeAsString("adjunto_comprobante") != null)
				{
					descargarComprobante.setDisabled(false);
				}
				//Final del boton descargar
				//Linea separadora 			
				linea1 = new LineItem("linea1","Movimiento de Consumo").getLine();
				linea1.setVisible(true);
				//Final linea separadora
						
				
								
				//Fecha de comprobacion
				fecha_comprobante = new CcDateItem("fecha_comprobante","Fecha Comprobación:",false);
				// The proof date is shown disabled, so the user cannot type it in this form.
				fecha_comprobante.setDisabled(true);
												
				/*
				* Valores de la Vigencia, la secuencia, el tipo y la fecha del movimiento
				*/
				String vigencia_text = record.getAttributeAsString(MovimientosConDS.Fields.id_vigencia.toString());//Vigencia
				// Vigencia, sequence, type description and movement date come from the stored row
				// and fill read-only items.
				String sec_text = record.getAttributeAsString(MovimientosConDS.Fields.id_movimientos_con.toString());//Secuencia
				String tipo_text = record.getAttributeAsString(MovimientosConDS.Fields.desc_tipo_mov.toString());//Tipo Movimiento
				String fecha_text = record.getAttributeAsString(MovimientosConDS.Fields.fecha_mov.toString());

				   				
				//Creacion de los items
				id_anhos = new CcTextItem("id_anhos","Vigencia");
				id_anhos.setValue(vigencia_text);
				id_anhos.setDisabled(true);
				
				sec = new CcTextItem("sec","Secuencia");
				sec.setValue(sec_text);
				sec.setDisabled(true);
				
				tipo = new CcTextItem("tipo", "Tipo Movimiento");
				tipo.setValue(tipo_text);
				tipo.setDisabled(true);
				
				fecha = new CcTextItem("fecha", "Fecha Mov.");
				fecha.setValue(fecha_text);
				fecha.setDisabled(true);
				// The movement date is filled in but stays hidden.
				fecha.setVisible(false);
				//Final del bloque anterior
				
				
				//Linea separadora
				linea2 = new LineItem("linea2","Formulario para Comprobante").getLine();
				linea2.setVisible(true);
				
				//ADJUNTOS CAB
				
				String codigoTimeLog = DateToolSH.getcodigoTimeLog(new Date());
														
				// The upload name starts with the time code for the current moment, so each
				// opening of the window produces a new name. The upload then adds "
				// Adjunto_comprobacion" to it.
				String nombre_adj = codigoTimeLog;
				
				String[] extensiones =
				{ "pdf" };
				
				//Control para el adjunto del comprobante
				adjunto_comprobante = new CcTextItem(MovimientosConDS.Fields.adjunto_comprobante.toString(), "Adjunto de Comprobante");
				// The show-if condition always returns true, so the attachment field is displayed
				// whatever the form's values.
				adjunto_comprobante.setShowIfCondition(new FormItemIfFunction()
	            {
					@Override
	                public boolean execute(FormItem item, Object value, DynamicForm form)
	                {
	                    return true;
	                }
	
	            });
				// The upload modal writes into adjunto_comprobante under the adjunto_comprobacion
				// functionality. It accepts a single pdf file and opens when the field's icon is
				// clicked.
				final WinModalFileUpload archivo_cab = new WinModalFileUpload("adjunto_comprobacion", adjunto_comprobante,nombre_adj + " Adjunto_comprobacion");
				final WinModal winModal_cab = new WinModal();
				winModal_cab.setHeight(250);
				
				archivo_cab.setMultiCarga(false);
				adjunto_comprobante.setOnClickClear(true);
				
				archivo_cab.habilitarNuevaCarga();
				winModal_cab.setWinModalAcciones(archivo_cab);
				archivo_cab.setValidExtensions(extensiones);
				archivo_cab.setBloquedar_text(false);
				
				adjunto_comprobante.setIcons(new FormItemIcon());
				adjunto_comprobante.addIconClickHandler(new IconClickHandler() 
				{
					@Override
					public void onIconClick(IconClickEvent event) 
					{	
						winModal_cab.iniciarWinModal();		
									
					}
				});
				
				adjunto_comprobante.setKeyPressFilter("[]");
				archivo_cab.setValidExtensions(extensiones);
				
				// Required, so accept fails validation until an uploaded file name fills the
				// field.
				adjunto_comprobante.setRequired(true);
				adjunto_comprobante.setColSpan(4);
				//Final adjuntos cabecera
				
				dyn = new DynamicForm();
				
				// Four-column layout: the download button, a separator, the movement data with the
				// proof date, a second separator, and the attachment spanning all four columns.
				dyn.setNumCols(4);
				
				dyn.setFields(descargarComprobante,
							  linea1,
							  id_anhos,sec,tipo,fecha_comprobante,fecha,
							  linea2,
							  adjunto_comprobante);
					
				
				return dyn;
			}
		};
			
		win.setWinModalAcciones(acc);
		win.setWidth(900);
		win.setHeight(300);
		win.setEspacioTop("5%");
		win.setEspacioBottom("5%");						
		
		// The window is opened first, and then its buttons and close button are turned on.
		win.iniciarWinModal();		
		win.setVerBotones(true);
		win.verBotonCerrar(true);
	}
}
