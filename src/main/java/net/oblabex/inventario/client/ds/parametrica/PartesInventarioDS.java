/*
 * Defines the client-side data source for parts attached to an inventory record: its typed fields,
 * the list grid columns and the form items that replace default editors. getInstance creates one
 * shared instance on first call, of CRUD type, with "partes_inventario" as both module and report
 * name. Field names are the Fields constant names, used through toString or as equal literals, so
 * columns and form items match data source fields. Validation sits in the form items: a rule,
 * conditional on an application property, that one of four identifying values is present, and a
 * barcode format check.
 */
package net.oblabex.inventario.client.ds.parametrica;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.FormItemErrorFormatter;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcPartesClase;

/**
  * Datasource de PartesInv
 *
 */
public class PartesInventarioDS extends BaseDataSource {

	/**
	 * Id Partes Clase
	 * Codigo
	 * Desc Partes Clase
	 * Nombre
	 * Porcentaje
	 * Valor
	 * Digito Linea
	 * Descripcion Linea
	 * Descripcion Corta de Linea
	 * Caracteres
	 * Descripcion Clase
	 * Codigo Elemento
	 * Descripcion Corta de Clase
	 * Digito de Catalogo
	 * Decimales Catalogo
	 * Descripcion Corta de Catalogo
	 * Codigo Elemento
	 * Id Catalogo Catalogo
	 * Separable
	 * Vida Util
	 * 
	 * Serie
	 * Plaqueta
	 * Porcentaje
	 * Placa
	 * Observaciones
	 * Estado
	 *
	 */
	public enum Fields {
		/**
		 * Each constant's name is used as a field name, since toString is not overridden. Several
		 * constants have no DataSourceField below; desc_partes_clase and porcentaje serve only as
		 * grid columns.
		 */
		id_partes_inventario, 
		serie, 
		plaqueta , 
		placa, 
		estado, 
		observaciones, 
		id_inventario_dv, 
		
		
		codigo, 
		vida_util, 
		descripcion, 
		id_partes_clase, 
		nombre, 
		desc_partes_clase, 
		
		porcentaje, 
		valor, 
		dig_linea, 
		desc_linea, 
		desc_corta_linea, 
		caracteres, 
		desc_clase, 
		desc_corta_clase, 
		dig_catalogo, 
		dec_catalogo, 
		desc_corta_catalogo, 
		codigo_elemento, 
		codigo_bar, 
		id_catalogo, 
		separable
		;
	}

	/**
	 * Created lazily by getInstance and shared by every later caller.
	 */
	private static PartesInventarioDS instance;
	
