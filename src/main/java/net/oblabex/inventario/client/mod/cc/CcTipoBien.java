package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.inventario.client.ds.parametrica.TipoBienDS;

/**
 * Componente utilizado para Consulta de Tipo de Bien
 */
public class CcTipoBien extends CcBasic {

	// Instancia de la clase
	private TipoBienDS consultaDS = TipoBienDS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcTipoBien() {
		// The combo stores id_tipo_bien and displays descripcion. The only pick list column is
		// that description.
		super(TipoBienDS.Fields.id_tipo_bien.toString(),
				"Tipo Bien");

		// Se asigna el origen de datos al combo.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			// En caso de ser de consulta no se consulta
			setOptionDataSource(consultaDS);

		} else {
			// Se asigna obtiene el origen de datos, que permite mostrar todos
			// los datos.
			setOptionDataSource(consultaDS.getConsultaDS());

		}

		// Se define los campos que se asocian en la consulta
		ListGridField car = new ListGridField(
				TipoBienDS.Fields.descripcion.toString());

		// Asignacion de campo a la consulta
		this.setPickListFields(car);

		// Se define el Campo clave para la relacion
		this.setValueField(TipoBienDS.Fields.id_tipo_bien.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(TipoBienDS.Fields.descripcion.toString());
		// The sort is by id, so the listed descriptions follow id order rather than alphabetical
		// order.
		this.setSortField(TipoBienDS.Fields.id_tipo_bien.toString());

		this.setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(300);

		// Define el tamano del campo.
		this.setWidth(300);

		setOnClickClear(true);
	}

}
