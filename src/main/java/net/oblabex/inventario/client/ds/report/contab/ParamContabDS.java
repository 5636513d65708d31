/*
 * Defines the data source, grid columns and edit form for accounting parameter rows, under module
 * and report name param_contab. Each row holds a storage group, line, class and transaction type,
 * together with account identifiers and an optional auxiliary. defineDataSourceFields declares the
 * stored attributes and which are required, defineListGridFields picks the columns shown, and
 * defineReplaceFieldItem builds the form items. In the form, choosing an account copies its
 * identifiers into hidden items named after the data source fields and turns the auxiliary
 * selector on or off from the account's usa_auxiliar flag. Clicking the account or line item
 * resets the items that depend on it.
 */
package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.mod.cc.CcAuxiliarcontab;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcCuentaContab;
import net.oblabex.inventario.client.mod.cc.CcGrupoAlmacenamiento;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.cc.CcTipoTransaccionContab;

public class ParamContabDS extends BaseDataSource {
	
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static ParamContabDS instance;
	
	/**
	 * Constant names serve as attribute names through toString(). Some, such as usa_auxiliar,
	 * caracteres_clase and digitos_linea, are only read from records and aren't declared in
	 * defineDataSourceFields.
	 */
	public static enum Fields {id_param_contab,id_grupo,id_clase,id_linea,id_tipo_transac,naturaleza,
		id_clase_co,id_grupo_co,id_cmay_co,id_cata_co,id_aux_co,digitos,nom_cuenta,cod_aux,nom_aux,desc_grupo,desc_clase,desc_linea,nombre,completo,
		usa_auxiliar,caracteres_clase,digitos_linea
	};
	
	public static ParamContabDS getInstance() {
		if (instance == null) {
			instance = new ParamContabDS(TypeDS.CRUD, "param_contab","param_contab");
		}
		return instance;
	}
	
