/*
 * Describes the inventory parts that hang off a movement detail record, for a SmartGWT client. It
 * declares the data source fields with their key and required flags, the grid columns, and the
 * edit form items with their validators. A single instance is created on the first getInstance
 * call and reused. Each define method builds a new array on every call, and the three agree only
 * through the names in the Fields enum.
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

public class PartesInvDetMovDvDS extends BaseDataSource {
	
	private static PartesInvDetMovDvDS instance;
	
	 /**
	  * Each constant's name, through toString, is the field name used by the data source, the grid
	  * and the form, so renaming a constant changes the field it binds to. The enum lists more
	  * names than defineDataSourceFields declares. The grid also shows desc_partes_clase and
	  * porcentaje, which are not declared there.
	  */
	 public enum Fields{
		 id_partes_inventario,
		 serie,
		 plaqueta,
		 placa,
		 estado,
		 observaciones,

		 id_movimientos_dv,
		 id_det_mov_dv,
		 id_vigencia,
		 id_cen_op,
		 id_tipo_movimiento,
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
		 
		 
	 }
	 
	 /**
	  * Lazily creates the shared instance with the module name shown and a null report name, and
	  * returns that same object on later calls. The constructor stays public, so separate
	  * instances can still be built directly.
	  */
	 static public PartesInvDetMovDvDS getInstance() {
		 if (instance == null) {
			 instance =new PartesInvDetMovDvDS(TypeDS.CRUD,
			 					"in_partes_inv_det_mov_dv", null);
			 							 							 
		 }
		 return instance;
	 }


	 public PartesInvDetMovDvDS(TypeDS typeDS, String mod_name, String jasper_name) {
			super(typeDS, mod_name, jasper_name);
		}

		public DataSourceField[] defineDataSourceFields()	{
			Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
			DataSourceField f;

			// The primary key is hidden, but it still identifies the record.
			f = new DataSourceField(Fields.id_partes_inventario.toString(),	FieldType.INTEGER, "Id Partes Inventario");
			f.setPrimaryKey(true);
			f.setHidden(true);
			fieldsDS.add(f);
			
			// This and the next five integer ids are required, and defineReplaceFieldItem gives
			// none of them a form item.
			f = new DataSourceField(Fields.id_movimientos_dv.toString(),	FieldType.INTEGER, "id_movimientos_dv");
			f.setRequired(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.id_det_mov_dv.toString(),	FieldType.INTEGER, "id_det_mov_dv");
			f.setRequired(true);
			fieldsDS.add(f);
	        
			f = new DataSourceField(Fields.id_vigencia.toString(),	FieldType.INTEGER, "id_vigencia");
			f.setRequired(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.id_cen_op.toString(),	FieldType.INTEGER, "id_cen_op");
			f.setRequired(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.id_tipo_movimiento.toString(),	FieldType.INTEGER, "id_tipo_movimiento");
			f.setRequired(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.id_partes_clase.toString(),	FieldType.INTEGER, "Id Partes Clase");
			f.setRequired(true);
			fieldsDS.add(f);
			
			f = new DataSourceField(Fields.serie.toString(),	FieldType.TEXT, "Serie" , 30 );
			fieldsDS.add(f);

			f = new DataSourceField(Fields.plaqueta.toString(),	FieldType.INTEGER, "Plaqueta" );
			fieldsDS.add(f);

			f = new DataSourceField(Fields.placa.toString(),	FieldType.TEXT, "Placa", 50 );
			fieldsDS.add(f);

			// The declared length of 6 matches the six-digit rule the barcode validator enforces
			// in defineReplaceFieldItem.
			f = new DataSourceField(Fields.codigo_bar.toString(),	FieldType.TEXT, "Código Barras", 6 );
			fieldsDS.add(f);
			
			// The field allows 800 characters, while the form text area limits typing to 250.
			f = new DataSourceField(Fields.observaciones.toString(),	FieldType.TEXT, "Observaciones", 800);
			f.setRequired(false);
			fieldsDS.add(f);
	        
			f = new DataSourceField(Fields.estado.toString(),	FieldType.BOOLEAN, "Estado");
			f.setHidden(true);
			fieldsDS.add(f);
	        
			return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
		}
		
		public ListGridField[] defineListGridFields() {
			Collection<ListGridField> fields = new ArrayList<ListGridField>();
			CellFormat cellformat= new CellFormat();
			ListGridField f;
			f = new ListGridField(Fields.desc_partes_clase.toString(), "Parte Clase", 300);
			fields.add(f);
			f = new ListGridField(Fields.serie.toString(), "Serie" ,150);
			fields.add(f);
			f = new ListGridField(Fields.plaqueta.toString(), "Plaqueta" ,150);
			fields.add(f);

			f = new ListGridField(Fields.placa.toString(),	"Placa" , 150);
			fields.add(f);
			// Adds a percent sign, so 25 shows as "25%". A null or empty value shows as blank
			// rather than a bare "%".
			f = new ListGridField(Fields.porcentaje.toString(), "Porcentaje", 70);
			f.setAlign(Alignment.CENTER);
			f.setCellFormatter(new CellFormatter() {
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
						if (value == null || value.toString().length() == 0) return "";
						return value + "%";
				}
			});
			fields.add(f);
			f = new ListGridField(Fields.codigo_bar.toString(),	"Código Barras" , 150);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
			f = new ListGridField(Fields.observaciones.toString(),	"Observaciones");
			
			fields.add(f);
			f = new ListGridField(Fields.estado.toString(),	"Estado", 100);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
			return (ListGridField[]) fields.toArray(new ListGridField[0]);
		}

		
		public FormItem[] defineReplaceFieldItem() {
			
			TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
			desc.setLength(250);
			desc.setColSpan(4);
			desc.setHeight(40);
			desc.setWidth("100%");
			
			
			final CcTextItem serie = new CcTextItem("serie", "Serie");
			serie.setWidth(100);
			serie.setOnClickClear(true);
			serie.setRequired(true);
			
			
			final CcTextItem plaqueta = new CcTextItem("plaqueta", "Plaqueta");
			plaqueta.setWidth(100);
			plaqueta.setOnClickClear(true);
			
			final CcTextItem placa = new CcTextItem("placa", "Placa");
			placa.setWidth(100);
			placa.setOnClickClear(true);
			
			// The at-least-one rule applies only when the application property entidad_cliente is
			// anything other than "1". With "1", observaciones gets no validator here.
			if(!AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")){
				
				// The condition ignores its own value argument and reads the current values of the
				// four items. It fails only when all four are null, so filling placa alone is
				// enough to pass.
				desc.setValidators(new CustomValidator() {
					@Override
					protected boolean condition(Object value) {
						if(desc.getValue()==null && serie.getValue()==null && plaqueta.getValue()==null
								&& placa.getValue()==null){
							return false;
						}
						return true;
					}
				});
				// Shows one fixed message whatever the errors array holds.
				desc.setErrorFormatter(new FormItemErrorFormatter() {	
					@Override
					public String getErrorHTML(String[] errors) {
						return "Debe seleccionar al menos uno de los campos (Observaciones, serie, plaqueta o placa)";
					}
				});
			}
			
			
			
			
			CcPartesClase pa = new CcPartesClase();
			
			final CcTextItem cod =new CcTextItem(Fields.codigo_bar.toString(),"Código Barras");
			cod.setRequired(true);
			Validator vl = new CustomValidator() {
				
				@Override
				protected boolean condition(Object value) {
					try {
						// A null value passes here, which leaves an empty barcode to the required
						// flag set on the item above.
						if(value == null){
							return true;
						}
						String number = (String)value;
						// Example: "012345" passes, "12345" fails on length and "01234A" fails on
						// parsing. Leading zeros are kept because only the digits are checked.
						if(number.length()!=6) return false;
						// This check is needed because Integer.parseInt accepts a leading sign:
						// "+12345" is six characters long and would otherwise parse.
						if(number.charAt(0)=='+' || number.charAt(0)=='-') return false;
						
						Integer.parseInt(number);
						return true;
					} catch (Exception e) {
						return false;
					}
					
				}
			};
			vl.setErrorMessage("El código de barras es invalido. (El código no debe tener letras y debe tener 6 dígitos)");
			cod.setValidators(vl);
			// Items are returned in this order, with pa placed third, between serie and placa.
			FormItem[] array = {desc,serie,pa,placa,plaqueta,cod};
			return (FormItem[]) array;
		}
	
}
