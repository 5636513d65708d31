/*
 * Screen for editing and filtering catalog records stored through CatalogoDS; the constructor
 * hands that data source to the superclass and then runs init, which registers form callbacks
 * before calling initForm. The init-form callback stores the form's line, class and useful-life
 * items in fields and shows or hides useful life when the class changes, based on the class's
 * inventory type. Filtering uses an element-code picker whose blur fills hidden line, class and
 * catalog id fields, plus an inventory-type select. eventoBoton2 re-reads the class record and
 * applies the same visibility rule again.
 */
package net.oblabex.inventario.client.mod.simple;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.LinkedHashMap;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.CatalogoDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.report.CodigoElementoDS;
import net.oblabex.inventario.client.mod.cc.CcCatalogoElemento;
import net.oblabex.inventario.client.mod.cc.CcClase;
import net.oblabex.inventario.client.mod.cc.CcLinea;
import net.oblabex.inventario.client.mod.transaction.TipoInventario;

public class CatalogoTR extends CompoundEditorTR {

	/**
	 * Hidden filter fields that carry the ids copied from the element-code picker; all are created
	 * in generarFilterItems.
	 */
	private CcTextItem linea;
	private CcTextItem clase;
	private CcTextItem catalogo;
	private CcCatalogoElemento codigoElemento;
	private CcTextItem vidaUtil;
	/**
	 * claseItem, lineaItem and vidaUtil are assigned only inside the init-form callback, so the
	 * change handler and eventoBoton2 rely on that callback having run first.
	 */
	private CcClase claseItem;
	private CcLinea lineaItem;

	public CatalogoTR() {
		super(CatalogoDS.getInstance());
		init();
	}