	public ParamContabDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// Hidden integer primary key identifying each row.
		DataSourceField f = new DataSourceField(Fields.id_param_contab.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_linea.toString(), FieldType.INTEGER, "Línea");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_clase.toString(), FieldType.INTEGER, "Clase");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_grupo.toString(), FieldType.INTEGER, "Grupo");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_transac.toString(), FieldType.INTEGER, "Tipo Transac.");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.naturaleza.toString(), FieldType.TEXT, "Naturaleza");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.digitos.toString(), FieldType.TEXT, "Dígitos");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_clase_co.toString(), FieldType.INTEGER, "Clase Co");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_grupo_co.toString(), FieldType.INTEGER, "Grupo Co");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cmay_co.toString(), FieldType.INTEGER, "Cmay Co");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_cata_co.toString(), FieldType.INTEGER, "Cata Co");
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(Fields.nom_cuenta.toString(), FieldType.TEXT, "Nom Cuenta");
		f.setRequired(true);
		fieldsDS.add(f);
		// The three auxiliary attributes are left optional because the form requires an auxiliary
		// only when the chosen account uses one (see the cuenta change handler in
		// defineReplaceFieldItem).
		f = new DataSourceField(Fields.cod_aux.toString(), FieldType.TEXT, "Cod. Aux");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.id_aux_co.toString(), FieldType.INTEGER, "Aux Co");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.nom_aux.toString(), FieldType.TEXT, "Nom. Aux");
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f = new ListGridField(Fields.id_tipo_transac.toString(),"Tipo Transacción", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.nombre.toString(),"Desc. Tipo Transacción", 120);
		fields.add(f);
		// Each narrow code column (width 40) is followed by its matching description column.
		f = new ListGridField(Fields.id_grupo.toString(),"Grupo Almacenamiento", 40);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.desc_grupo.toString(),"Desc. Grupo Almacenamiento");
		fields.add(f);
		f = new ListGridField(Fields.digitos_linea.toString(),"Línea", 40);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.desc_linea.toString(),"Desc. Línea");
		fields.add(f);
		f = new ListGridField(Fields.caracteres_clase.toString(),"Clase", 40);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.desc_clase.toString(),"Desc. Clase");
		fields.add(f);
		f = new ListGridField(Fields.naturaleza.toString(),"Naturaleza", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.digitos.toString(),"Dígitos", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(Fields.nom_cuenta.toString(),"Cuenta");
		fields.add(f);
		f = new ListGridField(Fields.cod_aux.toString(),"Cod. Aux", 90);
		fields.add(f);
		f = new ListGridField(Fields.nom_aux.toString(),"Nom. Aux");
		fields.add(f);
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Hidden items hold the auxiliary's id and name. They are filled from the selected
		// auxiliary record, so those values go into the row under id_aux_co and nom_aux.
		final CcTextItem idAux = new CcTextItem(Fields.id_aux_co.toString(),"Aux Co");
		idAux.setVisible(false);
		final CcTextItem nomAux = new CcTextItem(Fields.nom_aux.toString(),"Nom Co");
		nomAux.setVisible(false);
		final CcAuxiliarcontab auxiliar = new CcAuxiliarcontab();
		CcCuentaContab cuenta = new CcCuentaContab();
		// The account item is registered as a filter of the auxiliary selector. The selector
		// starts disabled until an account that uses auxiliaries is chosen.
		auxiliar.addItemFiltro(cuenta);
		auxiliar.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Values are copied only when a record is selected; clearing the selector leaves
				// the hidden items as they were.
				if(auxiliar.getSelectedRecord()!=null){
					idAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("id_auxiliar"));
					nomAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("nom_aux"));
				}
			}
		});
		auxiliar.setDisabled(true);
		// Hidden items for id_clase_co, id_grupo_co, id_cmay_co and id_cata_co, filled from the
		// selected account record by the account change handler.
		final CcTextItem claseCo = new CcTextItem(Fields.id_clase_co.toString(),"Clase Co");
		claseCo.setVisible(false);
		final CcTextItem grupCo = new CcTextItem(Fields.id_grupo_co.toString(),"Grupo Co");
		grupCo.setVisible(false);
		final CcTextItem cMay = new CcTextItem(Fields.id_cmay_co.toString(),"Cmay Co");
		cMay.setVisible(false);
		final CcTextItem cata = new CcTextItem(Fields.id_cata_co.toString(),"Catálogo Co");
		cata.setVisible(false);
		// Shows the account name without allowing edits. The account change handler fills it, and
		// clicking the account clears it.
		final CcTextItem nomCuenta = new CcTextItem(Fields.nom_cuenta.toString(),"Nombre Cuenta");
		nomCuenta.setDisabled(true);
		cuenta.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(cuenta.getSelectedRecord() != null){
					claseCo.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_clase_cuenta"));
					grupCo.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_grupo_cuenta"));
					cMay.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_cuenta_mayor"));
					cata.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_catalogo"));	
					nomCuenta.setValue(cuenta.getSelectedRecord().getAttributeAsString(CuentaContabDS.Fields.nombre.toString()));
					// When the account uses auxiliaries, the auxiliary selector becomes enabled
					// and required. Otherwise it is made optional, disabled and cleared together
					// with its hidden id and name, so no auxiliary from an earlier account stays
					// in the form.
					if(cuenta.getSelectedRecord().getAttributeAsBoolean(ParamContabDS.Fields.usa_auxiliar.toString())){
						auxiliar.enable();
						auxiliar.setRequired(true);
					}else{
						auxiliar.setRequired(false);
						auxiliar.disable();
						auxiliar.clearValue();
						idAux.clearValue();
						nomAux.clearValue();
					}
				}
			}
		});
		
		// Clicking the account item empties it and its name and turns off the auxiliary selector,
		// so a new account choice starts from a blank item.
		cuenta.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				cuenta.clearValue();
				auxiliar.setRequired(false);
				auxiliar.disable();
				nomCuenta.clearValue();	
			}
		});
		
		 
		final CcClase clase = new CcClase();
		CcLinea linea = new CcLinea();
		// Clicking the line item clears both line and class, since the class selector takes the
		// line as its filter through addItemFiltro below.
		linea.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();	
			}
		});

		clase.addItemFiltro( linea);
		
		CcTipoTransaccionContab tip = new CcTipoTransaccionContab();
		// LinkedHashMap keeps D before C in the list. The stored value is the key, D or C, and the
		// label is what the user sees.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();        
		valueMap.put("D", "Débito");
		valueMap.put("C", "Crédito");
		SelectItem nat = BuilSelectItem.buildSelectItemMap(Fields.naturaleza.toString(),"Naturaleza",valueMap,null);
		nat.setRequired(true);
		CcGrupoAlmacenamiento grup = new CcGrupoAlmacenamiento();
		// Named id_grupo so the chosen group is stored under that data source field.
		grup.setName(Fields.id_grupo.toString());
		// Items are returned in this order, with the hidden items after the visible ones.
		FormItem[] array = new FormItem[]{cuenta,auxiliar,grup,clase,linea,tip,nat,claseCo,grupCo,cMay,cata,nomCuenta,idAux,nomAux};
		return array;
	}

}
