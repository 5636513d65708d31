/*
 * Describes purchase-request detail lines for a CRUD module named soli_det_compra, with a single
 * shared instance. Each line holds an element code, its catalogue, line and class ids, a quantity
 * and observations, and links to the parent request through id_soli_compra. In the edit form the
 * user picks a code. Clicking the code item clears the hidden catalogue, line and class ids, and
 * leaving it copies them from the selected code record. A validator on the code rejects the entry
 * while no line id has been filled.
 */
package net.oblabex.inventario.client.ds.transaction.soliCompra;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcCentroOperaciones;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

public class SoliDetCompraDS extends BaseDataSource {

	private static SoliDetCompraDS instance;

	/**
	 * Constant names double as attribute names. The descripcion_* and nom_cen_op constants appear
	 * only as grid columns or go unused here.
	 */
	public enum Fields {
		id_soli_det_compra, 
		id_vigencia, 
		id_cen_op, 
		nom_cen_op, 
		codigo_elemento, 
		id_catalogo, 
		descripcion_catalogo, 
		id_linea, 
		descripcion_linea, 
		id_clase, 
		descripcion_clase, 
		cantidad, 
		observaciones, 
		estado, 
		anulado,
		id_soli_compra
	}

	/**
	 * Lazy singleton: the first call builds the data source and later calls return it.
	 */
	public static SoliDetCompraDS getInstance() {
		if (instance == null) {
			instance = new SoliDetCompraDS(TypeDS.CRUD,
					"soli_det_compra", 
					null);
		}
		return instance;

	}

	/**
	 * Held in fields because the blur, click and validator callbacks read and write them after
	 * this method has returned.
	 */
	private CcCodigoElemento codigo;
	private CcTextItem linea,clase,catalogo;

	public SoliDetCompraDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The id, vigencia and operations-centre fields together form the primary key of a detail
		// line.
		DataSourceField f = new DataSourceField(
				Fields.id_soli_det_compra.toString(), FieldType.INTEGER,
				"No de Solicitud");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(
				Fields.id_vigencia.toString(), FieldType.INTEGER,
				"Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Centro Operación
		f = new DataSourceField(Fields.id_cen_op.toString(),
				FieldType.INTEGER, "Id Cen Ope");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.codigo_elemento.toString(),
				FieldType.TEXT, "Código Elemento");
		f.setRequired(true);
		fieldsDS.add(f);

		// Catalogo
		f = new DataSourceField(Fields.id_catalogo.toString(),
				FieldType.INTEGER, "Id Catalogo");
		// Catalogue, line and class ids are required but have no visible input. They are filled
		// only by the code item's blur handler, so a save can succeed only after a code with those
		// attributes has been chosen.
		f.setRequired(true);
		fieldsDS.add(f);

		// Linea
		f = new DataSourceField(Fields.id_linea.toString(),
				FieldType.INTEGER, "Id Linea");
		f.setRequired(true);
		fieldsDS.add(f);

		// Clase
		f = new DataSourceField(Fields.id_clase.toString(),
				FieldType.INTEGER, "Id Clase");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(),
				FieldType.INTEGER, "Cantidad");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(),
				FieldType.TEXT, "Observaciones", 512);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(),
				FieldType.BOOLEAN, "Estado");
		// Hidden and required, and no form item here sets estado or anulado, so the record must
		// already carry them.
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anulado.toString(),
				FieldType.BOOLEAN, "Anulado");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		
		// Required link to the parent request. No form item here sets it, so it must come with the
		// record being edited.
		f = new DataSourceField(
				Fields.id_soli_compra.toString(), FieldType.INTEGER,
				"Id Soli Compra");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();

		// Columns show the descriptive catalogue, line and class attributes instead of the
		// required id fields.
		ListGridField f = new ListGridField(
				Fields.codigo_elemento.toString(), "Código Elemento");
		fields.add(f);
		
		f = new ListGridField(
				Fields.descripcion_catalogo.toString(),
				"Descripción Elemento");
		fields.add(f);

		f = new ListGridField(Fields.descripcion_linea.toString(),
				"Línea");
		fields.add(f);

		f = new ListGridField(Fields.descripcion_clase.toString(),
				"Clase");
		fields.add(f);

		f = new ListGridField(Fields.cantidad.toString(), "Cantidad");
		fields.add(f);

		f = new ListGridField(Fields.observaciones.toString(),
				"Observaciones");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// Centro Operación
		CcCentroOperaciones centroOpe = new CcCentroOperaciones();
		centroOpe.setVisible(false);
		// Hidden, and defaulted from the application property stored under id_cen_op_log, which
		// fills the id_cen_op key part.
		centroOpe.setDefaultValue(AppPropertiesHolder.getInstance().getProperty(
				CentroOperacionDS.Fields.id_cen_op_log.toString()));

		// Codigo de Item
		codigo = new CcCodigoElemento();
		
		// On blur, copies ids from the code item's selected record into the hidden items. Nothing
		// changes if no record is selected.
		codigo.addBlurHandler(new BlurHandler() {
		
			@Override
			public void onBlur(BlurEvent event) {
				if(codigo.getSelectedRecord()!= null)
				{
					// Line is copied even when the attribute is absent, so an absent line id
					// leaves linea empty and the validator fails.
					linea.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_linea.toString()));
					String clas = codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString());
					String cat = codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString());
					
					// Class and catalogue are only written when present. Otherwise they keep the
					// value left by the click handler, which is normally cleared.
					if( clas != null) {
						clase.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_clase.toString()));
					}
					
					if( cat != null) {
						catalogo.setValue(codigo.getSelectedRecord().getAttribute(CodigoElementoDS.Fields.id_catalogo.toString()));
					}
					
				}
				
			}
		});
		
		// Clearing on click means a value from an earlier selection never survives into a new one.
		// For example, the user clicks, picks another code, and blur then refills only what that
		// code's record holds.
		codigo.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
				
			}
		});
		
		// The code item's validity depends on the hidden line item rather than on the code's own
		// value. If blur did not fill linea, for instance because nothing was selected, saving
		// shows "Catálogo Invalido!".
		Validator val = new CustomValidator(){
			@Override
			protected boolean condition(Object value) {
				if(linea.getValue()==null) {
					return false;
				}else {
					return true;
				}
				
			}
		};
		val.setErrorMessage("Catálogo Invalido!");
		
		codigo.setValidators(val);
		
		
		// Linea
		linea = new CcTextItem(Fields.id_linea.toString(), "ID linea");
		clase = new CcTextItem(Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(Fields.id_catalogo.toString(), "ID Catalogo");
		
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);
		
		
		
		// Observaciones
		TextAreaItem desc = new TextAreaItem(
				Fields.observaciones.toString(), "Observaciones");
		// The 512-character limit matches the length declared for the observaciones data source
		// field.
		desc.setLength(512);
		desc.setColSpan(4);
		desc.setHeight(40);
		desc.setWidth(725);

		// Cantidad
		CcTextItem cant = new CcTextItem(Fields.cantidad.toString(), "Cantidad");
		// Typing is limited to digit keys, so the quantity cannot contain a sign or a decimal
		// point.
		cant.setKeyPressFilter("[0-9]");

		// The hidden line, catalogue and class items must be part of the form so that their values
		// are saved with the record and read by the validator.
		FormItem[] array = { centroOpe, codigo,linea,catalogo,clase, desc, cant };

		return array;
	}

}
