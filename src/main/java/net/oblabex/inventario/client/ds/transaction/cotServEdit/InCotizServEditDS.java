/*
 * Describes a quotation record to the SmartGWT client in three ways: as data source fields for the
 * schema, as grid columns for listing, and as form items for editing. One shared instance is
 * created lazily. defineReplaceFieldItem stores its form items in instance fields so that change
 * handlers can read and write sibling items. Changing the editorial percentage recomputes the
 * editorial amount, the total and the unit value per copy from the net total. Changing the copy
 * count recomputes only the unit value from the current total.
 */
package net.oblabex.inventario.client.ds.transaction.cotServEdit;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcTercero;

/**
 * Subclass of BaseDataSource. It supplies the three define methods that return the schema, the
 * grid columns and the form items for this record type.
 */
public class InCotizServEditDS extends BaseDataSource{
	
	/**
	 * Created on the first getInstance call and reused after that, so every caller shares the same
	 * form item fields.
	 */
	private static InCotizServEditDS instance;
	/**
	 * These fields are assigned only inside defineReplaceFieldItem and stay null until it runs.
	 * Each call replaces them with new items. The handlers read them when an event fires, so they
	 * always work on the latest items.
	 */
	private CcTextItem total_neto;
	private CcTextItem porc_editorial;
	private CcTextItem total_porc_editorial;
	private CcTextItem total;
	private CcTextItem cantidad_ejemplares;
	private CcTextItem valor_unitario_ejemp;
	private TextAreaItem titulo_libro;
	private CcTextItem numero;
	private CcTercero id_mae_ter;
	private TextAreaItem obs_preprensa;
	private TextAreaItem obs_prensa;
	private TextAreaItem obs_materiaprima;
	
	/**
	 * Each constant's toString() is used as a field key in all three define methods, so renaming a
	 * constant renames the key.
	 */
	public enum Fields{
        id,
        titulo_libro,
        id_mae_ter,
        numero,
        fecha,
        fecha_log,
        usuario_log,
        total_neto,
        porc_editorial,
        total_porc_editorial,
        total,
        cantidad_ejemplares,
        valor_unitario_ejemp,
        obs_preprensa,
        obs_prensa,
        obs_materiaprima,
        razon_soc_tercero,
        num_doc_tercero,
        pdf_cot,
        pdf_externo,
        hora_mes
    }	
	
	/**
	 * Passes "in_cotiz_serv_edit" as the module name and null as the report name to the CRUD data
	 * source.
	 */
	public static InCotizServEditDS getInstance() {
		if (instance == null) {
			instance = new InCotizServEditDS(TypeDS.CRUD,"in_cotiz_serv_edit",null);
        }
		return instance;
	}
	
	/**
	 * Passes all arguments straight to BaseDataSource and adds no state of its own.
	 */
	public InCotizServEditDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds the schema in list order. The fields marked required must have a value before a
	 * record passes validation. The numbers passed to the text fields set their maximum length,
	 * 500 for the title and 2000 for each observation.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Marked as the primary key, so SmartGWT uses it to identify the record on update and
		// delete. It is hidden from generated views.
		f = new DataSourceField(InCotizServEditDS.Fields.id.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);
		
        f = new DataSourceField(InCotizServEditDS.Fields.titulo_libro.toString(), FieldType.TEXT, "Titulo Libro",500);
        f.setRequired(true);
        fieldsDS.add(f);
         
		// Stores the numeric key of the party picked with the CcTercero item in the form.
		f = new DataSourceField(InCotizServEditDS.Fields.id_mae_ter.toString(), FieldType.INTEGER, "Dirigido a",20);
		f.setRequired(true);
		fieldsDS.add(f); 	
		
		// The only business field here that is not required. Its form item is also hidden.
		f = new DataSourceField(InCotizServEditDS.Fields.numero.toString(), FieldType.INTEGER, "Número",20);
        fieldsDS.add(f);
        
		f = new DataSourceField(InCotizServEditDS.Fields.fecha.toString(), FieldType.DATE, "Fecha Cotización");
		f.setRequired(true);
        fieldsDS.add(f);      
        
        f = new DataSourceField(InCotizServEditDS.Fields.porc_editorial.toString(), FieldType.FLOAT, "Porc. Editorial");
        f.setRequired(true);
        fieldsDS.add(f);
        
		f = new DataSourceField(InCotizServEditDS.Fields.total_neto.toString(), FieldType.FLOAT, "Total Neto");
		f.setRequired(true);
        fieldsDS.add(f);       
                      
