/*
 * Backs the detail rows of an element valuation novelty with a shared data source, its grid
 * columns and an editing form whose items recalculate derived amounts. The form chains an
 * element-code picker to an inventory picker. Choosing an inventory record copies its
 * nuevo_costo_inicial and costo_actual attributes into read-only items. Two editable amounts then
 * drive the rest: nuevo_costo is the initial cost plus valor_valoracion, and valor_ajuste is
 * valor_avaluo minus the current cost. The change handlers share state through the instance fields
 * that defineReplaceFieldItem assigns, so those fields are set only after that method has run.
 */
package net.oblabex.inventario.client.ds.transaction.novValElem;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.CellFormat.Format;
import net.oblabex.inventario.client.ds.parametrica.InventarioDVDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;
import net.oblabex.inventario.client.mod.cc.CcInventarioDV;

public class DetNovedadValoracionElementosDS extends BaseDataSource {
	
	/**
	 * Form items created in defineReplaceFieldItem and read by its change handlers; they are null
	 * until that method runs.
	 */
	private CcCodigoElemento codelem;
	private CcInventarioDV inv;  
	/**
	 * Four of these six amount items are disabled and filled only by handlers; valor_valoracion
	 * and valor_avaluo are the ones the user types into.
	 */
	private CcTextItem valor_valoracion,costo_inicial, nuevo_costo,valor_libros,valor_avaluo,valor_ajuste;
	
	private static DetNovedadValoracionElementosDS instance;
	/**
	 * Constant names serve as field and attribute names through toString(). nuevo_costo_inicial is
	 * read from the selected inventory record and is not declared as a data source field here.
	 */
	public static enum Fields{
		id_det_nov_val_elemento,
		id_novedad_val_elemento,
		id_inventario_dv,
		valor_valoracion,
		costo_inicial,
		nuevo_costo,
		nuevo_costo_inicial,
		valor_libros,
		valor_avaluo,
		valor_ajuste,
		fecha_novedad,
		num_doc_sop,
		id_ts_td,
		fecha_doc_sop,
		observaciones,
		codigo,
		desc_inventario_dv,
		costo_inicial_inv,
		fecha_ingreso,
		vida_util,
		dias_depreciados,
		codigo_elemento,
		digitos_catalogo,
		digitos_linea,
		caracteres,
		descripcion,
		desc_clase,
		desc_linea,
		desc_corta_catalogo,
		desc_corta_linea,
		desc_corta_clase,
        id_tipo_valoracion;
	}
	
