package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.transaction.ContratoCODS;

/**
 * Componente utilizado para Consulta de Contratos del modulo de contratacion
 */
public class CcContratoCO extends CcBasic {

	// Instancia de la clase
	private ContratoCODS conDS = ContratoCODS.getInstance();

	/**
	 * Constructor que define las variables basicas
	 */
	public CcContratoCO() {
		// The combo stores id_contrato_co but shows no_contrato, so the user sees the contract
		// number and the form keeps the id.
		super(ContratoCODS.Fields.id_contrato_co.toString(),
				"Contrato Modulo Contratación");

		// Se asigna el origen de datos al combo.
		if (conDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			// En caso de ser de consulta no se consulta
			setOptionDataSource(conDS);

		} else {
			// Se asigna obtiene el origen de datos, que permite mostrar todos
			// los datos.
			setOptionDataSource(conDS.getConsultaDS());

		}

		// Its only use is building the money formatter for the valor column.
		CellFormat format = new CellFormat();
		
		// Se define los campos que se asocian en la consulta
		ListGridField no_contrato = new ListGridField(ContratoCODS.Fields.no_contrato.toString(),
				"No. Contrato",80);

		ListGridField id_anhos = new ListGridField(ContratoCODS.Fields.id_anhos
				.toString(), "Vigencia", 60);
		
		// Proceso has no width, so it takes what remains of the 400 px pick list after 80 + 60 +
		// 120 = 260 px, about 140 px.
		ListGridField proceso = new ListGridField(ContratoCODS.Fields.proceso.toString(), "Proceso");

		ListGridField valor = new ListGridField(ContratoCODS.Fields.valor.toString(), "Valor", 120);
		
		no_contrato.setAlign(Alignment.CENTER);
		id_anhos.setAlign(Alignment.CENTER);
		valor.setAlign(Alignment.RIGHT);
		// Valor is right aligned and rendered with the MONEY format.
		valor.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		
		// Asignacion de campo a la consulta
		this.setPickListFields(no_contrato, id_anhos,  proceso, valor);

		// Se define el Campo clave para la relacion
		this.setValueField(ContratoCODS.Fields.id_contrato_co.toString());

		// Se define el Campo descriptivo para la relacion
		this.setDisplayField(ContratoCODS.Fields.no_contrato.toString());

		setShowPickerIcon(true);

		// Define el tamano de la consulta
		this.setPickListWidth(400);

		// Define el tamano del campo.
		this.setWidth(150);

		setOnClickClear(true);
	}

}