        f = new DataSourceField(InCotizServEditDS.Fields.total_porc_editorial.toString(), FieldType.FLOAT, "Total Porcentaje Editorial");
		f.setRequired(true);
        fieldsDS.add(f);  
        
		f = new DataSourceField(InCotizServEditDS.Fields.total.toString(), FieldType.FLOAT, "Total");
		f.setRequired(true);
        fieldsDS.add(f);        
        
        f = new DataSourceField(InCotizServEditDS.Fields.cantidad_ejemplares.toString(), FieldType.INTEGER, "Cantidad Ejemplares",20);
        f.setRequired(true);
        fieldsDS.add(f);
        
		f = new DataSourceField(InCotizServEditDS.Fields.valor_unitario_ejemp.toString(), FieldType.FLOAT, "Valor Unitario Ejemplares");
		f.setRequired(true);
        fieldsDS.add(f);                 
        
        f = new DataSourceField(InCotizServEditDS.Fields.obs_preprensa.toString(), FieldType.TEXT, "Obs. Pre Prensa",2000);
        fieldsDS.add(f);
        
        f = new DataSourceField(InCotizServEditDS.Fields.obs_prensa.toString(), FieldType.TEXT, "Obs. Prensa",2000);
        fieldsDS.add(f);
        
        f = new DataSourceField(InCotizServEditDS.Fields.obs_materiaprima.toString(), FieldType.TEXT, "Obs. Materia Prima",2000);
        fieldsDS.add(f); 
        
