/*
 * Builds a list-only data source for the module "in_cotiz_serv_edit", created lazily as one shared
 * instance. It defines grid columns only: id, book title, number, date and three totals, each
 * total shown as money combined with the strong token. Both the data source field list and the
 * replacement form items come back as null. The Fields enum names more attributes than the grid
 * shows.
 */
package net.oblabex.inventario.client.ds.transaction.cotizacion;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class UpdateCotServDS extends BaseDataSource {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static UpdateCotServDS instance;

	public static enum Fields {
		id, titulo_libro, id_mae_ter, numero, fecha, fecha_log, usuario_log,
		total_neto, total_porc_editorial, total, cantidad_ejemplares, valor_unitario_ejemp
	}

	public static UpdateCotServDS getInstance() {
		if (instance == null) {
			instance = new UpdateCotServDS(TypeDS.CRUD, "in_cotiz_serv_edit", null);
		}
		return instance;
	}

	public UpdateCotServDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// no es necesario definir fields
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat builds all three total formatters, each pairing MONEY with TOKEN_STRONG.
		CellFormat cellformat = new CellFormat();

		// id and titulo_libro are given no width, unlike the other columns.
		ListGridField f = new ListGridField(Fields.id.toString(),"id");
		fields.add(f);
		
		f = new ListGridField(Fields.titulo_libro.toString(),"Titulo Libro");
		fields.add(f);

		f = new ListGridField(Fields.numero.toString(),"Número ", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha.toString(),"Fecha", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.total_neto.toString(),"Total Neto", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		

		f = new ListGridField(Fields.total_porc_editorial.toString(),"Total % Editorial", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		
		f = new ListGridField(Fields.total.toString(),"Total", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
	

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, so this class supplies no form items.
		return null;
	}

}
