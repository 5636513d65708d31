/*
 * Provides a CDP picker backed by CdpDS. The list shows number, vigencia, date and amount; the
 * item stores the record id but shows the cdp number, and rows sort by that number.
 */
package net.oblabex.inventario.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.inventario.client.ds.parametrica.CdpDS;

public class CcCDP extends CcBasic {

	private CdpDS cdp;

	public CcCDP() {
		super(CdpDS.Fields.id.toString(), "CDP");

		this.cdp = CdpDS.getInstance();

		// The source is used as is when typed QUERY; otherwise the one from getConsultaDS is used.
		if (this.cdp.TYPE.toString().equals(
				BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(this.cdp);
		} else {
			setOptionDataSource(this.cdp.getConsultaDS());
		}
		ListGridField car = new ListGridField(CdpDS.Fields.cdp.toString(),
				"CDP", 50);
		ListGridField vig = new ListGridField(CdpDS.Fields.vigencia.toString(),
				"Vigencia", 50);

		ListGridField fec = new ListGridField(
				CdpDS.Fields.fecha_cdp.toString(), "Fecha CDP", 80);
		fec.setAlign(Alignment.CENTER);

		ListGridField valor = new ListGridField(CdpDS.Fields.valor.toString(),
				"Valor CDP");
		valor.setAlign(Alignment.RIGHT);
		// The MONEY format from CellFormat renders valor as currency in the list, and right
		// alignment keeps the figures lined up.
		final CellFormat format = new CellFormat();
		valor.setCellFormatter(format
				.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));

		// The fixed columns take 50 + 50 + 80 = 180 of the 300 pixels, leaving about 120 for the
		// amount column.
		setPickListFields(new ListGridField[] { car, vig, fec, valor });
		setValueField(CdpDS.Fields.id.toString());
		setDisplayField(CdpDS.Fields.cdp.toString());
		setSortField(CdpDS.Fields.cdp.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