		return fieldsDS.toArray(new DataSourceField[0]) ;
	}

	/**
	 * Returns the list columns in display order. Several columns, such as the party document and
	 * name and the two PDF columns, use keys that defineDataSourceFields does not declare.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();		
		ListGridField f;
		// A single CellFormat serves every money column below.
		CellFormat cellformat = new CellFormat();				
		
		f = new ListGridField(InCotizServEditDS.Fields.numero.toString(), "No. Cotización",90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.titulo_libro.toString(), "Titulo Libro");
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.num_doc_tercero.toString(), "Documento",110);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.razon_soc_tercero.toString(), "Dirigido");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.fecha.toString(), "Fecha Cotización",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		f = new ListGridField(InCotizServEditDS.Fields.total_neto.toString(), "Total Neto",100);				
		// Money formatting applies only to the display. The stored value stays a float.
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.porc_editorial.toString(), "% Editorial",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.total_porc_editorial.toString(), "Total % Editorial",100);				
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.total.toString(), "Total",120);				
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.cantidad_ejemplares.toString(), "Cantidad",70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);		
		
		f = new ListGridField(InCotizServEditDS.Fields.valor_unitario_ejemp.toString(), "Vlr. Uni. Ejemplares",120);	
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);		
		
		f = new ListGridField(InCotizServEditDS.Fields.pdf_externo.toString(), "Cot. Externa",80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(InCotizServEditDS.Fields.pdf_cot.toString(), "Cotización",80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
				
		return fields.toArray(new ListGridField[0]) ;
	}

	/**
	 * Creates the edit form items, keeps most of them in instance fields for the handlers, and
	 * returns them in layout order.
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		   // Used only by porc_editorial. A value below 1 fails validation, so that item's default
		   // of 0 must be changed before the form validates.
		   FloatRangeValidator dsFloat = new FloatRangeValidator();
		   dsFloat.setMin(1);
	       
	       titulo_libro = new TextAreaItem(Fields.titulo_libro.toString(), "Titulo Libro");
    	   titulo_libro.setLength(500);
    	   titulo_libro.setColSpan(4);
    	   titulo_libro.setHeight(40);
    	   titulo_libro.setWidth("100%");
	       
    	   // The picker's name is the literal "id_mae_ter", which matches the schema key of
    	   // Fields.id_mae_ter.
    	   id_mae_ter = new CcTercero();
           id_mae_ter.setName("id_mae_ter");
           id_mae_ter.setTitle("Dirigido");
           id_mae_ter.setOnClickClear(true);
           id_mae_ter.setRequired(true);
                                             	   
           // Kept in the form but hidden, so a value present on the record is carried along
           // without the user seeing it.
           numero = new CcTextItem(Fields.numero.toString(), "Número");
           numero.setLength(6);
           numero.setWidth(100);
           numero.setKeyPressFilter("[0-9,.-]");
           numero.setVisible(false);
           
    	   // Disabled, so the user can't edit it. Its value comes from the record or the default
    	   // 0, and both handlers read it as the base of every total.
    	   total_neto = new CcTextItem(Fields.total_neto.toString(), "Total Neto");
    	   total_neto.setTextAlign(Alignment.LEFT);
    	   total_neto.setWidth(150);
    	   total_neto.setMoney(true);
    	   total_neto.setValidators(new IsFloatValidator());    	   	
    	   total_neto.setKeyPressFilter("[0-9,.-]");
    	   // Supplies the default 0 so the handlers' parseFloat gets "0" and not an empty value on
    	   // a new record.
    	   total_neto.setDefaultValue(Integer.valueOf(0));
    	   total_neto.setRequired(true);
    	   total_neto.setDisabled(true);
    	           	           	           
    	   // Disabled; only the percentage handler writes it.
    	   total = new CcTextItem(Fields.total.toString(), "Total");
    	   total.setTextAlign(Alignment.LEFT);
    	   total.setWidth(150);
    	   total.setMoney(true);
    	   total.setValidators(new IsFloatValidator());    	   	
    	   total.setKeyPressFilter("[0-9,.-]");
    	   total.setDefaultValue(Integer.valueOf(0));
    	   total.setRequired(true);
    	   total.setDisabled(true);
    	   
           // The only editable amount that drives the totals. Its changed handler is attached
           // after total_porc_editorial is created.
           porc_editorial = new CcTextItem(Fields.porc_editorial.toString(), "Porcentaje Editorial");
           porc_editorial.setTextAlign(Alignment.RIGHT);
    	   porc_editorial.setWidth(100);
    	   porc_editorial.setValidators(dsFloat);    	   	
    	   porc_editorial.setKeyPressFilter("[0-9,.-]");
    	   porc_editorial.setDefaultValue(Integer.valueOf(0));
    	   porc_editorial.setRequired(true);
           
            		
    	   // Disabled and output only; the percentage handler sets it.
    	   total_porc_editorial = new CcTextItem(Fields.total_porc_editorial.toString(), "Total Porcentaje Editorial");
    	   total_porc_editorial.setTextAlign(Alignment.LEFT);
    	   total_porc_editorial.setWidth(150);
    	   total_porc_editorial.setMoney(true);
    	   total_porc_editorial.setKeyPressFilter("[0-9,.-]");
    	   total_porc_editorial.setDefaultValue(Integer.valueOf(0));
    	   total_porc_editorial.setRequired(true);
    	   total_porc_editorial.setDisabled(true);    	           
    	           	   		   	   
           /*Recalcula totales y valor unitario al cambiar el porcentaje editorial*/
           porc_editorial.addChangedHandler(new ChangedHandler() {
               // This handler also uses cantidad_ejemplares and valor_unitario_ejemp, which are
               // assigned later in this method. That works because the handler only fires on a
               // user change after the method has returned.
               @Override
               public void onChanged(ChangedEvent event) {              	  
               	// Float.parseFloat throws if the text is not a plain number. For example, a comma
               	// passes the key filter but makes parsing fail.
               	float val_p = Float.parseFloat(porc_editorial.getValueAsString());
               	float val_n = Float.parseFloat(total_neto.getValueAsString());
       			if(val_p > 0){
       				// Rounds the editorial amount to two decimals. For a net of 1234.56 at 7
       				// percent: 1234.56*7/100 = 86.4192, times 100 gives 8641.92, which rounds to
       				// 8642, then /100 gives 86.42. The total is then 1234.56 + 86.42 = 1320.98,
       				// with float precision.
       				float total_e = Math.round((val_n * val_p) / 100 * 100);
       				// 0/100 would also give 0, so the check only skips a division for a zero
       				// amount.
       				total_e = (total_e==0)?0:(total_e / 100);
       				float total_i = val_n + total_e;
       				total_porc_editorial.setValue(total_e);
       				total.setValue(total_i);       	    				
       			}
       			else{
       				// A percentage of zero or below adds no editorial amount, so the total equals
       				// the net.
       				total_porc_editorial.setValue(0);
       				total.setValue(val_n);
       			}      			       			
       			//Calcular el valor unitario por Ejemplar
            	float val_a1 = Float.parseFloat(total.getValueAsString());
            	// Reads the total that was just set above, so the unit value follows the new
            	// percentage. For example, a total of 1687.5 over 250 copies gives 6.75. A count
            	// of zero or below gives 0 and avoids dividing by zero, which with floats would
            	// give Infinity or NaN.
            	float val_b1 = Float.parseFloat(cantidad_ejemplares.getValueAsString());
               	if(val_b1 > 0){		                	
               	   float total_i1 = val_a1 / val_b1;
                   valor_unitario_ejemp.setValue(total_i1);
               	}else{
               	   valor_unitario_ejemp.setValue(0);
               	}        	        	  
              }  	   
           });   
           
    		// The copy count is editable and filtered to numeric characters, but unlike the
    		// amounts it has no float validator.
    		cantidad_ejemplares = new CcTextItem(Fields.cantidad_ejemplares.toString(), "Cantidad Ejemplares");
    		cantidad_ejemplares.setTextAlign(Alignment.RIGHT);
    		cantidad_ejemplares.setWidth(100);
    		cantidad_ejemplares.setKeyPressFilter("[0-9,.-]");
    	    cantidad_ejemplares.setDefaultValue(Integer.valueOf(0));
    	    cantidad_ejemplares.setRequired(true);
    	    
    		// Disabled and derived; both handlers write it as the total divided by the copy count.
    		valor_unitario_ejemp = new CcTextItem(Fields.valor_unitario_ejemp.toString(), "Valor Unitario Ejemplares");
    		valor_unitario_ejemp.setTextAlign(Alignment.LEFT);
    		valor_unitario_ejemp.setWidth(150);
    		valor_unitario_ejemp.setMoney(true);
    		valor_unitario_ejemp.setValidators(new IsFloatValidator());    	   	
    		valor_unitario_ejemp.setKeyPressFilter("[0-9,.-]");
    		valor_unitario_ejemp.setDefaultValue(Integer.valueOf(0));
    		valor_unitario_ejemp.setRequired(true);
    		valor_unitario_ejemp.setDisabled(true);       	           
    		
            // Uses the total as it stands and does not recompute it. Changing only the copy count
            // therefore leaves the editorial amount and the total unchanged.
            cantidad_ejemplares.addChangedHandler(new ChangedHandler() {
                @Override
                public void onChanged(ChangedEvent event) {                	
                	// Throws on text that is not a plain number, like the percentage handler.
                	float val_a = Float.parseFloat(total.getValueAsString());
                	float val_b = Float.parseFloat(cantidad_ejemplares.getValueAsString());
	               	if(val_b > 0){		                	
	               	   float total_i = val_a / val_b;
	                   valor_unitario_ejemp.setValue(total_i);
	               	}else{
	               	   valor_unitario_ejemp.setValue(0);
	               	}		                               	
                  }   	   
            });   
    				
    		// The null default leaves the date empty on a new record, and the required flag makes
    		// the user fill it in.
    		CcDateItem fecha = new CcDateItem(Fields.fecha.toString(), "Fecha Cotización",true);
    		fecha.setRequired(true);
    		fecha.setUseTextField(true);
    		fecha.setEnforceDate(false);
    		fecha.setDefaultValue((String)null);                	
    		
            // The three observation areas share one layout: length 2000, span of 4 columns, height
            // 40, full width. Their lengths match the schema lengths.
            obs_preprensa = new TextAreaItem(Fields.obs_preprensa.toString(), "Obs. Pre Prensa");
         	obs_preprensa.setLength(2000);
         	obs_preprensa.setColSpan(4);
         	obs_preprensa.setHeight(40);
         	obs_preprensa.setWidth("100%");                 	
           
 	        obs_prensa = new TextAreaItem(Fields.obs_prensa.toString(), "Obs. Prensa");
  	        obs_prensa.setLength(2000);
  	        obs_prensa.setColSpan(4);
  	        obs_prensa.setHeight(40);
  	        obs_prensa.setWidth("100%");                 	
            
  	        obs_materiaprima = new TextAreaItem(Fields.obs_materiaprima.toString(), "Obs. Materia Prima");
   	        obs_materiaprima.setLength(2000);
   	        obs_materiaprima.setColSpan(4);
   	        obs_materiaprima.setHeight(40);
   	        obs_materiaprima.setWidth("100%"); 
   	        
       	    // The array order is the form's layout order. An item left out of the array is not
       	    // shown, even though it is still built and used by the handlers.
       	    FormItem[] array ={
       	    		         titulo_libro
       	    		        ,id_mae_ter
       	    		        ,numero
       	    		        ,fecha
       	    		        ,porc_editorial
       	    		        ,total_neto
       	    		        ,total_porc_editorial
       	    		        ,total 
       	    		        ,cantidad_ejemplares 
       	    		        ,valor_unitario_ejemp
       	    		        ,obs_preprensa
         	    		    ,obs_prensa
         	    		    ,obs_materiaprima
       	    		      };
   	        
       	    return array;   	        
           
	}

}
