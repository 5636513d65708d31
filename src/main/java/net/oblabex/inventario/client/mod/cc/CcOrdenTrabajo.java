package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.transaction.controlproduccion.OrdenTrabajoDS;

/**
 * Componente utilizado para Consulta de Ordenes de Trabajo
 */
public class CcOrdenTrabajo extends CcBasic {

	// Instancia de la clase
	private OrdenTrabajoDS cotDS = OrdenTrabajoDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcOrdenTrabajo() {
		// The stored value is id_cc, not the id_orden_trabajo shown in the first column. The text
		// shown after selection comes from completo_ord.
		super(OrdenTrabajoDS.Fields.id_cc.toString(), "Orden Trabajo");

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
				OrdenTrabajoDS.Fields.id_orden_trabajo.toString(), 80);

		// This column is titled "Cen. Op." but holds prefijo.
		ListGridField nom_cen_op = new ListGridField(
				OrdenTrabajoDS.Fields.prefijo.toString(), "Cen. Op.");
		
		ListGridField vig = new ListGridField(
				OrdenTrabajoDS.Fields.id_vigencia.toString(), 70);
		
		car.setAlign(Alignment.CENTER);
		vig.setAlign(Alignment.CENTER);
		
		// The order of this list sets the column order: number, vigencia, then prefijo.
		this.setPickListFields(car, vig, nom_cen_op);

		// Se define el Campo clave para la relacion
		this.setValueField(OrdenTrabajoDS.Fields.id_cc.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(OrdenTrabajoDS.Fields.completo_ord.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(300);

		// Define el tamano del campo.
		this.setWidth(200);

		setOnClickClear(true);
		
		// Only orders of the centro de operación in property id_cen_op_log are listed. No estado
		// or vigencia filter is applied here.
		addAttributeFilter(CentroOperacionDS.Fields.id_cen_op.toString(), AppPropertiesHolder
				.getInstance().getProperty(CentroOperacionDS.Fields.id_cen_op_log.toString()));
	}

}
