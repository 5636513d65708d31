/*
 * Describes a query data source for the individual inventory report status of each responsible
 * party, created once on first use with no report name. It defines five grid columns that show who
 * the party is, whether an inventory file is attached, and the date. No data source fields are
 * declared, so that method returns null.
 */
package net.oblabex.inventario.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class EstadoInformeInvIndividualDS extends BaseDataSource {

	public enum Fields {

		id_tip_ter, 
		num_doc,
		razon_soc, 
		adjunto, 
		fecha_sys, 
		desc_ter, 
		tipo_funcionario
	}

	static private EstadoInformeInvIndividualDS instance;

	public static EstadoInformeInvIndividualDS getInstance() {
		if (instance == null) {
			instance = new EstadoInformeInvIndividualDS(TypeDS.QUERY, "informe_inv_individual", null);
		}
		return instance;
	}

	public EstadoInformeInvIndividualDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat formatea = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.tipo_funcionario.toString(), "Tipo Tercero", 100);
		fields.add(f);

		f = new ListGridField(Fields.num_doc.toString(), "Documento Responsable", 160);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.razon_soc.toString(), "Responsable");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// The column reads adjunto from the record, not the passed value, and shows Si for any
		// non-null value and No otherwise, so the attached content itself is never rendered.
		f = new ListGridField(Fields.adjunto.toString(), "Inventario Adjunto", 100);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsString(Fields.adjunto.toString()) != null) {
					return "Si";
				} else {
					return "No";
				}

			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The date column takes no formatter and shows fecha_sys as the grid presents it by
		// default.
		f = new ListGridField(Fields.fecha_sys.toString(), "Fecha", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
