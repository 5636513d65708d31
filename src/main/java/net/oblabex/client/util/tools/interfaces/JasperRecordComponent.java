package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;

import net.oblabex.client.util.transactions.ConsultaGenerica.FormatJasper;

/** Configures the report (download) button of one grid row for one format. */
public interface JasperRecordComponent {
	void jasperRecordConfiguration(ImgButton button, FormatJasper format, Record record);
}
