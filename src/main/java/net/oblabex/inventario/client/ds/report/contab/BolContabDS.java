/*
 * Defines a query data source for an accounting report. The grid shows, per group, the account,
 * auxiliary and class, plus four money columns: historical cost, accumulated depreciation, monthly
 * depreciation and book value. Its summary row counts the groups and sums the money. The form
 * items tie an account picker to hidden fields that take the account's ids and name. They also tie
 * it to an auxiliary picker that is enabled and required only while the picked account's record
 * has usa_auxiliar true. Otherwise the auxiliary and its hidden id and name are emptied.
 */
package net.oblabex.inventario.client.ds.report.contab;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.SummaryFunctionType;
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

public class BolContabDS extends BaseDataSource{

	/**
	 * Names used for data source fields, grid columns and form items; toString gives each name
	 * exactly as spelled here, and several (such as id_param_contab or completo) are not used in
	 * this class.
	 */
	public enum Fields{
		id_param_contab,
		id_grupo,
		id_clase,
		id_linea,
		id_tipo_transac,
		naturaleza,
		id_clase_co,
		id_grupo_co,
		id_cmay_co,
		id_cata_co,
		id_aux_co,
		digitos,
		nom_cuenta,
		cod_aux,
		nom_aux,
		desc_grup,
		desc_clase,
		desc_linea,
		nombre,
		completo,
		usa_auxiliar,
		costo_hist,
		depre_mes,
		valor_lib,
		depre_acum,
		id_grupo_origen
	}
	
	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static BolContabDS instance;
	
	public static BolContabDS getInstance() {
		if (instance == null) {
			// QUERY type, module name inf_bol_contab and no jasper name.
			instance = new BolContabDS(TypeDS.QUERY,"inf_bol_contab",null);
		}
		return instance;
	}
	