    /**
     * Creates the CRUD data source on the first call, with a null jasper_name, and returns the
     * same object afterwards.
     */
    public static DetNovedadValoracionElementosDS getInstance(){
        if (instance == null)
            instance = new DetNovedadValoracionElementosDS(BaseDataSource.TypeDS.CRUD, "det_nov_val_elem", null);
        return instance;
    }
	public DetNovedadValoracionElementosDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_det_nov_val_elemento.toString(), FieldType.INTEGER, "id_det_nov_val_elemento");
		f.setPrimaryKey(true); 
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_novedad_val_elemento.toString(), FieldType.INTEGER, "id_novedad_val_elemento");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		// Unlike the amounts, id_tipo_valoracion and codigo_elemento are not marked required.
		f = new DataSourceField(Fields.id_tipo_valoracion.toString(), FieldType.INTEGER, "id_tipo_valoracion"); 
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.codigo_elemento.toString(), FieldType.TEXT, "codigo_elemento"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_inventario_dv.toString(), FieldType.INTEGER, "id_inventario_dv"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_valoracion.toString(), FieldType.FLOAT, "valor_valoracion"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.costo_inicial.toString(), FieldType.FLOAT, "costo_inicial"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nuevo_costo.toString(), FieldType.FLOAT, "nuevo_costo"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_avaluo.toString(), FieldType.FLOAT,"Valor Avaluo");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_libros.toString(), FieldType.FLOAT,"Valor en Libros");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_ajuste.toString(), FieldType.FLOAT,"Valor Ajuste");
		f.setRequired(true);
		fieldsDS.add(f);
		
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}
	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;
		
		f= new ListGridField(Fields.codigo_elemento.toString(),"Código Elemento",120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.codigo.toString(),"Secuencia",90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.desc_inventario_dv.toString(),"Inventario");
		fields.add(f);
		
		f= new ListGridField(Fields.fecha_ingreso.toString(),"Fecha Ingreso",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f= new ListGridField(Fields.valor_valoracion.toString(),"Valor Valoración",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.costo_inicial.toString(),"Costo Inicial",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.nuevo_costo.toString(),"Nuevo Costo",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.valor_libros.toString(),"Valor en Libros",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.valor_avaluo.toString(),"Valor Avaluo",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f= new ListGridField(Fields.valor_ajuste.toString(),"Valor Ajuste",120);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// The code picker is created first because the inventory picker registers it as a filter
		// item just below.
		codelem = new CcCodigoElemento();
		
		inv = new  CcInventarioDV();  
		inv.addItemFiltro(codelem);
		
		// Each amount item is a 150-wide money text field that right-aligns, validates as a float
		// and accepts only digit, comma, dot and minus keystrokes.
		valor_valoracion = new CcTextItem(Fields.valor_valoracion.toString(), "Valor Valoración");
		valor_valoracion.setWidth(150);
		valor_valoracion.setMoney(true);
		valor_valoracion.setValidators(new IsFloatValidator());		   
		valor_valoracion.setTextAlign(Alignment.RIGHT);
		valor_valoracion.setKeyPressFilter("[0-9,.-]");
		
		costo_inicial =  new CcTextItem(Fields.costo_inicial.toString(),"Costo Inicial");
		costo_inicial.setWidth(150);
		costo_inicial.setMoney(true);
		costo_inicial.setValidators(new IsFloatValidator());		   
		costo_inicial.setTextAlign(Alignment.RIGHT);
		costo_inicial.setKeyPressFilter("[0-9,.-]");
		// Disabled; filled from the selected inventory record's nuevo_costo_inicial.
		costo_inicial.setDisabled(true);
		
		nuevo_costo =  new CcTextItem(Fields.nuevo_costo.toString(),"Nuevo Costo");
		nuevo_costo.setWidth(150);
		nuevo_costo.setMoney(true);
		nuevo_costo.setValidators(new IsFloatValidator());		   
		nuevo_costo.setTextAlign(Alignment.RIGHT);
		nuevo_costo.setKeyPressFilter("[0-9,.-]");
		// Disabled; holds the initial cost plus the valuation.
		nuevo_costo.setDisabled(true);
		
		valor_avaluo =  new CcTextItem(Fields.valor_avaluo.toString(),"Valor Avaluo");
		valor_avaluo.setWidth(150);
		valor_avaluo.setMoney(true);
		valor_avaluo.setValidators(new IsFloatValidator());		   
		valor_avaluo.setTextAlign(Alignment.RIGHT);
		valor_avaluo.setKeyPressFilter("[0-9,.-]");		
		
		valor_libros =  new CcTextItem(Fields.valor_libros.toString(),"Valor en Libros");
		valor_libros.setWidth(150);
		valor_libros.setMoney(true);
		valor_libros.setValidators(new IsFloatValidator());		   
		valor_libros.setTextAlign(Alignment.RIGHT);
		valor_libros.setKeyPressFilter("[0-9,.-]");
		// Disabled; filled from the inventory record's costo_actual.
		valor_libros.setDisabled(true);
		
		valor_ajuste = new CcTextItem(Fields.valor_ajuste.toString(),"Valor Ajuste");
		valor_ajuste.setWidth(150);
		valor_ajuste.setMoney(true);
		valor_ajuste.setValidators(new IsFloatValidator());		   
		valor_ajuste.setTextAlign(Alignment.RIGHT);
		valor_ajuste.setKeyPressFilter("[0-9,.-]");	
		// Disabled; holds valor_avaluo minus costo_actual.
		valor_ajuste.setDisabled(true);
		
		// Changing the element code clears the inventory choice, so a record picked under the old
		// code is not kept.
		codelem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				inv.clearValue();
				
			}
		});
		
		// When an inventory record is picked, refreshes the two read-only base amounts. For each
		// editable amount that already holds a value, it also recomputes the matching derived
		// amount. With no selection, nothing changes.
		inv.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(inv.getSelectedRecord()!=null)
				{
					
					costo_inicial.setValue(inv.getSelectedRecord().getAttribute(Fields.nuevo_costo_inicial.toString()));
					valor_libros.setValue(inv.getSelectedRecord().getAttribute(InventarioDVDS.Fields.costo_actual.toString()));	
					
					if(valor_valoracion.getValue()!=null)
					{
						// Parsing throws if the attribute is absent or not numeric. nuevo_costo
						// = nuevo_costo_inicial + valor_valoracion, for example 1000 + 250 = 1250.
						double costoInicial=Double.parseDouble(inv.getSelectedRecord().getAttribute(Fields.nuevo_costo_inicial.toString()));
						double valorValoracion=Double.parseDouble(valor_valoracion.getValue().toString());
						nuevo_costo.setValue(costoInicial+valorValoracion);
					}
					
					if(valor_avaluo.getValue()!=null)
					{
						// valor_ajuste = valor_avaluo - costo_actual, for example 800 - 1000 =
						// -200.
						double costoActual=Double.parseDouble(inv.getSelectedRecord().getAttribute(InventarioDVDS.Fields.costo_actual.toString()));
						double valorAvaluo=Double.parseDouble(valor_avaluo.getValue().toString());
						valor_ajuste.setValue(valorAvaluo-costoActual);		
					}
				}				
			}
		});

		 // Recomputes nuevo_costo when the valuation is edited, but only once an inventory record
		 // is chosen. costo_inicial is refreshed first, so the shown base and the sum come from
		 // the same record.
		 valor_valoracion.addChangedHandler(new ChangedHandler() {			
				@Override
				public void onChanged(ChangedEvent event) {
					if(valor_valoracion.getValue()!=null  && inv.getSelectedRecord()!=null){
						costo_inicial.setValue(inv.getSelectedRecord().getAttribute(Fields.nuevo_costo_inicial.toString()));
							double costoInicial, valorValoracion;
							try {
								// Both parses sit in one try, so nuevo_costo is updated only when
								// both values are numeric.
								costoInicial=Double.parseDouble(inv.getSelectedRecord().getAttribute(Fields.nuevo_costo_inicial.toString()));
								valorValoracion=Double.parseDouble(valor_valoracion.getValue().toString());
							} catch (NumberFormatException e) {
								// Incomplete input such as a lone minus sign; keep the previous values.
								return;
							}
							nuevo_costo.setValue(costoInicial+valorValoracion);
					}
				}
			});
		 // Mirrors the valuation handler for the appraisal: it refreshes valor_libros from
		 // costo_actual, then sets valor_ajuste. An appraisal of 1500 on a current cost of 1200
		 // gives 300.
		 valor_avaluo.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(valor_avaluo.getValue()!=null && inv.getSelectedRecord()!=null)
					{
						valor_libros.setValue(inv.getSelectedRecord().getAttribute(InventarioDVDS.Fields.costo_actual.toString()));
							double costoActual, valorAvaluo;
							try {
								costoActual=Double.parseDouble(inv.getSelectedRecord().getAttribute(InventarioDVDS.Fields.costo_actual.toString()));
								valorAvaluo=Double.parseDouble(valor_avaluo.getValue().toString());
							} catch (NumberFormatException e) {
								// Incomplete input such as a lone minus sign; keep the previous values.
								return;
							}
							valor_ajuste.setValue(valorAvaluo-costoActual);		
				   }
			}
		});
		
		// Returns the items in this order: code and inventory pickers, the valuation with its base
		// and result, then book value, appraisal and adjustment.
		FormItem[] array = new FormItem[]{
				codelem,
				inv,
				valor_valoracion,
				costo_inicial,
				nuevo_costo,
				valor_libros,
				valor_avaluo,
				valor_ajuste
		};
		return array;
	}
}
