package net.oblabex.inventario.client.ds.parametrica.tercero;

/**
 * The rows of ConsultaTerceroDS seen as third party + location (TerceroDUDS) + main address
 * (TerceroDuDirDS). Fields names the attributes the third-party editor reads from such a row.
 */
public class TerceroDuDuDirDS extends ConsultaTerceroDS {

	public static enum Fields {
		id_mae_ter, id_tip_ter, id_nat_jur, id_tipo_doc, num_doc, dv, razon_soc,
		pnombre, snombre, papellido, sapellido, direccion, tel, ciudad, id_pais, mail,
		coddepto, usa_rac_soc, id_mt_ubi, id_ubi_dir
	}

	private static TerceroDuDuDirDS instance;

	/**
	 * Builds one shared instance on the first call.
	 */
	public static TerceroDuDuDirDS getInstance() {
		if (instance == null) {
			instance = new TerceroDuDuDirDS(TypeDS.QUERY, "mae_ter", null);
		}
		return instance;
	}

	private TerceroDuDuDirDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
}