	public BolContabDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Only desc_grup is declared here, as a required text field; every other grid column is
		// given by name alone in defineListGridFields.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.desc_grup.toString(), FieldType.TEXT, "Descripción");
		f.setRequired(true);
		f.setPluralTitle("Items");
		fieldsDS.add(f);
		
		
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		// The group column is left out of record summaries and uses COUNT, so the summary row
		// shows how many rows the grid holds rather than a group name.
		ListGridField f = new ListGridField(Fields.desc_grup.toString(), "Grupo");
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.COUNT);
		fields.add(f);
		
		f = new ListGridField(Fields.digitos.toString(), "Dígitos");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.nom_cuenta.toString(), "Cuenta");
		fields.add(f);
		
		f = new ListGridField(Fields.cod_aux.toString(), "Cod. Aux");
		fields.add(f);
		
		f = new ListGridField(Fields.nom_aux.toString(), "Nom. Aux");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_clase.toString(), "Clase");
		fields.add(f);
		
		// This and the next three money columns share one setup: right aligned, MONEY cell
		// formatter from one CellFormat, left out of record summaries and totalled with SUM in the
		// summary row.
		f = new ListGridField(Fields.costo_hist.toString(), "Costo Histórico");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.depre_acum.toString(), "Depreciación Acumulada");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		f = new ListGridField(Fields.depre_mes.toString(), "Depreciación Mensual");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_lib.toString(), "Valor Libros");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		// Hidden holders for the picked auxiliary's id and name, filled only by the auxiliary's
		// changed handler below.
		final CcTextItem idAux = new CcTextItem(Fields.id_aux_co.toString(),"Aux Co");
		idAux.setVisible(false);
		final CcTextItem nomAux = new CcTextItem(Fields.nom_aux.toString(),"Nom Co");
		nomAux.setVisible(false);
		final CcAuxiliarcontab auxiliar = new CcAuxiliarcontab();
		CcCuentaContab cuenta = new CcCuentaContab();
		// The account item is handed to the auxiliary through addItemFiltro before any handler is
		// attached.
		auxiliar.addItemFiltro(cuenta);
		auxiliar.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Copies only when a record is selected; with no selection the hidden id and name
				// keep whatever they held.
				if (auxiliar.getSelectedRecord() != null) {
					idAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("id_auxiliar"));
					nomAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("nom_aux"));
				}
			}
		});
		// Starts disabled; only the account's changed handler below can enable it.
		auxiliar.setDisabled(true);
		
		// Four hidden holders for the account's ids, plus a disabled item that only shows the
		// account name; all five are filled from the selected account record.
		final CcTextItem claseCo = new CcTextItem(Fields.id_clase_co.toString(),"Clase Co");
		claseCo.setVisible(false);
		final CcTextItem grupCo = new CcTextItem(Fields.id_grupo_co.toString(),"Grupo Co");
		grupCo.setVisible(false);
		final CcTextItem cMay = new CcTextItem(Fields.id_cmay_co.toString(),"Cmay Co");
		cMay.setVisible(false);
		final CcTextItem cata = new CcTextItem(Fields.id_cata_co.toString(),"Catálogo Co");
		cata.setVisible(false);
		final CcTextItem nomCuenta = new CcTextItem(Fields.nom_cuenta.toString(),"Nombre Cuenta");
		nomCuenta.setDisabled(true);
		
		cuenta.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(cuenta.getSelectedRecord() != null){
					// Attribute names on the account record differ from the field names, e.g.
					// id_clase_cuenta goes into id_clase_co and id_cuenta_mayor into id_cmay_co.
					claseCo.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_clase_cuenta"));
					grupCo.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_grupo_cuenta"));
					cMay.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_cuenta_mayor"));
					cata.setValue(cuenta.getSelectedRecord().getAttributeAsString("id_catalogo"));
					nomCuenta.setValue(cuenta.getSelectedRecord().getAttributeAsString(CuentaContabDS.Fields.nombre.toString()));
					
					// Accounts that use an auxiliary make it enabled and required; for any other
					// account the auxiliary and its hidden id and name are emptied first, so an
					// auxiliary chosen for an earlier account is not kept.
					if (cuenta.getSelectedRecord().getAttributeAsBoolean(BolContabDS.Fields.usa_auxiliar.toString())) {
						auxiliar.enable();
						auxiliar.setRequired(true);
					} else {
						auxiliar.setRequired(false);
						auxiliar.clearValue();
						idAux.clearValue();
						nomAux.clearValue();
						auxiliar.disable();
					}
				}
			}
		});
		// Clicking the account starts a fresh pick. The account, its hidden ids and shown name are
		// cleared, and the auxiliary is emptied and goes back to optional and disabled.
		cuenta.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cuenta.clearValue();
				claseCo.clearValue();
				grupCo.clearValue();
				cMay.clearValue();
				cata.clearValue();
				auxiliar.setRequired(false);
				auxiliar.clearValue();
				idAux.clearValue();
				nomAux.clearValue();
				auxiliar.disable();
				nomCuenta.clearValue();
			}
		});
		
		final CcClase clase = new CcClase();
		final CcLinea linea = new CcLinea();
		// Clicking the line empties both line and class, since the class item takes the line as
		// its filter item below.
		linea.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				clase.clearValue();
			}
		});
		clase.addItemFiltro(linea);
		
		CcTipoTransaccionContab tip = new CcTipoTransaccionContab();

		// LinkedHashMap keeps insertion order, so the list offers Débito before Crédito; the
		// stored values are D and C.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("D","Débito");
		valueMap.put("C","Crédito");

		SelectItem nat = BuilSelectItem.buildSelectItemMap(Fields.naturaleza.toString(), "Naturaleza", valueMap, null);
		nat.setRequired(true);
		
		CcGrupoAlmacenamiento grup = new CcGrupoAlmacenamiento();
		// Named id_grupo so its value goes under that field name.
		grup.setName(Fields.id_grupo.toString());
		
		// Returned in this order: the account and auxiliary pickers, group, class, line,
		// transaction type and nature, then the hidden ids, the read-only account name and the
		// hidden auxiliary id and name.
		FormItem[] array = {
				cuenta,
				auxiliar,
				grup,clase,linea,tip,nat,
				claseCo,grupCo,cMay,cata,
				nomCuenta,idAux,nomAux};
		
		return array;
	}
	
}
