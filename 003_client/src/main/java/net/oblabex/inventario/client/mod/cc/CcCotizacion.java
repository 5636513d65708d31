/*
 * Builds a pick-list combo for choosing a quotation by its id, with id and vigencia columns in the
 * drop-down. Attribute filters limit the options to the logged operation center, to rows whose
 * estado and anulado are both "0", and to the vigencia that ServicesPropertiesHandler reports.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;

public class CcCotizacion extends CcBasic {
	
	/**
	 * Set when the instance is created, after the CcBasic constructor returns and before the
	 * constructor body runs, so the TYPE check below can already read it.
	 */
	private CotizacionDS cotDS = CotizacionDS.getInstance(); 
	
	public CcCotizacion() {
		super(CotizacionDS.Fields.id_cotizacion.toString(), "Cotización");
		// The TYPE names are compared as strings. A QUERY-type source is bound as is; any other
		// type supplies the query source that getConsultaDS() returns.
		if (cotDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(cotDS);
		} else {
			setOptionDataSource(cotDS.getConsultaDS());
		}
		ListGridField car = new ListGridField(CotizacionDS.Fields.id_cotizacion.toString());
		ListGridField vig = new ListGridField(CotizacionDS.Fields.id_vigencia.toString());
		setPickListFields(car, vig);
		setValueField(CotizacionDS.Fields.id_cotizacion.toString());
		setDisplayField(CotizacionDS.Fields.id_cotizacion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
		// The operation-center value is read from AppPropertiesHolder under the key named by
		// id_cen_op_log, while the filter itself applies to id_cen_op.
		addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		addAttributeFilter(CotizacionDS.Fields.estado.toString(), "0");
		addAttributeFilter(CotizacionDS.Fields.anulado.toString(), "0");
		// Appending "" turns the vigencia into its string form, so 5 becomes "5".
		addAttributeFilter(CotizacionDS.Fields.id_vigencia.toString(), ServicesPropertiesHandler.getInstance().getVigencia() + "");
	}
	
	
}