	private void init() {
		getButton3().setVisible(true);
		setTitulo("");
		getListGrid().setShowFilterEditor(true);
		// Before editing, the line and class fields are disabled so they cannot be changed on the
		// record being edited.
		setAccionesPreEditado(new PostSecuencia() {
			public void accionesPostSecuencia() {
				FormItem item = editForm.getField(
						CatalogoDS.Fields.id_linea.toString());
				item.setDisabled(true);
				item = editForm.getField(
						CatalogoDS.Fields.id_clase.toString());
				item.setDisabled(true);

			}
		});

		setAccionesInitForm(new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				lineaItem = (CcLinea) editForm.getField(
						CatalogoDS.Fields.id_linea.toString());
				claseItem = (CcClase) editForm.getField(
						CatalogoDS.Fields.id_clase.toString());
				vidaUtil = (CcTextItem) editForm.getField(
						CatalogoDS.Fields.vida_util.toString());

				// Useful life starts hidden and becomes visible only after a class that is not of
				// the consumption type is chosen; typing is limited to digits and dots.
				vidaUtil.setVisible(false);
				vidaUtil.setKeyPressFilter("[0-9.]");
				claseItem.addChangedHandler(new ChangedHandler() {

					@Override
					public void onChanged(ChangedEvent event) {
						if (claseItem.getSelectedRecord() != null) {
							// The class's tipo_inventario attribute is text, so the consumption
							// ordinal is turned into a string before comparing; consumption
							// classes need no useful life, so the field is made optional and
							// hidden.
							if (claseItem
									.getSelectedRecord()
									.getAttribute(
											ClaseDS.Fields.tipo_inventario
													.toString())
									.equals(TipoInventario.INVENTARIO_CONSUMO
											.ordinal()
											+ "")) {
								vidaUtil.setRequired(false);
								vidaUtil.hide();
							} else {
								// The entidad_cliente application property is parsed as an
								// integer, and a non-numeric value throws NumberFormatException;
								// when it equals 999 useful life is preset to 0, otherwise it is
								// copied from the class's vida_util.
								int aplica_emp = Integer
										.parseInt(AppPropertiesHolder
												.getInstance().getPropiedadAplicacion("entidad_cliente").getValue());								
								if (aplica_emp == 999) {
									vidaUtil.setValue(0);
								} else {
									vidaUtil.setValue(claseItem
											.getSelectedRecord().getAttribute(
													ClaseDS.Fields.vida_util
															.toString()));
								}
								// Every non-consumption class makes useful life required and
								// visible.
								vidaUtil.setRequired(true);
								vidaUtil.show();
							}
						}
					}
				});
			}
		});
		initForm();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		linea = new CcTextItem(CatalogoDS.Fields.id_linea.toString(),
				"ID linea");
		clase = new CcTextItem(CatalogoDS.Fields.id_clase.toString(), "ID Clase");
		catalogo = new CcTextItem(CatalogoDS.Fields.id_catalogo.toString(),
				"ID Catalogo");

		codigoElemento = new CcCatalogoElemento();

		// Limits the element picker to classes of the devolutivo inventory type.
		codigoElemento.addAttributeFilter(ClaseDS.Fields.tipo_inventario.toString(), TipoInventario.INVENTARIO_DEVOLUTIVO.ordinal()+"");
		// On leaving the picker, the line id is always copied, but class and catalog ids only when
		// the record has them, so a line-level code leaves those filters as the click handler
		// cleared them.
		codigoElemento.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {
				if (codigoElemento.getSelectedRecord() != null) {
					linea.setValue(codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_linea.toString()));
					
					String claseStr=codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_clase.toString());
					if (claseStr!=null)
					clase.setValue(codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_clase.toString()));
					String catalogStr=codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_catalogo.toString());
					if (catalogStr!=null)
					catalogo.setValue(codigoElemento
							.getSelectedRecord()
							.getAttribute(
									CodigoElementoDS.Fields.id_catalogo.toString()));
				}
			}

		});

		// Clicking the picker clears the three hidden ids so no value from a previous selection
		// remains in the filter.
		codigoElemento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				linea.clearValue();
				catalogo.clearValue();
				clase.clearValue();
			}
		});
		linea.setVisible(false);
		clase.setVisible(false);
		catalogo.setVisible(false);		
		 // Keys "1" and "0" are the tipo_inventario values used as filter values; LinkedHashMap
		 // keeps consumption listed first.
		 LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();  
		 valueMap.put("1", "Inventario Consumo");  
		 valueMap.put("0", "Inventario Devolutivos");
		 final FormItem operador = BuilSelectItem.buildSelectItemMap(ClaseDS.Fields.tipo_inventario.toString(),
				 "Tipo Inventario", valueMap, null);
		 // Each click on the select clears it, resetting the inventory-type filter.
		 operador.addClickHandler(new ClickHandler() {				
				@Override
				public void onClick(ClickEvent event) {
					operador.clearValue();
				}
			});

		return new FormItem[] {  codigoElemento, operador, linea,
				clase, catalogo };
	}

	@Override
	protected FormItem[] filterFechas() {
		// No date filters on this screen.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return CatalogoDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void eventoGuardar() {
		super.eventoGuardar();
		
	}

	public void actualizarEstadoItem(){

	}
	
	/**
	 * After the superclass handles button 2, the class matching the current class and line ids is
	 * fetched and useful life is shown or hidden by the same rule as the change handler, without
	 * setting its value; nothing happens when no class is chosen.
	 */
	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
		System.out.println("eventoBoton2()");
		if (claseItem.getValue() != null) {

			Criteria crit = new Criteria(ClaseDS.Fields.id_clase.toString(),
					claseItem.getValue().toString());
			crit.addCriteria(ClaseDS.Fields.id_linea.toString(),
					lineaItem.getValue().toString());

			ClaseDS.getInstance().fetchData(crit, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					// Errors are reported first for any response; only the first returned record
					// is used, and a failed or empty response leaves useful life as it was.
					if (response.getStatus() == DSResponse.STATUS_SUCCESS
							&& response.getData().length != 0) {
						String tipoInventario = response.getData()[0]
								.getAttribute(ClaseDS.Fields.tipo_inventario
										.toString());
						if (tipoInventario != null) {
							System.out.println("tipoInventario!=null");
							if (tipoInventario
									.equals(TipoInventario.INVENTARIO_CONSUMO
											.ordinal()
											+ "")) {
								System.out.println("INVENTARIO_CONSUMO");
								vidaUtil.setRequired(false);
								vidaUtil.hide();
							} else {
								System.out.println("INVENTARIO_DEV");								
								vidaUtil.setRequired(true);
								vidaUtil.show();
							}
						}
					}
				}
			});

		}
	}
}
