/*
 * Defines, for the partes_inventario module, the record fields, the grid columns and the form
 * items used to edit one part of an inventory entry. It does this by overriding three
 * BaseDataSource hooks, and getInstance hands out one shared instance. The form adds two
 * client-side checks. The barcode must be exactly six digits. Unless the entidad_cliente property
 * is "1", at least one of observations, serial, plate tag or plate must be filled.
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

public class PartesInventarioDS extends BaseDataSource {

	/**
	 * Created by the first getInstance call and reused afterwards, so every caller shares one set
	 * of definitions.
	 */
	private static PartesInventarioDS instance = null;

	
	/**
	 * Attribute names used as field and column keys, where toString gives the name. Several
	 * constants, such as desc_partes_clase and porcentaje, have no DataSourceField below and are
	 * only read by grid columns.
	 */
	public static enum Fields {
		id_partes_inventario,serie, plaqueta, placa, estado,observaciones, id_inventario_dv ,codigo,vida_util, descripcion, id_partes_clase,nombre,	desc_partes_clase, porcentaje,valor,dig_linea, desc_linea, desc_corta_linea ,caracteres, desc_clase, desc_corta_clase, dig_catalogo ,dec_catalogo, desc_corta_catalogo , codigo_elemento ,codigo_bar,
				id_catalogo, separable
	}

	/**
	 * Builds the instance on the first call, passing TypeDS.CRUD and "partes_inventario" for both
	 * names, and returns that same object on later calls.
	 */
	public static PartesInventarioDS getInstance() {
		if (PartesInventarioDS.instance == null) {
			PartesInventarioDS.instance = new PartesInventarioDS(TypeDS.CRUD, "partes_inventario", "partes_inventario");
		}
		return PartesInventarioDS.instance;
	}

	public PartesInventarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f;
		f = new DataSourceField(Fields.id_partes_inventario.toString(), FieldType.INTEGER, "Id Partes Inventario");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Both foreign ids are required, so a record can't be saved without its inventory entry
		// and part class.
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

		f = new DataSourceField(Fields.placa.toString(), FieldType.TEXT, "Placa",50);
		fieldsDS.add(f);
		
		// Declared length 6 matches the six-digit rule of the barcode validator in the form.
		f = new DataSourceField(Fields.codigo_bar.toString(), FieldType.TEXT, "Código Barras",6);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones",800);
		f.setRequired(false);
		fieldsDS.add(f);
		
		// Hidden as a data source field, but the grid still lists it through its own column below.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f;
		// desc_partes_clase is not a data source field, so the column shows whatever fetched
		// records carry under that name.
		f = new ListGridField(Fields.desc_partes_clase.toString(), "Parte Clase",300);
		fields.add(f);
		
		f = new ListGridField(Fields.serie.toString(), "Serie",100);
		fields.add(f);

		f = new ListGridField(Fields.plaqueta.toString(), "Plaqueta",100);
		fields.add(f);

		f = new ListGridField(Fields.placa.toString(), "Placa",100);
		fields.add(f);

		f = new ListGridField(Fields.porcentaje.toString(), "Porcentaje", 70);
		// Appends a percent sign to the raw value, so 25 shows as "25%".
		f.setCellFormatter(new CellFormatter() {

			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				return value + "%";
			}
		});
		fields.add(f);
		
		f = new ListGridField(Fields.codigo_bar.toString(), "Código Barras",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// The text area caps input at 250 characters, while the data source field declares 800.
		final TextAreaItem desc = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		desc.setLength(250);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth("100%");

		
		// These items are final because the anonymous validator below reads their values.
		final CcTextItem serie = new CcTextItem("serie","Serie");
		serie.setWidth(100);
		serie.setOnClickClear(true);
		
		final CcTextItem plaqueta = new CcTextItem("plaqueta","Plaqueta");
		plaqueta.setWidth(100);
		plaqueta.setOnClickClear(true);
		
		final CcTextItem placa = new CcTextItem("placa","Placa");
		placa.setWidth(100);
		placa.setOnClickClear(true);
		
		// si el parametro entidad_cliente no es "1", se exige al menos uno de los campos
		if( !AppPropertiesHolder.getInstance().getPropiedadAplicacion("entidad_cliente").getValue().equals("1")) {
			// The validator sits only on serie and ignores its own value argument, testing all
			// four items instead. It fails only when all four values are null, and the error then
			// appears next to the serial field whichever field is empty.
			serie.setValidators(new CustomValidator() {
				@Override
				protected boolean condition(Object value) {
					if (desc.getValue()==null && serie.getValue()==null && plaqueta.getValue() ==null && placa.getValue()==null) {
						return false;
					}
					return true;
				}
			});
			// Replaces the validator's errors with one fixed message naming the four fields.
			serie.setErrorFormatter(new FormItemErrorFormatter() {
				@Override
				public String getErrorHTML(String[] errors) {
					return "Debe seleccionar al menos uno de los campos (Observaciones,placa, serie o plaqueta)";
				}
			});
		}
			
		CcPartesClase pa = new CcPartesClase();
		
		final CcTextItem cod = new CcTextItem(Fields.codigo_bar.toString(),"Código Barras");
		
		// Null passes, so the barcode is optional. Otherwise it needs exactly six digits:
		// "004512" passes, while "12345", "12a456" and "-12345" fail.
		Validator vl = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				try{
					if (value == null){return true;}
					String number = (String)value;
					if (number.length() ==6 && number.matches("[0-9]{6}")) {
						// After the regex match, parseInt always succeeds on six digits. A
						// non-String value makes the cast throw, and the catch turns that into
						// false.
						Integer.parseInt(number);
						return true;
					}else {
						return false;
					}
					}catch(Exception e){
					return false;
				}
			}
		};
		vl.setErrorMessage("El código de barras es invalido. (El código no debe tener letras y debe tener 6 dígitos)");
		cod.setValidators(vl);
		FormItem[] array = { desc, pa, serie, placa, plaqueta, cod };
		return array;
	}

}
