/*
 * Shows the detail rows of one novedad, chosen in the parent list, and adapts the edit form to
 * that novedad's type. actualizarEstadoItem reads the parent record item and builds a header from
 * it. It then shows either the valoración or the avalúo value fields and fills hidden defaults
 * with the novedad's id and type. Finally it filters the grid through the hidden novedad item that
 * generarFilterItems creates. eventoCancelar reapplies the field visibility and the type default
 * after the base cancel. No date filters and no report service are defined.
 */
package net.oblabex.inventario.client.mod.transaction.novValElem;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.inventario.client.ds.transaction.novValElem.DetNovedadValoracionElementosDS;
import net.oblabex.inventario.client.ds.transaction.novValElem.NovedadValoracionElementosDS;
import net.oblabex.inventario.client.mod.cc.CcCodigoElemento;

/**
 * Grilla que muestra el detalle de la novedad especificada, puede ser de valoracion o de avaluo;
 * segun el tipo se muestran los campos de valoracion o los de avaluo.
 */
public class DetNovedadValoracionElementosTR extends CompoundEditorTR {
	
	/**
	 * Hidden filter item that holds the novedad id. It is created in generarFilterItems and given
	 * the parent's id in actualizarEstadoItem just before the filter runs, so the grid lists only
	 * that novedad's rows.
	 */
	private CcTextItem novedad;	
		
	public DetNovedadValoracionElementosTR() {
		super(DetNovedadValoracionElementosDS.getInstance());
		init();
	}
	
	/**
	 * Buttons 1 and 3 stay visible and buttons 2 and 4 are hidden; the back button returns the
	 * user to the parent list.
	 */
	private void init() {
		setTitulo("Detalle de la Novedad");
		setVisibleVolverButton(true);
		getButton1().setVisible(true);
		getButton2().setVisible(false);
		getButton3().setVisible(true);
		getButton4().setVisible(false);
		
	}		
	
	/**
	 * The header and the hidden defaults depend on the parent record item. The novedad filter
	 * value and the filter call after the null check also read it, so the record item must be set
	 * before this method runs.
	 */
	public void actualizarEstadoItem() {
		if (getRecordItem()!=null) {
			// The LinkedHashMap keeps insertion order, so the labels appear in the header built by
			// createHtmlHead in the order they are put here.
			LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
			map.put("Secuencia Novedad", NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString());
			// The novedad date and the supporting document date are both formatted as dd/MM/yyyy;
			// for example, day 5 of month 3 becomes 05/03/ followed by the four-digit year.
			Date temp = getRecordItem()
						.getAttributeAsDate(
								NovedadValoracionElementosDS.Fields.fecha_novedad.toString());
			map.put("Fecha Novedad", DateToolSH.formatDate(temp,"dd/MM/yyyy"));
			map.put("No Doc. Soporte", NovedadValoracionElementosDS.Fields.num_doc_sop.toString());
			temp =  getRecordItem()
						.getAttributeAsDate(
								NovedadValoracionElementosDS.Fields.fecha_doc_sop.toString());
			map.put("Fecha Doc. Soporte", DateToolSH.formatDate(temp,"dd/MM/yyyy"));						
			map.put("Tipo Doc. Soporte", NovedadValoracionElementosDS.Fields.descripcion.toString());												
			// Type 1 selects valoración, which shows valor_valoracion, costo_inicial and
			// nuevo_costo and hides valor_libros, valor_avaluo and valor_ajuste. Any other value,
			// such as 2, gives the reverse set and the label Avaluo.
			int id_tipo =  getRecordItem().getAttributeAsInt(NovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString());
			if ( id_tipo == 1 ) {
				map.put("Tipo Valoración", "Valoración");
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_valoracion
										.toString()).setVisible(true);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.costo_inicial
										.toString()).setVisible(true);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.nuevo_costo
										.toString()).setVisible(true);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_libros
										.toString()).setVisible(false);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_avaluo
										.toString()).setVisible(false);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_ajuste
										.toString()).setVisible(false);
			} else {
				map.put("Tipo Valoración", "Avaluo");
				editForm
				.getField(
						DetNovedadValoracionElementosDS.Fields.valor_valoracion
								.toString()).setVisible(false);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.costo_inicial
										.toString()).setVisible(false);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.nuevo_costo
										.toString()).setVisible(false);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_libros
										.toString()).setVisible(true);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_avaluo
										.toString()).setVisible(true);
				editForm
						.getField(
								DetNovedadValoracionElementosDS.Fields.valor_ajuste
										.toString()).setVisible(true);
			}
			createHtmlHead(map,2);
			// The novedad id and type are set as hidden defaults, so rows created in this form
			// carry the parent's keys without the user typing them.
			editForm.getField(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString())
							.setDefaultValue(getRecordItem()
								.getAttribute(
										NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()));
			editForm.getField(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString())
						 .setVisible(false);
			editForm.getField(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString())
					.setDefaultValue( getRecordItem()
						 .getAttribute(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString()));
			editForm.getField(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString())
											 .setVisible(false);					
		}
		// This must be set before eventoFiltrarTransaction, so that the filter applied there uses
		// this novedad's id.
		novedad.setDefaultValue(getRecordItem()
				.getAttribute(
						NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString()));
		eventoFiltrarTransaction();
	}
	
	/**
	 * After the base cancel, the type-dependent field visibility and the hidden id_tipo_valoracion
	 * default are applied again from the same record item. The rule is the same as in
	 * actualizarEstadoItem: 1 means valoración and any other value means avalúo.
	 */
	@Override
	protected void eventoCancelar() {
		super.eventoCancelar();
		int id_tipo =  getRecordItem().getAttributeAsInt(NovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString());
		if ( id_tipo == 1 ) {
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_valoracion
									.toString()).setVisible(true);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.costo_inicial
									.toString()).setVisible(true);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.nuevo_costo
									.toString()).setVisible(true);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_libros
									.toString()).setVisible(false);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_avaluo
									.toString()).setVisible(false);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_ajuste
									.toString()).setVisible(false);
		} else {
			editForm
			.getField(
					DetNovedadValoracionElementosDS.Fields.valor_valoracion
							.toString()).setVisible(false);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.costo_inicial
									.toString()).setVisible(false);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.nuevo_costo
									.toString()).setVisible(false);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_libros
									.toString()).setVisible(true);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_avaluo
									.toString()).setVisible(true);
			editForm
					.getField(
							DetNovedadValoracionElementosDS.Fields.valor_ajuste
									.toString()).setVisible(true);
		}
		editForm.getField(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString())
				.setDefaultValue( getRecordItem()
					 .getAttribute(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString()));
		editForm.getField(DetNovedadValoracionElementosDS.Fields.id_tipo_valoracion.toString())
										 .setVisible(false);				
		

	}
	
	/**
	 * There are only two filter items: the hidden novedad id, kept in a field so
	 * actualizarEstadoItem can fill it, and the element code.
	 */
	protected FormItem[] generarFilterItems() {
		novedad = new CcTextItem(NovedadValoracionElementosDS.Fields.id_novedad_val_elemento.toString(),"id_novedad_val_elemento");		
		novedad.setVisible(false);			
		CcCodigoElemento codelem = new CcCodigoElemento();
		FormItem[] array = new FormItem[] {
				novedad,codelem
		};
		return array;
	}
	


	/**
	 * Returns null, so this detail view defines no date filter items.
	 */
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returns null, so no report service is named for the detail view.
	 */
	protected String defineServicioJasper() {
		return null;
	}

		
}