	public static PartesInventarioDS getInstance() {
	    if (instance == null) {
	        // The same string is passed as module name and as jasper_name.
	        instance = new PartesInventarioDS(TypeDS.CRUD, "partes_inventario","partes_inventario");
	    }
	    return instance;
	}
	
	
	public PartesInventarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		 
	}
	
	/**
	 *  definimos los campos
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Insertion order of the ArrayList becomes the order of the returned fields.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_partes_inventario.toString(), FieldType.INTEGER, "Id Partes Inventario");
		// Row identifier, kept out of view by default.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Required parent reference; no form item below edits it, so it must already be present in
		// the record values.
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "Id Inventario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_partes_clase.toString(), FieldType.INTEGER, "Id Partes Clase");
		f.setRequired(true);
		fieldsDS.add(f);
			
		f = new DataSourceField(Fields.serie.toString(), FieldType.TEXT, "Serie", 30);
		fieldsDS.add(f);
			
		f = new DataSourceField(Fields.plaqueta.toString(), FieldType.INTEGER, "Plaqueta");
		fieldsDS.add(f);
		
		// Six characters is the length the barcode validator requires, unless the value is "N/A".
		f = new DataSourceField(Fields.codigo_bar.toString(), FieldType.TEXT, "Código Barras", 6);
		fieldsDS.add(f);
			
		f = new DataSourceField(Fields.placa.toString(), FieldType.TEXT, "Placa", 50);
		fieldsDS.add(f);
	
			
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 	800);
		f.setRequired(false);
		fieldsDS.add(f);
		
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		
		return fieldsDS.toArray(new DataSourceField[fieldsDS.size()]);
	}

	/**
	 * Configuramos los campos del los menus segun su orden
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat rf = new CellFormat();
		ListGridField f;
	
		// desc_partes_clase is not a declared DataSourceField, so the cell fills only when fetched
		// records include that attribute.
		f = new ListGridField(Fields.desc_partes_clase.toString(),"Parte Clase",300);
		fields.add(f);
		
		f = new ListGridField(Fields.serie.toString(),"Serie",150);
		fields.add(f);
		
		f = new ListGridField(Fields.plaqueta.toString(),"Plaqueta",150);
		fields.add(f);
		
		f = new ListGridField(Fields.placa.toString(),"Placa",150);
		fields.add(f);
		
		// Shown as the value plus "%", so 40 becomes "40%". A null value shows an empty cell.
		f = new ListGridField(Fields.porcentaje.toString(),"Porcentaje",70);
		// Unlike the other aligned columns, this one keeps the grid's default alignment.
		f.setCellFormatter(new CellFormatter()
		 {
			 @Override
			 public String format(Object value, ListGridRecord record, int rowNum,int colNum) { 
				 return value == null ? "" : value + "%";
			 }
		 });
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_bar.toString(),"Código Barras",150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(),"Observaciones");
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(),"Estado",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[fields.size()]);
	}

	
	/**
	 * Campos especiales como combo
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// CcPartesClase
		final CcPartesClase pa = new CcPartesClase();
		pa.setColSpan(4);
		
		final TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(),"Observaciones");
		// Caps typed text at 250 characters, below the field's declared length of 800.
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");
				
		final CcTextItem serie = new CcTextItem("serie","Serie");
		serie.setWidth(100);
		serie.setOnClickClear(true);
		serie.setRequired(true);
		// The "N/A" default satisfies setRequired on a new entry until the user clears it.
		serie.setDefaultValue("N/A");
		
		final CcTextItem plaqueta = new CcTextItem("plaqueta","Plaqueta");
		plaqueta.setWidth(100);
		plaqueta.setOnClickClear(true);
		
		final CcTextItem placa = new CcTextItem("placa","Placa");
		placa.setWidth(100);
		placa.setOnClickClear(true);
		
		// obligamos a que se ingrese al menos uno 
		if (!AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")) {
			desc.setValidators(new CustomValidator() {
				
				 @Override
				 protected boolean condition(Object value) {
				
					 // The validator's own value is not used; it checks the four captured items
					 // and fails only if all are null, so a serie still set to "N/A" lets it pass.
					 if(desc.getValue()==null && serie.getValue() == null && plaqueta.getValue()==null && placa.getValue()==null)
					 {
						 return false;
					 }
					 return true;
				 }
			});
			
			// Whatever errors reach the formatter, it shows this single fixed message.
			desc.setErrorFormatter(new FormItemErrorFormatter() {
				
				 @Override
				 public String getErrorHTML( String[] errors)
				 {
				      return "Debe seleccionar al menos uno de los campos (Observaciones, serie, plaqueta o placa)" ;						 
				 }
			} );
		
		}
		
		// cod bar
		CcTextItem cod = new CcTextItem(Fields.codigo_bar.toString(),"Código Barras");
		// Being required with default "N/A", the item holds a value the validator accepts until
		// edited.
		cod.setRequired(true);
		cod.setDefaultValue("N/A");
		
		 // Null passes because setRequired covers emptiness. Otherwise the text must be "N/A"
		 // (case ignored) or six digits Integer.parseInt can read, such as "000731". "73A100"
		 // or a five-digit code fails. Exceptions, such as a non-String value failing the cast,
		 // mean invalid.
		 Validator vl = new CustomValidator() {
			
			 @Override
			 protected boolean condition(Object value) {
			
				 try {
				 
					 if (value == null) {
						 return true;
					 }
					 String number = (String) value;
					 if (number.equalsIgnoreCase("N/A") ) {
						 return true;
					 }else if (number.length() == 6 && Character.isDigit(number.charAt(0))) {
						 // Only the thrown exception matters: it flags a non-digit in positions
						 // two to six. The largest six-digit value, 999999, fits in an int.
						 Integer.parseInt(number);
						 return true;
					 } else {
					  return false;
					 }
				 } catch (Exception e) {
					 return false;
				 }
			}
		};
			
		vl.setErrorMessage("El código de barras es invalido. (El código no debe tener letras y debe tener 6 dígitos, o colocar N/A)");
		cod.setValidators(vl);

		// The observaciones validator holds references to serie, plaqueta and placa, so these
		// exact instances must be the ones the form displays.
		FormItem[] array = { pa,serie, plaqueta, cod, placa, desc };
		return array;
	}
	
	
	
	
}
