package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.cotizacion.CotizacionDS;

/**
 * Componente utilizado para Consulta de Cotizaciones
 */
public class CcCotizacion extends CcBasic {

	// Instancia de la clase
	private CotizacionDS cotDS = CotizacionDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcCotizacion() {
		// id_cotizacion is both the stored value and the displayed text, so the field shows the
		// bare quotation number.
		super(CotizacionDS.Fields.id_cotizacion.toString(), "Cotización");

		// Se asigna el origen de datos al combo.
		if (cotDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			// En caso de ser de consulta no se consulta
			setOptionDataSource(cotDS);

		} else {
			// Se asigna obtiene el origen de datos, que permite mostrar todos
			// los datos.
			setOptionDataSource(cotDS.getConsultaDS());

		}

		// Se define los campos que se asocian en la consulta
		ListGridField car = new ListGridField(
				CotizacionDS.Fields.id_cotizacion.toString());

		// The vigencia appears only in the pick list. The filter at the end limits the list to a
		// single vigencia.
		ListGridField vig = new ListGridField(
				CotizacionDS.Fields.id_vigencia.toString());
		
		car.setAlign(Alignment.CENTER);
		vig.setAlign(Alignment.CENTER);
		
		this.setPickListFields(car, vig);

		// Se define el Campo clave para la relacion
		this.setValueField(CotizacionDS.Fields.id_cotizacion.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(CotizacionDS.Fields.id_cotizacion.toString());
		setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(200);

		// Define el tamano del campo.
		this.setWidth(200);

		setOnClickClear(true);
		
		// Only cotizaciones of the centro de operación stored in application property
		// id_cen_op_log are listed.
		addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder
				.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
		// Both flags must equal "0" for a record to appear.
		addAttributeFilter(CotizacionDS.Fields.estado.toString(), "0");
		addAttributeFilter(CotizacionDS.Fields.anulado.toString(), "0");
		// The vigencia number becomes text by concatenation with "". For example, 5 becomes "5".
		addAttributeFilter(CotizacionDS.Fields.id_vigencia.toString(), ServicesPropertiesHandler.getInstance().getVigencia()+"");
	}

}
